package ralviza.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ralviza.cnf.DataSourceManager;
import ralviza.level1.jaxb.XmlLevel1;
import ralviza.preference.jaxb.ObjectFactory;
import ralviza.preference.jaxb.XmlPreferences;
import ralviza.security.SecurityManager;
import ralviza.servlet.Session;
import ralviza.util.Constants;
import ralviza.util.Util;

// Classe permettant de récupérer les propriétés de l'application.
// La classe centralise le paramètrage.
public class ApplicationProperties
{
	/**
	 * Used by the file-generation methods; the constructor logs through LogManager directly.
	 */
	private static final Logger LOGGER = LogManager.getLogger();

	/** Instance. */
	private static ApplicationProperties instance = null;

	// Constant propertie keys.
	public static final String HOSTNAME = "hostname";
	/**
	 * Keys as read from quartis-web.properties; their defaults are set in loadDefaultProperties.
	 */
	public static final String HTTP_PORT = "http.port";
	public static final String APPLICATION_PATH = "app.path";
	public static final String APPLICATION_STD_DIR = "app.std.dir";
	public static final String APPLICATION_SPE_DIR = "app.spe.dir";
	public static final String PROJECT_PATH = "project.path";
	public static final String PROJECT_FILE = "project.file";
	public static final String SRC_DIR = "src.dir";
	public static final String USERS_DIR = "users.dir";
	public static final String ALLUSERS_DIR = "users.allusers.dir";
	public static final String PREFERENCES_FILE = "preferences.file";
	public static final String LEVEL1_FILE = "level1.file";
	public static final String TEMPLATES_PATH = "templates.path";
	public static final String WORK_DIR = "work.dir";
	public static final String MODULE_LEVEL1_DIR = "module.level1.dir";
	public static final String MODULE_LEVEL2_DIR = "module.level2.dir";
	public static final String MODULE_LEVEL3_DIR = "module.level3.dir";
	public static final String DATASOURCE_TYPE = "datasource.type";
	public static final String DATASOURCE_NAME = "datasource.name";
	public static final String RESTRICTIONS_FILE = "restrictions.file";
	public static final String SECURITY_FILE = "security.file";
	public static final String SUPERVISOR_PATH = "supervisor.path";
	public static final String SUPERVISOR_DEBUG_URL = "supervisor.debug.url";
	public static final String MINUTEUR = "timer";

	// Le gestionnaire de droits d'accès à l'application.
	SecurityManager securityManager;

	/** La table de propriétés. */
	Properties properties;

	/**
	 * Constructeur à partir du répertoire de l'application.
	 */
	private ApplicationProperties(String appPath)
	{
		// Initialisation de la table de propriété.
		properties = new Properties();

		// Initialisation du gestionnaire de sécurité.
		securityManager = SecurityManager.getManager();

		// Order matters: defaults first, then the properties file overrides them, then the
		// security manager reads SECURITY_FILE and PROJECT_PATH from the merged table. If the file
		// cannot be read, the error is logged, the defaults stay, and securityManager keeps the
		// one from getManager().
		try {
			// Charger les propriétés par défaut de l'application.
			loadDefaultProperties();

			// Charger les propriétés spécifiques de l'application.
			properties.load(new FileReader( System.getProperty("catalina.base") + "/conf/quartis-web.properties" ));

			// Récupérer une instance du gestionnaire de sécurité
			securityManager = SecurityManager.createManager(appPath + "/conf");
			
			// The two lists are initialised before cleanSecurityFiles runs.
			securityManager.initStandardList(properties.getProperty(SECURITY_FILE));
			securityManager.initSpecifiquesList(properties.getProperty(PROJECT_PATH));
			securityManager.cleanSecurityFiles();

			// Les sources de données déclarées à côté des propriétés.
			new DataSourceManager().rebind( System.getProperty("catalina.base") + Constants.DATASOURCES_FILE_PATH );
			
		} catch (IOException | ApplicationException ex) {
			LogManager.getLogger().log(Level.ERROR, "", ex);
		}
		
		// A value of "." means no path was configured, so the path given to the constructor is
		// used. An explicit path from the file is kept.
		if( ".".equals(properties.getProperty(APPLICATION_PATH, ".")) ) {
			properties.setProperty(APPLICATION_PATH, appPath);
		}
	}

