/*
 * A page renderer fixed to the FO_BLOCK transformation type. It carries the settings needed for
 * PDF output: the PagePdfDocument with page format and margins, optional header and footer pages,
 * and three pagination flags. The shown code only stores these values and hands them out through
 * accessors.
 */
package ralviza.page.renderer.pdf;

import java.awt.Rectangle;

import ralviza.page.Page;
import ralviza.page.PageRenderer;
import ralviza.servlet.Session;

public class PagePdfRenderer extends PageRenderer {

    /**
     * Set by the constructor and replaceable through setDocument; convert() on it gives the iText
     * Document.
     */
    private PagePdfDocument document;

    /**
     * Both header and footer are null until set, meaning no header or footer page.
     */
    private Page headerPage = null;

    private Page footerPage = null;

    /**
     * New pages are allowed by default, while forcing new pages and splitting into several files
     * are both off.
     */
    private boolean allowNewPage = true;

    private boolean forceNewPage = false;

    private boolean splitFiles = false;

    public PagePdfRenderer(int x, int y, int width, int height, Rectangle drawingBounds, PagePdfDocument document) {
        // The transformation type is always FO_BLOCK for this renderer, whatever the caller
        // passes.
        super(Session.TransformationType.FO_BLOCK, x, y, width, height, drawingBounds);
        this.document = document;
    }

    public boolean isAllowNewPage() {
        return allowNewPage;
    }

    public void setAllowNewPage(boolean allowNewPage) {
        this.allowNewPage = allowNewPage;
    }

    public boolean isSplitFiles() {
        return splitFiles;
    }

    public void setSplitFiles(boolean splitFiles) {
        this.splitFiles = splitFiles;
    }

    public boolean isForceNewPage() {
        return forceNewPage;
    }

    public void setForceNewPage(boolean forceNewPage) {
        this.forceNewPage = forceNewPage;
    }

    public PagePdfDocument getDocument() {
        return document;
    }

    public void setDocument(PagePdfDocument document) {
        this.document = document;
    }

    public Page getFooterPage() {
        return footerPage;
    }

    public void setFooterPage(Page footerPage) {
        this.footerPage = footerPage;
    }

    public Page getHeaderPage() {
        return headerPage;
    }

    public void setHeaderPage(Page headerPage) {
        this.headerPage = headerPage;
    }

}
