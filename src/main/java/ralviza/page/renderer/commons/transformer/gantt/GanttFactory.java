/*
 * Builds Gantt chart resources and their tasks from XML in two ways: from static elements whose
 * attributes cascade from resource down to task, or from datasource rows whose columns are named
 * by a GanttFields mapping and read through the NodeTransformer. Both ways pass each task through
 * createGanttTask, which turns an opacity fraction into a 0–255 alpha and applies it to the fill
 * and border colors. reorderGanttTasks then runs over the built resources. It sorts each
 * resource's tasks by start date, merges touching or overlapping runs that share a label and
 * color, and returns the overall date span. The datasource path dereferences nodeTransformer, so
 * it must be set before that path is used.
 */
package ralviza.page.renderer.commons.transformer.gantt;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.util.Util;
import ralviza.xml.util.XmlUtil;

public class GanttFactory {

    private NodeTransformer nodeTransformer;

    /**
     *
     * @param nodeTransformer NodeTransformer
     */
    public GanttFactory(NodeTransformer nodeTransformer) {
        this.nodeTransformer = nodeTransformer;
    }

    /**
     * Retourne le gestionnaire de transformation des noeds de données.
     *
     * @return NodeTransformer
     */
    public NodeTransformer getNodeTransformer() {
        return nodeTransformer;
    }

    /**
     * Définit le gestionnaire de transformation des noeds de données.
     *
     * @param nodeTransformer NodeTransformer
     */
    public void setNodeTransformer(NodeTransformer nodeTransformer) {
        this.nodeTransformer = nodeTransformer;
    }

