/*
 * Keeps per-user state on disk and builds the URLs and directory paths that a servlet session
 * needs. The preference methods bind one XML preferences file through JAXB. Readers copy values
 * from it into caller-supplied maps. Writers unmarshal the whole file, merge changes into the tree
 * in memory, then marshal the full tree back over the same file. Directory paths come from the
 * application properties and from the session's client address and login. The URL helpers only
 * concatenate strings. The properties object is the only state the instance holds.
 */
package ralviza.app;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ralviza.page.PageUtil;
import ralviza.preference.jaxb.ObjectFactory;
import ralviza.preference.jaxb.XmlAttribute;
import ralviza.preference.jaxb.XmlComponent;
import ralviza.preference.jaxb.XmlParameter;
import ralviza.preference.jaxb.XmlPreferences;
import ralviza.preference.jaxb.XmlVariable;
import ralviza.servlet.Session;
import ralviza.servlet.Session.InternalPreference;

public class ApplicationDelegate {

	private final static Logger LOGGER = LogManager.getLogger();
	
	/**
	 * Supplies every path used here: the user directories, the application root, and the
	 * "work.dir" entry.
	 */
	private ApplicationProperties properties;

	public ApplicationDelegate (ApplicationProperties properties) {
		this.properties = properties;
	}

	/**
	 * File.mkdirs returns true only when it actually created the directory, so the two property
	 * lookups run only on the first call for a login; their results are discarded.
	 */
	public void createUserDir(String login) throws ApplicationException {
		File userDir = new File(properties.getUserPath(login));
		if( userDir.mkdirs() ) {
			properties.getUserLevel1File(login);
			properties.getUserPreferencesFile(login);
		}
	}
	
	/**
	 * Adds to the three maps and never clears them, so keys the file lacks keep their previous
	 * values; a later duplicate name in the file overwrites an earlier one. An unmarshalling
	 * failure becomes an ApplicationException, and a root element other than preferences leaves
	 * the maps untouched.
	 */
	public void loadUserPreferences(File file, Map<InternalPreference, String> internals, Map<String,String> parameters, Map<String,String> variables) throws ApplicationException {
		try {
			JAXBContext jc = JAXBContext.newInstance("ralviza.preference.jaxb");
			Unmarshaller u = jc.createUnmarshaller();
			JAXBElement<?> je = (JAXBElement<?>) u.unmarshal(file);

			Object o;
			// The cast succeeds because the package context wraps the root in a JAXBElement; the
			// instanceof check makes any other root a silent no-op.
			if( je != null && (o = je.getValue()) instanceof XmlPreferences) {
				XmlPreferences preferences = (XmlPreferences) o;
				// The internals, parameters and variables sections are each optional in the file
				// and are read only when present.
				if (preferences.getInternals() != null) {
					XmlPreferences.Internals xmlInternals = preferences.getInternals();
					internals.put(InternalPreference.TOOLBAR_VISIBLE, String.valueOf(xmlInternals.getToolbarVisible()));
					internals.put(InternalPreference.NAVIGATION_VISIBLE, String.valueOf(xmlInternals.getNavigationVisible()));
					internals.put(InternalPreference.NAVIGATION_TIMEOUT, String.valueOf(xmlInternals.getNavigationTimeout()));
					internals.put(InternalPreference.LEVEL1_MENU_VISIBLE, String.valueOf(xmlInternals.getLevel1MenuVisible()));
					internals.put(InternalPreference.LEVEL1_MENU_TIMEOUT, String.valueOf(xmlInternals.getLevel1MenuTimeout()));
					internals.put(InternalPreference.LEVEL1_REFRESH_PERIOD, String.valueOf(xmlInternals.getLevel1RefreshPeriod()));
					internals.put(InternalPreference.LEVEL2_REFRESH_PERIOD, String.valueOf(xmlInternals.getLevel2RefreshPeriod()));
					internals.put(InternalPreference.LEVEL3_REFRESH_PERIOD, String.valueOf(xmlInternals.getLevel3RefreshPeriod()));
				}
				if (preferences.getParameters() != null) {
					for (XmlParameter xp : preferences.getParameters().getParameter()) {
						parameters.put(xp.getName(), xp.getValue());
					}
				}
				if (preferences.getVariables() != null) {
					for (XmlVariable xv : preferences.getVariables().getVariable()) {
						variables.put(xv.getName(), xv.getValue());
					}
				}
			}
		} catch(JAXBException ex) {
			throw new ApplicationException("Preference load " + file.getAbsolutePath() + " : format XML invalide.", ex);
		}
	}
	
