package ralviza.action.level1;

import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;

/**
 * Action pour stocker la nouvelle position d'une tuile.
 */
public class Level1StoreAction  extends AjaxAction {
	/**
	 * Constructeur standard.
	 * @param actionBuilder constructeur d'action
	 */
	public Level1StoreAction(ActionBuilder actionBuilder) {
		super(actionBuilder);
	}

	/**
	 * Stockage de la nouvelle position d'une tuile.
	 * 
	 * @param request requête HTTP
	 * @param out flux de sortie Ajax
	 * @throws ActionException si un problème survient lors de la modification de la tuile
	 * @throws ServletException si un problème de servlet HTTP survient
	 * @throws IOException si un problème d'entrées/sorties survient
	 */
	public void processPerformed(HttpServletRequest request, OutputStreamWriter out) 
		throws ActionException, ServletException, IOException {
		String path = request.getParameter("_path");
		// Coordinates are passed on as raw strings, unparsed and unchecked.
		String x    = request.getParameter("_x");
		String y    = request.getParameter("_y");

		Level1StoreDelegate level1Delegate = new Level1StoreDelegate(session);
		// Nothing is written to the response, which matches the empty prefix.
		level1Delegate.store(session, path, x, y);
	}
	
	/**
	 * Préfixe de la réponse AJAX.
	 * @return le préfixe pour une réponse AJAX finale
	 */
	public String getAjaxResponsePrefix() {
	    // An empty prefix is used because the action sends no content.
	    return "";
	}
}
