/*
 * Getter-only view of one Kurdish–Persian meaning record. newId is also public, so it can be
 * written directly; getWord_KU treats newID as the word id and Id as the old id.
 */
package Models;

public class KurdishPersianMeaning {

    private String id;
    private String name;
    public String newId;
    private String date;
    private String persianWordId;
    private String categoryId;

    public String getCategoryId() {
        return categoryId;
    }

    public String getDate() {
        return date;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNewId() {
        return newId;
    }

    public String getPersianWordId() {
        return persianWordId;
    }

}
