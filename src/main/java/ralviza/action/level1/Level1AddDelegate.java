/*
 * Adds a supervisor page reference to the session's level1 XML file. add unmarshals the file with
 * JAXB, returns early when the path is already listed, and checks that a page definition exists
 * for the path. It then appends a reference placed at (10, 10) and marshals the whole document
 * back over the same file in UTF-8. Read, write and XML errors each become an ActionException with
 * its own message, and the writer opened for the rewrite is closed whichever way the method ends.
 */
package ralviza.action.level1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ralviza.action.ActionException;
import ralviza.app.ApplicationException;
import ralviza.level1.jaxb.ObjectFactory;
import ralviza.level1.jaxb.XmlLevel1;
import ralviza.level1.jaxb.XmlPageRef;
import ralviza.page.PageUtil;
import ralviza.page.jaxb.XmlPage;
import ralviza.servlet.Session;

/* ----------------------------------------------------------------------- */
/*	Cette classe est le délégué associé à l'action Level1AddAction.         */
/* ----------------------------------------------------------------------- */
public class Level1AddDelegate {
	
	// === ATTRIBUTS ===
	
	private static final Logger LOGGER = LogManager.getLogger();
	/**
	 * Kept for callers; add uses the session passed as its argument, not this field.
	 */
	private Session session;
	
	
	// === ACCESSEURS ===
	
	public Session getSession() { return session; }
	public void setSession(Session session) { this.session = session; }
	
	
	// === CONSTRUCTEUR ===
	
	public Level1AddDelegate(Session session) { this.session = session; }
	
	
	// === MÉTHODES PUBLIQUES ===
	
	public void add(Session session, String path) throws ActionException {
		// Declared outside the try so the finally block can close it whichever path was taken.
		Writer writer = null;
		try {
			// When no file is found, or it has no pages element, add returns without any change or
			// error.
			File xmlFile = Level1Util.findXmlFile(session);
			if (xmlFile != null) {
				JAXBContext jc = JAXBContext.newInstance("ralviza.level1.jaxb");
				Unmarshaller u = jc.createUnmarshaller();
				JAXBElement je = (JAXBElement)u.unmarshal(xmlFile);
				Object o;
				if (je != null && (o = je.getValue()) instanceof XmlLevel1) {
					XmlLevel1 xmlLevel1 = (XmlLevel1)o;
					if (xmlLevel1.getPages() != null) {
						
						// Sortie si le superviseur existe déjà...
						for(XmlPageRef xpr: xmlLevel1.getPages().getPageRef()) {
							// Paths are compared exactly, so adding the same path twice leaves a
							// single reference.
							if (xpr.getPath().equals(path)) {
								return;
							}
						}
						
						// Récupération du xmlPage correspondant au superviseur qui sera ajouté au level1...
						XmlPage xmlPage = PageUtil.findXmlPage(session, path);
						// A path with no page definition is skipped silently instead of failing.
						if (xmlPage != null) { // Ajout du superviseur en x et y à 10
							XmlPageRef xpr = new XmlPageRef();
							xpr.setPath(path);
							xpr.setX("10");
							xpr.setY("10");
							xmlLevel1.getPages().getPageRef().add(xpr);
							// Ecriture des modifications dans le fichier level1.xml...
							ObjectFactory objectFactory = new ObjectFactory();
							Marshaller m = jc.createMarshaller();
							LOGGER.debug("add - Ecriture dans le fichier : '" + xmlFile + "'...");
							// Opening the FileOutputStream empties the file before marshalling
							// starts; assigning the writer inside the call keeps it in the local
							// so the finally block closes it.
							m.marshal(objectFactory.createLevel1(xmlLevel1), (writer = new OutputStreamWriter(new FileOutputStream(xmlFile), StandardCharsets.UTF_8)));
							LOGGER.debug("add - Fin de l'\u00e9criture dans le fichier.");
						}
					}
				}
			}
		}
		catch (ApplicationException ex) {
			throw new ActionException("Erreur : lecture du fichier level1 impossible.", ex, ActionException.ActionExceptionType.ERROR);
		}
		catch (IOException ex) {
			throw new ActionException("Erreur : modification du fichier level1 impossible.", ex, ActionException.ActionExceptionType.ERROR);
		}
		catch (JAXBException ex) {
			throw new ActionException("Erreur : transformation XML du fichier level1 impossible.", ex, ActionException.ActionExceptionType.ERROR);
		}
		finally {
			// Fermeture de l'écriture...
			if (writer != null) {
				try { writer.close(); } catch (IOException ignore) { }
			}
			writer = null;
		}
	}
}
