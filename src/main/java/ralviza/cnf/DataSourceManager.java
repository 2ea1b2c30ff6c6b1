/*
 * Reads an XML file of data source definitions through JAXB and binds one pooled BasicDataSource
 * per entry into the default JNDI context, under that entry's JNDI name. rebind drives the work:
 * findXmlDataSources turns the file into a list, then createDataSource builds each pool just
 * before it is bound. A failed bind for one entry is logged and the loop goes on to the next one.
 * A context or XML failure ends the call with ApplicationException.
 */
package ralviza.cnf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import ralviza.app.ApplicationException;
import ralviza.cnf.jaxb.XmlDataSource;
import ralviza.cnf.jaxb.XmlDataSources;

public class DataSourceManager {

	public void rebind( String dataSourcefilePath ) throws ApplicationException {
		Context ctx = null;
		try {
			ctx = new InitialContext();
			// If the root value is not XmlDataSources or holds no entries, the list is empty and
			// nothing is bound.
			List<XmlDataSource> dataSources = findXmlDataSources( dataSourcefilePath );
			for( XmlDataSource xds : dataSources ) {
				try {
					// rebind replaces an object already bound under the same name instead of
					// failing on the duplicate.
					ctx.rebind( xds.getJndiName(), createDataSource( xds ) );
					LogManager.getLogger().log(Level.INFO, "Création de la datasource : " + xds.getJndiName() );
				} catch( NamingException ex ) {
					LogManager.getLogger().log(Level.ERROR, "Impossible de créer la datasource : " + xds.getJndiName() );
				}
			}
		} catch( NamingException ex ) {
			throw new ApplicationException( "Impossible de récupérer le context !", ex );
		}
	}

	/**
	 * Driver, URL, credentials and the maxActive, maxIdle and maxWait pool limits are copied
	 * unchanged from the entry.
	 */
	private DataSource createDataSource( XmlDataSource xds ) {
		BasicDataSource datasource = new BasicDataSource();
		datasource.setDriverClassName( xds.getDriver() );
		datasource.setUrl( xds.getUrl() );
		datasource.setUsername( xds.getUsername() );
		datasource.setPassword( xds.getPassword() );
		datasource.setMaxActive( xds.getMaxActive() );
		datasource.setMaxIdle( xds.getMaxIdle() );
		datasource.setMaxWait( xds.getMaxWait() );
		return datasource;
	}

	private List<XmlDataSource> findXmlDataSources( String filePath ) throws ApplicationException {
		List<XmlDataSource> datasources = new ArrayList<XmlDataSource>();

		try {
			JAXBContext jc = JAXBContext.newInstance( "ralviza.cnf.jaxb" );
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement jaxbElement = (JAXBElement) unmarshaller.unmarshal( new File( filePath ) );
			Object value = null;
			// The root is read through its JAXBElement wrapper, and its value is type-checked
			// before the cast.
			if( jaxbElement != null && (value =  jaxbElement.getValue()) instanceof XmlDataSources ) {
				XmlDataSources xds = (XmlDataSources) value;
				if( xds.getDataSource() != null ) {
					datasources.addAll( xds.getDataSource() );
				}
			}

		} catch( JAXBException ex ) {
			throw new ApplicationException( "Création des datasources : " + filePath + "format XML invalide.", ex );
		}
		return datasources;
	}
}
