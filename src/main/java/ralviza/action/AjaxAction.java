package ralviza.action;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * Classe générique d'une action principalement axée vers les actions liées à ajax.
 * La réponse est écrite en UTF-8 :
 * 
 * <ul>
 *  <li> Normal  : préfixe de la réponse ajax suivi du contenu généré
 *  <li> Erreur  : marqueur [MESSAGE::] suivi d'un message coloré selon le type d'exception
 * </ul>
 * 
 */
public abstract class AjaxAction extends AbstractAction
{
  public AjaxAction(ActionBuilder actionBuilder)
  {
    super(actionBuilder);
  }
  
  /**
   * Implémentation de la méthode générique.
   * Aucune autre implémentation ne sera possible.
   */
  @Override
  protected final void actionPerformed(HttpServletRequest request,  HttpServletResponse response) 
                      throws ServletException, IOException
  {
    OutputStreamWriter osWriter = null; 
    try {
      response.setCharacterEncoding("UTF-8");
      response.setContentType("application/xml;charset=UTF-8");
      osWriter =  new OutputStreamWriter(response.getOutputStream(), "UTF-8");
      osWriter.append(this.getAjaxResponsePrefix());
      this.processPerformed(request, osWriter);
      osWriter.flush();
    }
    catch(ActionException ex) {
      LogManager.getLogger().log(Level.ERROR, "", ex);
      osWriter.append("[MESSAGE::]");
      this.actionErrorMessage(osWriter, ex);
      osWriter.flush();
    }
    finally {
      osWriter.close();
    }
  }
  
  @Override
  protected final void errorPerformed(HttpServletRequest request,  HttpServletResponse response, ActionException exception) 
                      throws ServletException, IOException
  {
    PrintWriter out = null;
    try {
      LogManager.getLogger().log(Level.ERROR, "", exception);
      // TODO ajouter la gestion des erreurs en ajax
      response.setContentType("application/xml;charset=UTF-8");
      out = response.getWriter();
      out.println("[MESSAGE::]");
      this.actionErrorMessage(out, exception);
      out.flush();
    }
    finally {
      out.close();
    }    
  }
  
  //==================================================
  // METHODES ABSTRAITS
  //==================================================

  public abstract void processPerformed(HttpServletRequest request,  OutputStreamWriter  osWriter)
                       throws ActionException, ServletException, IOException;

  public abstract String getAjaxResponsePrefix();
  
  
//==================================================
// METHODES
//==================================================
  
  /**
   * Appel ajax permettant de générer un message (une alerte)
   * dans la couleur donnée.
   * 
   * @param out
   * @param message
   * @param color
   * @throws ServletException
   * @throws IOException
   */
  protected void actionMessage(Writer out, String message, String color) 
                                   throws ServletException, IOException
  {
    out.append("<div align='center' style='background-color:white; border:1px solid " + color + "; width:300px; height:40px; line-height: 40px;'>");
    out.append(" <font color='" + color  + "'>" +  message+ "</font>");
    out.append("</div>");
  }

  
  /**
   * Appel ajax permettant de générer un message (une alerte).
   * Envoi du type d'alerte en fonction de l'erreur.
   * 
   * @param out
   * @param exception
   * @throws ServletException
   * @throws IOException
   */
  protected void actionErrorMessage(Writer out, ActionException exception) 
                                   throws ServletException, IOException
  {
    String color = this.getColorMessage(exception);
    this.actionMessage(out, exception.getMessage(), color);
  }  
  
  protected String getColorMessage(ActionException exception)
  {
    String color = "black"; 
    switch (exception.getType()) {
	  case ERROR   : color = "red";    break;
	  case WARNING : color = "orange"; break;
	  case INFO    : color = "green";  break;
	  default      : color = "black";  break;
    }
    return color;
  }
  
}
