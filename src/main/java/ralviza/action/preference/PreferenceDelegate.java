/*
 * Reads the content of a page's preference form: its parameters and variables, with labels and
 * descriptions translated for the session's language, and the value lists that feed list fields.
 * Page lookups take the page path from the request's _path parameter and only go ahead when
 * isInsideSrcPath confirms that path stays inside the application's source directory. List lookups
 * find an XmlList by id and path and hand it to a ListDelegate according to its concrete type.
 * They return rows whose index 0 is shown as the label and index 1 is used as the value. The class
 * keeps no state of its own.
 */
package ralviza.action.preference;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import ralviza.app.ApplicationException;
import ralviza.app.ApplicationProperties;
import ralviza.list.ListDelegate;
import ralviza.list.ListUtil;
import ralviza.list.jaxb.DataSourceList;
import ralviza.list.jaxb.DynamicList;
import ralviza.list.jaxb.StaticList;
import ralviza.list.jaxb.XmlList;
import ralviza.page.PageUtil;
import ralviza.page.jaxb.DynamicListRefType;
import ralviza.page.jaxb.ListRefType;
import ralviza.page.jaxb.VariableListRefType;
import ralviza.page.jaxb.VariableListType;
import ralviza.page.jaxb.XmlListType;
import ralviza.page.jaxb.XmlPage;
import ralviza.page.jaxb.XmlPageParam;
import ralviza.page.jaxb.XmlPageVar;
import ralviza.servlet.Session;

public class PreferenceDelegate {
    
    public PreferenceDelegate() { }
    
    /**
     * Returns each page parameter once, keyed by name, so a later parameter with an already seen
     * name is dropped; the result comes in HashMap order, not page order. The collection is empty
     * when the path escapes the source directory, when findXmlPage gives null, or when the page
     * has no parameters section. A malformed page XML becomes an ApplicationException.
     */
    public Collection<XmlPageParam> getParameters(
            Session session,
            HttpServletRequest request
            ) throws ApplicationException {
        String path = request.getParameter("_path");

        Map<String,XmlPageParam> pageParams = new HashMap<>();
        try {
            ApplicationProperties properties = session.getProperties();
            String locale = session.getLanguage();
            XmlPage xmlPage = isInsideSrcPath(properties, path) ? PageUtil.findXmlPage(session, path) : null;
            if (xmlPage != null && xmlPage.getParameters() != null) {
                // Lecture des traductions
                Properties i18nProperties = PageUtil.loadI18N(properties.getSrcPath() + path, xmlPage, locale);
                // Récupération des paramètres
                for (XmlPageParam pageParam : xmlPage.getParameters().getParameter()) {
                    String pageParamName = pageParam.getName();
                    if (!pageParams.containsKey(pageParamName)) {
                        // Translation applies only when evaluateI18N yields a key, and a key
                        // missing from the loaded properties keeps the original text. The label is
                        // set on the XmlPageParam object itself, so any other holder of that
                        // object sees the translated text.
                        String label = PageUtil.evaluateI18N(pageParam.getLabel());
                        if (label != null) {
                            pageParam.setLabel(i18nProperties.getProperty(label, pageParam.getLabel()));
                        }
                        String desc = PageUtil.evaluateI18N(pageParam.getDescription());
                        if (desc != null) {
                            pageParam.setDescription(i18nProperties.getProperty(desc, pageParam.getDescription()));
                        }
                        pageParams.put(pageParamName, pageParam);
                    }
                }
            }
        } catch (JAXBException ex) {
             throw new ApplicationException("Preference parametre " + path + " : format XML invalide.", ex);
        }
        return pageParams.values();
    }

