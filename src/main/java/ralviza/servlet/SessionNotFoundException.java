package ralviza.servlet;

/**
 * La classe SessionNotFoundException est associee a toutes exceptions liees a la recherche d'une session.
 */
class SessionNotFoundException extends Exception {
	
	public SessionNotFoundException() {
		super();
	}
}
