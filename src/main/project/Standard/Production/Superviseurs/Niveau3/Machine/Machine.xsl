<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/document">
		<xsl:variable name="machine" select="data-entry/datasource[@id='machine']/data[1]"/>
		<xsl:variable name="rate" select="$machine/field[@name='RATE']"/>
		<page width="1000" height="560">
			<page-html id="name" x="0" y="0" width="1000" height="40">
				<h2 style="font-family: Arial; margin: 4px;"><xsl:value-of select="$machine/field[@name='NAME']"/> (<xsl:value-of select="$machine/field[@name='SITE']"/>)</h2>
			</page-html>
			<page-dial id="rate" x="0" y="40" width="250" height="250" value="{$rate}" min-range="0" max-range="100" show-background="false">
				<dial-interval range-name="low" range-value="50" range-color="#B04A4A"/>
				<dial-interval range-name="mid" range-value="80" range-color="#E0B040"/>
				<dial-interval range-name="high" range-value="100" range-color="#5AA15A"/>
			</page-dial>
			<page-svg id="bar" x="270" y="40" width="730" height="250">
				<svg xmlns="http://www.w3.org/2000/svg" width="730" height="250" onclick="URL::/Production/Superviseurs/Datasources/production.xml">
					<rect x="10" y="100" width="700" height="50" fill="#EEEEEE" stroke="#333333"/>
					<rect x="10" y="100" width="{$rate * 7}" height="50" fill="#3877AA"/>
					<text x="10" y="80" font-family="Arial" font-size="24">Rate <xsl:value-of select="$rate"/> %</text>
				</svg>
			</page-svg>
			<page-gantt id="planning" x="0" y="300" width="1000" height="250" resources-width="20%" time-width="80%" row-height="40"
					min-range="04/03/2024 06:00" max-range="04/03/2024 18:00" resources-title="Machine">
				<resources-from-datasource datasource-ref="tasks" resources="@[NAME]" ids="@[MACHINE_ID]" labels="@[LABEL]" start-dates="@[START]" end-dates="@[END]" colors="@[COLOR]" border-colors="#000000"/>
			</page-gantt>
		</page>
	</xsl:template>
</xsl:stylesheet>
