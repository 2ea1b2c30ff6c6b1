/*
 * Loads a dataset definition XML file through JAXB into a DataSetBean holding the JNDI connection
 * name, the SQL chosen for the database type, parameter defaults and column mappings. It then runs
 * that SQL through a JNDI DataSource and a QueryRunner, handing rows to a DataSetHandler bounded
 * by start and end. Failures are logged rather than thrown, so callers get an empty DataSetResult
 * instead.
 */
package ralviza.dts;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ralviza.dts.jaxb.DataSet;
import ralviza.dts.jaxb.DataSetField;
import ralviza.dts.jaxb.DataSetParameter;
import ralviza.util.Timer;

public class DataSetResultFacade {

    private static final Logger logger = LogManager.getLogger();

    private DataSetResultFacade() {
        // Nothing to do
    }

    /**
     * Créer l'objet DataSetBean qui contient 
     * - le dataSet de la requete, 
     * - les paramètres de la requete, 
     * - la liste des colonnes de la requete (mapping colName <-> fieldName) 
     */
    private static DataSetBean createDataSetBean(String dataSetType, String dataSetPath) {

        // Lire le fichier du dts
        DataSetBean dataSetBean = null;
        try {
            // The context is built from the package name, so it depends on the ObjectFactory
            // registry in ralviza.dts.jaxb; it is rebuilt on every call.
            JAXBContext jaxbContext = JAXBContext.newInstance("ralviza.dts.jaxb");
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            // The cast to JAXBElement holds because the dataset root element is declared through
            // ObjectFactory.createDataset, not on the DataSet class; a failed cast ends in the
            // catch below and yields null.
            JAXBElement<?> jaxbElement = (JAXBElement<?>) unmarshaller.unmarshal(new File(dataSetPath));

            if (jaxbElement != null) {
                Object value = jaxbElement.getValue();
                if (value instanceof DataSet) {

                    DataSet dts = (DataSet) value;

                    // Lire la requete
                    String request = dts.getRequest();
                    // A dialect request replaces the generic one only when the type matches
                    // case-insensitively and the override is not blank: type "Oracle" with a
                    // request-oracle of spaces keeps the generic request, as does any other type
                    // such as "mysql".
                    if ("oracle".equalsIgnoreCase(dataSetType)
                        && dts.getRequestOracle() != null && !dts.getRequestOracle().trim().isEmpty()) {
                        request = dts.getRequestOracle();
                    } else if ("sqlserver".equalsIgnoreCase(dataSetType)
                        && dts.getRequestSqlserver() != null && !dts.getRequestSqlserver().trim().isEmpty()) {
                        request = dts.getRequestSqlserver();
                    }
                    // Without usable SQL no bean is built, so getListResultSet skips the lookup
                    // and returns its empty result.
                    if (request == null) {
                        return null;
                    }

                    dataSetBean = new DataSetBean(dts.getJndiCnx(), request);

                    // Créer la liste des paramètres et leurs valeurs par défaut
                    if (dts.getParameters() != null) {
                        for (DataSetParameter dp : dts.getParameters().getParameter()) {
                            dataSetBean.addDefaultParameterValues(dp.getName(), dp.getDefault());
                        }
                    }

                    // Créer la liste des colonnes de la requete (mapping colName <-> field)
                    if (dts.getFields() != null) {
                        for (DataSetField df : dts.getFields().getField()) {
                            // Mappings are appended in the order the fields appear in the file,
                            // and this list is what the handler later receives.
                            DataSetMapping mapping = new DataSetMapping(df.getName(), df.getLabel(), df.getMappedWith(), df.getDefault(), df.getEncoding());
                            dataSetBean.getDataSetMappings().add(mapping);
                        }
                    }

                }
            }
        } catch (Exception ex) {
            // A missing file, invalid XML or a failing cast all end here as null.
            logger.error("", ex);
            return null;
        }

        return dataSetBean;
    }

    /**
     * Renvoyer la première ligne du jeu dedonnée.
     */
    public static DataSetResult getSingleResultSet(String dataSetType, String dataSetPath, Map<String, String> parameters) {
        // Same path as getListResultSet with start and end both 1; how that range is applied is up
        // to DataSetHandler.
        return getListResultSet(dataSetType, dataSetPath, parameters, 1, 1);
    }

    /**
     * Renvoyer la liste des lignes du jeu de donnée.
     */
    public static DataSetResult getListResultSet(String dataSetType, String dataSetPath, Map<String, String> parameters, int start, int end) {

        long now = System.nanoTime();

        DataSetResult results = new DataSetResult();

        DataSetBean dataSetBean = createDataSetBean(dataSetType, dataSetPath);
        if (dataSetBean != null) {
            String jndiCnx = dataSetBean.getJndiCnx();
            List<String> arguments = new ArrayList<String>();
            // The argument list starts empty; whatever formatQuery puts into it is bound as
            // positional parameters at the query call, so its order must match the placeholders in
            // the returned SQL.
            String request = dataSetBean.formatQuery(parameters, arguments);
            DataSetHandler handler = new DataSetHandler(dataSetBean.getDataSetMappings(), start, end);

            Context ctx = null;
            DataSource dataSource = null;
            QueryRunner runner = null;

            // Retrieve the data sources
            try {
                // The name is tried as given, then with the java:comp/env/ prefix, so a definition
                // may hold either a full JNDI name or a component-local one. If both fail, only
                // the first error is logged and dataSource stays null, leaving the empty result.
                ctx = new InitialContext();
                dataSource = (DataSource) ctx.lookup(jndiCnx);
            } catch (NamingException ex) {
                try {
                    dataSource = (DataSource) ctx.lookup("java:comp/env/" + jndiCnx);
                } catch (NamingException ex2) {
                    logger.error("", ex);
                }
            }

            if (dataSource != null) {

                // Because the connection is passed in explicitly, QueryRunner does not close it;
                // the finally block below does.
                runner = new QueryRunner(dataSource);
                Connection conn = null;
                try {

                    long getConnectionStartTime = System.nanoTime();
                    conn = dataSource.getConnection();
                    Timer.printEllapsedNanoTime(getConnectionStartTime, "---- Getting connection from dataSource (for supervisor)");

                    results = (DataSetResult) runner.query(conn, request, handler, arguments.toArray());
                    
                    Timer.printEllapsedNanoTime(now, "---- SQL request for Supervisor");

                } catch (SQLException ex) {
                    // On SQL failure, results keeps the empty object created at the start.
                    logger.error("", ex);
                    Timer.printEllapsedNanoTime(now, "---- Error in SQL request for Supervisor");

                } finally {
                    if (conn != null) {
                        try {
                            conn.close();
                        } catch (SQLException ex) {
                            logger.error("", ex);
                        }
                    }
                }
            }
        }

        // Either the handler's result or the empty DataSetResult created at the start.
        return results;
    }
}
