/*
 * Updates the session's parameters, variables and internal preferences from the request, as
 * PreferenceApplyAction does. It then also writes them to the logged-in user's preferences file
 * and answers with a green confirmation message. The session is updated first, so it keeps the
 * submitted values even when saving fails and an ActionException is thrown.
 */
package ralviza.action.preference;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;
import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationException;
import ralviza.app.ApplicationProperties;
import ralviza.servlet.SessionDelegate;

public class PreferenceStoreAction extends AjaxAction {

    public PreferenceStoreAction(ActionBuilder actionBuilder) {
        super(actionBuilder);
    }
    
    @Override
    public void processPerformed(
            HttpServletRequest request, 
            OutputStreamWriter out
            ) throws ActionException, ServletException, IOException {
        // Mise à jour des paramètres et variables de session
        // ==================================================
        SessionDelegate sessionDelegate = new SessionDelegate();
        sessionDelegate.applyParameters(request);
        sessionDelegate.applyVariables(request);
        sessionDelegate.applyInternalPreferences(request);
        // Sauvegarde des préférences
        // ==========================
        String sessionLogin = session.getLogin();
        ApplicationProperties properties = session.getProperties();
        ApplicationDelegate delegate = new ApplicationDelegate(properties);
        try {
            // Internal preferences are read from the session after applyInternalPreferences has
            // run, while parameters and variables are rebuilt straight from the request.
            delegate.saveUserPreferences(properties.getUserPreferencesFile(sessionLogin),
                    session.getInternalPreference(),
                    transformRequestParameters(request),
                    transformRequestVariables(request));
        } catch (ApplicationException ex) {
            throw new ActionException("Erreur : sauvegarde des paramètres impossible.", ex, ActionException.ActionExceptionType.ERROR);
        }
        // Message de confirmation
        // =======================
        String locale = session.getLanguage();
        ResourceBundle rb = ResourceBundle.getBundle(
                "quartisweb/resources/private_language",
                new Locale(locale));
        // The English text is sent when the bundle entry is empty.
        String mess = rb.getString("supervisor.preference.action.apply");
        if (mess == null || mess.isEmpty()) {
            mess = "Applied preferences !";
        }
        actionMessage(out, mess, "green");
    }

    /**
     * Treats every request parameter whose name does not start with _ as a page parameter, so
     * control fields such as _path and the _$var: entries are left out; for example, city=Lyon
     * becomes city -> Lyon. A name sent several times keeps only its first value.
     */
    private Map<String, String> transformRequestParameters(HttpServletRequest request) {
        Map<String,String> p = new HashMap<>();
        Enumeration<String> paramNames = request.getParameterNames();
        while (paramNames.hasMoreElements()) {
            String key = paramNames.nextElement();
            if (!key.startsWith("_")) {
                String value = request.getParameter(key);
                p.put(key, value);
            }
        }
        return p;
    }

    /**
     * Strips the _$var: prefix from matching names, so _$var:zone=north becomes zone -> north; all
     * other parameters are ignored.
     */
    private Map<String, String> transformRequestVariables(HttpServletRequest request) {
        Map<String,String> p = new HashMap<>();
        Enumeration<String> paramNames = request.getParameterNames();
        while (paramNames.hasMoreElements()) {
            String key = paramNames.nextElement();
            if (key.startsWith("_$var:")) {
                String value = request.getParameter(key);
                p.put(key.substring("_$var:".length()), value);
            }
        }
        return p;
    }
    
    @Override
    public String getAjaxResponsePrefix() {
        // Uses the same prefix as PreferenceApplyAction, since both answer with the same
        // confirmation.
        return "[PREFERENCE::]";
    }
}
