package ralviza.page.renderer.commons.transformer.gantt;

import java.util.ArrayList;
import java.util.List;

/**
 * Equality, hash code and natural order all depend on id alone, so two resources with the same id
 * but different names are equal.
 */
public class GanttResource implements Comparable<GanttResource> {

    private List<GanttTask> ganttTasks;
    private String id;
    private String name;

    /**
     *
     * @param id String
     * @param name String
     */
    public GanttResource(String id, String name) {
        this.id = id;
        this.name = name;
        this.ganttTasks = new ArrayList<>();
    }

    /**
     * Ajoute une tâche à la liste.
     *
     * @param data GanttTask
     */
    public void addGanttTask(GanttTask data) {
        this.ganttTasks.add(data);
    }

    /**
     * Supprime une tâche de la liste.
     *
     * @param data GanttTask
     */
    public void removeGanttTask(GanttTask data) {
        this.ganttTasks.remove(data);
    }

    /**
     * Retourne la liste des tâches.
     *
     * @return List<GanttTask>
     */
    public List<GanttTask> getGanttTasks() {
        // Returns the live list, so sorting it reorders this resource's tasks, as
        // reorderGanttTasks does.
        return ganttTasks;
    }

    /**
     *
     * @param ganttTasks List<GanttTask>
     */
    public void setGanttTasks(List<GanttTask> ganttTasks) {
        // Keeps the given list itself, so later changes made through the caller's reference show
        // up here.
        this.ganttTasks = ganttTasks;
    }

    /**
     * Retourne l'id de la série de données.
     *
     * @return String
     */
    public String getId() {
        return id;
    }

    /**
     * Définit l'id de la série de données.
     *
     * @param id String
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Retourne le noom de la série de données.
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Définit le nom de la série de données.
     *
     * @param name String
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        // When this id is null, equality falls back to identity, even against another resource
        // whose id is also null.
        if (obj instanceof GanttResource && id != null) {
            GanttResource ger = (GanttResource) obj;
            return id.equals(ger.getId());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 41 * hash + (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }

    /**
     * Orders by id string, and a null id on either side throws NullPointerException.
     */
    @Override
    public int compareTo(GanttResource o) {
        return id.compareTo(o.getId());
    }
}
