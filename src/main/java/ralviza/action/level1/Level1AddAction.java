package ralviza.action.level1;

import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;

/* ----------------------------------------------------------------------- */
/* --- LEVEL1 - ADD ----------------------------------------------------- */
/* ----------------------------------------------------------------------- */
public class Level1AddAction extends AjaxAction {
	
	/**
	 * Constructeur.
	 * @param actionBuilder
	 * Constructeur des actions. Peut être utile pour enchainer vers une autre action.
	 */
	public Level1AddAction(ActionBuilder actionBuilder) { super(actionBuilder); }

	/**
	 * Traitement par défaut = appel d'un traitement Ajax.
	 * @param request
	 * Requête pour lire les paramètres.
	 * @throws ActionException 
	 */
	@Override
	public void processPerformed(HttpServletRequest request, OutputStreamWriter out) throws ActionException, ServletException, IOException {
		
		/* -- Récupération du délégué et du chemin du superviseur à ajouter -- */
		
		String path = request.getParameter("_path");
		Level1AddDelegate level1Delegate = new Level1AddDelegate(session);
		
		/* -- Ajout du superviseur dans le fichier level1.xml -- */
		
		level1Delegate.add(session, path);
		
		/* -- Appel du traitement pour rafraîchir l'affichage du level1 -- */
		
		AjaxAction level1RefreshAction = (AjaxAction)actionBuilder.dispatch(session, "Level1-refresh");
		level1RefreshAction.processPerformed(request, out);
	}
	
	/**
	 * Préfixe de la réponse Ajax.
	 * @return
	 */
	@Override
	public String getAjaxResponsePrefix() {
		return "[BODY::]";
	}
}
