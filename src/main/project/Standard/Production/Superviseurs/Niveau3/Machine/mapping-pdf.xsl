<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/document">
		<pdf-mappings>
			<page-to-pdf id="default" page-format="A4" page-orientation="landscape">
				<pdf-label>Machine</pdf-label>
				<pdf-description>Rate and planning</pdf-description>
				<pdf-header href=""><parameter name="title">Machine</parameter></pdf-header>
				<pdf-footer href=""/>
				<pdf-body/>
			</page-to-pdf>
		</pdf-mappings>
	</xsl:template>
</xsl:stylesheet>
