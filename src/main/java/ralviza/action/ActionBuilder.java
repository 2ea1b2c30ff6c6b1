/*
 * Turns an action key into a fresh action instance. The constructor fills a key-to-class-name
 * table, and build loads the named class by reflection and calls its public constructor that takes
 * an ActionBuilder, passing itself in. dispatch wraps build and hands the session to the new
 * action. Each call creates a new instance, so no action object is shared between requests.
 * Several keys map to the same class: every "-to-dts" key builds a DtsAction.
 */
package ralviza.action;

import java.lang.reflect.Constructor;
import java.util.Properties;

import ralviza.servlet.Session;

public class ActionBuilder 
{
  /**
   * Key-to-class-name table. It is filled only in the constructor and read only by build; an
   * unknown key is rejected there, never defaulted.
   */
  Properties properties;
  public ActionBuilder()
  {
    this.properties = new Properties();
    // Niveau 1 : TODO à factoriser car identique
    this.properties.setProperty("Level1",                 "ralviza.action.level1.Level1Action");
    this.properties.setProperty("Level1-refresh",         "ralviza.action.level1.Level1RefreshAction");
    this.properties.setProperty("Level1-store",           "ralviza.action.level1.Level1StoreAction");
    this.properties.setProperty("Level1-remove",          "ralviza.action.level1.Level1RemoveAction");
    this.properties.setProperty("Level1-add",             "ralviza.action.level1.Level1AddAction");
    this.properties.setProperty("Level1-module-list",     "ralviza.action.level1.Level1ModuleListAction");
    this.properties.setProperty("Level1-to-pdf",          "ralviza.action.level1.Level1ToPDFAction");
    // Export keys from every level share the generic DtsAction. It takes the data source to export
    // from the "_mapping-id" request parameter rather than from the key.
    this.properties.setProperty("Level1-to-dts",          "ralviza.action.DtsAction");
    
    // Niveau 2 : TODO à factoriser car identique
    this.properties.setProperty("Level2",                 "ralviza.action.level2.Level2Action");
    this.properties.setProperty("Level2-refresh",         "ralviza.action.level2.Level2RefreshAction");
    this.properties.setProperty("Level2-table-refresh",   "ralviza.action.level2.Level2TableRefreshAction");
    this.properties.setProperty("Level2-to-pdf",          "ralviza.action.level2.Level2ToPDFAction");
    this.properties.setProperty("Level2-table-to-pdf",    "ralviza.action.level2.Level2TableToPDFAction");
    this.properties.setProperty("Level2-to-dts",          "ralviza.action.DtsAction");
    this.properties.setProperty("Level2-table-to-dts",    "ralviza.action.DtsAction");
    
    // Niveau 3 : TODO à factoriser car identique
    this.properties.setProperty("Level3",                "ralviza.action.level3.Level3Action");
    this.properties.setProperty("Level3-refresh",        "ralviza.action.level3.Level3RefreshAction");
    this.properties.setProperty("Level3-to-pdf",         "ralviza.action.level3.Level3ToPDFAction");
    this.properties.setProperty("Level3-to-dts",         "ralviza.action.DtsAction");
    
    // Gestion des favoris
    this.properties.setProperty("Favorite",                 "ralviza.action.favorite.FavoriteAction");

    // Gestion des préférences
    this.properties.setProperty("Pref-store",               "ralviza.action.preference.PreferenceStoreAction");
    this.properties.setProperty("Pref-apply",               "ralviza.action.preference.PreferenceApplyAction");
    this.properties.setProperty("Pref-dyn-list",            "ralviza.action.preference.PreferenceDynListAction");
    this.properties.setProperty("Pref-comp",                "ralviza.action.preference.PreferenceComponentAction");
    this.properties.setProperty("Export-comp",              "ralviza.action.export.ExportComponentAction");
    // Gestion de la navigation
    this.properties.setProperty("Navigation",               "ralviza.action.navigation.NavigationAction");
  }
  
  @SuppressWarnings("unchecked")
  public AbstractAction build(String key) throws ActionException
  {
    // Checking the key first keeps two failures apart: an unknown key gets its own message below,
    // while a known key whose class cannot be built is reported inside the catch.
    if (this.properties.containsKey(key)) {
      try {
        String className = this.properties.getProperty(key);
        // The cast is unchecked because Class.forName does not verify the type. A named class that
        // is not an AbstractAction fails only at the implicit cast on the returned instance,
        // inside this try.
        Class<AbstractAction> cl = (Class<AbstractAction>) Class.forName(className);
        // The class needs a public constructor with exactly one ActionBuilder parameter. Without
        // one, getConstructor throws NoSuchMethodException, and that ends in the catch below.
        Constructor<AbstractAction> co = cl.getConstructor(ActionBuilder.class);
        return co.newInstance(this);
      }
      catch(Exception ex) {
        throw new ActionException("Erreur : classe de l'action non trouvée.", ex, ActionException.ActionExceptionType.ERROR);   
      }
    }
    throw new ActionException("Erreur : clef de l'action inconnue.", ActionException.ActionExceptionType.ERROR);   
  }

  /**
   * The session set here is what the action holds until AbstractAction.run reads it again from the
   * HTTP session attribute "session" and overwrites the field.
   */
  public AbstractAction dispatch(Session session, String key) throws ActionException
  {
    AbstractAction action = this.build(key);
    action.setSession(session);
    return action;
  }
}
