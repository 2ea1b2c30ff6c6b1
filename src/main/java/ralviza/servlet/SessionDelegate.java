/*
 * Binds an HTTP request to a Session. It finds or creates a shared SessionManager in JNDI and
 * looks up the user's Session by login and client address. On a miss, it builds a new Session,
 * loads its preferences and module list, and registers it. The resolved Session is stored in the
 * HttpSession under the attribute "session", and every clear and apply method reads it back from
 * there, so initializeSession must have run for that HTTP session first. The apply methods copy
 * request parameters into the session's maps, sorted by name prefix.
 */
package ralviza.servlet;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationException;
import ralviza.app.ApplicationProperties;
import ralviza.module.ModuleListDelegate;
import ralviza.restriction.parameter.RestrictionDelegate;

public class SessionDelegate {
	
	private static final Logger logger = LogManager.getLogger();

	public SessionDelegate() {
		super();
	}

	/**
	 * If the object bound under SESSION_MANAGER_JNDI_NAME has another type, or nothing is bound, a
	 * fresh empty SessionManager is rebound in its place, so sessions held by a replaced object
	 * are no longer found. A NamingException from rebind itself propagates.
	 */
	public SessionManager getSessionManager() throws NamingException {
		SessionManager sessionManager = null;
		Context ctx = null;
		try {
			ctx = new InitialContext();
			sessionManager = (SessionManager) ctx.lookup(SessionManager.SESSION_MANAGER_JNDI_NAME);
			logger.trace("Recuperation du session manager !");
		}
		// Cas ou l'objet enregistre dans l'annuaire n'est pas du bon type
		catch (ClassCastException ex) {
			logger.info("Session manager non valide !");
			ctx.rebind(SessionManager.SESSION_MANAGER_JNDI_NAME, sessionManager = new SessionManager());
			logger.info("Surdefinition du session manager !");
		}
		// Cas ou l'objet n'a pas encore ete enregistre dans l'annuaire
		catch (NamingException ex) {
			ctx.rebind(SessionManager.SESSION_MANAGER_JNDI_NAME, sessionManager = new SessionManager());
			logger.trace("Creation du session manager !");
		}
		return sessionManager;
	}
	
	public boolean isSessionInitialized(HttpSession httpSession) {
		// Reports true only once initializeSession has stored a Session under "session"; any other
		// value type there throws ClassCastException.
		Session session = (Session) httpSession.getAttribute("session");		
		return (session != null);
	}
	
	public Session initializeSession(HttpServletRequest request) throws SessionException {
		Session session = null;
		// 0 - recuperation du contexte / gestionnaire de sessions
		try {
			SessionManager sessionManager = getSessionManager();
			// 1 - Recuperation du login
			String login = request.getParameter("_login");
			// An empty _login is treated like a missing one; both end in the SessionException
			// below.
			login = ((login != null && login.length() > 0) ? login : null);
			
			// Recuperation de la langue utilisateur
			String i18n = request.getParameter("_i18n");
			// A missing or empty _i18n becomes the empty string, which then also overwrites the
			// language of a session found below.
			i18n = ((i18n != null && i18n.length() > 0) ? i18n : "");

			if (login == null) {
				// Pb recuperation du login utilisateur
				throw new SessionException("Erreur : impossible de recup\u00e9rer le login utilisateur");
			} else {
				// 2 - Recherche de la session associee au login
				try {
					// Sessions are keyed by client address and login, so the same login from
					// another address gets its own Session.
					session = sessionManager.find(login, request.getRemoteAddr());
					// Mise à jour avec la langue de la session...
					session.setLanguage(i18n);
				} catch (SessionNotFoundException ex) {
					// 3 - Sinon, creation d'une nouvelle session
					SessionFactory sessionFactory = new SessionFactory();
					// Steps 3 to 6 run only on a miss. The language is set before preferences and
					// the module list are built, so those steps can read it from the session. The
					// session is joined only after both succeed, so a failure leaves nothing
					// registered.
					session = sessionFactory.createSession(request);

					// Mise à jour avec la langue de la session...
					session.setLanguage(i18n);

					// 4 - Initialisation des preferences utilisateur
					try {
						initializePreferences(session);
					} catch (ApplicationException ex1) {
						throw new SessionException("Erreur : initialisation des preferences utilisateur impossible.", ex1);
					}

					// 5 - Initialisation des modules
					try {
						initializeModuleList(session);
					} catch (ApplicationException ex1) {
						throw new SessionException("Erreur : initialisation de la liste des modules impossible.", ex1);
					}
					
					// 6 - Enregistrement de la session nouvellement creee
					sessionManager.join(login, session);
				}
				// 7 - Recuperation de la session HTTP
				HttpSession httpSession = request.getSession();

				// 8 - Enregistrement de la session associee au user
				httpSession.setAttribute("session", session);
			}
		} catch (NamingException ex) {
			// Only JNDI failures are wrapped here; SessionExceptions thrown above pass through
			// unchanged.
			throw new SessionException("Erreur : cr\u00e9ation du SessionManager impossible.", ex);
		}
		return session;
	}

