/*
 * Exports one data source of the current page as a CSV file and an HTML table in the session's
 * work directory, then writes the HTML file's web path as the whole response body. It relies on
 * AbstractAction.run having set session and pageDescription. It reads the page XML with JAXB and
 * picks either the data-source reference whose id matches "_mapping-id" (ignoring case) or, for
 * "-", the page's own data entry. That source is queried twice, once for each output file. A
 * PageCreationException is logged and leaves the response body empty.
 */
package ralviza.action;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.dts.DataSetMapping;
import ralviza.dts.DataSetResult;
import ralviza.dts.DataSetResultFacade;
import ralviza.page.PageCreationException;
import ralviza.page.PageUtil;
import ralviza.page.ValueEvaluator;
import ralviza.page.jaxb.XmlDataSourceEntry;
import ralviza.page.jaxb.XmlDataSourceParam;
import ralviza.page.jaxb.XmlDataSourceRef;
import ralviza.page.jaxb.XmlPage;
import ralviza.page.jaxb.XmlPageParam;
import ralviza.page.jaxb.XmlPageVar;

public class DtsAction extends AbstractAction
{
  
  public DtsAction(ActionBuilder actionBuilder)
  {
    super(actionBuilder);
  }
  
  //=============================================
  //                 ACTIONS
  //=============================================
  