	/**
	 * Charger les propriétés par défaut.
	 * Ces propriétés peuvent être écrasées par des paramètrages spécifiques.
	 */
	public void loadDefaultProperties() {
		// Paramètrage http
		properties.setProperty( HOSTNAME, "localhost" );
		// Defaults only; any key present in the properties file replaces these.
		properties.setProperty( HTTP_PORT, "8080" );

		// Paramètrage des répertoires de la webapp.


		properties.setProperty( APPLICATION_PATH, "." );
		properties.setProperty( APPLICATION_STD_DIR, "/Standard" );
		properties.setProperty( APPLICATION_SPE_DIR, "/Specifiques" );

		// Paramètrage des noms de fichiers de la webapp.
		properties.setProperty( PROJECT_PATH, "./project" );
		properties.setProperty( PROJECT_FILE, "project.xml" );
		properties.setProperty( SRC_DIR, "" );
		properties.setProperty( USERS_DIR, "/users" );
		properties.setProperty( ALLUSERS_DIR, "/users/All Users" );
		properties.setProperty( PREFERENCES_FILE, "preferences.xml" );
		properties.setProperty( LEVEL1_FILE, "level1.xml" );
		properties.setProperty( TEMPLATES_PATH, "/templates" );
		properties.setProperty( WORK_DIR, "/work" );
		properties.setProperty( MODULE_LEVEL1_DIR, "/Superviseurs/Niveau1" );
		properties.setProperty( MODULE_LEVEL2_DIR, "/Superviseurs/Niveau2" );
		properties.setProperty( MODULE_LEVEL3_DIR, "/Superviseurs/Niveau3" );

		// Paramètrage des modes d'accès aux données.
		properties.setProperty( DATASOURCE_TYPE, "sqlserveur" );
		properties.setProperty( DATASOURCE_NAME, "QuartisWeb-PU" );

		// Paramètrage des restrictions.
		properties.setProperty( RESTRICTIONS_FILE, "/restrictions/restrictions.xml" );

		// Paramètrage des droits d'accès
		properties.setProperty( SECURITY_FILE, "optima" );

		// Paramètrage du mode debug d'accès aux superviseurs
		properties.setProperty( SUPERVISOR_DEBUG_URL, "false" );
		
		// Préparation au paramétrage du minuteur processus
		properties.setProperty( MINUTEUR, "false" );
	}
		
	/**
	 * Builds a new instance when none exists or when its APPLICATION_PATH differs from appPath,
	 * ignoring case. The previous instance is replaced, not merged.
	 */
	public static ApplicationProperties getInstance( String appPath ) {
		if( null == instance ||
		    ! instance.properties.getProperty(APPLICATION_PATH).equalsIgnoreCase(appPath)) {
			instance = new ApplicationProperties(appPath);
		}
		return instance;
	}

	/**
	 * Returns null until getInstance(String) has been called once.
	 */
	public static ApplicationProperties getInstance() {
		return instance;
	}

    public SecurityManager getSecurityManager() {
        return securityManager;
    }

	/**
	 * Returns null for a key that is neither defaulted nor in the file.
	 */
	public String get(String key) {
		return properties.getProperty( key );
	}

	/**
	 * Changes only the in-memory table; the path getters see the new value on their next call.
	 * Properties rejects a null key or value with NullPointerException.
	 */
	public void set( String key, String value ) {
		properties.setProperty(key, value);
	}

	/** Renvoie le répertoire racine de l'application. */
	public String getAppPath() {
		return properties.getProperty( APPLICATION_PATH );
	}

	/** Renvoie le répertoire racine du projet de l'application. */
	public String getProjectPath() {
		String rawProjectPath = properties.getProperty( PROJECT_PATH );
		// Ensures a trailing slash: "./project" becomes "./project/". An empty value throws
		// StringIndexOutOfBoundsException, and a null one throws NullPointerException.
		if( '/' != rawProjectPath.charAt(rawProjectPath.length()-1) ) {
			rawProjectPath = rawProjectPath + "/";
		}
		return rawProjectPath;
	}

