/*
 * Saves or clears one component's settings for a page in the logged-in user's preferences file,
 * then answers the AJAX call with a green confirmation message in the session's language. The page
 * path comes from the _path request parameter and the component id from _component-id. The setting
 * values come from every parameter whose name starts with _$comp:, and _clear chooses between
 * clearing and saving.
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

public class PreferenceComponentAction extends AjaxAction {

    public PreferenceComponentAction(ActionBuilder actionBuilder) {
        super(actionBuilder);
    }
    
    @Override
    public void processPerformed(
            HttpServletRequest request, 
            OutputStreamWriter out
            ) throws ActionException, ServletException, IOException {
        // Récupération des variables d'un formulaire POST
        // ===============================================
        HashMap<String, String> components = new HashMap<>();
        Enumeration<String> paramNames = request.getParameterNames();
        while (paramNames.hasMoreElements()) {
            String key = paramNames.nextElement();
            if (key.startsWith("_$comp:")) {
                String value = request.getParameter(key);
                components.put(key.substring("_$comp:".length()), value);
            }
        }
        // Sauvegarde des paramètres
        // ==========================
        String sessionLogin = session.getLogin();
        ApplicationProperties properties = session.getProperties();
        ApplicationDelegate delegate = new ApplicationDelegate(properties);
        // Both values are passed unchecked to the delegate, and each is null when its parameter is
        // absent.
        String path = request.getParameter("_path");
        String id = request.getParameter("_component-id");
        String clear = request.getParameter("_clear");
        try {
            // Only "O" or "o" clears; any other value, or no _clear parameter at all, saves the
            // submitted component values instead.
            if (clear != null && "O".equalsIgnoreCase(clear)) {
                delegate.clearUserComponents(properties.getUserPreferencesFile(sessionLogin) , path, id);
            } else {
                delegate.saveUserComponents(properties.getUserPreferencesFile(sessionLogin), path, id, transformRequestComponents(request));
            }
        } catch (ApplicationException ex) {
            // A failed save or clear reaches the caller as an ActionException of type ERROR, so no
            // confirmation message is written.
            throw new ActionException("Erreur : sauvegarde des paramètres impossible.", ex, ActionException.ActionExceptionType.ERROR);
        }
        // Message de confirmation
        // =======================
        String locale = session.getLanguage();
        ResourceBundle rb = ResourceBundle.getBundle(
                "quartisweb/resources/private_language",
                new Locale(locale));
        String mess = rb.getString("supervisor.preference.action.apply");
        if (mess == null || mess.isEmpty()) {
            mess = "Applied preferences !";
        }
        actionMessage(out, mess, "green");
    }

    /**
     * Collects the component values by stripping the _$comp: prefix from each matching parameter
     * name, so _$comp:width=200 becomes width -> 200. Other parameters are ignored, and for a name
     * sent several times getParameter gives only its first value.
     */
    private Map<String, String> transformRequestComponents(HttpServletRequest request) {
        Map<String,String> p = new HashMap<>();
        Enumeration<String> paramNames = request.getParameterNames();
        while (paramNames.hasMoreElements()) {
            String key = paramNames.nextElement();
            if (key.startsWith("_$comp:")) {
                String value = request.getParameter(key);
                p.put(key.substring("_$comp:".length()), value);
            }
        }
        return p;
    }

    @Override
    public String getAjaxResponsePrefix() {
        // Has its own prefix, distinct from the [PREFERENCE::] used by the apply and store
        // actions.
        return "[PREFERENCE_COMPONENT::]";
    }

}
