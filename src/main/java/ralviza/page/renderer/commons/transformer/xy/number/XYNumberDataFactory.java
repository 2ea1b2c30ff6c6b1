package ralviza.page.renderer.commons.transformer.xy.number;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.util.Util;
import ralviza.xml.util.XmlUtil;

/**
 * La classe XYNumberDataFactory permet de créer une liste de séries (XYNumberDataSerie) à partir des
 * balises XML &lt;curve-static&gt; (courbes statiques) et &lt;curves-from-datasource&gt; (dats, source de
 * données). Elle est utilisée par la classe XYNumberTransformer lors de la première phase de transformation,
 * où la méthode buildDatas list les séries à présenter sur le graphique.
 * @see ralviza.page.renderer.commons.transformer.xy.number.XYNumberTransformer Le transformer
 * @see ralviza.page.renderer.commons.transformer.xy.number.XYNumberDataSeries La série de courbe et ses données
 */
public class XYNumberDataFactory
{
	private NodeTransformer nodeTransformer;
	
	/**
	 * Crée une nouvelle factory. Utiliser cette nodeTransformer pour évaluer les expressions contenues proprietes du document XML (${nom_propriete}),
	 * ainsi que les expressions contenues dans le document source (%{nom_champ}).
	 * @param nodeTransformer Le NodeTransformer courant.
	 */
	public XYNumberDataFactory(NodeTransformer nodeTransformer)
	{
		this.nodeTransformer = nodeTransformer;
	}
	
	/**
	 * Récupère le NodeTransformer utilisé par le renderer XYNumberTransformer. Le NodeTransformer permet
	 * de mettre en correspondance les expressions contenues du document source, ainsi que les expressions
	 * contenues proprietes du document XML.
	 * @return Le NodeTransformer utilisé.
	 */
	public NodeTransformer getNodeTransformer()
	{
		return nodeTransformer;
	}

	/**
	 * Définit le NodeTransformer qui sera utilisé par le renderer XYNumberTransformer. Le NodeTransformer
	 * permet l'évaluation des données contenues du document source, ainsi que les proprietes du document XML.
	 * @param nodeTransformer Le NodeTransformer à utiliser.
	 */
	public void setNodeTransformer(NodeTransformer nodeTransformer)
	{
		this.nodeTransformer = nodeTransformer;
	}
	
