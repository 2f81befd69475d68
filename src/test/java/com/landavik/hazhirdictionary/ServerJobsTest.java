/*
 * Drives MainActivity's server work under Robolectric: each test opens the main screen under its
 * own device id, starts a download or an upload, then polls the local SQLite dictionary, toasts or
 * dialogs until the background work has landed. The open helper installs the dictionary and
 * selects "fa" before building the activity. It then waits for the stored analytics answer to read
 * "NotRegistered", so every test begins after start-up's registration exchange has finished. The
 * tests expect different replies for different device ids; for example, "quiet-device" gets no
 * message dialog. dictionaryDate rewrites the stored change date that the next download is judged
 * against.
 */
package com.landavik.hazhirdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BL.BL_Sentence;
import BL.BL_User;
import BL.BL_Word;

import Models.DownloadModel;
import Models.Example;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landavik.hazhirdictionary.Constrains.Constrains;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Registration, dictionary updates, upload and the server's message, through the stand-in. */
public class ServerJobsTest extends AppTestBase {

    /**
     * The device id is set before the activity is built because start-up reads it. Polling on
     * "NotRegistered" keeps the test's own steps from racing that start-up exchange.
     */
    private MainActivity open(String device) throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
        installDictionary();
        new BL_User(app).setSelecte_Language("fa");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> new BL_User(app).getAnalatic().equals("NotRegistered"));
        return main;
    }

    /**
     * Writes straight into the app's HDB.db file, bypassing the BL layer, so only the
     * DatabaseChange row with Id 0 gets the given date. The handle is closed before the app's
     * download code touches the same file.
     */
    private void dictionaryDate(String date) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + app.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE DatabaseChange SET Date=? WHERE Id=0", new Object[]{date});
        db.close();
    }

    @Test
    public void registrationIsRefusedAndTheCarriersAreStored() throws Exception {
        open("registration-device");
        // Even with registration refused, start-up is expected to have stored three carrier names.
        assertEquals(3, new BL_Word().getSimCarrierNames(app).size());
    }

    @Test
    public void anUpdateWritesTheNewRowsAndReportsTheirCount() throws Exception {
        MainActivity main = open("update-device");
        new Downloader(main, main).DownloadWords();
        // The toast appears asynchronously. The poll returns its text only once it ends with the
        // "new words added" string, and returns null to keep waiting.
        String added = waitFor(() -> {
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            return toast != null && toast.toString().endsWith(main.getString(R.string.new_words_added)) ? toast.toString() : null;
        });
        // The count is written in front of the string, so "9 " means nine new rows.
        // getDateModified returns the new date followed by "/0".
        assertEquals("9 " + main.getString(R.string.new_words_added), added);
        assertEquals("سبز", new BL_Word().getWord_FA(app, "42").getWord_Text());
        assertEquals("2025-06-01/0", new BL.BL_Downloader(app, 0).getDateModified(app));
    }

    @Test
    public void uptodateBringsBackTheAcceptedDateOfAnUploadedWord() throws Exception {
        MainActivity main = open("uptodate-device");
        // Stores a user word that later reads back as saved row "1".
        new BL_Word().set_save_word_FA(app, "دریا", "دەریا", "", "", "0");
        main.UploadNewWords();
        // CheckNewWords turning false means nothing is left to upload.
        waitFor(() -> !new BL.BL_Uploader().CheckNewWords(app));
        // Resets the stored change date before downloading. The download is then expected to bring
        // back today's date as the uploaded word's accept date.
        dictionaryDate("2025-06-01");
        new Downloader(main, main).DownloadWords();
        String today = LocalDate.now().toString();
        waitFor(() -> today.equals(new BL_Word().getFa_saved_specific_word(app, "1").getAcceptDate()));
        // The saved list's first row opens a details dialog, and its tv_accepting text is expected
        // to end with that date.
        main.findViewById(R.id.saved_list).performClick();
        WordListTest.rows(main.kurdi.view, 1).getChildAt(0).performClick();
        TextView accepted = ShadowDialog.getLatestDialog().findViewById(R.id.tv_accepting);
        assertTrue(accepted.getText().toString().endsWith(today));
    }

    @Test
    public void clearEmptiesTheDictionary() throws Exception {
        MainActivity main = open("clear-device");
        // With this stored change date, the download is expected to empty the word table and reset
        // the stored date to "0/0".
        dictionaryDate("2099-01-01");
        new Downloader(main, main).DownloadWords();
        waitFor(() -> new BL_Word().Size(app) == 0);
        assertEquals("0/0", new BL.BL_Downloader(app, 0).getDateModified(app));
    }

    @Test
    public void theServersMessageIsShownAndNoneForNo() throws Exception {
        open(DEVICE);
        // The message dialog may appear after setup returns, so the poll returns null until some
        // dialog exists.
        TextView message = waitFor(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.message));
        assertTrue(message.getText().toString().contains("وشەی نوێ زیاد کران"));
        // Clearing the recorded dialog lets the second launch be checked on its own:
        // "quiet-device" is expected to show none.
        ShadowDialog.reset();
        open("quiet-device");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theFirstLaunchDownloadStoresAnAcceptedSentenceUnderItsMeaning() throws Exception {
        installDictionary();
        // Gson's fromJson reads leniently, so the single-quoted JSON parses. The reply holds no
        // words, only one accepted sentence.
        DownloadModel model = new Gson().fromJson("{'persianWord':[],'kurdishMeaning':[],'example':[],'kurdishPersianMeaning':[],"
                + "'category':[],'databaseNote':'2025-06-01','newSentence':[{'oldId':'9','kurdishMeaningId':'22',"
                + "'persianSentence':'شیر گرم است','kurdishSentence':'شیرەکە گەرمە','acceptedDate':'2026-01-02'}]}", DownloadModel.class);
        // Although the reply names no word, the stored sentence is expected under its oldId "9",
        // linked to meaning "22", with getFarsiWord returning that meaning's Persian word.
        DownloadInserter inserter = new DownloadInserter(app, 100);
        inserter.onProgressChange(progress -> { });
        inserter.insert(app, model);
        Example sentence = new BL_Sentence().getExample(app, "9");
        assertEquals("22", sentence.getKurdishMeaningId());
        assertEquals("شیر", sentence.getFarsiWord());
        assertEquals("2026-01-02", sentence.getDate());
    }
}