	public void resetSession(HttpServletRequest request) throws SessionException {
		try {
			// Recuperation du gestionnaire de sessions
			SessionManager sessionManager = getSessionManager();
			// Recherche de la session associee au login
			String login = request.getParameter("_login");
			login = ((login != null && login.length() > 0) ? login : null);
			
			if (login == null) {
				// Pb recuperation du login utilisateur
				throw new SessionException("Erreur : impossible de recup\u00e9rer le login utilisateur");
			}
			// Removes only the registry entry for this login and the request's remote address; the
			// Session stored in the HttpSession attribute stays in place.
			sessionManager.unjoin(login, request.getRemoteAddr());
			LogManager.getLogger().info("Suppression de la session !");

		} catch (NamingException ex) {
			throw new SessionException("Erreur : cr\u00e9ation du SessionManager impossible.", ex);
		}
	}

	/**
	 * Loads the all-users preferences file first and the user's own file second, passing the
	 * session's own preference, parameter and variable maps to both calls, not copies.
	 */
	public void initializePreferences(Session session) throws ApplicationException {
		String sessionLogin = session.getLogin();
		Map<Session.InternalPreference, String> internals = session.getInternalPreference();
		Map<String, String> parameters = session.getParameters();
		Map<String, String> variables = session.getVariables();
		ApplicationProperties properties = session.getProperties();
		ApplicationDelegate delegate = new ApplicationDelegate(properties);

		// Preferences generales de l'application
		delegate.loadUserPreferences(
				properties.getAllUsersPreferencesFile(),
				internals, parameters, variables);

		// Preferences specifiques a l'utilisateur
		if (!"".equalsIgnoreCase(sessionLogin)) {
			// The user file is skipped only for an empty login; initializeSession never gets here
			// with one, since it rejects a missing or empty _login.
			delegate.loadUserPreferences(properties.getUserPreferencesFile(sessionLogin),
					internals, parameters, variables);
		}
	}

	public void initializeModuleList(Session session) throws ApplicationException {
		// Properties de l'application
		ApplicationProperties properties = session.getProperties();
		Properties userLanguage = properties.findUserLanguage(session);

		// Construction de la liste des modules avec la langue utilisateur
		ModuleListDelegate menu = new ModuleListDelegate(session);
		// Builds into the document created by the Session constructor, using the language
		// properties found for this session.
		menu.build(session.getModuleList(), 3, userLanguage);
	}

	public void clearParameters(HttpServletRequest request) {
		HttpSession httpSession = request.getSession();
		Session session= (Session)httpSession.getAttribute("session");
		// Like the other clear and apply methods, this needs a Session already stored in the
		// HttpSession; otherwise session is null and the call throws NullPointerException.
		session.clearParameters();
	}

	/**
	 * Copies each request parameter whose name does not start with an underscore into the session
	 * parameters, keeping existing entries the request lacks. A value of exactly % is swapped for
	 * the restriction value of that name when one exists: with site mapped to A, site=% is stored
	 * as A; without a restriction entry it stays %. Always returns true.
	 */
	public boolean applyParameters(HttpServletRequest request) {
		HttpSession httpSession = request.getSession();
		Session session= (Session)httpSession.getAttribute("session");
		RestrictionDelegate	restrictionDelegate = new RestrictionDelegate(session);
		Map<String,String> restrictions = restrictionDelegate.getRestrictions();
		Enumeration<String> paramNames = request.getParameterNames();
		while(paramNames.hasMoreElements()) {
			String key = paramNames.nextElement();
			if(!key.startsWith("_")) {
				String value = request.getParameter(key);
				if("%".equals(value) && restrictions.containsKey(key)) {
					value = restrictions.get(key);
				}
				session.putParameter(key, value);
			}					
		}
		return true;
	}

