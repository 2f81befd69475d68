/*
 * Reads and writes the dictionary database HDB.db: Persian words with their Kurdish meanings,
 * examples and categories, plus the user's favourites, history, saved entries, a stored response,
 * SIM carrier records and a version. The class holds no state. Each method rebuilds the path from
 * the package name, opens the file read-write without the create flag, runs its queries and closes
 * it. The file must therefore already exist. Query rows are copied into Word and SimCarrier models
 * by column position, so changing a table's column order changes what those getters return.
 */
package BL;

import Models.SimCarrier;
import Models.Word;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landavik.hazhirdictionary.Constrains.Constrains;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.ArrayList;

public class BL_Word {

    /**
     * After this runs, the other methods fail to open the file until it exists again, because they
     * never pass a create flag.
     */
    public void deleteDB(Context context){
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        File file= new File(DB_PATH);
        SQLiteDatabase.deleteDatabase(file);
    }

    public int Size(Context c){
        String DB_PATH = Constrains.PATH+c.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        // The word count is the number of rows in the cursor; DISTINCT keeps duplicate ids from
        // being counted twice.
        Cursor num_Words_cursor = mydatabase.rawQuery("SELECT DISTINCT PersianWord.Id FROM PersianWord", null, null);
        int size = num_Words_cursor.getCount();
        num_Words_cursor.close();
        mydatabase.close();
        return size;

    }

    public void setFav_Word_Fa(Context context,String id){
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        // No duplicate check, so adding the same id twice stores two rows. delete_Fav_Word_Fa
        // removes every row with that id.
        mydatabase.execSQL("INSERT INTO favs_farsi(word_id) VALUES(?)", new Object[]{id});
        mydatabase.close();
    }

    public void delete_Fav_Word_Fa(Context context,String id){
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        mydatabase.execSQL("DELETE  FROM favs_farsi WHERE word_id=?", new Object[]{id});
        mydatabase.close();
    }

    public void delete_saved_Fa(Context context,String id){
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        String query="DELETE  FROM Mydata_FA WHERE Id=?";
        mydatabase.execSQL(query, new Object[]{id});
        mydatabase.close();
    }

    /**
     * Builds one Word from one row per (meaning, example) pair. The left join keeps meanings with
     * no example and leaves their example columns null. The join on Category drops any meaning
     * without a matching category row.
     */
    public Word getWord_FA(Context context, String id){
        String word_id="";
        Word word = new Word();
        Context c = context.getApplicationContext();
        c.getDatabasePath("mydb");
        String DB_PATH = Constrains.PATH+c.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        String word_name="";
        String pronounce="";
        ArrayList<String> word_meaning = new ArrayList<>();
        ArrayList<String> category = new ArrayList<>();
        ArrayList<String> wordMeaningId = new ArrayList<>();
        ArrayList<String> FsArray = new ArrayList<>();
        ArrayList<String>KuArray = new ArrayList<>();

        // Example: meaning M1 with examples E1 and E2, plus meaning M2 with none, gives three
        // rows, (M1,E1), (M1,E2) and (M2,null). So M1 appears twice in the meaning list.
        String query="SELECT PersianWord.Id, PersianWord.Name,PersianWord.Pronunciation, KurdishMeaning.Name, Example.Name, Example.ExampleKurdishMeaning,KurdishMeaning.Id,Category.Name  FROM Category, 'PersianWord' join 'KurdishMeaning' on PersianWord.Id =KurdishMeaning.PersianWordId\n" +
                "left join Example on KurdishMeaning.Id =Example.KurdishMeaningId  WHERE KurdishMeaning.PersianWordId=? AND Category.Id=KurdishMeaning.CategoryId";
        Cursor cur = mydatabase.rawQuery(query,new String[]{id},null);
        // The five lists stay parallel: index i in each comes from the same row. The id, name and
        // pronunciation are rewritten on every row, but all rows belong to one word. If no row
        // matches, word_id stays "" and the favourites lookup below runs with "".
        while (cur.moveToNext()) {
            word_id=cur.getString(0);
            word_name = cur.getString(1);
            pronounce = cur.getString(2);
            word_meaning.add(cur.getString(3));
            FsArray.add(cur.getString(4));
            KuArray.add(cur.getString(5));
            wordMeaningId.add(cur.getString(6));
            category.add(cur.getString(7));
        }
        Cursor cursor_Favs = mydatabase.rawQuery("SELECT * FROM favs_farsi WHERE favs_farsi.word_id=?",new String[]{word_id},null);
        // In this method the favourite flag is the string "yes" or "no". The list queries below
        // instead store the joined favourites id, which is null for words that are not favourites.
        if(cursor_Favs.getCount()>0){
            word.setFav("yes");
        }else{
            word.setFav("no");
        }
        cursor_Favs.close();

        word.setWord_ID(word_id);
        word.setWord_Text(word_name);
        word.setWord_Meaning(word_meaning);
        word.setFa_Sentence(FsArray);
        word.setKu_Sentence(KuArray);
        word.setPronunciation(pronounce);
        word.setWordMeaningId(wordMeaningId);
        word.setCategory(category);

        cur.close();
        mydatabase.close();
        return word;
    }

