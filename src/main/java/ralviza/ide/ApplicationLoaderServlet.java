/*
 * Serves an XML description of a project tree on disk. Each request reloads conf/config.properties
 * into the servlet's shared properties and reads project.path. If that directory exists, it builds
 * a DOM: an application root with standard and specifiques sections, each listing language entries
 * from language*.properties files and a module entry per subdirectory that holds module.xml. Each
 * module carries its own languages, its datasource files and three supervisor levels.
 * appendBindingNode reads project.path from the same properties to compute relative paths, so the
 * properties must be loaded before build runs, and the finished document is then written out with
 * a default Transformer.
 */
package ralviza.ide;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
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

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ApplicationLoaderServlet extends HttpServlet {

    /**
     * Shared by every request on this servlet instance; load adds or overwrites keys without
     * clearing earlier ones, and appendBindingNode reads project.path from it.
     */
    Properties properties = new Properties();

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        PrintWriter out = null;
        try {
            // Set before getWriter so that the UTF-8 charset applies to the writer.
            response.setContentType("application/xml;charset=UTF-8");
            out = response.getWriter();

            // Resolved inside the deployed web application and reloaded on every request, so edits
            // to the file take effect on the next call.
            String path = getServletContext().getRealPath("conf/config.properties");
            try (FileReader reader = new FileReader(path)) {
                properties.load(reader);
            }

            String projectPath = properties.getProperty("project.path");
            File dir = new File(projectPath);
            // If the project directory is missing, nothing is written and the client gets an empty
            // body under an XML content type.
            if (dir.exists()) {

                // Create a new Document.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.newDocument();
                build(document, projectPath);

                // Write the document to the response.
                Source source = new DOMSource(document);
                Result result = new StreamResult(out);
                // A transformer without a stylesheet copies the DOM as-is to the writer.
                Transformer xformer = TransformerFactory.newInstance().newTransformer();
                xformer.transform(source, result);
            }

            out.flush();
        } catch (IOException | ParserConfigurationException | TransformerException ex) {
            // Errors are only logged; the client receives whatever was written before the failure.
            LogManager.getLogger().log(Level.ERROR, "", ex);
        } finally {
            out.close();
        }
    }

    protected void build(Document document, String projectPath) {
        // The root takes the last path segment as its name: project.path /srv/proj gives name proj
        // and path /srv/proj.
        File srcDir = new File(projectPath);
        if (srcDir.exists()) {
            Element rootElement = document.createElement("application");
            rootElement.setAttribute("name", srcDir.getName());
            rootElement.setAttribute("path", projectPath);
            document.appendChild(rootElement);

            // Process standard
            File stdDir = new File(projectPath + "/Standard");
            Element stdElement = document.createElement("standard");
            stdElement.setAttribute("path", stdDir.getAbsolutePath());
            rootElement.appendChild(stdElement);
            // Called even when the folder is missing: listFiles then returns null and
            // scanLanguages adds nothing, while the section element is still present either way.
            scanLanguages(stdElement, stdDir);
            if (stdDir.exists()) {
                scanModules(stdElement, stdDir);
            }

            // Process specifiques
            File speDir = new File(projectPath + "/Specifiques");
            Element speElement = document.createElement("specifiques");
            speElement.setAttribute("path", speDir.getAbsolutePath());
            rootElement.appendChild(speElement);
            scanLanguages(speElement, speDir);
            if (speDir.exists()) {
                scanModules(speElement, speDir);
            }
        }
    }

    protected void scanModules(Element applicationElement, File file) {
        Document document = applicationElement.getOwnerDocument();
        // Only visible subdirectories holding a module.xml count as modules; the folder name
        // becomes the module name.
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory() && !file.isHidden()) {
                    File moduleFile = new File(file.getAbsolutePath() + "/module.xml");
                    return moduleFile.exists();
                }
                return false;
            }
        });
        if (files != null) {
            for (File f : files) {
                Node module = appendBindingNode("module", applicationElement, f.getName(), f);
                if (module != null) {
                    scanLanguages(module, f);

                    // Retirer les fichiers temporaires de supervisors et datasources
                    Element supervisors = document.createElement("supervisors");
                    module.appendChild(supervisors);
                    Element datasources = document.createElement("datasources");
                    supervisors.appendChild(datasources);
                    scanDatasources(datasources, new File(f.getAbsolutePath() + "/Superviseurs/Datasources"));

                    Element level1 = document.createElement("level1");
                    supervisors.appendChild(level1);
                    scanSupervisors(level1, new File(f.getAbsolutePath() + "/Superviseurs/Niveau1"));

                    Element level2 = document.createElement("level2");
                    supervisors.appendChild(level2);
                    scanSupervisors(level2, new File(f.getAbsolutePath() + "/Superviseurs/Niveau2"));

                    Element level3 = document.createElement("level3");
                    supervisors.appendChild(level3);
                    scanSupervisors(level3, new File(f.getAbsolutePath() + "/Superviseurs/Niveau3"));
                }
            }
        }
    }

    protected void scanSupervisors(Node node, File file) {
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // A supervisor is a visible folder whose name lacks _$TMP and that holds an XML
                // file named after itself: folder Alarms needs Alarms/Alarms.xml.
                if (file.isDirectory() && !file.isHidden() && !file.getName().contains("_$TMP")) {
                    File xmlFile = new File(file.getAbsolutePath() + "/" + file.getName() + ".xml");
                    return xmlFile.exists();
                }
                return false;
            }
        });
        if (files != null) {
            for (File f : files) {
                appendBindingNode("supervisor", node, f.getName(), f);
            }
        }
    }

    protected void scanDatasources(Node node, File file) {
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Datasources are plain .xml files rather than folders, again skipping names that
                // contain _$TMP.
                return !file.isHidden() && file.getName().endsWith(".xml") && !file.getName().contains("_$TMP");
            }
        });
        if (files != null) {
            for (File f : files) {
                // The parent folder is passed as dir, so absolute-path and relative-path point at
                // the Datasources folder, while name keeps the file name with its .xml suffix.
                appendBindingNode("datasource", node, f.getName(), f.getParentFile());
            }
        }
    }

    private void scanLanguages(Node node, File file) {
        Document document = node.getOwnerDocument();
        // The captured group keeps the leading underscore: language_fr_FR.properties yields locale
        // _fr_FR, while language.properties does not match and stays default.
        Pattern localePattern = Pattern.compile("language(_\\w+).properties");
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !file.isHidden() && file.getName().startsWith("language") && file.getName().endsWith(".properties");
            }
        });
        if (files != null) {
            for (File f : files) {

                try {
                    // A fresh Properties for each file, separate from the servlet's field, so keys
                    // from different language files never mix.
                    Properties properties = new Properties();
                    try (FileReader reader = new FileReader(f)) {
                        properties.load(reader);
                    }

                    String locale = "default";
                    Matcher matcher = localePattern.matcher(f.getName());
                    if (matcher.find()) {
                        locale = matcher.group(1);
                    }

                    Element languageElement = document.createElement("language");
                    languageElement.setAttribute("locale", locale);
                    node.appendChild(languageElement);

                    // Keys come out in hash-table order, not file order, so the i18n entries are
                    // unordered.
                    Enumeration keys = properties.keys();
                    while (keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        String value = properties.getProperty(key);

                        Element i18nElement = document.createElement("i18n");
                        i18nElement.setAttribute("key", key);
                        i18nElement.setAttribute("value", value);
                        languageElement.appendChild(i18nElement);
                    }
                } catch (IOException ex) {
                    // A file that cannot be read is logged and skipped before its language element
                    // is created; the remaining files are still processed.
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
            }
        }
    }

    protected Node appendBindingNode(String nodeName, Node parent, String name, File dir) {
        Element element = null;

        Document dst = parent.getOwnerDocument();
        String projectPath = properties.getProperty("project.path");
        String absolutePath = dir.getAbsolutePath();
        // Strips as many leading characters as project.path has and turns backslashes into
        // slashes: with project.path C:\proj, C:\proj\Standard\Mod1 becomes /Standard/Mod1. This
        // relies on dir's absolute path starting with project.path spelled the same way.
        String relativePath = dir.getAbsolutePath().substring(projectPath.length()).replaceAll("\\\\", "/");

        element = dst.createElement(nodeName);
        element.setAttribute("name", name);
        element.setAttribute("absolute-path", absolutePath);
        element.setAttribute("relative-path", relativePath);

        parent.appendChild(element);

        return element;
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /**
     * Handles the HTTP <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // GET and POST are handled identically.
        processRequest(request, response);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Returns a short description of the servlet.
     *
     * @return a String containing servlet description
     */
    @Override
    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>

}
