/*
 * Builds a Table presentation object from a table element of a page description, either from a set
 * of data records or, when no records are given, from the element's own static rows. createTable
 * drives the steps in a fixed order: variables first, then rupture definitions, header rows, body
 * rows, footer rows and column definitions, with column preferences from the page's XML source
 * applied last. Variables, ruptures and counters live in fields shared across these steps, so a
 * row's cells can read and accumulate variable values and break rows can compare each record with
 * the one before. Every attribute string passes through evaluate, which substitutes @variables
 * before handing the result to the node transformer.
 */
package ralviza.page.renderer.commons.transformer.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeField;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.util.Constants;
import ralviza.util.Util;
import ralviza.xml.util.XmlUtil;

/**
 * Classe responsables de la créaion de l'object de présentation Table
 */
public class TableFactory {
	
	/**
	 * Supplies data-field evaluation, property evaluation and format parsing for every cell built
	 * here.
	 */
	private NodeTransformer nodeTransformer;
	/**
	 * One map per column element found under rows/row, in document order across all rows, keyed by
	 * variable name; createRows and createStaticRows walk it with a running index, so entry k
	 * belongs to the k-th column template.
	 */
	private Map<String, TableVariable>[] variables;
	/**
	 * Break definitions read from headers/rupture and footers/rupture; each array is assigned only
	 * when the table declares at least one, and each rupture's recorded previous value decides
	 * when a break row is emitted.
	 */
	private TableRupture[] headerRuptures;
	private TableRupture[] footerRuptures;
	/**
	 * Reset to zero at the start of each row build and raised once per template row per record, so
	 * 3 records with 2 rows/row templates give 6.
	 */
	private int nbDataRows = 0;
	/**
	 * Unlike nbDataRows these two counters are never reset here, so they keep growing across
	 * createTable calls made on the same factory.
	 */
	private int nbRuptureHeaders = 0;
	private int nbRuptureFooters = 0;
		
	/**
	 * The factory keeps state in fields between steps, so one instance builds one table at a time.
	 */
	public TableFactory(NodeTransformer nodeTransformer) {
		this.nodeTransformer = nodeTransformer;
	}
	
	/**
	 * Returns a fully populated Table; node is cast straight to Element, and a cellspacing
	 * attribute that is not an integer makes Integer.parseInt throw NumberFormatException.
	 */
	public Table createTable(Page page, NodeList xmlDatas, Node node) throws NodeTransformationException{
		Table table = null;
		
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xpath = xPathFactory.newXPath();
		
		Element xmlTableNode = (Element)node;
		String id = xmlTableNode.getAttribute("id");
		TableHeader[] header = null;
		TableRow[] rows = null;
		TableFooter[] footer = null;
		TableColumnDef[] columnDefs = null;
			
		// With data records the full pipeline runs, ruptures included; variables must exist before
		// headers and rows because evaluate and the per-cell variable index read them, and headers
		// are built before rows so their @variables show starting values, while footers, built
		// after rows, show the values accumulated over every record.
		if(xmlDatas != null){
			createVariables(xmlTableNode, xpath);
			createHeaderRuptures(xmlTableNode, xpath);
			createFooterRuptures(xmlTableNode, xpath);
			header = createHeaders(xmlTableNode, xpath);
			rows = createRows(xmlTableNode, xpath, xmlDatas);
			footer = createFooters(xmlTableNode, xpath);
			columnDefs = createColumnDefs(xmlTableNode, xpath);
			updateColumnDefs(page, id, columnDefs, xpath);
		}
		else {
			createVariables(xmlTableNode, xpath);
			header = createHeaders(xmlTableNode, xpath);
			rows = createStaticRows(xmlTableNode, xpath);
			footer = createFooters(xmlTableNode, xpath);
			columnDefs = createColumnDefs(xmlTableNode, xpath);
			updateColumnDefs(page, id, columnDefs, xpath);
		}
		
		table = new Table(id, header);
		table.setRows(rows);
		table.setFooters(footer);
		table.setColumnDefs(columnDefs);
		table.setTableElement(xmlTableNode);
		// When the attributes are absent the spacing is 0 and the background white.
		table.setCellspacing(Integer.parseInt(XmlUtil.getAttribute(xmlTableNode, "cellspacing", "0")));
		table.setBackgroundColor(XmlUtil.getAttribute(xmlTableNode, "background", "#FFFFFF"));
		
		return table;
	}
	
