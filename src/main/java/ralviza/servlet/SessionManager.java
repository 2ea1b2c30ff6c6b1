package ralviza.servlet;

import java.util.HashMap;
import java.util.Map;

/**
 * La classe SessionManager gere l'ensemble des sessions associees aux clients du serveur de servlets. 
 * Une entree consiste en une adresse IP associee au login. 
 */

public class SessionManager {

	public static final String SESSION_MANAGER_JNDI_NAME = "SessionManager";

	// Sessions indexees par "adresse client:login"
	private Map<String, Session> sessions = new HashMap<String, Session>(); 

	public SessionManager() {
		super();
	}

	public Session find(String login, String clientAddr) throws SessionNotFoundException {
		 Session session =  sessions.get(clientAddr+":"+login);
		 if(session == null) throw new SessionNotFoundException();
		 return session;
	}
	
	public void join(String login, Session session) {
		sessions.put(session.getClientAddr()+":"+login,session);
	}
	
	public void unjoin(String login, Session session) {
		sessions.remove(session.getClientAddr()+":"+login);
	}
	
	public void unjoin(String login, String clientAddr) {
		sessions.remove(clientAddr+":"+login);
	}
}