    /**
     * Crée une tâche de diagramme de Gantt.
     *
     * @param label String
     * @param startDate Date
     * @param endDate Date
     * @param color String
     * @param borderColor String
     * @param tooltip String
     * @param url String
     * @param colorAlpha double
     * @param showLabel boolean
     * @return GanttTask
     */
    public GanttTask createGanttTask(String label, Date startDate, Date endDate, String color,
            String borderColor, String tooltip, String url, double colorAlpha, boolean showLabel) {
        // The opacity fraction is scaled to 0–255 and clamped: 0.5 gives 127, 1.3 gives 331
        // clamped to 255, and -0.2 gives -51 clamped to 0.
        int alpha = (int) (colorAlpha * 255D);
        alpha = Math.max(alpha, 0);
        alpha = Math.min(alpha, 255);
        // With no border color string the border stays black, but the alpha below is still applied
        // to it.
        Color b = Color.black;

        if (borderColor != null && borderColor.length() > 0) {
            b = Util.convertStringToColor(borderColor);
        }
        b = new Color(b.getRed(), b.getGreen(), b.getBlue(), alpha);

        if (color != null && color.length() > 0) {
            Color c = Util.convertStringToColor(color);
            c = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);

            return new GanttTask(label, startDate, endDate, c, b, tooltip, url, showLabel);
        }
        // Without a fill color, both fill and border are passed as null, so the border computed
        // above is discarded. reorderGanttTasks does not keep such color-less tasks past the first
        // one of a resource.
        return new GanttTask(label, startDate, endDate, null, null, tooltip, url, showLabel);
    }

    /**
     * Crée une GanttResource à partir d'un élément xml.
     * @param xmlResourceStatic Element
     * @param format String
     * @param alpha float
     * @param showLabel boolean
     * @return GanttResource
     */
    public GanttResource createGanttResourceFromResourceStatic(Element xmlResourceStatic,
            String format, float alpha, boolean showLabel) {
        String id = xmlResourceStatic.getAttribute("id");
        String title = xmlResourceStatic.getAttribute("title");
        // DOM getAttribute gives an empty string for an absent attribute, so a missing or blank id
        // falls back to the title.
        if (id == null || id.trim().isEmpty()) {
            id = title;
        }

        // Each read here and in the loop passes the outer value as the default, so alpha, format
        // and show-label resolve in the order task, then resource, then method argument. A
        // non-numeric alpha throws NumberFormatException out of this method, because only
        // ParseException is caught.
        float ap = Float.parseFloat(XmlUtil.getAttribute(xmlResourceStatic, "alpha", String.valueOf(alpha)));
        String f = XmlUtil.getAttribute(xmlResourceStatic, "format", format);
        boolean sl = Boolean.parseBoolean(XmlUtil.getAttribute(xmlResourceStatic, "show-label", String.valueOf(showLabel)));

        GanttResource series = new GanttResource(id, title);
        // getElementsByTagName matches all descendants in document order, not only direct
        // children.
        NodeList xmlTasklist = xmlResourceStatic.getElementsByTagName("task-static");
        for (int i = 0; i < xmlTasklist.getLength(); i++) {
            Element xmlTask = (Element) xmlTasklist.item(i);
            try {
                float xa = Float.parseFloat(XmlUtil.getAttribute(xmlTask, "alpha", String.valueOf(ap)));
                String xf = XmlUtil.getAttribute(xmlTask, "format", f);
                // A new formatter is built per task because each task may carry its own format
                // pattern.
                SimpleDateFormat sdf = new SimpleDateFormat(xf);

                String label = XmlUtil.getAttribute(xmlTask, "label", "");
                // A start or end date that fails to parse raises ParseException, caught below, so
                // that one task is logged and skipped while the rest of the resource is still
                // built.
                Date startDate = sdf.parse(xmlTask.getAttribute("start-date"));
                Date endDate = sdf.parse(xmlTask.getAttribute("end-date"));
                String color = XmlUtil.getAttribute(xmlTask, "color", "#FFFFFF");
                String borderColor = XmlUtil.getAttribute(xmlTask, "border-color", "#000000");
                String tooltip = XmlUtil.getAttribute(xmlTask, "tooltip", "");
                String url = XmlUtil.getAttribute(xmlTask, "url", "");
                boolean slb = Boolean.parseBoolean(XmlUtil.getAttribute(xmlTask, "show-label", String.valueOf(sl)));

                series.addGanttTask(createGanttTask(label, startDate, endDate, color, borderColor, tooltip, url, xa, slb));
            } catch (ParseException ex) {
                LogManager.getLogger().log(Level.ERROR, "", ex);
            }
        }
        return series;
    }

    /**
     * Crée un tableau de GanttResource à partir d'un élément xml Datasource.
     *
     * @param xmlDatas NodeList
     * @param fields GanttFields
     * @param format String
     * @param colorsAlpha double
     * @param showLabel boolean
     * @return List<GanttResource>
     * @throws XPathExpressionException
     */
    public List<GanttResource> createGanttResourcesFromDatasource(NodeList xmlDatas,
            GanttFields fields, String format, double colorsAlpha, boolean showLabel) throws XPathExpressionException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The rows are converted once into a column map, and evaluateField then reads row i of
        // each configured column from it.
        Map<String, String[]> datas = nodeTransformer.convertXmlDataToMap(xmlDatas);
        Map<String, GanttResource> series = new HashMap<>();
        int alpha = (int) (colorsAlpha * 255D);
        alpha = Math.max(alpha, 0);
        alpha = Math.min(alpha, 255);
        GanttResource currentSerie = null;
        for (int i = 0; i < xmlDatas.getLength(); i++) {
            String id = nodeTransformer.evaluateField(fields.getIdsField(), datas, i);
            String name = nodeTransformer.evaluateField(fields.getResourcesField(), datas, i);
            // Rows sharing an id are grouped into one resource whose name comes from the first
            // such row. For example, rows (A, "Alpha") and (A, "Other") give one resource A named
            // "Alpha".
            if (!series.containsKey(id)) {
                series.put(id, new GanttResource(id, name));
            }
            currentSerie = series.get(id);
            if (currentSerie != null) {
                try {
                    String label = nodeTransformer.evaluateField(fields.getLabelsField(), datas, i);
                    String tooltip = nodeTransformer.evaluateField(fields.getTooltipsField(), datas, i);
                    // A row whose dates fail to parse is logged and skipped, but the resource
                    // created for its id above remains, possibly with no tasks.
                    Date startDate = sdf.parse(nodeTransformer.evaluateField(fields.getStartDatesField(), datas, i));
                    Date endDate = sdf.parse(nodeTransformer.evaluateField(fields.getEndDatesField(), datas, i));
                    String url = nodeTransformer.evaluateField(fields.getUrlsField(), datas, i);
                    String color = nodeTransformer.evaluateField(fields.getColorsField(), datas, i);
                    String borderColor = nodeTransformer.evaluateField(fields.getBorderColorsField(), datas, i);
                    // The raw fraction is passed, and createGanttTask does the scaling and
                    // clamping itself.
                    currentSerie.addGanttTask(createGanttTask(label, startDate, endDate, color, borderColor, tooltip, url, colorsAlpha, showLabel));
                } catch (ParseException ex) {
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
            }
        }

        // HashMap iteration order is unspecified, so the returned list is not in row or id order.
        // GanttResource is Comparable by id if the caller needs an order.
        List<GanttResource> list = new ArrayList<GanttResource>();
        for (String key : series.keySet()) {
            list.add(series.get(key));
        }
        return list;
    }

    /**
     * Trie les tâches de chaque ressource par date de début et fusionne les tâches
     * qui se suivent avec le même label et la même couleur.
     *
     * @param ganttResources Collection<GanttResource>
     * @return Date[] dates min et max
     */
    public Date[] reorderGanttTasks(Collection<GanttResource> ganttResources) {
        // The span is tracked across all resources, not per resource.
        Date minDate = null, maxDate = null;

        for (GanttResource gr : ganttResources) {
            List<GanttTask> tasks = gr.getGanttTasks();

            // The resource's own list is sorted in place, and the comparison calls compareTo on
            // start dates, so every task must have a non-null start date here.
            Collections.sort(tasks,
                    new Comparator<GanttTask>() {
                        @Override
                        public int compare(GanttTask o1, GanttTask o2) {
                            return o1.getStartDate().compareTo(o2.getStartDate());
                        }
                    });

            List<GanttTask> reorderedTasks = new ArrayList<GanttTask>();

            if (tasks.size() > 0) {
                // The first sorted task is kept as is, without the null-date check or the
                // start/end swap that later tasks get.
                GanttTask precTask = tasks.get(0);
                if (minDate == null || minDate.after(precTask.getStartDate())) minDate = precTask.getStartDate();
                if (maxDate == null || (precTask.getEndDate() != null && maxDate.before(precTask.getEndDate()))) maxDate = precTask.getEndDate();
                reorderedTasks.add(precTask);

                for (int t = 1; t < tasks.size(); t++) {
                    GanttTask task = tasks.get(t);
                    // Later tasks missing either date are neither kept nor counted toward the
                    // span.
                    if (task.getStartDate() != null && task.getEndDate() != null) {

                        // A reversed range is swapped first, so the overlap test and the span use
                        // start ≤ end.
                        if (task.getStartDate().after(task.getEndDate())) {
                            Date startDate = task.getStartDate();
                            task.setStartDate(task.getEndDate());
                            task.setEndDate(startDate);
                        }

                        // Example: the kept task spans days 1–5 and the next task with the same
                        // label and color spans days 4–8, so the kept task grows to 1–8 and the
                        // second one is not added. The next task must start on or before the kept
                        // task's end to merge.
                        if ((task.getStartDate().equals(precTask.getEndDate())
                                || task.getStartDate().before(precTask.getEndDate()))
                                && (task.getLabel().equals(precTask.getLabel())
                                && Objects.equals(task.getColor(), precTask.getColor()))) {
                            // extension de la date de fin de séquence, unless the task ends inside
                            if (task.getEndDate().after(precTask.getEndDate()))
                                precTask.setEndDate(task.getEndDate());
                        } else {
                            // A task that cannot merge is dropped when it has no color, and
                            // precTask then stays on the previous kept task.
                            if (task.getColor() != null) {
                                reorderedTasks.add(task);
                                precTask = task;
                            }
                        }

                        // The span is updated after the merge decision, so merged and dropped
                        // tasks still widen it.
                        if (minDate == null || (minDate != null && minDate.after(task.getStartDate()))) {
                            minDate = task.getStartDate();
                        }

                        if (maxDate == null || (maxDate != null && maxDate.before(task.getEndDate()))) {
                            maxDate = task.getEndDate();
                        }
                    }
                }
            }

            // The merged list replaces the resource's task list.
            gr.setGanttTasks(reorderedTasks);
        }
        // Both entries are null when no resource has any task.
        return new Date[]{minDate, maxDate};
    }
}