    /**
     * Applies the same lookup, de-duplication by name and translation as getParameters, to the
     * page's variables section.
     */
    public Collection<XmlPageVar> getVariables(
            Session session, 
            HttpServletRequest request 
            ) throws ApplicationException {
        String path = request.getParameter("_path");

        Map<String,XmlPageVar> pageVars = new HashMap<>();
        try {
            ApplicationProperties properties = session.getProperties();
            String locale = session.getLanguage();
            XmlPage xmlPage = isInsideSrcPath(properties, path) ? PageUtil.findXmlPage(session, path) : null;
            if (xmlPage != null && xmlPage.getVariables() != null) {
                // Lecture des traductions
                Properties i18nProperties = PageUtil.loadI18N(properties.getSrcPath() + path, xmlPage, locale);
                // Récupération des variables
                for (XmlPageVar pageVar : xmlPage.getVariables().getVariable()) {
                    String pageVarName = pageVar.getName();
                    if (!pageVars.containsKey(pageVarName)) {
                        String label = PageUtil.evaluateI18N(pageVar.getLabel());
                        if (label != null) {
                            pageVar.setLabel(i18nProperties.getProperty(label, pageVar.getLabel()));
                        }
                        String desc = PageUtil.evaluateI18N(pageVar.getDescription());
                        if (desc != null) {
                            pageVar.setDescription(i18nProperties.getProperty(desc, pageVar.getDescription()));
                        }
                        pageVars.put(pageVarName, pageVar);
                    }
                }
            }
        } catch (JAXBException ex) {
             throw new ApplicationException("Preference variable " + path + " : format XML invalide.", ex);
        }
        return pageVars.values();
    }
    
    /**
     * Loads a list of any of the three types, the dynamic one with an empty filter, and keeps only
     * the rows whose value is one of the restriction's |-separated entries or the wildcard %. For
     * example, restriction A|B with rows [All,%], [Alpha,A] and [Cee,C] gives [All,A|B] and
     * [Alpha,A], in list order. The restriction must not be null, and every row needs at least two
     * entries.
     */
    public String[][] getListRestrictedParameters(
            Session session, 
            ListRefType lrt,
            String restriction) throws ApplicationException {
        // Récupération des données
        // ========================
        String[][] list = null;
        try {
            XmlList xl = ListUtil.findXmlList(session, lrt.getListId(), lrt.getListPath());
            if (xl != null) {
                ListDelegate delegate = new ListDelegate(session);
                if (xl instanceof StaticList) {
                    list = delegate.getListValues(lrt.getListPath(), (StaticList)xl);
                } else if (xl instanceof DataSourceList) {
                    list = delegate.getListValues(lrt.getListPath(), (DataSourceList)xl);
                } else if (xl instanceof DynamicList) {
                    list = delegate.getListValues(lrt.getListPath(), (DynamicList)xl, "");
                }
            }
        } catch (JAXBException ex) {
             throw new ApplicationException("Preference liste paramètres " + lrt.getListId() + ", " + lrt.getListPath() + " : format XML invalide.", ex);
        }
        // Filtrage des données
        // ====================
        // A list that is not found, or of another type, gives no rows.
        if (list == null) {
            list = new String[0][];
        }
        List<String> values = new ArrayList<>();
        // split takes a regular expression, hence the escaped pipe.
        Collections.addAll(values, restriction.split("\\|"));
        values.add("%");
        List<String[]> result = new ArrayList<>(values.size());
        for (String[] ls : list) {
            if (values.contains(ls[1])) {
                // "%" is replaced by the whole restriction
                result.add(new String[]{ls[0], "%".equals(ls[1]) ? restriction : ls[1]});
            }
        }
        // Passing an array of the exact size makes toArray fill it in place, and the preallocated
        // inner arrays are replaced by the result rows.
        return result.toArray(new String[result.size()][2]);
    }
    
    /**
     * Only ListRefType is handled; any other XmlListType, and null, gives null.
     */
    public String[][] getListParameters(Session session, XmlListType xlt) throws ApplicationException {
        String[][] list = null;
        if (xlt instanceof ListRefType) {
            list = getListParameters(session, (ListRefType)xlt);
        }
        return list;
    }
    
    /**
     * Handles static and data source lists only, so a DynamicList, or no list from findXmlList,
     * gives null and callers must handle a null array.
     */
    public String[][] getListParameters(Session session, ListRefType lrt) throws ApplicationException {
        String[][] list = null;
        try {
            XmlList xl = ListUtil.findXmlList(session, lrt.getListId(), lrt.getListPath());
            if (xl != null) {
                ListDelegate delegate = new ListDelegate(session);
                if (xl instanceof StaticList) {
                    list = delegate.getListValues(lrt.getListPath(), (StaticList)xl);
                } else if (xl instanceof DataSourceList) {
                    list = delegate.getListValues(lrt.getListPath(), (DataSourceList)xl);
                }
            }
        } catch (JAXBException ex) {
             throw new ApplicationException("Preference liste paramètres " + lrt.getListId() + ", " + lrt.getListPath() + " : format XML invalide.", ex);
        }
        return list;
    }
    
