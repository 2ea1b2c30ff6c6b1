<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/document">
		<page width="1000" height="720">
			<page-html id="title" x="0" y="0" width="1000" height="40">
				<h2 style="font-family: Arial; margin: 4px;"><xsl:value-of select="page/property[@name='label']"/></h2>
			</page-html>
			<page-table id="production" datasource-ref="prod" x="0" y="40" width="480" height="330" widths="160,160,160" cellspacing="0">
				<headers>
					<header height="24">
						<column label="Day" font-style="bold" background-color="#DDE6F0" border-size="1"/>
						<column label="Quantity" font-style="bold" background-color="#DDE6F0" border-size="1"/>
						<column label="Defects" font-style="bold" background-color="#DDE6F0" border-size="1"/>
					</header>
					<rupture field="@[SITE]" height="22">
						<column label="Site @[SITE]" colspan="3" font-style="bold" background-color="#F0F0F0"/>
					</rupture>
				</headers>
				<rows>
					<row height="20">
						<column label="@[DAY]" align="CENTER"/>
						<column label="@[QTY]" align="RIGHT"><variable name="total" function="sum" evaluate="@[QTY]">0</variable></column>
						<column label="@[DEFECTS]" align="RIGHT" tooltip="@[WHEN]"/>
					</row>
				</rows>
				<footers>
					<rupture field="@[SITE]" height="22">
						<column label="Total @rupture" font-style="italic"/>
						<column label="@total" align="RIGHT" font-style="bold" text-format="number:0"/>
						<column label=""/>
						<clean-variable name="total">0</clean-variable>
					</rupture>
				</footers>
				<rows-def>
					<column-def label="Day" width="160px"/>
					<column-def label="Quantity" width="160px"/>
					<column-def label="Defects" width="160px" checkable="true"/>
				</rows-def>
			</page-table>
			<page-category id="bars" x="500" y="40" width="500" height="330" category-title="Day" number-title="Quantity" enable3D="false">
				<categories-from-datasource datasource-ref="prod" titles="@[SITE]" categories="@[DAY]" y-values="@[QTY]" tooltips="@[SITE] day @[DAY]: @[QTY]">
					<curves-mapping title-field-mapped="Lyon" color="#3877AA"/>
					<curves-mapping title-field-mapped="Nantes" color="#E07B39"/>
					<curves-mapping title-field-mapped="Rennes" color="#5AA15A"/>
				</categories-from-datasource>
			</page-category>
			<page-pie id="causes" x="0" y="380" width="480" height="330" enable3D="false">
				<sections-from-datasource datasource-ref="stop" labels="@[CAUSE]" values="@[MINUTES]" tooltips="@[CAUSE]: @[MINUTES] min" colors="@[COLOR]"/>
				<section-trash label="Others" threshold="5" color="#999999"/>
			</page-pie>
			<page-pareto id="pareto" x="500" y="380" width="500" height="330" category-title="Cause" number-title="Minutes" enable3D="false">
				<items-from-datasource datasource-ref="stop" labels="@[CAUSE]" values="@[MINUTES]" tooltips="@[CAUSE]: @[MINUTES] min" colors="@[COLOR]"/>
			</page-pareto>
		</page>
	</xsl:template>
</xsl:stylesheet>
