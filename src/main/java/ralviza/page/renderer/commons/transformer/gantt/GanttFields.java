package ralviza.page.renderer.commons.transformer.gantt;

/**
 * Holds the field names evaluated for every row by createGanttResourcesFromDatasource: ids,
 * resource names, labels, dates, colors, tooltips and URLs. The values are passed as they are to
 * NodeTransformer.evaluateField, and the setters check nothing.
 */
public class GanttFields {

    /**
     * The ids field decides how rows are grouped into resources, and the resources field only
     * gives the displayed name.
     */
    private String idsField;
    private String resourcesField;
    private String labelsField;
    private String startDatesField;
    private String endDatesField;
    private String colorsField;
    private String borderColorsField;
    private String tooltipsField;
    private String urlsField;

    /**
     *
     * @param idsField String
     * @param resourcesField String
     * @param labelsField String
     * @param startDatesField String
     * @param endDatesField String
     */
    public GanttFields(String idsField, String resourcesField, String labelsField, String startDatesField,
            String endDatesField) {
        // The colors, border colors, tooltips and URLs fields stay null with this constructor
        // unless they are set afterwards.
        this.idsField = idsField;
        this.resourcesField = resourcesField;
        this.labelsField = labelsField;
        this.startDatesField = startDatesField;
        this.endDatesField = endDatesField;
    }

    /**
     *
     * @param idsField String
     * @param resourcesField String
     * @param labelsField String
     * @param startDatesField String
     * @param endDatesField String
     * @param colorsField String
     * @param borderColorsField String
     * @param tooltipsField String
     * @param urlsField String
     */
    public GanttFields(String idsField, String resourcesField, String labelsField, String startDatesField,
            String endDatesField, String colorsField, String borderColorsField, String tooltipsField, String urlsField) {
        // Sets every field. The start and end dates are parsed later with the format given to the
        // factory, so these fields must yield text in that format.
        this.idsField = idsField;
        this.resourcesField = resourcesField;
        this.labelsField = labelsField;
        this.startDatesField = startDatesField;
        this.endDatesField = endDatesField;
        this.colorsField = colorsField;
        this.borderColorsField = borderColorsField;
        this.tooltipsField = tooltipsField;
        this.urlsField = urlsField;
    }

    /**
     * Retourne la colonne de la date de fin.
     *
     * @return String
     */
    public String getEndDatesField() {
        return endDatesField;
    }

    /**
     * Définit la colonne de la date de fin.
     *
     * @param endDatesField String
     */
    public void setEndDatesField(String endDatesField) {
        this.endDatesField = endDatesField;
    }

    /**
     * Retourne la colonne des labels.
     *
     * @return String
     */
    public String getLabelsField() {
        return labelsField;
    }

    /**
     * Définit la colonne des labels.
     *
     * @param labelsField String
     */
    public void setLabelsField(String labelsField) {
        this.labelsField = labelsField;
    }

    /**
     * Retourne la colonne des ressources.
     *
     * @return String
     */
    public String getResourcesField() {
        return resourcesField;
    }

    /**
     * Définit la colonne des ressources.
     *
     * @param resourcesField String
     */
    public void setResourcesField(String resourcesField) {
        this.resourcesField = resourcesField;
    }

    /**
     * Retourne la colonne de la date de début.
     *
     * @return String
     */
    public String getStartDatesField() {
        return startDatesField;
    }

    /**
     * Définit la colonne de la date de début.
     *
     * @param startDatesField String
     */
    public void setStartDatesField(String startDatesField) {
        this.startDatesField = startDatesField;
    }

    /**
     * Retourne la colonne des couleurs.
     *
     * @return String
     */
    public String getColorsField() {
        return colorsField;
    }

    /**
     * Définit la colonne des couleurs.
     *
     * @param colorsField String
     */
    public void setColorsField(String colorsField) {
        this.colorsField = colorsField;
    }

    /**
     * Retourne la colonne des tooltips.
     *
     * @return String
     */
    public String getTooltipsField() {
        return tooltipsField;
    }

    /**
     * Définit la colonne des tooltips.
     *
     * @param tooltipsField String
     */
    public void setTooltipsField(String tooltipsField) {
        this.tooltipsField = tooltipsField;
    }

    /**
     * Retourne la colonne des URL.
     *
     * @return String
     */
    public String getUrlsField() {
        return urlsField;
    }

    /**
     * Définit la colonne des URL.
     *
     * @param urlsField String
     */
    public void setUrlsField(String urlsField) {
        this.urlsField = urlsField;
    }

    /**
     * Retourne la colonne des IDs.
     *
     * @return String
     */
    public String getIdsField() {
        return idsField;
    }

    /**
     * Définit la colonne des IDs.
     *
     * @param idsField String
     */
    public void setIdsField(String idsField) {
        this.idsField = idsField;
    }

    /**
     * Retourne la colonne des couleurs (bordure).
     *
     * @return String
     */
    public String getBorderColorsField() {
        return borderColorsField;
    }

    /**
     * Définit la colonne des couleurs (bordure).
     *
     * @param borderColorsField String
     */
    public void setBorderColorsField(String borderColorsField) {
        this.borderColorsField = borderColorsField;
    }

}
