/*
 * Builds ParetoItem bars from raw values or datasource rows and folds small bars into a trash bar.
 * Each bar's color gets the chart alpha, scaled from a fraction to 0..255, and its URL is
 * rewritten by prefix; createItemsWithItemTrash takes the assembled list and returns a new one.
 */
package ralviza.page.renderer.commons.transformer.pareto;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.NodeList;

import ralviza.app.ApplicationProperties;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.servlet.Session;
import ralviza.util.Constants;
import ralviza.util.Util;

public class ParetoItemFactory
{
	private NodeTransformer nodeTransformer;
	private ApplicationProperties properties;

	/**
	 * The transformer must be non-null and have a session, since setNodeTransformer reads the
	 * session's properties at once.
	 */
	public ParetoItemFactory(NodeTransformer nodeTransformer)
	{
		super();
		setNodeTransformer(nodeTransformer);
	}

	public NodeTransformer getNodeTransformer()
	{
		return nodeTransformer;
	}

	public void setNodeTransformer(NodeTransformer nodeTransformer)
	{
		this.nodeTransformer=nodeTransformer;
		Session session=nodeTransformer.getSession();
		properties=session.getProperties();
	}
	
	public ParetoItem createItem(String label,double value,String color,String tooltip,String url,double colorAlpha)
	{
		// Truncates, then clamps: 0.5 gives 127, 1.5 gives 382 and is clamped to 255, and any
		// negative alpha gives 0.
		int alpha=(int)(colorAlpha*255.0);
		alpha=Math.max(alpha,0);
		alpha=Math.min(alpha,255);
		
		Color c=Util.convertStringToColor(color);
		
		String formattedUrl="";
		// A SUP:: or URL:: prefix is stripped and the rest goes to the matching Constants
		// formatter; any other URL is kept as is. url must not be null.
		if(url.startsWith("SUP::"))
			formattedUrl=Constants.formatPathToUrl(url.substring("SUP::".length()),true);
		else if(url.startsWith("URL::"))
			formattedUrl=Constants.formatProjectURLDispatch(url.substring("URL::".length()),true);
		else if(url.startsWith("/"))
			formattedUrl=url;
		else
			formattedUrl=url;
		
		return new ParetoItem(label,value,new Color(c.getRed(),c.getGreen(),c.getBlue(),alpha),tooltip,formattedUrl);
	}

	/**
	 * Same alpha and URL handling as createItem; the value argument carries the trash threshold.
	 */
	public ParetoItemTrash createItemTrash(String label,float value,String color,String tooltip,String url,double colorAlpha)
	{
		int alpha=(int)(colorAlpha*255.0);
		alpha=Math.max(alpha,0);
		alpha=Math.min(alpha,255);
		
		Color c=Util.convertStringToColor(color);
		
		String formattedUrl="";
		if(url.startsWith("SUP::"))
			formattedUrl=Constants.formatPathToUrl(url.substring("SUP::".length()),true);
		else if(url.startsWith("URL::"))
			formattedUrl=Constants.formatProjectURLDispatch(url.substring("URL::".length()),true);
		else if(url.startsWith("/"))
			formattedUrl=url;
		else
			formattedUrl=url;
		
		return new ParetoItemTrash(label,value,new Color(c.getRed(),c.getGreen(),c.getBlue(),alpha),tooltip,formattedUrl);
	}

	/**
	 * Keeps, in their original order, the items whose share of the total is at least the
	 * threshold, then appends one bar summing the rest. Example: values 50, 30, 15, 5 and
	 * threshold 10 give a sum of 100; 5 is 5%, so the result is 50, 30, 15 and a trash bar of 5.
	 * The trash bar appears only when positive or forced, and items is not changed.
	 */
	public List<ParetoItem> createItemsWithItemTrash(List<ParetoItem> items,ParetoItemTrash itemTrash,boolean forced)
	{
		List<ParetoItem> result=new ArrayList<ParetoItem>();
		
		double sum=0.0;
		for(int i=0;i<items.size();i++)
		{
			sum+=items.get(i).getValue();
		}
		double trashValue=0.0;
		
		for(int i=0;i<items.size();i++)
		{
			ParetoItem item=items.get(i);
			double value=item.getValue();
			if(itemTrash.getThreshold()>(value*100.0/sum))
			{
				trashValue+=value;
			}
			else
			{
				result.add(item);
			}
		}
		
		if(trashValue>0.0||forced)
		{
			ParetoItem data=new ParetoItem(itemTrash.getLabel(),trashValue,itemTrash.getColor(),itemTrash.getTooltip(),itemTrash.getUrl());
			result.add(data);
		}
		
		return result;
	}

	public List<ParetoItem> createItemsFromDatasource(NodeList xmlDatas,ParetoItemFields fields,double colorsAlpha) throws XPathExpressionException
	{
		Map<String,String[]> datas=nodeTransformer.convertXmlDataToMap(xmlDatas);
		
		List<ParetoItem> result=new ArrayList<ParetoItem>(datas.size());
		
		// Row i of the map feeds item i, one item per data node.
		for(int i=0;i<xmlDatas.getLength();i++)
		{
			String label,tooltip,url,color;
			double value;
			
			label=nodeTransformer.evaluateField(fields.getLabelsField(),datas,i);
			tooltip=nodeTransformer.evaluateField(fields.getTooltipsField(),datas,i);
			value=Double.parseDouble(nodeTransformer.evaluateField(fields.getDatasField(),datas,i));
			url=nodeTransformer.evaluateField(fields.getUrlsField(),datas,i);
			color=nodeTransformer.evaluateField(fields.getColorsField(),datas,i);
			
			// createItem expects the alpha as a fraction and scales it itself
			ParetoItem data=createItem(label,value,color,tooltip,url,colorsAlpha);
			result.add(data);
		}
		
		return result;
	}

}
