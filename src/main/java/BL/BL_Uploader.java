/*
 * Collects user-created rows not yet uploaded, meaning those with Sent=0 in Mydata_Example and
 * Mydata_FA, and turns them into NewSentences and NewWords models that carry their stored token.
 * CheckNewWords reports whether either table has such rows, and the two getters read them. setSent
 * then flips the flag on every row of both tables, not only the rows returned earlier, so anything
 * present at that moment is marked sent.
 */
package BL;

import Models.NewSentences;
import Models.NewWords;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landavik.hazhirdictionary.Constrains.Constrains;

import java.util.ArrayList;

public class BL_Uploader {

    /**
     * Returns true as soon as Mydata_Example has a pending row. Only when it has none is Mydata_FA
     * queried.
     */
    public boolean CheckNewWords(Context context){
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Mydata_Example WHERE Sent=0",null,null);
        if(cursor.getCount() >= 1){
            cursor.close();
            sqLiteDatabase.close();
            return true;
        }
        else{
            // Reuses the variable for the second table; its count decides the result after both
            // cursor and connection are closed.
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM Mydata_FA WHERE Sent=0",null,null);
            int count = cursor.getCount();
            cursor.close();
            sqLiteDatabase.close();
            return count >= 1;
        }
    }

    /**
     * Maps each pending Mydata_Example row by position. An empty result gives an empty list.
     */
    public ArrayList<NewSentences> getNewSentences(Context context){
        ArrayList<NewSentences> newSentences = new ArrayList<>();
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Mydata_Example WHERE Sent=0",null,null);
        while (cursor.moveToNext()){
            NewSentences newSentence = new NewSentences();
            newSentence.setId(cursor.getString(0));
            newSentence.setKurdishMeaningId(cursor.getString(1));
            newSentence.setName(cursor.getString(2));
            newSentence.setExampleKurdishMeaning(cursor.getString(3));
            // Column 8 holds the token written by BL_Sentence.insertExample.
            newSentence.setToken(cursor.getString(8));
            newSentences.add(newSentence);
        }
        cursor.close();
        sqLiteDatabase.close();

        return newSentences;
    }

    /**
     * Maps each pending Mydata_FA row by position, with columns 1 to 4 holding word, meaning,
     * Persian sentence and Kurdish sentence.
     */
    public ArrayList<NewWords> getNewWords(Context context){
        ArrayList<NewWords> newWords = new ArrayList<>();
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Mydata_FA WHERE Sent=0",null,null);
        while (cursor.moveToNext()){
            NewWords newWord = new NewWords();
            newWord.setId(cursor.getString(0));
            newWord.setWordText(cursor.getString(1));
            newWord.setWordMean(cursor.getString(2));
            newWord.setFaSentence(cursor.getString(3));
            newWord.setKuSentence(cursor.getString(4));
            // The token is taken from column 7 of Mydata_FA, a different position from the
            // sentence table.
            newWord.setToken(cursor.getString(7));
            newWords.add(newWord);
        }
        cursor.close();
        sqLiteDatabase.close();

        return newWords;
    }

    /**
     * Sets Sent to 1 on all rows with no WHERE clause. After this, CheckNewWords returns false
     * until new unsent rows are added.
     */
    public void setSent(Context context){
        String dbPath = Constrains.PATH + context.getPackageName() + "/databases/HDB.db";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        sqLiteDatabase.execSQL("UPDATE Mydata_FA SET Sent = 1");
        sqLiteDatabase.execSQL("UPDATE Mydata_Example SET Sent = 1");
        sqLiteDatabase.close();
    }
}
