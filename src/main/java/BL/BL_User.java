/*
 * Keeps a few per-user settings in a private SQLite file, user.db, under the app's databases
 * folder: the chosen language, one analytics sentence, a version string and an in-app messaging
 * flag. The constructor binds the given context and creates the tables, so it must run before any
 * other method. Each method then reopens the file by path, runs its statements and closes it
 * again, reassigning the shared mydatabase field every time. The language, analytics and version
 * setters clear their table before inserting, so each of those tables holds at most one row.
 */
package BL;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landavik.hazhirdictionary.Constrains.Constrains;

import java.io.File;

@SuppressLint("Registered")
public class BL_User extends Activity{
    /**
     * Reassigned by each method to its own open handle and closed before that method returns, so
     * no handle stays open between calls.
     */
    private SQLiteDatabase mydatabase;
    private String PATH;

    public BL_User(Context context) {

        // Absolute path built from the package name. Every method reuses it, so all of them work
        // on the same file.
        this.PATH = Constrains.PATH+context.getPackageName()+"/databases/user.db";

        // This object is not started by the system, so it has no base context. Attaching one here
        // is what lets the inherited openOrCreateDatabase work; without it, that call has no
        // context to delegate to.
        super.attachBaseContext(context);
        mydatabase = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);

        // IF NOT EXISTS makes construction repeatable: a later BL_User on the same file keeps the
        // existing tables and rows.
        try {
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS Reg(Date VARCHAR) ");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS language(lan VARCHAR);");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS google_analatic(sentence VARCHAR);");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS version(number VARCHAR);");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS sent(sent VARCHAR);");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS InAppMessaging(setted VARCHAR);");
        } catch (Exception e) {e.printStackTrace();

        }

        mydatabase.close();
    }

    public void setSelecte_Language(String lan){
        mydatabase = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        unSelect_Language();
        mydatabase.execSQL("INSERT INTO language(lan) VALUES(?)", new Object[]{lan});
        mydatabase.close();
    }

    public String getSelecte_Language(){
        // Opens by path through the static helper rather than the context method. The trailing
        // nulls are the cursor factory and the error handler.
        mydatabase = SQLiteDatabase.openOrCreateDatabase(PATH,null,null);
        String query="SELECT * FROM language";
        Cursor cursor = mydatabase.rawQuery(query,null,null);
        String a;

        // Assumes a language row exists, since the first row is read without a count check;
        // first_lunch returns true when none does.
        cursor.moveToFirst();
            a = cursor.getString(0);
        cursor.close();
        mydatabase.close();
        return a;
    }

    /**
     * Returns true exactly when the language table has no rows, meaning no language has been
     * stored yet.
     */
    public boolean first_lunch(){
        boolean a;

        mydatabase = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        String query="SELECT * FROM language";
        Cursor cursor  = mydatabase.rawQuery(query, null,null);
        if(cursor.getCount()<1){
            a=true;
        }else {
            a=false;
        }

        cursor.close();
        mydatabase.close();

        return a;

    }

    public void unSelect_Language(){
        // Separate handle so a caller's open mydatabase is left untouched
        SQLiteDatabase database = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        database.execSQL("DELETE  FROM language");
        database.close();
    }

    /**
     * Removes the whole user.db file and returns whether the deletion succeeded. The tables come
     * back only when a new BL_User is constructed.
     */
    public boolean deleteDB(){
        File file = new File(PATH);
        return SQLiteDatabase.deleteDatabase(file);
    }

    public void deleteSent(){
        mydatabase = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        mydatabase.execSQL("DELETE FROM sent");
        mydatabase.close();
    }

    public void setAnalatic(String sentence){
        mydatabase = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        mydatabase.execSQL("DELETE FROM google_analatic");
            mydatabase.execSQL("INSERT INTO google_analatic(sentence) VALUES(?)", new Object[]{sentence});
        mydatabase.close();
    }

    public void setVersion(String number){
        mydatabase = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        mydatabase.execSQL("DELETE FROM version");
        mydatabase.execSQL("INSERT INTO version(number) VALUES(?)", new Object[]{number});
        mydatabase.close();
    }

    /**
     * Returns "none" when no version has been stored, otherwise the first stored value.
     */
    public String getVersion(){
        String number;
        mydatabase = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        Cursor cur = mydatabase.rawQuery("SELECT * FROM version",null,null);
        if(cur.getCount()<1){
            number="none";
        }else {
            cur.moveToFirst();
            number = cur.getString(0);
        }

        cur.close();
        mydatabase.close();
        return number;
    }

    /**
     * Same pattern as getVersion: "none" when the table is empty, else the single stored sentence.
     */
    public String getAnalatic(){
        String sentence;
        mydatabase = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        Cursor cur = mydatabase.rawQuery("SELECT * FROM google_analatic",null,null);
        if(cur.getCount()<1){
            sentence="none";
        }else {
             cur.moveToFirst();
            sentence = cur.getString(0);
        }

        cur.close();
        mydatabase.close();
        return sentence;
    }

    public void removeAnalatics(){
        mydatabase = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        mydatabase.execSQL("DELETE FROM google_analatic");
        mydatabase.close();
    }

    public void removeVersion(){
        mydatabase = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        mydatabase.execSQL("DELETE FROM version");
        mydatabase.close();
    }

    /**
     * Appends a row on every call without clearing first. Repeated calls add rows, but
     * checkInAppMessaging only tests for a nonzero count, so the extra rows do not change its
     * result.
     */
    public void setInAppMessaging(){
        mydatabase = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        mydatabase.execSQL("INSERT INTO InAppMessaging(setted) Values('set')");
        mydatabase.close();
    }

    public boolean checkInAppMessaging(){
        mydatabase = openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        Cursor cursor = mydatabase.rawQuery("SELECT * FROM InAppMessaging ",null);
        boolean exists=false;
        if (cursor.getCount()!=0){
            exists=true;
        }
        cursor.close();
        mydatabase.close();
        return exists;
    }
}
