package ralviza.action.level1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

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
import ralviza.servlet.Session;

/**
 * Modification d'une {@link XmlPageRef}.
 *
 */
public class Level1StoreDelegate {
	private static final Logger LOGGER = LogManager.getLogger();
	private Session session;

	/**
	 * Constructeur standard.
	 * @param session session en cours
	 */
	public Level1StoreDelegate(Session session) {
		this.session = session;
	}

	/**
	 * @return la session HTTP
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * @param session session HTTP
	 */
	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * Modification d'une {@link XmlPageRef} du fichier XML du tableau de bord.
	 * Le fichier n'est pas réécrit si aucune tuile ne correspond au chemin.
	 * 
	 * @param session      session en cours
	 * @param path         chemin de la tuile (attribut "path") 
	 * @param x            nouvelle colonne
	 * @param y            nouvelle ligne
	 * @throws ActionException si la mise à jour dans le fichier est impossible
	 */
	public void store(Session session, String path, String x, String y) throws ActionException {
		// Ecriture sur disque
		Writer	writer = null;

		try {
			File xmlFile = Level1Util.findXmlFile(session);

			if (xmlFile != null) {
				JAXBContext 		jc 	= JAXBContext.newInstance("ralviza.level1.jaxb");
				Unmarshaller 		u 	= jc.createUnmarshaller();
				JAXBElement<XmlLevel1>	xml = (JAXBElement<XmlLevel1>) u.unmarshal(xmlFile);
				Object value;

				if (xml != null && (value = xml.getValue()) instanceof XmlLevel1) {
					XmlLevel1 xmlLevel1 = (XmlLevel1) value;

					if (xmlLevel1.getPages() != null) {
						XmlPageRef found = null;
						for (Iterator<XmlPageRef> iterator = xmlLevel1.getPages().getPageRef().iterator(); iterator.hasNext();) {
							XmlPageRef xpr = iterator.next();

							// Only the first tile with a matching path is moved.
							if (path.equals(xpr.getPath())) {
								found = xpr;
								break;
							}
						}

						// No match, no file or no pages section all return without rewriting the
						// file.
						if (found == null) {
							return;
						}
						// A missing coordinate is stored as "0". For example, _x absent and _y="3"
						// give x="0" and y="3". Given values are stored as sent.
						found.setX((x == null) ? "0" : x);
						found.setY((y == null) ? "0" : y);

						ObjectFactory objectFactory = new ObjectFactory();
						Marshaller	 marshaller = jc.createMarshaller();
						LOGGER.debug("store - Ecriture dans le fichier : '" + xmlFile + "'...");
						// Opening the writer empties the file before marshalling starts, and it
						// writes UTF-8, as the XML declares.
						marshaller.marshal(objectFactory.createLevel1(xmlLevel1), (writer = new OutputStreamWriter(new FileOutputStream(xmlFile), StandardCharsets.UTF_8)));
						LOGGER.debug("store - Fin de l'écriture dans le fichier.");
					}
				}
			}
		} catch (ApplicationException ex) {
			throw new ActionException("Erreur : lecture du fichier level1 impossible.", ex, ActionException.ActionExceptionType.ERROR);
		} catch (IOException ex) {
			throw new ActionException("Erreur : modification du fichier level1 impossible.", ex, ActionException.ActionExceptionType.ERROR);
		} catch (JAXBException ex) {
			throw new ActionException("Erreur : transformation XML du fichier level1 impossible.", ex, ActionException.ActionExceptionType.ERROR);
		} finally {
			// Closing completes the buffered write. Unlike removal, a close failure is logged.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					LOGGER.error("", e);
				}
			}

			writer = null;
		}
	}
}
