/*
 * Exposes only getters for a category's id, name and date strings.
 */
package Models;

public class Category {

    private String id;
    private String name;
    private String date;

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
