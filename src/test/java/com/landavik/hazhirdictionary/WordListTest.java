/*
 * Builds MainActivity on the installed dictionary with "fa" selected and drives its two fragments,
 * kurdi and farsi. Each fragment fills its ln_words layout with word rows in the background. rows
 * polls until the layout holds exactly the expected number of children, so each count is both a
 * wait and an assertion; word reads a row's tv_word text. The drawer entries switch the Kurdish
 * fragment's list to favourites, history or saved words. Each test checks both the rows shown and
 * the matching BL store.
 */
package com.landavik.hazhirdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BL.BL_User;
import BL.BL_Uploader;
import BL.BL_Word;
import BL.BL_Word_KU;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's two word lists, search, favourites, history, own words and the drawer. */
public class WordListTest extends AppTestBase {

    /**
     * Set by open, and used by drawer, so open must run before any drawer click.
     */
    MainActivity main;

    private MainActivity open() throws Exception {
        installDictionary();
        new BL_User(app).setSelecte_Language("fa");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The full lists hold 43 Kurdish and 40 Persian rows. Waiting for both here means every
        // test starts after loading has finished.
        rows(main.kurdi.view, 43);
        rows(main.farsi.view, 40);
        return main;
    }

    /**
     * Static so other test classes can reuse it on any fragment view.
     */
    static LinearLayout rows(android.view.View fragment, int count) {
        LinearLayout words = fragment.findViewById(R.id.ln_words);
        // Returning null while the count differs keeps waitFor polling, so a count of 0 also waits
        // for rows to be removed.
        return waitFor(() -> words.getChildCount() == count ? words : null);
    }

    static String word(LinearLayout rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.tv_word)).getText().toString();
    }

    private void drawer(int entry) {
        main.findViewById(entry).performClick();
    }

    @Test
    public void opensWithTwoTabsAndTheDrawerAndBothTabsListTheirWords() throws Exception {
        open();
        assertEquals(2, main.tabLayout.getTabCount());
        assertEquals(0, main.tabLayout.getSelectedTabPosition());
        assertTrue(main.findViewById(R.id.drawer_layout) instanceof androidx.drawerlayout.widget.DrawerLayout);
        LinearLayout kurdish = rows(main.kurdi.view, 43);
        assertTrue(word(kurdish, 0).length() > 0);
        assertEquals("آب", word(rows(main.farsi.view, 40), 0));
    }

    @Test
    public void searchShowsShortestMatchesFirstAndBlankShowsTheList() throws Exception {
        open();
        EditText farsiSearch = main.farsi.view.findViewById(R.id.ed_search);
        // "ما" is expected to match three Persian rows, with "ماه" first. "با" is expected to
        // match four Kurdish rows, with the exact word first.
        farsiSearch.setText("ما");
        LinearLayout farsi = rows(main.farsi.view, 3);
        assertEquals("ماه", word(farsi, 0));
        EditText kurdishSearch = main.kurdi.view.findViewById(R.id.ed_search);
        kurdishSearch.setText("با");
        assertEquals("با", word(rows(main.kurdi.view, 4), 0));
        // A whitespace-only query counts as blank and brings back all 43 rows.
        kurdishSearch.setText("  ");
        rows(main.kurdi.view, 43);
        // With no match, the list holds a single row whose add_word button opens the add dialog.
        farsiSearch.setText("zzz");
        // nothing found: the row offers to add the word
        rows(main.farsi.view, 1).getChildAt(0).findViewById(R.id.add_word).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.new_word)).setText("zzz");
        ((EditText) add.findViewById(R.id.fa_sentence)).setText("zzz است");
        add.findViewById(R.id.btn_add).performClick();
        // The sentence typed in the dialog is stored on saved row "1".
        assertEquals("zzz است", new BL_Word().getFa_saved_specific_word(app, "1").getFa_Sentence().get(0));
    }

    @Test
    public void aStarredRowIsListedAsFavouriteUntilUnstarred() throws Exception {
        open();
        LinearLayout kurdish = rows(main.kurdi.view, 43);
        String starred = word(kurdish, 2);
        kurdish.getChildAt(2).findViewById(R.id.fav_word).performClick();
        drawer(R.id.fav);
        LinearLayout favourites = rows(main.kurdi.view, 1);
        assertEquals(starred, word(favourites, 0));
        favourites.getChildAt(0).findViewById(R.id.fav_word).performClick();
        // Unstarring inside the favourites view removes the row at once: the count drops to 0 and
        // the Kurdish favourites store is empty.
        rows(main.kurdi.view, 0);
        assertTrue(new BL_Word_KU().getKu_Favs(app).isEmpty());
    }

    @Test
    public void openingAWordRecordsItInHistoryUntilErased() throws Exception {
        open();
        LinearLayout kurdish = rows(main.kurdi.view, 43);
        String opened = word(kurdish, 5);
        // Clicking a row starts word_meaning with "lang" set to "ku". It also records the word, so
        // history then holds exactly that one row.
        kurdish.getChildAt(5).performClick();
        Intent meaning = nextStarted();
        assertEquals(word_meaning.class.getName(), meaning.getComponent().getClassName());
        assertEquals("ku", meaning.getStringExtra("lang"));
        drawer(R.id.history);
        LinearLayout history = rows(main.kurdi.view, 1);
        assertEquals(opened, word(history, 0));
        history.getChildAt(0).findViewById(R.id.erase).performClick();
        rows(main.kurdi.view, 0);
    }

    @Test
    public void anAddedWordIsSavedThenUploadedAndAnEmptyOneIsRefused() throws Exception {
        open();
        main.findViewById(R.id.fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Adding with empty fields only shows a toast and saves nothing.
        add.findViewById(R.id.btn_add).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertTrue(new BL_Word().getFa_saved(app).isEmpty());
        ((EditText) add.findViewById(R.id.new_word)).setText("دریا");
        ((EditText) add.findViewById(R.id.ku_meaning)).setText("دەریا");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("دریا", new BL_Word().getFa_saved(app).get(0).getWord_Text());
        // The filled-in word is saved first, then uploaded in the background. Polling until
        // nothing is pending precedes the success toast check.
        waitFor(() -> !new BL_Uploader().CheckNewWords(app));
        assertEquals(main.getString(R.string.success_upload), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSavedListShowsDetailsAndErases() throws Exception {
        open();
        // The arguments are, in order: the word, its meaning, a Persian sentence, a Kurdish
        // sentence, and "0".
        new BL_Word().set_save_word_FA(app, "دریا", "دەریا", "دریا آبی است", "دەریا شینە", "0");
        drawer(R.id.saved_list);
        LinearLayout saved = rows(main.kurdi.view, 1);
        saved.getChildAt(0).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("دریا", ((TextView) details.findViewById(R.id.tv_word)).getText().toString());
        assertEquals("دەریا", ((TextView) details.findViewById(R.id.tv_meaning)).getText().toString());
        saved.getChildAt(0).findViewById(R.id.erase).performClick();
        rows(main.kurdi.view, 0);
        assertTrue(new BL_Word().getFa_saved(app).isEmpty());
    }

    @Test
    public void drawerShowsAboutOpensSettingsAndBackTwiceLeaves() throws Exception {
        open();
        drawer(R.id.about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The first back only shows the back_again toast, and the second is expected to exit.
        // Settings then starts Language_Selector and finishes main.
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_again), ShadowToast.getTextOfLatestToast());
        expectExit(main::onBackPressed);
        drawer(R.id.settings);
        assertEquals(Language_Selector.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
