package Models;

/**
 * One row of the KurdishMeaning table as the server sends it.
 */
public class KurdishMeaning {

    private String id;
    private String persianWordId;
    private String categoryId;
    private String name;
    private String date;

    public String getID() {
        return id;
    }

    public String getPersianWordId() {
        return persianWordId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
