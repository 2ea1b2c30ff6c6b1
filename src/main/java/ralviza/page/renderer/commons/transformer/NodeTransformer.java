/*
 * Base for transformers of XML page nodes, holding a session and an optional script engine used by
 * every evaluation helper. Template text is resolved in two passes: @[name] placeholders take a
 * field's value at a given data position, and @script[...] parts are run by the script engine and
 * replaced by its result. Field data comes from convertXmlDataToMap or convertXmlDataToNodeField,
 * whose arrays are indexed by each data element's position, and that index is then passed to
 * evaluateField or evaluateNodeField. Element bounds and number or date formats are derived from
 * attribute strings through the same evaluation.
 */
package ralviza.page.renderer.commons.transformer;

import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.PageRenderer;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

public abstract class NodeTransformer {

    protected Session session;
    protected javax.script.ScriptEngine scriptEngine;

    public NodeTransformer(Session session) {
        this.session = session;
    }

    /**
     * Obtient les limites de l'élément dans la page
     * @param page Page courante
     * @param node Noeud de l'élément (attributs x, y, width, height)
     */
    public Rectangle2D.Float getPageElementBounds(Page page, Node node) {

        PageRenderer pageRenderer = page.getPageRenderer();
        int pageWidth = pageRenderer.getWidth();
        int pageHeight = pageRenderer.getHeight();

        Element element = (Element) node;
        // Missing x and y default to 0, and missing width and height to the renderer's full page
        // size; each value then goes through evaluateProperty, so @script[...] parts can compute
        // it.
        String attrX = XmlUtil.formatAttribute(element, "x", "0");
        String attrY = XmlUtil.formatAttribute(element, "y", "0");
        String attrWidth = XmlUtil.formatAttribute(element, "width", String.valueOf(pageWidth));
        String attrHeight = XmlUtil.formatAttribute(element, "height", String.valueOf(pageHeight));

        //Evaluation des propriétés
        attrX = evaluateProperty(attrX);
        attrY = evaluateProperty(attrY);
        attrWidth = evaluateProperty(attrWidth);
        attrHeight = evaluateProperty(attrHeight);

        // x and y are parsed as they stand, so a value that is not a plain number throws
        // NumberFormatException out of this method, unlike width and height below.
        float divX = Float.parseFloat(attrX);
        float divY = Float.parseFloat(attrY);
        float divWidth = pageWidth;
        float divHeight = pageHeight;

        // If nothing numeric is left to parse, the exception is swallowed and the width keeps the
        // full page width set just above.
        try {
            //Calcule de la largeur relative à la page
            if (attrWidth.trim().endsWith("%")) {
                // A percentage is taken of the space between x and the page edge, not of the whole
                // page: page width 800, x 200 and "50%" give 50 * (800 - 200) / 100 = 300.
                divWidth = Float.parseFloat(attrWidth.replaceAll("[^0-9.]", ""));
                divWidth = (divWidth * (pageWidth - divX)) / 100f;
            } else {
                // Every character but digits and dots is dropped first, so "120px" reads as 120
                // and a leading minus sign is dropped too.
                divWidth = Float.parseFloat(attrWidth.replaceAll("[^0-9.]", ""));
            }
        } catch (NumberFormatException e) {
        }

        // Height follows the same rules against pageHeight and y; with page height 600, y 100 and
        // "25%" it is 25 * 500 / 100 = 125, and it falls back to the full page height when
        // unparseable.
        try {
            //Calcule de la hauteur relative à la page
            if (attrHeight.trim().endsWith("%")) {
                divHeight = Float.parseFloat(attrHeight.replaceAll("[^0-9.]", ""));
                divHeight = (divHeight * (pageHeight - divY)) / 100f;
            } else {
                divHeight = Float.parseFloat(attrHeight.replaceAll("[^0-9.]", ""));
            }
        } catch (NumberFormatException e) {
        }

        return new Rectangle2D.Float(divX, divY, divWidth, divHeight);
    }

    public abstract String getTagName();

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Builds one NodeField per distinct field name, with an array sized to the number of data
     * elements, and fills slot i from the i-th data element; getElementsByTagName also finds
     * nested field elements. With two data elements where only the first has field b, b's array is
     * [value, null].
     */
    public Map<String, NodeField> convertXmlDataToNodeField(NodeList xmlDatas) {
        int dataSize = xmlDatas.getLength();
        Map<String, NodeField> datas = new HashMap<String, NodeField>();

        //Transformation du format XML au format Java (plus simple à rechercher)
        for (int i = 0; i < dataSize; i++) {
            Element xmlData = (Element) xmlDatas.item(i);
            NodeList xmlFields = xmlData.getElementsByTagName("field");
            for (int j = 0; j < xmlFields.getLength(); j++) {
                Element xmlField = (Element) xmlFields.item(j);
                String fieldName = xmlField.getAttribute("name");

                //Récupération du field correspondant
                if (!datas.containsKey(fieldName)) {
                    // Sizing the array from dataSize keeps every field's slots aligned with data
                    // element positions, whichever data element first names the field.
                    NodeField nodeField = new NodeField(fieldName, new String[dataSize]);
                    datas.put(fieldName, nodeField);
                }

                NodeField nodeField = datas.get(fieldName);
                // A name repeated inside one data element overwrites the earlier value in the same
                // slot.
                nodeField.getValues()[i] = xmlField.getTextContent();
                // The forwarded flag is set again on every occurrence, so the last field element
                // with that name across all data elements decides it.
                nodeField.setForwarded(Boolean.parseBoolean(XmlUtil.getAttribute(xmlField, "forwarded", "false")));
            }
        }

        return datas;
    }

