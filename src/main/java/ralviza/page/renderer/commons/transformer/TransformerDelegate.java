package ralviza.page.renderer.commons.transformer;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;

/**
 * Stateless helpers that resolve sizes and build a page's script engine.
 */
public class TransformerDelegate {

    /**
     * Transform la largeur relative en largeur absolue
     * @param width Largeur absolue
     * @param attrWidth Attribut en cours
     * @return Largeur absolue par rapport à la largeur donnée
     */
    public float getAbsoluteWidth(float width, String attrWidth) {
        // Stays 0 when the attribute cannot be parsed. A percentage applies to the whole given
        // width: 400 with "25%" gives 100.
        float absWidth = 0f;
        try {
            if (attrWidth.trim().endsWith("%")) {
                absWidth = Float.parseFloat(attrWidth.replaceAll("[^0-9.]", ""));
                absWidth = (absWidth * width) / 100f;
            } else {
                absWidth = Float.parseFloat(attrWidth.replaceAll("[^0-9.]", ""));
            }
        } catch (NumberFormatException e) {
        }

        return absWidth;
    }

    /**
     * @param height Hauteur absolue
     * @param attrHeight Attribut height en cours
     * @return Hauteur absolue par rapport à la hauteur donnée
     */
    public float getAbsoluteHeight(float height, String attrHeight) {
        // Same rules as getAbsoluteWidth: 0 on unparsable input, otherwise a percentage of the
        // whole height.
        float absHeight = 0f;

        try {
            if (attrHeight.trim().endsWith("%")) {
                absHeight = Float.parseFloat(attrHeight.replaceAll("[^0-9.]", ""));
                absHeight = (absHeight * height) / 100f;
            } else {
                absHeight = Float.parseFloat(attrHeight.replaceAll("[^0-9.]", ""));
            }
        } catch (NumberFormatException e) {
        }

        return absHeight;
    }

    /**
     * Obtient le moteur de script associé à la balise script
     * @param page Page courante
     * @return Le moteur de script
     */
    public ScriptEngine getScriptEngine(Page page) {

        // A new engine on each call. All //page/script texts are joined with newlines and run
        // once, so their definitions are visible to later evaluations.
        ScriptEngineManager engineMgr = new ScriptEngineManager();
        ScriptEngine engine = engineMgr.getEngineByExtension("js");

        //Evaluation du contenu du script
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xpath = xPathFactory.newXPath();
        try {
            StringBuffer buffer = new StringBuffer();
            NodeList xmlScripts = ((NodeList) xpath.evaluate("//page/script", page.getXslSource(), XPathConstants.NODESET));
            for (int i = 0; i < xmlScripts.getLength(); i++) {
                Node xmlScript = xmlScripts.item(i);
                buffer.append(xmlScript.getTextContent());
                buffer.append("\n");
            }

            String script = buffer.toString();
            engine.eval(script);

        } catch (ScriptException ex) {
            LogManager.getLogger().log(Level.ERROR, "", ex);
        } catch (XPathExpressionException ex) {
            LogManager.getLogger().log(Level.ERROR, "", ex);
        }

        return engine;
    }
}
