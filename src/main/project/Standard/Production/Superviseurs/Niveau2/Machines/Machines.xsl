<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/document">
		<xsl:variable name="rate" select="data-entry/field[@name='RATE']"/>
		<page width="380" height="240">
			<page-table id="machine" x="5" y="5" width="370" height="110" widths="180,180">
				<rows>
					<row height="30"><column label="{data-entry/field[@name='NAME']}" colspan="2" font-size="16" font-style="bold" background-color="#DDE6F0"/></row>
					<row height="24"><column label="Site"/><column label="{data-entry/field[@name='SITE']}"/></row>
					<row height="24"><column label="Rate"/><column label="{$rate} %"/></row>
				</rows>
			</page-table>
			<page-svg id="bar" x="5" y="120" width="370" height="60">
				<svg xmlns="http://www.w3.org/2000/svg" width="370" height="60">
					<rect x="5" y="10" width="360" height="40" fill="#EEEEEE" stroke="#333333"/>
					<rect x="5" y="10" width="{$rate * 3.6}" height="40" fill="#3877AA"/>
				</svg>
			</page-svg>
		</page>
	</xsl:template>
</xsl:stylesheet>
