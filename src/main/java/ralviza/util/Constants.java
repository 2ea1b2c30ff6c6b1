package ralviza.util;

/**
 * Holds the servlet paths, request parameter names, action names and page paths shared by the web
 * layer, plus helpers that build URLs from them.
 */
public class Constants {
	
	public final static String ADMINOSYS = "ADMINOSYS";
	
	/**
	 * Prepended by every format* helper when its context flag is true; encodeSessionId also only
	 * rewrites URLs that contain this string.
	 */
	public final static String CONTEXT = "/Quartis-Web"; //$NON-NLS-1$ // Nom du chemin virtuel de l'appli web
	
	// url des servlets
	public final static String ACTION_SERVLET = "/sup-run"; //$NON-NLS-1$ // Nom du lien actions et authentification
	public final static String AUTHENTIFICATON_SERVLET = "/sup-auth"; //$NON-NLS-1$ // Nom du lien actions et authentification
	public final static String PROJECT_IMAGE_SERVLET = "/project-image"; //$NON-NLS-1$ // Nom du lien vers le chargement des images
	public final static String PROJECT_URL_SERVLET = "/project-url"; //$NON-NLS-1$ // Nom du lien vers l'appel de pages
	public final static String URL_DISPATCHER_SERVLET = "/url-dispatch"; //$NON-NLS-1$ // Nom du lien pour atteindre les Ressources Quartis_Web
	public final static String SVG_DISPATCHER_SERVLET = "/svg-dispatch"; //$NON-NLS-1$ // Nom du lien pour atteindre les ressources SVG
	
	// répertoire de config et fichiers
	public final static String NOM_CONF = "conf"; //$NON-NLS-1$
	public final static String NOM_CONF_PATH = "/" + NOM_CONF; //$NON-NLS-1$
	public final static String CONFIG_FILE_NAME = "/quartis-web.properties"; //$NON-NLS-1$
	/**
	 * Evaluates to "/conf/quartis-web.properties", the same string as LEGACY_CONFIG_FILE_PATH.
	 */
	public final static String CONFIG_FILE_PATH = NOM_CONF_PATH + CONFIG_FILE_NAME;
	public final static String LEGACY_CONFIG_FILE_PATH = NOM_CONF_PATH + "/quartis-web.properties"; //$NON-NLS-1$
	public final static String REF_CONFIG_FILE_PATH = NOM_CONF_PATH + "/quartis-ref.properties"; //$NON-NLS-1$
	public final static String WAR_FILE_PATH = "/webapps/Quartis-Web.war"; //$NON-NLS-1$
	public final static String DATASOURCES_FILE_PATH = NOM_CONF_PATH + "/datasources.xml"; //$NON-NLS-1$
	/**
	 * Has no leading slash, unlike CONFIG_FILE_PATH, so it is relative to the archive root.
	 */
	public final static String CONFIG_FILE_NAME_IN_WAR = "conf/quartis-web.properties";
	
	// préfixe ajouté dans le field code
	public final static String SUP_PREFIX = "SUP::"; //$NON-NLS-1$
	public final static String CON_PREFIX = "CON::"; //$NON-NLS-1$
	public final static String URL_PREFIX = "URL::"; //$NON-NLS-1$

	// niveaux de la navigation
	public final static int LEVEL_UNKNOWN = 0;
	public final static int LEVEL1 = 1;
	public final static int LEVEL2 = 2;
	public final static int LEVEL3 = 3;
	
	
	// préfixes de paramètres
	public final static String SESSION_ATTR = "session"; //$NON-NLS-1$	
	public final static String INTERNAL_PARAM_PREFIX = "_"; //$NON-NLS-1$	
	/**
	 * Each internal prefix is "_" followed by a marker, for example "_$var:" or "_$comp:". The
	 * plain parameters below also start with "_".
	 */
	public final static String INTERNAL_VAR_PREFIX = INTERNAL_PARAM_PREFIX + "$var:"; //$NON-NLS-1$
	public final static String INTERNAL_FAV_PREFIX = INTERNAL_PARAM_PREFIX + "$fav:"; //$NON-NLS-1$
	public final static String INTERNAL_MEM_PREFIX = INTERNAL_PARAM_PREFIX + "$mem:"; //$NON-NLS-1$
	public final static String INTERNAL_COMP_PREFIX = INTERNAL_PARAM_PREFIX + "$comp:"; //$NON-NLS-1$
	
