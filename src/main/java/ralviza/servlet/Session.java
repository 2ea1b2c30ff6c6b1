/*
 * Holds the per-user state of one logged-in client. This state is four string maps (external
 * parameters, variables, memories, internal parameters), a map of display preferences keyed by
 * InternalPreference, the login, client address and language, the application properties and a DOM
 * document for the module list. The constructor fills the preferences with defaults and creates
 * the DOM document, so every map and the document exist before any accessor runs. The map and
 * document getters return the live objects, so callers such as SessionDelegate write straight into
 * them. The map setters swap in the caller's own map instead.
 */
package ralviza.servlet;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

import ralviza.app.ApplicationProperties;

public class Session {

	/**
	 * Kept after construction; replacing it through the setter does not rebuild documentBuilder or
	 * the module list.
	 */
	private DocumentBuilderFactory documentBuilderFactory;
	/**
	 * Created once in the constructor from documentBuilderFactory; replacing it later leaves the
	 * existing moduleList untouched.
	 */
	private DocumentBuilder documentBuilder;

	// Properties du module SPV (fichiers de conf, répertoires, ...)
	private ApplicationProperties properties;

	// Login de la session
	private String login;
	/**
	 * SessionManager builds its registry key as clientAddr, a colon and the login, so changing
	 * this after the session was joined does not move its registry entry.
	 */
	private String clientAddr;

	// Langue de la session
	private String language;

	// Paramètres externes de la session
	private Map<String, String> parameters;

	// Variables de la session
	private Map<String, String> variables;

	// Mémoires de la session (paramètres préfixés par _$mem:)
	private Map<String, String> memories;

	// Internal preferences (exemples : TOOLBAR_VISIBLE, NAVIGATION_VISIBLE, NAVIGATION_TIMEOUT)
	private Map<InternalPreference, String> internalPreference;
	
	// Internal common parameters (exemples : _action, _path, _client-type, _mapping-id)
	private Map<String, String> internalParameters;

	// Liste des modules (noms, path, menu, ...)
	private Document moduleList;

	// Preferences internes
	public static enum InternalPreference {
		TOOLBAR_VISIBLE, 		 
		NAVIGATION_VISIBLE, 	 
		NAVIGATION_TIMEOUT, 	 
		LEVEL1_MENU_VISIBLE, 	 
		LEVEL1_MENU_TIMEOUT, 	 
		LEVEL1_REFRESH_PERIOD,	 
		LEVEL2_REFRESH_PERIOD,	 
		LEVEL3_REFRESH_PERIOD	 
	};
		
	public static enum TransformationType {
		DIV,
		FO_BLOCK
	};