    /**
     * Reads positions 0 to 2 of SELECT *, so the result depends on the first three columns of
     * Mydata_FA being id, word and meaning in that order.
     */
    public ArrayList<Word> getFa_saved(Context context){
         final ArrayList<Word> arr = new ArrayList<>();
        Word word;
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        Cursor cur = mydatabase.rawQuery("SELECT * FROM Mydata_FA",null,null);
        while (cur.moveToNext()) {
            word=new Word();
            word.setWord_ID(cur.getString(0));
            word.setWord_Text(cur.getString(1));
            ArrayList<String>FA_Meaning = new ArrayList<>();
            FA_Meaning.add(cur.getString(2));
            word.setWord_Meaning(FA_Meaning);
            arr.add(word);
        }
        cur.close();
        mydatabase.close();
        return arr;
    }

    public  Word getFa_saved_specific_word(Context context, String id){
        Word word;
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        String query="SELECT * FROM Mydata_FA WHERE Id=?";
        Cursor cur = mydatabase.rawQuery(query,new String[]{id},null);
        // Moving to the last row means that if several rows share the id, the most recently
        // returned one wins. This assumes at least one row matches.
        cur.moveToLast();
        word=new Word();
        word.setWord_ID(cur.getString(0));
        word.setWord_Text(cur.getString(1));
        ArrayList<String>FA_Meaning = new ArrayList<>();
        FA_Meaning.add(cur.getString(2));
        word.setWord_Meaning(FA_Meaning);
        ArrayList<String> FA_Sentence = new ArrayList<>();
        FA_Sentence.add(cur.getString(3));
        word.setFa_Sentence(FA_Sentence);
        ArrayList<String>Ku_Sentence = new ArrayList<>();
        Ku_Sentence.add(cur.getString(4));
        word.setKu_Sentence(Ku_Sentence);
        word.setFav(cur.getString(2));
        // Values shorter than two characters are skipped, so a one-character placeholder is not
        // taken as an accept date.
        if(cur.getString(6).length()>=2){
        word.setAcceptDate(cur.getString(6));}

        cur.close();
        mydatabase.close();

        return word;
    }

    public ArrayList<Word> getFa_Favs(Context context){
        ArrayList<Word> arr = new ArrayList<Word>();
        Word word = null;
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        // No DISTINCT here, so a word stored twice in favs_farsi appears twice. PersianWord is
        // listed first, so its columns occupy positions 0 and 1.
        String query="SELECT * FROM PersianWord,favs_farsi WHERE PersianWord.Id=favs_farsi.word_id ORDER BY Name";
        Cursor cursor = mydatabase.rawQuery(query,null,null);

        while (cursor.moveToNext()) {
            word = new Word();
            word.setWord_ID(cursor.getString(0));
            word.setWord_Text(cursor.getString(1));
            arr.add(word);
        }
        cursor.close();
        mydatabase.close();
        return arr;
    }

