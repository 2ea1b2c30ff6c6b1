package ralviza.servlet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ralviza.app.ApplicationProperties;

/**
 * Servlet renvoyant un fichier du projet : <code>_path</code> sous le répertoire des sources,
 * avec le type de contenu <code>content-type</code> s'il est donné.
 */
public class ProjectUrlServlet extends HttpServlet {

  protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
      IOException {

    ApplicationProperties properties = ApplicationProperties.getInstance(getServletContext().getRealPath("."));

    String path = request.getParameter("_path");
    // Like the images, _path is appended to the source directory; a path leaving it is refused.
    File file = new File(properties.getSrcPath() + path);
    if (path == null || !ProjectImageServlet.isWithin(new File(properties.getSrcPath()), file)) {
      response.sendError(HttpServletResponse.SC_FORBIDDEN);
    } else if (!file.isFile()) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
    } else {
      String contentType = request.getParameter("content-type");
      if (contentType == null) {
        contentType = getServletContext().getMimeType(file.getName());
      }
      response.setContentType(contentType != null ? contentType : "application/octet-stream");
      response.setContentLength((int) file.length());
      Files.copy(file.toPath(), response.getOutputStream());
    }
  }

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    processRequest(request, response);
  }

  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    processRequest(request, response);
  }
}
