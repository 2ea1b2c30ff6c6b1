<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/document">
		<page width="100%" height="50">
			<page-table id="header" x="0" y="0" width="100%" height="40" widths="75.5%,24.5%">
				<rows>
					<row height="36">
						<column label="{parameters/parameter[@name='title']}" font-size="16" font-style="bold" background-color="#DDE6F0"/>
						<column label="{system/property[@name='generation-date']} {system/property[@name='generation-time']}" align="RIGHT" background-color="#DDE6F0"/>
					</row>
				</rows>
			</page-table>
		</page>
	</xsl:template>
</xsl:stylesheet>
