/*
 * Merges a downloaded DownloadModel into the app's SQLite file HDB.db, which sits under
 * Constrains.PATH plus the package name, as a background AsyncTask. doInBackground stores the
 * model in a field and calls update. update upserts each list into its table, then writes the
 * model's databaseNote into row 0 of DatabaseChange. onPostExecute then passes the request code
 * and a count of three of the lists to the listener registered through onGetResultsData. The other
 * public methods each open the same file on their own connection: clear empties the content
 * tables, getDateModified reads the two change dates, and updateNewWords merges only the user word
 * and sentence lists.
 */
package BL;

import Models.Category;
import Models.DownloadModel;
import Models.Example;
import Models.FarsiKurdiWord;
import Models.KurdishMeaning;
import Models.KurdishPersianMeaning;
import Models.NewSentences;
import Models.NewWords;
import Models.PersianWord;
import Models.SimCarrier;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.landavik.hazhirdictionary.Constrains.Constrains;
import com.landavik.hazhirdictionary.Interfaces.OnGetResultsListener;
import com.landavik.hazhirdictionary.Interfaces.OnProgressChange;

/**
 * Takes DownloadModel arguments, publishes no progress values, and yields a String result that
 * only marks completion.
 */
public class BL_Downloader extends AsyncTask<DownloadModel, Void, String> {

    /**
     * Context used by doInBackground to build the database path; it is held for as long as the
     * task object lives.
     */
    private Context context;

    /**
     * Must be set through onGetResultsData before the task finishes, because onPostExecute calls
     * it without a null check.
     */
    OnGetResultsListener listener;

    /**
     * Assigned in doInBackground from the first argument and read again in onPostExecute to count
     * what was merged.
     */
    DownloadModel downloadModel;

    /**
     * Opaque request code given at construction and handed back unchanged to the listener.
     */
    int request;

    public BL_Downloader(Context context, int request) {
        this.context = context;
        this.request = request;
    }

    /**
     * Resolves a Kurdish meaning id into its Kurdish text and the text of its linked Persian word.
     * It uses two lookups on a connection that it opens and closes itself, separate from any
     * connection the caller holds.
     */
    private FarsiKurdiWord getPersianKurdishWord(Context context, String kurdishId) {
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM KurdishMeaning WHERE Id= ?", new String[]{kurdishId}, null);
        // The id must exist in KurdishMeaning; with no match the cursor has no current row, and
        // the reads below fail.
        cursor.moveToFirst();
        System.out.println("SELECT * FROM KurdishMeaning WHERE Id= " + kurdishId);
        FarsiKurdiWord farsiKurdiWord = new FarsiKurdiWord();
        // Reads by column position: column 3 is taken as the Kurdish text and column 1 as the
        // Persian word id, so this depends on the table's column order.
        farsiKurdiWord.setKurdish(cursor.getString(3));
        String persianWordId = cursor.getString(1);
        cursor.close();
        cursor = sqLiteDatabase.rawQuery("SELECT * FROM PersianWord WHERE Id= ?", new String[]{persianWordId}, null);
        cursor.moveToFirst();
        // Column 1 of PersianWord is read as the Persian text; this row must also exist.
        farsiKurdiWord.setPersian(cursor.getString(1));
        cursor.close();
        sqLiteDatabase.close();
        return farsiKurdiWord;
    }

    /**
     * Deletes every row from the seven dictionary and user-data tables. SimCarrier and
     * AcceptChange are left alone.
     */
    public void clear(Context context) {
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        sqLiteDatabase.execSQL("DELETE FROM PersianWord");
        sqLiteDatabase.execSQL("DELETE FROM KurdishMeaning");
        sqLiteDatabase.execSQL("DELETE FROM KurdishPersianMeaning");
        sqLiteDatabase.execSQL("DELETE FROM Example");
        sqLiteDatabase.execSQL("DELETE FROM Category");
        sqLiteDatabase.execSQL("DELETE FROM Mydata_FA");
        sqLiteDatabase.execSQL("DELETE FROM Mydata_Example");
        // Resetting row 0 to 0 makes a later getDateModified start with "0". That is the same
        // value update writes when the downloaded note is "false".
        sqLiteDatabase.execSQL("UPDATE DatabaseChange SET Date=0 WHERE Id=0");
        sqLiteDatabase.close();
    }

    public void onProgressChange(OnProgressChange onProgressChange) {
    }

    @Override
    protected String doInBackground(DownloadModel... dp) {
        // Only the first argument is used. Everything runs off the main thread, and the returned
        // "done" is not inspected by onPostExecute.
        this.downloadModel = dp[0];
        update(context, downloadModel);
        return "done";
    }

