/*
 * Replaces the inherited PDF mapping lookup for level1 pages with one that ignores the request and
 * returns a new, empty, modifiable list on each call, so no mappings are applied.
 */
package ralviza.action.level1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import ralviza.app.ApplicationException;
import ralviza.mapping.PdfMapping;
import ralviza.mapping.PdfMappingDelegate;
import ralviza.page.PageCreationException;

/* ----------------------------------------------------------------------- */
/*	Cette classe est le délégué associé à l'action liée au mapping PDF.   */
/* ----------------------------------------------------------------------- */
public class Level1PdfMappingDelegate extends PdfMappingDelegate {
	
	/**
	 * Declared to throw the base class's exceptions, but this body never throws them.
	 */
	@Override
	public Collection<PdfMapping> getMappings(HttpServletRequest request) throws ApplicationException, PageCreationException {
		List<PdfMapping> mappings = new ArrayList<PdfMapping>();
		return mappings;
	}
	
}
