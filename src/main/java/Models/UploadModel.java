package Models;

import java.util.ArrayList;

/**
 * Holds no state; both setters accept a list and keep nothing.
 */
public class UploadModel {
    public void setNewSentences(ArrayList<NewSentences> NewSentence) {

    }

    public void setNewWords(ArrayList<NewWords> NewWord) {

    }
}
