/*
 * Turns list definitions into rows of label and value pairs, each row a two-element String array.
 * Static lists take their items directly. Datasource and dynamic lists run a data set through
 * DataSetResultFacade with parameters evaluated against the session, putting any static items
 * first and the data rows after them. Static item labels are translated through the properties
 * file that ListUtil.loadI18N finds next to the list definition, in the session's language.
 */
package ralviza.list;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import ralviza.app.ApplicationProperties;
import ralviza.dts.DataSetResult;
import ralviza.dts.DataSetResultFacade;
import ralviza.list.jaxb.DataSourceList;
import ralviza.list.jaxb.DataSourceListParam;
import ralviza.list.jaxb.DynamicList;
import ralviza.list.jaxb.StaticList;
import ralviza.page.PageUtil;
import ralviza.page.ValueEvaluator;
import ralviza.servlet.Session;

/**
 * Holds only the session; every list is built fresh on each call.
 */
public class ListDelegate {

    /**
     * Used by every getListValues call for the language, the application properties and value
     * evaluation.
     */
    private Session session;

    /**
     * Cria um novo objeto do tipo <code>ListDelegate</code> com uma sessao
     * HTTP.
     *
     * @param session
     */
    public ListDelegate(Session session) {
        this.session = session;
    }

    /**
     * Recupera a sessao HTTP
     *
     * @return
     */
    public Session getSession() {
        return session;
    }

    /**
     * Define a sessao HTTP.
     *
     * @param session
     */
    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Returns the directory of the list file, where the i18n properties are looked up. The path is
     * appended to the source path with no separator added, so source path /app/src and path
     * /lists/a.xml give /app/src/lists.
     */
    protected String findI18NDir(String path) {
        ApplicationProperties properties = this.session.getProperties();
        File file = new File(properties.getSrcPath() + path);
        return file.getParent();
    }

    /**
     * Recupera o valor de objeto de um tipo <code>StaticList</code>.
     *
     * @param path
     * @param staticList
     * @return 
     */
    public String[][] getListValues(String path, StaticList staticList) {
        // Stays null when the definition has no item list, so callers must handle a null result.
        String[][] list = null;
        String locale = this.session.getLanguage();
        Properties i18nProperties = ListUtil.loadI18N(findI18NDir(path), staticList, locale);
        List<StaticList.ListItem> l = staticList.getListItem();
        if (l != null) {
            list = new String[l.size()][2];
            for (int i = 0; i < l.size(); i++) {
                StaticList.ListItem item = l.get(i);
                // A null from evaluateI18N means no translation, and the raw label is shown
                // instead.
                String label = PageUtil.evaluateI18N(i18nProperties, item.getLabel());
                list[i][0] = (label != null ? label : item.getLabel());
                list[i][1] = item.getValue();
            }
        }
        return list;
    }

