/*
 * Turns a gantt XML node into a filled Gantt settings object and a list of resources, builds a
 * two-part GanttTable from them, and paints that table into an image, a PNG file or a caller's
 * Graphics2D. createChart reads sizes and attributes, collects resources from a datasource in the
 * page XML and from resource-static children, reorders their tasks through GanttFactory and sets
 * the time range. createGantt then fills the resources column and the timeline column, registering
 * a GanttDrawingPainter in the table's drawing context under GANTT_PAINTER and one colour context
 * per task colour. createChart must run before createGantt, which must run before any painting
 * method, since each reads what the previous one set.
 */
package ralviza.page.renderer.commons.transformer.gantt;

import com.egantt.awt.graphics.context.compound.BasicCompoundContext;
import com.egantt.model.drawing.ContextResources;
import com.egantt.model.drawing.DrawingContext;
import com.egantt.model.drawing.DrawingState;
import com.egantt.model.drawing.axis.AxisInterval;
import com.egantt.model.drawing.axis.interval.LongInterval;
import com.egantt.model.drawing.part.ListDrawingPart;
import com.egantt.model.drawing.state.AbstractDrawingState;
import com.egantt.model.drawing.state.BasicDrawingState;

import ext.egantt.drawing.module.CalendarDrawingModule;
import ext.egantt.drawing.module.StandardDrawingModule;
import ext.egantt.swing.GanttDrawingPartHelper;
import ext.egantt.swing.GanttEntryHelper;
import ext.egantt.swing.GanttTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.xml.util.XmlUtil;

public class GanttDelegate {

    /**
     * Context key under which createGantt stores the painter; createDrawingState names it for
     * every task, so all bars are drawn by GanttDrawingPainter.
     */
    public final static String GANTT_PAINTER = "GANTT_PAINTER";

    /**
     * Static, so every instance shares one helper; it is used only to create a drawing part per
     * resource row.
     */
    private static GanttDrawingPartHelper helper = new GanttDrawingPartHelper();
    
    /**
     * Handed to each GanttFactory that createChart builds.
     */
    private NodeTransformer nodeTransformer;

    public GanttDelegate(NodeTransformer nodeTransformer) {
        this.nodeTransformer = nodeTransformer;
    }

    public NodeTransformer getNodeTransformer() {
		return nodeTransformer;
	}

	public void setNodeTransformer(NodeTransformer nodeTransformer) {
		this.nodeTransformer = nodeTransformer;
	}

	/**
	 * Détermine à partir des dimensions du rectangle la hauteur et la largeur du Gantt.
	 * 
	 * @param gantt
	 * @param rectangle
	 * @param node
	 */
	protected void updateDimensions(Gantt gantt, Rectangle2D.Float rectangle, Node node) {  
		// The node must be an Element, otherwise the cast throws ClassCastException.
		Element element = (Element) node;
		// Defaults split the rectangle width 30% to resources and 70% to the timeline.
		String arw = XmlUtil.formatAttribute(element, "resources-width", "30%");
		String atw = XmlUtil.formatAttribute(element, "time-width", "70%");
		
		float grw = 0;
		float gtw = 0;

		// Everything except digits and dots is stripped before parsing, so "30%" gives 30 and
		// "250px" gives 250; a trailing % makes it a share of the rectangle width (30% of 600
		// gives 180), otherwise it is taken as pixels. If parsing fails, for example because no
		// digits are left, the width stays 0.
		try {
			if (arw.trim().endsWith("%")) {
				grw = Float.parseFloat(arw.replaceAll("[^0-9.]", ""));
				grw = (grw * rectangle.width) / 100;
			} else {
				grw = Float.parseFloat(arw.replaceAll("[^0-9.]", ""));
			}
		} catch(NumberFormatException e) {}

		// Same rule as the resources width: with the default 70% and a rectangle 600 wide this
		// gives 420.
		try {
			if (atw.trim().endsWith("%")) {
				gtw = Float.parseFloat(atw.replaceAll("[^0-9.]", ""));
				gtw = (gtw * rectangle.width) / 100;
			} else {
				gtw = Float.parseFloat(atw.replaceAll("[^0-9.]", ""));
			}
		} catch(NumberFormatException e) {}
		
		// The int casts drop fractions, so 180.6 becomes 180.
		gantt.setResourcesWidth((int) grw);
		gantt.setTimeWidth((int) gtw);

		// The height is not read from an attribute; it is always the rectangle height, truncated.
		gantt.setHeight((int) rectangle.height);
		
	}

