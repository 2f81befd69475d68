/*
 * Reads and writes the Kurdish-side dictionary tables in the SQLite file at Constrains.PATH plus
 * the package name plus "/databases/HDB.db". Each method opens its own read-write connection, runs
 * its queries, copies cursor columns into Word objects or strings, and closes the cursor and the
 * database before it returns, so no connection is shared between calls. The list methods return
 * id, text and a favourite marker for each row. getWord_KU builds one full entry with its meanings
 * and examples. The set and delete methods insert or remove rows in favs_kurdi, history_kurdi and
 * Mydata_KU.
 */
package BL;

import Models.Word;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landavik.hazhirdictionary.Constrains.Constrains;

import java.util.ArrayList;

public class BL_Word_KU {

    /**
     * The inner join keeps only words that have a favs_kurdi row, ordered by Name, and gives an
     * empty list when there are none. Columns are read by position from SELECT *, so the column
     * order of both tables decides what indices 0 and 4 hold; Fav is left unset.
     */
    public ArrayList<Word> getKu_Favs(Context con) {
        ArrayList<Word> words = new ArrayList<Word>();
        Word word;

        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + con.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READWRITE);


        Cursor c = db.rawQuery("SELECT * FROM KurdishPersianMeaning,favs_kurdi WHERE KurdishPersianMeaning.NewID=favs_kurdi.word_id ORDER BY Name", null, null);

        while (c.moveToNext()) {
            word = new Word();
            word.setWord_ID(c.getString(0));
            word.setWord_Text(c.getString(4));
            words.add(word);
        }
        c.close();
        db.close();

