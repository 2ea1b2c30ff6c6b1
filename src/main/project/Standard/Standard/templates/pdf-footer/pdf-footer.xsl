<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/document">
		<page width="100%" height="30">
			<page-table id="footer" x="0" y="0" width="100%" height="24" widths="100%">
				<rows>
					<row height="20">
						<column label="Production supervision - {system/property[@name='hostname']}" font-size="9" font-style="italic"/>
					</row>
				</rows>
			</page-table>
		</page>
	</xsl:template>
</xsl:stylesheet>
