<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/document">
		<page width="1000" height="640">
			<page-xy id="byNumber" x="0" y="0" width="500" height="310" x-type="NumberAxis" x-title="Day" y-title="Quantity" enable3D="false">
				<curves-from-datasource datasource-ref="prod" titles="@[SITE]" x-values="@[DAY]" y-values="@[QTY]" tooltips="@[SITE] day @[DAY]: @[QTY]"/>
			</page-xy>
			<page-xy id="byDate" x="500" y="0" width="500" height="310" x-type="DateTimeAxis" x-title="Date" y-title="Quantity" enable3D="false" override-format="dd/MM">
				<curves-from-datasource datasource-ref="prod" titles="@[SITE]" datetimes="@[WHEN]" y-values="@[QTY]" tooltips="@[SITE] @[WHEN]: @[QTY]"/>
			</page-xy>
			<page-xy id="byCategory" x="0" y="320" width="1000" height="310" x-type="CategoryAxis" x-title="Day" y-title="Defects" enable3D="false">
				<curves-from-datasource datasource-ref="prod" titles="@[SITE]" categories="Day @[DAY]" y-values="@[DEFECTS]" tooltips="@[SITE] day @[DAY]: @[DEFECTS]" filled="{variables/variable[@name='FILLED']}"/>
			</page-xy>
		</page>
	</xsl:template>
</xsl:stylesheet>