	// plein de paramètres
	public final static String LOGIN_PARAMETER = "_login"; // login
	public final static String I18N_PARAMETER = "_i18n"; // langue
	public final static String SITE_PARAMETER = "_codeSite"; // code site
	public final static String DELTA_PARAMETER = "_deltaUTC"; // différence d'heure par rapport à UTC
	public final static String MATR_PARAMETER = "_matr"; // matricule
	public final static String CLIENT_TYPE_PARAMETER = "_client-type"; // type de client, CLIENT ou IDE
	public final static String PATH_PARAMETER = "_path"; // chemin SUP en cours
	public final static String ACTION_PARAMETER = "_action"; // action
	public final static String CLIENT_WIDTH_PARAMETER = "_clientWidth"; // taille de l'écran utilisée par le client
	public final static String CLIENT_HEIGHT_PARAMETER = "_clientHeight"; // taille de l'écran utilisée par le client
	public final static String RESTRICTED_PARAMETER = "_restricted"; // indication de restriction d'autorisation
	public final static String MAPPING_ID_PARAMETER = "_mapping-id"; // identifiant du mapping pour la console xsl
	public final static String EXTEND_PARAMETER = "_extend"; // propriété pour spécifier l'extension d'une page
	public final static String CLEAN_PARAMETER = "_clean"; // propriété pour réinitialiser certaines données
	public final static String COMPONENT_ID_PARAMETER = "_component-id"; // id de composant
	public final static String COMPONENT_CLEAR_PARAMETER = "_clear"; // paramètre pour préciser si le composant doit nécessariement être reconstruit avec des données forcément récupérées en bd
	
	// répertoire des niveaux
	public final static String LEVEL1_DIR_NAME = "Niveau1"; //$NON-NLS-1$
	public final static String LEVEL2_DIR_NAME = "Niveau2"; //$NON-NLS-1$
	public final static String LEVEL3_DIR_NAME = "Niveau3"; //$NON-NLS-1$
	
	// actions utilisées pour appeler ActionServlet
	public final static String ACTION_NAVIGATION = "Navigation"; //$NON-NLS-1$
	/**
	 * isLevel1Url tests with contains, so every action starting with "Level1" (for example
	 * "Level1-refresh") counts as a level 1 URL. The same holds for Level2 and Level3.
	 */
	public final static String ACTION_LEVEL1 = "Level1"; //$NON-NLS-1$
	public final static String ACTION_LEVEL1_MODULE_LIST = "Level1-module-list"; //$NON-NLS-1$
	public final static String ACTION_LEVEL1_REFRESH = "Level1-refresh"; //$NON-NLS-1$
	public final static String ACTION_LEVEL1_ADD = "Level1-add"; //$NON-NLS-1$
	public final static String ACTION_LEVEL1_STORE = "Level1-store"; //$NON-NLS-1$
	public final static String ACTION_LEVEL1_REMOVE = "Level1-remove"; //$NON-NLS-1$
	public final static String ACTION_LEVEL1_TO_PDF = "Level1-to-pdf"; //$NON-NLS-1$
	public final static String ACTION_LEVEL1_TO_DTS = "Level1-to-dts"; //$NON-NLS-1$
	public final static String ACTION_LEVEL2 = "Level2"; //$NON-NLS-1$
	public final static String ACTION_LEVEL2_REFRESH = "Level2-refresh"; //$NON-NLS-1$
	public final static String ACTION_LEVEL2_TABLE_REFRESH = "Level2-table-refresh"; //$NON-NLS-1$
	public final static String ACTION_LEVEL2_TO_PDF = "Level2-to-pdf"; //$NON-NLS-1$
	/**
	 * Holds the same value as ACTION_LEVEL2_TO_PDF, so any comparison on the action string matches
	 * both.
	 */
	public final static String ACTION_LEVEL2_TO_PDF_COMET = "Level2-to-pdf"; //$NON-NLS-1$
	public final static String ACTION_LEVEL2_TABLE_TO_PDF = "Level2-table-to-pdf"; //$NON-NLS-1$
	public final static String ACTION_LEVEL2_TO_DTS = "Level2-to-dts"; //$NON-NLS-1$
	/**
	 * Holds the same value as ACTION_LEVEL2_TO_DTS, so any comparison on the action string matches
	 * both.
	 */
	public final static String ACTION_LEVEL2_TO_DTS_COMET = "Level2-to-dts"; //$NON-NLS-1$
	public final static String ACTION_LEVEL2_TABLE_TO_DTS = "Level2-table-to-dts"; //$NON-NLS-1$
	public final static String ACTION_LEVEL3 = "Level3"; //$NON-NLS-1$
	public final static String ACTION_LEVEL3_REFRESH = "Level3-refresh"; //$NON-NLS-1$
	public final static String ACTION_LEVEL3_TO_PDF = "Level3-to-pdf"; //$NON-NLS-1$
	public final static String ACTION_LEVEL3_TO_DTS = "Level3-to-dts"; //$NON-NLS-1$
	public final static String ACTION_FAVORITE = "Favorite"; //$NON-NLS-1$
	public final static String ACTION_LOAD_IMAGE = "load-image"; //$NON-NLS-1$
	public final static String ACTION_PREFERENCE_STORE = "Pref-store"; //$NON-NLS-1$
	public final static String ACTION_PREFERENCE_APPLY = "Pref-apply"; //$NON-NLS-1$
	public final static String ACTION_PREFERENCE_DYN_LIST = "Pref-dyn-list"; //$NON-NLS-1$
	public final static String ACTION_PREFERENCE_COMPONENT = "Pref-comp"; //$NON-NLS-1$
	public final static String ACTION_EXPORT_COMPONENT = "Export-comp"; //$NON-NLS-1$
	public final static String ACTION_XML_CONSOLE = "xml-console"; //$NON-NLS-1$
	public final static String ACTION_XSL_CONSOLE = "xsl-console"; //$NON-NLS-1$
	
