/*
 * Hands out one shared factory instance and builds DivManagers with a fixed set of tag
 * transformers. Each newDivManager call creates a new manager and new transformer instances bound
 * to the given session.
 */
package ralviza.page.renderer.div.transformer;

import ralviza.servlet.Session;

public class DivManagerFactory {

    private static DivManagerFactory factory;

    private DivManagerFactory() {}
    
    public static DivManagerFactory newInstance() {
        // The single instance is created on the first call and returned on every later one.
        if(factory == null) {
            factory = new DivManagerFactory();
        }
        return factory;		
    }
        
    public DivManager newDivManager(Session session) {
        DivManager divManager = new DivManager();

        // Nine transformers are registered; an element tag none of them claims is skipped by
        // DivManager.transform.
        divManager.register(new SvgDivTransformer(session));
        divManager.register(new TableDivTransformer(session));
        divManager.register(new HtmlDivTransformer(session));
        divManager.register(new ParetoDivTransformer(session));
        divManager.register(new PieDivTransformer(session));
        divManager.register(new XYDivTransformer(session));
        divManager.register(new GanttDivTransformer(session));
        divManager.register(new DialDivTransformer(session));
        divManager.register(new CategoryDivTransformer(session));
        
        return divManager;
    }

}
