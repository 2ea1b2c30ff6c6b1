package ralviza.action.level1;

import java.io.File;

import ralviza.app.ApplicationException;
import ralviza.app.ApplicationProperties;
import ralviza.servlet.Session;

/**
 * Classe d'utilitaires pour récupérer les fichiers pour niveau 1.
 */
public class Level1Util {
	/**
	 * Recherche du fichier XML du tableau de bord.
	 * 
	 * @param session      session en cours
	 * @return fichier XML
	 * @throws ApplicationException si la recherche est interrompue en raison d'un problème
	 */
	public static File findXmlFile(Session session) throws ApplicationException {
		String					login		= session.getLogin();
		ApplicationProperties 	properties	= session.getProperties();
		File 					file		= null;

		// An empty login selects the file shared by all users. A null login takes the per-user
		// branch. The result may be null, and callers check for it.
		if ("".equals(login)) {
			file  = properties.getAllUsersLevel1File();
		} else {
			file  = properties.getUserLevel1File(login);
		}

		return file;
	}
}