    public ArrayList<Word> getFa_Search(Context context,String input){

         ArrayList<Word> arr = new ArrayList<Word>();
        Word word = null;
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        // Substring match on the name: the input is wrapped in % below. Shorter names come first
        // and at most 50 are returned. Example: input "ab" orders "ab", then "cab", then "abcd".
        String query = "SELECT DISTINCT PersianWord.Id,PersianWord.Name,favs_farsi.word_id FROM  PersianWord LEFT JOIN favs_farsi ON PersianWord.Id=favs_farsi.word_id WHERE PersianWord.Name LIKE ?  ORDER BY LENGTH(PersianWord.Name) LIMIT 50";
        Cursor cursor = mydatabase.rawQuery(query,new String[]{"%"+input+"%"},null);

        while (cursor.moveToNext()) {
            word = new Word();
            word.setWord_ID(cursor.getString(0));
            word.setWord_Text(cursor.getString(1));
            word.setFav(cursor.getString(2));
            arr.add(word);
        }
        cursor.close();
        mydatabase.close();
        return arr;
    }

    public ArrayList<Word> getFa_Histore(Context context){
        ArrayList<Word> arr = new ArrayList<Word>();
        Word word = null;
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        // Lists every word with at least one history row. DISTINCT collapses repeated visits, and
        // the result is ordered alphabetically, not by visit order.
        String query="SELECT DISTINCT PersianWord.Id,PersianWord.Name,favs_farsi.word_id FROM history_farsi,PersianWord LEFT JOIN favs_farsi ON PersianWord.Id=favs_farsi.word_id WHERE PersianWord.Id=history_farsi.word_id ORDER BY PersianWord.Name";
        Cursor cursor = mydatabase.rawQuery(query,null,null);

        while (cursor.moveToNext()) {
            word = new Word();
            word.setWord_ID(cursor.getString(0));
            word.setWord_Text(cursor.getString(1));
            word.setFav(cursor.getString(2));
            arr.add(word);
        }
        cursor.close();
        mydatabase.close();
        return arr;
    }

    public void set_save_word_FA(Context context, String word, String meaning,String fa_sentence,String ku_sentence,String sent){
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        // DateModified always starts as '0'. The token is the instance token at call time and may
        // be null if none has been issued yet.
        mydatabase.execSQL("INSERT INTO Mydata_FA(word,KU_Meaning,FA_Sentence,KU_Sentence,Sent,DateModified,Token) VALUES(?,?,?,?,?,'0',?)",
                new Object[]{word, meaning, fa_sentence, ku_sentence, sent, FirebaseInstanceId.getInstance().getToken()});
        mydatabase.close();
    }

    public ArrayList<Word> getFa_Words(Context context) {
        ArrayList<Word> arr = new ArrayList<Word>();
        Word word = null;
        Context c = context.getApplicationContext();
        c.getDatabasePath("mydb");
        String DB_PATH = Constrains.PATH+c.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);

        // Only words that have at least one Kurdish meaning are listed, at most the first 400 by
        // name; DISTINCT collapses the one row per meaning.
        Cursor cursor = mydatabase.rawQuery("SELECT DISTINCT PersianWord.Id,PersianWord.Name,favs_farsi.word_id FROM KurdishMeaning, PersianWord LEFT JOIN favs_farsi ON PersianWord.Id=favs_farsi.word_id WHERE PersianWord.Id=KurdishMeaning.PersianWordId ORDER BY PersianWord.Name LIMIT 400",null,null);