  @Override
  public void actionPerformed(HttpServletRequest request,  HttpServletResponse response) 
                              throws ServletException, IOException
  {
    PrintWriter out = null;
    try {
      ApplicationProperties properties = this.session.getProperties();
      ApplicationDelegate delegate = new ApplicationDelegate(properties);

      
      out = response.getWriter();
      String mappingID = request.getParameter("_mapping-id");
      
      // A missing parameter aborts before any file is touched. The error is caught at the bottom
      // of this method and logged, not forwarded to the error page.
      if(mappingID == null)
      {
        throw new PageCreationException("Erreur : mapping id inconnu.", null);
      }
      
      
      
      // run fills pageDescription from createPageDescription before calling this method, so null
      // here means that factory produced nothing for the "_path" parameter.
      if(this.pageDescription == null)
      {
        throw new PageCreationException("Erreur : description de la page nulle.", null);
      }
      
      if(this.pageDescription.getXmlFile() == null || this.pageDescription.getXmlFile().exists() == false)
      {
        throw new PageCreationException("Erreur : xml invalide.", null);
      }

      String path = this.pageDescription.getPath();
      
      File workDir = new File(delegate.getAbsoluteWorkDir(session, path));
      // Only earlier .csv and .html exports are removed. Any other file in the work directory
      // stays.
      File[] files = workDir.listFiles(new FilenameFilter()
      {
        @Override
        public boolean accept(File dir, String name)
        {
          return name.endsWith(".csv") || name.endsWith(".html");
        }
      });

      // On supprime les anciens fichiers csv et html du dossier de travail
      for(File file : files)
      {
        file.delete();
      }
      
      
      // A millisecond timestamp in the name gives each export a new URL. For a page named "orders"
      // at time 1234, the files are "orders1234.csv" and "orders1234.html".
      String filename = String.valueOf(System.currentTimeMillis());
      String csvFileName = this.pageDescription.getName() + filename + ".csv";
      // Absolute paths are used to write on disk. The relative paths, prefixed with a fixed web
      // segment, are the URLs placed in the HTML link and in the response.
      String csvAbsolutePath = delegate.getAbsoluteWorkDir(session, path) + "/" + csvFileName;
      String csvRelativePath = "/Quartis-Web" + delegate.getRelativeWorkDir(session, path) + "/" + csvFileName;
      
      String htmlFileName = this.pageDescription.getName() + filename + ".html";
      String htmlAbsolutePath = delegate.getAbsoluteWorkDir(session, path) + "/" + htmlFileName;
      String htmlRelativePath = "/Quartis-Web" + delegate.getRelativeWorkDir(session, path) + "/" + htmlFileName;
      
      // Creates or truncates both files before the XML is even parsed, so a failed export leaves
      // empty files behind. A file that cannot be opened throws FileNotFoundException, which
      // escapes this method because it is not a PageCreationException.
      PrintWriter csvWriter = new PrintWriter(csvAbsolutePath);
      PrintWriter htmlWriter = new PrintWriter(htmlAbsolutePath);
      
      
      
      Properties i18nProperties = this.pageDescription.getI18nProperties();
      
      try 
      {
        // The JAXB context is rebuilt from the "ralviza.page.jaxb" package on every request.
        JAXBContext jc = JAXBContext.newInstance("ralviza.page.jaxb");
        Unmarshaller u = jc.createUnmarshaller();
        JAXBElement je = (JAXBElement) u.unmarshal(this.pageDescription.getXmlFile());
        
        Object o;
        // The short-circuit assigns o only when je is non-null. Any root element that is not an
        // XmlPage is rejected before the cast below.
        if(je == null || !((o = je.getValue()) instanceof XmlPage))
        {
          throw new PageCreationException("Erreur : xml invalide.", null);
        }
        
        XmlPage xmlPage = (XmlPage) o;
        
        Map<String, String> paramsMap = new HashMap<String, String>();
        XmlPage.Parameters parameters = xmlPage.getParameters();
        if(parameters != null)
        {
          for(XmlPageParam xpv : parameters.getParameter())
          {
            paramsMap.put(xpv.getName(), PageUtil.evaluateI18N(i18nProperties, xpv.getDefault()));
          }
        }
        
        paramsMap.putAll(this.session.getParameters());
        
        Map<String, String> varsMap = new HashMap<String, String>();
        XmlPage.Variables variables = xmlPage.getVariables();
        if(variables != null)
        {
          for(XmlPageVar xpv : variables.getVariable())
          {
            varsMap.put(xpv.getName(), PageUtil.evaluateI18N(i18nProperties, xpv.getDefault()));
          }
        }
        
        varsMap.putAll(this.session.getVariables());
        
        XmlPage.DataEntries dataEntries = xmlPage.getDataEntries();
        if(dataEntries != null)
        {

          // "-" is reserved for the page's single data entry. Any other value is looked up among
          // the data-source references.
          if(!"-".equals(mappingID))
          {
            for(XmlDataSourceRef ref : dataEntries.getDatasourceRef())
            {
              // Ids are compared ignoring case, and the break stops at the first match. If no
              // reference matches, both files stay empty and nothing is written to the response.
              if(ref.getId().equalsIgnoreCase(mappingID))
              {
                // Un résultat distinct pour chaque export, le parcours consommant les données
                this.buildCsv(this.getDataSetResult(ref), csvWriter);
                
                htmlWriter.println("<html>");
                htmlWriter.println(" <body>");
                // The HTML page starts with a download link to the CSV written just above, so the
                // two outputs of one request point at each other.
                htmlWriter.println(" <a href='"+csvRelativePath+"'>Download CSV file.</a>");
                this.buildHtml(this.getDataSetResult(ref), htmlWriter);
                htmlWriter.println(" </body>");
                htmlWriter.println("</html>");
                
                // The client receives only this path and must fetch the HTML file itself.
                out.println(htmlRelativePath);
                break;
              }
            }
          }
          else
          {
            XmlDataSourceEntry entry = dataEntries.getDatasourceEntry();
            this.buildCsv(this.getDataSetResult(entry), csvWriter);
            
            htmlWriter.println("<html>");
            htmlWriter.println(" <body>");
            htmlWriter.println(" <a href='"+csvRelativePath+"'>Download CSV file.</a>");
            this.buildHtml(this.getDataSetResult(entry), htmlWriter);
            htmlWriter.println(" </body>");
            htmlWriter.println("</html>");
            
            out.println(htmlRelativePath);
          }
        }
      } 
      catch (JAXBException | PageCreationException | IOException ex) 
      {
        throw new PageCreationException("Erreur : xml invalide.", ex);
      }
      finally 
      {
        // Closing here flushes and releases both files on success and on failure alike; until then
        // their content may still be buffered.
        if(csvWriter!=null)
        {
          csvWriter.close();
        }
        
        if(htmlWriter!=null)
        {
          htmlWriter.close();
        }
      }
      
      
      out.flush();
    }
    catch(PageCreationException ex) {
      LogManager.getLogger().log(Level.ERROR, "", ex);
      out.flush();
    }
    finally {
      out.close();
    }
  }
  
  /**
   * Reached from run when the HTTP session is not initialised. The message goes to /sup/error.jsp
   * in the "ERROR" request attribute.
   */
  @Override
  protected void errorPerformed(HttpServletRequest request,  HttpServletResponse response, ActionException exception) 
                                throws ServletException, IOException
  {
    request.setAttribute("ERROR", exception.getMessage());
    RequestDispatcher dispatch = request.getRequestDispatcher("/sup/error.jsp");
    if (dispatch != null) {  
        dispatch.forward(request, response);
    }    
  }

  
  //=============================================
  //                 UTILITY
  //=============================================
  
