/*
 * Parses, serializes and XSLT-transforms W3C DOM documents through the JAXP parser and transformer
 * factories, and adds helpers that read an element's attribute with a fallback or attach one
 * created by its owner document. Parsing goes through readXmlFromFile and serialization through
 * writeXmlToFile. The four xslt methods pair a file or DOM source with a file or DOM result; each
 * compiles its stylesheet again on every call and sets the output encoding to UTF-8. scanDir and
 * main chain the read and write steps, parsing and rewriting matching XML and XSL files under a
 * fixed tree to a mirrored path. The only shared state is the static logger.
 */
package ralviza.xml.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import ralviza.util.Timer;

public class XmlUtil {

  private static final Logger LOGGER = LogManager.getLogger();



  /**
   * Returns the default when the element is null or the attribute is whitespace-only; DOM
   * getAttribute gives an empty string for a missing attribute, so that case falls back too. For
   * example "  " yields attrDefault, while " x " is returned untrimmed.
   */
  public static String getAttribute(Element element, String attrName, String attrDefault) {
    if (null == element) {
      return attrDefault;
    }
    String attrValue = element.getAttribute(attrName);
    return null == attrValue || attrValue.trim().isEmpty() ? attrDefault : attrValue;
  }


  /**
   * The attribute is created by the element's owner document so that it belongs to the same tree;
   * setAttributeNode replaces any attribute of the same name. The element must not be null.
   */
  public static void appendAttribute(Element element, String attrName, String attrValue) {
    Document document = element.getOwnerDocument();
    Attr attrSrc = document.createAttribute(attrName);
    attrSrc.setValue(attrValue);
    element.setAttributeNode(attrSrc);
  }


  /**
   * Same as appendAttribute, but attrName is a qualified name and may carry a prefix bound to
   * namespaceURI.
   */
  public static void appendAttributeNS(Element element, String namespaceURI, String attrName, String attrValue) {
    Document document = element.getOwnerDocument();
    Attr attrSrc = document.createAttributeNS(namespaceURI, attrName);
    attrSrc.setValue(attrValue);
    element.setAttributeNode(attrSrc);
  }


  /**
   * Differs from getAttribute only by not trimming: a value of " " is returned as it is instead of
   * the default.
   */
  public static String formatAttribute(Element element, String attr, String defaultValue) {
    if (null == element) {
      return defaultValue;
    }
    String value = element.getAttribute(attr);
    return (null == value || value.isEmpty()) ? defaultValue : value;
  }


  /**
   * Overwrites the file with the whole document, creating parent directories first. The writer
   * encodes in UTF-8 and the ENCODING property makes the XML declaration state the same, so the
   * bytes and the declaration agree.
   */
  public static void writeXmlToFile(File file, Document document) throws IOException, TransformerException {
    LOGGER.debug("copyFile - Ecriture dans '" + file.getAbsolutePath() + "'.");

    Writer writer = null;

    try {
      // create parent dir (the current one for a bare file name)
      file.getAbsoluteFile().getParentFile().mkdirs();
      // Create Writer
      writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");

      // Use a Transformer for output
      Source source = new DOMSource(document);
      Result result = new StreamResult(writer);
      // A transformer built without a stylesheet is the identity transform, so it copies the DOM
      // tree to the stream unchanged.
      Transformer xformer = TransformerFactory.newInstance().newTransformer();
      xformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      xformer.transform(source, result);
    } finally {
      // Closing in finally flushes the buffered output. A close failure is only logged, so an
      // exception from the transform still reaches the caller.
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException ex) {
          LOGGER.error("", ex);
        }
      }
      writer = null;

