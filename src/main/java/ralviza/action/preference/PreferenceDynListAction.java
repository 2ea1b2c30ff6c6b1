/*
 * Answers a dynamic list lookup with an HTML table fragment. It reads the list reference and the
 * typed characters from the request, fetches the matching rows through preferenceDelegate, and
 * writes one clickable cell per row, or a single not-found row. Each cell's click calls
 * hideDynList with the _src value and the row's value. The JavaScript string quoting is escaped
 * here, before the DOM serializer adds its XML escaping.
 */
package ralviza.action.preference;

import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;
import ralviza.app.ApplicationException;
import ralviza.page.jaxb.DynamicListRefType;

public class PreferenceDynListAction extends AjaxAction {
    
    public PreferenceDynListAction(ActionBuilder actionBuilder){
        super(actionBuilder);
    }
    
    @Override
    public void processPerformed(
            HttpServletRequest request, 
            OutputStreamWriter out
            ) throws ActionException, ServletException, IOException {
        try {
            String src   = request.getParameter("_src");
            String chars = request.getParameter("_list-char");
            // Récupération de la liste
            DynamicListRefType lrt = new DynamicListRefType();
            // _src is set as the reference name and echoed back as the first argument of every
            // hideDynList call.
            lrt.setName(src);
            lrt.setListId(request.getParameter("_list-id"));
            lrt.setListPath(request.getParameter("_list-path"));
            // Only DynamicList lookups return rows here; other list types come back as null and
            // fall into the not-found branch.
            String[][] list = preferenceDelegate.getListParameters(session,lrt,chars);
            // Création du HTML dynamiquement
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
            Node htmlTable = document.createElement("table");
            // Ajout du contenu de la liste
            if (list != null && list.length > 0 ) {
                for (String[] v : list) {
                    Node htmlTR = document.createElement("tr");
                    Element htmlTD = document.createElement("td");
                    htmlTD.setAttribute("style", "cursor: pointer;");
                    // Row index 0 is the visible text and index 1 the value; a value l'eau is
                    // written as 'l\'eau', which keeps the quote inside the JavaScript string.
                    htmlTD.setAttribute("onclick", "hideDynList('" + escapeJs(src) + "','" + escapeJs(v[1]) + "')");
                    Node htmlText = document.createTextNode(v[0]);
                    htmlTD.appendChild(htmlText);
                    htmlTR.appendChild(htmlTD);
                    htmlTable.appendChild(htmlTR);
                }
            } else {
                Node htmlTR = document.createElement("tr");
                Node htmlTD = document.createElement("td");
                Node htmlText = document.createTextNode("Aucun élément trouvé...");
                htmlTD.appendChild(htmlText);
                htmlTR.appendChild(htmlTD);
                htmlTable.appendChild(htmlTR);
            }
            // Réponse
            document.appendChild(htmlTable);
            Source source = new DOMSource(document);
            Result result = new StreamResult(out);
            // Transformation XML
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.transform(source, result);
            // Flushes so the table reaches the stream before processPerformed returns.
            out.flush();
        } catch (ApplicationException ex) {
            // Each kind of failure maps to its own ERROR ActionException message.
            throw new ActionException("Erreur : récupération de la liste impossible.", ex, ActionException.ActionExceptionType.ERROR);
        } catch (ParserConfigurationException ex) {
            throw new ActionException("Erreur : création XML de la liste impossible.", ex, ActionException.ActionExceptionType.ERROR);
        } catch (TransformerException ex) {
            throw new ActionException("Erreur : transformation XML de la liste impossible.", ex, ActionException.ActionExceptionType.ERROR);
        }
    }

    // Escapes a value placed inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again; a null value yields null, which the concatenation prints as null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public String getAjaxResponsePrefix() {
        return "[PREFERENCE_DYN_LIST::]";
    }
}