	/**
	 * Throws SessionException when the JAXP factory cannot supply a DocumentBuilder, so no session
	 * without a module list document is returned.
	 */
	public Session(String login, String clientAddr, String language, ApplicationProperties properties)
			       throws SessionException {
		super();
		this.login = login;
		this.clientAddr = clientAddr;
		this.language = language;
		this.properties = properties;

		// Initialize session data structures
		parameters = new HashMap<String, String>();
		variables = new HashMap<String, String>();
		memories = new HashMap<String, String>();
		internalParameters = new HashMap<String, String>();
		// All maps must exist before resetInternalPreference below, which writes into
		// internalPreference and would otherwise fail with a NullPointerException.
		internalPreference = new HashMap<InternalPreference, String>();

		// Initialize default preferences
		resetInternalPreference();

		// Create a DocumentBuilder in order to build a session specific DOM document.
		documentBuilderFactory = DocumentBuilderFactory.newInstance();				
		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			moduleList = documentBuilder.newDocument();
			// The module list starts as an empty document holding a single root element named
			// document; SessionDelegate.initializeModuleList later passes this same document
			// object to ModuleListDelegate.build.
			moduleList.appendChild(moduleList.createElement("document"));
		} catch (ParserConfigurationException ex) {
			// The ParserConfigurationException is kept as the cause.
			throw new SessionException("Erreur : impossible de créer le 'DocumentBuilder' !", ex);
		}
	}

	// Accessor to the session's parameters
	public String getParameter(String name) {
		return parameters.get(name);
	}
	/**
	 * Returns dft both when the name is absent and when it is mapped to null, for example after
	 * putParameter(name, null).
	 */
	public String getParameter(String name, String dft) {
		String value= parameters.get(name);
		return ((value==null)?dft:value);
	}
	public void putParameter(String name, String value) {
		parameters.put(name, value);
	}
	public void removeParameter(String name) {
		parameters.remove(name);
	}
	public void clearParameters() {
		parameters.clear();
	}

	// Accessor to the session variables
	public String getVariable(String name) {
		return variables.get(name);
	}
	/**
	 * Same fallback rule as getParameter(name, dft).
	 */
	public String getVariable(String name, String dft) {
		String value = variables.get(name);
		return ((value==null)?dft:value);
	}
	public void putVariable(String name, String value) {
		variables.put(name, value);
	}
	public void removeVariable(String name) {
		variables.remove(name);
	}
	public void clearVariables() {
		variables.clear();
	}

	// Accessor to the session memories
	public String getMemory(String name) {
		return memories.get(name);
	}
	public String getMemory(String name, String dft) {
		String value = memories.get(name);
		return ((value==null)?dft:value);
	}

	public void putMemory(String name, String value) {
		memories.put(name, value);
	}
	public void removeMemory(String name) {
		memories.remove(name);
	}
	public void clearMemories() {
		memories.clear();
	}

	public String getInternalParameter(String name) {
		return internalParameters.get(name);
	}
	public String getInternalParameter(String name, String dft) {
		String value = internalParameters.get(name);
		return ((value==null)?dft:value);
	}
	public void putInternalParameter(String name, String value) {
		internalParameters.put(name, value);
	}
	public void removeInternalParameter(String name) {
		internalParameters.remove(name);
	}
	public void clearInternalParameters() {
		internalParameters.clear();
	}
	
	// Accessor for internal preferences
	public Map<InternalPreference, String> getInternalPreference() {
		// Returns the live map, not a copy; SessionDelegate.initializePreferences hands it on so
		// preferences are loaded directly into this session.
		return internalPreference;		
	}
	public String getInternalPreference(InternalPreference name) {
		return internalPreference.get(name);
	}
	public void setInternalPreference(InternalPreference name, String value) {
		internalPreference.put(name, value);
	}
	/**
	 * Overwrites all eight preferences with their defaults, discarding values set through
	 * setInternalPreference or loaded later. Values are kept as strings such as "5" or "-1".
	 */
	public void resetInternalPreference() {
		internalPreference.put(InternalPreference.TOOLBAR_VISIBLE, "O");
		internalPreference.put(InternalPreference.NAVIGATION_VISIBLE, "O");
		internalPreference.put(InternalPreference.NAVIGATION_TIMEOUT, "5");
		internalPreference.put(InternalPreference.LEVEL1_MENU_VISIBLE, "O");
		internalPreference.put(InternalPreference.LEVEL1_MENU_TIMEOUT, "8");
		internalPreference.put(InternalPreference.LEVEL1_REFRESH_PERIOD, "10");
		internalPreference.put(InternalPreference.LEVEL2_REFRESH_PERIOD, "10");
		internalPreference.put(InternalPreference.LEVEL3_REFRESH_PERIOD, "-1");
	}
	
	public String getClientAddr() {
		return clientAddr;
	}

	public void setClientAddr(String clientAddr) {
		this.clientAddr = clientAddr;
	}

	// Accesseurs de l'objet session	
	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}

	// Accessor to login
	public String getLogin() {
		return login;
	}
	
	public void setLogin(String login) {
		this.login = login;
	}

	// Accessor to properties
	public ApplicationProperties getProperties() {
		return properties;
	}

	public void setProperties(ApplicationProperties properties) {
		this.properties = properties;
	}

	// Accessor to the session's parameters
	public Map<String, String> getParameters() {
		return parameters;
	}
	/**
	 * Replaces the map object itself; a map obtained earlier from getParameters still points at
	 * the old one. Passing null makes getParameter throw a NullPointerException.
	 */
	public void setParameters(Map<String, String> parameters) {
		this.parameters=parameters;
	}

	// Accessor to the session variables
	public Map<String, String> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, String> variables) {
		this.variables =variables ;
	}

	// Accessor to the session memories
	public Map<String, String> getMemories() {
		return memories;
	}

	public void setMemories(Map<String, String> memories) {
		this.memories =  memories;
	}

	public DocumentBuilder getDocumentBuilder() {
		return documentBuilder;
	}

	public void setDocumentBuilder(DocumentBuilder documentBuilder) {
		this.documentBuilder = documentBuilder;
	}

	public DocumentBuilderFactory getDocumentBuilderFactory() {
		return documentBuilderFactory;
	}

	public void setDocumentBuilderFactory(DocumentBuilderFactory documentBuilderFactory) {
		this.documentBuilderFactory = documentBuilderFactory;
	}

	public Document getModuleList() {
		return moduleList;
	}

	/**
	 * Replaces the document built in the constructor; nothing here adds the root element that the
	 * constructor created.
	 */
	public void setModuleList(Document moduleList) {
		this.moduleList = moduleList;
	}

	public Map<String, String> getInternalParameters() {
		return internalParameters;
	}

	public void setInternalParameters(Map<String, String> internalParameters) {
		this.internalParameters = internalParameters;
	}
}
