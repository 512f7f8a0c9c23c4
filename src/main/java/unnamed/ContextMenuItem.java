/*
 * Pairs a title shown in the menu with the id the listener acts on.
 */
package unnamed;

public class ContextMenuItem {
    public String title;
    public int id;

    public ContextMenuItem(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
