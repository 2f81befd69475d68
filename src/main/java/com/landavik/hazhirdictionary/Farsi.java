/*
 * Shows the Farsi side of the dictionary in one fragment whose LinearLayout ln_words is rebuilt
 * for each listing: the full or searched words, saved words and sentences, history, or favourites.
 * The full or searched list is filled gradually by a Running_Background posted on a Handler,
 * adding one row about every 10 ms. The other listings are built in one pass after cancelling that
 * runner. Rows carry word or example IDs in their tags, and the methods taking a View read those
 * tags, call BL_Word or BL_Sentence, then rebuild the affected listing.
 */
package com.landavik.hazhirdictionary;

import BL.BL_Sentence;
import BL.BL_Word;

import Models.Example;
import Models.Word;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Farsi extends Fragment  {

    public View view;
    /**
     * Full Farsi word list, loaded in onCreate and loaded again on every get_words call, even when
     * a search is running.
     */
    public ArrayList<Word> static_all_list;
    /**
     * Static, so shared by all instances; while it is true, Running_Background shows the not-found
     * row instead of words.
     */
    public static boolean stop = false;
    /**
     * True only while the favourites listing is shown; fav_word uses it to rebuild that listing
     * when a word is unfavoured.
     */
    public boolean fav_tab = false;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog alertDialog;
    /**
     * show_saved, show_history and show_fav call my_runner.cancel() without a null check, so
     * get_words must have run first, as onCreateView ensures.
     */
    Handler myHundler;
    Running_Background my_runner = null;

    /**
     * Rebuilds ln_words from the full list when state_all is true, in which case term is ignored,
     * or from the search results for term otherwise.
     */
    public void get_words(String term,boolean state_all) {
        fav_tab = false;
        view.findViewById(R.id.ln_search).setVisibility(View.VISIBLE);
        LinearLayout ln_words = view.findViewById(R.id.ln_words);
        ln_words.removeAllViews();
        BL_Word blw = new BL_Word();
        static_all_list = blw.getFa_Words(getContext());
        ArrayList<Word> all_list = static_all_list;
        if (!state_all)
            all_list = blw.getFa_Search(getContext(), term);

        // Cancelling sets the old runner's flag, so its next run adds nothing and does not repost;
        // without this, rows from the old and new lists would interleave.
        if (my_runner != null)
            my_runner.cancel();
        my_runner = new Running_Background(all_list, ln_words);
        myHundler = new Handler();
        myHundler.removeCallbacksAndMessages(my_runner);
        // The first row appears after about 10 ms, and the runner then reposts itself once for
        // each further row.
        myHundler.postDelayed(my_runner, 10);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BL_Word blw = new BL_Word();
        static_all_list = blw.getFa_Words(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_farsi, container, false);
        final EditText ed_search = view.findViewById(R.id.ed_search);

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-blank text starts a search with the untrimmed text; empty or
                // whitespace-only text, as after clearing the field, goes back to the full list.
                if (ed_search.getText().toString().trim().length() >= 1) {
                    get_words(ed_search.getText().toString(), false);
                } else {
                    get_words("*", true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The initial fill also creates my_runner, which the other listing methods rely on.
        get_words("*", true);
        return view;
    }

    /**
     * Lists saved words and then saved sentences, each row tagged with its ID so the erase
     * handlers know what to delete; the favourite icon is hidden and the erase icon shown.
     */
    public void show_saved() {

        my_runner.cancel();

        LinearLayout ln_words = view.findViewById(R.id.ln_words);
        ln_words.removeAllViews();
        ArrayList<Word> allsaved = new BL_Word().getFa_saved(getContext());
        // counter carries on across both loops, so the stripes keep alternating: with 3 saved
        // words at positions 0 to 2, the first sentence lands at 3 and is shaded.
        int counter = 0;
        for (int x = 0; x < allsaved.size(); x++) {
            View customViewSaved = getLayoutInflater().inflate(R.layout.custom_saved_word, null);
            TextView text = customViewSaved.findViewById(R.id.tv_word);
            text.setText(allsaved.get(x).getWord_Text());
            text.setTag(allsaved.get(x).getWord_ID());
            FrameLayout ln_word = customViewSaved.findViewById(R.id.ln_each_word);
            ln_word.setTag(allsaved.get(x).getWord_ID());
            ImageView fav = customViewSaved.findViewById(R.id.fav_word);
            fav.setTag(R.id.test, allsaved.get(x).getWord_ID());

            ImageView erase = customViewSaved.findViewById(R.id.erase);
            erase.setTag( allsaved.get(x).getWord_ID());
            erase.setVisibility(View.VISIBLE);
            fav.setVisibility(View.GONE);


            if (counter % 2 != 0)
                ln_word.setBackgroundColor(Color.parseColor("#f7f7f7"));
            ln_words.addView(customViewSaved, counter++);
        }
        ArrayList<Example> savedSentence = new BL_Sentence().getSavedExamples(getContext());
        for (int x = 0; x < savedSentence.size(); x++) {
            View customViewSaved = getLayoutInflater().inflate(R.layout.custom_saved_sentence, null);
            TextView text = customViewSaved.findViewById(R.id.tv_word);
            text.setText(savedSentence.get(x).getFarsiWord());
            text.setTag(savedSentence.get(x).getId());
            FrameLayout ln_word = customViewSaved.findViewById(R.id.ln_each_word);
            ln_word.setTag(savedSentence.get(x).getId());
            ImageView fav = customViewSaved.findViewById(R.id.fav_word);
            fav.setTag(R.id.test, savedSentence.get(x).getId());

            ImageView erase = customViewSaved.findViewById(R.id.erase);
            erase.setTag( savedSentence.get(x).getId());
            erase.setVisibility(View.VISIBLE);
            fav.setVisibility(View.GONE);


            if (counter % 2 != 0)
                ln_word.setBackgroundColor(Color.parseColor("#f7f7f7"));
            ln_words.addView(customViewSaved, counter++);

        }
    }

    /**
     * Opens a detail dialog for the saved example whose ID is the tag of the view passed in.
     */
    public void show_sentence_details(View x) {
        dialogBuilder = new AlertDialog.Builder(getContext());
        View contactPopupView = getLayoutInflater().inflate(R.layout.details, null);
        TextView tv_accepting = contactPopupView.findViewById(R.id.tv_accepting);
        tv_accepting.setVisibility(View.VISIBLE);
        Example e = new BL_Sentence().getExample(getContext(), x.getTag().toString());
        // The acceptance label is always made visible, but it gets text only when the example has
        // a date.
        if (e.getDate() != null) {
            tv_accepting.setText("\u067e\u0647\u200c\u0633\u0647\u200c\u0646\u062f \u0643\u0631\u0627\u0648\u0647\u200c \u0644\u0647\u200c " + e.getDate());
        }
        TextView tv_word = contactPopupView.findViewById(R.id.tv_word);
        tv_word.setText(e.getFarsiWord());
        TextView tv_meaning = contactPopupView.findViewById(R.id.tv_meaning);
        // The meaning is decrypted with a key from gak and ciphertext from gmk, both computed from
        // the example's Kurdish-word field; if decryption fails, decrypt returns null.
        String key = gak(e.getkurdishWord());
        tv_meaning.setText(decrypt(gmk(e.getkurdishWord()), key));
        TextView tv_sentence_en = contactPopupView.findViewById(R.id.tv_sentence_en);
        tv_sentence_en.setText(e.getExampleKurdishMeaning());
        TextView tv_sentence_fr = contactPopupView.findViewById(R.id.tv_sentence_fr);
        tv_sentence_fr.setText(e.getName());

        dialogBuilder.setView(contactPopupView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();

    }
    /**
     * Same dialog for a saved word; each get(0) below requires the meaning, Kurdish-sentence and
     * Farsi-sentence lists to hold at least one entry, or an IndexOutOfBoundsException is thrown.
     */
    public void show_saved_details(View x) {
        dialogBuilder = new AlertDialog.Builder(getContext());
        View contactPopupView = getLayoutInflater().inflate(R.layout.details, null);
        TextView tv_accepting = contactPopupView.findViewById(R.id.tv_accepting);
        tv_accepting.setVisibility(View.VISIBLE);
        Word w = new BL_Word().getFa_saved_specific_word(getContext(), x.getTag().toString());
        if (w.getAcceptDate() != null) {
            tv_accepting.setText("\u067e\u0647\u200c\u0633\u0647\u200c\u0646\u062f \u0643\u0631\u0627\u0648\u0647\u200c \u0644\u0647\u200c " + w.getAcceptDate());
        }
        TextView tv_word = contactPopupView.findViewById(R.id.tv_word);
        tv_word.setText(w.getWord_Text());
        TextView tv_meaning = contactPopupView.findViewById(R.id.tv_meaning);
        tv_meaning.setText(w.getWord_Meaning().get(0));
        TextView tv_sentence_en = contactPopupView.findViewById(R.id.tv_sentence_en);
        tv_sentence_en.setText(w.getKu_Sentence().get(0));
        TextView tv_sentence_fr = contactPopupView.findViewById(R.id.tv_sentence_fr);
        tv_sentence_fr.setText(w.getFa_Sentence().get(0));

        dialogBuilder.setView(contactPopupView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds the history listing in one pass; each row's erase icon is tagged with the word ID for
     * erase().
     */
    public void show_history() {
        my_runner.cancel();
        fav_tab = false;
        LinearLayout ln_words = view.findViewById(R.id.ln_words);
        ln_words.removeAllViews();
        BL_Word blw = new BL_Word();
        ArrayList<Word> all_list = blw.getFa_Histore(getContext());
        int count = 0;
        for (int x = 0; x < all_list.size(); x++) {
            View word = getLayoutInflater().inflate(R.layout.custom_word, null);
            TextView text = word.findViewById(R.id.tv_word);
            text.setText(all_list.get(x).getWord_Text());
            text.setTag(all_list.get(x).getWord_ID());
            ImageView fav = word.findViewById(R.id.fav_word);
            fav.setTag(R.id.test, all_list.get(x).getWord_ID());

            ImageView erase = word.findViewById(R.id.erase);
            erase.setTag( all_list.get(x).getWord_ID());
            erase.setVisibility(View.VISIBLE);
            // The favourite icon holds two tags: the word ID under the key R.id.test, and as its
            // plain tag the state string un_fav or selected, which fav_word toggles.
            if (all_list.get(x).getFav() == null) {
                fav.setImageResource(R.drawable.ic_fav_2);
                fav.setTag("un_fav");
            } else {
                fav.setImageResource(R.drawable.ic_selected_fav);
                fav.setTag("selected");
            }
            FrameLayout ln_word = word.findViewById(R.id.ln_each_word);
            ln_word.setTag(all_list.get(x).getWord_ID());

            if (count % 2 != 0)
                ln_word.setBackgroundColor(Color.parseColor("#f7f7f7"));
            ln_words.addView(word, count);
            count++;
        }

    }

    /**
     * Every row here is a favourite, so each icon starts selected; setting fav_tab makes fav_word
     * rebuild this listing when one is removed.
     */
    public void show_fav() {
        my_runner.cancel();
        fav_tab = true;
        LinearLayout ln_words = view.findViewById(R.id.ln_words);
        ln_words.removeAllViews();

        BL_Word blw = new BL_Word();
        ArrayList<Word> all_list = blw.getFa_Favs(getContext());

        int count = 0;
        for (int x = 0; x < all_list.size(); x++) {
            View word = getLayoutInflater().inflate(R.layout.custom_word, null);
            TextView text = word.findViewById(R.id.tv_word);
            text.setText(all_list.get(x).getWord_Text());
            text.setTag(all_list.get(x).getWord_ID());
            ImageView fav = word.findViewById(R.id.fav_word);
            fav.setTag(R.id.test, all_list.get(x).getWord_ID());
            fav.setImageResource(R.drawable.ic_selected_fav);
            fav.setTag("selected");
            FrameLayout ln_word = word.findViewById(R.id.ln_each_word);
            ln_word.setTag(all_list.get(x).getWord_ID());

            if (count % 2 != 0)
                ln_word.setBackgroundColor(Color.parseColor("#f7f7f7"));
            ln_words.addView(word, count);
            count++;
        }


    }

    /**
     * Add-word dialog; the Farsi-meaning field is hidden and its text is not saved.
     */
    public void show_add() {

        dialogBuilder = new AlertDialog.Builder(getContext());
        View contactPopupView = getLayoutInflater().inflate(R.layout.add_word, null);
        final EditText ed_new_word = contactPopupView.findViewById(R.id.new_word);
        final EditText ed_ku_meaning = contactPopupView.findViewById(R.id.ku_meaning);
        final EditText ed_fa_sentenec = contactPopupView.findViewById(R.id.fa_sentence);
        final EditText ed_ku_sentence = contactPopupView.findViewById(R.id.ku_sentence);
        final EditText ed_fa_meaning = contactPopupView.findViewById(R.id.fa_meaning);
        ed_fa_meaning.setVisibility(View.GONE);


        Button close = contactPopupView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels whatever the shared alertDialog field holds at click time, which is this
                // dialog unless another dialog has been created since.
                alertDialog.cancel();
            }
        });

        Button add = contactPopupView.findViewById(R.id.btn_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BL_Word blw = new BL_Word();
                // Saves the four visible fields with a fixed last argument of "0", then reloads
                // the full list.
                blw.set_save_word_FA(getContext(), ed_new_word.getText().toString(), ed_ku_meaning.getText().toString(), ed_fa_sentenec.getText().toString(), ed_ku_sentence.getText().toString(), "0");
                get_words("*", true);
                alertDialog.cancel();
            }
        });

        dialogBuilder.setView(contactPopupView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();

        // Looked up on the dialog after show(), once its content is in place; the null check skips
        // the styling if the button is not found.
        Button shadowTextButton = alertDialog.findViewById(R.id.close);
        int[] color = new int[2];
        color[0] = Color.rgb(253,193,120);
        color[1] = Color.rgb(205,22,100);
        float[] fl = new float[]{0, 1};
        // Horizontal gradient from x 0 to 400 pixels across the button text, clamped to the end
        // colours outside that span.
        LinearGradient linearGradient = new LinearGradient(0, 0, 400, 0, color, fl, Shader.TileMode.CLAMP);
        if (shadowTextButton != null)
            shadowTextButton.getPaint().setShader(linearGradient);
    }

    // Adds one word row per run and reposts itself until the list is shown or it is cancelled.
    class Running_Background implements Runnable {

        /**
         * Position in ln where the next row goes; it also sets the stripe parity.
         */
        private int addedCount = 0;
        /**
         * Checked before each addView and repost, so once set, the runner stops at its next run.
         */
        boolean cancel = false;
        private LinearLayout ln;
        ArrayList<Word> list;
        /**
         * Index of the next word to show from list; it advances even after cancellation.
         */
        int listPosition = 0;

        void cancel() {
            cancel = true;
        }

        Running_Background(ArrayList<Word> list, LinearLayout ln) {
            addedCount = 0;
            this.list = list;
            this.ln = ln;

        }

        @Override
        public void run() {

            // An empty list or the static stop flag shows a single not-found row, whose button
            // opens the add-word dialog, and nothing is reposted afterwards.
            if (list.size() < 1 || stop ) {
                View not_found = getLayoutInflater().inflate(R.layout.custom_not_found, null);
                if (!cancel)
                    ln.addView(not_found, addedCount++);
                Button add_btn = not_found.findViewById(R.id.add_word);
                add_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        show_add();
                    }
                });
            } else {
                View word = getLayoutInflater().inflate(R.layout.custom_word, null);
                TextView text = word.findViewById(R.id.tv_word);
                text.setText(list.get(listPosition).getWord_Text());
                text.setTag(list.get(listPosition).getWord_ID());
                ImageView fav = word.findViewById(R.id.fav_word);
                fav.setTag(R.id.test, list.get(listPosition).getWord_ID());
                if (list.get(listPosition).getFav() == null) {
                    fav.setImageResource(R.drawable.ic_fav_2);
                    fav.setTag("un_fav");
                } else {
                    fav.setImageResource(R.drawable.ic_selected_fav);
                    fav.setTag("selected");
                }
                FrameLayout ln_word = word.findViewById(R.id.ln_each_word);
                ln_word.setTag(list.get(listPosition).getWord_ID());
                // Odd positions are shaded, giving alternating stripes.
                if (addedCount % 2 != 0)
                    ln_word.setBackgroundColor(Color.parseColor("#f7f7f7"));

                Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                a.setDuration(500);
                if (!cancel)
                    ln.addView(word, addedCount++);
                word.startAnimation(a);

                // Example with 3 words: three runs add rows 0, 1 and 2; after the third,
                // addedCount equals the size 3, so no repost is made.
                listPosition++;
                if (!cancel && addedCount < list.size())
                    myHundler.postDelayed(this, 10);
            }
        }
    }

    /**
     * Toggles the favourite state of the icon passed in; findViewById with a view's own ID returns
     * that view itself.
     */
    public void fav_word(View view) {
        BL_Word blw = new BL_Word();
        ImageView r = view.findViewById(view.getId());
        if (r.getTag().toString().equals("un_fav")) {
            r.setImageResource(R.drawable.ic_selected_fav);
            r.setTag("selected");
            blw.setFav_Word_Fa(getContext(), r.getTag(R.id.test).toString());
        } else {
            // When un-favouring in the favourites tab, the listing is rebuilt without this word,
            // so its row disappears.
            blw.delete_Fav_Word_Fa(getContext(), r.getTag(R.id.test).toString());
            r.setImageResource(R.drawable.ic_fav_2);
            if(fav_tab)
                show_fav();
            r.setTag("un_fav");
        }
    }

    /**
     * Each erase method deletes the record named by the view's tag, then rebuilds its listing so
     * the row disappears.
     */
    public void erase_saved_word(View view) {
        BL_Word blw = new BL_Word();
        blw.delete_saved_Fa(getContext(), view.getTag().toString());
        show_saved();
    }

    public void erase_saved_sentence(View view) {
        new BL_Sentence().deleteExample(getContext(), view.getTag().toString());
        show_saved();
    }
    public void erase(View view) {
        BL_Word blw = new BL_Word();
        blw.delete_History_Fa(getContext(), view.getTag().toString());
        show_history();
    }
    /**
     * Base64-decodes outputString and decrypts it with AES in ECB mode, using the bytes of
     * password as the key; AES accepts only 16, 24 or 32-byte keys.
     */
    public String decrypt(String outputString ,String password) {
        String outputStringNew = null;
        try {
            byte[] raw = password.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] toDecrypt = Base64.decode(outputString.getBytes("UTF-8"), Base64.DEFAULT);
            // The plaintext bytes are turned into a String with the platform's default charset.
            outputStringNew = new String(cipher.doFinal(toDecrypt));
        } catch (Exception e) {
            // Any failure, such as a wrong key length, bad padding or bad Base64, is printed, and
            // null is returned.
            e.printStackTrace();
        }
        return outputStringNew;
    }
    public native String gak( String inputString);
    public native String gmk( String inputString);
    /**
     * Records the word in the given row as history, reading its ID from the row's tv_word tag
     * rather than from the row itself.
     */
    public void history_word(View view){

        fav_tab = false;
        view = view.findViewById(R.id.tv_word);
        BL_Word blw = new BL_Word();
        blw.setHistory_Fa(getContext(),view.getTag().toString());
    }
}