	/** Renvoie le fichier projet de l'application. */
	public File getProjectFile() {
		return new File( getSrcPath() + properties.getProperty( PROJECT_FILE ) );
	}

	/** Renvoie le protocole http. */
	public String getHttpProtocol() {
		return "http://" + properties.getProperty( HOSTNAME ) + ":" + properties.getProperty( HTTP_PORT );
	}

	/** Renvoie le context url de l'application. */
	public String getContextUrl() {
		return getHttpProtocol() + "/Quartis-Web";
	}
	
	/** Renvoie le répertoire des modèles de l'application. */
	public String getTemplatesPath() {
		// With the defaults: "./project/" + "/templates" + "/" gives "./project//templates/".
		return getProjectPath() + properties.getProperty( TEMPLATES_PATH ) + "/";
	}

	/** Renvoie le répertoire des sources de l'application. */
	public String getSrcPath() {
		// SRC_DIR defaults to "", giving "./project//". The project file is then
		// "./project//project.xml".
		return getProjectPath() + properties.getProperty( SRC_DIR ) + "/";
	}

	/**
	 * Renvoie le répertoire des fichier de l'utilisateur dont le login
	 * est passé en paramètre. Si le paramètre est null renvoie le
	 * répertoire 'All Users'.
	 */
	public String getUserPath( String login ) {
		// A null or empty login maps to the shared 'All Users' directory, e.g.
		// "./project//users/All Users/".
		if( login == null || "".equals( login ) ) return getAllUsersPath();
		return getProjectPath() + properties.getProperty( USERS_DIR ) + "/" + login + "/";
	}

	/** Renvoie le répertoire des fichiers 'All Users' */
	public String getAllUsersPath() {
		return getProjectPath() + properties.getProperty( ALLUSERS_DIR ) + "/";
	}
	
	/**
	 * Returns the raw value, with no project prefix and no trailing slash.
	 */
	public String getStandardPath() {
		return properties.getProperty( APPLICATION_STD_DIR );
	}
	
	public String getSpecifiquePath() {
		return properties.getProperty( APPLICATION_SPE_DIR );
	}
	
	/** Renvoie le fichier preferences de l'utilisateur dont le login est passé en paramètre. */
	public File getUserPreferencesFile( String login ) throws ApplicationException {
		File file = null;
		if( login == null || "".equals( login ) ) {
			file = getAllUsersPreferencesFile();
		} else {
			// The user directory must already exist, since FileWriter does not create parent
			// directories. That failure surfaces as ApplicationException.
			file = new File( getUserPath( login ) + properties.getProperty( PREFERENCES_FILE ) );
			if( file != null && ! file.exists() ) {
				// An empty file is written first. If writing fails, the exception propagates and
				// no copy is attempted. Fetching the 'All Users' file also creates it empty when
				// absent.
				generateEmptyPreferencesFile( file );
				Util.copyFile( getAllUsersPreferencesFile(), file );
			}
		}
		return file;
	}

	/** Renvoie le fichier level1 de l'utilisateur dont le login est passé en paramètre. */
	public File getUserLevel1File( String login ) throws ApplicationException {
		File file = null;
		if( login == null || "".equals( login ) ) {
			file = getAllUsersLevel1File();
		} else {
			file = new File( getUserPath( login ) + properties.getProperty( LEVEL1_FILE ) );
			if( file != null && ! file.exists() ) {
				generateEmptyLevel1File( file );
				Util.copyFile( getAllUsersLevel1File(), file );
			}
		}
		return file;
	}

	/** Renvoie le fichier preferences du répertoire 'All Users'. */
	public File getAllUsersPreferencesFile() throws ApplicationException {
		File file = new File( getAllUsersPath() + properties.getProperty( PREFERENCES_FILE ) );
		if( file != null && ! file.exists() ) generateEmptyPreferencesFile( file );
		return file;
	}

	/** Renvoie le fichier level1 du répertoire 'All Users'. */
	public File getAllUsersLevel1File() throws ApplicationException {
		File file = new File( getAllUsersPath() + properties.getProperty( LEVEL1_FILE ) );
		if( file != null && ! file.exists() ) generateEmptyLevel1File( file );
		return file;
	}
	
