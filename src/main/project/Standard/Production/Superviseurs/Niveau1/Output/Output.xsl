<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/document">
		<page width="300" height="220">
			<page-html id="title" x="0" y="0" width="300" height="24">
				<b style="font-family: Arial;"><xsl:value-of select="page/property[@name='label']"/></b>
			</page-html>
			<page-table id="output" datasource-ref="prod" x="0" y="24" width="300" height="196" widths="100,100,100">
				<headers>
					<header height="20">
						<column label="Site" font-style="bold" background-color="#DDE6F0"/>
						<column label="Day" font-style="bold" background-color="#DDE6F0"/>
						<column label="Quantity" font-style="bold" background-color="#DDE6F0"/>
					</header>
				</headers>
				<rows>
					<row height="18">
						<column label="@[SITE]"/>
						<column label="@[DAY]" align="CENTER"/>
						<column label="@[QTY]" align="RIGHT"/>
					</row>
				</rows>
			</page-table>
		</page>
	</xsl:template>
</xsl:stylesheet>
