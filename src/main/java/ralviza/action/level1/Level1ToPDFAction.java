package ralviza.action.level1;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.PdfAction;

/**
 * PDF action whose document holds one bold paragraph. Errors are not handled by errorPerformed.
 */
public class Level1ToPDFAction extends PdfAction {
        public Level1ToPDFAction(ActionBuilder actionBuilder) {
                super(actionBuilder);
        }

    /**
     * Génère un document PDF simple pour le niveau 1.
     *
     * @param request requête HTTP
     * @param response réponse HTML
     * @throws ServletException si un problème de servlet HTTP survient
     * @throws IOException si un problème d'entrées/sorties survient
     */
    @Override
    public void actionPerformed(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        OutputStream out = null;
        try{
            // The content type is set before the output stream is obtained and written.
            response.setContentType("application/pdf");
            out = response.getOutputStream();
            Document document = new Document();

            /* Basic PDF Creation inside servlet */
            PdfWriter.getInstance(document, out);
            // The writer must be attached to the document before open so that content reaches the
            // response.
            document.open();
            Paragraph par = new Paragraph("LEVEL 1 !");
            par.getFont().setStyle(Font.BOLD);
            document.add(par);

            // Closing the document writes the PDF trailer, so it must come before the flush.
            document.close();
            out.flush();
        } catch (DocumentException e) {
            // A DocumentException is only logged, so the client may receive a partial PDF.
            LogManager.getLogger().log(Level.ERROR, "", e);
        } finally {
            out.close();
        }
    }

    /**
     * Aucun traitement d'erreur.
     *
     * @param request Request pour la Servlet
     * @param response Réponse de la servlet
     * @param exception exception levée par l'action
     * @throws ServletException
     * @throws IOException
     */
    @Override
    protected void errorPerformed(HttpServletRequest request, HttpServletResponse response, ActionException exception) throws ServletException, IOException {

    }
}
