package ralviza.action.level1;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import ralviza.action.preference.PreferenceDelegate;
import ralviza.app.ApplicationException;
import ralviza.app.ApplicationProperties;
import ralviza.level1.jaxb.XmlLevel1;
import ralviza.level1.jaxb.XmlPageRef;
import ralviza.page.PageUtil;
import ralviza.page.jaxb.VariableListType;
import ralviza.page.jaxb.XmlPage;
import ralviza.page.jaxb.XmlPageParam;
import ralviza.page.jaxb.XmlPageVar;
import ralviza.servlet.Session;

/**
 * Parcours des tuiles pour remplir les paramètres pour une fenêtre de préférences.
 */
public class Level1PreferenceDelegate extends PreferenceDelegate {
	/**
     * Parcours des tuiles pour remplir les paramètres pour une fenêtre de préférences.
     * 
     * @param session      session en cours
     * @param request      requête HTTP
     * @return             collection de paramètres ({@link XmlPageParam})
     * @throws ApplicationException si un problème avec un fichier XML survient
     */
	public Collection<XmlPageParam> getParameters(Session session, HttpServletRequest request) throws ApplicationException {
		// Parameters are keyed by name, so when several pages declare the same name only the first
		// one met in page order is kept. The returned values come in HashMap order, not page
		// order.
		Map<String,XmlPageParam> pageParams = new HashMap<String,XmlPageParam>();

		try {
			ApplicationProperties properties = session.getProperties();
			String locale = session.getLanguage();
			File xmlFile = Level1Util.findXmlFile(session);

			if (xmlFile != null) {
				// A new JAXB context is built from the package name on every call.
				JAXBContext 		jc 	= JAXBContext.newInstance("ralviza.level1.jaxb");
				Unmarshaller 		u 	= jc.createUnmarshaller();
				JAXBElement<XmlLevel1>	xml = (JAXBElement<XmlLevel1>) u.unmarshal(xmlFile);
				Object x;

				// If the file is missing or its root is not an XmlLevel1, nothing is collected and
				// an empty collection is returned, never null.
				if (xml!= null && (x = xml.getValue()) instanceof XmlLevel1) {
					XmlLevel1 xmlLevel1 = (XmlLevel1) x;

					if (xmlLevel1.getPages() != null) {
						for (XmlPageRef xpr : xmlLevel1.getPages().getPageRef()) {
							XmlPage xmlPage = PageUtil.findXmlPage(session, xpr.getPath());

							// Translations are loaded only for pages that declare parameters. Each
							// page's keys resolve against that page's own files.
							if (xmlPage.getParameters() != null) {
								Properties i18nProperties = PageUtil.loadI18N(properties.getSrcPath() + xpr.getPath(), xmlPage, locale);
								for (XmlPageParam pageParam : xmlPage.getParameters().getParameter()) {
									String pageParamName = pageParam.getName();
									// Later duplicates are skipped before translation, so only the
									// kept parameter has its label and description rewritten.
									if (!pageParams.containsKey(pageParamName)) {
										// A non-null result is used as a translation key. When the
										// key is absent, the untranslated label is kept.
										String label = PageUtil.evaluateI18N(pageParam.getLabel());
										if (label != null) pageParam.setLabel(i18nProperties.getProperty(label, pageParam.getLabel()));
										String desc = PageUtil.evaluateI18N(pageParam.getDescription());
										if (desc != null) pageParam.setDescription(i18nProperties.getProperty(desc, pageParam.getDescription()));
										// The stored object is the page's own parameter, with its
										// label and description changed in place.
										pageParams.put(pageParamName,pageParam);
									}
								}
							}
						}
					}
				}
			}
		} catch (JAXBException ex) {
			throw new ApplicationException("Preference level1 parametre : format XML invalide.", ex);
		}

		return pageParams.values();
	}

