/*
 * Exports a Table model to an Excel .xls sheet with Apache POI HSSF. write drives the order:
 * header rows start at row 0, body rows follow, then footers, each step receiving the number of
 * rows written before it as its starting row. Every cell gets a fill, font, alignment and thin
 * borders taken from its TableCell. Labels that parse as numbers are stored as numeric cells
 * rounded to two decimals, and cells with a colspan fill the spanned cells and merge them. Finally
 * the columns are autosized, their count taken from getWidths.
 */
package ralviza.page.renderer.div.transformer;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

import ralviza.page.renderer.commons.transformer.TransformerDelegate;
import ralviza.page.renderer.commons.transformer.table.Table;
import ralviza.page.renderer.commons.transformer.table.TableCell;
import ralviza.page.renderer.commons.transformer.table.TableColumnDef;
import ralviza.page.renderer.commons.transformer.table.TableFooter;
import ralviza.page.renderer.commons.transformer.table.TableHeader;
import ralviza.page.renderer.commons.transformer.table.TableRow;
import ralviza.util.Util;

/**
 * Description : Composant pour la génération Excel de tableau.
 */
public class TableExcelTransformer {

    /** Journalisation. */
    private static final Logger LOGGER = LogManager.getLogger();

    /** Modèle de la table. */
    private Table table;

    public TableExcelTransformer(final Table table) {
        this.table = table;
    }

    public void write(final File file, final Rectangle2D.Float bounds) throws IOException {
        LOGGER.debug("actionPerformed - Ecriture dans le fichier '" + file.getAbsolutePath() + "'...");
        FileOutputStream fileOut = new FileOutputStream(file);
        HSSFWorkbook wb = new HSSFWorkbook();

        Sheet sheet = wb.createSheet("Quartis Optima");

        int rowCount = 0;
        // Example: 2 headers and 5 body rows give header rows 0–1, body rows 2–6, and footers
        // starting at row 7.
        rowCount = createHeaders(wb, sheet);
        rowCount += createRows(wb, sheet, rowCount);
        createFooters(wb, sheet, rowCount);
        // Only the length of this array is used: it sets how many columns are autosized, while the
        // computed width values are not applied to the sheet.
        int[] widths = getWidths(table, bounds);

        for (int c = 0; c < widths.length; c++) {
            sheet.autoSizeColumn(c);
        }
        
        wb.write(fileOut);
        fileOut.close();
        LOGGER.debug("actionPerformed - Fin de l'\u00e9criture dans le fichier.");
    }

    /**
     * Converts each entry of the comma-separated widths attribute against bounds.width with
     * TransformerDelegate.getAbsoluteWidth. Example: an attribute with 2 entries and 3 column
     * definitions gives an array of 3, with every value taken from the definitions and hidden
     * columns set to 0.
     */
    protected int[] getWidths(final Table table, final Rectangle2D.Float bounds) {
        String attrWidths = table.getTableElement().getAttribute("widths");
        // Splitting an empty string yields one empty entry, so this array always has at least one
        // element.
        String[] strWidths = attrWidths.split(",");

        TransformerDelegate delegate = new TransformerDelegate();

        int[] widths = new int[strWidths.length];
        if (strWidths.length > 0) {
            for (int i = 0; i < strWidths.length; i++) {
                widths[i] = (int) delegate.getAbsoluteWidth(bounds.width, strWidths[i]);
            }
        }

        // On tente de trouver le schéma de columndefs.
        TableColumnDef[] columnDefs = table.getColumnDefs();
        // Column definitions override the widths attribute by index, and hidden columns get 0.
        // Definitions beyond the attribute's entries add their columns.
        if (columnDefs != null) {
            if (widths.length < columnDefs.length) widths = Arrays.copyOf(widths, columnDefs.length);
            for (int i = 0; i < columnDefs.length; i++) {
                if (columnDefs[i].isVisible()) {
                    widths[i] = (int) delegate.getAbsoluteWidth(bounds.width, columnDefs[i].getWidth());
                } else {
                    widths[i] = 0;
                }
            }
        }

        return widths;
    }

