/*
 * Runs a data set definition and writes its rows back as XML. A multipart request first uploads
 * the definition into the project directory and runs that copy. Any other request names an
 * existing file through _path, which must resolve inside the project directory. The remaining
 * request fields become the data set's parameters, and _type picks its kind. The rows are built
 * into a DOM document and serialised straight to the response writer.
 */
package ralviza.ide;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ralviza.app.ApplicationProperties;
import ralviza.dts.DataSetResult;
import ralviza.dts.DataSetResultFacade;

public class DataSetTestServlet extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Starts empty, not null, so a failed upload ends in an empty XML reply instead of running
        // a data set.
        String path = "";
        String dataSetType = request.getParameter("_type");
        // A missing _type falls back to sqlserver; any other value goes to DataSetResultFacade
        // unchecked.
        dataSetType = dataSetType == null ? "sqlserver" : dataSetType;
        Map parameters = new HashMap();
        if (ServletFileUpload.isMultipartContent(request)) {
            // Also fills parameters from the non-file form fields; returns null if nothing was
            // written or a target left the project directory.
            File file = uploadFile(request, parameters);
            if (file != null) {
                path = file.getAbsolutePath();
            }
        } else {
            // The application's properties bind its data sources when first built, as in uploadFile.
            ApplicationProperties properties = ApplicationProperties.getInstance(getServletContext().getRealPath("."));
            path = request.getParameter("_path");
            // A data set of the project only, as in uploadFile.
            if (path != null && !isWithinDir(new File(properties.getProjectPath()), new File(path))) {
                path = null;
            }
            // One value a name, as the data set reads them.
            for (Object name : request.getParameterMap().keySet()) parameters.put(name, request.getParameter((String) name));
            // The control fields are dropped so only the data set's own parameters reach it.
            parameters.remove("_path");
            parameters.remove("_type");
        }
        // Set before any check, so a request that runs nothing still answers with an empty
        // application/xml body.
        response.setContentType("application/xml;charset=UTF-8");
        PrintWriter out = response.getWriter();
        try {
            if(path != null && !path.isEmpty()) {
                // Row bounds are fixed at 0 and 1000 rather than taken from the request.
                DataSetResult dataSetResult = DataSetResultFacade.getListResultSet(dataSetType, path, parameters, 0, 1000);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.newDocument();
                Element rootElement = document.createElement("dataset-result");
                document.appendChild(rootElement);
                // Each row becomes one data element with a field element per column; a row mapping
                // id to 7 gives a field named id with text 7.
                while (dataSetResult.hasNext()) {
                    Map<String, String> datas = dataSetResult.next();
                    Element dataElement = document.createElement("data");
                    rootElement.appendChild(dataElement);
                    for (String key : datas.keySet()) {
                        Element fieldElement = document.createElement("field");
                        fieldElement.setAttribute("name", key);
                        fieldElement.setTextContent(datas.get(key));
                        dataElement.appendChild(fieldElement);
                    }
                }
                
                Source source = new DOMSource(document);
                Result result = new StreamResult(out);
                Transformer xformer = TransformerFactory.newInstance().newTransformer();
                xformer.transform(source, result);
                out.flush();
            }
        } catch (TransformerException | ParserConfigurationException ex) {
            // Only XML setup and serialisation errors are caught; they are logged and the reply
            // keeps whatever was already written.
            LogManager.getLogger().log(Level.ERROR, "", ex);
        } finally {
            out.close();
        }
    }

    protected File uploadFile(HttpServletRequest request, Map parameters) {
        ApplicationProperties properties = ApplicationProperties.getInstance(getServletContext().getRealPath("."));
        File dir = new File(properties.getProjectPath());
        return uploadFile(request, dir, parameters);
    }

    /**
     * Walks the parts in request order: a _path form field sets the subdirectory, later file parts
     * are written beneath it, and other form fields go into parameters. A file part seen before
     * _path is read as a string and stored under its field name instead.
     */
    protected File uploadFile(HttpServletRequest request, File dir, Map parameters) {
        String path = null;
        File uploadedFile = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Parts above 4096 bytes spool to temporary files in dir itself.
            FileItemFactory factory = new DiskFileItemFactory(4096, dir);
            ServletFileUpload upload = new ServletFileUpload(factory);
            List items = upload.parseRequest(request);
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                FileItem item = (FileItem) iter.next();
                if (!item.isFormField() && path != null) {
                    String fieldName = item.getFieldName();
                    // The field name, not the client file name, names the file: _path reports and
                    // field q.xml give dir/reports/q.xml.
                    uploadedFile = new File(dir.getAbsolutePath() + "/" + path + "/" + fieldName);
                    // Stops at the first target outside dir and returns null; files written
                    // earlier in the loop stay on disk.
                    if (!isWithinDir(dir, uploadedFile)) {
                        uploadedFile = null;
                        break;
                    }
                    uploadedFile.getParentFile().mkdirs();
                    item.write(uploadedFile);
                } else {
                    String fieldName = item.getFieldName();
                    String fieldValue = item.getString();
                    if("_path".equals(fieldName)){
                        path = fieldValue;
                    } else {
                        parameters.put(fieldName, fieldValue);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are logged and the last file written so far, possibly null, is returned.
            LogManager.getLogger().log(Level.ERROR, "", ex);
        }
        return uploadedFile;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first; the trailing
     * separator keeps /srv/proj2 from matching base /srv/proj and makes dir itself count as
     * outside.
     */
    private static boolean isWithinDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }


}
