/*
 * Abstract step that produces a Page's XSLT result and holds the Session a subclass reads while
 * building it.
 */
package ralviza.page.xslt;

import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.servlet.Session;

public abstract class PageXsltResultBuilder {
	
	/**
	 * The constructor sets this and setSession can replace it, so one builder can serve another
	 * session.
	 */
	protected Session session;
	
	public PageXsltResultBuilder(Session session) throws PageCreationException {
		this.session = session;
	}
 
 	public abstract void buildXsltResult(Page page) throws PageCreationException;

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

}
