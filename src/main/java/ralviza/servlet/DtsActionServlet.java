/*
 * Streams progress to a browser frame over a Tomcat Comet connection, as script snippets that call
 * updateMessage, updateError or showResult in the parent window. On BEGIN a generator and its
 * sender are built for that request alone, the sender thread starts, and "Initialisation..." is
 * queued. The session is then found or created, request parameters are applied, the work directory
 * is emptied and the page description built. Only then does the generator thread start. The
 * generator reads the page XML into parameter and variable maps, with session values over the page
 * defaults, and always queues a null end mark. The sender writes each queued message until that
 * mark. It then sets a 1 ms timeout, and the container's ERROR event closes the request. END
 * closes the writer if the connection is still held.
 */
package ralviza.servlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.catalina.CometEvent;
import org.apache.catalina.CometProcessor;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.dts.DataSetResult;
import ralviza.dts.DataSetResultFacade;
import ralviza.page.PageCreationException;
import ralviza.page.PageDescription;
import ralviza.page.PageDescriptionFactory;
import ralviza.page.PageUtil;
import ralviza.page.ValueEvaluator;
import ralviza.page.jaxb.XmlDataSourceParam;
import ralviza.page.jaxb.XmlDataSourceRef;
import ralviza.page.jaxb.XmlPage;
import ralviza.page.jaxb.XmlPageParam;
import ralviza.page.jaxb.XmlPageVar;

public class DtsActionServlet extends HttpServlet implements CometProcessor {

    /**
     * Comet timeout in milliseconds: 60 * 1000 = 60000, one minute. It is boxed as an Integer
     * because it goes in as a request attribute.
     */
    private static final Integer TIMEOUT= 60 * 1000;

    @Override
    public void event(CometEvent event)
        throws IOException, ServletException {

        HttpServletRequest request = event.getHttpServletRequest();
        HttpServletResponse response = event.getHttpServletResponse();
        // This runs for every event type, before the branch; HTML because each message is a script
        // tag run in the client's frame.
        response.setContentType("text/html; charset=UTF-8");
        request.getParameter("_action");
        if (event.getEventType() == CometEvent.EventType.BEGIN) {

            // Gives this Comet connection sixty seconds before the container ends it with an ERROR
            // event.
            request.setAttribute("org.apache.tomcat.comet.timeout", TIMEOUT);

            // Each request has its own generator and sender, so requests running at once keep apart.
            DTSGenerator generator = new DTSGenerator();
            // The sender belongs to the generator, so the servlet and the generator thread queue
            // into the same list. Wiring in the response and event here lets the sender write and
            // later end this exact request.
            MessageSender messageSender = generator.messageSender;
            messageSender.connection = response;
            messageSender.connectionEvent = event;
            // Kept on the request so the ERROR and END events of the same request can find this
            // sender again.
            request.setAttribute(MessageSender.class.getName(), messageSender);
            Thread messageSenderThread =
                new Thread(messageSender, "MessageSender[" + getServletContext().getContextPath() + "]");

            // Daemon, so a sender blocked on its empty queue does not keep the JVM alive.
            messageSenderThread.setDaemon(true);
            messageSenderThread.start();
            try {
                // Queued before any session work, so the client gets a first message even when the
                // steps below fail.
                messageSender.send(formatMessage("Initialisation..."));

                HttpSession httpSession = request.getSession(true);
                SessionDelegate delegate = new SessionDelegate();


                Session session;
                // A fresh HTTP session gets its Session built from the request; otherwise the one
                // stored under the attribute "session" is reused.
                if ( ! delegate.isSessionInitialized(httpSession) ) {
                    session = delegate.initializeSession(request);
                }
                else {
                    // récupérer les paramètres de session
                    session = (Session) httpSession.getAttribute("session");
                }

                generator.session = session;
                // Internal parameters go first because "_clean" is read from them. "O" in either
                // case (e.g. "o") clears the stored parameters before the request's own are
                // applied.
                delegate.applyInternalParameters(request);
                String clean = session.getInternalParameter("_clean");
                if (clean != null && "O".equalsIgnoreCase(clean)) {
                    delegate.clearParameters(request);
                }

                delegate.applyParameters(request);
                ApplicationProperties properties = session.getProperties();
                ApplicationDelegate applicationDelegate = new ApplicationDelegate(properties);
                String path = request.getParameter("_path");
                // The session's work directory for this path is deleted before the page
                // description is created from the same path.
                applicationDelegate.deleteWorkSessionDir(session, path);

                // Left null when the request has no "_mapping-id"; the generator then reports
                // "mapping id inconnu."
                generator.mappingID = session.getInternalParameter("_mapping-id");

                PageDescriptionFactory descriptionFactory = new PageDescriptionFactory(session);
                generator.pageDescription = descriptionFactory.createPageDescription(path);

                Thread generatorThread =
                    new Thread(generator, "DTSGenerator[" + getServletContext().getContextPath() + "]");
                    // Started only after session, mapping id and description are set, since run
                    // reads them with no lock. If anything above throws, this thread never runs,
                    // so the catch queues the end mark itself.
                    generatorThread.start();
            } catch(Exception ex) {
                LogManager.getLogger().log(Level.ERROR, "", ex);
                // A null exception message is concatenated as the word null inside the quotes.
                messageSender.send(formatError(ex.getMessage()));
                // Ends the response and the sender.
                messageSender.send(null);
            }

        } else if (event.getEventType() == CometEvent.EventType.ERROR) {

            // Once connection is null the sender writes nothing more. Its thread still runs until
            // it takes the end mark from the queue.
            MessageSender messageSender = (MessageSender) request.getAttribute(MessageSender.class.getName());
            if (messageSender != null)
                messageSender.connection = null;
            event.close();

        } else if (event.getEventType() == CometEvent.EventType.END) {

            MessageSender messageSender = (MessageSender) request.getAttribute(MessageSender.class.getName());
            // The writer is closed only if the sender has not already dropped the connection at
            // the end mark.
            if (messageSender != null && messageSender.connection != null) {
                messageSender.connection.getWriter().close();
                messageSender.connection = null;
            }
            event.close();

        } else if (event.getEventType() == CometEvent.EventType.READ) {
            // Data sent by the client is refused with an exception.
            throw new UnsupportedOperationException
                ("This servlet does not accept data");
        }

    }