	 /**
	  * Remplir les champs d'un Gantt à partir d'un noeud XML
	  * 
	  * @param rectangle
	  * @param node 
	  */
    public void createChart(Gantt chart, Page page, Rectangle2D.Float rectangle, Node node, List<GanttResource> datas) throws NodeTransformationException {

        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xpath = xPathFactory.newXPath();

        Element xmlGanttNode = (Element) node;
        
        // en_US unless locale and country are given; this locale and the format attribute are used
        // to parse min-range and max-range below.
        Locale l = new Locale(XmlUtil.getAttribute(xmlGanttNode, "locale", "en"), XmlUtil.getAttribute(xmlGanttNode, "country", "US"));
        String format = XmlUtil.getAttribute(xmlGanttNode, "format", "dd/MM/yyyy HH:mm");
        SimpleDateFormat sdf = new SimpleDateFormat(format, l);

        // Widths and height are set first and depend only on the rectangle and the two width
        // attributes.
        updateDimensions(chart, rectangle, node);
        
        chart.setGradient(Boolean.parseBoolean(XmlUtil.getAttribute(xmlGanttNode, "gradient", "false")));
        // Non-digit characters are stripped, so "40px" gives 40; unlike the widths, a
        // NumberFormatException here is not caught and leaves createChart.
        chart.setRowHeight((int) Float.parseFloat(XmlUtil.getAttribute(xmlGanttNode, "row-height", "40").replaceAll("[^0-9.]", "")));
        // Alpha is parsed without stripping and must be a plain float; it and show-label are set
        // before the factory calls, which receive both values.
        chart.setAlpha(Float.parseFloat(XmlUtil.getAttribute(xmlGanttNode, "alpha", "1.0")));
        chart.setResourcesTitle(XmlUtil.getAttribute(xmlGanttNode, "resources-title", "Resources"));
        chart.setShowLabel(Boolean.parseBoolean(XmlUtil.getAttribute(xmlGanttNode, "show-label", "true")));
        
        GanttFactory dataFactory = new GanttFactory(nodeTransformer);

        /** 
         * A partir d'une datasource (dans le XML d'entrée)
         * */
        try {
            /** Récupération de l'élément XML contenant les informations nécessaires à la récupération de données à partir d'une datasource. */
            Element xmlItemsFromDatasource = (Element) xpath.evaluate("resources-from-datasource", xmlGanttNode, XPathConstants.NODE);
            // XPathConstants.NODE yields only the first resources-from-datasource child; without
            // one, this source is skipped.
            if (xmlItemsFromDatasource != null) {
                // Datasource utilisée
                String datasourceRef = xmlItemsFromDatasource.getAttribute("datasource-ref");

                // Champs à récupérer :
                // --------------------
                    // id
                String resourcesField = xmlItemsFromDatasource.getAttribute("resources");
                // A DOM getAttribute returns an empty string for an absent attribute, so the
                // isEmpty test makes ids fall back to the resources field.
                String idsField = xmlItemsFromDatasource.getAttribute("ids");
                if (idsField == null || idsField.trim().isEmpty()) {
                    idsField = resourcesField;
                }

                    // label
                String labelsField = xmlItemsFromDatasource.getAttribute("labels");
                String startDatesField = xmlItemsFromDatasource.getAttribute("start-dates");
                String endDatesField = xmlItemsFromDatasource.getAttribute("end-dates");
                String colorsField = xmlItemsFromDatasource.getAttribute("colors");
                String borderColorsField = xmlItemsFromDatasource.getAttribute("border-colors");
                String tooltipsField = xmlItemsFromDatasource.getAttribute("tooltips");
                
                String urlsField = xmlItemsFromDatasource.getAttribute("urls");

                // Bundles the attribute values naming which fields of each datasource row feed
                // each part of a resource or task.
                GanttFields ganttFields = new GanttFields(idsField, resourcesField, labelsField, startDatesField, endDatesField, colorsField, borderColorsField, tooltipsField, urlsField);

                /** Récupération des données XML à partir de la datasource **/
                NodeList xmlDatas = (NodeList) xpath.evaluate("//datasource[@id='" + datasourceRef + "']/data", page.getXmlSource(), XPathConstants.NODESET);
                // Récupération des données sous forme d'informations concernant les ressources.
                datas.addAll(dataFactory.createGanttResourcesFromDatasource(xmlDatas, ganttFields, format,
                		chart.getAlpha(), chart.isShowLabel()));
            }
        } catch (XPathExpressionException e) {
        }

        /** 
         * A partir du flux d'entrée (dans le XML d'entrée)
         * */
        try {
            /** Récupération des élément XML désignées par le XPath "resource-static" **/
            NodeList xmlResourcesStatic = (NodeList) xpath.evaluate("resource-static", xmlGanttNode, XPathConstants.NODESET);
            // Each resource-static child adds one resource, appended after any datasource
            // resources.
            for (int i = 0; i < xmlResourcesStatic.getLength(); i++) {
                Element xmlResource = (Element) xmlResourcesStatic.item(i);
                // datas is the caller's list and is appended to in place; entries already in it
                // are kept and take part in the reordering below.
                datas.add(dataFactory.createGanttResourceFromResourceStatic(xmlResource, format, chart.getAlpha(),
                		chart.isShowLabel()));
            }

        } catch (XPathExpressionException e) {
        }

        /**
         * Trie les tâches s'y trouvant par ordre chronologique des dates de début. Retourne les dates extrêmes parmi toutes ces tâches.
         * */
        Date[] range = dataFactory.reorderGanttTasks(datas);
        

        /** 
         * Détermination des dates extrêmes
         * --------------------------------
         * 
         * Les dates sont à définir au mieux selon l'existence de l'attribut ou non.
         * 
         * Ces dates doivent évidemment se trouver à l'intérieur du diagramme, mais on peut chercher à les optimiser selon les besoins.
         * */
        try {
            // When the attribute is empty, the earliest date returned by reorderGanttTasks is
            // used; otherwise the text must match the format attribute's pattern in the chosen
            // locale.
            String minRange = xmlGanttNode.getAttribute("min-range");
            if (minRange == null || minRange.isEmpty()) {
                // Si la date de début du graphique n'a pas été déterminée explicitement dans le XML source,
                // c'est la date extrême de tous les items qui est prise en compte ici.
                chart.setMinRange(range[0]);
            } else {
                // Détermination de la date de début
                chart.setMinRange(sdf.parse(minRange));
            }
        } catch (ParseException ex) {
            // A min-range that does not match the pattern stops the transformation with this
            // wrapped ParseException.
            throw new NodeTransformationException("Gantt Transformation : minRange invalide.", ex);
        }

        try {
            // Same rule as min-range, falling back to the latest task date, range[1].
            String maxRange = xmlGanttNode.getAttribute("max-range");
            if (maxRange == null || maxRange.isEmpty()) {
                // Si la date de fin du graphique n'a pas été déterminée explicitement dans le XML source,
                // c'est la date extrême de tous les items qui est prise en compte ici.
                chart.setMaxRange(range[1]);
            } else {
                // Détermination de la date de fin
                chart.setMaxRange(sdf.parse(maxRange));
            }
        } catch (ParseException ex) {
            // A max-range that does not match the pattern stops the transformation here.
            throw new NodeTransformationException("Gantt Transformation : maxRange invalide.", ex);
        }

    }