  protected DataSetResult getDataSetResult(XmlDataSourceEntry dataSourceEntry) throws PageCreationException
  {
    // Builds the query for a page's own data entry. Each parameter is evaluated against the
    // session, falling back to its default. The facade then runs the query with the
    // "datasource.type" property, the source path and the entry's row bounds.
    ApplicationProperties properties = this.session.getProperties();
    String dataSetType = properties.get("datasource.type");
    ValueEvaluator evaluator = new ValueEvaluator(this.session);
    String dataSetPath = dataSourceEntry.getPath();
    int minRow = dataSourceEntry.getMinRow();
    int maxRow = dataSourceEntry.getMaxRow();
    
    Map<String,String> paramDTS = new HashMap<String, String>();
    
    for(XmlDataSourceParam xdp : dataSourceEntry.getDatasourceParam())
    {
      String name = xdp.getName();
      
      // Parameters are stored by name, so when two share a name the later one wins.
      String value = evaluator.evaluateValue(xdp.getValue(), xdp.getDefault());
      paramDTS.put(name, value);
    }
    
    // The two paths are joined with no separator added, so one of them must supply it.
    return DataSetResultFacade.getListResultSet(dataSetType, properties.getSrcPath() + dataSetPath, paramDTS, minRow, maxRow);
  }
  
  /**
   * Same query building as the data-entry overload, applied to a referenced data source.
   */
  private DataSetResult getDataSetResult(XmlDataSourceRef xdsr) throws PageCreationException
  {
    ApplicationProperties properties = this.session.getProperties();
    ValueEvaluator evaluator = new ValueEvaluator(this.session);

    xdsr.getId();
    
    String dataSetType = properties.get("datasource.type");
    String dataSetPath = xdsr.getPath();
    int minRow = xdsr.getMinRow();
    int maxRow = xdsr.getMaxRow();
    
    Map<String,String> paramDTS = new HashMap<String, String>();
    
    for(XmlDataSourceParam xdp : xdsr.getDatasourceParam())
    {
      String name = xdp.getName();
      
      String value = evaluator.evaluateValue(xdp.getValue(), xdp.getDefault());
      paramDTS.put(name, value);
    }
    
    return DataSetResultFacade.getListResultSet(dataSetType, properties.getSrcPath() + dataSetPath, paramDTS, minRow, maxRow);
  }
  
  /**
   * Writes a header line of labels, each translated through the page's i18n properties or kept
   * as-is when untranslated. Then it writes one line per row with values in the same column order.
   * Every field, the last included, is followed by ";", so columns A and B give "A;B;" and a row
   * gives "1;2;".
   */
  private void buildCsv(DataSetResult dataSetResult, PrintWriter writer) throws IOException
  {
    Properties i18nProperties = this.pageDescription.getI18nProperties();
    List<DataSetMapping> list = dataSetResult.getDataSetMappings();
    
    // Construction de l'entête
    for(DataSetMapping dataSetMapping : list)
    {
      String label = dataSetMapping.getFieldLabel();
      writer.print(i18nProperties.getProperty(label, label) + ";");
    }
    writer.println();
    
    
    // next() consumes the result, so after this loop the same DataSetResult has no rows left to
    // give.
    while(dataSetResult.hasNext())
    {
      Map<String, String> data = dataSetResult.next();
      
      for(DataSetMapping dataSetMapping : list)
      {
        // A field missing from the row map is printed as the text "null" by string concatenation.
        String value = data.get(dataSetMapping.getFieldName());
        
        writer.write(value + ";");
      }

      writer.write("\n");
    }
  }
  
  /**
   * Writes the same columns and rows as buildCsv, but as an HTML table with a styled header row.
   * Every label and value goes through escapeHtml.
   */
  private void buildHtml(DataSetResult dataSetResult, PrintWriter writer) throws IOException
  {
    Properties i18nProperties = this.pageDescription.getI18nProperties();
    List<DataSetMapping> list = dataSetResult.getDataSetMappings();
    
    // Construction de l'entête
    writer.println("  <table style='border: 1px solid #3877AA; font-size:11px;'>");
    writer.println("   <tr>");
    for(DataSetMapping dataSetMapping : list)
    {
      writer.print("    <th style='background-color:#EDF3FE'>");
      
      String label = dataSetMapping.getFieldLabel();
      writer.print(escapeHtml(i18nProperties.getProperty(label, label)));
      writer.print("    </th>");
      writer.println();
    }
    writer.println("   </tr>");
    
    
    while(dataSetResult.hasNext())
    {
      Map<String, String> data = dataSetResult.next();
      writer.println("   <tr>");
      
      for(DataSetMapping dataSetMapping : list)
      {
        writer.print("    <td>");
        String value = data.get(dataSetMapping.getFieldName());
        writer.print(escapeHtml(value));
        writer.print("    </td>");
        writer.println();
      }
      writer.println("   </tr>");
    }
    writer.println("  </table>");
  }
  
  // Échappe les caractères spéciaux HTML ; une valeur nulle s'écrit "null"
  private static String escapeHtml(String text)
  {
    if(text == null)
    {
      return "null";
    }
    // "&" is replaced first so the entities added by later replacements are not escaped again: "<"
    // becomes "&lt;", not "&amp;lt;".
    return text.replace("&", "&amp;")
               .replace("<", "&lt;")
               .replace(">", "&gt;")
               .replace("\"", "&quot;")
               .replace("'", "&#39;");
  }
  
}
