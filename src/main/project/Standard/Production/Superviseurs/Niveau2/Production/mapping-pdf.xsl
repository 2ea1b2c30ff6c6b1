<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/">
		<pdf-mappings>
			<page-to-pdf id="default" page-format="A4" page-orientation="portrait">
				<pdf-label>Production table</pdf-label>
				<pdf-description>Every row of the table</pdf-description>
				<pdf-header href=""><parameter name="title">Production table</parameter></pdf-header>
				<pdf-footer href=""/>
				<pdf-body/>
			</page-to-pdf>
		</pdf-mappings>
	</xsl:template>
</xsl:stylesheet>