	/**
	 * Fills the variables field; each variable's text content becomes its starting value and its
	 * evaluate attribute is the expression evaluated later once per cell and record. An XPath
	 * error leaves the field as it was.
	 */
	private void createVariables(Node xmlTableNode, XPath xpath){
		try {
			List<Map<String, TableVariable>> list = new ArrayList<Map<String, TableVariable>>();
			NodeList xmlColumnRows = (NodeList)xpath.evaluate("rows/row", xmlTableNode, XPathConstants.NODESET);
			if(xmlColumnRows != null){
				for(int r = 0 ; r < xmlColumnRows.getLength() ; r ++){
					Element xmlColumnRow =  (Element)xmlColumnRows.item(r);											
					NodeList xmlRows = xmlColumnRow.getElementsByTagName("column");
					// getElementsByTagName matches descendants at any depth, so nested column or
					// variable elements are collected too.
					if(xmlRows.getLength() > 0){			
						for(int i = 0 ; i < xmlRows.getLength() ; i ++){
							// A map is added even for a column that declares no variables, which
							// keeps the column position aligned with the running index used in
							// createRows and createStaticRows.
							Map<String , TableVariable> map = new HashMap<String, TableVariable>();
							Element xmlRow =  (Element)xmlRows.item(i);
							NodeList xmlVariables = xmlRow.getElementsByTagName("variable");
							if(xmlVariables != null){
								for(int j = 0 ; j < xmlVariables.getLength() ; j ++){
									Element xmlVariable =  (Element)xmlVariables.item(j);
									String name = xmlVariable.getAttribute("name");
									String evaluate = xmlVariable.getAttribute("evaluate");
									String function = xmlVariable.getAttribute("function");
									String value = xmlVariable.getTextContent();
									// A function of "text" in any letter case makes a text
									// variable; any other value, an absent one included, makes a
									// number variable.
									TableVariable variable = "text".equalsIgnoreCase(function)? new TableTextVariable(name) : new TableNumberVariable(name);
									variable.setEvaluate(evaluate);
									variable.setFunction(function);
									variable.setValue(value);
									map.put(name, variable);
								}
							}
							list.add(map);
						}
					}	
				}
			}
			// With no rows/row elements this stores an empty array, not null.
			variables = (Map<String, TableVariable>[])list.toArray(new Map[list.size()]);
		} catch (XPathExpressionException e) {
		}
	}
	
	/**
	 * Reads each header break definition, keeping its element so the break row and its
	 * clean-variable list can be built later.
	 */
	private void createHeaderRuptures(Node xmlTableNode, XPath xpath){
		try {
			NodeList xmlColumnRuptures = (NodeList)xpath.evaluate("headers/rupture", xmlTableNode, XPathConstants.NODESET);
			if(xmlColumnRuptures != null&& xmlColumnRuptures.getLength() > 0){
				headerRuptures = new TableRupture[xmlColumnRuptures.getLength()];
				for(int i = 0 ; i < xmlColumnRuptures.getLength() ; i ++){
					Element xmlRupture =  (Element)xmlColumnRuptures.item(i);
					String field = evaluate(XmlUtil.getAttribute(xmlRupture, "field", ""));
					// The evaluated field loses its first two characters and its last one, so a
					// value "${code}" names the data field "code"; a value shorter than three
					// characters makes substring throw.
					headerRuptures[i] = new TableRupture(field.substring(2, field.length()-1));
					headerRuptures[i].setRuptureNode(xmlRupture);
				}
			}	
		}
		catch(XPathExpressionException e){
		}		
	}
	
	/**
	 * Same parsing as createHeaderRuptures, for break rows emitted when a group ends.
	 */
	private void createFooterRuptures(Node xmlTableNode, XPath xpath){
		try {
			NodeList xmlColumnRuptures = (NodeList)xpath.evaluate("footers/rupture", xmlTableNode, XPathConstants.NODESET);
			if(xmlColumnRuptures != null&& xmlColumnRuptures.getLength() > 0){
				footerRuptures = new TableRupture[xmlColumnRuptures.getLength()];
				for(int i = 0 ; i < xmlColumnRuptures.getLength() ; i ++){
					Element xmlRupture =  (Element)xmlColumnRuptures.item(i);
					String field = evaluate(XmlUtil.getAttribute(xmlRupture, "field", ""));
					footerRuptures[i] = new TableRupture(field.substring(2, field.length()-1));
					footerRuptures[i].setRuptureNode(xmlRupture);
				}
			}	
		}
		catch(XPathExpressionException e){
		}		
	}
	
	/**
	 * Returns null when rows-def has no column-def; width defaults to "10px", visible and
	 * checkable default to true, and any text other than "true" (case ignored) reads as false.
	 */
	private TableColumnDef[] createColumnDefs(Node xmlTableNode, XPath xpath){
		TableColumnDef[] columnDefs= null;
		try {
			NodeList xmlColumnDefs = (NodeList)xpath.evaluate("rows-def/column-def", xmlTableNode, XPathConstants.NODESET);
			if(xmlColumnDefs != null&& xmlColumnDefs.getLength() > 0){
				columnDefs = new TableColumnDef[xmlColumnDefs.getLength()];
				for(int i = 0 ; i < xmlColumnDefs.getLength() ; i ++){
					Element xmlColumnDef =  (Element)xmlColumnDefs.item(i);
					String label = evaluate(XmlUtil.getAttribute(xmlColumnDef, "label", ""));
					String width = evaluate(XmlUtil.getAttribute(xmlColumnDef, "width", "10px"));
					boolean visible = Boolean.parseBoolean(XmlUtil.getAttribute(xmlColumnDef, "visible", "true"));
					boolean checkable = Boolean.parseBoolean(XmlUtil.getAttribute(xmlColumnDef, "checkable", "true"));
					columnDefs[i] = new TableColumnDef(label, width, visible, checkable);
				}
			}	
		}
		catch(XPathExpressionException e){
		}
		return columnDefs;
	}
	
