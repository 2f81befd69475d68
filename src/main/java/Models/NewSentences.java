/*
 * Holds one user-added sentence pair with its accepted date, old id, Kurdish meaning id and token.
 * The accessors reuse Example's names for other fields: getName and setName hold persianSentence,
 * getExampleKurdishMeaning and its setter hold kurdishSentence, and getId and setId hold oldId.
 * getDate reads acceptedDate, which has no setter, and token can only be set.
 */
package Models;

public class NewSentences {

    private String kurdishSentence;
    private String persianSentence;
    private String acceptedDate;
    private String oldId;
    private String kurdishMeaningId;
    private String token;


    public String getDate() {
        return acceptedDate;
    }

    public String getExampleKurdishMeaning() {
        return kurdishSentence;
    }


    public String getId() {
        return oldId;
    }

    public String getKurdishMeaningId() {
        return kurdishMeaningId;
    }

    public String getName() {
        return persianSentence;
    }

    public void setExampleKurdishMeaning(String kurdishSentence) {
        this.kurdishSentence = kurdishSentence;
    }


    public void setId(String oldId) {
        this.oldId = oldId;

    }

    public void setKurdishMeaningId(String kurdishMeaningId) {
        this.kurdishMeaningId = kurdishMeaningId;

    }

    public void setName(String persianSentence) {
        this.persianSentence = persianSentence;

    }

    public void setToken(String Token) {
        this.token = Token;
    }
}