	// préfixes de réponse ajax
	public final static String AJAX_RESPONSE_BODY_PREFIX = "[BODY::]";
	public final static String AJAX_RESPONSE_MODULES_PREFIX = "[MODULES::]";
	public final static String AJAX_RESPONSE_NAVIGATION_PREFIX = "[NAVIGATION::]";
	public final static String AJAX_RESPONSE_PREFERENCE_PREFIX = "[PREFERENCE::]";
	public final static String AJAX_RESPONSE_PREFERENCE_DYN_LIST_PREFIX = "[PREFERENCE_DYN_LIST::]";
	public final static String AJAX_RESPONSE_PREFERENCE_COMPONENT_PREFIX = "[PREFERENCE_COMPONENT::]";
	public final static String AJAX_RESPONSE_MESSAGE_PREFIX = "[MESSAGE::]";
	public final static String AJAX_RESPONSE_NO_PREFIX = "";
	
	// chemin des pages jsp
	public final static String LEVEL1_PAGE_PATH = "/sup/level1.jsp"; //$NON-NLS-1$
	public final static String LEVEL2_PAGE_PATH = "/sup/level2.jsp"; //$NON-NLS-1$
	public final static String LEVEL2_TABLE_PAGE_PATH = "/sup/level2-table.jsp"; //$NON-NLS-1$
	public final static String LEVEL2_TABLE_EXTENSION = "level2-table"; //$NON-NLS-1$
	public final static String LEVEL3_PAGE_PATH = "/sup/level3.jsp"; //$NON-NLS-1$
	public final static String PDF_PAGE_PATH = "/sup/pdf-view.jsp"; //$NON-NLS-1$
	public final static String PDF_GEN_PATH = "/sup/pdf-gen.jsp"; //$NON-NLS-1$
	/**
	 * The comet paths sit at the context root, not under "/sup" like the jsp pages.
	 */
	public final static String PDF_COMET_PATH = "/PDF-Comet"; //$NON-NLS-1$
	public final static String DTS_PAGE_PATH = "/sup/dts-view.jsp"; //$NON-NLS-1$
	public final static String DTS_GEN_PATH = "/sup/dts-gen.jsp"; //$NON-NLS-1$
	public final static String DTS_COMET_PATH = "/DTS-Comet"; //$NON-NLS-1$
	
	// url appelées dans l'AS Quartis pour ajouter / supprimer un favoris
	public final static String ADD_FAVORITE_URL = "xxx.cas?action=save_favoris"; //$NON-NLS-1$
	public final static String REMOVE_FAVORITE_URL = "xxx.cas?action=delete_favoris"; //$NON-NLS-1$
	
