package Models;

import java.util.ArrayList;

/**
 * The body of an upload: the user's unsent words and sentences, serialised by Gson.
 */
public class UploadModel {
    private ArrayList<NewWords> newWord;
    private ArrayList<NewSentences> newSentence;

    public void setNewSentences(ArrayList<NewSentences> NewSentence) {
        this.newSentence = NewSentence;
    }

    public void setNewWords(ArrayList<NewWords> NewWord) {
        this.newWord = NewWord;
    }
}
