<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/document">
		<page id="production" width="100%" height="100%" widths="200,200,200,200">
			<headers>
				<header height="24">
					<column label="Site" font-style="bold" background-color="#DDE6F0" border-size="1"/>
					<column label="Day" font-style="bold" background-color="#DDE6F0" border-size="1"/>
					<column label="Quantity" font-style="bold" background-color="#DDE6F0" border-size="1"/>
					<column label="Defects" font-style="bold" background-color="#DDE6F0" border-size="1"/>
				</header>
			</headers>
			<rows>
				<row height="22">
					<column label="@[SITE]"/>
					<column label="@[DAY]" align="CENTER"/>
					<column label="@[QTY]" align="RIGHT"/>
					<column label="@[DEFECTS]" align="RIGHT"/>
				</row>
			</rows>
			<rows-def>
				<column-def label="Site" width="200px" checkable="false"/>
				<column-def label="Day" width="200px"/>
				<column-def label="Quantity" width="200px"/>
				<column-def label="Defects" width="200px"/>
			</rows-def>
		</page>
	</xsl:template>
</xsl:stylesheet>
