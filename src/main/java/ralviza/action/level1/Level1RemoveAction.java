package ralviza.action.level1;

import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;

/**
 * Action pour effacer une tuile.
 */
public class Level1RemoveAction extends AjaxAction {
	/**
	 * Constructeur standard.
	 * @param actionBuilder constructeur d'action
	 */
	public Level1RemoveAction(ActionBuilder actionBuilder) {
		super(actionBuilder);
	}
	
	/**
	 * Effacement de la tuile.
	 * 
	 * @param request requête HTTP
	 * @param out flux de sortie Ajax
	 * @throws ActionException si un problème survient lors de la suppression de la tuile
	 * @throws ServletException si un problème de servlet HTTP survient
	 * @throws IOException si un problème d'entrées/sorties survient
	 */
	public void processPerformed(HttpServletRequest request, OutputStreamWriter out) 
		throws ActionException, ServletException, IOException {
		// The tile is identified by its "path" attribute in the dashboard file.
		String	path = request.getParameter("_path");

		Level1RemoveDelegate level1Delegate = new Level1RemoveDelegate(session);
		// Nothing is written to the response, which matches the empty prefix.
		level1Delegate.remove(session, path);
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
