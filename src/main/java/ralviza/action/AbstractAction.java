package ralviza.action;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ralviza.action.preference.PreferenceDelegate;
import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.mapping.DtsMappingDelegate;
import ralviza.mapping.PdfMappingDelegate;
import ralviza.page.PageDescription;
import ralviza.page.PageDescriptionFactory;
import ralviza.servlet.Session;
import ralviza.servlet.SessionDelegate;
import ralviza.util.Timer;

/**
 * Classe abstraite servant à piloter les actions liées à une page.
 * Elles possèdent des propriétés communes (ses délégués) qui sont
 * positionnées dans le constructeur de la classe.
 * 
 */
public abstract class AbstractAction
{
  protected Session                    session;
  protected ActionBuilder              actionBuilder;
  protected PreferenceDelegate         preferenceDelegate;
  protected PdfMappingDelegate         pdfMappingDelegate;
  protected DtsMappingDelegate         dtsMappingDelegate;
  protected PageDescription            pageDescription;
  
  //=========== GETTERS/SETTERS ======
  
  public AbstractAction(ActionBuilder actionBuilder)
  {
    this.actionBuilder       = actionBuilder;
    this.preferenceDelegate  = new PreferenceDelegate();
    this.pdfMappingDelegate  = new PdfMappingDelegate();
    this.dtsMappingDelegate  = new DtsMappingDelegate();
    this.pageDescription     = null;
  }

  public ActionBuilder getActionBuilder()
  {
    return actionBuilder;
  }

  public void setActionBuilder(ActionBuilder actionBuilder)
  {
    this.actionBuilder = actionBuilder;
  }

  public Session getSession()
  {
    return session;
  }

  public void setSession(Session session)
  {
    this.session = session;
  }
  
  //=========== CONFIGURATION  ======
  
  public void run(HttpServletRequest request,  HttpServletResponse response) 
                  throws ServletException, IOException
  {
      long startTime = System.nanoTime();
      // Chargement des infos de session
      HttpSession httpSession = request.getSession(); 
      SessionDelegate delegate = new SessionDelegate();
      if (delegate.isSessionInitialized(httpSession)==false) {
        this.errorPerformed(request, response, new ActionException("Erreur : session non initialisée.", ActionException.ActionExceptionType.ERROR));
        return;
      }
      session = (Session) httpSession.getAttribute("session");      
      // Nettoyage du répertoire work
      ApplicationProperties properties = session.getProperties();
      ApplicationDelegate applicationDelegate = new ApplicationDelegate(properties);
      
      boolean debug = Boolean.parseBoolean(properties.get("supervisor.debug.url"));
      if (debug == true) {
        System.out.println("---> Supervisor : " + request.getContextPath()+ " - " + request.getQueryString());
      }
        
      String path = request.getParameter("_path");
      applicationDelegate.deleteWorkSessionDir(session, path);
      // Chargement et ajout des données de la page courante
      PageDescriptionFactory descriptionFactory  = new PageDescriptionFactory(session);
      this.pageDescription = descriptionFactory.createPageDescription(path);
      request.setAttribute("pageProperties", this.pageDescription);
      // Chargement des préférences
      request.setAttribute("preference", this.preferenceDelegate);
      // Chargement des mapping PDF
      request.setAttribute("pdf-mapping", this.pdfMappingDelegate);
      // Chargement des mapping DTS
      request.setAttribute("dts-mapping", this.dtsMappingDelegate);
      // Lancement de l'action spécifique

      long dureeAvtActionPerformed = (System.nanoTime() - startTime);
      
      this.actionPerformed(request, response);
      
      Timer.printEllapsedNanoTime(startTime, "- Action's main function (including " 
                                             + Timer.prettyPrintNanoTime(dureeAvtActionPerformed)
                                             + " before calling actionPerformed)");
  }

  //=========== ACTIONS METIERS  ======
  
  /**
   * Action à lancer dans le cas générique.
   * 
   * @param request
   * @param response
   * @throws ServletException
   * @throws IOException
   */
  protected abstract void actionPerformed(HttpServletRequest request,  HttpServletResponse response) 
                                          throws ServletException, IOException;

  /**
   * Action à lancer dans le cas d'une erreur. 
   * 
   * @param request
   * @param response
   * @param exception
   * @throws ServletException
   * @throws IOException
   */
  protected abstract void errorPerformed(HttpServletRequest request,  HttpServletResponse response, ActionException exception) 
                                         throws ServletException, IOException;
  
}