    /**
     * Définition du diagramme à partir d'un objet de type Gantt, selon la police voulue.
     * La classe GanttTable appelée permet de gérer les tâches, entre autre.
     * 
     * @param gantt
     * @param ganttResources
     * @param font
     * @param node
     * @return
     */
    public GanttTable createGantt(Gantt gantt, List<GanttResource> ganttResources, Font font, Node node) {
    	
    	// Reads the locale attributes again, so the same node given to createChart is expected
    	// here.
    	Element xmlGanttNode = (Element) node;
        Locale l = new Locale(XmlUtil.getAttribute(xmlGanttNode, "locale", "en"), XmlUtil.getAttribute(xmlGanttNode, "country", "US"));
                                 	
        // The second header text is replaced below by a calendar header on the timeline column.
        String columnsNames[] = {gantt.getResourcesTitle(), "Gantt TimeLine"};
        DefaultTableModel ganttTableModel = new DefaultTableModel(columnsNames, 0);

        // The GanttTable holds two table components, index 0 for resources and 1 for the timeline,
        // each with its own header and column model.
        GanttTable ganttTable = new GanttTable(ganttTableModel);
        ganttTable.setLocale(l);
        // Preferred width is the same sum that Gantt.getWidth returns.
        ganttTable.setPreferredSize(new Dimension(gantt.getResourcesWidth()+gantt.getTimeWidth(),gantt.getHeight()));
        ganttTable.setBackground(new Color(255,255,255));
        ganttTable.getTableHeader(0).setBackground(new Color(255,255,255));
        ganttTable.getTableHeader(0).setFont(font);

        // This context is shared by the painter registered below and the colour contexts
        // createDrawingState adds per task, so both must go into this same object.
        DrawingContext context = ganttTable.getDrawingContext();
        
        context.put(GANTT_PAINTER, ContextResources.DRAWING_PAINTER, new GanttDrawingPainter(gantt));

        // Font and date patterns for the top timeline labels, stored under integer keys used by
        // the calendar module; each pattern gets a leading space.
        BasicCompoundContext gc = (BasicCompoundContext) context.get(CalendarDrawingModule.TIMELINE_TOP + CalendarDrawingModule.TEXT_PAINTER, ContextResources.GRAPHICS_CONTEXT);
        gc.put("Font", new Font("Arial", Font.BOLD, 12));
        gc.put("Format", new Integer(1), new SimpleDateFormat(" " + XmlUtil.getAttribute(xmlGanttNode, "formatTopYear", "yyyy"), l));
        gc.put("Format", new Integer(2), new SimpleDateFormat(" " + XmlUtil.getAttribute(xmlGanttNode,"formatTopMonth", "yyyy MMMM"), l));
        gc.put("Format", new Integer(5), new SimpleDateFormat(" " + XmlUtil.getAttribute(xmlGanttNode,"formatTopDay", "E yyyy MMMM dd"), l));

        // Bottom timeline patterns; the hour and minute defaults already begin with a space, so
        // they end up with two.
        gc = (BasicCompoundContext) context.get(CalendarDrawingModule.TIMELINE_BOTTOM + CalendarDrawingModule.TEXT_PAINTER, ContextResources.GRAPHICS_CONTEXT);
        gc.put("Format", new Integer(5), new SimpleDateFormat(" " + XmlUtil.getAttribute(xmlGanttNode,"formatDay", "E dd/MM/yy"), l));
        gc.put("Format", new Integer(10), new SimpleDateFormat(" " + XmlUtil.getAttribute(xmlGanttNode,"formatHour", " HH:'00'"), l));
        gc.put("Format", new Integer(12), new SimpleDateFormat(" " + XmlUtil.getAttribute(xmlGanttNode,"formatMinute", " HH:mm"), l));

        // The timeline component's only column gets the drawing-state renderer and the calendar
        // header.
        TableColumnModel columnModel = ganttTable.getColumnModel(1);
        TableColumn column = columnModel.getColumn(0);
        column.setCellRenderer(ganttTable.getDefaultRenderer(1, AbstractDrawingState.class));
        column.setHeaderValue(new GanttEntryHelper().createCalendar());

        GanttResourceRenderer ganttResourceRenderer = new GanttResourceRenderer();
        ganttResourceRenderer.setFont(font);
        
        // The resources column shows the GanttResource objects through GanttResourceRenderer in
        // the page font.
        columnModel = ganttTable.getColumnModel(0);
        column = columnModel.getColumn(0);
        column.setCellRenderer(ganttResourceRenderer);
        column.setWidth(100);
        
        // Placeholder window from now to 36,000,000 ms (ten hours) later; it stays only if min or
        // max range is null.
        ganttTable.setTimeRange(new Date(), new Date(System.currentTimeMillis() + (60*60*1000)*10));

        // The divider is set to 0.10 of the table.
        ganttTable.setDividerLocation(0.10);
        Date minDate = gantt.getMinRange();
        Date maxDate = gantt.getMaxRange();
        if(minDate != null && maxDate != null) {
        	ganttTable.setTimeRange(gantt.getMinRange(), gantt.getMaxRange());
        }
        // Both components get the same row height so each resource label lines up with its bars.
        ganttTable.getTableComponent(0).setRowHeight(gantt.getRowHeight());
        ganttTable.getTableComponent(1).setRowHeight(gantt.getRowHeight());
        
        // Trier les ressources
        Collections.sort(ganttResources);
        // On précise le nombre de ressources
        ganttTableModel.setNumRows(ganttResources.size());
        // Pour chaque ressource
        for (int i = 0; i < ganttResources.size(); i++) {
            // Runs after the in-place sort, so rows follow GanttResource's natural order and the
            // caller's list is left reordered; column 0 holds the resource, column 1 its drawing
            // state.
            ganttTableModel.setValueAt(ganttResources.get(i), i, 0);
            ganttTableModel.setValueAt(createDrawingState(context, ganttResources.get(i).getGanttTasks(), gantt.isGradient()), i, 1);
        }

        // Listeners are told once, after every row is filled.
        ganttTableModel.fireTableDataChanged();

        return ganttTable;
    }

