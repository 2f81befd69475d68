/*
 * Stores and reads the user's own example sentences in the Mydata_Example table of HDB.db, with
 * each method opening and closing its own connection. insertExample adds rows with Sent '0' and a
 * Firebase instance token, which BL_Uploader later selects for upload. getExample and
 * getSavedExamples map columns by position, skipping column 4, the Sent flag.
 */
package BL;

import Models.Example;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landavik.hazhirdictionary.Constrains.Constrains;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

public class BL_Sentence {
    /**
     * Removes at most the rows whose Id equals the given value; an unknown id deletes nothing.
     */
    public void deleteExample(Context context, String id) {
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        sqLiteDatabase.execSQL("DELETE FROM Mydata_Example WHERE Id=?", new Object[]{id});
        sqLiteDatabase.close();
    }

    /**
     * The id must exist, since the cursor is read right after moveToFirst without checking its
     * result.
     */
    public Example getExample(Context context, String id) {
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Mydata_Example WHERE Id=?", new String[]{id}, null);
        cursor.moveToFirst();
        Example example = new Example();
        example.setId(cursor.getString(0));
        example.setKurdishMeaningId(cursor.getString(1));
        example.setName(cursor.getString(2));
        example.setExampleKurdishMeaning(cursor.getString(3));
        // Column 4 (Sent) is skipped; columns 5 and 6 are read as the stored Persian and Kurdish
        // word texts.
        example.setFarsiWord(cursor.getString(5));
        example.setkurdishWord(cursor.getString(6));
        // The date is assigned only when the column is non-null, so the Example keeps whatever
        // date it was built with otherwise.
        if (cursor.getString(7) != null)
            example.setDate(cursor.getString(7));
        cursor.close();
        sqLiteDatabase.close();
        return example;
    }

    /**
     * Returns every saved example, sent or not, in cursor order. An empty table yields an empty
     * list, and dates are not filled in.
     */
    public ArrayList<Example> getSavedExamples(Context context) {
        ArrayList<Example> examples = new ArrayList<Example>();
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Mydata_Example", null, null);
        while (cursor.moveToNext()) {
            Example example = new Example();
            example.setId(cursor.getString(0));
            example.setKurdishMeaningId(cursor.getString(1));
            example.setName(cursor.getString(2));
            example.setExampleKurdishMeaning(cursor.getString(3));
            example.setFarsiWord(cursor.getString(5));
            example.setkurdishWord(cursor.getString(6));
            examples.add(example);
        }
        cursor.close();
        sqLiteDatabase.close();
        return examples;
    }

    public void insertExample(Context context, Example example) {
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        // The current Firebase instance token is stored with the row, and BL_Uploader later reads
        // it back from column 8.
        String token = FirebaseInstanceId.getInstance().getToken();

        // Id is not supplied, so its value comes from the table's own default. Sent '0' marks the
        // row as pending upload.
        sqLiteDatabase.execSQL("INSERT INTO Mydata_Example(KurdishMeaningId,Name,ExampleKurdishMeaning,Sent,FarsiWord,KurdishWord,Token) " +
                "VALUES(?,?,?,'0',?,?,?)",
                new Object[]{example.getKurdishMeaningId(), example.getName(), example.getExampleKurdishMeaning(),
                        example.getFarsiWord(), example.getkurdishWord(), token});

        sqLiteDatabase.close();
    }
}
