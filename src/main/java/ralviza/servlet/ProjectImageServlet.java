package ralviza.servlet;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ralviza.app.ApplicationProperties;

/**
 * Servlet renvoyant l'image associée à un projet
 */
public class ProjectImageServlet extends HttpServlet {

  /**
   * Processes requests for both HTTP
   * <code>GET</code> and
   * <code>POST</code> methods.
   * 
   * @param request
   *          servlet request
   * @param response
   *          servlet response
   * @throws ServletException
   *           if a servlet-specific error occurs
   * @throws IOException
   *           if an I/O error occurs
   */
  protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
      IOException {

    // On ouvre un pointer d'outputStream
    OutputStream out = response.getOutputStream();
    try {

      // Properties are resolved from the real path of the context root.
      ApplicationProperties properties = ApplicationProperties.getInstance(getServletContext().getRealPath("."));

      String path = request.getParameter("_path");
      boolean hasBeenProcessed = false;
      // _path is appended without a separator, so it is expected to start with "/". A value that
      // normalises outside the source directory, for example "/../x", skips the lookup and gets
      // the not-found image.
      if (path != null
          && isWithin(new File(properties.getSrcPath()), new File(properties.getSrcPath() + path))) {

        // recherche du fichier image
        File imgFile = new File(properties.getSrcPath() + path);
        // For a directory, the image is named after the directory; the first existing extension
        // among png, PNG, jpg, JPG, jpeg, JPEG wins. Example: /proj gives proj/proj.png.
        if (imgFile.exists() && imgFile.isDirectory()) {

          File dir = new File(properties.getSrcPath() + path);
          imgFile = new File(dir.getAbsolutePath() + "/" + dir.getName() + ".png");
          if (!imgFile.exists()) {
            imgFile = new File(dir.getAbsolutePath() + "/" + dir.getName() + ".PNG");
          }

          if (!imgFile.exists()) {
            imgFile = new File(dir.getAbsolutePath() + "/" + dir.getName() + ".jpg");
          }

          if (!imgFile.exists()) {
            imgFile = new File(dir.getAbsolutePath() + "/" + dir.getName() + ".JPG");
          }

          if (!imgFile.exists()) {
            imgFile = new File(dir.getAbsolutePath() + "/" + dir.getName() + ".jpeg");
          }

          if (!imgFile.exists()) {
            imgFile = new File(dir.getAbsolutePath() + "/" + dir.getName() + ".JPEG");
          }
        }

        String imgName = imgFile.getName();
        if (imgFile.exists() && !imgFile.isDirectory()) {

          // Matching is case-sensitive on exactly these spellings; a name ending in ".Png" falls
          // through to the not-found image.
          if (imgName.endsWith(".png") || imgName.endsWith(".PNG")) {

            try {
              BufferedImage bi = ImageIO.read(imgFile);

              // Détermine le type du fichier
              response.setContentType("image/png");

              // écriture de l'image dans le flux de sortie
              ImageIO.write(bi, "png", out);
              hasBeenProcessed = true;
            } catch (IOException ioe) {
              // A read or write failure falls back to the not-found image below.
              hasBeenProcessed = false;
            }
          } else if (imgName.endsWith(".jpg") || imgName.endsWith(".JPG")) {
            try {
              BufferedImage bi = ImageIO.read(imgFile);

              // Détermine le type du fichier
              response.setContentType("image/jpeg");

              // écriture de l'image dans le flux de sortie
              ImageIO.write(bi, "jpg", out);
              hasBeenProcessed = true;
            } catch (IOException ioe) {
              hasBeenProcessed = false;
            }
          } else if (imgName.endsWith(".jpeg") || imgName.endsWith(".JPEG")) {

            try {
              BufferedImage bi = ImageIO.read(imgFile);

              // Détermine le type du fichier
              response.setContentType("image/jpeg");

              // écriture de l'image dans le flux de sortie
              ImageIO.write(bi, "jpg", out);
              hasBeenProcessed = true;
            } catch (IOException ioe) {
              hasBeenProcessed = false;
            }
          }
        }
      }

      // Every unmatched case, including a missing _path, serves images/not-found.png from the
      // application path.
      if (!hasBeenProcessed) {

        File pngFile = new File(properties.getAppPath() + "/images/not-found.png");
        BufferedImage bi = ImageIO.read(pngFile);

        // Détermine le type du fichier
        response.setContentType("image/png");

        // écriture de l'image dans le flux de sortie
        ImageIO.write(bi, "png", out);
      }
    } finally {
      // The output stream is closed on every path, including exceptions.
      out.close();
    }
  }

  /**
   * Indique si un fichier se trouve dans le répertoire de base indiqué
   * 
   * @param base
   *          répertoire de base
   * @param file
   *          fichier à vérifier
   * @return <code>true</code> si le fichier est dans le répertoire de base
   */
  static boolean isWithin(File base, File file) {
    Path basePath = base.getAbsoluteFile().toPath().normalize();
    Path filePath = file.getAbsoluteFile().toPath().normalize();
    // Path.startsWith compares whole name elements, so /data/src2 is not within /data/src; ".."
    // and "." are removed by normalize before the comparison.
    return filePath.startsWith(basePath);
  }

  /**
   * Handles the HTTP
   * <code>GET</code> method.
   * 
   * @param request
   *          servlet request
   * @param response
   *          servlet response
   * @throws ServletException
   *           if a servlet-specific error occurs
   * @throws IOException
   *           if an I/O error occurs
   */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // GET and POST are handled identically.
    processRequest(request, response);
  }

  /**
   * Handles the HTTP
   * <code>POST</code> method.
   * 
   * @param request
   *          servlet request
   * @param response
   *          servlet response
   * @throws ServletException
   *           if a servlet-specific error occurs
   * @throws IOException
   *           if an I/O error occurs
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
  }
}
