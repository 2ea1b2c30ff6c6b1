package ralviza.page.renderer.commons.transformer.xy.number;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.xy.DefaultIntervalXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.page.renderer.commons.transformer.xy.XYChart;
import ralviza.page.renderer.commons.transformer.xy.XYTransformable;
import ralviza.xml.util.XmlUtil;

/**
 * La classe XYNumberTransformer (implémente XYTransformable) a pour fonction de transformer 
 * les balises XML &lt;curve-static&gt; (courbes statiques) et &lt;curves-from-datasource&gt; (courbes liées à des dats, source de
 * données). Elle offre tout les services pour produire un graphique à courbes (par courbe
 * il crée une XYSerie JFreeChart), explicités dans l'interface XYTransformable.
 * @see ralviza.page.renderer.commons.transformer.xy.number.XYNumberDataFactory Créé les liste de séries à partir des balises XML
 * @see ralviza.page.renderer.commons.transformer.xy.number.XYNumberDataSeries Encapsule une courbe et une liste de valeurs en nombre
 */
public class XYNumberTransformer implements XYTransformable
{
	
	private NodeTransformer nodeTransformer;
		
	/**
	 * Créé un nouvel objet transformer, en utilisant le nodeTransformer courant. Utiliser cette instance pour évaluer les expressions contenus proprietes du document XML (${nom_propriete}),
	 * ainsi que les expressions contenues dans le document source (%{nom_champ}).
	 * @param nodeTransformer Le NodeTransformer courant.
	 */
	public XYNumberTransformer(NodeTransformer nodeTransformer)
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
	 * Construit tous les dats (courbes) à partir d'un noeud XY.
	 * <br>
	 * <br><i>Note:</i> Pour découper la fonction, la tâche est déléguée à une usine, XYNumberDataFactory,
	 * 					qui gère les dats depuis le datasource et les balises &lt;curve-static&gt;.
	 * @param page L'objet Page, contenant le document XML
	 * @param node Le noeud "xy" que le processeur de rendu XY reçoit.
	 * @return Une liste de dats qui indiquent au constructeur de graphe ce qu'il faut mettre
	 * 			sur l'axe de coordonnées. Un XYNumberDataSeries correspond à une courbe.
	 * @throws NodeTransformationException Une exception est levée si la transformation du noeud échoue.
	 * @see ralviza.page.renderer.commons.transformer.xy.number.XYNumberDataFactory La factory de création de données
	 */
	@Override
	public List buildDatas(Page page, Node node) throws NodeTransformationException
	{
		Element xmlXYNode = (Element) node;
		// Chart-wide defaults are lines and shapes shown, labels hidden, not filled, stroke 1.0
		// and fully opaque. Each curve element, and then a curves-mapping, may override them.
		boolean showLine = Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, "show-line", "true"));
		boolean showShape = Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, "show-shape", "true"));
		boolean showLabels = Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, "show-labels", "false"));
		boolean filled = Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, "filled", "false"));
		float stroke = Float.parseFloat(XmlUtil.getAttribute(xmlXYNode, "stroke", "1.0"));
		double alpha = Double.parseDouble(XmlUtil.getAttribute(xmlXYNode, "alpha", "1.0"));
		
		// Les différents objets pour résoudre notre XPath
		XPathFactory xPathFactory = XPathFactory.newInstance();
	
		XPath xpath = xPathFactory.newXPath(); // XPath

		XYNumberDataFactory dataFactory = new XYNumberDataFactory(nodeTransformer);
		
		List<XYNumberDataSeries> datas	= new ArrayList<XYNumberDataSeries>();

		try
		{
			//Gère les courbes liées aux données
			Element xmlDatasFromDatasource = (Element)xpath.evaluate("curves-from-datasource", xmlXYNode, XPathConstants.NODE);
			if (xmlDatasFromDatasource != null)
				datas.addAll(dataFactory.createSeriesFromDatasource(page, xmlDatasFromDatasource, showLine, showShape, showLabels, filled, stroke, alpha));
		}
		catch (XPathExpressionException e)
		{ }
		
		try
		{
			//Gère les courbes statiques
			NodeList xmlCurvesStatic = (NodeList)xpath.evaluate("curve-static", xmlXYNode, XPathConstants.NODESET);
			for (int i = 0; i < xmlCurvesStatic.getLength(); i++)
			{
				Element xmlCurve = (Element) xmlCurvesStatic.item(i);
				
				datas.add(dataFactory.createSeriesFromCurveStatic(xmlCurve, showLine, showShape, showLabels, filled, stroke, alpha));
			}
		}
		catch (XPathExpressionException e)
		{ }
				
		//Ordonne les courbes selon leur position
		List<XYNumberDataSeries> list = new ArrayList<XYNumberDataSeries>(datas.size());
		
		// Series are placed in ascending position, those without one (-1) first, in their order.
		// A position outside 0..size-1 of the list built so far appends the series; otherwise the
		// series is inserted at that index and later entries shift. For example, A(-1), B(0), C(1)
		// give [A], then [B, A], then [B, C, A], which the reversal turns into [A, C, B].
		datas.sort(Comparator.comparingInt(XYNumberDataSeries::getPosition));
		for (XYNumberDataSeries dataSeries : datas)
		{
			int index = dataSeries.getPosition();
			
			if (index < 0 || index >= list.size())
				list.add(dataSeries);
			else
				list.add(index, dataSeries);
		}
		// The reversal makes the last entry of the placement list the first series passed on to
		// createJFreeChart.
		Collections.reverse(list);

		return list;
	}

	/**
	 * Crée le graphique XY de JFreeChart, en remplissant les dats précédemment précalculés par
	 * buildDatas.
	 * <br>Les courbes sont rangées via leur position, dans les balises &lt;curve-static&gt; et
	 * &lt;curves-from-datasource&gt;. Par défaut toutes les courbes ont pour position -1.
	 * @param chart Le chart contenant les attributs généraux à appliquer, pour la création du graphe.
	 * @param datas Une liste de XYNumberDataSerie (une courbe est une série), donnant les
	 * 		  dats (précalculées par la méthode buildDatas) à appliquer sur 
	 * 		  le repère cartésien.
	 * @param font La police d'écriture idéale pour la vue.
	 * @return Le graphique XY JFreeChart, une fois que l'écriture, couleurs, titres
	 * 			et points graduels ont été appliqués.
	 * @see org.jfree.chart.JFreeChart La classe de graphique de la librairie libre JFreeChart
	 */
	@Override
	public JFreeChart createJFreeChart(XYChart chart, List datas, Font font)
	{	
		DefaultIntervalXYDataset dataset = new DefaultIntervalXYDataset();
		
		JFreeChart jfc = ChartFactory.createXYLineChart(
				"",
				chart.getXTitle(),
				chart.getYTitle(),
				dataset,
				PlotOrientation.VERTICAL,
				chart.isLegend(),
				chart.isEnableTooltip(),
				chart.isEnableUrl());
		
		// A null background paint leaves the area outside the plot unfilled.
		jfc.setBackgroundPaint(null);
		
		//Traite la légende
		LegendTitle legendTitle = jfc.getLegend();
		if (legendTitle != null) legendTitle.setItemFont(font);
		
		XYPlot plot = (XYPlot) jfc.getPlot();
		// The empty message makes a chart without data show nothing instead of text.
		plot.setNoDataMessage("");
		plot.setDomainGridlinesVisible(chart.isShowGrid());
		plot.setRangeGridlinesVisible(chart.isShowGrid());
		plot.setDomainGridlinePaint(Color.GRAY);
		plot.setRangeGridlinePaint(Color.GRAY);
		plot.setBackgroundPaint(chart.getBackground());
		
		//Définit les coordonnées (abscisses)
		NumberAxis abscisse = (NumberAxis) plot.getDomainAxis(); 
		abscisse.setLabel(chart.getXTitle());
		abscisse.setTickLabelFont(font);
		abscisse.setLabelFont(font);
		// Zero margins make the axis range end exactly at the smallest and largest data values.
		abscisse.setLowerMargin(0); // Définit la marge à 0
		abscisse.setUpperMargin(0); // Définit la marge à 0
		
		//Définit les coordonnées (ordonnées)
		NumberAxis ordonnee = (NumberAxis) plot.getRangeAxis();
		ordonnee.setLabel(chart.getYTitle());
		ordonnee.setTickLabelFont(font);
		ordonnee.setLabelFont(font);
		ordonnee.setLowerMargin(0); // Définit la marge à 0
		ordonnee.setUpperMargin(0); // Définit la marge à 0
		
		// With no series, neither helper runs and the empty initial dataset stays in place.
		if (datas.size() > 0)
		{
			List<XYNumberDataSeries> areaNumberDataSeries = new ArrayList<XYNumberDataSeries>();
			List<XYNumberDataSeries> lineNumberDataSeries = new ArrayList<XYNumberDataSeries>();
			//Pré-traitement des datas
			for (int i = 0; i < datas.size(); i++)
			{
				XYNumberDataSeries data = (XYNumberDataSeries)datas.get(i);
					
				// Each series goes to exactly one renderer: filled ones become areas and the
				// others become lines.
				if (data.isFilled())
					areaNumberDataSeries.add(data);
				else
					lineNumberDataSeries.add(data);
			}
			
			createAreaSeriesCollection(plot, areaNumberDataSeries);
			
			createLineSeriesCollection(plot, lineNumberDataSeries);
		}
		
		return jfc;
	}

	/**
	 * Traite la liste de curves remplissant la zone sous les courbes. Les données sont ajoutées
	 * au repère cartésien et ces points sont reliés entre eux afin d'obtenir un aspect plus
	 * <i>visuel</i>.
	 * <br>
	 * @param plot Le repère sur lequel des points est rajouté puis reliés entre eux pour chacune des courbes
	 * @param areaNumberDataSeries La liste des courbes (une courbe est une série XYNumberDataSerie) ayant la valeur true en attribut filled
	 */
	private void createAreaSeriesCollection(XYPlot plot, List<XYNumberDataSeries> areaNumberDataSeries)
	{
		//Création de la SeriesCollection, contenant le nombre de séries de points ainsi que les valeurs
		XYSeriesCollection areaSeries = new XYSeriesCollection();
		XYAreaRenderer renderer = new XYAreaRenderer();
		
		for (int i = 0; i < areaNumberDataSeries.size(); i++)
		{
			XYNumberDataSeries data = areaNumberDataSeries.get(i);
			
			// Renderer settings are keyed by i, which must equal the series index inside
			// areaSeries; both follow the order of areaNumberDataSeries. Stroke, show-line and
			// show-shape are not applied to filled curves.
			renderer.setSeriesPaint(i, data.getColor());
			renderer.setSeriesItemLabelGenerator(i, new StandardXYItemLabelGenerator());
			renderer.setSeriesItemLabelsVisible(i, data.isShowLabels());
			
			// An XYSeries built with only a key sorts its points by x and accepts repeated x
			// values, so the document order of points does not decide the drawing order.
			XYSeries series = new XYSeries(data.getLabel());
			
			XYNumberData[] values = data.getDatas();
			for (int j = 0; j < values.length; j++)
			{
				series.add(values[j].getX(), values[j].getY());
			}
			
			areaSeries.addSeries(series);
		}

		// Area series go to dataset and renderer index 1, lines to index 0. With XYPlot's default
		// reverse rendering order, index 1 is drawn first, so lines are painted over filled areas.
		plot.setDataset(1, areaSeries);
		plot.setRenderer(1, renderer);
	}
	
	/**
	 * Traite la liste de curves pour afficher un graphe réalisé uniquement sous forme de trait.
	 * Les données sont ajoutées au repère cartésien et ces points sont reliés entre eux afin
	 * d'obtenir un aspect plus "visuel".
	 * <br>
	 * @param plot Le repère sur lequel les courbes sont ajoutées
	 * @param lineNumberDataSeries La liste des courbes (une courbe est une série XYNumberDataSerie) ayant la valeur false en attribut filled
	 */
	private void createLineSeriesCollection(XYPlot plot, List<XYNumberDataSeries> lineNumberDataSeries)
	{
		//Création de la SeriesCollection, contenant le nombre de séries de points ainsi que les valeurs
		XYSeriesCollection lineSeries = new XYSeriesCollection();
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		
		for (int i = 0; i < lineNumberDataSeries.size(); i++)
		{
			XYNumberDataSeries data = lineNumberDataSeries.get(i);
			
			// Here too, index i must match the series' index in lineSeries, so settings and series
			// are added in the same loop.
			renderer.setSeriesPaint(i, data.getColor());
			renderer.setSeriesStroke(i, new BasicStroke(data.getStroke()));
			renderer.setSeriesLinesVisible(i, data.isShowLine()); //True par défaut, a modifier en attribut XML
			renderer.setSeriesShapesVisible(i, data.isShowShape());
			renderer.setSeriesItemLabelGenerator(i, new StandardXYItemLabelGenerator());
			renderer.setSeriesItemLabelsVisible(i, data.isShowLabels());

			XYSeries series = new XYSeries(data.getLabel());
			
			XYNumberData[] values = data.getDatas();
			for (int j = 0; j < values.length; j++)
			{
				series.add(values[j].getX(), values[j].getY());
			}
			
			lineSeries.addSeries(series);
		}
		
		// Replaces the empty DefaultIntervalXYDataset given to ChartFactory, which sits at index
		// 0.
		plot.setDataset(0, lineSeries);
		plot.setRenderer(0, renderer);
	}
}
