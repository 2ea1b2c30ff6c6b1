package ralviza.servlet;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.apache.catalina.CometEvent;
import org.apache.catalina.CometProcessor;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.page.Page;
import ralviza.page.PageDescription;
import ralviza.page.PageDescriptionFactory;
import ralviza.page.PageFactory;
import ralviza.page.PageRenderer;
import ralviza.page.PageRendererFactory;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.pdf.PagePdfDocument;
import ralviza.page.renderer.pdf.PagePdfRenderer;
import ralviza.page.renderer.pdf.transformer.PdfHeaderFooter;
import ralviza.page.renderer.pdf.transformer.PdfHeaderFooterFactory;
import ralviza.page.renderer.pdf.transformer.PdfManager;
import ralviza.page.renderer.pdf.transformer.PdfManagerFactory;
import ralviza.page.renderer.pdf.transformer.PdfTransformer;

/**
 * Servlet de génération du pdf et du tunnel de retour pour l'information de
 * progression.
 * 
 */
public class PdfActionServlet extends HttpServlet implements CometProcessor {

  /** Logger */
  private static final Logger LOGGER = LogManager.getLogger();

  /** timeout des requêtes HTTP entre le serveur et le client */
  private static final Integer TIMEOUT = 60 * 1000;

  /**
   * Implémentation de la méthode {@link CometProcessor#event(CometEvent)}
   * 
   * @see CometProcessor#event(CometEvent)
   */
  public void event(CometEvent event) throws IOException, ServletException {
    HttpServletRequest request = event.getHttpServletRequest();
    HttpServletResponse response = event.getHttpServletResponse();
    // Set before any writer is obtained so the streamed script fragments are encoded as UTF-8.
    response.setContentType("text/html; charset=UTF-8");
    request.getParameter("_action");

    if (event.getEventType() == CometEvent.EventType.BEGIN) {

      // Tomcat comet timeout in milliseconds: 60 * 1000 = 60 seconds.
      request.setAttribute("org.apache.tomcat.comet.timeout", TIMEOUT);
      // Each request has its own generator and sender, so requests running at once keep apart.
      PDFGenerator generator = new PDFGenerator();
      MessageSender messageSender = generator.messageSender;
      messageSender.connection = response;
      messageSender.connectionEvent = event;
      request.setAttribute(MessageSender.class.getName(), messageSender);
      Thread messageSenderThread = new Thread(messageSender, "MessageSender[" + getServletContext().getContextPath() + "]");
      // Daemon, so the sender blocked in wait never keeps the JVM alive after undeploy.
      messageSenderThread.setDaemon(true);
      messageSenderThread.start();

      try {
        // Queued before session setup, so the client gets feedback even if a later step throws.
        messageSender.send(formatMessage("Initialisation..."));

        // init session
        HttpSession httpSession = request.getSession(true);
        SessionDelegate delegate = new SessionDelegate();
        Session session;
        if (!delegate.isSessionInitialized(httpSession)) {
          session = delegate.initializeSession(request);
        } else {
          session = (Session) httpSession.getAttribute("session");
        }
        generator.session = session;
        delegate.applyInternalParameters(request);
        // Order matters: internal parameters first, then an optional clear when "_clean" is "O"
        // in any case, then the request parameters, so a clear never wipes this request's
        // values.
        String clean = session.getInternalParameter("_clean");
        if ((clean != null) && "O".equalsIgnoreCase(clean)) {
          delegate.clearParameters(request);
        }

        // paramètres de la requête
        delegate.applyParameters(request);

        // suppression du répertoire de travail
        ApplicationProperties properties = session.getProperties();
        ApplicationDelegate applicationDelegate = new ApplicationDelegate(properties);
        String path = request.getParameter("_path");
        // Emptied before the generator writes its temporary and result files into the same work
        // directory.
        applicationDelegate.deleteWorkSessionDir(session, path);

        // id du mapping utilisé
        generator.mappingID = session.getInternalParameter("_mapping-id");

        // description de la page
        PageDescriptionFactory descriptionFactory = new PageDescriptionFactory(session);
        generator.pageDescription = descriptionFactory.createPageDescription(path);

        // The generator reads session, mappingID and pageDescription from its fields, so they
        // must be set before its thread starts.
        Thread generatorThread = new Thread(generator, "PDFGenerator[" + getServletContext().getContextPath() + "]");
        generatorThread.start();
      } catch (Exception ex) {
        LogManager.getLogger().log(Level.ERROR, "", ex);
        // The exception message may be null; it is then sent as the text "null". The end mark
        // ends the response and the sender.
        messageSender.send(formatError(ex.getMessage()));
        messageSender.send(null);
      }

    } else if (event.getEventType() == CometEvent.EventType.ERROR) {

      // With no connection the sender drains its queue without writing, so messages queued after
      // an error are discarded.
      MessageSender messageSender = (MessageSender) request.getAttribute(MessageSender.class.getName());
      if (messageSender != null) {
        messageSender.connection = null;
      }
      event.close();

    } else if (event.getEventType() == CometEvent.EventType.END) {

      MessageSender messageSender = (MessageSender) request.getAttribute(MessageSender.class.getName());
      if (messageSender != null && messageSender.connection != null) {
        // Closing the writer ends the streamed response on the client side.
        messageSender.connection.getWriter().close();
        messageSender.connection = null;
      }
      event.close();

    } else if (event.getEventType() == CometEvent.EventType.READ) {

      // The client only receives; a request body is rejected.
      throw new UnsupportedOperationException("This servlet does not accept data");
    }
  }