    /**
     * Retourne une représentaton graphique du diagramme, selon certains paramètres (dont le Booleen gradient).
     * 
     * @param context
     * @param tasks
     * @param gradient
     * @return
     */
    protected DrawingState createDrawingState(DrawingContext context, List<GanttTask> tasks, boolean gradient) {
        // One state holding a single list part, which receives all tasks of one resource row.
        BasicDrawingState state = new BasicDrawingState();
        ListDrawingPart part = helper.createDrawingPart(false);


        // The colour context is keyed by the colour's string, the same key passed as the last
        // part.add argument, so the painter finds the paint; tasks of one colour overwrite each
        // other's context with an equivalent one.
        for (GanttTask task : tasks) {
            // La clé est la couleur : les tâches de même couleur partagent le même contexte graphique
            context.put(task.getColor().toString(), ContextResources.GRAPHICS_CONTEXT, gradient ? new GanttGradientColorContext(task.getColor()) : new GanttPlainColorContext(task.getColor()));

            long begin = task.getStartDate().getTime();
            // A task without an end date runs up to the moment this state is built.
            long end = ((task.getEndDate() == null) ?  System.currentTimeMillis()  : task.getEndDate().getTime());
            // The first interval places the task on the time axis; the second, 5 to 95, is the
            // same for every task, so all bars in a row share one vertical extent.
            part.add(task, new AxisInterval[]{new LongInterval(begin, end), new LongInterval(5, 95)}, GANTT_PAINTER, StandardDrawingModule.DEFAULT_PAINTER_STATE, task.getColor().toString());

        }

        // With no tasks the row still gets a state with an empty part.
        state.addDrawingPart(part);

        return state;
    }
    
