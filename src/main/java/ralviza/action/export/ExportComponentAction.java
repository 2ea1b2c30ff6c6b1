package ralviza.action.export;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;

/* ----------------------------------------------------------------------- */
/* --- EXPORT_COMPONENT -------------------------------------------------- */
/* ----------------------------------------------------------------------- */
public class ExportComponentAction extends AjaxAction {
	
	/**
	 * Constructeur.
	 * @param actionBuilder
	 * Constructeur des actions. Peut être utile pour enchainer vers une autre action.
	 */
	public ExportComponentAction(ActionBuilder actionBuilder) { super(actionBuilder); }

	/**
	 * Traitement par défaut = appel d'un traitement Ajax.
	 * @param request
	 * Requête pour lire les paramètres.
	 * @throws ActionException 
	 */
	@Override
	public void processPerformed(HttpServletRequest request, OutputStreamWriter out) throws ActionException, ServletException, IOException {
		
		/* -- Récupération de la session -- */
		session.getLogin();

		/* -- Message de confirmation dans la langue de la session -- */
		
		String languageCode = super.session.getLanguage();
		ResourceBundle r_bundle = ResourceBundle.getBundle("quartisweb/resources/private_language", new Locale(languageCode));
		
		String mess = r_bundle.getString("supervisor.preference.action.apply");
		if (mess == null || mess.isEmpty()) {
			mess = "Applied preferences !";
		}
		
		actionMessage(out, mess, "green");
	}
	
	/**
	 * Préfixe de la réponse Ajax.
	 * @return
	 */
	@Override
	public String getAjaxResponsePrefix() {
		return "[PREFERENCE_COMPONENT::]";
	}
}
