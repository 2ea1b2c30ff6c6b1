/*
 * Handles a level-2 page request by first loading the user's preferences into the session through
 * SessionDelegate, then forwarding the request to one of two JSPs chosen by the page description's
 * extend value.
 */
package ralviza.action.level2;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.JspAction;
import ralviza.app.ApplicationException;
import ralviza.servlet.SessionDelegate;

public class Level2Action extends JspAction {
  
  public Level2Action(ActionBuilder actionBuilder) {
    super(actionBuilder);
  }
  
  @Override
  public void processPerformed(HttpServletRequest request, HttpServletResponse response) throws ActionException, ServletException, IOException {
    try {
      SessionDelegate delegate = new SessionDelegate();
      delegate.initializePreferences(session);
    } catch(ApplicationException ex) {
      throw new ActionException("Erreur : récupération des préférences impossible.", ex, ActionException.ActionExceptionType.ERROR);
    }
    // The match ignores case, so "Level2-Table" also selects the table view; any other value,
    // including null, falls through to the default level2.jsp.
    if("level2-table".equalsIgnoreCase(pageDescription.getExtend())) {
      RequestDispatcher dispatch = request.getRequestDispatcher("/sup/level2-table.jsp");
      dispatch.forward(request, response);
    } else {
      RequestDispatcher dispatch = request.getRequestDispatcher("/sup/level2.jsp");
      dispatch.forward(request, response);
    }
  }

}
