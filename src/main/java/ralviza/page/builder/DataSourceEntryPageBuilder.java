/*
 * Builds one page per row of a data set that is loaded through DataSetResultFacade, as described
 * by a data source entry of the page. getDataSetResult resolves the source's parameters through
 * ValueEvaluator and opens the result. getForwardedParameters computes the default forwarded
 * values, which each page then overrides with its own row's values. Every build call reloads the
 * data set and resets the two counters, so the size getters describe only the latest build.
 */
package ralviza.page.builder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralviza.app.ApplicationProperties;
import ralviza.dts.DataSetResult;
import ralviza.dts.DataSetResultFacade;
import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.ValueEvaluator;
import ralviza.page.jaxb.XmlDataSourceEntry;
import ralviza.page.jaxb.XmlDataSourceParam;
import ralviza.page.jaxb.XmlForwardedField;
import ralviza.page.jaxb.XmlForwardedParam;
import ralviza.page.jaxb.XmlPage;
import ralviza.servlet.Session;

public class DataSourceEntryPageBuilder extends PageBuilder {
  /**
   * pagesSize is the row count reported by the data set, while pagesBuiltSize is how many pages
   * the latest build actually created.
   */
  private int pagesSize = 0;
  private int pagesBuiltSize =0;
  private XmlDataSourceEntry dataSourceEntry;
  DataSourceEntryPageBuilder(XmlPage xmlPage, XmlDataSourceEntry dataSourceEntry) throws PageCreationException {
    super(xmlPage);
    this.dataSourceEntry = dataSourceEntry;
  }
  @Override
  public List<Page> buildAllPages(Map<String, String> params, Map<String, String> vars) throws PageCreationException {
    pagesBuiltSize=0;
    pagesSize=0;
    List<Page> pages = new ArrayList<Page>();
    // Defaults are evaluated once per build, and then a copy is made for each page.
    Map<String, String> forwardedParameters = getForwardedParameters();
    DataSetResult dataSetResult = getDataSetResult();
    pagesSize = dataSetResult.size();
    int index = 0;
    while(dataSetResult.hasNext()) {
        Map<String, String> data = dataSetResult.next();
        Page page = createPage(data, params, vars, index);
        // A fresh map is built for each page so pages never share forwarded values. Only keys
        // already declared as forwarded are overridden from the row. For example, declared
        // {id:"0"} and row {id:"7", name:"x"} give {id:"7"}.
        Map<String, String> forwardedEntry = new HashMap<String, String>();
        forwardedEntry.putAll(forwardedParameters);
        if (data != null && data.size() > 0) {
            for (String field : data.keySet()) {
                if (forwardedParameters.containsKey(field)) {
                    String value = data.get(field);
                    forwardedEntry.put(field, value);
                }
            }
        }
        page.setForwardedParameters(forwardedEntry);
        pages.add(page);
        pagesBuiltSize++;
        index++;
    }
    return pages;
  }
  @Override
  public List<Page> buildPages(int from, int to, Map<String, String> params, Map<String, String> vars) throws PageCreationException {
      pagesBuiltSize=0;
      pagesSize=0;
      List<Page> pages = new ArrayList<Page>();
      Map<String, String> forwardedParameters = getForwardedParameters();
      DataSetResult dataSetResult = getDataSetResult();
      pagesSize = dataSetResult.size();
      // index counts every row, including skipped ones, so a page's index equals its row position.
      // For example, from=2 and to=4 builds rows 2 and 3 but still iterates all rows.
      int index = 0;
      while(dataSetResult.hasNext()) {
          Map<String, String> data = dataSetResult.next();
          // Builds pages in [from, to); a range with from == to still builds the page at from.
          if ((index>=from && index<to) || (index==from && index==to)) {
              Page page = createPage(data, params, vars, index);
              Map<String, String> forwardedEntry = new HashMap<String, String>();
              forwardedEntry.putAll(forwardedParameters);
              if (data != null && data.size() > 0) {
                  for (String field : data.keySet()) {
                      if (forwardedParameters.containsKey(field)) {
                          String value = data.get(field);
                          forwardedEntry.put(field, value);
                      }
                  }
              }
              page.setForwardedParameters(forwardedEntry);
              pages.add(page);
              pagesBuiltSize++;
          }
          index++;
      }
      return pages;
  }
  /**
   * Page-level forwarded parameters are put first, then the data source's forwarded fields, so a
   * field overwrites a parameter of the same name. getDataEntries is non-null here because the
   * factory creates this builder only when data entries exist.
   */
  protected Map<String,String> getForwardedParameters() throws PageCreationException {
      Session session = pageFactory.getSession();
      ValueEvaluator evaluator = new ValueEvaluator(session);
      XmlPage.DataEntries dataEntries = xmlPage.getDataEntries();
      Map<String,String> forwardedParameters = new HashMap<String, String>();
      for(XmlForwardedParam xfp : dataEntries.getForwardedParameter()) {
          String value = evaluator.evaluateValue(xfp.getValue(), xfp.getDefault());
          forwardedParameters.put(xfp.getName(), value);
      }
      for(XmlForwardedField xff : dataSourceEntry.getForwardedField()) {
          String value = evaluator.evaluateValue(xff.getValue(), xff.getDefault());
          forwardedParameters.put(xff.getField(), value);
      }
      return forwardedParameters;
  }
  protected DataSetResult getDataSetResult() throws PageCreationException {
      Session session = pageFactory.getSession();
      ApplicationProperties properties = session.getProperties();
      // The "datasource.type" property is passed to the facade unchanged, together with the row
      // bounds from the entry.
      String dataSetType= properties.get("datasource.type");
      ValueEvaluator evaluator = new ValueEvaluator(session);
      String dataSetPath = dataSourceEntry.getPath();
      int minRow = dataSourceEntry.getMinRow();
      int maxRow = dataSourceEntry.getMaxRow();
      Map<String,String> paramDTS = new HashMap<String, String>();
      for (XmlDataSourceParam xdp : dataSourceEntry.getDatasourceParam()) {
          String name = xdp.getName();
          String value = evaluator.evaluateValue(xdp.getValue(), xdp.getDefault());
          paramDTS.put(name, value);
      }
      // The source path is joined to getSrcPath by plain concatenation, with no separator added.
      return DataSetResultFacade.getListResultSet(dataSetType, properties.getSrcPath()+dataSetPath, paramDTS, minRow, maxRow);
  }
  @Override
  public int getPagesBuiltSize() { return pagesBuiltSize; }
  @Override
  public int getPagesSize() { return pagesSize; }
}