    /**
     * Handles dynamic lists only, passing the typed characters on as the filter; any other list
     * type, or no list, gives null.
     */
    public String[][] getListParameters(
            Session session, 
            DynamicListRefType lrt, 
            String characters
            ) throws ApplicationException {
        String[][] list = null;
        try {
            XmlList xl = ListUtil.findXmlList(session, lrt.getListId(), lrt.getListPath());
            if (xl != null) {
                ListDelegate delegate = new ListDelegate(session);
                if (xl instanceof DynamicList) {
                    list = delegate.getListValues(lrt.getListPath(), (DynamicList)xl, characters);
                }
            }
        } catch (JAXBException ex) {
             throw new ApplicationException("Preference liste paramètres " + lrt.getListId() + ", " + lrt.getListPath() + " : format XML invalide.", ex);
        }
        return list;
    }
    
    /**
     * Works like the ListRefType overload for a variable's list reference: static and data source
     * lists only, null otherwise.
     */
    public String[][] getListVariables(Session session, VariableListRefType lrt) throws ApplicationException {
        String[][] list = null;
        try {
            XmlList xl = ListUtil.findXmlList(session, lrt.getListId(), lrt.getListPath());
            if (xl != null) {
                ListDelegate delegate = new ListDelegate(session);
                if (xl instanceof StaticList) {
                    list = delegate.getListValues(lrt.getListPath(), (StaticList)xl);
                } else if (xl instanceof DataSourceList) {
                    list = delegate.getListValues(lrt.getListPath(), (DataSourceList)xl);
                }
            }
        } catch (JAXBException ex) {
             throw new ApplicationException("Preference liste paramètres " + lrt.getListId() + ", " + lrt.getListPath() + " : format XML invalide.", ex);
        }
        return list;
    }
    
    /**
     * Builds the rows from the items declared in the given VariableListType rather than from an
     * XmlList, yet still returns null unless the page from _path exists and has a variables
     * section. A translated label whose key is missing from the properties becomes null, whereas
     * getParameters keeps the original text. A JAXBException is logged at ERROR level instead of
     * being thrown, and null comes back when it arises while the page or its translations load.
     */
    public String[][] getListVariables(
            Session session,
            HttpServletRequest request,
            VariableListType xlt
            ) throws ApplicationException {
        String path = request.getParameter("_path");

        // Récupération des données
        // ========================
        String[][] list = null;
        try {
            ApplicationProperties properties = session.getProperties();
            String locale = session.getLanguage();
            XmlPage xmlPage = isInsideSrcPath(properties, path) ? PageUtil.findXmlPage(session, path) : null;
            if (xmlPage != null && xmlPage.getVariables() != null) {
                List<VariableListType.ListItem> l = xlt.getListItem();
                if (l != null) {
                    // Lecture des traductions
                    Properties i18nProperties = PageUtil.loadI18N(properties.getSrcPath() + path, xmlPage, locale);
                    list = new String[l.size()][2];
                    for (int i=0;i<l.size();i++) {
                        VariableListType.ListItem item = l.get(i);
                        String label = PageUtil.evaluateI18N(item.getLabel());
                        list[i][0] = label != null ? i18nProperties.getProperty(label) : item.getLabel();
                        list[i][1] = item.getValue();
                    }
                }
            }
        } catch (JAXBException ex) {
            LogManager.getLogger().log(Level.ERROR, "", ex);
        }
        return list;
    }

    /**
     * Joins the source path and the requested path as plain strings, normalizes both, and accepts
     * only when the result still lies under the source directory, comparing whole path elements.
     * With source /app/src, /pages/a.xml gives /app/src/pages/a.xml and passes, while /../etc
     * gives /etc and fails. A path without a leading separator, such as x, gives /app/srcx and
     * also fails. A null path passes, and a path the platform cannot parse fails.
     */
    private static boolean isInsideSrcPath(ApplicationProperties properties, String path) {
        if (path == null) {
            return true;
        }
        try {
            String srcPath = String.valueOf(properties.getSrcPath());
            Path base = Paths.get(srcPath).toAbsolutePath().normalize();
            Path target = Paths.get(srcPath + path).toAbsolutePath().normalize();
            return target.startsWith(base);
        } catch (InvalidPathException ex) {
            return false;
        }
    }
}
