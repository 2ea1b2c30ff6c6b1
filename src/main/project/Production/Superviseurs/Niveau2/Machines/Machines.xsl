<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/document">
		<xsl:variable name="rate" select="data-entry/field[@name='RATE']"/>
		<page width="380" height="240">
			<page-html id="machine" x="5" y="5" width="370" height="230">
				<div style="font-family: Arial; border: 1px solid #8899AA; height: 226px; cursor: pointer;">
					<h3 style="margin: 6px;"><xsl:value-of select="data-entry/field[@name='NAME']"/></h3>
					<div style="margin: 6px;">Site <xsl:value-of select="data-entry/field[@name='SITE']"/></div>
					<div style="margin: 6px; border: 1px solid #333; height: 24px;">
						<div style="background: #3877AA; height: 24px; width: {$rate}%;">&#160;</div>
					</div>
					<div style="margin: 6px;">Rate <xsl:value-of select="$rate"/> %</div>
				</div>
			</page-html>
		</page>
	</xsl:template>
</xsl:stylesheet>