    /**
     * Matches the style text case-insensitively by substring, so "Bold Italic" and "italic-bold"
     * both give bold italic; text with neither word keeps the font's default weight and slant. The
     * foreground color is mapped to the nearest entry of the HSSF palette, since .xls fonts refer
     * to palette indices rather than free RGB values.
     */
    private Font createFont(final HSSFWorkbook wb, final TableCell tableCell) {
        final Font font = wb.createFont();
        final String fs = tableCell.getFontStyle().toLowerCase();
        if (fs.contains("bold") && fs.contains("italic")) {
            font.setBoldweight(Font.BOLDWEIGHT_BOLD);
            font.setItalic(true);
        } else if (fs.contains("bold")) {
            font.setBoldweight(Font.BOLDWEIGHT_BOLD);
            font.setItalic(false);
        } else if (fs.contains("italic")) {
            font.setItalic(true);
        }
        HSSFPalette palette = wb.getCustomPalette();
        Color foregroundColor = Util.convertStringToColor(tableCell.getForegroundColor());
        font.setColor(palette.findSimilarColor(foregroundColor.getRed(), foregroundColor.getGreen(),
            foregroundColor.getBlue()).getIndex());

        return font;
    }
    
    /**
     * A font with POI's defaults, created once for the whole body.
     */
    private Font createDefaultFont(final HSSFWorkbook wb) {
        final Font font = wb.createFont();
        
        return font;
    }

    /**
     * Gives the cell a new style of its own: palette-matched solid background, the cell's font,
     * vertical centering, and horizontal alignment from the align text, falling back to center for
     * any other value.
     */
    private void decorateCell(final HSSFWorkbook wb, final Cell cell, final TableCell tableCell) {
        final Color backgroundColor = Util.convertStringToColor(tableCell.getBackgroundColor());

        final HSSFPalette palette = wb.getCustomPalette();
        CellStyle style = wb.createCellStyle();
        style.setFont(createFont(wb, tableCell));
        style.setFillForegroundColor(palette.findSimilarColor(backgroundColor.getRed(),
            backgroundColor.getGreen(), backgroundColor.getBlue()).getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        if ("center".equalsIgnoreCase(tableCell.getAlign())) {
            style.setAlignment(CellStyle.ALIGN_CENTER);
        } else if ("left".equalsIgnoreCase(tableCell.getAlign())) {
            style.setAlignment(CellStyle.ALIGN_LEFT);
        } else if ("right".equalsIgnoreCase(tableCell.getAlign())) {
            style.setAlignment(CellStyle.ALIGN_RIGHT);
        } else {
            style.setAlignment(CellStyle.ALIGN_CENTER);
        }
        
        try {	
            // Commas become dots before parsing, so "1,5" reads as 1.5. The value is then
            // formatted with "#.##", rounding to at most two decimals, and parsed again; the
            // second conversion is needed because DecimalFormat uses the default locale and may
            // write a comma separator. Example: "3,14159" gives 3.14159, then "3.14" or "3,14",
            // then 3.14.
            Double numberResultToDouble = Double.parseDouble(convertCellValueToValidDouble(tableCell.getLabel()));
            DecimalFormat df = new DecimalFormat("#.##");
            numberResultToDouble = Double.parseDouble(convertCellValueToValidDouble(df.format(numberResultToDouble)));
       
            cell.setCellValue(numberResultToDouble);
            cell.setCellType(Cell.CELL_TYPE_NUMERIC); // type numeric.
            
            /* To Insert a space every thousand and format number with two decimal places */
            style.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("# ##0.00")); 
        } catch (NumberFormatException nfe) {
            // Reached for an empty label or text such as "abc", which is stored unchanged as a
            // string with the same style.
            cell.setCellType(Cell.CELL_TYPE_STRING); // type string.
            	
            cell.setCellValue(tableCell.getLabel());
        }
        cell.setCellStyle(style);
    }
    
    /**
     * Body-cell style: the given font, solid white fill and text centered both ways; the
     * TableCell's own colors and alignment play no part in it.
     */
    private CellStyle getDefaultStyle(final HSSFWorkbook wb, final Font font) {
        CellStyle style = wb.createCellStyle();
        HSSFPalette palette = wb.getCustomPalette();
        final Color backgroundColor = Color.WHITE;

        style.setFont(font);
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        style.setAlignment(CellStyle.ALIGN_CENTER);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        style.setFillForegroundColor(palette.findSimilarColor(backgroundColor.getRed(), backgroundColor.getGreen(),
            backgroundColor.getBlue()).getIndex());
        return style;
    }
    