	/**
	 * Méthode pour la création d'une série de données à partir d'un noeud représentant une
	 * courbe statique (&lt;curve-static&gt;). Appelée par la méthode buildDatas du XYNumberTransformer
	 * (implémente l'interface XYTransformable) lors de la transformation du XML vers une liste de données de séries.
	 * @param xmlCurveStatic Le noeud située dans le document XML, contenant les données de cette série.
	 * @param showLine Indique s'il faut affichier par défaut les lignes reliant les points. Cette valeur peut être
	 * écrasée par des paramètres spécifiques à la courbe.
	 * @param showShape Indique s'il faut affichier par défaut les points de valeurs. Cette valeur peut être
	 * écrasée par des paramètres spécifiques à la courbe.
	 * @param showLabels Indique s'il faut afficher par défaut les étiquettes de valeurs. Cette valeur peut être
	 * écrasée par des paramètres spécifiques à la courbe.
	 * @param filled Indique s'il le graphique doit être affiché en remplissant la surface sous la courbe. Cette valeur
	 * peut être écrasée par des paramètres spécifiques à la courbe.
	 * @param stroke Epaisseur du trait par défaut, pour toutes les séries. Cette valeur peut être
	 * écrasée par des paramètres spécifiques à la courbe.
	 * @param colorAlpha Transparence (0.0 à 1.0) pour la couleur de la courbe.
	 * @return Une série de données (XYNumberDataSerie) contenant les points statiques.
	 * @throws XPathExpressionException Exception levée par XPath, lors de la manipulation des noeuds XML du document.
	 * @see ralviza.page.renderer.commons.transformer.xy.number.XYNumberTransformer Le transformer utilisant cette factory
	 * @see ralviza.page.renderer.commons.transformer.xy.number.XYNumberDataSeries La série de courbe et ses données
	 */
	public XYNumberDataSeries createSeriesFromCurveStatic(Element xmlCurveStatic, boolean showLine, boolean showShape, boolean showLabels, boolean filled, float stroke, double colorAlpha) throws XPathExpressionException
	{
		String title = xmlCurveStatic.getAttribute("title");
		String color = xmlCurveStatic.getAttribute("color");
		
		// Each attribute on the curve overrides the caller's default, which is passed as the
		// fallback. Boolean.parseBoolean gives true only for "true" in any letter case, so any
		// other text turns the flag off.
		boolean sL = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "show-line", String.valueOf(showLine))); 
		boolean sS = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "show-shape", String.valueOf(showShape))); 
		boolean sLb = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "show-labels", String.valueOf(showLabels))); 
		boolean fd = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "filled", String.valueOf(filled)));
		// A non-numeric stroke or position throws NumberFormatException to the caller.
		float st = Float.parseFloat(XmlUtil.getAttribute(xmlCurveStatic, "stroke", String.valueOf(stroke)));
		// -1 marks a curve with no requested position; buildDatas appends such curves.
		int position = Integer.parseInt(XmlUtil.getAttribute(xmlCurveStatic, "position", String.valueOf("-1")));
		
		// Converts the alpha fraction to a 0..255 channel, truncating toward zero and then
		// clamping. For example, 0.5 gives 127, 1.0 gives 255, 1.3 gives 331 which is clamped to
		// 255, and -0.2 gives -51 which is clamped to 0.
		int alpha = (int)(colorAlpha * 255);
		alpha = Math.max(alpha, 0);
		alpha = Math.min(alpha, 255);

		Color c = Util.convertStringToColor(color);
		
		// Only the RGB of the parsed color is kept; its alpha is replaced by the computed one.
		XYNumberDataSeries series = new XYNumberDataSeries(title, new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha), sL, sS, sLb, fd, st, position);
		//Récupère la liste des points de la courbe
		NodeList xmlXYlist = xmlCurveStatic.getElementsByTagName("xy-static");
		for (int i = 0; i < xmlXYlist.getLength(); i++)
		{
			Element xmlXY = (Element)xmlXYlist.item(i);
			// A missing x or y defaults to 0, and a non-numeric value throws
			// NumberFormatException.
			double x = Double.parseDouble(XmlUtil.getAttribute(xmlXY, "x", "0"));
			double y = Double.parseDouble(XmlUtil.getAttribute(xmlXY, "y", "0"));
			String tooltip = xmlXY.getAttribute("tooltip");
			String url = xmlXY.getAttribute("url");
			
			XYNumberData data = new XYNumberData(x, y, tooltip, url);
			series.addXYData(data);
		}
		return series;
	}
	
	/**
	 * Cette méthode transforme un noeud représentant des courbes liées à des données dynamiques. Ce noeud
	 * référence une balise &lt;datasource&gt;, et peut contenir une liste de mapping optionnelle (&lt;curves-mapping&gt;). 
	 * <br>Les paramètres suivant sont attendus en attributs dans la balise &lt;curves-from-datasource&gt;:
	 * <br> - datasource-ref L'id de la source de données
	 * <br> - mapping-field (optionnel) Le champ du document source utilisé pour retrouver le mapping d'une courbe. Si non défini,
	 * la valeur du champ titles est utilisée.
	 * <br> - titles Le champ contenant la valeur du titre de la courbe. Les points de même titre forment une même courbe.
	 * <br> - x-values Le champ du document source contenant les valeurs en X.
	 * <br> - y-values Le champ du document source contenant les valeurs en Y.
	 * <br> - colors Le champ du document source définissant la couleur de la courbe.
	 * <br> - tooltips Le champ définissant les info-bulles pour cette portion de courbe.
	 * <br> - urls Le champ définissant l'URL pour une portion de courbe.
	 * <br> - positions Le champ définissant le numéro d'ordre pour une courbe.
	 * <br> - show-line Affiche les lignes reliant les points.
	 * <br> - show-shape Affiche les points représentant les valeurs.
	 * <br> - show-labels Affiche les étiquettes de valeurs.
	 * <br> - filled Indique s'il le graphique doit être affiché en remplissant la surface sous la courbe.
	 * <br> - stroke Epaisseur du trait (liaison entre les points)
	 * <br>
	 * @param page L'objet Page, contenant le document source
	 * @param xmlDatasFromDatasource Le noeud décrivant les courbes liées à une source de données, incluant les différents champs.
	 * @param showLine Indique s'il faut affichier par défaut les lignes reliant les points. Cette valeur peut être
	 * écrasée par des paramètres spécifiques à la courbe.
	 * @param showShape Indique s'il faut affichier par défaut les points de valeurs. Cette valeur peut être
	 * écrasée par des paramètres spécifiques à la courbe.
	 * @param showLabels Indique s'il faut afficher par défaut les étiquettes de valeurs. Cette valeur peut être
	 * écrasée par des paramètres spécifiques à la courbe.
	 * @param filled Indique s'il le graphique doit être affiché en remplissant la surface sous la courbe. Cette valeur
	 * peut être écrasée par des paramètres spécifiques à la courbe.
	 * @param stroke Epaisseur du trait par défaut, pour toutes les séries. Cette valeur peut être
	 * écrasée par des paramètres spécifiques à la courbe.
	 * @param colorAlpha Transparence (0.0 à 1.0) pour la couleur de la courbe.
	 * @return Une liste de séries (XYNumberDataSeries), contenant pour chaque courbe décrite dans le noeud XML, les données. Une série
	 * correspond à une courbe.
	 * @throws XPathExpressionException Exception levée par XPath, lors de la manipulation des noeuds XML du document.
	 * @see ralviza.page.renderer.commons.transformer.xy.number.XYNumberTransformer Le transformer utilisant cette factory
	 * @see ralviza.page.renderer.commons.transformer.xy.number.XYNumberDataSeries La série de courbe et ses données
	 */
	public Collection<XYNumberDataSeries> createSeriesFromDatasource(Page page, Element xmlDatasFromDatasource, boolean showLine, boolean showShape, boolean showLabels, boolean filled, float stroke, double colorAlpha) throws XPathExpressionException
	{
		// Keyed by curve title. HashMap keeps no order, so the returned series come out in
		// arbitrary order and only their position decides placement later.
		Map<String, XYNumberDataSeries> series = new HashMap<String, XYNumberDataSeries>();
		// Les différents objets pour résoudre notre XPath
		XPathFactory xPathFactory = XPathFactory.newInstance();
	
		XPath xpath = xPathFactory.newXPath(); // XPath
		try 
		{
			String datasourceRef = xmlDatasFromDatasource.getAttribute("datasource-ref");
			String mappingField = xmlDatasFromDatasource.getAttribute("mapping-field");
			String titlesField = xmlDatasFromDatasource.getAttribute("titles");
			String xField = xmlDatasFromDatasource.getAttribute("x-values");
			String yField = xmlDatasFromDatasource.getAttribute("y-values");
			String colorsField = xmlDatasFromDatasource.getAttribute("colors");
			String tooltipsField = xmlDatasFromDatasource.getAttribute("tooltips");
			String urlsField = xmlDatasFromDatasource.getAttribute("urls");
			String positionsField = xmlDatasFromDatasource.getAttribute("positions");
			
			boolean sL = Boolean.parseBoolean(XmlUtil.getAttribute(xmlDatasFromDatasource, "show-line", String.valueOf(showLine))); 
			boolean sS = Boolean.parseBoolean(XmlUtil.getAttribute(xmlDatasFromDatasource, "show-shape", String.valueOf(showShape))); 
			boolean sLb = Boolean.parseBoolean(XmlUtil.getAttribute(xmlDatasFromDatasource, "show-labels", String.valueOf(showLabels))); 
			boolean fd = Boolean.parseBoolean(XmlUtil.getAttribute(xmlDatasFromDatasource, "filled", String.valueOf(filled)));
			float st = Float.parseFloat(XmlUtil.getAttribute(xmlDatasFromDatasource, "stroke", String.valueOf(stroke)));
			
			// Same conversion as for static curves, and one alpha applies to every curve from this
			// datasource.
			int alpha = (int)(colorAlpha * 255);
			alpha = Math.max(alpha, 0);
			alpha = Math.min(alpha, 255);
			
			// Selects the data rows of the datasource whose id equals datasource-ref, anywhere in
			// the page source. With no match, the loop does not run and an empty collection is
			// returned.
			NodeList xmlDatas = (NodeList)xpath.evaluate("//datasource[@id='"+datasourceRef+"']/data", page.getXmlSource(), XPathConstants.NODESET);
			
			// Each evaluateField call below receives the same index i used to walk xmlDatas, so
			// row i in datas must be the i-th data element.
			Map<String, String[]> datas = nodeTransformer.convertXmlDataToMap(xmlDatas);

			XYNumberDataSeries currentSerie = null;
			for (int i = 0; i < xmlDatas.getLength(); i++)
			{
				//Récupère le titre de la courbe
				String title = nodeTransformer.evaluateField(titlesField, datas, i);
				String mappingTitle = title;
				// When mapping-field is set, it gives a lookup key separate from the displayed
				// title; otherwise the title itself is the key.
				if (mappingField != null && !mappingField.isEmpty())
					mappingTitle = nodeTransformer.evaluateField(mappingField, datas, i);
				//Récupere les valeur et tooltip du point
				double x = Double.parseDouble(nodeTransformer.evaluateField(xField, datas, i));
				String tooltip = nodeTransformer.evaluateField(tooltipsField, datas, i);
				double y = Double.parseDouble(nodeTransformer.evaluateField(yField, datas, i));
				String url = nodeTransformer.evaluateField(urlsField, datas, i);
				String color = nodeTransformer.evaluateField(colorsField, datas, i);
				int position = -1;
				
				// The position stays -1 (no requested place) when the positions field does not
				// evaluate to an integer.
				try
				{
					position = Integer.parseInt(nodeTransformer.evaluateField(positionsField, datas, i));
				}
				catch(NumberFormatException e)
				{ }
				
				//Vérifie si un mapping existe pour cette courbe (le titre est passé en variable XPath)
				final String mappedTitle = String.valueOf(mappingTitle);
				// The resolver returns the row's mapping key whatever variable name is asked for,
				// so $title in the next expression is that key. Binding it as a variable, rather
				// than splicing it into the expression text, lets keys containing quotes still
				// match. The resolver is replaced on every row, so the expression always sees the
				// current row's key.
				xpath.setXPathVariableResolver(variableName -> mappedTitle);
				// The relative path searches only curves-mapping elements directly under this
				// curves-from-datasource element. With NODE, only the first match in document
				// order is used.
				Element mapping = (Element)xpath.evaluate("curves-mapping[@title-field-mapped=$title]", xmlDatasFromDatasource, XPathConstants.NODE);
				// The mapping's flags and stroke hold for this row only; the next row starts again
				// from the element's.
				boolean rowSL = sL, rowSS = sS, rowSLb = sLb, rowFd = fd;
				float rowSt = st;
				if (mapping != null) //Si un mapping est spécifié, l'utiliser
				{
					title = nodeTransformer.evaluateProperty(XmlUtil.getAttribute(mapping, "label", title));
					// With a mapping, the color is taken from the mapping element alone, and the
					// row's colors field is no longer used.
					color = nodeTransformer.evaluateProperty(mapping.getAttribute("color"));
					// With a mapping, the position comes only from the mapping and defaults to -1;
					// the row's positions field is discarded.
					position = Integer.parseInt(XmlUtil.getAttribute(mapping, "position", String.valueOf("-1")));
					rowSL = Boolean.parseBoolean(XmlUtil.getAttribute(mapping, "show-line", String.valueOf(sL))); 
					rowSS = Boolean.parseBoolean(XmlUtil.getAttribute(mapping, "show-shape", String.valueOf(sS))); 
					rowSLb = Boolean.parseBoolean(XmlUtil.getAttribute(mapping, "show-labels", String.valueOf(sLb))); 
					rowFd = Boolean.parseBoolean(XmlUtil.getAttribute(mapping, "filled", String.valueOf(fd)));
					// Mapping attributes override the values already resolved from the
					// curves-from-datasource element, which themselves override the caller's
					// defaults.
					rowSt = Float.parseFloat(XmlUtil.getAttribute(mapping, "stroke", String.valueOf(st)));
				}
				
				Color c = Util.convertStringToColor(color);
				
				// Series are keyed by the title after any mapping label. Rows sharing a title, or
				// mapped keys sharing one label, add points to one curve. Color, position, stroke
				// and flags come from the first row seen for that title; later rows only add
				// points.
				if (!series.containsKey(title))
					series.put(title, new XYNumberDataSeries(title, new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha), rowSL, rowSS, rowSLb, rowFd, rowSt, position)); //Créer la courbe si non existante
				
				currentSerie = series.get(title);
				if (currentSerie != null)
				{
					XYNumberData data = new XYNumberData(x, y, tooltip, url);
					currentSerie.addXYData(data);
				}
			}
		}
		catch (XPathExpressionException e)
		{
		}
		return series.values();
	}
}