    /**
     * The header strip is a fixed 30 pixels and the bodies get the rest; with widths {180, 420}
     * and height 400 the image is 600 by 400, the timeline body starts at (180, 30) and the
     * resources body at (0, 30).
     */
    public static BufferedImage buildImage(GanttTable ganttTable, int[] columnWidth, int height) throws NodeTransformationException {
    	BufferedImage image = new BufferedImage(columnWidth[0] + columnWidth[1], height, BufferedImage.TYPE_INT_RGB);
    	Graphics2D g = (Graphics2D) image.getGraphics();
    	// Liste des ressources.
		JTable tg = ganttTable.getTableComponent(0);
	    JTableHeader thg = tg.getTableHeader();
	    thg.setSize(columnWidth[0], 30);
	    tg.setSize(columnWidth[0], height - 30);
	    // Each table is laid out after resizing so its columns fit the new width before off-screen
	    // painting.
	    tg.doLayout();
		// Timeline.
	    JTable tr = ganttTable.getTableComponent(1);
	    JTableHeader thr = tr.getTableHeader();
	    thr.setSize(columnWidth[1], 30);
	    tr.setSize(columnWidth[1], height - 30);
	    tr.doLayout();
	    
	    thg.paint(g);
	    // Paint order follows the translations: resources header at the origin, timeline header to
	    // its right, timeline body below that, then back left for the resources body.
	    g.translate(columnWidth[0], 0);
	    thr.paint(g);
	    // The header height was just set to 30, so this moves down by 30.
	    g.translate(0, thr.getHeight());
	    tr.paint(g);
	    g.translate(-columnWidth[0], 0);
	    tg.paint(g);
	    
	    g.dispose();
	    
	    return image;
    }
    