	/**
	 * Overrides each column's visibility and width with the page preferences entry whose id and
	 * path match this table; attribute names carry the column position, so column-def 0 is driven
	 * by column0-visible and column0-width. Nothing changes when no matching component exists or
	 * columnDefs is null.
	 */
	protected void updateColumnDefs(Page page, String id, TableColumnDef[] columnDefs, XPath xpath){
		try {
			// id et chemin passés en variables XPath pour ne pas être interprétés comme expression
			final String pagePath = String.valueOf(page.getPageDescription().getPath());
			// The resolver answers id for $id and the page path for any other variable name, and
			// stays installed on this XPath object after the method returns; a null path becomes
			// the text "null".
			xpath.setXPathVariableResolver(variableName -> "id".equals(variableName.getLocalPart()) ? id : pagePath);
			Node xmlComponent = (Node)xpath.evaluate("//preferences/components/component[@id=$id and @path=$path]", page.getXmlSource(), XPathConstants.NODE);
			if(xmlComponent != null && columnDefs != null){
				for (int i = 0; i < columnDefs.length; i ++) {
					// Position i must match the column-def order; any text other than "true" in
					// the visible attribute hides the column.
					Node xmlAttribute = (Node)xpath.evaluate("attribute[@name='column"+i+"-visible']", xmlComponent, XPathConstants.NODE);
					if(xmlAttribute != null){
						columnDefs[i].setVisible((Boolean.parseBoolean(xmlAttribute.getTextContent())));
					}
					
					xmlAttribute = (Node)xpath.evaluate("attribute[@name='column"+i+"-width']", xmlComponent, XPathConstants.NODE);
					if(xmlAttribute != null){
						columnDefs[i].setWidth((xmlAttribute.getTextContent()));
					}
				}
			}	
		}
		catch(XPathExpressionException e){
		}
	}
	
