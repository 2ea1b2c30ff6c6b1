/*
 * Copies the submitted preference values into the current session in memory only, without writing
 * any file. It then answers the AJAX call with a green confirmation message in the session's
 * language.
 */
package ralviza.action.preference;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;
import ralviza.servlet.SessionDelegate;

public class PreferenceApplyAction extends AjaxAction {

    public PreferenceApplyAction(ActionBuilder actionBuilder) {
        super(actionBuilder);
    }

    @Override
    public void processPerformed(
            HttpServletRequest request,
            OutputStreamWriter out
            ) throws ActionException, ServletException, IOException {
        // Remise à jour des paramètres de session en mémoire
        // ==================================================
        SessionDelegate delegate = new SessionDelegate();
        // The three apply calls read the same request, and PreferenceStoreAction runs them in the
        // same order before saving to the user's preferences file.
        delegate.applyParameters(request);
        delegate.applyVariables(request);
        delegate.applyInternalPreferences(request);
        // Message de confirmation
        // =======================
        String locale = session.getLanguage();
        ResourceBundle rb = ResourceBundle.getBundle(
                "quartisweb/resources/private_language",
                new Locale(locale));
        String mess = rb.getString("supervisor.preference.action.apply");
        // The English text is sent when the bundle entry is empty.
        if (mess == null || mess.isEmpty()) {
            mess = "Applied preferences !";
        }
        actionMessage(out, mess, "green");
    }

    @Override
    public String getAjaxResponsePrefix() {
        // Same prefix as PreferenceStoreAction uses for its response.
        return "[PREFERENCE::]";
    }
}
