package ralviza.page.renderer.pdf.transformer;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.PageRenderer;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.TransformerDelegate;
import ralviza.page.renderer.commons.transformer.table.Table;
import ralviza.page.renderer.commons.transformer.table.TableCell;
import ralviza.page.renderer.commons.transformer.table.TableColumnDef;
import ralviza.page.renderer.commons.transformer.table.TableFactory;
import ralviza.page.renderer.commons.transformer.table.TableFooter;
import ralviza.page.renderer.commons.transformer.table.TableHeader;
import ralviza.page.renderer.commons.transformer.table.TableRow;
import ralviza.page.renderer.commons.transformer.table.TableRuptureRow;
import ralviza.servlet.Session;
import ralviza.util.Util;

/**
 * Renders a page-table element as one PDF table per page, repeating the headers on each page and
 * starting below an earlier table that it would overlap.
 */
public class TablePdfTransformer extends PdfTransformer {
	
	public static enum PdfPRowType {
		BASIC,
		HEADER_RUPTURE,
		FOOTER_RUPTURE;
	}
	
	/**
	 * Holds the prepared cells of one table row together with its height, which the page loop uses
	 * to decide whether the row fits. Height defaults to 20.
	 */
	public class PdfPRow {
		
		protected float height = 20f;
		protected PdfPCell[] pdfpCells = null;
		protected PdfPRowType rowType = PdfPRowType.BASIC;
		
		public PdfPRowType getRowType() {
			return rowType;
		}
		
		public void setRowType(PdfPRowType rowType) {
			this.rowType = rowType;
		}
		
		public float getHeight() {
			return height;
		}
		public void setHeight(float height) {
			this.height = height;
		}
		public PdfPCell[] getPdfpCells() {
			return pdfpCells;
		}
		public void setPdfpCells(PdfPCell[] pdfpCells) {
			this.pdfpCells = pdfpCells;
		}
	}
	
	protected float[] widths = null;
	protected float totalHeaderHeight = 0;
	protected float totalRowHeight = 0;
	protected float totalFooterHeight = 0;
	
	protected PdfPRow[] pdfpHeaders = null;
	
	protected PdfPRow[] pdfpRows = null;
	
	protected Font defaultFont = FontFactory.getFont(FontFactory.HELVETICA, 12);
	
	public static final BaseFont BF;
	public static final BaseFont BF_BOLD;
	public static final BaseFont BF_ITALIC;
	public static final BaseFont BF_BOLD_ITALIC;
	