    /**
     * Same layout as convertXmlDataToNodeField without the forwarded flag: each field name maps to
     * an array holding, at position i, that field's text in the i-th data element, or null where
     * it is absent.
     */
    public Map<String, String[]> convertXmlDataToMap(NodeList xmlDatas) {
        int dataSize = xmlDatas.getLength();
        Map<String, String[]> datas = new HashMap<String, String[]>();

        //Transformation du format XML au format Java (plus simple à rechercher)
        for (int i = 0; i < dataSize; i++) {
            Element xmlData = (Element) xmlDatas.item(i);
            NodeList xmlFields = xmlData.getElementsByTagName("field");
            for (int j = 0; j < xmlFields.getLength(); j++) {
                Element xmlField = (Element) xmlFields.item(j);
                String fieldName = xmlField.getAttribute("name");

                //Récupération du field correspondant
                if (!datas.containsKey(fieldName)) {
                    datas.put(fieldName, new String[dataSize]);
                }

                datas.get(fieldName)[i] = xmlField.getTextContent();
            }
        }

        return datas;
    }

    /**
     * Matching runs on the original text while replacements go into result, and String.replace
     * swaps every identical occurrence at once, so a repeated script is replaced by the result of
     * its first run.
     */
    protected String evaluate(String nodeValue) {
        String result = nodeValue;

        //Parse les parties scriptées afin de les évaluer et les remplacer
        Pattern p = Pattern.compile("@script\\[(.+)\\]");
        Matcher m = p.matcher(nodeValue);
        while (m.find()) {
            String script = m.group(1);
            result = result.replace("@script[" + script + "]", executeScript(script));
        }

        return result;
    }

    protected String executeScript(String script) {
        String result = script;
        String value = evaluate(script);

        if (scriptEngine != null) {
            try {
                result = String.valueOf(scriptEngine.eval(value));
            } catch (ScriptException ex) {
                LogManager.getLogger().log(Level.ERROR, "", ex);
            }
        }

        return result;
    }

    /**
     * Runs only the script pass; @[name] field placeholders are left as they are, as no data map
     * is given.
     */
    public String evaluateProperty(String nodeValue) {
        return evaluate(nodeValue);
    }

    /**
     * Null or blank input returns "" before any work; otherwise each NodeField's values array is
     * put under its name so the shared template logic can read it.
     */
    public String evaluateNodeField(String nodeValue, Map< String, NodeField> datas, int index) {

        //En cas d'attribut vide, rien à faire.
        if (nodeValue == null || nodeValue.trim().isEmpty()) {
            return "";
        }

        Map<String, String[]> values = new HashMap<String, String[]>();
        for (Map.Entry<String, NodeField> entry : datas.entrySet()) {
            values.put(entry.getKey(), entry.getValue().getValues());
        }

        return evaluateTemplate(nodeValue, values, index);
    }

    public String evaluateField(String nodeValue, Map<String, String[]> datas, int index) {
        return evaluateTemplate(nodeValue, datas, index);
    }

    private String evaluateTemplate(String template, Map<String, String[]> datas, int index) {
        //Seules les parties scriptées du modèle sont évaluées, les valeurs des champs sont insérées telles quelles
        Matcher m = Pattern.compile("@script\\[(.+)\\]").matcher(template);
        StringBuilder result = new StringBuilder();
        int last = 0;
        while (m.find()) {
            result.append(substituteFields(template.substring(last, m.start()), datas, index));
            result.append(executeScript(substituteFields(m.group(1), datas, index)));
            last = m.end();
        }
        result.append(substituteFields(template.substring(last), datas, index));

        return result.toString().trim();
    }

    private String substituteFields(String text, Map<String, String[]> datas, int index) {
        //Parse les champs afin de les remplacer dans l'attribut
        Matcher m = Pattern.compile("@\\[(\\w+)\\]").matcher(text);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            String[] values = datas.get(m.group(1));
            // An unknown field name, an index past the array, or a field the data element lacks,
            // gives "".
            String value = values != null && index < values.length && values[index] != null ? values[index] : "";
            // quoteReplacement keeps $ and \ in a field value literal instead of reading them as
            // group references.
            m.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        m.appendTail(result);

        return result.toString();
    }

    /**
     * Numbers are parsed as float before formatting, and dates are parsed by a SimpleDateFormat
     * built with the default pattern for the default locale. Any parse or format failure, a null
     * format or another Format type returns the input unchanged.
     */
    public String formatValue(String value, Format format) {
        String result = value;

        try {
            if (format != null && format instanceof NumberFormat) {
                result = format.format(Float.parseFloat(value));
            } else if (format != null && format instanceof DateFormat) {
                result = format.format(new SimpleDateFormat().parse(value));
            }

        } catch (Exception e) {
        }

        return result;
    }

    public Format parseFormat(String format) {
        if (format == null || format.trim().isEmpty()) {
            return null;
        }

        Format f = null;
        // Only the prefix is matched ignoring case; the pattern keeps its letters, as "MM" and "mm"
        // differ.
        String frm = format.toLowerCase();
        // "number:#,##0.00" gives a DecimalFormat with pattern "#,##0.00" and
        // "DATETIME:dd/MM/yyyy" a SimpleDateFormat with "dd/MM/yyyy"; any other prefix gives null,
        // and a malformed pattern makes the constructor throw IllegalArgumentException.
        if (frm.startsWith("number:")) {
            f = new DecimalFormat(format.substring("number:".length()));
        } else if (frm.startsWith("datetime:")) {
            f = new SimpleDateFormat(format.substring("datetime:".length()));
        }

        return f;
    }

    public ScriptEngine getScriptEngine() {
        return scriptEngine;
    }

    public void setScriptEngine(ScriptEngine scriptEngine) {
        this.scriptEngine = scriptEngine;
    }
    
    
}