      LOGGER.debug("copyFile - Fin de l'écriture.");
    }
  }


  public static void writeXmlToFile(String filename, Document document) throws IOException, TransformerException {
    writeXmlToFile(new File(filename), document);
  }


  public static Document readXmlFromFile(String filename)
    throws ParserConfigurationException,
    org.xml.sax.SAXException,
    IOException {
    return readXmlFromFile(new File(filename));
  }


  /**
   * Each call builds a fresh default factory. setFeature throws ParserConfigurationException if
   * the underlying parser cannot support a feature, so parsing never starts in that case.
   */
  public static Document readXmlFromFile(File file)
    throws ParserConfigurationException,
    org.xml.sax.SAXException,
    IOException {
    Document document = null;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // do not resolve external entities
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    document = builder.parse(file);

    return document;
  }


  /**
   * Streams the source file through the stylesheet into dstFile, overwriting it. Both streams are
   * closed in finally, reader first; a failure to close either one is logged rather than thrown.
   */
  public static void xsltFromFileToFile(File srcFile, File dstFile, File xslFile) throws FileNotFoundException, IOException, TransformerException {
    // Bytes, so the parser reads the encoding the source declares.
    InputStream reader = null;
    Writer writer = null;
    try {
      reader = new FileInputStream(srcFile);

      LOGGER.debug("xsltFromFileToFile - Ecriture dans le fichier : '" + dstFile + "'...");
      // UTF-8, as the output declares.
      writer = new OutputStreamWriter(new FileOutputStream(dstFile), "UTF-8");

      StreamSource source = new StreamSource(reader);
      StreamResult result = new StreamResult(writer);

      // Using the TransformerFactory directly
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      // newTemplates compiles the stylesheet. The compiled form is kept only long enough to create
      // a single transformer, so every call pays the compilation cost again.
      Templates templates = transformerFactory.newTemplates(new StreamSource(xslFile));
      Transformer transformer = templates.newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.transform(source, result);

    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ex) {
          LogManager.getLogger().log(Level.ERROR, "", ex);
        }
      }
      reader = null;
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException ex) {
          LogManager.getLogger().log(Level.ERROR, "", ex);
        }
      }
      writer = null;
      LOGGER.debug("xsltFromFileToFile - Fin de l'écriture dans le fichier.");
    }

  }


  /**
   * The result nodes are appended under dst. Because a Document takes a single root element, dst
   * is expected to have none yet.
   */
  public static void xsltFromDocumentToDocument(Document src, Document dst, File xslFile) throws TransformerException {
	    Source source = new DOMSource(src);
	    Result result = new DOMResult(dst);
	    // création d'un moteur de transformation
	    TransformerFactory transformerFactory = TransformerFactory.newInstance();
	    
	    // Only stylesheet compilation is timed: the start time, a label and the stylesheet path go
	    // to Timer before the transform runs.
	    long startTime = System.nanoTime();
	    Templates templates = transformerFactory.newTemplates(new StreamSource(xslFile));
	    Timer.printEllapsedNanoTime(startTime, "---- Opening file to create a transformer during: ",           xslFile.getAbsolutePath());
	    
	    Transformer transformer = templates.newTransformer();
	    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
	    transformer.transform(source, result);
	    
	  }

  /**
   * Same flow as xsltFromFileToFile, but the input is an in-memory DOM, so only the writer needs
   * closing.
   */
  public static void xsltFromDocumentToFile(Document src, File dstFile, File xslFile) throws IOException, TransformerException {
    Writer writer = null;
    try {
      LOGGER.debug("xsltFromDocumentToFile - Ecriture dans le fichier : '" + dstFile + "'...");
      // UTF-8, as the output declares.
      writer = new OutputStreamWriter(new FileOutputStream(dstFile), "UTF-8");

      Source source = new DOMSource(src);
      StreamResult result = new StreamResult(writer);
      // création d'un moteur de transformation
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Templates templates = transformerFactory.newTemplates(new StreamSource(xslFile));
      Transformer transformer = templates.newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.transform(source, result);

    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException ex) {
          LogManager.getLogger().log(Level.ERROR, "", ex);
        }
      }
      writer = null;
      LOGGER.debug("xsltFromDocumentToFile - Fin de l'écriture dans le fichier.");
    }

  }


  /**
   * Same flow with a DOM result: only the input stream is opened, and it is closed in finally
   * whether or not the transform succeeds.
   */
  public static void xsltFromFileToDocument(File srcFile, Document dst, File xslFile) throws FileNotFoundException, TransformerException {
    // Bytes, so the parser reads the encoding the source declares.
    InputStream reader = null;
    try {
      reader = new FileInputStream(srcFile);

      StreamSource source = new StreamSource(reader);
      Result result = new DOMResult(dst);

      // Using the TransformerFactory directly
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Templates templates = transformerFactory.newTemplates(new StreamSource(xslFile));
      Transformer transformer = templates.newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.transform(source, result);

    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ex) {
          LogManager.getLogger().log(Level.ERROR, "", ex);
        }
      }
      reader = null;
    }

  }


  /**
   * Walks the tree depth first, descending into each subdirectory before testing that directory's
   * own path. Only paths that contain the fixed marker and end in .xml or .xsl are rewritten. dir
   * must be a listable directory, since the array from listFiles is iterated directly.
   */
  public static void scanDir(File dir) {

    File[] files = dir.listFiles();

    for (File f : files) {
      if (f.isDirectory()) {
        scanDir(f);
      }
      String path = f.getAbsolutePath();
      if (path.contains("Superviseur")) {

        if (path.endsWith(".xml") || path.endsWith(".xsl")) {
          try {
            // Tracing one file: root\x\Superviseur\f.xml becomes root/x/Superviseur/f.xml with the
            // first root prefix swapped for the second, and writeXmlToFile creates its missing
            // parent folders.
            Document d = XmlUtil.readXmlFromFile(path);

            // replaceFirst takes a regular expression; this pattern has no metacharacters, so it
            // matches literally. Backslash separators are read as slashes so that it matches.
            XmlUtil.writeXmlToFile(path.replace('\\', '/').replaceFirst("D:/Osys/OPTIMA_WEB", "D:/Osys/OPTIMA_WEB_NEW"), d);
          } catch (TransformerException ex) {
            // Each failure is logged per file, and the loop goes on to the next entry instead of
            // aborting the walk.
            LogManager.getLogger().log(Level.ERROR, "", ex);
          } catch (ParserConfigurationException ex) {
            LogManager.getLogger().log(Level.ERROR, "", ex);
          } catch (SAXException ex) {
            LogManager.getLogger().log(Level.ERROR, "", ex);
          } catch (IOException ex) {
            LogManager.getLogger().log(Level.ERROR, "", ex);
          }
        }
      }
    }
  }


  /**
   * Command-line entry point: copies the fixed tree and ignores args.
   */
  public static void main(String[] args) {
    File dir = new File("D:/Osys/OPTIMA_WEB");
    XmlUtil.scanDir(dir);
  }



}
