/*
 * Turns a Pareto chart XML element into a list of bar items and then into a JFreeChart bar chart.
 * createChart copies the settings into a ParetoChart and fills a caller-supplied list through
 * ParetoItemFactory: datasource items first, then static items, then an optional pass that folds
 * small items into one trash bar. createJFreeChart reads the same ParetoChart and list, and picks
 * each bar's color, tooltip and URL by the item's position in that list.
 */
package ralviza.page.renderer.commons.transformer.pareto;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.xml.util.XmlUtil;

public class ParetoDelegate
{
	private NodeTransformer nodeTransformer;

	public ParetoDelegate(NodeTransformer nodeTransformer)
	{
		this.nodeTransformer=nodeTransformer;
	}
	
	public NodeTransformer getNodeTransformer()
	{
		return nodeTransformer;
	}

	public void setNodeTransformer(NodeTransformer nodeTransformer)
	{
		this.nodeTransformer=nodeTransformer;
	}

	/**
	 * Overwrites the settings in chart and appends to whatever datas already holds. Bounds are
	 * truncated, so a width of 199.9 becomes 199. A malformed alpha, value or threshold attribute
	 * throws NumberFormatException, which the XPath catches below do not stop.
	 */
	public void createChart(ParetoChart chart,Page page,Rectangle2D.Float bounds,Node node,List<ParetoItem> datas) throws NodeTransformationException
	{
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xpath = xPathFactory.newXPath();
		Element xmlParetoNode=(Element)node;
		chart.setWidth((int)bounds.width);
		chart.setHeight((int)bounds.height);
		chart.setAlpha(Float.parseFloat(XmlUtil.getAttribute(xmlParetoNode,"alpha","1.0")));
		chart.setEnable3D(Boolean.parseBoolean(XmlUtil.getAttribute(xmlParetoNode,"enable3D","true")));
		chart.setLegend(Boolean.parseBoolean(XmlUtil.getAttribute(xmlParetoNode,"legend","true")));
		chart.setCategoryTitle(XmlUtil.getAttribute(xmlParetoNode,"category-title",""));
		chart.setNumberTitle(XmlUtil.getAttribute(xmlParetoNode,"number-title",""));
		chart.setEnableTooltip(Boolean.parseBoolean(XmlUtil.getAttribute(xmlParetoNode,"enable-tooltips","true")));
		chart.setEnableUrl(Boolean.parseBoolean(XmlUtil.getAttribute(xmlParetoNode,"enable-urls","true")));
		ParetoItemFactory dataFactory=new ParetoItemFactory(nodeTransformer);
		try
		{
			// Only the first items-from-datasource child is used. Each phase has its own try, so
			// an XPath failure in one still lets the later phases run.
			Element xmlItemsFromDatasource=(Element)xpath.evaluate("items-from-datasource",xmlParetoNode,XPathConstants.NODE);
			if(xmlItemsFromDatasource!=null)
			{
				String datasourceRef=xmlItemsFromDatasource.getAttribute("datasource-ref");
				String labelsField=xmlItemsFromDatasource.getAttribute("labels");
				String valuesField=xmlItemsFromDatasource.getAttribute("values");
				String colorsField=xmlItemsFromDatasource.getAttribute("colors");
				String tooltipsField=xmlItemsFromDatasource.getAttribute("tooltips");
				String urlsField=xmlItemsFromDatasource.getAttribute("urls");
		
				ParetoItemFields itemFields=new ParetoItemFields(labelsField,valuesField,colorsField,tooltipsField,urlsField);
		
				// The datasource is looked up anywhere in the page XML by its id, and each of its
				// data children becomes one item, in document order.
				NodeList xmlDatas=(NodeList)xpath.evaluate("//datasource[@id='"+datasourceRef+"']/data",page.getXmlSource(),XPathConstants.NODESET);
		
				datas.addAll(dataFactory.createItemsFromDatasource(xmlDatas,itemFields,chart.getAlpha()));
			}
		}
		catch(XPathExpressionException xpee)
		{
			;
		}
		try
		{
			// Static items come after the datasource items; a missing value counts as 0.0 and a
			// missing tooltip or url as an empty string.
			NodeList xmlItemsStatic=(NodeList)xpath.evaluate("item-static",xmlParetoNode,XPathConstants.NODESET);
			for(int i=0;i<xmlItemsStatic.getLength();i++)
			{
				Element xmlItem=(Element)xmlItemsStatic.item(i);
				String label=xmlItem.getAttribute("label");
				double value=Double.parseDouble(XmlUtil.getAttribute(xmlItem,"value","0.0"));
				String color=xmlItem.getAttribute("color");
				String tooltip=XmlUtil.getAttribute(xmlItem,"tooltip","");
				String url=XmlUtil.getAttribute(xmlItem,"url","");
				datas.add(dataFactory.createItem(label,value,color,tooltip,url,chart.getAlpha()));
			}
		}
		catch(XPathExpressionException xpee)
		{
			;
		}
		try
		{
			// Runs last so it sees every datasource and static item. The threshold is a percentage
			// of the total: with the default 1.0, each item under 1% of the sum goes into the
			// trash bar.
			Element xmlParetoTrash=(Element)xpath.evaluate("item-trash",xmlParetoNode,XPathConstants.NODE);
			if(xmlParetoTrash!=null)
			{
				String trashLabel=XmlUtil.getAttribute(xmlParetoTrash,"label","Trash");
				float trashThreshold=Float.parseFloat(XmlUtil.getAttribute(xmlParetoTrash,"threshold","1.0"));
				String trashColor=XmlUtil.getAttribute(xmlParetoTrash,"color","#555555");
				String trashTooltip=XmlUtil.getAttribute(xmlParetoTrash,"tooltip","");
				String trashUrl=XmlUtil.getAttribute(xmlParetoTrash,"url","");
				boolean trashForced=Boolean.parseBoolean(XmlUtil.getAttribute(xmlParetoTrash,"always-visible","false"));
				ParetoItemTrash itemTrash=dataFactory.createItemTrash(trashLabel,trashThreshold,trashColor,trashTooltip,trashUrl,chart.getAlpha());
				List<ParetoItem> computedDatas=new ArrayList<ParetoItem>();
				computedDatas.addAll(dataFactory.createItemsWithItemTrash(datas,itemTrash,trashForced));
				// Cleared and refilled instead of reassigned, so the caller's own list holds the
				// result.
				datas.clear();
				datas.addAll(computedDatas);
					
			}
		}
		catch(XPathExpressionException xpee)
		{
			;
		}
	}

