package ralviza.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationException;
import ralviza.app.ApplicationProperties;

public class SessionFactory {
	
	public SessionFactory() {
		super();
	}

	public Session createSession(HttpServletRequest request) throws SessionException {
		
		// Récupération du contexte HTTP
		HttpSession httpSession = request.getSession();
		
		// Initialisation des propriétés du module SPV
		ApplicationProperties properties = ApplicationProperties.getInstance(httpSession.getServletContext().getRealPath("."));
		
		// Ajout des propriétés spécifiques fournies par la requête HTTP
		properties.set("hostname", String.valueOf(request.getServerName()));
		properties.set("http.port", String.valueOf(request.getLocalPort()));
		
		ApplicationDelegate applicationDelegate = new ApplicationDelegate(properties);
		
		// Récupération du login
		String login = request.getParameter("_login");
		login = (((login!=null)&&(login.length()>0))?login:null);
		
		if(login==null)
			throw new SessionException("Erreur : impossible de recupérer le login utilisateur");
		else {
			// Création du répertoire de l'utilisateur
			try {
				applicationDelegate.createUserDir(login);
			} catch (ApplicationException ex) {
				throw new SessionException("Erreur : impossible de recupérer les parametres de l'utilisateur '"+login+"'", ex);
			}

			// Récupération de la langue utilisateur
			String i18n = request.getParameter("_i18n");
			if(i18n==null) i18n = "";
			
			// Création de la session que nous allons associer à l'utilisateur
			Session session = new Session(login,request.getRemoteAddr(),i18n,properties);
		
			return(session);
		}
	}
}
