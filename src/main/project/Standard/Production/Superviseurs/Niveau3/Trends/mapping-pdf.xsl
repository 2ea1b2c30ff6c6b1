<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/">
		<pdf-mappings>
			<page-to-pdf id="default" page-format="A4" page-orientation="landscape">
				<pdf-label>Trends</pdf-label>
				<pdf-description>The three axis types</pdf-description>
				<pdf-header href=""><parameter name="title">Production trends</parameter></pdf-header>
				<pdf-footer href=""/>
				<pdf-body/>
			</page-to-pdf>
		</pdf-mappings>
	</xsl:template>
</xsl:stylesheet>
