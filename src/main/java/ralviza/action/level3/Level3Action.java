/*
 * Serves the level 3 viewer by forwarding the request and response unchanged to the
 * /sup/level3.jsp page.
 */
package ralviza.action.level3;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.JspAction;

/**
 * Level 3 viewer action
 */
public class Level3Action extends JspAction {

	public Level3Action(ActionBuilder actionBuilder) {
		super(actionBuilder);
	}
	
	@Override
	public void processPerformed(HttpServletRequest request, HttpServletResponse response)
			throws ActionException, ServletException, IOException {
		// The path starts with "/", so it is resolved from the web application root, and forward
		// works only while nothing has been committed to the response yet.
		RequestDispatcher dispatch = request.getRequestDispatcher ("/sup/level3.jsp");
		dispatch.forward(request, response);
	}

}
