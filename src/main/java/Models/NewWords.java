/*
 * Holds one word a user has added: its text, its meaning, a Persian and a Kurdish example
 * sentence, an accepted date, an old id and a token. UploadModel carries lists of these, and
 * DownloadModel receives them as newWord.
 */
package Models;

/**
 * getId and setId read and write oldId. getDate returns acceptedDate, which has no setter. The
 * token is kept only to be uploaded.
 */
public class NewWords {


    private String wordText;
    private String wordMeaning;
    private String persianSentence;
    private String kurdishSentence;
    private String acceptedDate;

    private String oldId;
    private String token;


    public String getDate() {
        return acceptedDate;
    }

    /**
     * getFaSentence and setFaSentence use persianSentence, getKuSentence and setKuSentence use
     * kurdishSentence, and getWordMean and setWordMean use wordMeaning.
     */
    public String getFaSentence() {
        return persianSentence;
    }

    public String getId() {
        return oldId;
    }

    public String getKuSentence() {
        return kurdishSentence;
    }


    public String getWordMean() {
        return wordMeaning;
    }

    public String getWordText() {
        return wordText;
    }


    public void setFaSentence(String persianSentence) {
        this.persianSentence = persianSentence;
    }


    public void setId(String Id) {
        this.oldId = Id;
    }

    public void setKuSentence(String kurdishSentence) {
        this.kurdishSentence = kurdishSentence;

    }


    public void setToken(String Token) {
        this.token = Token;
    }

    public void setWordMean(String WordMean) {
        this.wordMeaning = WordMean;
    }

    public void setWordText(String wordText) {
        this.wordText = wordText;
    }
}
