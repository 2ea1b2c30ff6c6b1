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

public class ApplicationSaverServlet extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

        boolean isMultipart = ServletFileUpload.isMultipartContent(request);
        if (isMultipart) {

            ApplicationProperties properties = ApplicationProperties.getInstance(getServletContext().getRealPath("."));
            File dir = new File(properties.getProjectPath());
            String path = uploadFiles(request, dir);

            response.setStatus(path != null ? HttpServletResponse.SC_OK : HttpServletResponse.SC_BAD_REQUEST);

        } else {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }

    }

    protected String uploadFiles(HttpServletRequest request, File dir) {
        String path = null;

        try {

            if (!dir.exists()) {
                dir.mkdirs();
            }

            FileItemFactory factory = new DiskFileItemFactory(4096, dir);
            ServletFileUpload upload = new ServletFileUpload(factory);

            List items = upload.parseRequest(request);

            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                FileItem item = (FileItem) iter.next();
                if (item.isFormField() || path == null) {
                    String fieldName = item.getFieldName();
                    String fieldValue = item.getString();

                    if ("_path".equals(fieldName)) {
                        path = fieldValue;
                    }
                } else {
                    String fileName = item.getName();

                    File uploadedFile = new File(dir.getAbsolutePath() + "/" + path + "/" + fileName);
                    // Ignore files that would land outside the project directory
                    if (!uploadedFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    uploadedFile.getParentFile().mkdirs();
                    item.write(uploadedFile);
                }
            }

        } catch (Exception ex) {
            LogManager.getLogger().log(Level.ERROR, "", ex);
            // Nothing or not all was saved: no path, so the client is answered an error.
            path = null;
        }
        return path;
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
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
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
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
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