  /**
   * Échappe une chaîne pour l'insérer dans une chaîne JavaScript entre
   * guillemets à l'intérieur d'un tag script
   * 
   * @param value
   *          chaîne à échapper
   * @return la chaîne échappée
   */
  private static String escapeJavaScript(String value) {
    // Null passes through, and StringBuilder.append then writes it as "null".
    if (value == null) {
      return null;
    }
    // Backslashes are doubled first, otherwise those added for quotes would be doubled too; "</"
    // becomes "<\/" so a "</script>" in the text cannot end the enclosing tag. Example: a"b\
    // becomes a\"b\\.
    return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n")
        .replace("</", "<\\/");
  }

  /**
   * Contruit le message à envoyer pour afficher le texte dans le tag script
   * indiqué
   * 
   * @param message
   *          message à afficher
   * @return la chaîne formatée
   */
  protected String formatMessage(String message) {
    StringBuilder sb = new StringBuilder();
    // The output is expected to be shown in a frame whose parent window defines updateMessage,
    // updateError and showResult.
    sb.append("<script type=\"text/javascript\">window.parent.updateMessage(\"").append(escapeJavaScript(message))
        .append("\");</script>");
    return sb.toString();
  }

  /**
   * Erreur d'exécution
   * @param message erreur
   * @return message envoyé à l'utilisateur
   */
  protected String formatError(String message) {
    StringBuilder sb = new StringBuilder();
    sb.append("<script type=\"text/javascript\">window.parent.updateError(\"").append(escapeJavaScript(message))
        .append("\");</script>");
    return sb.toString();
  }

  /**
   * Résultat d'exécution
   * @param message résultat
   * @return message envoyé à l'utilisateur
   */
  protected String formatResult(String message) {
    StringBuilder sb = new StringBuilder();
    // Receives the relative URL of the result file.
    sb.append("<script type=\"text/javascript\">window.parent.showResult(\"").append(escapeJavaScript(message))
        .append("\");</script>");
    return sb.toString();
  }

  /**
   * Classe permettant l'envoi asynchrone des messages envoyés au client.
   * 
   */
  public class MessageSender implements Runnable {

    /** connection HTTP de la requête */
    protected HttpServletResponse connection = null;

    /** The Comet event of that connection. */
    protected CometEvent connectionEvent = null;

    /** signale si le thread doit s'interrompre */
    protected boolean running = true;

    /** File contenant les messages à envoyer */
    protected final ArrayList<String> messages = new ArrayList<String>();

