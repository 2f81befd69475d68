/*
 * Writes a downloaded dictionary update into the app's SQLite database HDB.db on a background
 * thread. doInBackground hands the single DownloadModel to insert. insert upserts each list into
 * its table in a fixed order, reports a running row count to the OnProgressChange callback for
 * each row, and finally stores the model's database note in DatabaseChange. Sentence rows look up
 * their Persian and Kurdish words through a second connection, which relies on the meaning and
 * word rows committed earlier in the same run. Both callbacks must be registered before execute:
 * the progress one is called during insert, and the results one in onPostExecute with the request
 * code and a row count.
 */
package com.landavik.hazhirdictionary;

import Models.Category;
import Models.DownloadModel;
import Models.Example;
import Models.FarsiKurdiWord;
import Models.KurdishMeaning;
import Models.KurdishPersianMeaning;
import Models.NewSentences;
import Models.NewWords;
import Models.PersianWord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.landavik.hazhirdictionary.Constrains.Constrains;
import com.landavik.hazhirdictionary.Interfaces.OnGetResultsListener;
import com.landavik.hazhirdictionary.Interfaces.OnProgressChange;

class DownloadInserter extends AsyncTask<DownloadModel, Void, String> {

    /**
     * Used to build the database path from the package name.
     */
    private Context context;

    /**
     * Receives the running row count; must be set through onProgressChange before execute, since
     * insert calls it without a null check.
     */
    private OnProgressChange onProgressChange;
    /**
     * Receives the request code and row count in onPostExecute; set through onGetResultsData.
     */
    OnGetResultsListener listener;

    /**
     * The caller's code, passed back unchanged to the listener so it can tell results apart.
     */
    int request;
    /**
     * Kept from doInBackground so onPostExecute can count its lists.
     */
    DownloadModel downloadModel;

    public DownloadInserter(Context context, int request) {
        this.context = context;
        this.request = request;
    }