    /**
     * Recupera o valor de objeto de um tipo <code>DynamicList</code>.
     *
     * @param path
     * @param dynamicList
     * @param characters
     * @return 
     */
    public String[][] getListValues(String path, DynamicList dynamicList, String characters) {
        String[][] list = null;
        String locale = this.session.getLanguage();
        Properties i18nProperties = ListUtil.loadI18N(findI18NDir(path), dynamicList, locale);
        ApplicationProperties properties = this.session.getProperties();
        ValueEvaluator evaluator = new ValueEvaluator(this.session);
        Map<String, String> paramDTS = new HashMap<>();
        // Each datasource parameter's value is evaluated against the session, with its declared
        // default passed along.
        for (DataSourceListParam xdp : dynamicList.getDatasourceParam()) {
            String name = xdp.getName();
            String value = evaluator.evaluateValue(xdp.getValue(), xdp.getDefault());
            paramDTS.put(name, value);
        }
        DynamicList.DynamicParam dp = dynamicList.getDynamicParam();
        if (dp != null) {
            String name = dp.getName();
            String value = evaluator.evaluateValue(dp.getValue(), dp.getDefault());
            // Text typed by the user replaces the configured value, and a trailing % is then added
            // once: characters ab becomes ab%, and ab% stays ab%.
            value = ((characters != null && !characters.isEmpty()) ? characters : value);
            value += (value.endsWith("%") ? "" : "%");
            paramDTS.put(name, value);
        }
        // The data set kind comes from the datasource.type application property, and the list's
        // path is appended to the source path.
        String dataSetType = properties.get("datasource.type");
        DataSetResult dataSetResult = DataSetResultFacade.getListResultSet(dataSetType, properties.getSrcPath() + dynamicList.getPath(), paramDTS, dynamicList.getMinRow(), dynamicList.getMaxRow());
        List<DynamicList.StaticItem> staticList = dynamicList.getStaticItem();
        int sll = (staticList != null) ? staticList.size() : 0;
        int dsl = (dataSetResult != null) ? dataSetResult.size() : 0;
        int i = 0;
        // Static items fill rows 0 to sll-1 and data rows follow. size() must match the number of
        // rows next() yields, since i indexes this array; for 2 static items and 3 data rows the
        // array has 5 rows and the data fills rows 2 to 4.
        list = new String[sll + dsl][2];
        if (staticList != null) {
            for (int j = 0; j < sll; j++) {
                DynamicList.StaticItem item = staticList.get(j);
                String label = PageUtil.evaluateI18N(i18nProperties, item.getLabel());
                list[i][0] = (label != null ? label : item.getLabel());
                list[i][1] = item.getValue();
                i++;
            }
        }
        if (dataSetResult != null) {
            while (dataSetResult.hasNext()) {
                // Each data row starts as empty strings, so a missing label or value column leaves
                // an empty cell rather than null; data labels are used as returned, without i18n.
                list[i][0] = "";
                list[i][1] = "";
                Map<String, String> data = dataSetResult.next();
                for (String field : data.keySet()) {
                    // Column names match the configured label and value fields ignoring case, and
                    // the two may name the same column.
                    if (dynamicList.getLabelField().equalsIgnoreCase(field)) {
                        String value = data.get(field);
                        list[i][0] = value;
                    }
                    if (dynamicList.getValueField().equalsIgnoreCase(field)) {
                        String value = data.get(field);
                        list[i][1] = value;
                    }
                }
                i++;
            }
        }
        return list;
    }

    /**
     * Recupera o valor de objeto de um tipo <code>DataSourceList</code>.
     *
     * @param path
     * @param dataSourceList
     * @return 
     */
    public String[][] getListValues(String path, DataSourceList dataSourceList) {
        // Same layout as the DynamicList overload, with static items first and data rows after,
        // but with no user search text and no dynamic parameter.
        String[][] list = null;
        String locale = this.session.getLanguage();
        Properties i18nProperties = ListUtil.loadI18N(findI18NDir(path), dataSourceList, locale);
        ApplicationProperties properties = this.session.getProperties();
        ValueEvaluator evaluator = new ValueEvaluator(this.session);
        Map<String, String> paramDTS = new HashMap<>();
        for (DataSourceListParam xdp : dataSourceList.getDatasourceParam()) {
            String name = xdp.getName();
            String value = evaluator.evaluateValue(xdp.getValue(), xdp.getDefault());
            paramDTS.put(name, value);
        }
        String dataSetType = properties.get("datasource.type");
        DataSetResult dataSetResult = DataSetResultFacade.getListResultSet(dataSetType, properties.getSrcPath() + dataSourceList.getPath(), paramDTS, dataSourceList.getMinRow(), dataSourceList.getMaxRow());
        List<DataSourceList.StaticItem> staticList = dataSourceList.getStaticItem();
        int sll = (staticList != null) ? staticList.size() : 0;
        int dsl = (dataSetResult != null) ? dataSetResult.size() : 0;
        int i = 0;
        list = new String[sll + dsl][2];
        if (staticList != null) {
            for (int j = 0; j < sll; j++) {
                DataSourceList.StaticItem item = staticList.get(j);
                String label = PageUtil.evaluateI18N(i18nProperties, item.getLabel());
                list[i][0] = (label != null ? label : item.getLabel());
                list[i][1] = item.getValue();
                i++;
            }
        }
        if (dataSetResult != null) {
            while (dataSetResult.hasNext()) {
                list[i][0] = "";
                list[i][1] = "";
                Map<String, String> data = dataSetResult.next();
                for (String field : data.keySet()) {
                    if (dataSourceList.getLabelField().equalsIgnoreCase(field)) {
                        String value = data.get(field);
                        list[i][0] = value;
                    }
                    if (dataSourceList.getValueField().equalsIgnoreCase(field)) {
                        String value = data.get(field);
                        list[i][1] = value;
                    }
                }
                i++;
            }
        }
        return list;
    }
}
