/*
 * Opens the word screen with the language and word id passed as the "lang" and "word_id" extras,
 * then checks the cards in its list_of_meanings. word_meaning itself gives the unpaid view, while
 * PaidWordMeaning overrides gck to return true and gives the paid one. open installs the
 * dictionary; screen only builds another activity on the already installed file, so a test calls
 * open once and screen after that. The add-meaning and add-sentence dialogs are confirmed through
 * btn_add_another and btn_add with a null view. The tests then poll the uploader until nothing is
 * left to send.
 */
package com.landavik.hazhirdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BL.BL_Sentence;
import BL.BL_Uploader;
import BL.BL_Word;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import Models.Example;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A word's meanings in "fa" and "ku", unpaid and paid, and what the word screen adds. */
public class WordMeaningTest extends AppTestBase {

    private <T extends word_meaning> T open(Class<T> screen, String lang, String id) throws Exception {
        installDictionary();
        return screen(screen, lang, id);
    }

    private <T extends word_meaning> T screen(Class<T> screen, String lang, String id) {
        // Ids are strings, and the same id names different rows in each language: "22" is a
        // Persian word and also a Kurdish one.
        Intent intent = new Intent(app, screen).putExtra("lang", lang).putExtra("word_id", id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static LinearLayout cards(word_meaning screen) {
        return screen.findViewById(R.id.list_of_meanings);
    }

    @Test
    public void unpaidShowsHeadwordPronunciationStarAndOneEmptyCard() throws Exception {
        word_meaning fa = open(word_meaning.class, "fa", "22");
        assertEquals("شیر", text(fa.getWindow().getDecorView(), R.id.word));
        assertEquals("šir", text(fa.getWindow().getDecorView(), R.id.sound));
        assertTrue(fa.findViewById(R.id.fav_word).isShown());
        // Unpaid, only one card is built, and its meaning text is empty.
        assertEquals(1, cards(fa).getChildCount());
        assertEquals("", text(cards(fa).getChildAt(0), R.id.meaning));

        word_meaning ku = screen(word_meaning.class, "ku", "23");
        assertEquals("شێر", text(ku.getWindow().getDecorView(), R.id.word));
        assertEquals(1, cards(ku).getChildCount());
    }

    @Test
    public void paidPersianWordShowsEachMeaningWithSentencesCategoryAndTheAddMeaningCard() throws Exception {
        word_meaning fa = open(PaidWordMeaning.class, "fa", "22");
        LinearLayout cards = cards(fa);
        // Paid Persian word "22" gives two meaning cards and then the add-meaning card at index 2.
        // Its sentences and category appear on the first card.
        assertEquals(3, cards.getChildCount());
        assertEquals("شیر", text(cards.getChildAt(0), R.id.meaning));
        assertEquals("شیر تازه بخر", text(cards.getChildAt(0), R.id.fa_sentence));
        assertEquals("شیری تازە بکڕە", text(cards.getChildAt(0), R.id.ku_sentence));
        assertEquals("خوراکی", text(cards.getChildAt(0), R.id.category));
        assertEquals("شێر", text(cards.getChildAt(1), R.id.meaning));
        assertTrue(cards.getChildAt(2).findViewById(R.id.btn_add_other_meaning) != null);
        // the general category is not shown
        word_meaning general = screen(PaidWordMeaning.class, "fa", "3");
        assertEquals(View.GONE, cards(general).getChildAt(0).findViewById(R.id.category).getVisibility());
    }

    @Test
    public void paidKurdishWordShowsItsPersianMeaningSentencesAndOtherMeaningsCard() throws Exception {
        word_meaning ku = open(PaidWordMeaning.class, "ku", "22");
        LinearLayout cards = cards(ku);
        // Paid Kurdish word "22" gives its Persian meaning card with sentences. A second card
        // lists the other Persian meaning in its fa_sentence view.
        assertEquals(2, cards.getChildCount());
        assertEquals("شیر", text(cards.getChildAt(0), R.id.meaning));
        assertEquals("شیر تازه بخر", text(cards.getChildAt(0), R.id.fa_sentence));
        assertEquals("شیری تازە بکڕە", text(cards.getChildAt(0), R.id.ku_sentence));
        assertEquals("شیر", text(cards.getChildAt(1), R.id.fa_sentence));
    }

    @Test
    public void theStarOnTheWordScreenAddsAndRemovesAFavourite() throws Exception {
        word_meaning fa = open(word_meaning.class, "fa", "5");
        // The same star toggles: the first click stores the favourite, and the second removes it.
        fa.findViewById(R.id.fav_word).performClick();
        assertEquals("سگ", new BL_Word().getFa_Favs(app).get(0).getWord_Text());
        fa.findViewById(R.id.fav_word).performClick();
        assertTrue(new BL_Word().getFa_Favs(app).isEmpty());
    }

    @Test
    public void anotherMeaningIsRefusedEmptyThenSavedAndUploaded() throws Exception {
        word_meaning fa = open(PaidWordMeaning.class, "fa", "22");
        cards(fa).getChildAt(2).findViewById(R.id.btn_add_other_meaning).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("شیر", ((EditText) dialog.findViewById(R.id.new_word)).getText().toString());
        // With fa_meaning still empty, the first confirm only shows meaning_warning. Once text is
        // set, the second confirm saves the meaning and starts its upload.
        fa.btn_add_another(null);
        assertEquals(fa.getString(R.string.meaning_warning), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.fa_meaning)).setText("شیراو");
        fa.btn_add_another(null);
        assertEquals("شیراو", new BL_Word().getFa_saved(app).get(0).getWord_Meaning().get(0));
        waitFor(() -> !new BL_Uploader().CheckNewWords(app));

        // with the phone-state permission withdrawn the meaning is kept, unsent
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        cards(fa).getChildAt(2).findViewById(R.id.btn_add_other_meaning).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.fa_meaning)).setText("شیرینی");
        fa.btn_add_another(null);
        // Both meanings are saved. CheckNewWords staying true shows the second one is still
        // waiting to be sent.
        assertEquals(2, new BL_Word().getFa_saved(app).size());
        assertTrue(new BL_Uploader().CheckNewWords(app));
    }

    @Test
    public void anExampleSentenceNeedsBothSentencesAndKeepsItsMeaningId() throws Exception {
        word_meaning fa = open(PaidWordMeaning.class, "fa", "22");
        // The sentence dialog opens with the card's meaning prefilled. btn_add checks the Persian
        // sentence first and then the Kurdish one, showing a separate warning for each.
        cards(fa).getChildAt(0).findViewById(R.id.add_other_sentence).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("شیر", ((EditText) dialog.findViewById(R.id.fa_meaning)).getText().toString());
        fa.btn_add(null);
        assertEquals(fa.getString(R.string.fa_sentence_warning), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.fa_sentence)).setText("شیر گرم است");
        fa.btn_add(null);
        assertEquals(fa.getString(R.string.ku_sentence_warning), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.ku_sentence)).setText("شیرەکە گەرمە");
        fa.btn_add(null);
        Example saved = new BL_Sentence().getSavedExamples(app).get(0);
        // The saved example keeps the card's meaning id "22" and the Persian word.
        assertEquals("22", saved.getKurdishMeaningId());
        assertEquals("شیر", saved.getFarsiWord());
        waitFor(() -> !new BL_Uploader().CheckNewWords(app));

        // The example for Kurdish word "23" is the second saved one, and it keeps "23" as its
        // meaning id.
        word_meaning ku = screen(PaidWordMeaning.class, "ku", "23");
        cards(ku).getChildAt(0).findViewById(R.id.add_other_sentence).performClick();
        Dialog kurdish = ShadowDialog.getLatestDialog();
        ((EditText) kurdish.findViewById(R.id.fa_sentence)).setText("شیر درنده است");
        ((EditText) kurdish.findViewById(R.id.ku_sentence)).setText("شێر دڕندەیە");
        ku.btn_add(null);
        assertEquals("23", new BL_Sentence().getSavedExamples(app).get(1).getKurdishMeaningId());
    }

    @Test
    public void copyPutsTheMeaningOnTheClipboard() throws Exception {
        word_meaning fa = open(PaidWordMeaning.class, "fa", "22");
        // The copy button on card 1 puts that card's own meaning on the clipboard and shows the
        // copied toast.
        cards(fa).getChildAt(1).findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("شێر", clipboard.getText().toString());
        assertEquals(fa.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
    }
}