        return words;
    }

    /**
     * setHistory_Ku adds a row on every call, so DISTINCT folds repeated viewings into one entry
     * per word. The LEFT JOIN keeps words that are not favourites: for them column 2 is null, and
     * for favourites it is the word id, and that value goes into Fav as it is.
     */
    public ArrayList<Word> getKu_Histore(Context con) {
        ArrayList<Word> words = new ArrayList<Word>();
        Word word;

        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + con.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READWRITE);


        Cursor c = db.rawQuery("SELECT DISTINCT KurdishPersianMeaning.newID,KurdishPersianMeaning.Name,favs_kurdi.word_id FROM history_kurdi,KurdishPersianMeaning LEFT JOIN favs_kurdi ON KurdishPersianMeaning.newID=favs_kurdi.word_id WHERE KurdishPersianMeaning.newID=history_kurdi.word_id ORDER BY KurdishPersianMeaning.Name", null, null);
        while (c.moveToNext()) {
            word = new Word();
            word.setWord_ID(c.getString(0));
            word.setWord_Text(c.getString(1));
            word.setFav(c.getString(2));
            words.add(word);
        }
        c.close();
        db.close();
        return words;
    }

    /**
     * Matches Name anywhere after trimming Text; for example " ab " becomes the pattern %ab%.
     * Shorter names sort first and at most 50 rows come back. An all-blank Text gives %%, which
     * returns the 50 shortest names, and a null Text throws at trim.
     */
    public ArrayList<Word> getKu_Search(Context con, String Text) {
        ArrayList<Word> words = new ArrayList<Word>();
        Word word;

        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + con.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READWRITE);
        Cursor c = db
                .rawQuery(
                        "SELECT DISTINCT KurdishPersianMeaning.newID,KurdishPersianMeaning.Name ,favs_kurdi.word_id FROM  KurdishPersianMeaning LEFT JOIN favs_kurdi ON KurdishPersianMeaning.newID=favs_kurdi.word_id WHERE  KurdishPersianMeaning.Name LIKE ?  ORDER BY LENGTH(KurdishPersianMeaning.Name) LIMIT 50",
                        new String[]{"%" + Text.trim() + "%"}, null);
        while (c.moveToNext()) {
            word = new Word();
            word.setWord_ID(c.getString(0));
            word.setWord_Text(c.getString(1));
            word.setFav(c.getString(2));
            words.add(word);
        }
        c.close();
        db.close();
        return words;
    }

    /**
     * Returns up to 400 entries with the same three columns as the search, but with no ORDER BY,
     * so SQLite decides which rows come back and in what order.
     */
    public ArrayList<Word> getKu_Words(Context con) {
        ArrayList<Word> words = new ArrayList<Word>();
        Word word;
        Context c = con.getApplicationContext();

        c.getDatabasePath("mydb");

        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + c.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READWRITE);

        Cursor cur = db
                .rawQuery(
                        "SELECT DISTINCT KurdishPersianMeaning.newID,KurdishPersianMeaning.Name ,favs_kurdi.word_id FROM KurdishPersianMeaning LEFT JOIN favs_kurdi ON KurdishPersianMeaning.newID=favs_kurdi.word_id LIMIT 400",
                        null, null);
        while (cur.moveToNext()) {
            word = new Word();
            word.setWord_ID(cur.getString(0));
            word.setWord_Text(cur.getString(1));
            word.setFav(cur.getString(2));
            words.add(word);
        }
        cur.close();
        db.close();
        return words;
    }

    /**
     * Returns column 3 of the KurdishMeaning row with this Id. The result of moveToFirst is not
     * checked, so the row must exist or getString throws.
     */
    public String getOldId(Context con, String Id) {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + con.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READWRITE);

        Cursor c = db.rawQuery("SELECT * FROM KurdishMeaning WHERE Id=?", new String[]{Id}, null);
        c.moveToFirst();
        String res = c.getString(3);
        c.close();
        db.close();
        return res;

    }

    /**
     * Finds the entry by newId and sets Word_ID from column 1 and Fav from column 2 of SELECT *,
     * so the table's column order decides both values. As in getOldId, the row must exist.
     */
    public Word getWordDetail(Context c, String kuWordId) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + c.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READWRITE);
        Word word = new Word();
        String que = "SELECT * FROM KurdishPersianMeaning WHERE newId=?";
        Cursor cur = db.rawQuery(que, new String[]{kuWordId}
                , null);
        cur.moveToFirst();
        word.setWord_ID(cur.getString(1));
        word.setFav(cur.getString(2));
        cur.close();
        db.close();
        return word;
    }

    /**
     * KuWordID selects the examples, faID the PersianWord row and NewId the KurdishPersianMeaning
     * row. Each row of the cross join adds one item to each of the four lists, which keeps them
     * index-aligned. For example, one Persian word with three examples gives three rows and lists
     * of size 3, with the Persian name repeated. Id, Name and OldId come from the last row.
     */
    public Word getWord_KU(Context con, String KuWordID, String faID, String NewId) {
        Word word = new Word();
        ArrayList<String> Fa_Word = new ArrayList<String>();
        ArrayList<String> Fa_Sentrnce = new ArrayList<String>();
        ArrayList<String> Ku_Sentrnce = new ArrayList<String>();

        ArrayList<String> WordMeaning_id = new ArrayList<String>();

        String Id = "";
        String Name = "";
        // column holding KurdishPersianMeaning.Id: 4 without examples, 6 with examples
        int oldIdColumn = 4;
        String OldId = "";
        Context c = con.getApplicationContext();
        c.getDatabasePath("mydb");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + c.getPackageName() + "/databases/HDB.db", null
                , SQLiteDatabase.OPEN_READWRITE);
        String query = "SELECT KurdishPersianMeaning.newID,KurdishPersianMeaning.Name,PersianWord.Name,Example.Name,Example.ExampleKurdishMeaning ,PersianWord.Id ,KurdishPersianMeaning.Id FROM PersianWord,KurdishPersianMeaning,Example WHERE PersianWord.Id= "
                + "?" + " AND KurdishPersianMeaning.newID=" + "?"
                + " AND Example.KurdishMeaningId=" + "?";
        String query2 = "SELECT KurdishPersianMeaning.newID,KurdishPersianMeaning.Name,PersianWord.Name,PersianWord.Id ,KurdishPersianMeaning.Id FROM PersianWord,KurdishPersianMeaning WHERE PersianWord.Id= "
                + "?" + " AND KurdishPersianMeaning.newID=" + "?";

        Cursor cur;
        int count = 0;
        // Only counts the examples for KuWordID to pick between the two queries; its rows are
        // never read.
        Cursor cur1 = db.rawQuery("SELECT * FROM Example WHERE Example.KurdishMeaningId=?", new String[]{KuWordID}, null);
        if (cur1.getCount() >= 1) {
            cur = db.rawQuery(query, new String[]{faID, NewId, KuWordID}
                    , null);
            // Marks the seven-column layout that carries example text, which changes the indices
            // read below.
            count = 1;
        } else {
            cur = db.rawQuery(query2, new String[]{faID, NewId}
                    , null);
        }
        cur1.close();


        while (cur.moveToNext()) {
            Id = cur.getString(0);
            Name = cur.getString(1);
            Fa_Word.add(cur.getString(2));
            // With examples, columns 3 and 4 are the example's Persian and Kurdish text, and
            // column 5 is PersianWord.Id.
            if (count != 0) {
                Fa_Sentrnce.add(cur.getString(3));
                Ku_Sentrnce.add(cur.getString(4));
                WordMeaning_id.add(cur.getString(5));
                oldIdColumn = 6;
            } else {
                // Without examples, blank strings keep both sentence lists as long as Fa_Word, and
                // column 3 is PersianWord.Id.
                Fa_Sentrnce.add("");
                Ku_Sentrnce.add("");
                WordMeaning_id.add(cur.getString(3));
            }

            OldId = cur.getString(oldIdColumn);
        }

        // Uses the Id from the last result row. Any matching row sets Fav to "yes" and none sets
        // "no", unlike the null-or-id value that the list methods store.
        Cursor c2 = db.rawQuery("SELECT * FROM favs_kurdi WHERE favs_kurdi.word_id= ?", new String[]{Id}, null);
        if (c2.getCount() > 0) {
            word.setFav("yes");
        } else {
            word.setFav("no");
        }
        c2.close();
        // If the main query matched nothing, Id, Name and OldId keep their initial values and all
        // four lists are empty.
        word.setWord_ID(Id);
        word.setWord_Text(Name);
        word.setWord_Meaning(Fa_Word);
        word.setFa_Sentence(Fa_Sentrnce);
        word.setKu_Sentence(Ku_Sentrnce);
        word.setWordMeaningId(WordMeaning_id);
        word.setOldId(OldId);
        cur.close();
        db.close();
        return word;
    }

    /**
     * Adds a new row on every call, even for a word already in history; getKu_Histore hides the
     * repeats with DISTINCT.
     */
    public void setHistory_Ku(Context con, String WordId) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + con.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO history_kurdi (word_id) VALUES(?)", new Object[]{WordId});
        db.close();
    }

    /**
     * getWord_KU reports the word as a favourite while at least one such row exists.
     */
    public void setFav_Word_Ku(Context con, String WordId) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + con.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO favs_kurdi(word_id) VALUES(?)", new Object[]{WordId});
        db.close();
    }

    /**
     * Removes the Mydata_KU row with this Id; if no row matches, the statement does nothing.
     */
    public void delete_saved_Ku(Context con, String ID) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + con.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE  FROM Mydata_KU WHERE Id=?", new Object[]{ID});
        db.close();
    }

    /**
     * Deletes every favs_kurdi row for the word, so repeated inserts are all cleared at once.
     */
    public void delete_Fav_Word_Ku(Context con, String Id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + con.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE  FROM favs_kurdi WHERE word_id=?", new Object[]{Id});
        db.close();
    }

    /**
     * Deletes every history row for the word, not just the latest viewing.
     */
    public void delete_History_Ku(Context con, String Id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + con.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM history_kurdi WHERE word_id=?", new Object[]{Id});
        db.close();
    }
}