	static {
		try {
			// These are standard Helvetica faces in Cp1252, not embedded. Any failure is rethrown
			// unchecked, so the class fails to initialise.
			BF = BaseFont.createFont("Helvetica", "Cp1252", false);
			BF_BOLD = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
			BF_ITALIC = BaseFont.createFont("Helvetica-Oblique", "Cp1252", false);
			BF_BOLD_ITALIC = BaseFont.createFont("Helvetica-BoldOblique", "Cp1252", false);
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}
	
	public TablePdfTransformer(Session session, Document document) {
		super(session, document);
	}

	@Override
	protected void buildFoBlockNode(Page page, Rectangle2D.Float bounds, Node node, PdfContentByte pdfContentByte, boolean allowNewPage) throws NodeTransformationException {
		//On récupère la source de données
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xpath = xPathFactory.newXPath();
		//Récupération de la source de données
		NodeList xmlDatas = null;
		try {
			Element xmlTableNode = (Element) node;
			String ref = xmlTableNode.getAttribute("datasource-ref");
			// getAttribute returns an empty string when the attribute is absent, and the table is
			// then built with a null data list.
			if (ref!=null && !ref.isEmpty()) {
				xmlDatas = (NodeList) xpath.evaluate("//datasource[@id='"+ref+"']/data", page.getXmlSource(), XPathConstants.NODESET); 
			}
		} catch (XPathExpressionException ex) {
			throw new NodeTransformationException("Table Transformation : source de données invalide.", ex);
		}
		
		//On générère l'objet représentatif de la table au format pdf
		TableFactory factory = new TableFactory(this);
		Table table = factory.createTable(page, xmlDatas, node);
		// The factory returning null is reported as an invalid data source.
		if (table != null) {
			computeDimensions(table, bounds);
			
			//Préparation du contenu de type "header"
			createHeaders(table, pdfContentByte);
			
			//Préparation du contenu de type "ligne"
			createRows(table, pdfContentByte);
			
			//Préparation du contenu de type "footer"
			createFooters(table, pdfContentByte);
				
			//Ajout de la table dans le document!
	        try {
	        	if (allowNewPage) {
	        		if (lastBounds != null) {
	            		if (bounds.x < (lastBounds.x + lastBounds.width)) {
	            			// The previous table stored y and height as negative numbers, so abs(y
	            			// + height) is its bottom edge. For example, y -100 and height -200
	            			// give 300, so a block that starts left of that table's right edge
	            			// begins at 310 or lower.
	            			bounds.y = Math.max(bounds.y, Math.abs(lastBounds.y + lastBounds.height) + 10);
	            		}
	            	}
	        	}
	        	
	        	//Récupération des marges et du fond perdu
				PageRenderer pageRenderer = page.getPageRenderer();
				Rectangle pageBounds = pageRenderer.getPageBounds();
				
				float dY = bounds.y;
				// Dividing the page height by 0.75 gives the height counted from the top of the
				// page; the table's start offset is then subtracted. For example, a height of 600
				// and dY of 100 leave 700.
				float allowedHeight = (pageBounds.height / PDF_DPI) - dY;
				
				int i = 0;
				float currentHeight = 0;
				// A table whose headers no longer fit below the earlier blocks starts on a new page.
				if (allowNewPage && dY > 0 && (allowedHeight - totalHeaderHeight) < 0) {
					document.newPage();
					dY = 0f;
					allowedHeight = (pageBounds.height / PDF_DPI) - dY;
				}
				//Tant qu'on peut placer le header de la table dans le document, on fait la boucle
				while ((allowedHeight - totalHeaderHeight) >= 0) {
					//Ajout de la table dans le document!
					PdfPTable pdfpTable = new PdfPTable(widths.length);
					// Setting absolute column widths also sets the table's total width, which
					// writeSelectedRows requires.
					pdfpTable.setTotalWidth(widths);
			        pdfpTable.getDefaultCell().setBorderWidth(1f);
		        
			        //Ajout des headers au tableau pdf
			        if (pdfpHeaders != null) {
				        // Each page's table receives the header cells again, so every page starts
				        // with the headers.
				        for (PdfPRow row : pdfpHeaders) {
				        	for (PdfPCell cell : row.pdfpCells) {
				        		pdfpTable.addCell(cell);
				        	}
				        }
				        //Répétition des headers
				        if (table.getHeaders() != null) {
				        	pdfpTable.setHeaderRows(table.getHeaders().length);
				        }
			        }
			        
			        currentHeight = totalHeaderHeight;
			        
			        // Footer height is reserved on every page, although createFooters puts the
			        // footer rows at the end of pdfpRows and they are drawn like any other row.
			        float allowedSpace = (allowedHeight - totalHeaderHeight - totalFooterHeight);
			        for (; i<pdfpRows.length; i++) {
			        	PdfPRow row = pdfpRows[i];
				        	
			        	// A row is placed only if it leaves strictly positive space, so a row that
			        	// would fill the space exactly moves to the next page. The first row at the
			        	// top of a page is placed even when taller, as no later page has more room.
			        	if (allowedSpace - row.getHeight() > 0 || (allowNewPage && dY == 0 && currentHeight == totalHeaderHeight)) {
			        		for (PdfPCell cell : row.pdfpCells) {
				        		pdfpTable.addCell(cell);
				        	}
			        		allowedSpace -= row.getHeight();
			        		currentHeight += row.getHeight();
			        	} else {
			        		break;
			        	}
			        }
			        
			        // Rows 0 to -1 means every row of this page's table. The offset is negated for
			        // the top y, the same sign convention that lastBounds stores.
			        pdfpTable.writeSelectedRows(0, -1, bounds.x, -dY, pdfContentByte);
			        // When new pages are not allowed, the rows that did not fit on this page are
			        // not drawn.
			        if (!allowNewPage || (i >= pdfpRows.length)) {
			        	break;
			        }
			        
		        	// Continuation pages start at the top, so the full page height is available
		        	// again.
		        	document.newPage();
		        	dY = 0f;
		            allowedHeight = (pageBounds.height / PDF_DPI) - dY;
		            
		        	
		        	if (i >= pdfpRows.length) {
		        		break;
		        	}
				}
				
				//On stocke les coordonnées de la table pour le prochain block
				lastBounds = new Rectangle2D.Float();
				lastBounds.x = bounds.x;
				lastBounds.y = -dY;
				lastBounds.width = bounds.width;
				lastBounds.height = -currentHeight;
				
	        } catch (DocumentException ex) {
	        	// On a DocumentException nothing more is drawn, and lastBounds keeps the previous
	        	// table's values.
	        	LogManager.getLogger().log(Level.ERROR, "", ex);
	        }
		} else {
			throw new NodeTransformationException("Table Transformation : source de données invalide.", null);
		}
	}
	
	@Override
	public String getTagName() {
		return "page-table";
	}
	
	/**
	 * Calcul des dimensions de chaque section de la table
	 * @param table
	 */
	protected void computeDimensions(Table table, Rectangle2D.Float bounds) {
		//Calcul de la taille total des headers
		totalHeaderHeight = 0;
		if (table.getHeaders() != null) {
			for (TableHeader tableHeader : table.getHeaders()) {
				int headerHeight = 0;
				for (TableCell cell : tableHeader.getCells()) {
					headerHeight = Math.max(headerHeight, cell.getHeight()); 
				}
				totalHeaderHeight += headerHeight;
			}
		}
		
		//Calcul de la taille prise par les lignes de la table
		totalRowHeight = 0;
		if (table.getRows() != null) {
			for (TableRow tableRow : table.getRows()) {
				int rowHeight = 0;
				for (TableCell cell : tableRow.getCells()) {
					rowHeight = Math.max(rowHeight, cell.getHeight()); 
				}
			}
		}
		
		//Calcul de la taille total des footers
		totalFooterHeight = 0;
		if (table.getFooters() != null) {
			for (TableFooter tableFooter : table.getFooters()) {
				int footerHeight = 0;
				for (TableCell cell : tableFooter.getCells()) {
					footerHeight = Math.max(footerHeight, cell.getHeight());
				}
				totalFooterHeight += footerHeight;
			}
		}
		
		//Gestion des tailles de chaque colonne
		String attrWidths = table.getTableElement().getAttribute("widths");
		// widths is a comma separated list, each entry converted against bounds.width. Column
		// definitions then override entries by index, and an invisible column gets width 0.
		String[] strWidths = attrWidths.split(",");
		TransformerDelegate delegate = new TransformerDelegate();
		
		widths = new float[strWidths.length];
		//Les largeurs de cellules sont en pourcentages. On les appliques en fonction de la page
		if (strWidths.length > 0) {
			for (int i = 0; i<strWidths.length; i++) {
				widths[i] = delegate.getAbsoluteWidth(bounds.width, strWidths[i]);
			}
		}
		
		//Les colonnes ont été définies explicitement
		TableColumnDef[] columnDefs = table.getColumnDefs();
		if (columnDefs != null) {
			// Columns defined beyond the widths attribute get their width from their definition.
			if (widths.length < columnDefs.length) widths = Arrays.copyOf(widths, columnDefs.length);
			for (int i = 0; i < columnDefs.length; i++) {
				if (columnDefs[i].isVisible()) {
					widths[i] = delegate.getAbsoluteWidth(bounds.width, columnDefs[i].getWidth()); //Colonne à afficher
				} else {
					widths[i] = 0f;
				}
			}
		}
	}
	
	/**
	 * Génération des objets de type "header" au format PDF
	 * @param table
	 * @param pdfContentByte
	 */
	protected void createHeaders(Table table, PdfContentByte pdfContentByte) {
		//Préparation du contenu de type "header"
		TableHeader[] headers = table.getHeaders();
		if (headers != null) {
			pdfpHeaders = new PdfPRow[headers.length];
			for (int i = 0; i<headers.length; i++) {
				TableHeader header = headers[i];
				pdfpHeaders[i] = new PdfPRow();
				
				TableCell[] cells = header.getCells();
				pdfpHeaders[i].setPdfpCells(new PdfPCell[cells.length]);
				
				//Gestion des colspan
				int column = 0;
				for (int c = 0; c < cells.length; c++) {
					TableCell cell = cells[c];
					// Columns past the end of widths count as 10 wide. A colspan adds the widths
					// of the following columns. For example, widths 100, 50, 30 with colspan 2 at
					// column 0 give 150, and the next cell starts at column 2.
					float width = (column<widths.length) ? widths[column] : 10;
					for (int j = 1; j < cell.getColspan(); j++) {
						column++;
						width += ((column<widths.length) ? widths[column] : 10);
					}
					
					// A column of zero width, as set for an invisible column definition, gets an
					// empty label.
					String label = (width>0f) ? formatValue(cell.getLabel(), cell.getFormat()) : "";
					int headerHeight = header.getHeight();
					pdfpHeaders[i].setHeight(headerHeight);
					
					Font font = getFont(cell);
					BaseFont bf = font.getBaseFont();
					float fw = bf.getWidthPoint(label, cell.getFontSize());
					// A label wider than its cell is drawn into a template exactly as wide as the
					// cell and embedded as an image, so the text stops at the cell edge instead of
					// running into the next cell. The baseline sits at a quarter of the header
					// height (5 for a height of 20), and left or right text is inset by 2.
					if (fw > width) {
						try {
							//L'intitulé commence à fondre dans la cellule suivante. Solution : on réduit la taille via un template
							PdfTemplate pdfTemplate = pdfContentByte.createTemplate(width, pdfpHeaders[i].height);
							pdfTemplate.setColorFill(new BaseColor(Util.convertStringToColor(cell.getForegroundColor())));
							
							if (label != null && !label.isEmpty()) {
								pdfTemplate.beginText();
								pdfTemplate.setFontAndSize(bf, cell.getFontSize());
								if ("center".equalsIgnoreCase(cell.getAlign())) {
									pdfTemplate.showTextAligned(PdfContentByte.ALIGN_CENTER, label, width/2, headerHeight/4, 0);
								} else if ("left".equalsIgnoreCase(cell.getAlign())) {
									pdfTemplate.showTextAligned(PdfContentByte.ALIGN_LEFT, label, 2, headerHeight/4, 0);
								} else if ("right".equalsIgnoreCase(cell.getAlign())) {
									pdfTemplate.showTextAligned(PdfContentByte.ALIGN_RIGHT, label, width - 2, headerHeight/4, 0);
								} else {
									pdfTemplate.showTextAligned(PdfContentByte.ALIGN_CENTER, label, width/2, headerHeight/4, 0);
								}
								pdfTemplate.endText();
							}
							// The horizontal alignment is already drawn into the template, so none
							// is set on this cell.
							pdfpHeaders[i].getPdfpCells()[c] = new PdfPCell(Image.getInstance(pdfTemplate));
							pdfpHeaders[i].getPdfpCells()[c].setBorderColor(new BaseColor(Util.convertStringToColor(cell.getBorderColor())));
							pdfpHeaders[i].getPdfpCells()[c].setBackgroundColor(new BaseColor(Util.convertStringToColor(cell.getBackgroundColor())));
				            pdfpHeaders[i].getPdfpCells()[c].setColspan(cell.getColspan());
				            pdfpHeaders[i].getPdfpCells()[c].setRowspan(cell.getRowspan());
				            pdfpHeaders[i].getPdfpCells()[c].setFixedHeight(headerHeight);
				            pdfpHeaders[i].getPdfpCells()[c].setNoWrap(true);
						} catch (BadElementException ex) {
						}
					} else {
						//Le label rentre parfaitement dans la cellule
						pdfpHeaders[i].getPdfpCells()[c] = new PdfPCell(new Phrase(label, font));
			            //Quelques paramètres de mise en forme de la cellule pdf : alignements, couleur de fond, bordures...
						pdfpHeaders[i].getPdfpCells()[c].setBorderColor(new BaseColor(Util.convertStringToColor(cell.getBorderColor())));
						pdfpHeaders[i].getPdfpCells()[c].setBackgroundColor(new BaseColor(Util.convertStringToColor(cell.getBackgroundColor())));
						
						pdfpHeaders[i].getPdfpCells()[c].setColspan(cell.getColspan());
						pdfpHeaders[i].getPdfpCells()[c].setRowspan(cell.getRowspan());
						pdfpHeaders[i].getPdfpCells()[c].setFixedHeight(headerHeight);
						pdfpHeaders[i].getPdfpCells()[c].setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
						pdfpHeaders[i].getPdfpCells()[c].setNoWrap(true);
						
						if ("center".equalsIgnoreCase(cell.getAlign())) {
							pdfpHeaders[i].getPdfpCells()[c].setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
						} else if ("left".equalsIgnoreCase(cell.getAlign())) {
							pdfpHeaders[i].getPdfpCells()[c].setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
						} else if ("right".equalsIgnoreCase(cell.getAlign())) {
							pdfpHeaders[i].getPdfpCells()[c].setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
						} else {
							pdfpHeaders[i].getPdfpCells()[c].setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
						}
					}
					column++;
				}
				// Ajustement si le colspan de la derniere colonne n'est pas assez grand
				if (((widths.length > column - 1)) && (cells.length > 0)) {
					PdfPCell cell = pdfpHeaders[i].getPdfpCells()[cells.length - 1];
					int colspan = cell.getColspan();
					int diff = widths.length - (column - 1);
					cell.setColspan(colspan + diff);
				}
			}
		} else {
			// No headers of an earlier table are drawn again.
			pdfpHeaders = null;
		}
	}
	
	protected void createRows(Table table, PdfContentByte pdfContentByte) {
		TableRow[] rows = table.getRows();
		if (rows != null) {
			pdfpRows = new PdfPRow[rows.length];
			//Traitement d'une ligne
			for (int i = 0; i < rows.length; i++) {
				TableRow row = rows[i];
				pdfpRows[i] = new PdfPRow();
				
				// Rupture rows are tagged as header or footer ruptures; every other row keeps
				// BASIC.
				if (row instanceof TableRuptureRow) {
					TableRuptureRow ruptureRow = (TableRuptureRow) row;
					switch (ruptureRow.getRuptureType()) {
					case HEADER:
						pdfpRows[i].setRowType(PdfPRowType.HEADER_RUPTURE);
						break;
					case FOOTER:
						pdfpRows[i].setRowType(PdfPRowType.FOOTER_RUPTURE);
						break;
					default:
						pdfpRows[i].setRowType(PdfPRowType.BASIC);
						break;
					}
				}
				
				TableCell[] cells = row.getCells();
				pdfpRows[i].setPdfpCells(new PdfPCell[cells.length]);
				
				//Traitement d'une cellule
				int column = 0;
				for (int c = 0; c < cells.length; c++) {
					//Préparation de la cellule à injecter dans la ligne de la table pdf
					TableCell cell = cells[c];
					float width = (column<widths.length) ? widths[column] : 10;
					
					//Application du colspan...
					for (int j = 1; j < cell.getColspan(); j++) {
						column++;
						width += ((column<widths.length) ? widths[column] : 10);
					}
					
					String label = (width>0f) ? formatValue(cell.getLabel(), cell.getFormat()) : "";
					float rowHeight = row.getHeight();
					pdfpRows[i].setHeight(rowHeight);
					
					Font font = getFont(cell);
					BaseFont bf = font.getBaseFont();
					float fw = bf.getWidthPoint(label, cell.getFontSize());
					// Same clipping as for headers: the template is as wide as the cell and the
					// baseline sits at a quarter of the row height.
					if (fw > width) {
						try {
							//Si la taille du label est plus grande que la taille de la cellule, le texte va se propager dans
							//la cellule suivante. Solution : on encapsule le label dans une image
							PdfTemplate pdfTemplate = pdfContentByte.createTemplate(width, pdfpRows[i].getHeight());
							pdfTemplate.setColorFill(new BaseColor(Util.convertStringToColor(cell.getForegroundColor())));
							
							if (label != null && !label.isEmpty()) {
								pdfTemplate.beginText();
								pdfTemplate.setFontAndSize(bf, cell.getFontSize());
								if ("center".equalsIgnoreCase(cell.getAlign())) {
									pdfTemplate.showTextAligned(PdfContentByte.ALIGN_CENTER, label, width/2, rowHeight/4, 0);
								} else if ("left".equalsIgnoreCase(cell.getAlign())) {
									pdfTemplate.showTextAligned(PdfContentByte.ALIGN_LEFT, label, 2, rowHeight/4, 0);
								} else if ("right".equalsIgnoreCase(cell.getAlign())) {
									pdfTemplate.showTextAligned(PdfContentByte.ALIGN_RIGHT, label, width - 2, rowHeight/4, 0);
								} else {
									pdfTemplate.showTextAligned(PdfContentByte.ALIGN_CENTER, label, width/2, rowHeight/4, 0);
								}
								pdfTemplate.endText();
							}
							pdfpRows[i].getPdfpCells()[c] = new PdfPCell(Image.getInstance(pdfTemplate));
							pdfpRows[i].getPdfpCells()[c].setBorderColor(new BaseColor(Util.convertStringToColor(cell.getBorderColor())));
							pdfpRows[i].getPdfpCells()[c].setBackgroundColor(new BaseColor(Util.convertStringToColor(cell.getBackgroundColor())));
				            pdfpRows[i].getPdfpCells()[c].setColspan(cell.getColspan());
				            pdfpRows[i].getPdfpCells()[c].setRowspan(cell.getRowspan());
				            pdfpRows[i].getPdfpCells()[c].setFixedHeight(rowHeight);
				            pdfpRows[i].getPdfpCells()[c].setNoWrap(true);
						} catch (BadElementException ex) {
						}
					} else {
						//Le label rentre parfaitement dans la cellule. Pas besoin de voir plus loin
						pdfpRows[i].getPdfpCells()[c] = new PdfPCell(new Phrase(label, font));
						pdfpRows[i].getPdfpCells()[c].setBorderColor(new BaseColor(Util.convertStringToColor(cell.getBorderColor())));
						pdfpRows[i].getPdfpCells()[c].setBackgroundColor(new BaseColor(Util.convertStringToColor(cell.getBackgroundColor())));
						
						//Gestion des colspan et rowspan
						pdfpRows[i].getPdfpCells()[c].setColspan(cell.getColspan());
						pdfpRows[i].getPdfpCells()[c].setRowspan(cell.getRowspan());
						
						pdfpRows[i].getPdfpCells()[c].setFixedHeight(rowHeight);
						
						if ("center".equalsIgnoreCase(cell.getAlign())) {
							pdfpRows[i].getPdfpCells()[c].setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
						} else if ("left".equalsIgnoreCase(cell.getAlign())) {
							pdfpRows[i].getPdfpCells()[c].setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
						} else if ("right".equalsIgnoreCase(cell.getAlign())) {
							pdfpRows[i].getPdfpCells()[c].setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
						} else {
							pdfpRows[i].getPdfpCells()[c].setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
						}
						
						pdfpRows[i].getPdfpCells()[c].setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
						pdfpRows[i].getPdfpCells()[c].setNoWrap(true);
					}
					column++;
				}
				//Prise en compte de la dernière colonne
				if (((widths.length > column - 1)) && (cells.length > 0)) {
					PdfPCell cell = pdfpRows[i].getPdfpCells()[cells.length - 1];
					int colspan = cell.getColspan();
					int diff = widths.length - (column - 1);
					cell.setColspan(colspan + diff);
				}
			}
		} else {
			// No rows: none of an earlier table are drawn again.
			pdfpRows = new PdfPRow[0];
		}
	}
	
	/**
	 * Footers are appended after the data rows in pdfpRows, so this must run after createRows.
	 * When there are no footers, pdfpRows stays as createRows left it.
	 */
	protected void createFooters(Table table, PdfContentByte pdfContentByte) {
		//Préparation du contenu de type "footer"
		TableFooter[] footers = table.getFooters();
		if (footers != null) {
			List<PdfPRow> list = new ArrayList<PdfPRow>();
			if (pdfpRows != null) {
				Collections.addAll(list, pdfpRows);
			}
			
			for (int i = 0; i<footers.length; i++) {
				TableFooter footer = footers[i];
				
				TableCell[] cells = footer.getCells();
				
				PdfPRow row = new PdfPRow();
				row.setPdfpCells(new PdfPCell[cells.length]);
				
				//Gestion des colspan
				int column = 0;
				for (int c = 0; c < cells.length; c++) {
					TableCell cell = cells[c];
					float width = (column<widths.length) ? widths[column] : 10;
					for (int j = 1; j < cell.getColspan(); j++) {
						column++;
						width += ((column<widths.length) ? widths[column] : 10);
					}
					String label = (width>0f) ? formatValue(cell.getLabel(), cell.getFormat()) : "";
					int footerHeight = footer.getHeight();
					row.setHeight(footerHeight);
					
					Font font = getFont(cell);
					BaseFont bf = font.getBaseFont();
					float fw = bf.getWidthPoint(label, cell.getFontSize());
					// Same clipping as for headers, with the baseline at a quarter of the footer
					// height.
					if (fw > width) {
						try {
							//L'intitulé est trop long. Il risque de fondre dans la colonne suivante. Solution : on réduit la taille via un template
							PdfTemplate pdfTemplate = pdfContentByte.createTemplate(width, row.getHeight());
							pdfTemplate.setColorFill(new BaseColor(Util.convertStringToColor(cell.getForegroundColor())));
							
							if (label != null && !label.isEmpty()) {
								pdfTemplate.beginText();
								pdfTemplate.setFontAndSize(bf, cell.getFontSize());
								if ("center".equalsIgnoreCase(cell.getAlign())) {
									pdfTemplate.showTextAligned(PdfContentByte.ALIGN_CENTER, label, width/2, footerHeight/4, 0);
								} else if ("left".equalsIgnoreCase(cell.getAlign())) {
									pdfTemplate.showTextAligned(PdfContentByte.ALIGN_LEFT, label, 2, footerHeight/4, 0);
								} else if ("right".equalsIgnoreCase(cell.getAlign())) {
									pdfTemplate.showTextAligned(PdfContentByte.ALIGN_RIGHT, label, width - 2, footerHeight/4, 0);
								} else {
									pdfTemplate.showTextAligned(PdfContentByte.ALIGN_CENTER, label, width/2, footerHeight/4, 0);
								}
								pdfTemplate.endText();
							}
							row.getPdfpCells()[c] = new PdfPCell(Image.getInstance(pdfTemplate));
							row.getPdfpCells()[c].setBorderColor(new BaseColor(Util.convertStringToColor(cell.getBorderColor())));
							row.getPdfpCells()[c].setBackgroundColor(new BaseColor(Util.convertStringToColor(cell.getBackgroundColor())));
				            row.getPdfpCells()[c].setColspan(cell.getColspan());
				            row.getPdfpCells()[c].setRowspan(cell.getRowspan());
				            row.getPdfpCells()[c].setFixedHeight(footerHeight);
				            row.getPdfpCells()[c].setNoWrap(true);
						} catch (BadElementException ex) {
						}
					} else {
						//Le label rentre parfaitement dans la cellule
						row.getPdfpCells()[c] = new PdfPCell(new Phrase(label, font));
			            //Quelques paramètres de mise en forme de la cellule pdf : alignements, couleur de fond, bordures...
						row.getPdfpCells()[c].setBorderColor(new BaseColor(Util.convertStringToColor(cell.getBorderColor())));
						row.getPdfpCells()[c].setBackgroundColor(new BaseColor(Util.convertStringToColor(cell.getBackgroundColor())));
						
						row.getPdfpCells()[c].setColspan(cell.getColspan());
						row.getPdfpCells()[c].setRowspan(cell.getRowspan());
						row.getPdfpCells()[c].setFixedHeight(footerHeight);
						row.getPdfpCells()[c].setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
						row.getPdfpCells()[c].setNoWrap(true);
						
						if ("center".equalsIgnoreCase(cell.getAlign())) {
							row.getPdfpCells()[c].setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
						} else if ("left".equalsIgnoreCase(cell.getAlign())) {
							row.getPdfpCells()[c].setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
						} else if ("right".equalsIgnoreCase(cell.getAlign())) {
							row.getPdfpCells()[c].setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
						} else {
							row.getPdfpCells()[c].setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
						}
					}
					column++;
				}
				// Gestion du cas ou le colspan de la derniere colonne n'est pas assez grand
				if (((widths.length > column)) && (cells.length > 0)) {
					PdfPCell cell = row.getPdfpCells()[cells.length - 1];
					int colspan = cell.getColspan();
					int diff = widths.length - (column - 1);
					cell.setColspan(colspan + diff);
				}
				
				//Ajout du footer dans le tableau pdf
				list.add(row);
			}
			pdfpRows = list.toArray(new PdfPRow[list.size()]);
		}
	}
	
	/**
	 * Uses Times Roman at the cell's size and foreground colour. The style string is matched
	 * case-insensitively, and one containing both bold and italic selects BOLDITALIC.
	 */
	protected Font getFont(TableCell cell) {
		Color color = Util.convertStringToColor(cell.getForegroundColor());
		Font font = FontFactory.getFont(FontFactory.TIMES_ROMAN, cell.getFontSize(), Font.NORMAL, new BaseColor(color));
		
		//Gestion de la police
		String fs = cell.getFontStyle().toLowerCase();
		if (fs.contains("bold") && fs.contains("italic")) {
			font = FontFactory.getFont(FontFactory.TIMES_ROMAN, cell.getFontSize(), Font.BOLDITALIC, new BaseColor(color));
		} else if (fs.contains("bold")) {
			font = FontFactory.getFont(FontFactory.TIMES_ROMAN, cell.getFontSize(), Font.BOLD, new BaseColor(color));
		} else if (fs.contains("italic")) {
			font = FontFactory.getFont(FontFactory.TIMES_ROMAN, cell.getFontSize(), Font.ITALIC, new BaseColor(color));
		}
		
		return font;
	}
}
