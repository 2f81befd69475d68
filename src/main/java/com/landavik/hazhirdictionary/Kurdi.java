/*
 * Shows the Kurdish word list in a fragment and switches one container, ln_words, between four
 * views: search results, history, favourites and saved items. Typing in ed_search calls get_words,
 * which picks the full list or a search result. It hands that list to a Running_Background
 * runnable that adds one row every 10 ms. show_history, show_fav and show_saved cancel that
 * runnable first, then clear the container and build their rows in one loop. Rows carry the word
 * ID as view tags, and the handlers that take the tapped View (fav_word, history_word, erase,
 * erase_saved_word, show_saved_details) read those tags to call the BL classes and redraw.
 */
package com.landavik.hazhirdictionary;

import BL.BL_Sentence;
import BL.BL_Word;
import BL.BL_Word_KU;

import Models.Example;
import Models.Word;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class Kurdi extends Fragment {

    public AlertDialog.Builder dialogBuilder;
    public AlertDialog alertDialog;
    /**
     * Static, so it is shared by every Kurdi instance; while true, Running_Background returns
     * without adding rows. Language_Selector sets it back to false before opening MainActivity.
     */
    public static boolean stop;
    /**
     * Filled with the BL_Word result in onCreate and overwritten with the full BL_Word_KU list on
     * each get_words call.
     */
    public ArrayList<Word> static_all_list;
    public View view;
    /**
     * The runnable currently filling ln_words, kept so the next listing can cancel it; null until
     * the first get_words call.
     */
    Running_Background my_runner = null;
    Handler myHundler;
    /**
     * True only while the favourites list is shown; fav_word checks it to redraw that list after a
     * removal.
     */
    public  boolean fav_tab=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        static_all_list = new BL_Word().getFa_Words(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_kurdi, container, false);
        final EditText ed = view.findViewById(R.id.ed_search);

        ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                // Any non-blank input searches with the untrimmed text. An empty or all-space box
                // falls back to the full list, where the "*" argument is ignored because all is
                // true.
                if(ed.getText().toString().trim().length()>=1)
                {
                    get_words(ed.getText().toString(),false);
                }else {
                    get_words("*",true);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
// Fills the list with every word as soon as the view is created, before any typing.
get_words("*",true);
        return view;
    }

    /**
     * Builds the search view: with all true it shows the whole Kurdish list, otherwise only the
     * matches for text. Rows are not added here but by a Running_Background posted to a new
     * Handler.
     */
    public  void get_words(String text,boolean all)
    {
        fav_tab=false;
        LinearLayout searchBar = view.findViewById(R.id.ln_search);
       searchBar.setVisibility(View.VISIBLE);
        LinearLayout ln_words = view.findViewById(R.id.ln_words);
        ln_words.removeAllViews();
        final BL_Word_KU bl_word = new BL_Word_KU();
        // The full list is loaded and cached in static_all_list on every call, even when a search
        // replaces it just below.
        ArrayList<Word> list=static_all_list = bl_word.getKu_Words(getContext());

        if(!all)
        {
          list= bl_word.getKu_Search(getContext(),text);
        }

        // Stops the previous runnable so it cannot keep appending old rows into the container that
        // was just cleared.
        if (my_runner != null)
        {my_runner.cancel();}

        my_runner = new Running_Background(list, ln_words);
        myHundler=new Handler();
     myHundler.removeCallbacksAndMessages(my_runner);
        // The first row appears after 10 ms; the runnable reposts itself for each further row.
        myHundler.postDelayed(my_runner, 10);





    }


   /**
    * Toggles a word's favourite state. The ImageView's plain tag ("un_fav" or "selected") holds
    * the current state and its R.id.test tag holds the word ID. findViewById with the view's own
    * ID returns the view itself.
    */
   public void fav_word(View view)
    {

       final BL_Word_KU bl_word = new BL_Word_KU();
       ImageView v = view.findViewById(view.getId());

            if (v.getTag().toString().equals("un_fav")) {
                v.setImageResource(R.drawable.ic_selected_fav);
                v.setTag("selected");
                bl_word.setFav_Word_Ku(getContext(), v.getTag(R.id.test).toString());
            } else {
                bl_word.delete_Fav_Word_Ku(getContext(), v.getTag(R.id.test).toString());
                v.setImageResource(R.drawable.ic_fav_2);

                // In the favourites view the unfavourited row must disappear, so the whole list is
                // rebuilt; elsewhere only the icon changes.
                if(fav_tab)
                {
                    show_fav();
                }

                v.setTag("un_fav");
            }
    }

    /**
     * Lists history words in one pass, each with a visible erase icon tagged with the word ID for
     * erase().
     */
    public void show_history() {
        my_runner.cancel();
        fav_tab=false;
        LinearLayout ln_words = view.findViewById(R.id.ln_words);
        ln_words.removeAllViews();
        final BL_Word_KU bl_word = new BL_Word_KU();

        ArrayList<Word> list = bl_word.getKu_Histore(getContext());


        for (int i = 0, j = 0; i < list.size(); i++, j++) {

            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.custom_word, null);

            final TextView tv_word = convertView.findViewById(R.id.tv_word);

            tv_word.setText(list.get(i).getWord_Text());
            // Entries of 50 or more characters after trimming get 35 dp of left padding here, and
            // 25 dp in the other lists.
            if (tv_word.getText().toString().trim().length() >= 50) {
                tv_word.setPadding(dpToPx(35),0,0,0);
            }
            tv_word.setTag(list.get(i).getWord_ID());

            ImageView v = convertView.findViewById(R.id.fav_word);
            v.setTag(R.id.test, list.get(i).getWord_ID());

            ImageView img_erase = convertView.findViewById(R.id.erase);
            img_erase.setTag(list.get(i).getWord_ID());
            img_erase.setVisibility(View.VISIBLE);

            if (list.get(i).getFav() == null) {
                v.setImageResource(R.drawable.ic_fav_2);
                v.setTag("un_fav");
            } else {
                v.setImageResource(R.drawable.ic_selected_fav);
                v.setTag("selected");
            }

            FrameLayout ln_each_word = convertView.findViewById(R.id.ln_each_word);
            ln_each_word.setTag(list.get(i).getWord_ID());

            // Odd rows are shaded, so with three rows only the middle one (j = 1) gets the grey
            // background.
            if (j % 2 != 0) {
                ln_each_word.setBackgroundColor(Color.parseColor("#f7f7f7"));
            }

            ln_words.addView(convertView, j);

        }


    }

    /**
     * Every row here is a favourite, so the icon starts as selected without checking getFav;
     * fav_tab is set so fav_word redraws this list.
     */
    public void show_fav() {
        my_runner.cancel();
        fav_tab=true;
        LinearLayout ln_words = view.findViewById(R.id.ln_words);
        ln_words.removeAllViews();
        final BL_Word_KU bl_word = new BL_Word_KU();
        ArrayList<Word> list = bl_word.getKu_Favs(getContext());
        int j = 0;
        for (int i = 0; i < list.size(); i++, j++) {
            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.custom_word, null);

            final TextView tv_word = convertView.findViewById(R.id.tv_word);
            tv_word.setText(list.get(i).getWord_Text());
            if (tv_word.getText().toString().trim().length() >= 50) {
                tv_word.setPadding(dpToPx(25),0,0,0);
            }
            tv_word.setTag(list.get(i).getWord_ID());
            ImageView v = convertView.findViewById(R.id.fav_word);
            v.setTag(R.id.test, list.get(i).getWord_ID());

            v.setImageResource(R.drawable.ic_selected_fav);
            v.setTag("selected");

            FrameLayout ln_each_word = convertView.findViewById(R.id.ln_each_word);
            ln_each_word.setTag(list.get(i).getWord_ID());

            if (j % 2 != 0) {
                ln_each_word.setBackgroundColor(Color.parseColor("#f7f7f7"));
            }
            ln_words.addView(convertView, j);
        }
    }

    /**
     * Lists saved words and then saved example sentences in the same container; fav_tab is left
     * unchanged.
     */
    public void show_saved() {
        my_runner.cancel();
        LinearLayout ln_words = view.findViewById(R.id.ln_words);
        ln_words.removeAllViews();
        final BL_Word bl_word = new BL_Word();
        ArrayList<Word> list = bl_word.getFa_saved(getContext());
        int j = 0;
        for (int i = 0; i < list.size(); i++, j++) {

            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.custom_saved_word, null);

            final TextView tv_word = convertView.findViewById(R.id.tv_word);
            tv_word.setText(list.get(i).getWord_Text());
            if (tv_word.getText().toString().trim().length() >= 50) {
                tv_word.setPadding(dpToPx(25),0,0,0);
            }
            tv_word.setTag(list.get(i).getWord_ID());
            ImageView v = convertView.findViewById(R.id.fav_word);
            v.setTag(R.id.test, list.get(i).getWord_ID());

            FrameLayout ln_each_word = convertView.findViewById(R.id.ln_each_word);
            ln_each_word.setTag(list.get(i).getWord_ID());

            ImageView img_erase = convertView.findViewById(R.id.erase);
            img_erase.setTag(list.get(i).getWord_ID());
            img_erase.setVisibility(View.VISIBLE);

            // Saved rows hide the favourite icon and show only the erase icon.
            v.setVisibility(View.GONE);

            if (j % 2 != 0) {
                ln_each_word.setBackgroundColor(Color.parseColor("#f7f7f7"));
            }

            ln_words.addView(convertView, j);
        }


        final BL_Sentence bl_sentence = new BL_Sentence();
        ArrayList<Example> sent_list = bl_sentence.getSavedExamples(getContext());

        // j carries on from the word loop, so sentences go after the words and the stripes
        // continue. After three words, the first sentence sits at position 3 and is shaded.
        for (int i = 0; i < sent_list.size(); i++, j++) {
            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.custom_saved_sentence, null);

            final TextView tv_word = convertView.findViewById(R.id.tv_word);
            tv_word.setText(sent_list.get(i).getkurdishWord());
            tv_word.setTag(sent_list.get(i).getId());

            FrameLayout ln_each_word = convertView.findViewById(R.id.ln_each_word);
            ln_each_word.setTag(sent_list.get(i).getId());
            ImageView v = convertView.findViewById(R.id.fav_word);
            v.setTag(R.id.test, sent_list.get(i).getId());

            ImageView img_erase = convertView.findViewById(R.id.erase);
            img_erase.setTag(sent_list.get(i).getId());
            img_erase.setVisibility(View.VISIBLE);

            v.setVisibility(View.GONE);

            if (j % 2 != 0) {
                ln_each_word.setBackgroundColor(Color.parseColor("#f7f7f7"));
            }

            ln_words.addView(convertView, j);
        }
    }

    /**
     * Records the tapped row in history, using the word ID stored on its tv_word tag.
     */
    public void history_word(View view1) {
        fav_tab=false;
        TextView v = (TextView) view1.findViewById(R.id.tv_word);
        final BL_Word_KU bl_word = new BL_Word_KU();
        bl_word.setHistory_Ku(getContext(), v.getTag().toString());

    }

    /**
     * Opens a dialog for a saved word looked up by the tapped view's tag. Only the first meaning
     * and the first Kurdish and Farsi sentences are shown, so each of those lists needs at least
     * one entry.
     */
    public void show_saved_details(View view) {

        dialogBuilder = new AlertDialog.Builder(getContext());
        View layoutView = getLayoutInflater().inflate(R.layout.details, null);
        layoutView.findViewById(R.id.tv_accepting).setVisibility(View.VISIBLE);
        final BL_Word bl_word = new BL_Word();
        Word word =bl_word.getFa_saved_specific_word(getContext(),view.getTag().toString());

        TextView tv=layoutView.findViewById(R.id.tv_accepting);

        // Without an accept date the label stays visible with whatever text the layout gives it.
        if(word.getAcceptDate()!=null)
        {
            tv.setText("\u067e\u0647\u200c\u0633\u0647\u200c\u0646\u062f \u0643\u0631\u0627\u0648\u0647\u200c \u0644\u0647\u200c "+word.getAcceptDate());
        }

        TextView tv_word=layoutView.findViewById(R.id.tv_word);

        tv_word.setText(word.getWord_Text());

        TextView tv_Meaning=layoutView.findViewById(R.id.tv_meaning);

        tv_Meaning.setText(word.getWord_Meaning().get(0));

        TextView tv_sentence_ku=layoutView.findViewById(R.id.tv_sentence_en);

        tv_sentence_ku.setText(word.getKu_Sentence().get(0));

        TextView tv_sentence_fa=layoutView.findViewById(R.id.tv_sentence_fr);

        tv_sentence_fa.setText(word.getFa_Sentence().get(0));

        dialogBuilder.setView(layoutView);

        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Deletes a history entry by the erase icon's word ID tag and redraws the history list.
     */
    public void erase(View view) {
        final BL_Word_KU bl_word = new BL_Word_KU();
        bl_word.delete_History_Ku(getContext(),view.getTag().toString());
        show_history();

    }

    /**
     * Deletes a saved item by its tag and rebuilds the saved list so the item disappears at once.
     */
    public void erase_saved_word(View view) {
        final BL_Word bl_word = new BL_Word();
        bl_word.delete_saved_Fa(getContext(),view.getTag().toString());
        show_saved();

    }

/**
 * Converts dp to pixels with the system display density, truncating the result; at density 2.0, 25
 * dp gives 50 px.
 */
public static int dpToPx(double dp) {
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // Adds one word row per tick so long lists fill in progressively.
    class Running_Background implements Runnable {
        /**
         * count is the position of the next row in ln and decides the stripe parity; index is the
         * next list element. Both start at 0 and rise together.
         */
        private int count = 0;
        boolean cancel = false;
        int index = 0;
        ArrayList<Word> list;
        private LinearLayout ln;

        Running_Background(ArrayList<Word> list, LinearLayout ln) {
            this.count = 0;
            this.list = list;
            this.ln = ln;
        }

        void cancel() {
            cancel = true;
        }

        @Override
        public void run() {
            // Returns without rescheduling for an empty list or while stop is set, which ends this
            // runnable's chain.
            if (list.size() < 1 || stop == true)
                return;

                LayoutInflater inflater = getLayoutInflater();
                View convertView = inflater.inflate(R.layout.custom_word, null);

                final TextView tv_word = convertView.findViewById(R.id.tv_word);

                tv_word.setText(list.get(index).getWord_Text());
                if (tv_word.getText().toString().trim().length() >= 50) {
                    tv_word.setPadding(dpToPx(25),0,0,0);
                }
                tv_word.setTag(list.get(index).getWord_ID());

                ImageView v = convertView.findViewById(R.id.fav_word);
                v.setTag(R.id.test, list.get(index).getWord_ID());

                if (list.get(index).getFav() == null) {
                    v.setImageResource(R.drawable.ic_fav_2);
                    v.setTag("un_fav");
                } else {
                    v.setImageResource(R.drawable.ic_selected_fav);
                    v.setTag("selected");
                }

                FrameLayout ln_each_word = convertView.findViewById(R.id.ln_each_word);
                ln_each_word.setTag(list.get(index).getWord_ID());

                if (count % 2 != 0) {
                    ln_each_word.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }

                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                anim.setDuration(500);

                // Once cancelled, the row is still built but not added, and the repost check below
                // ends the chain.
                if (!cancel)
                    ln.addView(convertView, count++);

                convertView.startAnimation(anim);
                index++;

                // Stops after the last element: for a 3-word list, count reaches 3 on the third
                // run and no further post is made.
                if (!cancel && count < list.size())
                    myHundler.postDelayed(this, 10);

        }

    }
}