	/**
	 * Merges rather than replaces: the existing file is read first, so it must already parse, and
	 * names present in the file but absent from the maps survive the save. If the root is not a
	 * preferences element, nothing is written.
	 */
	public void saveUserPreferences(File file, Map<InternalPreference, String> internals, Map<String,String> parameters, Map<String,String> variables) throws ApplicationException {
		try {
			JAXBContext jc = JAXBContext.newInstance("ralviza.preference.jaxb");
			Unmarshaller u = jc.createUnmarshaller();
			JAXBElement<?> je = (JAXBElement<?>) u.unmarshal(file);
	
			Object o;
			if( je != null && (o = je.getValue()) instanceof XmlPreferences) {
				XmlPreferences preferences = (XmlPreferences) o;
				// Creating missing sections up front lets the merge code below call the getters
				// without null checks.
				if (preferences.getInternals() == null) {
					preferences.setInternals(new XmlPreferences.Internals());
				}
				if (preferences.getParameters() == null) {
					preferences.setParameters(new XmlPreferences.Parameters());
				}
				if (preferences.getVariables() == null) {
					preferences.setVariables(new XmlPreferences.Variables());
				}
				// Each internal field is set from the map as is, so a key absent from the map
				// writes null for that field.
				if (internals != null) {
					preferences.getInternals().setToolbarVisible(internals.get(InternalPreference.TOOLBAR_VISIBLE));
					preferences.getInternals().setNavigationVisible(internals.get(InternalPreference.NAVIGATION_VISIBLE));
					preferences.getInternals().setNavigationTimeout(internals.get(InternalPreference.NAVIGATION_TIMEOUT));
					preferences.getInternals().setLevel1MenuTimeout(internals.get(InternalPreference.LEVEL1_MENU_TIMEOUT));
					preferences.getInternals().setLevel1MenuVisible(internals.get(InternalPreference.LEVEL1_MENU_VISIBLE));

					preferences.getInternals().setLevel1RefreshPeriod(internals.get(InternalPreference.LEVEL1_REFRESH_PERIOD));
					preferences.getInternals().setLevel2RefreshPeriod(internals.get(InternalPreference.LEVEL2_REFRESH_PERIOD));
					preferences.getInternals().setLevel3RefreshPeriod(internals.get(InternalPreference.LEVEL3_REFRESH_PERIOD));
				}
				// Update-or-append by name, taking the first XML entry with that name. Example:
				// the file holds a=1, b=2 and the map holds b=5, c=7; afterwards the file holds
				// a=1, b=5, c=7 in that order.
				if (parameters != null) {
					List<XmlParameter> xmlParameters = preferences.getParameters().getParameter();
					Set<String> set = parameters.keySet();
					for (Iterator<String> it = set.iterator() ; it.hasNext() ;) {
						String key = it.next();
						boolean found = false;
						for (XmlParameter xp : xmlParameters) {
							if (key.equals(xp.getName())) {
								xp.setValue(parameters.get(key));
								found = true;
								break;
							}
						}
						if (!found) {
							XmlParameter xp = new XmlParameter();
							xp.setName(key);
							xp.setValue(parameters.get(key));
							xmlParameters.add(xp);
						}
					}
				}
				// Same update-or-append merge as the parameters, applied to the variables list.
				if (variables != null) {
					List<XmlVariable> xmlVariables = preferences.getVariables().getVariable();
					Set<String> set = variables.keySet();
					for (Iterator<String> it = set.iterator() ; it.hasNext() ;) {
						String key = it.next();
						boolean found = false;
						for (XmlVariable xv : xmlVariables) {
							if (key.equals(xv.getName())) {
								xv.setValue(variables.get(key));
								found = true;
								break;
							}
						}
						if (!found) {
							XmlVariable xv = new XmlVariable();
							xv.setName(key);
							xv.setValue(variables.get(key));
							xmlVariables.add(xv);
						}
					}
				}
				
				// The preferences factory method wraps the tree in its root element so the
				// marshaller can write it.
				ObjectFactory objectFactory = new ObjectFactory();
	
				Marshaller m = jc.createMarshaller();
				m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);   // to format the xml
				LOGGER.debug("saveUserPreferences - Ecriture dans le fichier : '" + file + "'...");
				// The writer truncates the file when it opens, so the whole tree is merged before
				// this point. It writes UTF-8, as the XML declares.
				try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
					m.marshal(objectFactory.createPreferences(preferences), writer);
				}
				LOGGER.debug("saveUserPreferences - Fin de l'écriture dans le fichier.");
			}
			
		} catch (IOException ex) {
			throw new ApplicationException("Preference save " + file.getAbsolutePath() + " : modification fichier impossible.", ex);
		} catch(JAXBException ex) {
			throw new ApplicationException("Preference save " + file.getAbsolutePath() + " : format XML invalide.", ex);
		}
	}
	
	/**
	 * The folder is named from the client address and login, plus the folder that holds the page's
	 * XML file when one is found. Example: address fe80::1%eth0, login bob, page XML in folder
	 * report gives "<work.dir>/_fe80..1$eth0-bob/_report".
	 */
	public String getRelativeWorkDir(Session session, String path) {
		String clientAddr = session.getClientAddr();
		// make IPv6 addresses usable in a directory name
		if (clientAddr.contains(":")) {
			clientAddr = clientAddr.replace(":", ".");
		}
		// A '%' (the IPv6 zone separator) becomes '$'.
		if (clientAddr.contains("%")) {
			clientAddr = clientAddr.replace("%", "$");
		}
		String dirName = clientAddr + "-" + session.getLogin();
		
		// With a null path, or when the XML file is not found, the result is one directory per
		// client and login, shared across pages.
		if (path != null) {
			File xmlFile = PageUtil.findXmlFile(session, path);
			if (xmlFile != null && xmlFile.exists()) {
				dirName += "/_" + xmlFile.getParentFile().getName();
			}
		}
		return properties.get("work.dir") + "/_" + dirName;
	}
	
	/**
	 * The two strings are joined with no separator, so one of the two property values has to
	 * provide it.
	 */
	public String getAbsoluteWorkDir(Session session, String path) {
		return properties.getAppPath() + getRelativeWorkDir(session, path);
	}

	/**
	 * The caller always gets the directory back empty and existing, even if it did not exist
	 * before.
	 */
	public void deleteWorkSessionDir(Session session, String path) {
		File workFile = new File(getAbsoluteWorkDir (session, path));
		deleteWorkSessionDir(workFile);
		workFile.mkdirs();
	}
	
	/**
	 * Removes everything under the directory but not the directory itself. Subdirectories are
	 * emptied by the recursive call before their own delete, because File.delete fails on a
	 * non-empty directory.
	 */
	protected void deleteWorkSessionDir(File workFile) {
		if (workFile.exists()) {
			File[] files = workFile.listFiles();
			for (File f : files) {
				if (f.isDirectory()) {
					deleteWorkSessionDir(f);
				}
				f.delete();
			}
		}
	}

	@SuppressWarnings("unused")
	public String encodeSessionId(String sessionId, String url) {
		return url;
	}

	/**
	 * Uses '&' if the URL already has a query string and '?' otherwise. Example: "/page?x=1"
	 * becomes "/page?x=1&_login=bob&_i18n=fr", and "/page" becomes "/page?_login=bob&_i18n=fr".
	 */
	public String encodeUser(Session session, String url) {
		StringBuilder sb = new StringBuilder(url);
		
		if (url.contains("?")) {
			sb.append("&").append("_login").append("=").append(session.getLogin());
			sb.append("&").append("_i18n").append("=").append(session.getLanguage());
		} else {
			sb.append("?").append("_login").append("=").append(session.getLogin());
			sb.append("&").append("_i18n").append("=").append(session.getLanguage());
		}
		return sb.toString();
	}

	/**
	 * When context is true, a fixed web-application context path is prepended. Example: path
	 * "a/b.png" with context false gives "/project-image?_path=a/b.png". The path is appended
	 * unencoded.
	 */
	public String getProjectImageUrl(String path, boolean context) {
		StringBuilder sb = new StringBuilder(context ? "/Quartis-Web" : "");
		sb.append("/project-image");
		sb.append("?").append("_path").append("=").append(path);
		return sb.toString();
	}
	
	/**
	 * Delegates to getProjectImageUrl and returns the same string.
	 */
	public String formatProjectImage(String path, boolean context) {
		return getProjectImageUrl(path, context);
	}

	/**
	 * Builds the same shape as the image URL but targets the project-url endpoint.
	 */
	public String getProjectUrlUrl(String path, boolean context) {
		StringBuilder sb = new StringBuilder(context ? "/Quartis-Web" : "");
		sb.append("/project-url");
		sb.append("?").append("_path").append("=").append(path);
		return sb.toString();
	}

	public String formatProjectUrl(String path, boolean context) {
		return getProjectUrlUrl(path, context);
	}

	/**
	 * Adds the requested content type as a second query parameter after _path.
	 */
	public String getProjectUrlUrl(String path, String contentType, boolean context) {
		StringBuilder sb = new StringBuilder(context ? "/Quartis-Web" : "");
		sb.append("/project-url");
		sb.append("?").append("_path").append("=").append(path);
		sb.append("&").append("content-type").append("=").append(contentType);
		return sb.toString();
	}
	
	public String formatProjectUrl(String path, String contentType, boolean context) {
		return getProjectUrlUrl(path, contentType, context);
	}

	/**
	 * A component is identified by the pair of id and path, and only the first match is used. The
	 * id comes before the path here, while the save and clear methods take the path first. Found
	 * attributes are added to the map, and the map is left unchanged when no component matches.
	 */
	public void loadUserComponents(File file, String id, String path, Map<String,String> attributes) throws ApplicationException {
		try {
			JAXBContext jc = JAXBContext.newInstance("ralviza.preference.jaxb");
			Unmarshaller u = jc.createUnmarshaller();
			JAXBElement<?> je = (JAXBElement<?>) u.unmarshal(file);

			Object o;
			if( je != null && (o = je.getValue()) instanceof XmlPreferences) {
				XmlPreferences preferences = (XmlPreferences) o;
				if (attributes != null && preferences.getComponents() != null) {
					XmlComponent xmlComponent = null;
					for (XmlComponent xp : preferences.getComponents().getComponent()) {
						if (id.equals(xp.getId()) && path.equals(xp.getPath())) {
							xmlComponent = xp;
							break;
						}
					}
					if (xmlComponent != null && xmlComponent.getAttribute() != null) {
						for (XmlAttribute xa : xmlComponent.getAttribute()) {
							attributes.put(xa.getName(), xa.getValue());
						}
					}
				}
			}
		} catch(JAXBException ex) {
			throw new ApplicationException("Preference load " + file.getAbsolutePath() + " : format XML invalide.", ex);
		}
	}

	/**
	 * Creates the component entry for the pair if it is missing, then merges attributes by name in
	 * the same update-or-append way as the preferences. When attributes is null, nothing is
	 * written at all.
	 */
	public void saveUserComponents(File file, String path, String id, Map<String,String> attributes) throws ApplicationException {
		try {
			JAXBContext jc = JAXBContext.newInstance("ralviza.preference.jaxb");
			Unmarshaller u = jc.createUnmarshaller();
			JAXBElement<?> je = (JAXBElement<?>) u.unmarshal(file);

			Object o;
			if( je != null && (o = je.getValue()) instanceof XmlPreferences) {
				XmlPreferences preferences = (XmlPreferences) o;
				if (preferences.getComponents() == null) {
					preferences.setComponents(new XmlPreferences.Components());
				}
				if (attributes != null) {
					XmlComponent xmlComponent = null;
					for (XmlComponent xp : preferences.getComponents().getComponent()) {
						if (id.equals(xp.getId()) && path.equals(xp.getPath())) {
							xmlComponent = xp;
							break;
						}
					}
					if (xmlComponent == null) {
						xmlComponent = new XmlComponent();
						xmlComponent.setId(id);
						xmlComponent.setPath(path);
						preferences.getComponents().getComponent().add(xmlComponent);
					}
					if (xmlComponent != null) {
						List<XmlAttribute> xmlAttributes = xmlComponent.getAttribute();
						Set<String> set = attributes.keySet();
						for (Iterator<String> it = set.iterator() ; it.hasNext() ;) {
							String key = it.next();
							boolean found = false;
							for (XmlAttribute xa : xmlAttributes) {
								if (key.equals(xa.getName())) {
									xa.setValue(attributes.get(key));
									found = true;
									break;
								}
							}
							if (!found) {
								XmlAttribute xa = new XmlAttribute();
								xa.setName(key);
								xa.setValue(attributes.get(key));
								xmlAttributes.add(xa);
							}
						}
						
						ObjectFactory objectFactory = new ObjectFactory();

						// No formatted-output property is set here, so this write is not indented,
						// unlike the preferences save.
						Marshaller m = jc.createMarshaller();
						LOGGER.debug("saveUserComponents - Ecriture dans le fichier : '" + file + "'...");
						try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
							m.marshal(objectFactory.createPreferences(preferences), writer);
						}
						LOGGER.debug("saveUserComponents - Fin de l'écriture dans le fichier.");
					}
				}
			}
		} catch (IOException ex) {
			throw new ApplicationException("Preference save " + file.getAbsolutePath() + " : modification fichier impossible.", ex);
		} catch(JAXBException ex) {
			throw new ApplicationException("Preference save " + file.getAbsolutePath() + " : format XML invalide.", ex);
		}
	}

	/**
	 * Removes only the first component matching the pair, and rewrites the file only when one was
	 * found, so a miss leaves the file untouched. Other components and all preferences are kept.
	 */
	public void clearUserComponents(File file, String path, String id) throws ApplicationException {
		try {
			JAXBContext jc = JAXBContext.newInstance("ralviza.preference.jaxb");
			Unmarshaller u = jc.createUnmarshaller();
			JAXBElement<?> je = (JAXBElement<?>) u.unmarshal(file);

			Object o;
			if( je != null && (o = je.getValue()) instanceof XmlPreferences) {
				XmlPreferences preferences = (XmlPreferences) o;
				if (preferences.getComponents() == null) {
					preferences.setComponents(new XmlPreferences.Components());
				}
				XmlComponent xmlComponent = null;
				for (XmlComponent xp : preferences.getComponents().getComponent()) {
					if (id.equals(xp.getId()) && path.equals(xp.getPath())) {
						xmlComponent = xp;
						break;
					}
				}
				if (xmlComponent != null) {
					// The removal works on the object just found in the list, so it takes out that
					// exact entry.
					preferences.getComponents().getComponent().remove(xmlComponent);
					ObjectFactory objectFactory = new ObjectFactory();
					Marshaller m = jc.createMarshaller();
					LOGGER.debug("clearUserComponents - Ecriture dans le fichier : '" + file + "'...");
					try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
						m.marshal(objectFactory.createPreferences(preferences), writer);
					}
					LOGGER.debug("clearUserComponents - Fin de l'écriture dans le fichier.");
				}
			}
		} catch (IOException ex) {
			throw new ApplicationException("Preference save " + file.getAbsolutePath() + " : modification fichier impossible.", ex);
		} catch(JAXBException ex) {
			throw new ApplicationException("Preference save " + file.getAbsolutePath() + " : format XML invalide.", ex);
		}
	}
}