	/**
	 * Puts every item into one series keyed by the category title, so each bar is row 0 and its
	 * column is its index in datas, the index the renderer and generators use. This holds while
	 * labels are distinct, since addValue with a repeated label replaces that column's value.
	 */
	public JFreeChart createJFreeChart(ParetoChart chart,List<ParetoItem> datas,Font font)
	{
		JFreeChart jfc;
		DefaultCategoryDataset categorydataset=new DefaultCategoryDataset();
		if(chart.isEnable3D())
			jfc=ChartFactory.createBarChart3D("",chart.getCategoryTitle(),chart.getNumberTitle(),categorydataset,PlotOrientation.VERTICAL,chart.isLegend(),chart.isEnableTooltip(),chart.isEnableUrl());
		else
			jfc=ChartFactory.createBarChart("",chart.getCategoryTitle(),chart.getNumberTitle(),categorydataset,PlotOrientation.VERTICAL,chart.isLegend(),chart.isEnableTooltip(),chart.isEnableUrl());
	
		// Plot
		CategoryPlot plot=jfc.getCategoryPlot();
		// With no items the dataset stays empty, and this blank message keeps the plot free of
		// text.
		plot.setNoDataMessage("");
		plot.setDomainGridlinePaint(Color.GRAY);
		plot.setRangeGridlinePaint(Color.GRAY);
		
		// First axis (abscisse):
		CategoryAxis abscisse=plot.getDomainAxis();
		abscisse.setLabel(chart.getCategoryTitle());
		abscisse.setTickLabelFont(font);
		abscisse.setLabelFont(font);
		abscisse.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		
		// Second axis (ordonnee):
		NumberAxis ordonnee=(NumberAxis)plot.getRangeAxis();
		ordonnee.setLabel(chart.getNumberTitle());
		ordonnee.setTickLabelFont(font);
		ordonnee.setLabelFont(font);
		
		// Null paints leave the chart and plot backgrounds unfilled.
		jfc.setBackgroundPaint(null);
		plot.setBackgroundPaint(null);
		
		// Create the chart:
		if(datas.size()>0)
		{
			// Only built when there are items, which also keeps the modulo in the renderers and
			// generators off a zero length.
			Paint[] colors=new Paint[datas.size()];
			for(int i=0;i<datas.size();i++)
			{
				ParetoItem data=datas.get(i);
				colors[i]=data.getColor();
			}
			
			CategoryItemRenderer renderer=chart.isEnable3D()?new ParetoRenderer3D(colors):new ParetoRenderer(colors);
			// Hides the single series from the legend, even when the legend is on.
			renderer.setBaseSeriesVisibleInLegend(false);
			if(chart.isEnableTooltip())
			{
				String[] tooltips=new String[datas.size()];
				for(int i=0;i<datas.size();i++)
				{
					ParetoItem data=datas.get(i);
					tooltips[i]=data.getTooltip();
				}
				renderer.setBaseToolTipGenerator(new ParetoTooltipGenerator(tooltips));
			}
			if(chart.isEnableUrl())
			{
				String[] urls=new String[datas.size()];
				for(int i=0;i<datas.size();i++)
				{
					ParetoItem data=datas.get(i);
					urls[i]=data.getUrl();
				}
				renderer.setBaseItemURLGenerator(new ParetoURLGenerator(urls));
			}
			plot.setRenderer(renderer);
				
			// The dataset notifies the chart of each added value, so the empty dataset given to
			// ChartFactory ends up holding the items.
			for(ParetoItem data:datas)
			{
				categorydataset.addValue(data.getValue(),chart.getCategoryTitle(),data.getLabel());
			}
		}
	
		return jfc;
	}

}
