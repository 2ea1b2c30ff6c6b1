<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/document">
		<page width="300" height="220">
			<page-pie id="causes" x="0" y="0" width="300" height="220" enable3D="false" legend="false">
				<sections-from-datasource datasource-ref="stop" labels="@[CAUSE]" values="@[MINUTES]" tooltips="@[CAUSE]: @[MINUTES] min" colors="@[COLOR]"/>
			</page-pie>
		</page>
	</xsl:template>
</xsl:stylesheet>