    /**
     * Same value handling as the other decorateCell, but it reuses the style passed in instead of
     * creating one. Every first-column body cell therefore holds the same style object, and the
     * numeric data format and the borders from decorateCellBorder are written onto that shared
     * style for all of them.
     */
    private void decorateCell(final HSSFWorkbook wb, final Cell cell, final TableCell tableCell, final Font font,
        CellStyle style) {

        try {
            Double numberResultToDouble = Double.parseDouble(convertCellValueToValidDouble(tableCell.getLabel()));
            DecimalFormat df = new DecimalFormat("#.##");
            numberResultToDouble = Double.parseDouble(convertCellValueToValidDouble(df.format(numberResultToDouble)));
       
            cell.setCellValue(numberResultToDouble);
            cell.setCellType(Cell.CELL_TYPE_NUMERIC); // type numeric.
            
            /* To Insert a space every thousand and format number with two decimal places */
            style.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("# ##0.00")); 
        } catch (NumberFormatException nfe) {
            cell.setCellType(Cell.CELL_TYPE_STRING); // type string.
            	
            cell.setCellValue(tableCell.getLabel());
        }
        cell.setCellStyle(style);
    }

    /**
     * Edits the style the cell already holds, so it must run after decorateCell has assigned one.
     * All four sides get a thin border in one palette-matched color.
     */
    private void decorateCellBorder(final HSSFWorkbook wb, final Cell cell, final TableCell tableCell) {
        final Color borderColor = Util.convertStringToColor(tableCell.getBorderColor());
        final HSSFPalette palette = wb.getCustomPalette();
        final short c = palette.findSimilarColor(borderColor.getRed(), borderColor.getGreen(), borderColor.getBlue())
            .getIndex();
        final CellStyle style = cell.getCellStyle();
        style.setBorderTop(CellStyle.BORDER_THIN);
        style.setBorderBottom(CellStyle.BORDER_THIN);
        style.setBorderLeft(CellStyle.BORDER_THIN);
        style.setBorderRight(CellStyle.BORDER_THIN);

        style.setBottomBorderColor(c);
        style.setLeftBorderColor(c);
        style.setRightBorderColor(c);
        style.setTopBorderColor(c);
    }

    private int createHeaders(final HSSFWorkbook wb, final Sheet sheet) {
        final TableHeader[] headers = table.getHeaders();
        // v is the next free column in the current row; it advances past each cell's colspan, so
        // later cells shift right past merged ones.
        int v;
        if (headers != null) {
            for (int r = 0; r < headers.length; r++) {
                v = 0;
                final TableHeader header = headers[r];
                final Row row = sheet.createRow(r);
                final TableCell[] cells = header.getCells();
                for (int c = 0; c < cells.length; c++) {
                    final TableCell tableCell = cells[c];
                    final Cell cell = row.createCell(v);
                    decorateCell(wb, cell, tableCell);
                    decorateCellBorder(wb, cell, tableCell);
                    // The font set by decorateCell is replaced with a new font built from the same
                    // cell and made bold, so header text is always bold whatever its style text
                    // says.
                    final Font font = createFont(wb, tableCell);
                    font.setBoldweight(Font.BOLDWEIGHT_BOLD);
                    cell.getCellStyle().setFont(font);

                    // Doit-on fusionner ?
                    int deb = v;
                    // A cell with colspan 3 at column 0 also creates cells 1 and 2 with the same
                    // label and style, merges columns 0 to 2 and leaves v at 3 for the next cell;
                    // a colspan of 0 or 1 makes a single cell and no merge.
                    for (int x = 1; x < tableCell.getColspan(); x++) {
                        Cell cell2 = row.createCell(v + 1);
                        decorateCell(wb, cell2, tableCell);
                        decorateCellBorder(wb, cell2, tableCell);
                        v++;
                    }
                    if (tableCell.getColspan() > 1) {
                        sheet.addMergedRegion(new CellRangeAddress(r, r, deb, v));
                    }

                    v++;
                }
            }
        }
        // The header count returned here is the first body row in write.
        return headers != null ? headers.length : 0;
    }

    private int createRows(final HSSFWorkbook wb, final Sheet sheet, final int rowCount) {
        // Body rows follow the headers, whose count write passes as rowCount.
        final int firstRow = rowCount;
        int v;
        final TableRow[] rows = table.getRows();
        Font font = createDefaultFont(wb);
        CellStyle style = getDefaultStyle(wb, font);
        if (rows != null) {
            for (int r = 0; r < rows.length; r++) {
                final TableRow tableRow = rows[r];
                final Row row = sheet.createRow(r + firstRow);
                final TableCell[] cells = tableRow.getCells();
                v = 0;
                for (int c = 0; c < cells.length; c++) {
                    final TableCell tableCell = cells[c];
                    final Cell cell = row.createCell(v);
                    decorateCell(wb, cell, tableCell, font, style);
                    decorateCellBorder(wb, cell, tableCell);

                    // Doit-on fusionner ?
                    int deb = v;
                    for (int x = 1; x < tableCell.getColspan(); x++) {
                        Cell cell2 = row.createCell(v + 1);
                        // Spanned cells use the other decorateCell, so unlike the first cell of
                        // the span they get their own style with the TableCell's colors and
                        // alignment.
                        decorateCell(wb, cell2, tableCell);
                        decorateCellBorder(wb, cell2, tableCell);
                        v++;
                    }
                    if (tableCell.getColspan() > 1) {
                        sheet.addMergedRegion(new CellRangeAddress(r + rowCount, r + rowCount, deb, v));
                    }

                    v++;
                }
            }
        }
        // write adds this body count to the header count to find the first footer row.
        return rows != null ? rows.length : 0;
    }

    private void createFooters(final HSSFWorkbook wb, final Sheet sheet, final int rowCount) {
        // Footers follow headers and rows, whose count write passes as rowCount.
        final int firstRow = rowCount;
        int v;
        final TableFooter[] footers = table.getFooters();
        if (footers != null) {
            for (int r = 0; r < footers.length; r++) {
                final TableFooter footer = footers[r];
                final Row row = sheet.createRow(r + firstRow);
                final TableCell[] cells = footer.getCells();
                v = 0;
                for (int c = 0; c < cells.length; c++) {
                    final TableCell tableCell = cells[c];
                    final Cell cell = row.createCell(v);
                    // Footer cells keep the font weight from their own style text, unlike header
                    // cells, which are forced bold.
                    decorateCell(wb, cell, tableCell);
                    decorateCellBorder(wb, cell, tableCell);

                    // Doit-on fusionner ?
                    int deb = v;
                    for (int x = 1; x < tableCell.getColspan(); x++) {
                        Cell cell2 = row.createCell(v + 1);
                        decorateCell(wb, cell2, tableCell);
                        decorateCellBorder(wb, cell2, tableCell);
                        v++;
                    }
                    if (tableCell.getColspan() > 1) {
                        sheet.addMergedRegion(new CellRangeAddress(r + rowCount, r + rowCount, deb, v));
                    }

                    v++;
                }
            }
        }
    }

    /**
     * Getter de table.
     *
     * @return the table
     */
    public Table getTable() {
        return table;
    }

    /**
     * Setter de table.
     *
     * @param table the table to set
     */
    public void setTable(final Table table) {
        this.table = table;
    }
    
	 /**
	  * Copies the text with each comma replaced by a dot and nothing else changed, so "1,234.5"
	  * becomes "1.234.5", which then fails to parse and is kept as text. A null value throws
	  * NullPointerException at length().
	  */
	 public String convertCellValueToValidDouble(final String tableCellValue) {
		String result="";
		for(int i=0;i<tableCellValue.length();i++) {
			if(String.valueOf(tableCellValue.charAt(i)).contentEquals(",")) {
				result=result+".";
			}
			else {
				result=result+String.valueOf(tableCellValue.charAt(i));
			}
		}
		return result;
	}

}