	/**
     * Parcours des tuiles pour remplir les variables pour une fenêtre de préférences.
     * 
     * @param session      session en cours
     * @param request      requête HTTP
     * @return             collection de variables ({@link XmlPageVar})
     * @throws ApplicationException si un problème avec un fichier XML survient
     */
	public Collection<XmlPageVar> getVariables(Session session, HttpServletRequest request) throws ApplicationException {
		// This follows the same walk as getParameters, with variables in place of parameters. The
		// first name wins, and the result is empty when there is no file.
		Map<String,XmlPageVar> pageVars = new HashMap<String,XmlPageVar>();

		try {
			ApplicationProperties properties = session.getProperties();
			String locale = session.getLanguage();
			File xmlFile = Level1Util.findXmlFile(session);

			if (xmlFile != null) {
				JAXBContext 		jc 	= JAXBContext.newInstance("ralviza.level1.jaxb");
				Unmarshaller 		u 	= jc.createUnmarshaller();
				JAXBElement<XmlLevel1>	xml = (JAXBElement<XmlLevel1>) u.unmarshal(xmlFile);
				Object x;

				if (xml!= null && (x = xml.getValue()) instanceof XmlLevel1) {
					XmlLevel1 xmlLevel1 = (XmlLevel1) x;

					if (xmlLevel1.getPages() != null) {
						for (XmlPageRef xpr : xmlLevel1.getPages().getPageRef()) {
							XmlPage xmlPage = PageUtil.findXmlPage(session, xpr.getPath());

							if (xmlPage.getVariables() != null) {
								Properties i18nProperties = PageUtil.loadI18N(properties.getSrcPath() + xpr.getPath(), xmlPage, locale);
								for (XmlPageVar pageVar : xmlPage.getVariables().getVariable()) {
									String pageVarName = pageVar.getName();
									if (!pageVars.containsKey(pageVarName)) {
										String label = PageUtil.evaluateI18N(pageVar.getLabel());
										if (label != null) pageVar.setLabel(i18nProperties.getProperty(label, pageVar.getLabel()));
										String desc = PageUtil.evaluateI18N(pageVar.getDescription());
										if (desc != null) pageVar.setDescription(i18nProperties.getProperty(desc, pageVar.getDescription()));
										pageVars.put(pageVarName, pageVar);
									}
								}
							}
						}
					}
				}
			}
		} catch (JAXBException ex) {
			throw new ApplicationException("Preference level1 variable : format XML invalide.", ex);
		}
		
		return pageVars.values();
	}

	/**
     * Récupère les données d'une liste.
     * 
     * @param session      session en cours
     * @param request      requête HTTP
     * @param xlt          identifiant de la liste
     * @return             tableau à deux dimensions :
     *                     les lignes contiennent les propriétés "label" et "value" des vues
     * @throws ApplicationException si un problème avec un fichier XML survient
     */
	public String[][] getListVariables(Session session, HttpServletRequest request, VariableListType xlt) throws ApplicationException {
        // Stays null when the list has no static items.
        String[][] list = null;
        
		try {
			ApplicationProperties properties = session.getProperties();
			String locale = session.getLanguage();
			// Translations of every page are merged into one set, so a key defined by several
			// pages takes the value from the last page in the file.
			Properties i18nProperties = new Properties();
			File xmlFile = Level1Util.findXmlFile(session);

			if (xmlFile != null) {
				JAXBContext 		jc 	= JAXBContext.newInstance("ralviza.level1.jaxb");
				Unmarshaller 		u 	= jc.createUnmarshaller();
				JAXBElement<XmlLevel1>	xml = (JAXBElement<XmlLevel1>) u.unmarshal(xmlFile);
				Object x;
				
				if (xml!= null && (x = xml.getValue()) instanceof XmlLevel1) {
					XmlLevel1 xmlLevel1 = (XmlLevel1) x;
					
					if (xmlLevel1.getPages() != null) {
						for (XmlPageRef xpr : xmlLevel1.getPages().getPageRef()) {
							// Every page is loaded here, even one that declares no variables.
							XmlPage xmlPage = PageUtil.findXmlPage(session, xpr.getPath());	
							i18nProperties.putAll( PageUtil.loadI18N(properties.getSrcPath() + xpr.getPath(), xmlPage, locale));
						}
					}
				}
			}
			
			List<VariableListType.ListItem> l;

			// Only static item lists are filled. For any other list, null is returned.
			if ((l = xlt.getListItem())!=null){ // c'est une liste statique
				list = new String[l.size()][2];
				for (int i=0; i<l.size(); i++){
					VariableListType.ListItem item = l.get(i);
					String label = PageUtil.evaluateI18N(item.getLabel());
					// The text comes only from the merged translations, with no fallback to the
					// raw label. The raw label is used only when it is not a translation key.
					list[i][0] = (label != null ? i18nProperties.getProperty(label) : item.getLabel());  //texte
					list[i][1]= item.getValue(); //valeur
				}			
			}
		} catch (JAXBException ex) {
			throw new ApplicationException("Preference level1 variable : format XML invalide.", ex);
		}

		return list;
	}
}