    /**
     * Returns the DatabaseChange date and the AcceptChange date from row 0 of each table, joined
     * by a slash. Both rows must exist.
     */
    public String getDateModified(Context context) {
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM DatabaseChange WHERE Id=0", null, null);
        cursor.moveToFirst();
        String date = cursor.getString(1);
        cursor.close();
        cursor = sqLiteDatabase.rawQuery("SELECT * FROM AcceptChange WHERE Id=0", null, null);
        cursor.moveToFirst();
        // For example, if DatabaseChange holds "A" and AcceptChange holds "B", the method returns
        // "A/B".
        date = date + "/" + cursor.getString(1);
        cursor.close();
        sqLiteDatabase.close();
        return date;
    }

    public void onGetResultsData(OnGetResultsListener onGetResultsListener) {
        this.listener = onGetResultsListener;
    }

    @Override
    protected void onPostExecute(String o) {
        super.onPostExecute(o);
        // Runs on the main thread after update. It reports only Kurdish meanings plus
        // Kurdish-Persian meanings plus Persian words. For example, 10 + 5 + 20 gives 35, while
        // examples, categories and the optional lists are not counted.
        listener.onGetResultsData(request, downloadModel.kurdishMeaning.size() + downloadModel.kurdishPersianMeaning.size() + downloadModel.persianWord.size());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Applies each list in a fixed order, and every section uses the same upsert by key. The first
     * six sections each run inside their own transaction. The SimCarrier and NewSentences loops
     * run outside any explicit transaction. The database-note write closes the method.
     */
    public void update(Context context, DownloadModel downloadModel) {
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        // word
        sqLiteDatabase.beginTransaction();

        // The persianWord, kurdishMeaning, example, kurdishPersianMeaning and category lists are
        // read without null checks, so the model must carry all five, even if empty.
        for (int i = 0; i < downloadModel.persianWord.size(); i++) {
            PersianWord word = downloadModel.persianWord.get(i);
            ContentValues cv = new ContentValues();
            cv.put("Id", word.getID());
            cv.put("Name", word.getName());
            cv.put("Pronunciation", word.getPronunciation());
            cv.put("KurdishPronunciation", word.getKurdishPronunciation());
            cv.put("DateModified", word.getDate());
            // Probing by Id first decides between keeping the row with an update and adding a new
            // one.
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM PersianWord WHERE Id=?", new String[]{word.getID()}, null);
            // When a row exists, all five columns are overwritten. Otherwise insertWithOnConflict
            // with CONFLICT_REPLACE inserts, and if it clashes with a unique or primary key,
            // SQLite deletes the clashing row and inserts the new one.
            if (cursor.getCount() >= 1)
                sqLiteDatabase.update(
                        "PersianWord",
                        cv,
                        "Id = ?",
                        new String[]{word.getID()}
                );
            else
                sqLiteDatabase.insertWithOnConflict("PersianWord", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            cursor.close();
        }

        // Marking success before endTransaction commits the batch. Without it, endTransaction
        // would roll back every write in this section.
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

        // kurdishMeaning
        sqLiteDatabase.beginTransaction();

        // Kurdish meanings carry their Persian word id and category id, and are matched on Id like
        // the words.
        for (int i = 0; i < downloadModel.kurdishMeaning.size(); i++) {
            KurdishMeaning kurdishMeaning = downloadModel.kurdishMeaning.get(i);
            ContentValues cv = new ContentValues();
            cv.put("Id", kurdishMeaning.getID());
            cv.put("PersianWordId", kurdishMeaning.getPersianWordId());
            cv.put("CategoryId", kurdishMeaning.getCategoryId());
            cv.put("Name", kurdishMeaning.getName());
            cv.put("DateModified", kurdishMeaning.getDate());
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM KurdishMeaning WHERE Id=?", new String[]{kurdishMeaning.getID()}, null);
            if (cursor.getCount() >= 1)
                sqLiteDatabase.update(
                        "KurdishMeaning",
                        cv,
                        "Id = ?",
                        new String[]{kurdishMeaning.getID()}
                );
            else
                sqLiteDatabase.insertWithOnConflict("KurdishMeaning", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            cursor.close();
        }

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        // example
        sqLiteDatabase.beginTransaction();

        // Examples are keyed by Id and carry the id of the Kurdish meaning they illustrate.
        for (int i = 0; i < downloadModel.example.size(); i++) {
            Example example = downloadModel.example.get(i);
            ContentValues cv = new ContentValues();
            cv.put("Id", example.getId());
            cv.put("KurdishMeaningId", example.getKurdishMeaningId());
            cv.put("Name", example.getName());
            cv.put("ExampleKurdishMeaning", example.getExampleKurdishMeaning());
            cv.put("DateModified", example.getDate());
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Example WHERE Id=?", new String[]{example.getId()}, null);
            if (cursor.getCount() >= 1)
                sqLiteDatabase.update(
                        "Example",
                        cv,
                        "Id = ?",
                        new String[]{example.getId()}
                );
            else
                sqLiteDatabase.insertWithOnConflict("Example", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            cursor.close();
        }

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

        // kurdishPersianMeaning
        sqLiteDatabase.beginTransaction();

        for (int i = 0; i < downloadModel.kurdishPersianMeaning.size(); i++) {
            KurdishPersianMeaning kurdishPersian = downloadModel.kurdishPersianMeaning.get(i);
            ContentValues cv = new ContentValues();
            // Rows here are identified by newId rather than Id, so both the probe and the update
            // filter on newId.
            cv.put("newId", kurdishPersian.getNewId());
            cv.put("Id", kurdishPersian.getID());
            cv.put("PersianWordId", kurdishPersian.getPersianWordId());
            cv.put("CategoryId", kurdishPersian.getCategoryId());
            cv.put("Name", kurdishPersian.getName());
            cv.put("DateModified", kurdishPersian.getDate());
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM KurdishPersianMeaning WHERE newId=?", new String[]{kurdishPersian.getNewId()}, null);
            if (cursor.getCount() >= 1)
                sqLiteDatabase.update(
                        "kurdishPersianMeaning",
                        cv,
                        "newId = ?",
                        new String[]{kurdishPersian.getNewId()}
                );
            else
                sqLiteDatabase.insertWithOnConflict("KurdishPersianMeaning", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            cursor.close();
        }

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

        // Category
        sqLiteDatabase.beginTransaction();

        // Categories store only Id, Name and DateModified.
        for (int i = 0; i < downloadModel.category.size(); i++) {
            Category category = downloadModel.category.get(i);
            ContentValues cv = new ContentValues();
            cv.put("Id", category.getID());
            cv.put("Name", category.getName());
            cv.put("DateModified", category.getDate());
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Category WHERE Id=?", new String[]{category.getID()}, null);
            if (cursor.getCount() >= 1)
                sqLiteDatabase.update(
                        "Category",
                        cv,
                        "Id = ?",
                        new String[]{category.getID()}
                );
            else
                sqLiteDatabase.insertWithOnConflict("Category", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            cursor.close();
        }

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

        // NewWords

        sqLiteDatabase.beginTransaction();
        // A null newWord list skips the loop, but the transaction is still opened and committed,
        // just with no writes.
        if (downloadModel.newWord != null) {
            for (int i = 0; i < downloadModel.newWord.size(); i++) {
                NewWords newWord = downloadModel.newWord.get(i);
                ContentValues cv = new ContentValues();
                cv.put("Id", newWord.getId());
                cv.put("word", newWord.getWordText());
                cv.put("KU_Meaning", newWord.getWordMean());
                cv.put("FA_Sentence", newWord.getFaSentence());
                cv.put("KU_Sentence", newWord.getKuSentence());
                // Rows arriving from the download are stored with Sent set to "1", so
                // BL_Uploader's Sent=0 queries do not pick them up.
                cv.put("Sent", "1");
                cv.put("DateModified", newWord.getDate());
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Mydata_FA WHERE Id=?", new String[]{newWord.getId()}, null);
                if (cursor.getCount() >= 1)
                    sqLiteDatabase.update(
                            "Mydata_FA",
                            cv,
                            "Id = ?",
                            new String[]{newWord.getId()}
                    );
                else
                    sqLiteDatabase.insertWithOnConflict("Mydata_FA", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                cursor.close();
            }
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

        //SimCarrier
        if (downloadModel.simCarrier != null) {
            // Optional list, skipped when null. Outside a transaction, each update or insert here
            // commits on its own.
            for (int i = 0; i < downloadModel.simCarrier.size(); i++) {
                SimCarrier simCarrier = downloadModel.simCarrier.get(i);
                ContentValues cv = new ContentValues();
                cv.put("Id", simCarrier.getId());
                cv.put("Name", simCarrier.getName());
                cv.put("Phone", simCarrier.getPhone());
                cv.put("Prefix", simCarrier.getPrefix());
                cv.put("PostFix", simCarrier.getPostFix());
                cv.put("Date", simCarrier.getDate());
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM SimCarrier WHERE Id=?", new String[]{simCarrier.getId()}, null);
                if (cursor.getCount() >= 1)
                    sqLiteDatabase.update(
                            "SimCarrier",
                            cv,
                            "Id = ?",
                            new String[]{simCarrier.getId()}
                    );
                else
                    sqLiteDatabase.insertWithOnConflict("SimCarrier", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                cursor.close();
            }
        }
        // NewSentences

        if (downloadModel.newSentence != null) {
            // Optional list of user sentences, stored in Mydata_Example alongside the Persian and
            // Kurdish word texts.
            for (int i = 0; i < downloadModel.newSentence.size(); i++) {
                NewSentences newSentences = downloadModel.newSentence.get(i);
                // One lookup per sentence, each opening and closing a second connection to the
                // same file. The Kurdish meaning must already exist, which the earlier
                // kurdishMeaning section can ensure.
                FarsiKurdiWord farsiKurdiWord = getPersianKurdishWord(context, newSentences.getKurdishMeaningId());
                ContentValues cv = new ContentValues();
                cv.put("Id", newSentences.getId());
                cv.put("KurdishMeaningId", newSentences.getKurdishMeaningId());
                cv.put("Name", newSentences.getName());
                cv.put("ExampleKurdishMeaning", newSentences.getExampleKurdishMeaning());
                // Marked as already sent for the same reason as the new words above.
                cv.put("Sent", "1");
                cv.put("FarsiWord", farsiKurdiWord.getPersian());
                cv.put("KurdishWord", farsiKurdiWord.getKurdish());
                cv.put("DateModified", newSentences.getDate());
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Mydata_Example WHERE Id=?", new String[]{newSentences.getId()}, null);
                if (cursor.getCount() >= 1)
                    sqLiteDatabase.update(
                            "Mydata_Example",
                            cv,
                            "Id = ?",
                            new String[]{newSentences.getId()}
                    );
                else
                    sqLiteDatabase.insertWithOnConflict("Mydata_Example", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                cursor.close();
            }
        }
        sqLiteDatabase.beginTransaction();
        // databaseNote must be non-null. The exact string "false" resets the stored date to 0; any
        // other value, such as "X", is written as Date="X".
        if (!downloadModel.databaseNote.equals("false"))
            sqLiteDatabase.execSQL("UPDATE DatabaseChange SET Date=? WHERE Id=0", new Object[]{downloadModel.databaseNote});
        else
            sqLiteDatabase.execSQL("UPDATE DatabaseChange SET Date=0 WHERE Id=0");
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        // The connection is closed only here, after all sections have been applied.
        sqLiteDatabase.close();
    }

    /**
     * Lighter merge of the user word and sentence lists. Both lists must be non-null. Rows that
     * already exist keep their content and only get the downloaded DateModified; new rows are
     * inserted in full with Sent '1'. No explicit transaction is used.
     */
    public void updateNewWords(Context context, DownloadModel downloadModel) {
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        for (int i = 0; i < downloadModel.newWord.size(); i++) {
            NewWords newWord = downloadModel.newWord.get(i);
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Mydata_FA WHERE Id=?", new String[]{newWord.getId()}, null);
            // For an existing Id, only DateModified changes, so locally stored text and the Sent
            // flag stay as they are.
            if (cursor.getCount() >= 1)
                sqLiteDatabase.execSQL("UPDATE Mydata_FA SET DateModified=? " +
                        "WHERE Id=?",
                        new Object[]{newWord.getDate(), newWord.getId()}
                );
            else
                sqLiteDatabase.execSQL("INSERT INTO Mydata_FA(Id,word,KU_Meaning,FA_Sentence,KU_Sentence,Sent,DateModified) " +
                        "VALUES(?,?,?,?,?,'1',?) ",
                        new Object[]{newWord.getId(), newWord.getWordText(), newWord.getWordMean(), newWord.getFaSentence(), newWord.getKuSentence(), newWord.getDate()});
            cursor.close();
        }
        for (int i = 0; i < downloadModel.newSentence.size(); i++) {
            NewSentences newSentences = downloadModel.newSentence.get(i);
            // The word lookup runs for every sentence, even when the row already exists and the
            // looked-up texts go unused.
            FarsiKurdiWord farsiKurdiWord = getPersianKurdishWord(context, newSentences.getKurdishMeaningId());
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Mydata_Example WHERE Id=?", new String[]{newSentences.getId()}, null);
            if (cursor.getCount() >= 1)
                sqLiteDatabase.execSQL("UPDATE Mydata_Example SET DateModified=? " +
                        "WHERE Id=?",
                        new Object[]{newSentences.getDate(), newSentences.getId()}
                );
            else
                sqLiteDatabase.execSQL("INSERT INTO Mydata_Example(Id,KurdishMeaningId,Name,ExampleKurdishMeaning,Sent,FarsiWord,KurdishWord,DateModified) " +
                        "VALUES(?,?,?,?,'1',?,?,?) ",
                        new Object[]{newSentences.getId(), newSentences.getKurdishMeaningId(), newSentences.getName(), newSentences.getExampleKurdishMeaning(), farsiKurdiWord.getPersian(), farsiKurdiWord.getKurdish(), newSentences.getDate()});
            cursor.close();
        }
        sqLiteDatabase.close();
    }
}
