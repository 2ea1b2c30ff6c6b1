/*
 * Base for actions that answer with a JSP. Subclasses write only processPerformed. The final
 * actionPerformed calls it and sends any ActionException it throws, after logging, to the final
 * errorPerformed. That method puts the message in the "ERROR" request attribute and forwards to
 * /sup/error.jsp.
 */
package ralviza.action;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * Classe générique d'une action dans le cadre de Quartis-SPV.
 * Ce sont les actions qui répondent par une page JSP.
 *
 */
public abstract class JspAction extends AbstractAction
{

  public JspAction(ActionBuilder actionBuilder)
  {
    super(actionBuilder);
  }

  //==================================================
  // METHODES
  //==================================================
  
  /**
   * Implémentation de la méthode générique.
   * Aucune autre implémentation ne sera possible.
   */
  @Override
  protected final void actionPerformed(HttpServletRequest request,  HttpServletResponse response) 
                      throws ServletException, IOException
  {
    try {
      session.getInternalParameter("_client-type");
      boolean sessionInvalid = false;
      if (sessionInvalid == true) {
        String forward = "/session_expired.jsf";
        request.getRequestDispatcher(forward).forward(request, response);        
      }
      else {
        // ServletException and IOException from processPerformed are not caught here and go
        // straight to the caller.
        this.processPerformed(request, response);     
      }
    }
    catch(ActionException ex) {
      // Only ActionException is turned into the error page.
      LogManager.getLogger().log(Level.ERROR, "", ex);
      this.errorPerformed(request, response, ex);
    }
  }  

  
  @Override
  protected final void errorPerformed(HttpServletRequest request,  HttpServletResponse response, ActionException exception) 
                      throws ServletException, IOException
  {
    // Forwarding needs a response that is not yet committed. A processPerformed that has already
    // flushed output before throwing cannot reach the error page.
    request.setAttribute("ERROR", exception.getMessage());
    RequestDispatcher dispatch = request.getRequestDispatcher("/sup/error.jsp");
    if (dispatch != null) {  
        dispatch.forward(request, response);
    }    
  }
  
  //============== METHODES PROTECTEES ===================
  
  public abstract void processPerformed(HttpServletRequest request,  HttpServletResponse response)
                              throws ActionException, ServletException, IOException;
  
}
