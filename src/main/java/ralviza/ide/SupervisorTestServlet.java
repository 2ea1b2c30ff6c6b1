/*
 * Uploads files into a subdirectory of the project directory and answers only with a status code.
 * The request must be multipart. uploadFiles walks its parts, reading _path from a form field and
 * writing each following file part beneath that path. The reply is 200 when a _path was read and
 * no target left the project directory, and 400 otherwise.
 */
package ralviza.ide;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import ralviza.app.ApplicationProperties;

public class SupervisorTestServlet extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        ApplicationProperties properties = ApplicationProperties.getInstance(getServletContext().getRealPath("."));
        if (ServletFileUpload.isMultipartContent(request)) {
            File dir = new File(properties.getProjectPath());
            // uploadFiles returns the _path value, or null when none came or a target escaped dir;
            // the status is chosen from that alone.
            String path = uploadFiles(request, dir);
            response.setStatus((path != null ? HttpServletResponse.SC_OK : HttpServletResponse.SC_BAD_REQUEST));
        } else {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
    }

    protected String uploadFiles(HttpServletRequest request, File dir) {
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
                // File parts before _path fall to the else branch and are read as strings but not
                // stored, so _path must precede them.
                if (!item.isFormField() && path != null) {
                    String fieldName = item.getFieldName();
                    // The field name, not the client file name, names the target
                    // dir/path/fieldName.
                    uploadedFile = new File(dir.getAbsolutePath() + "/" + path + "/" + fieldName);
                    if (!isWithinDir(dir, uploadedFile)) {
                        // Clearing path turns the reply into 400; files already written remain.
                        path = null;
                        break;
                    }
                    uploadedFile.getParentFile().mkdirs();
                    item.write(uploadedFile);
                } else {
                    String fieldName = item.getFieldName();
                    String fieldValue = item.getString();
                    if("_path".equals(fieldName)){
                        path = fieldValue;
                    }
                }
            }
        } catch (Exception ex) {
            // A failure is logged and path keeps the value read before it, so the status can still
            // be 200.
            LogManager.getLogger().log(Level.ERROR, "", ex);
        }
        return path;
    }

    /**
     * Prefix test on canonical paths with a trailing separator, so /srv/proj2 is not inside
     * /srv/proj and dir itself counts as outside.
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