        while (cursor.moveToNext()) {
            word = new Word();
            word.setWord_ID(cursor.getString(0));
            word.setWord_Text(cursor.getString(1));
            word.setFav(cursor.getString(2));
            arr.add(word);
        }
        cursor.close();
        mydatabase.close();
        return arr;
    }

    public void setHistory_Fa(Context context, String id){
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        // Appends a row per visit. getFa_Histore hides the repeats, and delete_History_Fa removes
        // all of them for the id.
        mydatabase.execSQL("INSERT INTO history_farsi (word_id) VALUES(?)", new Object[]{id});
        mydatabase.close();
    }

    public void delete_History_Fa(Context context, String id){
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        mydatabase.execSQL("DELETE FROM history_farsi WHERE word_id=?", new Object[]{id});
        mydatabase.close();
    }

    public String getResponse(Context context){
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        String query = "SELECT * FROM Response";
        String response;
        Cursor c = mydatabase.rawQuery(query,null,null);
        // Reads column 1 of the first row, so the Response table must already hold a row.
        c.moveToFirst();
        response = c.getString(1);
        c.close();
        mydatabase.close();
        return response;
    }

    public void insertResponse(Context context, String response){
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        // Updates every existing row and never inserts, so nothing is stored if the table is
        // empty.
        mydatabase.execSQL("UPDATE Response SET Response=? ", new Object[]{response});
        mydatabase.close();
    }

    public void setSimCarriers(Context context,ArrayList<SimCarrier>simCarriers){
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        // The old carriers are cleared only when the new list is non-empty. Passing an empty list
        // leaves the stored carriers unchanged.
        if (simCarriers.size()>=1){
            mydatabase.execSQL("DELETE FROM SimCarrier");}
        for(int i=0;i<simCarriers.size();i++){

            mydatabase.execSQL("INSERT INTO SimCarrier(Id,Name,Phone,Prefix,PostFix,Date) VALUES(?,?,?,?,?,?)",
                    new Object[]{simCarriers.get(i).getId(),simCarriers.get(i).getName(),simCarriers.get(i).getPhone(),simCarriers.get(i).getPrefix(),simCarriers.get(i).getPostFix(),simCarriers.get(i).getDate()});
        }

        mydatabase.close();
    }

    public boolean isSimCarrier(Context context, String phoneNo){
        boolean yes = false;
        String phone = "";
        // Strips a leading prefix before matching: 14 or more characters lose the first four,
        // shorter numbers lose the first one. Example: an 11-character "01234567890" becomes
        // "1234567890". phoneNo must be non-empty or substring(1) throws.
        if(phoneNo.length()>=14){
            phone=phoneNo.substring(4);
        }else {
            phone = phoneNo.substring(1);
        }
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        // Matches when the stripped number appears anywhere in a stored Phone value.
        Cursor c = mydatabase.rawQuery("SELECT * FROM SimCarrier WHERE Phone LIKE ?",new String[]{"%"+phone+"%"},null);
        if(c.getCount()>=1){
            yes = true;
        }
        c.close();
        mydatabase.close();
        return yes;
    }

    public ArrayList<String> getSimCarrierNames(Context context){
        ArrayList<String> names = new ArrayList<>();
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        Cursor c = mydatabase.rawQuery("SELECT Name FROM SimCarrier",null,null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        mydatabase.close();
        return names;
    }

    public SimCarrier getSimCarriers(Context context,String simCarrierName){
        SimCarrier model = new SimCarrier();
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        // Exact name match; the first matching row is read, so the name is expected to exist.
        Cursor c = mydatabase.rawQuery("SELECT * FROM SimCarrier WHERE Name==?",new String[]{String.valueOf(simCarrierName)},null);
        c.moveToFirst();
        model.setId(c.getString(0));
        model.setName(c.getString(1));
        model.setPhone(c.getString(2));
        model.setPrefix(c.getString(3));
        model.setPostFix(c.getString(4));
        model.setDate(c.getString(5));
        c.close();
        mydatabase.close();
        return model;
    }

    public String getVersion(Context context){
        String DB_PATH = Constrains.PATH+context.getPackageName()+"/databases/HDB.db";
        final SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(DB_PATH, null ,SQLiteDatabase.OPEN_READWRITE);
        boolean table_exist = false;
        // Checks sqlite_master first so that a database without a Version table returns "0.0"
        // instead of failing on the SELECT below.
        Cursor mCursor = mydatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='Version';", null,null);

        if(mCursor.getCount() != 0) table_exist = true;
        mCursor.close();

        if(table_exist){
            Cursor cursor = mydatabase.rawQuery("SELECT * FROM Version",null,null);
            // An empty Version table also yields "0.0". Otherwise the value comes from column 1 of
            // the first row.
            if(cursor.getCount()== 0){
                cursor.close();
                mydatabase.close();
                return "0.0";
            }
            cursor.moveToFirst();
            String number = cursor.getString(1);
            cursor.close();
            mydatabase.close();
            return number;
        }else {
            mydatabase.close();
            return "0.0";
        }
    }
}
