/*
 * Loads list definitions and their translation tables. findXmlList unmarshals a list file with
 * JAXB and returns the list whose id matches, handing down the file-level i18n name when the list
 * has none. loadI18N then reads that properties file in UTF-8, trying the locale-specific file
 * before the base one.
 */
package ralviza.list;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import ralviza.app.ApplicationProperties;
import ralviza.list.jaxb.DataSourceList;
import ralviza.list.jaxb.DynamicList;
import ralviza.list.jaxb.StaticList;
import ralviza.list.jaxb.XmlList;
import ralviza.list.jaxb.XmlLists;
import ralviza.servlet.Session;

public class ListUtil {

    /**
     * Efetua o carregamento da tabela I18N.
     * 
     * @param dir
     * @param xmlList
     * @param locale
     * @return 
     */
    public static Properties loadI18N(String dir, XmlList xmlList, String locale) {
        // An empty Properties is returned when no i18n name is set or no file exists, so lookups
        // simply find nothing.
        Properties i18nProperties = new Properties();
        int li = -1;
        File i18nFile = null;
        String i18n = xmlList.getI18N();
        if (i18n != null) {
            // A .properties ending is cut off, along with anything after its last occurrence, so
            // labels and labels.properties resolve alike.
            if ((li = i18n.lastIndexOf(".properties")) > -1) {
                i18n = dir + "/" + i18n.substring(0, li);
            } else {
                i18n = dir + "/" + i18n;
            }
            String suffix = locale;
            // The locale is prefixed with _ unless it already has one; for dir /d, i18n labels and
            // locale pt_BR the files tried are /d/labels_pt_BR.properties, then
            // /d/labels.properties.
            if (locale != null && !"".equals(locale) && !(locale.startsWith("_"))) {
                suffix = "_" + locale;
            }
            if ((i18nFile = new File(i18n + suffix + ".properties")).exists()) {
                // Reading through a UTF-8 reader lets the file hold non-Latin-1 characters
                // directly; read errors are logged and leave the table empty or partly filled.
                try (InputStreamReader reader = new InputStreamReader(i18nFile.toURI().toURL().openStream(), "UTF-8")) {
                    i18nProperties.load(reader);
                } catch (IOException ex) {
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
            } else if ((i18nFile = new File(i18n + ".properties")).exists()) {
                try (InputStreamReader reader = new InputStreamReader(i18nFile.toURI().toURL().openStream(), "UTF-8")) {
                    i18nProperties.load(reader);
                } catch (IOException ex) {
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
            }
        }
        return i18nProperties;
    }

    /**
     * Localiza uma lista XML.
     *
     * @param session
     * @param id
     * @param path
     * @return
     * @throws JAXBException
     */
    public static XmlList findXmlList(Session session, String id, String path) throws JAXBException {
        ApplicationProperties properties = session.getProperties();
        File xmlFile = new File(properties.getSrcPath() + path);
        if (xmlFile.exists()) {
            // A new JAXBContext is built on every call from the ralviza.list.jaxb package.
            JAXBContext jc = JAXBContext.newInstance("ralviza.list.jaxb");
            Unmarshaller u = jc.createUnmarshaller();
            Object o;
            JAXBElement je = (JAXBElement) u.unmarshal(xmlFile);
            // Returns null unless the root element holds an XmlLists.
            if (je != null && (o = je.getValue()) instanceof XmlLists) {
                XmlLists xmlLists = (XmlLists) o;
                String i18n = xmlLists.getI18N();
                // Static lists are searched first, then datasource lists, then dynamic lists. The
                // first id that matches regardless of case wins, so a duplicate id in a later
                // group is never returned; id must not be null.
                if (xmlLists.getStaticList() != null) {
                    for (StaticList xl : xmlLists.getStaticList()) {
                        if (id.equalsIgnoreCase(xl.getId())) {
                            // The returned object is the freshly unmarshalled one, so setting its
                            // i18n changes nothing on disk.
                            if (xl.getI18N() == null || xl.getI18N().isEmpty()) {
                                xl.setI18N(i18n);
                            }
                            return xl;
                        }
                    }
                }
                if (xmlLists.getDatasourceList() != null) {
                    for (DataSourceList xl : xmlLists.getDatasourceList()) {
                        if (id.equalsIgnoreCase(xl.getId())) {
                            if (xl.getI18N() == null || xl.getI18N().isEmpty()) {
                                xl.setI18N(i18n);
                            }
                            return xl;
                        }
                    }
                }
                if (xmlLists.getDynamicList() != null) {
                    for (DynamicList xl : xmlLists.getDynamicList()) {
                        if (id.equalsIgnoreCase(xl.getId())) {
                            if (xl.getI18N() == null || xl.getI18N().isEmpty()) {
                                xl.setI18N(i18n);
                            }
                            return xl;
                        }
                    }
                }
            }
        }
        return null;
    }
}
