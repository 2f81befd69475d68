/*
 * Holds one example-sentence record as strings, and each field has a getter and a setter.
 */
package Models;

public class Example {
    private String id;
    /**
     * Corresponds to the Example.KurdishMeaningId column, which getWord_KU compares with a
     * meaning's id to find its examples.
     */
    private String kurdishMeaningId;
    private String name;
    private String exampleKurdishMeaning;
    private String date;
    private String KurdishWord;
    private String FarsiWord;

    public String getDate() {
        return date;
    }

    public String getExampleKurdishMeaning() {
        return exampleKurdishMeaning;
    }

    public String getFarsiWord() {
        return FarsiWord;
    }

    public String getId() {
        return id;
    }

    public String getKurdishMeaningId() {
        return kurdishMeaningId;
    }

    public String getName() {
        return name;
    }

    /**
     * The kurdishWord accessors begin with a lowercase k, unlike the others, and read and write
     * the KurdishWord field.
     */
    public String getkurdishWord() {
        return KurdishWord;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setExampleKurdishMeaning(String exampleKurdishMeaning) {
        this.exampleKurdishMeaning = exampleKurdishMeaning;
    }

    public void setFarsiWord(String farsiWord) {
        this.FarsiWord = farsiWord;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKurdishMeaningId(String kurdishMeaningId) {
        this.kurdishMeaningId = kurdishMeaningId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setkurdishWord(String KurdishWord) {
        this.KurdishWord = KurdishWord;
    }
}
