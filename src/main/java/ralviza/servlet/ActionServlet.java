package ralviza.servlet;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import ralviza.action.AbstractAction;
import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.util.Timer;

public class ActionServlet extends HttpServlet {

    private ActionBuilder actionFactory = new ActionBuilder();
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
            long startTime = System.nanoTime();
            try {
                long dureeAvtSynchronized = System.nanoTime() - startTime;
                HttpSession httpSession = request.getSession(true);
                SessionDelegate delegate = new SessionDelegate();

                response.setCharacterEncoding("UTF-8");
                Session session = null;
                if ( ! delegate.isSessionInitialized(httpSession) ) {
                    session = delegate.initializeSession(request);
                }
                else {
                    // récupérer les paramètres de session
                    session = (Session) httpSession.getAttribute("session");
                }

                delegate.applyInternalParameters(request);
                String clean = session.getInternalParameter("_clean");
                if (clean != null && "O".equalsIgnoreCase(clean)) {
                    delegate.clearParameters(request);
                }

                delegate.applyParameters(request);
                String key   = session.getInternalParameter("_action");
                if (key != null) {
                    AbstractAction action = actionFactory.build(key);
                    long dureeAvtRun = System.nanoTime() - dureeAvtSynchronized;
                    action.run(request, response);
                    Timer.printEllapsedNanoTime(startTime,"- Directing to action (including "+ Timer.prettyPrintNanoTime(dureeAvtSynchronized) +" waiting to enter synchronized block "+ "and "+ Timer.prettyPrintNanoTime(dureeAvtRun) +" inside said block)");
                }
                else
                    throw new ActionException("Erreur : action inconnue.", ActionException.ActionExceptionType.ERROR);
            }
            catch(SessionException | ActionException ex) {
                LogManager.getLogger().log(Level.ERROR, "", ex);
                request.setAttribute("ERROR", ex.getMessage());
                RequestDispatcher dispatch = request.getRequestDispatcher("/error.jsp");
                if ( dispatch != null ) {
                    dispatch.forward(request, response);
                }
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