	// Nom des attributs de contexte
	public final static String PAGE_PROPERTIES_ATTR = "pageProperties"; //$NON-NLS-1$
	public final static String PREFERENCE_ATTR = "preference"; //$NON-NLS-1$
	public final static String PDF_MAPPING_ATTR = "pdf-mapping"; //$NON-NLS-1$
	public final static String DTS_MAPPING_ATTR = "dts-mapping"; //$NON-NLS-1$
	
	// les attributs liés au type de client
	public final static String CLIENT_TYPE_CLIENT_ATTR = "CLIENT"; //$NON-NLS-1$
	public final static String CLIENT_TYPE_CONSOLE_ATTR = "CONSOLE"; //$NON-NLS-1$
	public final static String CLIENT_TYPE_IDE_ATTR = "IDE"; //$NON-NLS-1$
	
	// l'extension du fichier sécurité
	public final static String SECURITY_FILE_EXT = ".sxy"; //$NON-NLS-1$
	
	// la police par défaut
	public final static String POLICE = "Arial";
	
	/**
	 * Inserts ";jsessionid=<id>" before the query string, for example
	 * "/Quartis-Web/sup-run?_action=Level1" with id "ABC" gives
	 * "/Quartis-Web/sup-run;jsessionid=ABC?_action=Level1". The URL is returned unchanged when
	 * sessionId is null, CONTEXT is absent or an id is already present. url must not be null when
	 * sessionId is set.
	 */
	public static String encodeSessionId(String sessionId, String url) {
		if (sessionId != null && url.contains(Constants.CONTEXT) && !url.contains(";jsessionid=")) {
			int index = url.indexOf("?");
			// A '?' at index 0 is treated as no query, so the id is appended at the end.
			if (index > 0) {
				String start = url.substring(0, index);
				String end = url.substring(index);
				return start.concat(";jsessionid=").concat(sessionId).concat(end);
			} else {
				return url.concat(";jsessionid=").concat(sessionId);
			}
		}
		return url;
	}
	
	/**
	 * Substring match on the directory name. A path holding several level names is true for each
	 * of them, and null gives false.
	 */
	public static boolean isLevel1Path(String path) {
		return (path != null && path.contains(LEVEL1_DIR_NAME));
	}
	
	public static boolean isLevel2Path(String path) {
		return (path != null && path.contains(LEVEL2_DIR_NAME));
	}
	
	public static boolean isLevel3Path(String path) {
		return (path != null && path.contains(LEVEL3_DIR_NAME));
	}
	
	public static boolean isLevel1Url(String url) {
		return (url != null && url.contains(Constants.ACTION_LEVEL1));
	}
	
	public static boolean isLevel2Url(String url) {
		return (url != null && url.contains(Constants.ACTION_LEVEL2));
	}
	
	public static boolean isLevel3Url(String url) {
		return (url != null && url.contains(Constants.ACTION_LEVEL3));
	}
	
	/**
	 * Maps LEVEL1..LEVEL3 to 1..3. Any other value, LEVEL_UNKNOWN included, gives -1.
	 */
	public static int levelNumber(int level) {
		int nb = 0;
		switch(level) {
			case LEVEL1: nb = 1;
				break;
			case LEVEL2: nb = 2;
				break;
			case LEVEL3: nb = 3;
				break;
			default : nb = -1;
				break;
		}
		return nb;
	}
	
	/**
	 * Returns the base action name of the level, or an empty string for any other value.
	 */
	public static String levelTag(int level) {
		String tagName = "";
		switch(level) {
			case LEVEL1: tagName = Constants.ACTION_LEVEL1;
				break;
			case LEVEL2: tagName = Constants.ACTION_LEVEL2;
				break;
			case LEVEL3: tagName = Constants.ACTION_LEVEL3;
				break;
			default : tagName = "";
				break;
		}
		return tagName;
	}
	
