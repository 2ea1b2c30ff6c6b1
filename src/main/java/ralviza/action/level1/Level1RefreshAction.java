package ralviza.action.level1;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;
import ralviza.page.Page;
import ralviza.page.PageDescription;
import ralviza.page.PageRenderer;
import ralviza.servlet.Session;
import ralviza.util.Timer;

/**
 * Action pour rafraîchir les pages du niveau 1.
 * Les HTML générés remplacent le contenu de la fenêtre intérieure. 
 * Les pages sont positionnées suivant la grille du Niveau 1.
 */
public class Level1RefreshAction extends AjaxAction {
	/**
	 * Constructeur standard.
	 * @param actionBuilder constructeur d'action
	 */
	public Level1RefreshAction(ActionBuilder actionBuilder) {
		super(actionBuilder);
	}
	
	/**
	 * Rafraîchissement des pages du niveau 1.
	 * 
	 * @param request requête HTTP
	 * @param out flux de sortie Ajax
	 * @throws ActionException si un problème survient lors de la fabrication des pages
	 * @throws ServletException si un problème de servlet HTTP survient
	 * @throws IOException si un problème d'entrées/sorties survient
	 */
	public void processPerformed(HttpServletRequest request, OutputStreamWriter out) 
		throws ActionException, ServletException, IOException {
		Level1Delegate level1Delegate = new Level1Delegate(session);
		// Sizes default to 100 when the session holds none. A non-numeric value throws
		// NumberFormatException.
		int clientWidth  = Integer.parseInt(session.getInternalParameter("_clientWidth",  "100"));
		int clientHeight = Integer.parseInt(session.getInternalParameter("_clientHeight", "100"));
		Rectangle bounds = new Rectangle(0, 0, clientWidth, clientHeight);

		try {
			Iterator<Page> iterator = level1Delegate.createLevel1Pages(bounds, Session.TransformationType.DIV).iterator();
			while (iterator.hasNext()) {
				Page page = iterator.next();
				PageDescription pageDescription = page.getPageDescription();
				PageRenderer pageRenderer = page.getPageRenderer();

				// Each page is written as "DIV_HEADER=path;x;y;width;height;DIV_INNERHTML="
				// followed by its HTML. For example:
				// "DIV_HEADER=a.xml;0;0;300;200;DIV_INNERHTML=<div>…". The next page begins
				// straight after with its own DIV_HEADER.
				out.write("DIV_HEADER=");
				out.write(pageDescription.getPath() + ";");
				out.write(pageRenderer.getX() + ";");
				out.write(pageRenderer.getY() + ";");
				out.write(pageRenderer.getWidth() + ";");
				out.write(pageRenderer.getHeight() + ";");

				out.write("DIV_INNERHTML=");
				Source source = new DOMSource(page.getXsltResult());
				// The serialized page goes directly into the AJAX stream, right after its header.
				Result result = new StreamResult(out);

				long nanoThen = System.nanoTime();
				// A new identity transformer is made for each page and only serializes the XSLT
				// result DOM.
				Transformer xformer = TransformerFactory.newInstance().newTransformer();
				xformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				xformer.transform(source, result);
				Timer.printEllapsedNanoTime(nanoThen, "- Writing to HTTP response");
			}

			// Pages already written are flushed before delegate errors are checked. The client
			// therefore gets them even when an error is then raised.
			out.flush();
		} catch (TransformerException ex) {
			throw new ActionException("Erreur : transformation XML du superviseur impossible.", ex, ActionException.ActionExceptionType.ERROR);
		}

		// Only the first collected exception is reported. The others are dropped.
		if (level1Delegate.hasExceptions()) {
			Exception ex = level1Delegate.getExceptions()[0];
			throw new ActionException(ex.getMessage(), ex, ActionException.ActionExceptionType.ERROR);
		}
	}
	
	/**
	 * Préfixe de la réponse AJAX.
	 * @return le préfixe pour une réponse AJAX finale
	 */
	public String getAjaxResponsePrefix() {
	    return "[BODY::]";
	}
}