    /**
     * Ajoute un message à la pile
     * 
     * @param message
     *          messgae à ajouer
     */
    public void send(String message) {
      synchronized (messages) {
        messages.add(message);
        // Wakes the sender thread waiting on the same monitor.
        messages.notify();
      }
    }

    /**
     * Boucle principale du thread :<br>
     * <ul>
     * <li>Attente de messages à traiter
     * <li>Envoi des messages
     * <li>Boucle tant que <code>running</code>
     * </ul>
     * 
     * @see Runnable#run()
     */
    public void run() {

      while (running) {

        // Blocks only while the queue is empty, checked under the lock so that no message queued
        // in between is missed; an interrupt is ignored and the loop continues.
        try {
          synchronized (messages) {
            if (messages.size() == 0) {
              messages.wait();
            }
          }
        } catch (InterruptedException e) {
          // Ignore
        }

        String[] pendingMessages = null;
        // Copy and clear under the lock so writing to the client happens outside it and send is
        // never held up by slow I/O.
        synchronized (messages) {
          pendingMessages = messages.toArray(new String[0]);
          messages.clear();
        }
        // The end mark ends the sender of this request, whether its client is still there or not.
        running = !Arrays.asList(pendingMessages).contains(null);

        try {
          // Without a connection the drained messages are dropped, not kept for a later one.
          if (connection != null) {
            PrintWriter writer = connection.getWriter();
            for (int j = 0; j < pendingMessages.length && connection != null; j++) {
              String pendingMessage = pendingMessages[j];
              if (pendingMessage == null) {
                // The container ends the request: a timeout due at once brings the ERROR event
                // that closes it, as closing it from this thread races with the container's
                // recycling of the request.
                connection = null;
                connectionEvent.setTimeout(1);
                break;
              }
              writer.println(pendingMessage);
              // Flushed per message so each script runs in the browser as soon as it is written.
              writer.flush();
            }
          }
        } catch (IOException | ServletException | RuntimeException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Thread de génération du fichier PDF.
   * 
   */
  private class PDFGenerator implements Runnable {

    /** The sender of the request's messages. */
    protected final MessageSender messageSender = new MessageSender();

    /** objet de la session */
    protected Session session = null;

    /** identifiant du mapping */
    protected String mappingID = null;

    /** description de la page */
    protected PageDescription pageDescription;

    /**
     * Constructeur par défaut
     */
    public PDFGenerator() {
      super();
    }

    /**
     * condition préalable:
     * <ul>
     * <li>toutes les variables nécessaires sont créées
     * </ul>
     * Algorithme:
     * <ul>
     * <li>vérification des préconditions
     * <li>création d'un renderer à partir du fichier de mapping associé à la
     * page
     * <li>récupération du renderer correspondant
     * <li>calcul des caractéristique de la page
     * <li>si le renderer spécifie une génération avec un fichier par page, alors
     * <ul class="alpha">
     * <li>Pour chaque page
     * <li>création d'un nouveau document PDF
     * <li>insertion du header et du footer
     * <li>insertion de la page dans le document PDF
     * <li>ajout du document à la liste
     * </ul>
     * <li>sinon
     * <ul class="alpha">
     * <li>positionnement du curseur au départ de la page
     * <li>Pour chaque page
     * <li>ajout des pages les unes après les autres jusqu'à atteindre le nombre
     * maximum de page en largeur
     * <li>positionnement du curseur en bas de page, cela lance une nouvelle page
     * dans le document PDF
     * <li>création de la page en les insérant suivant l'axe X
     * </ul>
     * <li>fin du traitement (libération des ressources)
     * </ul>
     * 
     * @see Runnable#run()
     */
    public void run() {
      try {

        if (mappingID == null) {
          messageSender.send(formatError("mapping id inconnu."));
        } else if (pageDescription == null) {
          messageSender.send(formatError("description invalide."));
        } else if ((pageDescription.getPdfFile() == null) || !pageDescription.getPdfFile().exists()) {
          messageSender.send(formatError("fichier de mapping PDF de la page inexistant."));
        } else {

          // initialisation du renderer PDF
          PageRendererFactory rendererFactory = new PageRendererFactory(session);
          PageRenderer pageRenderer = null;
          File pdfFile = pageDescription.getPdfFile();
          if ((pdfFile != null) && pdfFile.exists()) {
            pageRenderer = rendererFactory.createPdfRendererFromMapping(pageDescription, mappingID);
          } else {
            pageRenderer = rendererFactory.createPdfRendererFromXsl(pageDescription, new PagePdfDocument());
          }
          // Only a PagePdfRenderer can be used below, because of the cast.
          if ((pageRenderer == null) || !(pageRenderer instanceof PagePdfRenderer)) {
            messageSender.send(formatError("impossible de créer le renderer."));
          } else {
            // chemin du fichier résultat
            ApplicationProperties properties = session.getProperties();
            ApplicationDelegate delegate = new ApplicationDelegate(properties);
            String path = pageDescription.getPath();
            // Fixed result name in the session work directory; relativePath is the URL handed to
            // the client and always starts with "/Quartis-Web".
            String absolutePath = delegate.getAbsoluteWorkDir(session, path) + "/pdf-result.pdf";
            String relativePath = "/Quartis-Web" + delegate.getRelativeWorkDir(session, path) + "/pdf-result.pdf";

            // dimensions et nombre de pages par ligne
            PagePdfRenderer pagePdfRenderer = (PagePdfRenderer) pageRenderer;
            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();

            // l'identifiant du mapping est transmis en variable XPath
            final String mappingIdValue = mappingID;
            // Returns the mapping id for any variable name, so $mappingId in the expressions below
            // is compared as that string.
            xpath.setXPathVariableResolver(new XPathVariableResolver() {
              public Object resolveVariable(QName variableName) {
                return mappingIdValue;
              }
            });
            int pageWidth = pagePdfRenderer.getWidth();
            int pageHeight = pagePdfRenderer.getHeight();
            // Example: a drawing width of 540 gives 540 / 0.75 = 720.
            int maxWidth = (int) (pagePdfRenderer.getDrawingBounds().width / PdfTransformer.PDF_DPI);
            int maxHeight = (int) (pagePdfRenderer.getDrawingBounds().height / PdfTransformer.PDF_DPI);
            // At least 1. Example: 720 / 300 gives 2 in integer arithmetic; a page width of 0
            // throws and ends up in the outer catch as an error message.
            int pagesPerRow = Math.max(1, (int) Math.ceil(maxWidth / pageWidth));

            // génération des pages
            PageFactory pageFactory = new PageFactory(session, pageDescription, pagePdfRenderer,
                pagePdfRenderer.getDrawingBounds());
            messageSender.send(formatMessage("Calcul des données en entrée..."));
            // Every page is computed before any PDF output starts.
            List<Page> pages = pageFactory.createAllPages();
            messageSender.send(formatMessage("Génération du pdf..."));
            if (pagePdfRenderer.isSplitFiles()) {

              // génération d'un fichier par page
              int i = 0;
              PdfManagerFactory blockManagerFactory = new PdfManagerFactory();
              PdfHeaderFooterFactory headerFooterFactory = new PdfHeaderFooterFactory(session);
              PdfHeaderFooter headerFooter = headerFooterFactory.createHeaderFooter(pagePdfRenderer);
              long lastTime = 0;
              List<File> files = new ArrayList<File>(pages.size());
              for (Page page : pages) {

                long start = System.currentTimeMillis();
                // Each page gets its own document and block manager; the shared header/footer is
                // rebound to the current manager before the writer is created.
                Document document = pagePdfRenderer.getDocument().convert();
                PdfManager blockManager = blockManagerFactory.newFoBlockManager(session, document);
                headerFooter.setFoBlockManager(blockManager);

                // i is incremented here, so the progress below counts pages already written.
                // Example: name "p" gives p-0.pdf, p-1.pdf, and so on.
                String filename = delegate.getAbsoluteWorkDir(session, path) + "/"
                    + page.getPageDescription().getName() + "-" + (i++) + ".pdf";
                LOGGER.debug("actionPerformed - Ecriture dans le fichier '" + filename + "'...");

                File file = new File(filename);
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
                writer.setPageEvent(headerFooter);
                document.open();
                PdfContentByte pdfContentByte = writer.getDirectContent();
                blockManager.setCursorY(0);
                try {

                  // on cherche le noeud correspondant au mapping id et sinon
                  // celui de "default"
                  Element pageNode = (Element) xpath.evaluate("//pages/page[@mapping-id=$mappingId]",
                      page.getXsltResult(), XPathConstants.NODE);
                  if (pageNode == null) {
                    pageNode = (Element) xpath.evaluate("//pages/page[@mapping-id='default']", page.getXsltResult(),
                        XPathConstants.NODE);
                  }

                  // transformation
                  if (pageNode != null && pageNode.hasChildNodes()) {
                    try {
                      blockManager.transform(page, pageNode, pdfContentByte, pagePdfRenderer.isAllowNewPage());
                      writer.flush();
                    } catch (NodeTransformationException ex) {
                      // A transformation error is only logged; the file is still closed and
                      // merged.
                      LogManager.getLogger().log(Level.ERROR, "", ex);
                    }
                  }
                } catch (XPathExpressionException ex) {
                  LogManager.getLogger().log(Level.ERROR, "", ex);
                }
                document.close();
                writer.close();
                files.add(file);
                LOGGER.debug("actionPerformed - Ecriture dans le fichier '" + filename + "'...");

                // progression
                long end = System.currentTimeMillis();
                lastTime = Math.max(lastTime, (end - start));
                // Integer percentage. Example: 3 of 8 pages gives 300 / 8 = 37 %. An empty list
                // never enters the loop, so there is no division by zero.
                messageSender.send(formatMessage("Generation du pdf : " + (i * 100 / pages.size()) + " %"));
              }

              // fusion des pdf en 1 fichier
              List<InputStream> pdfs = new ArrayList<InputStream>(files.size());
              for (File f : files) {
                pdfs.add(new FileInputStream(f));
              }
              messageSender.send(formatMessage("Generation du fichier resultant..."));
              // Parts are merged in list order, which is page order.
              PdfManager.concatPDFs(pdfs, new FileOutputStream(absolutePath), pagePdfRenderer.getDocument(), true);
              messageSender.send(formatResult(relativePath));

              // suppression des fichiers intermédiaires
              for (File f : files) {
                // Parts are removed only after the merge; a failed delete is not reported.
                f.delete();
              }

            } else {

              // génération d'un seul fichier
              Document document = pagePdfRenderer.getDocument().convert();
              String filename = delegate.getAbsoluteWorkDir(session, path) + "/pdf-tmp.pdf";
              File file = new File(filename);
              PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
              PdfManagerFactory blockManagerFactory = new PdfManagerFactory();
              PdfManager blockManager = blockManagerFactory.newFoBlockManager(session, document);
              PdfHeaderFooterFactory headerFooterFactory = new PdfHeaderFooterFactory(session);
              PdfHeaderFooter headerFooter = headerFooterFactory.createHeaderFooter(pagePdfRenderer);
              headerFooter.setFoBlockManager(blockManager);
              writer.setPageEvent(headerFooter);

              document.open();
              PdfContentByte pdfContentByte = writer.getDirectContent();
              int i = 0;
              // Sum of the row heights already placed on the current PDF page.
              float totalY = 0;
              blockManager.setCursorY(0);
              while (i < pages.size()) {

                totalY += blockManager.getCursorY();
                // A row is stacked under the previous one while it still fits. Example: maxHeight
                // 1000, pageHeight 400, two rows of 300: 600 + 400 fits, the next 900 + 400 opens
                // a new page. The first row of a PDF page stays on it, even when taller.
                if (totalY == 0 || totalY + pageHeight <= maxHeight) {
                  // ajout sur la même page :
                  // déplacement vers la ligne suivante
                  pdfContentByte.transform(AffineTransform.getTranslateInstance(0.0, -blockManager.getCursorY()));
                } else {
                  // nouvelle page
                  document.newPage();
                  totalY = 0;
                  blockManager.setCursorY(0);
                }

                // Each column is moved back to the row's start once drawn, while the downward move
                // of a stacked row persists for the rest of the page.
                int j = 0;
                while (j < pagesPerRow && i < pages.size()) {
                  Page page = pages.get(i++);
                  try {

                    // on cherche le noeud correspondant au mapping id et sinon
                    // celui de "default"
                    Element pageNode = (Element) xpath.evaluate("//pages/page[@mapping-id=$mappingId]",
                        page.getXsltResult(), XPathConstants.NODE);
                    if (pageNode == null) {
                      pageNode = (Element) xpath.evaluate("//pages/page[@mapping-id='default']", page.getXsltResult(),
                          XPathConstants.NODE);
                    }

                    // transformation
                    if (pageNode != null && pageNode.hasChildNodes()) {
                      try {
                        pdfContentByte.transform(AffineTransform.getTranslateInstance(j * pageWidth, 0));
                        blockManager.transform(page, pageNode, pdfContentByte, pagePdfRenderer.isAllowNewPage());
                        // Back to the row's start, so the next column is measured from it.
                        pdfContentByte.transform(AffineTransform.getTranslateInstance(-j * pageWidth, 0));
                        // When new pages are forced, each page block starts a new PDF page and the
                        // vertical cursor is reset.
                        if (pagePdfRenderer.isForceNewPage()) {
                          document.newPage();
                          blockManager.setCursorY(0);
                        }
                        writer.flush();
                      } catch (NodeTransformationException ex) {
                        // A failing page leaves a bold "Erreur !" paragraph in the document
                        // instead of stopping the run.
                        Paragraph par = new Paragraph("Erreur !");
                        par.getFont().setStyle(Font.BOLD);
                        document.add(par);
                      }
                    }
                  } catch (XPathExpressionException ex) {
                  }
                  // Counts the column even when no page node was found, so that column stays
                  // blank.
                  j++;
                }

                // progression
                messageSender.send(formatMessage("Generation du pdf : " + (i * 100 / pages.size()) + " %"));
              }
              document.close();
              writer.close();

              // fusion des pdf en 1 fichier
              List<InputStream> pdfs = new ArrayList<InputStream>(1);
              // The single file goes through the same merge step as split mode, so both modes
              // write the result the same way.
              pdfs.add(new FileInputStream(file));
              messageSender.send(formatMessage("Generation du fichier resultant..."));
              PdfManager.concatPDFs(pdfs, new FileOutputStream(absolutePath), pagePdfRenderer.getDocument(), true);
              messageSender.send(formatResult(relativePath));

              // suppression des fichiers intermédiaires
              file.delete();
            }
          }
        }

      } catch (Exception ex) {
        LogManager.getLogger().log(Level.ERROR, "", ex);
        messageSender.send(formatError(ex.getMessage()));
      } finally {

        // Always ends the response, once the messages queued before have been written: the sender
        // has the container close it when it reaches this end mark, and ends with it.
        messageSender.send(null);
      }
    }

    /**
     * Fournit le temps de traitement en heures, minutes ou secondes
     * 
     * @param secPerPage
     *          temps de traitement par page
     * @param nbPages
     *          nombre de pages
     * @return la durée de travail avec son unité
     */
    protected String formatExecutionTime(int secPerPage, int nbPages) {
      int sec = secPerPage * nbPages;
      // Thresholds are strict and division truncates: 3600 gives "60 minutes", 3601 and 7199 both
      // give "1 heures", 60 gives "60 secondes".
      if (sec > 3600) {
        // affichage en heures
        int hours = sec / 3600;
        return String.valueOf(hours) + " heures";
      } else if (sec > 60) {
        // affichage en minutes
        int mins = sec / 60;
        return String.valueOf(mins) + " minutes";
      } else {
        // affichage en secondes
        return String.valueOf(sec) + " secondes";
      }
    }
  }
}