	/**
	 * Construit l'url "normal" au format : 
	 * <code>[/Quartis-Web]/project-url?_path=&lt;path&gt;</code>.
	 * @param path Le chemin
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatProjectURLDispatch(String path, boolean context) {
		// path is appended as given, without URL encoding. For example ("a/b", true) gives
		// "/Quartis-Web/project-url?_path=a/b".
		StringBuffer sb = new StringBuffer(context ? Constants.CONTEXT : ""); //$NON-NLS-1$
		sb.append(Constants.PROJECT_URL_SERVLET);
		sb.append("?").append(Constants.PATH_PARAMETER).append("=").append(path); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}
	
	/**
	 * Construit l'url "normal" au format : 
	 * <code>[/Quartis-Web]/url-dispatch?url=&lt;url&gt;</code>.
	 * @param url L'url à atteindre
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatURLDispatch(String url, boolean context) {
		StringBuffer sb = new StringBuffer(context ? Constants.CONTEXT : ""); //$NON-NLS-1$
		sb.append(Constants.URL_DISPATCHER_SERVLET).append("?"); //$NON-NLS-1$
		// The target URL is appended without encoding, so its own '&' parameters become parameters
		// of the dispatch URL.
		sb.append("url=").append(url); //$NON-NLS-1$
		return sb.toString();
	}
	
	/**
	 * Construit l'url "normal" au format : 
	 * <code>[/Quartis-Web]/sup-run?_action=&lt;action&gt;</code>.
	 * @param action L'action (Navigation, Favoris, ...)
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url
	 * @return L'url construit
	 */
	public static String formatActionUrl(String action, boolean context) {
		StringBuffer sb = new StringBuffer(context ? Constants.CONTEXT : ""); //$NON-NLS-1$
		sb.append(Constants.ACTION_SERVLET).append("?"); //$NON-NLS-1$
		sb.append(Constants.ACTION_PARAMETER).append("=").append(action); //$NON-NLS-1$
		return sb.toString();
	}
	
	/**
	 * Construit l'url "normal" au format : 
	 * <code>[/Quartis-Web]/sup-run?_action=&lt;action&gt;&_path=&lt;path&gt;</code>.
	 * @param action L'action (Navigation, Favoris, ...)
	 * @param path Le code de la cible de l'action
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatActionPathUrl(String action, String path, boolean context) {
		StringBuffer sb = new StringBuffer(context?Constants.CONTEXT:""); //$NON-NLS-1$
		sb.append(Constants.ACTION_SERVLET);
		sb.append("?").append(Constants.ACTION_PARAMETER).append("=").append(action); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("&").append(Constants.PATH_PARAMETER).append("=").append(path); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}
	
	/**
	 * Construit l'url d'authentification au format : <code>[/Quartis-Web]/sup-auth?_login=&lt;login_entree&gt;&_i18n=&lt;locale&gt;</code>. Pour les paramètres :
	 * <li><code>
	 * 		?	  .--&gt; idt peut être null 
	 * 			/	
	 * =&gt;	sup-auth	
	 * 			\
	 * 		?	  	'--&gt; i18n peut être null
	 * </code></li>
	 * @param login idt peut être null
	 * @param i18n peut être null
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatAuthUrl(String login, String i18n, boolean context) {
		// A null login or i18n is appended as the text "null". For example (null, null, false)
		// gives "/sup-auth?_login=null&_i18n=null".
		StringBuffer sb = new StringBuffer(context ? Constants.CONTEXT : ""); //$NON-NLS-1$
		sb.append(Constants.AUTHENTIFICATON_SERVLET); 
		sb.append("?").append(Constants.LOGIN_PARAMETER).append("=").append(login); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("&").append(Constants.I18N_PARAMETER).append("=").append(i18n); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}
	
	/**
	 * Construit l'url vers la racine de l'application.
	 * @param context Si vrai, le nom du contextte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatHomeUrl(boolean context) {
		// Home is the plain Level1 action, with no path parameter.
		return formatActionUrl(Constants.ACTION_LEVEL1, context);
	}
	
	/**
	 * Construit l'url pour un niveau et un path donné.
	 * @param path
	 * @param level
	 * @param context
	 * @return L'url construit
	 */
	public static String formatLevelUrl(String path, int level, boolean context) {
		// Level 1 ignores path. Every level other than 1 and 2, including LEVEL_UNKNOWN and
		// out-of-range values, builds a Level3 URL.
		String url = "";
		switch (level) {
			case LEVEL1:
				url = formatActionUrl(ACTION_LEVEL1, context);
				break;
			case LEVEL2:
				url = formatActionPathUrl(ACTION_LEVEL2, path, context);
				break;
			default:
				url = formatActionPathUrl(ACTION_LEVEL3, path, context);
				break;
		}
		return url;
	}
	
