<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/">
		<pdf-mappings>
			<page-to-pdf id="default" page-format="A4" page-orientation="landscape" margin-left="20" margin-right="20" margin-top="20" margin-bottom="20">
				<pdf-label>i18n[@key='report.label']</pdf-label>
				<pdf-description>Table and charts</pdf-description>
				<pdf-header href="/Standard/templates/pdf-header"><parameter name="title">i18n[@key='report.label']</parameter></pdf-header>
				<pdf-footer href=""/>
				<pdf-body/>
			</page-to-pdf>
			<page-to-pdf id="charts" page-format="A4" page-orientation="portrait">
				<pdf-label>Charts</pdf-label>
				<pdf-description>The charts, one a page</pdf-description>
				<pdf-header href=""><parameter name="title">Production charts</parameter></pdf-header>
				<pdf-footer href="/Standard/templates/pdf-footer"/>
				<pdf-body><pdf-element-ref id="bars" x="0" y="0"/><pdf-page-break/><pdf-element-ref id="causes" x="0" y="0"/><pdf-page-break/><pdf-element-ref id="pareto" x="0" y="0"/></pdf-body>
			</page-to-pdf>
		</pdf-mappings>
	</xsl:template>
</xsl:stylesheet>
