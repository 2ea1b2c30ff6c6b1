/*
 * Holds the PDF page settings for iText: a format name, an orientation and four margins in points.
 * convert() turns them into a new, empty iText Document with that page size and those margins.
 */
package ralviza.page.renderer.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;

public class PagePdfDocument {

    /**
     * Passed to PageSize.getRectangle, so it must be a page size name known to iText, such as
     * "A4".
     */
    String format = "A4";

    /**
     * Only "landscape", in any letter case, rotates the page; any other value keeps the upright
     * size.
     */
    String orientation = "portrait";

    float ml = 10f;

    float mr = 10f;

    float mt = 10f;

    float mb = 10f;

    public PagePdfDocument() {
    }

    public PagePdfDocument(String format, String orientation, float ml, float mr, float mt, float mb) {
        this.format = format;
        this.orientation = orientation;
        this.ml = ml;
        this.mr = mr;
        this.mt = mt;
        this.mb = mb;
    }

    /**
     * Convertir les informations en document PDF.
     *
     * @return document PDF.
     */
    public Document convert() {
        // A new Rectangle is looked up on each call, so each call returns an independent Document.
        Rectangle pageSize = PageSize.getRectangle(format);
        if (orientation.equalsIgnoreCase("landscape")) {
            // rotate() swaps width and height; for example, A4 at 595x842 becomes 842x595.
            pageSize = pageSize.rotate();
        }

        Document document = new Document(pageSize);
        // The order of setMargins is left, right, top, bottom, which matches the fields ml, mr, mt
        // and mb.
        document.setMargins(ml, mr, mt, mb);

        return document;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public float getMb() {
        return mb;
    }

    public void setMb(float mb) {
        this.mb = mb;
    }

    public float getMl() {
        return ml;
    }

    public void setMl(float ml) {
        this.ml = ml;
    }

    public float getMr() {
        return mr;
    }

    public void setMr(float mr) {
        this.mr = mr;
    }

    public float getMt() {
        return mt;
    }

    public void setMt(float mt) {
        this.mt = mt;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

}