	public void clearVariables(HttpServletRequest request) {
		HttpSession httpSession = request.getSession();
		Session session= (Session)httpSession.getAttribute("session");
		session.clearVariables();
	}
		
	public boolean applyVariables(HttpServletRequest request) {
		HttpSession httpSession = request.getSession();
		Session session= (Session)httpSession.getAttribute("session");
		Enumeration<String> paramNames = request.getParameterNames();
		while(paramNames.hasMoreElements()) {
			String key = paramNames.nextElement();
			// The prefix is stripped before storing, so _$var:color=red becomes variable color
			// with value red; names without this prefix are ignored.
			if(key.startsWith("_$var:")) {
				String value = request.getParameter(key);
				session.putVariable(key.substring("_$var:".length()), value);
			}					
		}
		return true;
	}

	public void clearMemories(HttpServletRequest request) {
		HttpSession httpSession = request.getSession();
		Session session= (Session)httpSession.getAttribute("session");
		session.clearMemories();
	}
		
	public boolean applyMemories(HttpServletRequest request) {
		HttpSession httpSession = request.getSession();
		Session session= (Session)httpSession.getAttribute("session");
		
		Enumeration<String> paramNames = request.getParameterNames();
		while(paramNames.hasMoreElements()) {
			String key = paramNames.nextElement();
			// Same scheme as applyVariables with the _$mem: prefix: _$mem:page=2 becomes memory
			// page with value 2.
			if(key.startsWith("_$mem:")) {
				String value = request.getParameter(key);
				session.putMemory(key.substring("_$mem:".length()), value);
			}					
		}
		return true;
	}

	/**
	 * _action, _path, _client-type and _clean are stored even when absent, as null, replacing the
	 * previous request's values. Width and height default to "0" and _mapping-id to "default".
	 * _restricted is written only when present, so its last value carries over to later requests
	 * that omit it.
	 */
	public boolean applyInternalParameters(HttpServletRequest request) {
		HttpSession httpSession = request.getSession();
		Session session= (Session)httpSession.getAttribute("session");
		String key = request.getParameter("_action");
		session.putInternalParameter("_action", key);
		String path = request.getParameter("_path");
		session.putInternalParameter("_path", path);
		String clientType = request.getParameter("_client-type");
		session.putInternalParameter("_client-type", clientType);
		session.putInternalParameter("_clean", request.getParameter("_clean"));
		String clientWidth = request.getParameter("_clientWidth");
		if(clientWidth!=null)
			session.putInternalParameter("_clientWidth", clientWidth);
		else
			session.putInternalParameter("_clientWidth", "0");
		String clientHeight = request.getParameter("_clientHeight");
		if(clientHeight!=null)
			session.putInternalParameter("_clientHeight", clientHeight);
		else
			session.putInternalParameter("_clientHeight", "0");
		String mappingID = request.getParameter("_mapping-id");
		if(mappingID!=null)
			session.putInternalParameter("_mapping-id", mappingID);
		else
			session.putInternalParameter("_mapping-id", "default");
		String restricted = request.getParameter("_restricted");
		if(restricted!=null)
			session.putInternalParameter("_restricted", restricted);
		return true;
	}

	public void applyInternalPreferences(HttpServletRequest request) {
		HttpSession httpSession = request.getSession();
		Session session= (Session)httpSession.getAttribute("session");
		// Sets only the five timeout and refresh entries; the three visibility preferences keep
		// their values. A parameter missing from the request stores null, replacing the default
		// from resetInternalPreference.
		session.setInternalPreference(Session.InternalPreference.NAVIGATION_TIMEOUT, request.getParameter("_NAVIGATION_TIMEOUT"));
		session.setInternalPreference(Session.InternalPreference.LEVEL1_MENU_TIMEOUT, request.getParameter("_LEVEL1_MENU_TIMEOUT"));
		session.setInternalPreference(Session.InternalPreference.LEVEL1_REFRESH_PERIOD, request.getParameter("_LEVEL1_REFRESH_PERIOD"));
		session.setInternalPreference(Session.InternalPreference.LEVEL2_REFRESH_PERIOD, request.getParameter("_LEVEL2_REFRESH_PERIOD"));
		session.setInternalPreference(Session.InternalPreference.LEVEL3_REFRESH_PERIOD, request.getParameter("_LEVEL3_REFRESH_PERIOD"));
	}
}
