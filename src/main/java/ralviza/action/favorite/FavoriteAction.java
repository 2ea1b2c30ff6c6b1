/*
 * Handles a request to add or remove the current page as a favourite. It reads the page path and a
 * remove flag from the request, looks up the module that owns that path in the session's module
 * list, and forwards the request on the server to a save or delete URL. That URL carries the
 * login, type, path, page label and module id as encoded parameters. The inherited page
 * description must be set before the call, or the action fails.
 */
package ralviza.action.favorite;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.JspAction;

/* ----------------------------------------------------------------------- */
/* --- MAIN ------------------------------------------------------------- */
/* ----------------------------------------------------------------------- */
public class FavoriteAction extends JspAction {
	
	/**
	 * Constructeur.
	 * @param actionBuilder
	 * Constructeur des actions. Peut être utile pour enchainer vers une autre action.
	 */
	public FavoriteAction(ActionBuilder actionBuilder) { super(actionBuilder); }
	
	/**
	 * Traitement par défaut = ajout ou suppression d'un favori.
	 * @param request
	 * Requête pour lire les paramètres.
	 * @throws ActionException 
	 */
	@Override
	public void processPerformed(HttpServletRequest request, HttpServletResponse response) throws ActionException, ServletException, IOException {
		
        // Both parameters may be absent; only whether _remove is present matters below, so even an
        // empty value selects deletion.
        String pathPage = request.getParameter("_path");
        String removeForm = request.getParameter("_remove");

        if (pageDescription == null) {
			throw new ActionException("Erreur : propri\u00e9t\u00e9s de la page nulle.", ActionException.ActionExceptionType.ERROR);
		}
        // Stays empty when the XPath evaluation fails, so the forward still happens, with an empty
        // module id.
        String idModule = "";
        try {
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xpath = xPathFactory.newXPath();
            // Le chemin est passé en variable XPath et non concaténé dans l'expression
            xpath.setXPathVariableResolver(name -> pathPage);
            Element moduleElement = (Element) xpath.evaluate("//page[@path=$path]", session.getModuleList(), XPathConstants.NODE);
            // A page that no module lists has no module id.
            idModule = moduleElement != null ? moduleElement.getAttribute("module") : "";
        } catch (XPathExpressionException ex) {
        }

		StringBuilder linkFavori = new StringBuilder( (removeForm != null ? "xxx.cas?action=delete_favoris" : "xxx.cas?action=save_favoris") );
		
		// Each value goes through encodeParameter, so a login such as "a b" becomes "a+b", and a
		// missing path is sent as the text "null" rather than left out.
		linkFavori.append("&userID=").append(encodeParameter(session.getLogin()));
		linkFavori.append("&type=").append("superviseur");
		linkFavori.append("&pageName=").append(encodeParameter(pathPage));
		linkFavori.append("&pageLabel=").append(encodeParameter(pageDescription.getLabel()));
		linkFavori.append("&pageModuleId=").append(encodeParameter(idModule));
		
		// The request is forwarded inside the server, not redirected, so the target receives the
		// same request and response objects.
		RequestDispatcher dispatch = request.getRequestDispatcher(response.encodeRedirectURL(linkFavori.toString()));
		dispatch.forward(request, response);		
	}

	/**
	 * String.valueOf turns null into the four letters "null" before the value is URL-encoded as
	 * UTF-8.
	 */
	private static String encodeParameter(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
