package ralviza.servlet;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.util.Constants;

public class AuthentificationServlet extends HttpServlet {

    /**
         * Processes requests for both HTTP <code>GET</code> and <code>POST</code>
         * methods.
         *
         * @param request  servlet request
         * @param response servlet response
         * @throws ServletException if a servlet-specific error occurs
         * @throws IOException if an I/O error occurs
         */
        protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
            try {
                request.getSession(true);
                SessionDelegate delegate = new SessionDelegate();
                delegate.resetSession(request);

                Session session = null;
                session = delegate.initializeSession(request);

                String clientType = session.getInternalParameter("_client-type");
                if ( clientType == null || "CLIENT".equalsIgnoreCase(clientType) ) {
                    ApplicationProperties properties = session.getProperties();
                    ApplicationDelegate applicationDelegate = new ApplicationDelegate(properties);

                    String level1 = Constants.formatActionUrl("Level1", false);
                    level1 = applicationDelegate.encodeUser(session, level1);

                    RequestDispatcher dispatch = request.getRequestDispatcher(response.encodeRedirectURL(level1));
                    dispatch.forward(request, response);
                }
            }
            catch(SessionException ex) {
                LogManager.getLogger().log(Level.ERROR, "", ex);
                request.setAttribute("ERROR", ex.getMessage());
                RequestDispatcher dispatch = request.getRequestDispatcher(response.encodeRedirectURL("/error.jsp"));

                dispatch.forward(request, response);
            }
        }

        // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
        /**
         * Handles the HTTP <code>GET</code> method.
         *
         * @param request  servlet request
         * @param response servlet response
         * @throws ServletException if a servlet-specific error occurs
         * @throws IOException if an I/O error occurs
         */
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
            processRequest(request, response);
        }

        /**
         * Handles the HTTP <code>POST</code> method.
         *
         * @param request  servlet request
         * @param response servlet response
         * @throws ServletException if a servlet-specific error occurs
         * @throws IOException if an I/O error occurs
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
        }// </editor-fold>

}
