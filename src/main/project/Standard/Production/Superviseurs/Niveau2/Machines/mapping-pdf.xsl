<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/">
		<pdf-mappings>
			<page-to-pdf id="default" page-format="A4" page-orientation="portrait">
				<pdf-label>Machines</pdf-label>
				<pdf-description>Every machine with its rate</pdf-description>
				<pdf-header href=""><parameter name="title">Machines</parameter></pdf-header>
				<pdf-footer href=""/>
				<pdf-body/>
			</page-to-pdf>
			<page-to-pdf id="split" page-format="A5" page-orientation="landscape">
				<pdf-label>One machine a page</pdf-label>
				<pdf-description>Every machine on its own page</pdf-description>
				<pdf-header href=""><parameter name="title">Machine</parameter></pdf-header>
				<pdf-footer href=""/>
				<pdf-body split-files="true"/>
			</page-to-pdf>
		</pdf-mappings>
	</xsl:template>
</xsl:stylesheet>