	/**
	 * Builds one TableHeader per headers/header element from literal attributes passed through
	 * evaluate; a header element with no column descendants leaves null in its slot, and no header
	 * elements give null.
	 */
	private TableHeader[] createHeaders(Node xmlTableNode, XPath xpath){
		TableHeader[] headers = null;
		try {
			NodeList xmlColumnHeaders = (NodeList)xpath.evaluate("headers/header", xmlTableNode, XPathConstants.NODESET);
			if(xmlColumnHeaders != null&& xmlColumnHeaders.getLength() > 0){
				
				headers = new TableHeader[xmlColumnHeaders.getLength()];
				for(int h = 0 ; h < xmlColumnHeaders.getLength() ; h ++){
					Element xmlColumnHeader =  (Element)xmlColumnHeaders.item(h);
										
					NodeList xmlHeaders = xmlColumnHeader.getElementsByTagName("column");
					if(xmlHeaders.getLength() > 0){
						TableCell[] cells = new TableCell[xmlHeaders.getLength()];
						// The height is evaluated once per header element and shared by all its
						// cells and by the TableHeader itself.
						String attrHeaderHeight = XmlUtil.getAttribute(xmlColumnHeader, "height", "20");
						attrHeaderHeight = evaluate(attrHeaderHeight);
						for (int i=0; i<xmlHeaders.getLength();i++){
							Element xmlHeader =  (Element)xmlHeaders.item(i);

							// Récupération des attributs du TableHeader et configuration de l'objet
							cells[i] = new TableCell(evaluate(XmlUtil.getAttribute(xmlHeader, "label", "")));
							// Numeric attributes keep only digits and dots before parsing and are
							// then truncated, so "20px" gives 20 and "12.7pt" gives 12; a value
							// with no digit leaves an empty string and Float.parseFloat throws.
							cells[i].setHeight((int) Float.parseFloat(attrHeaderHeight.replaceAll("[^0-9.]", "")));
							cells[i].setOnClick(evaluateOnClick(XmlUtil.getAttribute(xmlHeader, "onclick", "")));
							cells[i].setAlign(evaluate(XmlUtil.getAttribute(xmlHeader, "align", "LEFT")));
							cells[i].setTitle(evaluate(XmlUtil.getAttribute(xmlHeader, "tooltip", "")));
							cells[i].setFormat(nodeTransformer.parseFormat(evaluate(XmlUtil.getAttribute(xmlHeader, "text-format", ""))));
							cells[i].setFontSize((int) Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlHeader, "font-size", "12")).replaceAll("[^0-9.]", "")));
							cells[i].setFontStyle(evaluate(XmlUtil.getAttribute(xmlHeader, "font-style", "normal")));
							cells[i].setColspan((int) Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlHeader, "colspan", "1")).replaceAll("[^0-9.]", "")));
							cells[i].setRowspan((int) Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlHeader, "rowspan", "1")).replaceAll("[^0-9.]", "")));
							cells[i].setBorderSize((int)Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlHeader, "border-size", "0")).replaceAll("[^0-9.]", "")));
							cells[i].setIsImage(Boolean.parseBoolean(evaluate(XmlUtil.getAttribute(xmlHeader, "image", "false"))));
							// si la couleur n'est pas encodée en hexa, elle est encodée en rgb (entier) et convertie
							String color = evaluate(XmlUtil.getAttribute(xmlHeader, "border-color", "#000000"));
							// An all-digit colour such as "16711680" goes through
							// Util.convertColorToString; anything that fails Integer.parseInt,
							// such as "#000000", is stored unchanged.
							try {
								cells[i].setBorderColor(Util.convertColorToString(Integer.parseInt(color)));
							} catch (NumberFormatException ex) {
								cells[i].setBorderColor(color);
							}
							color = evaluate(XmlUtil.getAttribute(xmlHeader, "foreground-color", "#000000"));
							try {
								cells[i].setForegroundColor(Util.convertColorToString(Integer.parseInt(color)));
							} catch (NumberFormatException ex) {
								cells[i].setForegroundColor(color);
							}
							color = evaluate(XmlUtil.getAttribute(xmlHeader, "background-color", "#FFFFFF"));
							try {
								cells[i].setBackgroundColor(Util.convertColorToString(Integer.parseInt(color)));
							} catch (NumberFormatException ex) {
								cells[i].setBackgroundColor(color);
							}

						}
						headers[h] = new TableHeader(cells);
						headers[h].setHeight((int)Float.parseFloat(attrHeaderHeight.replaceAll("[^0-9.]", "")));
					}
				}
			}	
		}
		catch(XPathExpressionException e){
		}
		
		return headers;
	}

	/**
	 * Builds the row shown when a header break opens a group; most cell attributes are evaluated
	 * against the current record index through the node transformer, so labels can show the new
	 * group's field values. Returns null when the rupture element has no column descendants.
	 */
	private TableRuptureRow createHeaderRuptureRow(TableRupture rupture, Map<String, NodeField> datas, int index){
		TableRuptureRow row = null;
		Element ruptureElement = rupture.getRuptureNode();
		String attrHeaderHeight = XmlUtil.getAttribute(ruptureElement, "height", "20");
		attrHeaderHeight = evaluate(attrHeaderHeight);
		NodeList xmlColumns = ruptureElement.getElementsByTagName("column");
		if(xmlColumns.getLength() > 0){
			TableCell[] columns = new TableCell[xmlColumns.getLength()];
			for (int i=0; i<xmlColumns.getLength();i++){
				Element xmlColumn =  (Element)xmlColumns.item(i);

				columns[i] = new TableCell(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlColumn, "label", ""),datas, index));
				columns[i].setHeight((int) Float.parseFloat(attrHeaderHeight.replaceAll("[^0-9.]", "")));
				columns[i].setOnClick(evaluateOnClick(XmlUtil.getAttribute(xmlColumn, "onclick", "")));
				columns[i].setAlign(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlColumn, "align", "LEFT"),datas, index));
				columns[i].setTitle(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlColumn, "tooltip", ""),datas, index));
				columns[i].setFormat(nodeTransformer.parseFormat(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlColumn, "text-format", ""),datas, index))); 
				columns[i].setFontSize((int) Float.parseFloat(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlColumn, "font-size", "12"),datas, index).replaceAll("[^0-9.]", "")));
				columns[i].setFontStyle(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlColumn, "font-style", "normal"),datas, index));
				// colspan and rowspan go through evaluate only, so they can use variables but not
				// record fields.
				columns[i].setColspan((int) Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlColumn, "colspan", "1")).replaceAll("[^0-9.]", "")));
				columns[i].setRowspan((int) Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlColumn, "rowspan", "1")).replaceAll("[^0-9.]", "")));
				columns[i].setBorderSize((int) Float.parseFloat(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlColumn, "border-size", "0"),datas, index).replaceAll("[^0-9.]", "")));
				
				// si la couleur n'est pas encodée en hexa, elle est encodée en rgb (entier) et convertie
				String color = nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlColumn, "border-color", "#000000"),datas, index);
				try {
					columns[i].setBorderColor(Util.convertColorToString(Integer.parseInt(color)));
				} catch (NumberFormatException ex) {
					columns[i].setBorderColor(color);
				}
				color = nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlColumn, "foreground-color", "#000000"),datas, index);
				try {
					columns[i].setForegroundColor(Util.convertColorToString(Integer.parseInt(color)));
				} catch (NumberFormatException ex) {
					columns[i].setForegroundColor(color);
				}
				color = nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlColumn, "background-color", "#FFFFFF"),datas, index);
				try {
					columns[i].setBackgroundColor(Util.convertColorToString(Integer.parseInt(color)));
				} catch (NumberFormatException ex) {
					columns[i].setBackgroundColor(color);
				}

				columns[i].setIsImage(Boolean.parseBoolean(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlColumn, "image", "false"),datas, index)));

			}
			row = new TableRuptureRow(columns, TableRuptureRow.RuptureType.HEADER);
			row.setHeight((int) Float.parseFloat(attrHeaderHeight.replaceAll("[^0-9.]", "")));
		}
		return row;
	}
	

	private TableRuptureRow createFooterRuptureRow(TableRupture rupture){
		TableRuptureRow row = null;
		Element ruptureElement = rupture.getRuptureNode();
		String attrHeaderHeight = XmlUtil.getAttribute(ruptureElement, "height", "20");
		attrHeaderHeight = evaluate(attrHeaderHeight);
		NodeList xmlColumns = ruptureElement.getElementsByTagName("column");
		if(xmlColumns.getLength() > 0){
			TableCell[] columns = new TableCell[xmlColumns.getLength()];
			for (int i=0; i<xmlColumns.getLength();i++){
				Element xmlColumn =  (Element)xmlColumns.item(i);

				columns[i] = new TableCell(evaluateRupture(XmlUtil.getAttribute(xmlColumn, "label", ""), rupture));
				columns[i].setHeight((int) Float.parseFloat(attrHeaderHeight.replaceAll("[^0-9.]", "")));
				columns[i].setAlign(evaluateRupture(XmlUtil.getAttribute(xmlColumn, "align", "LEFT"), rupture));
				columns[i].setOnClick(evaluateOnClick(XmlUtil.getAttribute(xmlColumn, "onclick", "")));
				columns[i].setTitle(evaluateRupture(XmlUtil.getAttribute(xmlColumn, "tooltip", ""), rupture));
				columns[i].setFormat(nodeTransformer.parseFormat(evaluateRupture(XmlUtil.getAttribute(xmlColumn, "text-format", ""), rupture)));
				columns[i].setFontSize((int) Float.parseFloat(evaluateRupture(XmlUtil.getAttribute(xmlColumn, "font-size", "12"), rupture).replaceAll("[^0-9.]", "")));
				columns[i].setFontStyle(evaluateRupture(XmlUtil.getAttribute(xmlColumn, "font-style", "normal"), rupture));
				columns[i].setColspan((int) Float.parseFloat(evaluateRupture(XmlUtil.getAttribute(xmlColumn, "colspan", "1"), rupture).replaceAll("[^0-9.]", "")));
				columns[i].setBorderSize((int) Float.parseFloat(evaluateRupture(XmlUtil.getAttribute(xmlColumn, "border-size", "0"), rupture).replaceAll("[^0-9.]", "")));
				columns[i].setBorderColor(evaluateRupture(XmlUtil.getAttribute(xmlColumn, "border-color", "#000000"), rupture));
				columns[i].setForegroundColor(evaluateRupture(XmlUtil.getAttribute(xmlColumn, "foreground-color", "#000000"), rupture));
				columns[i].setBackgroundColor(evaluateRupture(XmlUtil.getAttribute(xmlColumn, "background-color", "#FFFFFF"), rupture));
				columns[i].setIsImage(Boolean.parseBoolean(evaluateRupture(XmlUtil.getAttribute(xmlColumn, "image", "false"), rupture)));
				// si la couleur n'est pas encodée en hexa, elle est encodée en rgb (entier) et convertie
				String color = evaluate(XmlUtil.getAttribute(xmlColumn, "border-color", "#000000"));
				try {
					columns[i].setBorderColor(Util.convertColorToString(Integer.parseInt(color)));
				} catch (NumberFormatException ex) {
					columns[i].setBorderColor(color);
				}
				color = evaluate(XmlUtil.getAttribute(xmlColumn, "foreground-color", "#000000"));
				try {
					columns[i].setForegroundColor(Util.convertColorToString(Integer.parseInt(color)));
				} catch (NumberFormatException ex) {
					columns[i].setForegroundColor(color);
				}
				color = evaluate(XmlUtil.getAttribute(xmlColumn, "background-color", "#FFFFFF"));
				try {
					columns[i].setBackgroundColor(Util.convertColorToString(Integer.parseInt(color)));
				} catch (NumberFormatException ex) {
					columns[i].setBackgroundColor(color);
				}

			}
			row = new TableRuptureRow(columns, TableRuptureRow.RuptureType.FOOTER);
			row.setHeight((int) Float.parseFloat(attrHeaderHeight.replaceAll("[^0-9.]", "")));
		}
		return row;
	}
	
	/**
	 * For each data record, emits first any footer break rows, then any header break rows, then
	 * one row per rows/row template; after the last record every footer rupture whose field is in
	 * the data closes its final group. Starting with no recorded previous values, field values A,
	 * A, B and one header and one footer rupture on that field give header(A), row, row,
	 * footer(A), header(B), row, footer(B).
	 */
	private TableRow[] createRows(Node xmlTableNode, XPath xpath, NodeList xmlDatas){
		List<TableRow> rows = new ArrayList<TableRow>();
		try {
			NodeList xmlColumnBodies = (NodeList)xpath.evaluate("rows/row", xmlTableNode, XPathConstants.NODESET);
			// Each NodeField holds one value per record, read by index i, so every field's value
			// array must have at least xmlDatas.getLength() entries.
			Map<String, NodeField> datas = nodeTransformer.convertXmlDataToNodeField(xmlDatas);
			nbDataRows = 0;
			for(int i = 0 ; i < xmlDatas.getLength() ; i ++){

				// Footer checks run before header checks so the closing row of the old group
				// precedes the opening row of the new one; a footer break needs both a recorded
				// previous value and a changed value.
				if(footerRuptures != null){
					for (TableRupture rupture : footerRuptures) {
						String ruptureField = rupture.getName();
						if(datas.containsKey(ruptureField)){
							NodeField nodeField = datas.get(ruptureField);
							String value = nodeField.getValues()[i];
							String previous = rupture.getPreviousValue();
							if(previous != null && !value.equals(previous)){
								rows.add(createFooterRuptureRow(rupture));
								// Cleaning runs after the footer row is built, so the row shows
								// the group's totals before clean-variable elements reset them.
								cleanVariables(rupture);
								nbRuptureFooters ++;
							}
							rupture.setPreviousValue(value);
						}

					}
				}

				// A header break fires when no previous value is recorded and on every change,
				// after which its clean-variable elements reset the listed variables.
				if(headerRuptures != null){
					for (TableRupture rupture : headerRuptures) {
						String ruptureField = rupture.getName();
						if(datas.containsKey(ruptureField)){
							NodeField nodeField = datas.get(ruptureField);
							String value = nodeField.getValues()[i];
							String previous = rupture.getPreviousValue();
							if(previous == null || !value.equals(previous)){
								rows.add(createHeaderRuptureRow(rupture, datas, i));
								cleanVariables(rupture);
								nbRuptureHeaders ++;
							}
							rupture.setPreviousValue(value);
						}

					}
				}

				if(xmlColumnBodies != null){
					// Reset for each record so the running variable index restarts at the first
					// column map; it then advances once per cell across all templates of the
					// record.
					int variableIndex = 0;
					for(int r = 0 ; r < xmlColumnBodies.getLength() ; r ++){
						Element xmlColumnBody =  (Element)xmlColumnBodies.item(r);
						NodeList xmlBodies = xmlColumnBody.getElementsByTagName("column");
						String attrRowHeight = XmlUtil.getAttribute(xmlColumnBody, "height", "20");
						attrRowHeight = evaluate(attrRowHeight);

						TableCell[] cells = new TableCell[xmlBodies.getLength()];
						TableRow row = new TableRow(cells);
						row.setHeight((int) Float.parseFloat(attrRowHeight.replaceAll("[^0-9.]", "")));
						// Transfert à la ligne des datas marquées comme transmises
						for (String field : datas.keySet()) {
							NodeField nodeField = datas.get(field);
							if(nodeField.isForwarded()){
								row.addForwardParameter(field, nodeField.getValues()[i]);
							}
						}
						nbDataRows ++;
						
						for(int j = 0; j < xmlBodies.getLength() ; j ++){
							Element xmlBody =  (Element)xmlBodies.item(j);						
							cells[j] = new TableCell(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlBody, "label", ""), datas, i));
							cells[j].setHeight((int) Float.parseFloat(attrRowHeight.replaceAll("[^0-9.]", "")));
							// onclick is evaluated against the record, then again through
							// evaluateOnClick for variables, properties and URL formatting.
							cells[j].setOnClick(evaluateOnClick(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlBody, "onclick", ""), datas, i)));
							cells[j].setAlign(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlBody, "align", "LEFT"), datas, i));
							cells[j].setTitle(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlBody, "tooltip", ""), datas, i));
							cells[j].setFormat(nodeTransformer.parseFormat(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlBody, "text-format", ""), datas, i)));
							cells[j].setFontSize((int) Float.parseFloat(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlBody, "font-size", "12"), datas, i).replaceAll("[^0-9.]", "")));
							cells[j].setFontStyle(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlBody, "font-style", "normal"), datas, i));
							cells[j].setColspan((int) Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlBody, "colspan", "1")).replaceAll("[^0-9.]", "")));
							cells[j].setRowspan((int) Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlBody, "rowspan", "1")).replaceAll("[^0-9.]", "")));
							cells[j].setBorderSize((int) Float.parseFloat(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlBody, "border-size", "0"), datas, i).replaceAll("[^0-9.]", "")));
							// si la couleur n'est pas encodée en hexa, elle est encodée en rgb (entier) et convertie
							String color = nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlBody, "border-color", "#000000"), datas, i);
							try {
								cells[j].setBorderColor(Util.convertColorToString(Integer.parseInt(color)));
							} catch (NumberFormatException ex) {
								cells[j].setBorderColor(color);
							}
							color = nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlBody, "foreground-color", "#000000"), datas, i);
							try {
								cells[j].setForegroundColor(Util.convertColorToString(Integer.parseInt(color)));
							} catch (NumberFormatException ex) {
								cells[j].setForegroundColor(color);
							}
							color = nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlBody, "background-color", "#FFFFFF"), datas, i);
							try {
								cells[j].setBackgroundColor(Util.convertColorToString(Integer.parseInt(color)));
							} catch (NumberFormatException ex) {
								cells[j].setBackgroundColor(color);
							}
							cells[j].setIsImage(Boolean.parseBoolean(nodeTransformer.evaluateNodeField(XmlUtil.getAttribute(xmlBody, "image", "false"), datas, i)));

							// Each cell appends to its column's variables the value of their
							// evaluate expression for record i; the number of maps must equal the
							// total number of cells over all templates, or the index runs past the
							// array.
							for (TableVariable tv : variables[variableIndex++].values()) {
								String evaluate = tv.getEvaluate();
								tv.addValue(nodeTransformer.evaluateNodeField(evaluate, datas, i));
							}
						}
						rows.add(row);
					}					
				}
			}	
			// Closes the last group of every footer rupture whose field is in the data; with no
			// records this still adds one footer row per such rupture, and when no previous value
			// is recorded @rupture becomes an empty string.
			if(footerRuptures != null){
				for (TableRupture rupture : footerRuptures) {
					String ruptureField = rupture.getName();
					if(datas.containsKey(ruptureField)){
						rows.add(createFooterRuptureRow(rupture));
						cleanVariables(rupture);
						nbRuptureFooters ++;
					}
				}
			}
			
		}
		catch(XPathExpressionException e){
		}
		return rows.toArray(new TableRow[rows.size()]);
	}
	
	/**
	 * Same row layout as createRows for a single pass with no record: every attribute is taken
	 * literally through evaluate, and each template row is built once.
	 */
	private TableRow[] createStaticRows(Node xmlTableNode, XPath xpath){
		List<TableRow> rows = new ArrayList<TableRow>();
		try {
			NodeList xmlColumnBodies = (NodeList)xpath.evaluate("rows/row", xmlTableNode, XPathConstants.NODESET);
			nbDataRows = 0;				
			if(xmlColumnBodies != null){
				int variableIndex = 0;
				for(int r = 0 ; r < xmlColumnBodies.getLength() ; r ++){
					Element xmlColumnBody =  (Element)xmlColumnBodies.item(r);
					NodeList xmlBodies = xmlColumnBody.getElementsByTagName("column");
					String attrRowHeight = XmlUtil.getAttribute(xmlColumnBody, "height", "20");
					attrRowHeight = evaluate(attrRowHeight);
					
					TableCell[] cells = new TableCell[xmlBodies.getLength()];
					TableRow row = new TableRow(cells);
					row.setHeight((int) Float.parseFloat(attrRowHeight.replaceAll("[^0-9.]", "")));
					nbDataRows ++;
					for(int j = 0; j < xmlBodies.getLength() ; j ++){
						Element xmlBody =  (Element)xmlBodies.item(j);						
						cells[j] = new TableCell(evaluate(XmlUtil.getAttribute(xmlBody, "label", "")));
						cells[j].setHeight((int) Float.parseFloat(attrRowHeight.replaceAll("[^0-9.]", "")));
						cells[j].setOnClick(evaluateOnClick(XmlUtil.getAttribute(xmlBody, "onclick", "")));
						cells[j].setAlign(evaluate(XmlUtil.getAttribute(xmlBody, "align", "LEFT")));
						cells[j].setTitle(evaluate(XmlUtil.getAttribute(xmlBody, "tooltip", "")));
						cells[j].setFormat(nodeTransformer.parseFormat(evaluate(XmlUtil.getAttribute(xmlBody, "text-format", ""))));
						cells[j].setFontSize((int) Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlBody, "font-size", "12")).replaceAll("[^0-9.]", "")));
						cells[j].setFontStyle(evaluate(XmlUtil.getAttribute(xmlBody, "font-style", "normal")));
						cells[j].setColspan((int) Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlBody, "colspan", "1")).replaceAll("[^0-9.]", "")));
						cells[j].setRowspan((int) Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlBody, "rowspan", "1")).replaceAll("[^0-9.]", "")));
						cells[j].setBorderSize((int) Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlBody, "border-size", "0")).replaceAll("[^0-9.]", "")));
						String color = evaluate(XmlUtil.getAttribute(xmlBody, "border-color", "#000000"));
						try {
							cells[j].setBorderColor(Util.convertColorToString(Integer.parseInt(color)));
						} catch (NumberFormatException ex) {
							cells[j].setBorderColor(color);
						}
						color = evaluate(XmlUtil.getAttribute(xmlBody, "foreground-color", "#000000"));
						try {
							cells[j].setForegroundColor(Util.convertColorToString(Integer.parseInt(color)));
						} catch (NumberFormatException ex) {
							cells[j].setForegroundColor(color);
						}
						color = evaluate(XmlUtil.getAttribute(xmlBody, "background-color", "#FFFFFF"));
						try {
							cells[j].setBackgroundColor(Util.convertColorToString(Integer.parseInt(color)));
						} catch (NumberFormatException ex) {
							cells[j].setBackgroundColor(color);
						}
						cells[j].setIsImage(Boolean.parseBoolean(evaluate(XmlUtil.getAttribute(xmlBody, "image", "false"))));
						
						// Variables accumulate the evaluated expression once per cell; since
						// evaluate substitutes @variables first, an expression can refer to
						// another variable's current value.
						for (TableVariable tv : variables[variableIndex++].values()) {
							String evaluate = tv.getEvaluate();
							tv.addValue(evaluate(evaluate));
						}
					}
					rows.add(row);
				}					
			}
		}
		catch(XPathExpressionException e){
		}
		return rows.toArray(new TableRow[rows.size()]);
	}
	
	/**
	 * Resets each variable named by a clean-variable descendant of the rupture element to that
	 * element's text; names with no matching variable are skipped. The variables field must
	 * already be filled for any reset to happen.
	 */
	public void cleanVariables(TableRupture rupture){
		NodeList list = rupture.getRuptureNode().getElementsByTagName("clean-variable");
		if(list != null){
			for(int i = 0 ; i < list.getLength() ; i ++){
				Element xmlVariable =  (Element)list.item(i);
				String name = xmlVariable.getAttribute("name");
				String value = xmlVariable.getTextContent();
				TableVariable tv = getVariable(name);
				if(tv != null){
					tv.setValue(value);
				}
			}
		}
	}
	
	private TableFooter[] createFooters(Node xmlTableNode, XPath xpath){
		TableFooter[] footers = null;
		try {
			NodeList xmlColumnFooters = (NodeList)xpath.evaluate("footers/footer", xmlTableNode, XPathConstants.NODESET);
			if(xmlColumnFooters != null&& xmlColumnFooters.getLength() > 0){
				
				footers = new TableFooter[xmlColumnFooters.getLength()];
				for(int h = 0 ; h < xmlColumnFooters.getLength() ; h ++){
					Element xmlColumnFooter =  (Element)xmlColumnFooters.item(h);
										
					NodeList xmlColumns = xmlColumnFooter.getElementsByTagName("column");
					if(xmlColumns.getLength() > 0){
						String attrFooterHeight = XmlUtil.getAttribute(xmlColumnFooter, "height", "20");
						attrFooterHeight = evaluate(attrFooterHeight);
						TableCell[] columns = new TableCell[xmlColumns.getLength()];
						for (int i=0; i<xmlColumns.getLength();i++){
							Element xmlColumn =  (Element)xmlColumns.item(i);
							columns[i] = new TableCell(evaluate(XmlUtil.getAttribute(xmlColumn, "label", "")));
							columns[i].setHeight((int) Float.parseFloat(attrFooterHeight.replaceAll("[^0-9.]", "")));
							columns[i].setOnClick(evaluateOnClick(XmlUtil.getAttribute(xmlColumn, "onclick", "")));
							columns[i].setAlign(evaluate(XmlUtil.getAttribute(xmlColumn, "align", "LEFT")));
							columns[i].setTitle(evaluate(XmlUtil.getAttribute(xmlColumn, "tooltip", "")));
							columns[i].setFormat(nodeTransformer.parseFormat(evaluate(XmlUtil.getAttribute(xmlColumn, "text-format", ""))));
							columns[i].setFontSize((int) Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlColumn, "font-size", "12")).replaceAll("[^0-9.]", "")));
							columns[i].setFontStyle(evaluate(XmlUtil.getAttribute(xmlColumn, "font-style", "normal")));
							columns[i].setColspan((int)Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlColumn, "colspan", "1")).replaceAll("[^0-9.]", "")));
							columns[i].setBorderSize((int)Float.parseFloat(evaluate(XmlUtil.getAttribute(xmlColumn, "border-size", "0")).replaceAll("[^0-9.]", "")));
							columns[i].setIsImage(Boolean.parseBoolean(evaluate(XmlUtil.getAttribute(xmlColumn, "image", "false"))));
							
							// si la couleur n'est pas encodée en hexa, elle est encodée en rgb (entier) et convertie
							String color = evaluate(XmlUtil.getAttribute(xmlColumn, "border-color", "#000000"));
							try {
								columns[i].setBorderColor(Util.convertColorToString(Integer.parseInt(color)));
							} catch (NumberFormatException ex) {
								columns[i].setBorderColor(color);
							}
							color = evaluate(XmlUtil.getAttribute(xmlColumn, "foreground-color", "#000000"));
							try {
								columns[i].setForegroundColor(Util.convertColorToString(Integer.parseInt(color)));
							} catch (NumberFormatException ex) {
								columns[i].setForegroundColor(color);
							}
							color = evaluate(XmlUtil.getAttribute(xmlColumn, "background-color", "#FFFFFF"));
							try {
								columns[i].setBackgroundColor(Util.convertColorToString(Integer.parseInt(color)));
							} catch (NumberFormatException ex) {
								columns[i].setBackgroundColor(color);
							}

						}
						footers[h] = new TableFooter(columns);
						footers[h].setHeight((int)Float.parseFloat(attrFooterHeight.replaceAll("[^0-9.]", "")));
					}
				}
			}	
		}
		catch(XPathExpressionException e){
		}
		
		return footers;
	}
	
	/**
	 * Searches column maps in order and returns the first match, so when two columns declare the
	 * same name the earlier column's variable wins; returns null when nothing matches or variables
	 * was never built.
	 */
	public TableVariable getVariable(String name){
		if(variables !=null){
			for (Map<String, TableVariable> m : variables) {
				TableVariable tv = m.get(name); 
				if(tv != null){
					return tv;
				}
			}
		}
		return null;
	}
	
	/**
	 * Collects the variables of every column into a new set on each call, which means once per
	 * evaluate call.
	 */
	public Set<TableVariable> getVariables(){
		Set<TableVariable> set = new HashSet<TableVariable>();
		if(variables !=null){
			for (Map<String, TableVariable> m : variables) {
				set.addAll(m.values());
			}
		}
		return set;
	}
	
	public String evaluate(String nodeValue){
		String value = evaluateVariable(nodeValue);
		return nodeTransformer.evaluateProperty(value);
	}

	public String evaluateRupture(String nodeValue, TableRupture rupture){
		String previous = rupture.getPreviousValue();
		String ruptureValue = previous != null? previous : "";
		return evaluate(nodeValue.replace("@rupture", ruptureValue));
	}

	
	/**
	 * Each name and value is taken literally, $ and \ included. A name replaces whole names only,
	 * so total leaves @totalHT to the variable totalHT.
	 */
	public String evaluateVariable(String nodeValue){
		// Substitution runs in the set's iteration order, which a HashSet leaves unspecified, so
		// when one variable's value contains another "@name" whether that is replaced in turn
		// depends on the order. A null value is inserted as the text "null".
		String result = nodeValue;
		Set<TableVariable> set = getVariables();
		for (TableVariable tv : set) {
			String name = tv.getName();
			String value = String.valueOf(tv.getValue());
			// With total holding 42, "Sum: @total." becomes "Sum: 42."; the word boundary needs a
			// non-word character or the end of the text right after the name.
			result = result.replaceAll("@" + Pattern.quote(name) + "\\b", Matcher.quoteReplacement(value));
		}
		return result;
	}
	
	/**
	 * An empty onclick yields null from formatURL, so cells without a link get a null handler.
	 */
	public String evaluateOnClick(String nodeValue){
		String url =evaluate(nodeValue);
		return formatURL(url);
	}
	
	/**
	 * Formatte les URL
	 * @param url url à formater
	 * @return l'URL formatée, ou null si l'URL est vide
	 */
	protected String formatURL(String url) {
		String formattedUrl = null;
		if (url != null && !url.isEmpty()) {
			// SUP:: and URL:: prefixes are stripped and the rest passed to the Constants helpers;
			// when a helper returns null the original prefixed text is kept.
			if (url.startsWith("SUP::")) {
				formattedUrl = Constants.formatPathToUrl(url.substring("SUP::".length()), true);
				formattedUrl = formattedUrl==null? url : formattedUrl;
			}else if (url.startsWith("URL::")) {
				formattedUrl = Constants.formatProjectURLDispatch(url.substring("URL::".length()), true);
				formattedUrl = formattedUrl==null? url : formattedUrl;
			}else if (url.startsWith("/")) {
				formattedUrl = url;
			} else {
				// Ressource externe au projet : URL inchangée
				formattedUrl = url;
			}
		}

		return formattedUrl;
	}

	/**
	 * Template rows built by the last createRows or createStaticRows call, break rows excluded.
	 */
	public int getNbDataRows() {
		return nbDataRows;
	}

	/**
	 * Footer break rows built since this factory was created, including the closing ones added
	 * after the last record.
	 */
	public int getNbRuptureFooters() {
		return nbRuptureFooters;
	}

	
	
}
