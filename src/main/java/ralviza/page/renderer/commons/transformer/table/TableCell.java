package ralviza.page.renderer.commons.transformer.table;

import java.text.Format;

import lombok.Getter;
import lombok.Setter;

/**
 * A cell of the table; TableFactory sets its defaults.
 */
@Getter
@Setter
public class TableCell {
    private final String label;
    private int height;
    private String onClick;
    private String align;
    private String title;
    private Format format;
    private int fontSize;
    private String fontStyle;
    private int colspan = 1;
    private int rowspan = 1;
    private int borderSize;
    private String borderColor;
    private String foregroundColor;
    private String backgroundColor;
    private boolean image;

    public TableCell(String label) {
	this.label = label;
    }

    /** When true, the label is the source of an image. */
    public void setIsImage(boolean image) {
	this.image = image;
    }
}
