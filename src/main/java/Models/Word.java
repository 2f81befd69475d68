/*
 * Carries one dictionary entry out of BL_Word_KU. The list methods fill only Word_ID, Word_Text
 * and Fav. getWord_KU also fills OldId and the four lists, which it keeps index-aligned with one
 * entry per meaning row. Each setter stores the reference it is given, so a caller that later
 * changes a list it passed in also changes this Word.
 */
package Models;

import java.util.ArrayList;

public class Word {

    private String Word_ID;
    private String Word_Text;
    /**
     * getWord_KU stores KurdishPersianMeaning.Id here, while Word_ID holds newID.
     */
    private String OldId;

    public String getOldId() {
        return OldId;
    }

    public void setOldId(String oldId) {
        OldId = oldId;
    }

    private String AcceptDate;
    private String Pronunciation;
    private ArrayList<String> Category;
    private ArrayList<String> Word_Meaning;
    /**
     * PersianWord.Id of each meaning, at the same index as its Persian text in Word_Meaning.
     */
    private ArrayList<String> WordMeaningId;

    /**
     * Holds blank strings rather than fewer entries when a word has no examples, so indices still
     * match Word_Meaning; Ku_Sentence follows the same rule.
     */
    private ArrayList<String> Fa_Sentence;
    private ArrayList<String> Ku_Sentence;
    /**
     * getWord_KU stores "yes" or "no" here, but the list queries store favs_kurdi.word_id, which
     * is null for a word that is not a favourite, so callers must handle both forms.
     */
    private String Fav;

    public ArrayList<String> getWordMeaningId() {
        return WordMeaningId;
    }

    public void setWordMeaningId(ArrayList<String> wordMeaningId) {
        WordMeaningId = wordMeaningId;
    }

    public String getAcceptDate() {
        return AcceptDate;
    }

    public ArrayList<String> getCategory() {
        return Category;
    }

    public ArrayList<String> getFa_Sentence() {
        return Fa_Sentence;
    }

    public String getFav() {
        return Fav;
    }

    public ArrayList<String> getKu_Sentence() {
        return Ku_Sentence;
    }

    public String getPronunciation() {
        return Pronunciation;
    }

    public String getWord_ID() {
        return Word_ID;
    }

    public ArrayList<String> getWord_Meaning() {
        return Word_Meaning;
    }

    public String getWord_Text() {
        return Word_Text;
    }

    public void setAcceptDate(String acceptDate) {
        AcceptDate = acceptDate;
    }

    public void setCategory(ArrayList<String> category) {
        Category = category;
    }

    public void setFa_Sentence(ArrayList<String> fa_Sentence) {
        Fa_Sentence = fa_Sentence;
    }

    public void setFav(String fav) {
        Fav = fav;
    }

    public void setKu_Sentence(ArrayList<String> ku_Sentence) {
        Ku_Sentence = ku_Sentence;
    }

    public void setPronunciation(String pronunciation) {
        Pronunciation = pronunciation;
    }

    public void setWord_ID(String word_ID) {
        Word_ID = word_ID;
    }

    public void setWord_Meaning(ArrayList<String> word_Meaning) {
        Word_Meaning = word_Meaning;
    }

    public void setWord_Text(String word_Text) {
        Word_Text = word_Text;
    }

}