	public Properties findUserLanguage( Session session ) throws ApplicationException{
		Properties userLanguage = new Properties();
		String login = session.getLogin();
		String language = session.getLanguage();
		// A language "fr" looks for "language_fr.properties". If that file is missing, it falls
		// back to "language.properties" in the same directory. If that file is also missing,
		// ApplicationException is thrown.
		if( language == null || "".equals( language ) ) {
			language = "";
		} else {
			language = "_" + language;
		}
		String userLanguageFilePath = getUserPath( login ) + "language" + language + ".properties";
		File userLanguageFile = new File( userLanguageFilePath );
		if( ! userLanguageFile.exists() ) {
			userLanguageFilePath = getUserPath( login ) + "language.properties";
			userLanguageFile = new File( userLanguageFilePath );
		}
		try( InputStream inputStream = new FileInputStream(userLanguageFile) ) {
			// Read as UTF-8 rather than the ISO-8859-1 that Properties.load(InputStream) assumes.
			userLanguage.load( new InputStreamReader( inputStream, "UTF-8" ) );
		} catch( IOException ex ) {
			throw new ApplicationException( "Fichier langue " + userLanguageFilePath + " : chargement impossible.", ex );
		}
		return userLanguage;
	}
	
	/** Génère le fichier preferences et l'initialise avec un objet XmlPreferences vide. */
	private void generateEmptyPreferencesFile( File file ) throws ApplicationException {
		try {
			// The context is built from the package name on every call, so the package must hold
			// an ObjectFactory.
			JAXBContext jc = JAXBContext.newInstance( "ralviza.preference.jaxb" );
			XmlPreferences xmlPreferences = new XmlPreferences();
			// Filled with empty containers rather than left null.
			xmlPreferences.setParameters( new XmlPreferences.Parameters() );
			xmlPreferences.setVariables( new XmlPreferences.Variables() );
			ObjectFactory objectFactory = new ObjectFactory();
			Marshaller marshaller = jc.createMarshaller();
			LOGGER.debug("generateEmptyPreferencesFile - Ecriture dans le fichier : '" + file + "'...");
			try( FileWriter writer = new FileWriter( file ) ) {
				marshaller.marshal( objectFactory.createPreferences( xmlPreferences ), writer );
			}
			LOGGER.debug("generateEmptyPreferencesFile - Fin de l'écriture dans le fichier.");
		} catch(IOException ex ) {
			throw new ApplicationException( "Fichier preference " + file.getAbsolutePath() + " : création impossible.", ex );
		} catch(JAXBException ex ) {
			throw new ApplicationException( "Fichier preference " + file.getAbsolutePath() + " : format XML invalide.", ex );
		}
	}

	/** Génère le fichier level1 et l'initialise avec un objet XmlLevel1 vide. */
	private void generateEmptyLevel1File( File file ) throws ApplicationException {
		try {
			JAXBContext jc = JAXBContext.newInstance( "ralviza.level1.jaxb" );
			XmlLevel1 xmlLevel1 = new XmlLevel1();
			// An empty pages container rather than null.
			xmlLevel1.setPages( new XmlLevel1.Pages() );
			ralviza.level1.jaxb.ObjectFactory objectFactory = new ralviza.level1.jaxb.ObjectFactory();
			Marshaller marshaller = jc.createMarshaller();
			LOGGER.debug("generateEmptyPreferencesFile - Ecriture dans le fichier : '" + file + "'...");
			try( FileWriter writer = new FileWriter( file ) ) {
				marshaller.marshal( objectFactory.createLevel1( xmlLevel1 ), writer );
			}
			LOGGER.debug("generateEmptyPreferencesFile - Fin de l'écriture dans le fichier.");
		} catch(IOException ex ) {
			throw new ApplicationException( "Fichier level1 " + file.getAbsolutePath() + " : création impossible.", ex );
		} catch(JAXBException ex ) {
			throw new ApplicationException( "Fichier level1 " + file.getAbsolutePath() + " : format XML invalide.", ex );
		}
	}	
}