    /**
     * Resolves a Kurdish meaning id to its Kurdish text and Persian word with two lookups on its
     * own connection. Column 3 of the KurdishMeaning row gives the Kurdish text and column 1 gives
     * the PersianWord id, and column 1 of that PersianWord row gives the Persian text. Columns are
     * read by position, so the table column order matters. A missing meaning or word row leaves
     * the cursor empty, and getString then throws.
     */
    private FarsiKurdiWord getPersianKurdishWord(Context context, String kuMeaningId) {
        String DBPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(DBPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor_KurdishMeaning = sql.rawQuery("SELECT * FROM KurdishMeaning WHERE Id= ?", new String[]{kuMeaningId}, null);
        cursor_KurdishMeaning.moveToFirst();
        System.out.println("SQL= SELECT * FROM KurdishMeaning WHERE Id= " + kuMeaningId);
        FarsiKurdiWord farsiKurdiWord = new FarsiKurdiWord();
        farsiKurdiWord.setKurdish(cursor_KurdishMeaning.getString(3));
        Cursor cursor_persianWord = sql.rawQuery("SELECT * FROM PersianWord WHERE Id= ?", new String[]{cursor_KurdishMeaning.getString(1)}, null);
        cursor_persianWord.moveToFirst();
        farsiKurdiWord.setPersian(cursor_persianWord.getString(1));
        cursor_persianWord.close();
        cursor_KurdishMeaning.close();

        sql.close();
        return farsiKurdiWord;
    }

    @Override
    protected String doInBackground(DownloadModel... downloadModels) {
        // Only the first model is used.
        downloadModel = downloadModels[0];
        insert(context, downloadModel);
        return "done";
    }

    /**
     * Writes each list in its own transaction. CONFLICT_REPLACE makes a row whose key already
     * exists give way to the downloaded one, so a repeated download updates rows instead of
     * failing. The order matters: KurdishMeaning and PersianWord are committed before the sentence
     * loop looks them up. persianWord, kurdishMeaning, example, kurdishPersianMeaning, category
     * and databaseNote must be non-null. newWord and newSentence may be null, and are then
     * skipped.
     */
    public void insert(Context context, DownloadModel downloadModel) {

        String DBPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        // A count of rows, not a fraction. For three rows the callback gets 0, 0, 1, 2: one report
        // before the loop, then one per row before the increment.
        float progress = 0;
        onProgressChange.onProgressChange(progress);
        SQLiteDatabase ST_Database = SQLiteDatabase.openDatabase(DBPath, null, SQLiteDatabase.OPEN_READWRITE);
        ST_Database.beginTransaction();
        for (int i = 0; i < downloadModel.persianWord.size(); i++) {
            PersianWord currentData = downloadModel.persianWord.get(i);
            ContentValues values = new ContentValues();
            values.put("Id", currentData.getID());
            values.put("Name", currentData.getName());
            values.put("Pronunciation", currentData.getPronunciation());
            values.put("KurdishPronunciation", currentData.getKurdishPronunciation());
            values.put("DateModified", currentData.getDate());

            ST_Database.insertWithOnConflict("PersianWord", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            onProgressChange.onProgressChange(progress);
            progress = progress + 1;
        }
        ST_Database.setTransactionSuccessful();
        ST_Database.endTransaction();
        ST_Database.beginTransaction();
        for (int i = 0; i < downloadModel.kurdishMeaning.size(); i++) {
            KurdishMeaning currentData = downloadModel.kurdishMeaning.get(i);
            ContentValues values = new ContentValues();

            values.put("Id", currentData.getID());
            values.put("PersianWordid", currentData.getPersianWordId());
            values.put("CategoryId", currentData.getCategoryId());
            values.put("Name", currentData.getName());
            values.put("DateModified", currentData.getDate());
            ST_Database.insertWithOnConflict("KurdishMeaning", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            onProgressChange.onProgressChange(progress);
            progress = progress + 1;
        }
        ST_Database.setTransactionSuccessful();
        ST_Database.endTransaction();

        ST_Database.beginTransaction();
        for (int i = 0; i < downloadModel.example.size(); i++) {
            Example currentData = downloadModel.example.get(i);
            ContentValues values = new ContentValues();

            values.put("Id", currentData.getId());
            values.put("KurdishMeaningId", currentData.getKurdishMeaningId());
            values.put("Name", currentData.getName());
            values.put("ExampleKurdishMeaning", currentData.getExampleKurdishMeaning());
            values.put("DateModified", currentData.getDate());
            ST_Database.insertWithOnConflict("Example", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            onProgressChange.onProgressChange(progress);
            progress = progress + 1;
        }
        ST_Database.setTransactionSuccessful();
        ST_Database.endTransaction();

        ST_Database.beginTransaction();
        for (int i = 0; i < downloadModel.kurdishPersianMeaning.size(); i++) {
            KurdishPersianMeaning currentData = downloadModel.kurdishPersianMeaning.get(i);
            ContentValues values = new ContentValues();

            values.put("newId", currentData.getNewId());
            values.put("Id", currentData.getID());
            values.put("PersianWordId", currentData.getPersianWordId());
            values.put("CategoryId", currentData.getCategoryId());
            values.put("Name", currentData.getName());
            values.put("DateModified", currentData.getDate());
            ST_Database.insertWithOnConflict("KurdishPersianMeaning", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            onProgressChange.onProgressChange(progress);
            progress = progress + 1;
        }
        ST_Database.setTransactionSuccessful();
        ST_Database.endTransaction();

        ST_Database.beginTransaction();
        for (int i = 0; i < downloadModel.category.size(); i++) {
            Category currentData = downloadModel.category.get(i);
            ContentValues values = new ContentValues();

            values.put("Id", currentData.getID());
            values.put("Name", currentData.getName());
            values.put("DateModified", currentData.getDate());
            ST_Database.insertWithOnConflict("Category", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            onProgressChange.onProgressChange(progress);
            progress = progress + 1;
        }
        ST_Database.setTransactionSuccessful();
        ST_Database.endTransaction();

        ST_Database.beginTransaction();
        // The transaction is still opened and committed when newWord is null, just with no rows in
        // it.
        if (downloadModel.newWord != null) {
            for (int i = 0; i < downloadModel.newWord.size(); i++) {
                NewWords currentData = downloadModel.newWord.get(i);
                ContentValues values = new ContentValues();

                values.put("Id", currentData.getId());
                values.put("word", currentData.getWordText());
                values.put("KU_Meaning", currentData.getWordMean());
                values.put("FA_Sentence", currentData.getFaSentence());
                values.put("KU_Sentence", currentData.getKuSentence());
                // Every downloaded word row is stored with Sent set to 1.
                values.put("Sent", "1");
                values.put("DateModified", currentData.getDate());
                ST_Database.insertWithOnConflict("Mydata_FA", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                onProgressChange.onProgressChange(progress);
                progress = progress + 1;
            }
        }
        ST_Database.setTransactionSuccessful();
        ST_Database.endTransaction();

        // Unlike the lists above, these rows are inserted without an explicit transaction, so each
        // commits on its own. The lookup for each row opens a separate connection, which sees only
        // committed data; the earlier tables are committed by this point.
        if (downloadModel.newSentence != null) {
            for (int i = 0; i < downloadModel.newSentence.size(); i++) {
                NewSentences currentData = downloadModel.newSentence.get(i);
                // Progress is reported here before the row is written, unlike the loops above.
                onProgressChange.onProgressChange(progress);
                progress = progress + 1;
                FarsiKurdiWord farsiKurdiWord = getPersianKurdishWord(context, currentData.getKurdishMeaningId());
                ContentValues values = new ContentValues();
                values.put("Id", currentData.getId());
                values.put("KurdishMeaningId", currentData.getKurdishMeaningId());
                values.put("Name", currentData.getName());
                values.put("ExampleKurdishMeaning", currentData.getExampleKurdishMeaning());
                values.put("Sent", "1");
                values.put("FarsiWord", farsiKurdiWord.getPersian());
                values.put("KurdishWord", farsiKurdiWord.getKurdish());
                values.put("DateModified", currentData.getDate());
                ST_Database.insertWithOnConflict("Mydata_Example", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }

        // A databaseNote of "false" is stored as "0"; any other value is stored as given.
        String time = "0";
        ST_Database.beginTransaction();

        // SQL statement
        if (downloadModel.databaseNote.equals("false"))
            time = "0";
        else
            time = downloadModel.databaseNote;

        // Only the row with Id 0 is updated; if that row is absent, nothing is written.
        String sql = "UPDATE DatabaseChange SET Date=? WHERE Id=0";

        // execute the request
        ST_Database.execSQL(sql, new Object[]{time});
        ST_Database.setTransactionSuccessful();
        ST_Database.endTransaction();
        ST_Database.close();
    }

    /**
     * Registers the results callback; it must be called before execute, since onPostExecute calls
     * the listener unconditionally.
     */
    public void onGetResultsData(OnGetResultsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Runs on the main thread. The count sums only kurdishPersianMeaning, kurdishMeaning and
        // persianWord, e.g. 10 + 5 + 3 gives 18, and leaves out examples, categories, words and
        // sentences.
        listener.onGetResultsData(request, downloadModel.kurdishPersianMeaning.size() + downloadModel.kurdishMeaning.size() + downloadModel.persianWord.size());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
    /**
     * Registers the progress callback. insert calls it from the background thread, so a listener
     * that touches views must move to the main thread itself.
     */
    public void onProgressChange(OnProgressChange onProgressChange) {
        this.onProgressChange = onProgressChange;
    }

}
