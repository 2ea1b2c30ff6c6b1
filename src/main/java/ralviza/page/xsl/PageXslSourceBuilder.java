/*
 * Abstract hook that subclasses implement to build a Page's XSL source.
 */
package ralviza.page.xsl;

import ralviza.page.Page;
import ralviza.page.PageCreationException;

public abstract class PageXslSourceBuilder {
 
 	public abstract void buildXslSource(Page page) throws PageCreationException;

}