    /**
     * Each format wraps the escaped text in a JavaScript string literal. For example,
     * formatMessage("Initialisation...") gives exactly the line the Comet test expects.
     */
    protected String formatMessage(String message) {
        return "<script type=\"text/javascript\">window.parent.updateMessage(\""+escapeJs(message)+"\");</script>";
    }

    protected String formatError(String message) {
        return "<script type=\"text/javascript\">window.parent.updateError(\""+escapeJs(message)+"\");</script>";
    }

    protected String formatResult(String url) {
        return "<script type=\"text/javascript\">window.parent.showResult(\""+escapeJs(url)+"\");</script>";
    }

    // Escapes a value so it can be safely embedded in a double-quoted JavaScript string inside a script tag
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                    .replace("\"", "\\\"")
                    .replace("\r", "\\r")
                    .replace("\n", "\\n")
                    .replace("<", "\\u003c");
    }

    // ------------------------------------------- MessageSender Inner Class

    /**
     * This class implements a simple message sender thread, that waits for
     * pending messages for the client and sends them back to the client
     * using the Comet connection.
     */
    public class MessageSender implements Runnable {

        /**
         * Set at BEGIN. It is cleared by the ERROR handler, or by run on reaching the end mark;
         * after that no message is written.
         */
        protected HttpServletResponse connection = null;
        /** The Comet event of that connection. */
        protected CometEvent connectionEvent = null;
        /**
         * Made false by run once a taken batch holds the null end mark; the loop then exits.
         */
        protected boolean running = true;
        /**
         * Shared by the threads that call send and the run thread. It is also the monitor for wait
         * and notify.
         */
        protected final ArrayList<String> messages;

        public MessageSender() {
            messages = new ArrayList<String>();
        }

        /**
         * Queues a message for the client.
         */
        public void send(String message) {
            // Adding and notifying under the same lock wakes a waiting run thread. A null message
            // is the end mark.
            synchronized (messages) {
                messages.add(message);
                messages.notify();
            }
        }

        @Override
        public void run() {

            while (running) {

                // The queue is checked under the lock, so that no message queued in between is missed.
                try {
                    // The wait happens only when the queue is empty. An interrupt or a spurious
                    // wake-up just gives an empty batch, and the loop comes round again.
                    synchronized (messages) {
                        if (messages.size() == 0) {
                            messages.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    // Ignore
                }

                String[] pendingMessages = null;
                synchronized (messages) {
                    // The whole queue is taken and cleared in one step, so callers of send are not
                    // blocked while the writes happen.
                    pendingMessages = messages.toArray(new String[0]);
                    messages.clear();
                }
                // The end mark ends the sender of this request, whether its client is still there or not.
                running = !Arrays.asList(pendingMessages).contains(null);

                try {
                    // Send any pending message to the client
                    if (connection != null) {
                        PrintWriter writer = connection.getWriter();
                        // Also stops mid-batch if the ERROR handler on a container thread drops
                        // the connection.
                        for (int j = 0; j < pendingMessages.length && connection != null; j++) {
                            String pendingMessage = pendingMessages[j];
                            if (pendingMessage == null) {
                                // The container ends the request: a timeout due at once brings the ERROR
                                // event that closes it, as closing it from this thread races with the
                                // container's recycling of the request.
                                connection = null;
                                connectionEvent.setTimeout(1);
                                break;
                            }
                            // Flushed after each message so the client sees progress at once, not
                            // at the end of the batch.
                            writer.println(pendingMessage);
                            writer.flush();
                        }
                    }
                } catch (IOException | ServletException | RuntimeException e) {
                    // Write failures are printed and the loop goes on. running was already set
                    // from this batch, so the end mark still stops the thread.
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Runs once per request on its own thread. Its fields are filled by event before start, and
     * its messages go only to this request's sender.
     */
    private class DTSGenerator implements Runnable {

        /** The sender of the request's messages. */
        protected final MessageSender messageSender = new MessageSender();
        protected Session session = null;
        protected String mappingID = null;
        protected PageDescription pageDescription;
        public DTSGenerator() {

        }

        @Override
        public void run() {
            try {
            // Checked in order: mapping id, then description, then the XML file's existence. The
            // first failure sends its one error and skips the rest.
            if ( mappingID == null) {
                messageSender.send(formatError("mapping id inconnu."));
            }
            else if (pageDescription == null) {
                messageSender.send(formatError("description invalide."));
            }
            else {
                File xmlPageFile = pageDescription.getXmlFile();
                if (xmlPageFile == null || ! xmlPageFile.exists()) {
                    messageSender.send(formatError("xml invalide."));
                }
                else {
                    //charger les i18n
                    Properties i18nProperties = pageDescription.getI18nProperties();
                    try {
                        // Unmarshals with the context of ralviza.page.jaxb. The root is expected
                        // as a JAXBElement holding an XmlPage; any other value is skipped.
                        JAXBContext jc =JAXBContext.newInstance("ralviza.page.jaxb");
                        Unmarshaller u = jc.createUnmarshaller();
                        JAXBElement je = (JAXBElement) u.unmarshal(pageDescription.getXmlFile());
                        Object o;
                        if (je != null && (o = je.getValue()) instanceof XmlPage){
                            XmlPage xmlPage= (XmlPage) o;
                            Map<String, String> paramsMap  = new HashMap<String, String>();
                            XmlPage.Parameters parameters  = xmlPage.getParameters();
                            if (parameters != null) {
                                for ( XmlPageParam xpv: parameters.getParameter()) {
                                    // Page defaults pass through evaluateI18N with the page's i18n
                                    // properties. The putAll below lets session parameters of the
                                    // same name win: a default "10" with a session value "20" ends
                                    // as "20".
                                    paramsMap.put(xpv.getName(), PageUtil.evaluateI18N(i18nProperties, xpv.getDefault()));
                                }
                            }
                            paramsMap.putAll(session.getParameters());
                            Map<String, String> varsMap    = new HashMap<String, String>();
                            XmlPage.Variables variables    = xmlPage.getVariables();
                            if (variables != null)
                                for ( XmlPageVar xpv: variables.getVariable()) {
                                    varsMap.put(xpv.getName(), PageUtil.evaluateI18N(i18nProperties, xpv.getDefault()));
                                }
                            // Variables follow the same rule: page default, translated, then
                            // replaced by any session variable of the same name.
                            varsMap.putAll(session.getVariables());
                        }

                    } catch (JAXBException ex) {}

                }

            }
            } finally {
                // Ends the response, and the sender, once the queued messages are written.
                messageSender.send(null);
            }
        }

        /**
         * Evaluates each data source parameter with ValueEvaluator against paramEntries and its
         * default. It then reads rows from DataSetResultFacade, using the "datasource.type"
         * property, the source path joined to the reference's path, and the reference's min and
         * max row.
         */
        private void build(XmlDataSourceRef xdsr, Map<String, String> paramEntries) throws PageCreationException {
            ApplicationProperties properties = session.getProperties();
            ValueEvaluator evaluator = new ValueEvaluator(session);
            xdsr.getId();
            String dataSetType     = properties.get("datasource.type");
            String dataSetPath  = xdsr.getPath();
            int minRow = xdsr.getMinRow();
            int maxRow = xdsr.getMaxRow();
            Map<String, String> paramDTS  = new HashMap<String, String>();
            for (XmlDataSourceParam xdp: xdsr.getDatasourceParam()) {
                String name = xdp.getName();
                    String value = evaluator.evaluateValue(xdp.getValue(), xdp.getDefault(), paramEntries);
                    paramDTS.put(name, value);
            }
            DataSetResult dataSetResult = DataSetResultFacade.getListResultSet(dataSetType, properties.getSrcPath()+dataSetPath, paramDTS, minRow, maxRow);


            Map<String, String> data;
            // Each row comes back as a map from field name to value.
            while ( dataSetResult.hasNext() ) {
                data = dataSetResult.next();
                for (String field: data.keySet()) {
                    String value = data.get(field);

                }
            }

        }


    }
}