	/**
	 * Construit l'url correspondant à un path.
	 * @param path
	 * @param context
	 * @return L'url construit
	 */
	public static String formatPathToUrl(String path, boolean context) {
		// The checks run in order Niveau1, Niveau2, Niveau3, so the first match wins. Unlike
		// isLevelXPath, a null path throws here, and a path with no level name returns null.
		if (path.contains(LEVEL1_DIR_NAME)) {
			return formatLevelUrl(path, LEVEL1, context);
		} else if (path.contains(LEVEL2_DIR_NAME)) {
			return formatLevelUrl(path, LEVEL2, context);
		} else if (path.contains(LEVEL3_DIR_NAME)) {
			return formatLevelUrl(path, LEVEL3, context);
		} else {
			return null;
		}
	}
	
	/**
	 * Construit l'url de la console Xml.
	 * @param path Le path de l'utilisateur
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatXmlConsoleUrl(String path, boolean context) {
		// The XML and XSL console URLs differ only in the action value. Both carry the user's path
		// unencoded.
		StringBuffer sb = new StringBuffer(context ? Constants.CONTEXT : ""); //$NON-NLS-1$
		sb.append(Constants.ACTION_SERVLET).append("?"); //$NON-NLS-1$
		sb.append(Constants.ACTION_PARAMETER).append("=").append(Constants.ACTION_XML_CONSOLE); //$NON-NLS-1$
		sb.append("&").append(Constants.PATH_PARAMETER).append("=").append(path); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}
	
	/**
	 * Construit l'url de la console Xsl.
	 * @param path Le path de l'utilisateur
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatXslConsoleUrl(String path, boolean context) {
		StringBuffer sb = new StringBuffer(context ? Constants.CONTEXT : ""); //$NON-NLS-1$
		sb.append(Constants.ACTION_SERVLET).append("?"); //$NON-NLS-1$
		sb.append(Constants.ACTION_PARAMETER).append("=").append(Constants.ACTION_XSL_CONSOLE); //$NON-NLS-1$
		sb.append("&").append(Constants.PATH_PARAMETER).append("=").append(path); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}
	
	/**
	 * Construit l'url de la page pdf.
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatPdfUrl(boolean context) {
		// The pdf and dts page URLs carry no query parameters.
		StringBuffer sb = new StringBuffer(context ? Constants.CONTEXT : ""); //$NON-NLS-1$
		sb.append(Constants.PDF_PAGE_PATH);
		return sb.toString();
	}
	
	/**
	 * Construit l'url comet de la page pdf.
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatPdfCometUrl(boolean context) {
		StringBuffer sb = new StringBuffer(context ? Constants.CONTEXT : ""); //$NON-NLS-1$
		sb.append(Constants.PDF_COMET_PATH);
		return sb.toString();
	}
	
	/**
	 * Construit l'url du générateur de page pdf.
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatPdfGeneratorUrl(boolean context) {
		StringBuffer sb = new StringBuffer(context ? Constants.CONTEXT : ""); //$NON-NLS-1$
		sb.append(Constants.PDF_GEN_PATH);
		return sb.toString();
	}
	
	/**
	 * Construit l'url de la page dts.
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatDtsUrl(boolean context) {
		StringBuffer sb = new StringBuffer(context ? Constants.CONTEXT : ""); //$NON-NLS-1$
		sb.append(Constants.DTS_PAGE_PATH);
		return sb.toString();
	}
	
	/**
	 * Construit l'url comet de la page dts.
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatDtsCometUrl(boolean context) {
		StringBuffer sb = new StringBuffer(context ? Constants.CONTEXT : ""); //$NON-NLS-1$
		sb.append(Constants.DTS_COMET_PATH);
		return sb.toString();
	}
	
	/**
	 * Construit l'url du générateur de page dts.
	 * @param context Si vrai, le nom du contexte 'Quartis-Web' sera ajouté à l'url 
	 * @return L'url construit
	 */
	public static String formatDtsGeneratorUrl(boolean context) {
		StringBuffer sb = new StringBuffer(context ? Constants.CONTEXT : ""); //$NON-NLS-1$
		sb.append(Constants.DTS_GEN_PATH);
		return sb.toString();
	}
}
