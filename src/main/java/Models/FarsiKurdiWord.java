/*
 * Pairs a Kurdish string with a Persian string. The setters store each argument unchanged, and
 * both values stay null until set.
 */
package Models;

public class FarsiKurdiWord {
    private String Kurdish;
    private String Persian;

    public String getKurdish() {
        return Kurdish;
    }

    public String getPersian() {
        return Persian;
    }

    public void setKurdish(String kurdish) {
        Kurdish = kurdish;
    }

    public void setPersian(String persian) {
        Persian = persian;
    }
}