    /**
     * Scales both widths and the height and truncates them, but the header strip stays 30
     * unscaled; scale 2 with {180, 420} and 400 gives a 1200 by 800 image with bodies 770 high.
     */
    public void buildImage(File pngFile, GanttTable ganttTable, int[] columnWidth, int height, float scale) throws NodeTransformationException {

    	int resourceWidthScaled = (int) (columnWidth[0] * scale);
    	int timeLineWidthScaled = (int) (columnWidth[1] * scale);
    	int heightScaled = (int) (height * scale);
    	
    	BufferedImage image = new BufferedImage(resourceWidthScaled + timeLineWidthScaled, heightScaled, BufferedImage.TYPE_INT_RGB);
    	Graphics2D g = (Graphics2D) image.getGraphics();
    	// Liste des ressources.
		JTable tg = ganttTable.getTableComponent(0);
	    JTableHeader thg = tg.getTableHeader();
	    thg.setSize(resourceWidthScaled, 30);
	    tg.setSize(resourceWidthScaled, heightScaled - 30);
	    tg.doLayout();
		// Timeline.
	    JTable tr = ganttTable.getTableComponent(1);
	    JTableHeader thr = tr.getTableHeader();
	    thr.setSize(timeLineWidthScaled, 30);
	    tr.setSize(timeLineWidthScaled, heightScaled - 30);
	    tr.doLayout();
	    
	    thg.paint(g);
	    g.translate(resourceWidthScaled, 0);
	    thr.paint(g);
	    g.translate(0, thr.getHeight());
	    tr.paint(g);
	    g.translate(-resourceWidthScaled, 0);
	    tg.paint(g);
	    
	    g.dispose();
	    
	    try {
			ImageIO.write(image, "png", pngFile);
		} catch (IOException ex) {
			// An IOException from the write is wrapped with the file's absolute path.
			throw new NodeTransformationException("Gantt Transformation : " + pngFile.getAbsolutePath() + " création impossible.", ex);
		}
    }
    
    /**
     * Paints into the caller's Graphics2D at 1:1, using an image from createTimeHeader for the
     * timeline header; g is disposed at the end, so the caller cannot keep drawing with it.
     */
    public void paintGraphics(Graphics2D g, GanttTable ganttTable, int[] columnWidth, int height) throws NodeTransformationException {
    	
		JTable tg = ganttTable.getTableComponent(0);
	    JTableHeader thg = tg.getTableHeader();
	    thg.setSize(columnWidth[0], 30);
	    thg.doLayout();
	    tg.setSize(columnWidth[0], height - 30);
	    tg.doLayout();
	    
	    JTable tr = ganttTable.getTableComponent(1);
	    tr.setSize(columnWidth[1], height - 30);
	    tr.doLayout();
	    
	    thg.paint(g);
	    g.translate(columnWidth[0], 0);
	    // createTimeHeader lays the timeline table out again, in the same size as above.
	    g.drawImage(createTimeHeader(ganttTable, columnWidth, height), 0, 0, null);
	    // Moves down by the fixed 30-pixel height of the header image.
	    g.translate(0, 30);
	    tr.paint(g);
	    g.translate(-columnWidth[0], 0);
	    tg.paint(g);
	    
	    // Drawn after the translations, so the outline starts at the top of the bodies, 30 below
	    // where painting began, in g's current colour.
	    g.drawRect(0, 0, columnWidth[0] + columnWidth[1], height);
	    
	    g.dispose();
    }
    
    /**
     * Renders only the timeline header into a 30-pixel-high RGB image as wide as the timeline
     * column.
     */
    private Image createTimeHeader(GanttTable ganttTable, int[] columnWidth, int height) throws NodeTransformationException {
    	
    	BufferedImage image = new BufferedImage(columnWidth[1], 30, BufferedImage.TYPE_INT_RGB);
    	Graphics2D g = (Graphics2D) image.getGraphics();
		
	    JTable tr = ganttTable.getTableComponent(1);
	    JTableHeader thr = tr.getTableHeader();
	    // Laid out in the width the image holds; the page's scale to PDF points applies to the body.
	    thr.setSize(columnWidth[1], 30);
	    tr.setSize(columnWidth[1], height - 30);
	    tr.doLayout();
	    
	    thr.paint(g);
	    
	    g.dispose();

	    return image;
    	
    }
    
}
