/*
 * Getter-only holder of a Persian word's id, name, date and two pronunciations. getPronunciation
 * and getKurdishPronunciation read the fields pronouciaction and kurdishPronouciation.
 */
package Models;

public class PersianWord {

    private String id;
    private String name;
    private String date;
    private String pronouciaction;
    private String kurdishPronouciation;

    public String getDate() {
        return date;
    }

    public String getID() {
        return id;
    }

    public String getKurdishPronunciation() {
        return kurdishPronouciation;
    }


    public String getName() {
        return name;
    }

    public String getPronunciation() {
        return pronouciaction;
    }
}
