/*
 * Bundles lists of each record kind with a database note in public fields: categories, meanings,
 * examples, Persian words, new sentences, new words and SIM carriers.
 */
package Models;

import java.util.ArrayList;

public class DownloadModel {
    public ArrayList<Category> category;
    public ArrayList<KurdishMeaning> kurdishMeaning;
    public ArrayList<KurdishPersianMeaning> kurdishPersianMeaning;
    public ArrayList<Example> example;
    public ArrayList<PersianWord> persianWord;
    public ArrayList<NewSentences> newSentence;
    public ArrayList<NewWords> newWord;

    public ArrayList<SimCarrier> simCarrier;
    public String databaseNote;
}
