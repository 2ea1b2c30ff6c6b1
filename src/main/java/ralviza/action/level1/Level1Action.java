package ralviza.action.level1;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.JspAction;
import ralviza.app.ApplicationException;
import ralviza.servlet.SessionDelegate;

/* ----------------------------------------------------------------------- */
/* --- LEVEL1 ----------------------------------------------------------- */
/* ----------------------------------------------------------------------- */
public class Level1Action extends JspAction {
	
	/**
	 * Constructeur.
	 * @param actionBuilder
	 * Constructeur des actions. Peut être utile pour enchainer vers une autre action.
	 */
	public Level1Action(ActionBuilder actionBuilder) { 
		super(actionBuilder);
		/* - Préférences et mapping PDF spécifiques au Level1 - */ 
		preferenceDelegate  = new Level1PreferenceDelegate();
		pdfMappingDelegate = new Level1PdfMappingDelegate();
	}

	/**
	 * Traitement par défaut = affichage de la vue level1.
	 * @param request
	 * Requête pour lire les paramètres.
	 * @throws ActionException 
	 */
	@Override
	public void processPerformed(HttpServletRequest request, HttpServletResponse response) throws ActionException, ServletException, IOException {
		try {
			SessionDelegate delegate = new SessionDelegate();
			delegate.initializePreferences(session);
		} 
		catch (ApplicationException ex) {
			throw new ActionException("Erreur : r\u00e9cup\u00e9ration des pr\u00e9f\u00e9rences impossible.", ex, ActionException.ActionExceptionType.ERROR);
		}
		/* -- Redirection vers la vue -- */
		RequestDispatcher dispatch = request.getRequestDispatcher("/sup/level1.jsp");
		dispatch.forward(request, response);		
	}
}
