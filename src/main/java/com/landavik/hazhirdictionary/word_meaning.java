/*
 * Shows one dictionary entry, Persian or Kurdish as chosen by the "lang" extra, and lets the user
 * copy meanings, toggle a favourite, and add meanings or example sentences, which are then
 * uploaded. onCreate loads the Word through BL_Word or BL_Word_KU. It decrypts stored values with
 * decrypt, taking keys from the native gsk and ciphertexts from gss or glk, and inflates cards
 * into the list_of_meanings layout; gck decides whether the full list or a single placeholder card
 * is built. The dialog handlers share the word, lang, meaning_id, meaning_text, dialog EditText
 * and alertDialog fields, so a dialog must be opened by add_other_meaning or add_other_sentence
 * before btn_add_another or btn_add reads them. After a save, UploadNewWords posts the rows from
 * BL_Uploader as JSON on a background task.
 */
package com.landavik.hazhirdictionary;

import BL.BL_Sentence;
import BL.BL_Uploader;
import BL.BL_Word;
import BL.BL_Word_KU;

import Models.Example;
import Models.UploadModel;
import Models.Word;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.landavik.hazhirdictionary.Constrains.Constrains;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class word_meaning extends AppCompatActivity {

    /**
     * Inputs of whichever dialog was opened last. add_other_meaning sets all three, but
     * add_other_sentence sets only the two sentence fields, so word_mean keeps a value from an
     * earlier meaning dialog or stays null.
     */
    EditText word_mean, dialoge_fa_sentence, dialoge_ku_sentence;
    /**
     * Both are rebuilt on every dialog open; btn_close, btn_add and btn_add_another cancel
     * whichever dialog alertDialog holds at that moment.
     */
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog alertDialog;



    /**
     * Loaded in onCreate and read by every handler below; it stays null when onCreate returns
     * early for a missing lang.
     */
    private Word word = null;
    /**
     * lang comes from the intent; meaning_id and meaning_text are set by add_other_sentence from
     * the tapped view's tags and read by btn_add.
     */
    private String lang, meaning_id, meaning_text;


    /**
     * Android creates the activity through this no-argument constructor.
     */
    public word_meaning() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On KitKat and later the window is allowed to draw past the screen limits; the flag is
        // added before super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_meaning);


        // Both stop flags are cleared each time an entry screen is created.
        Farsi.stop = false;
        Kurdi.stop = false;

        // Read once here; it picks between the full meaning list and the single placeholder card
        // further down.
        boolean purchases = gck();


        TextView word_word = findViewById(R.id.word);
        TextView word_sound = findViewById(R.id.sound);


        lang = getIntent().getStringExtra("lang");
        // word_id is a row id in the chosen language's data and is passed unchanged to the lookups
        // below.
        String word_id = getIntent().getExtras().getString("word_id");


        // Without a lang extra there is no way to pick a data source, so the screen hands over to
        // MainActivity and returns before any view is filled.
        if (lang == null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // For Kurdish words the stored meaning id and Persian word id (which getWordDetail hands
        // back as Word_ID and Fav) are both encrypted. Each is decrypted with the key from gsk and
        // the ciphertext from gss of its own stored value. The raw word_id is still passed through
        // as the lookup id.
        if (lang.equals("ku")) {
            // getWordDetail is called twice with the same id, once for each stored field it
            // supplies.
            BL_Word_KU search = new BL_Word_KU();
            String stored_meaning_id = search.getWordDetail(getApplicationContext(), word_id).getWord_ID();
            String stored_persian_id = search.getWordDetail(getApplicationContext(), word_id).getFav();
            String meaning_id_key = gsk(stored_meaning_id);
            String persian_id_key = gsk(stored_persian_id);


            String kurdish_meaning_id = decrypt(gss(stored_meaning_id), meaning_id_key);
            String persian_word_id = decrypt(gss(stored_persian_id), persian_id_key);
            word = getKurdishWord(kurdish_meaning_id, persian_word_id, word_id);
        } else {
            // Only Persian entries fill the pronunciation view; Kurdish entries leave it as
            // inflated.
            word = getFarsiWord(word_id);
            word_sound.setText(word.getPronunciation());
        }

        word_word.setText(word.getWord_Text());


        // Titles of 26 or more characters get smaller text and side padding. dpToPx(4) yields
        // pixels, which the one-argument setTextSize reads as sp, so at density 2 the size becomes
        // 8 sp.
        if (word_word.getText().length() >= 26) {
            word_word.setTextSize(dpToPx(4));
            word_word.setPadding(dpToPx(10), 0, dpToPx(15), 0);
        }


        // When gck returns false, only one card is shown: 120 dp high with 13 dp margins, no
        // meaning text filled and its add-sentence button hidden. The favourite icon is still set.
        if (!purchases) {

            View card = getLayoutInflater()
                    .inflate(R.layout.custom_each_word_meaning, null);
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(120));

            int pdLRT = dpToPx(13);
            Params.setMargins(pdLRT, pdLRT, pdLRT, pdLRT);
            card.setLayoutParams(Params);

            ImageView fav = findViewById(R.id.fav_word);
            // Only the value "yes" switches to the yellow icon; any other value leaves the
            // layout's icon in place.
            if (word.getFav().toString().equals("yes")) {
                fav.setBackgroundResource(R.drawable.ic_yellow_fav);
            }



            ImageView add_sentence = card.findViewById(R.id.add_other_sentence);

            add_sentence.setVisibility(View.GONE);


            final LinearLayout linearLayout = findViewById(R.id.list_of_meanings);
            // Index 0 places the card at the top of the list.
            linearLayout.addView(card, 0);


        } else {

            // One card per entry of getWord_Meaning. The Category, Fa_Sentence, Ku_Sentence and
            // WordMeaningId lists are read at the same index i, so each must be at least as long.
            for (int i = 0; i < word.getWord_Meaning().size(); i++) {
                View card = getLayoutInflater()
                        .inflate(R.layout.custom_each_word_meaning, null);

                // Farsi entries wrap their content, the other cards have a fixed height
                LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        lang.equals("fa") ? LinearLayout.LayoutParams.WRAP_CONTENT : dpToPx(120));

                int pdLRT = dpToPx(13);


                // Only the last card gets a bottom margin. With 3 meanings, cards 0 and 1 have a
                // bottom margin of 0 and card 2 has 13 dp, so neighbours are spaced by the next
                // card's top margin alone.
                if (i == word.getWord_Meaning().size() - 1) {
                    Params.setMargins(pdLRT, pdLRT, pdLRT, pdLRT);
                } else {
                    Params.setMargins(pdLRT, pdLRT, pdLRT, 0);
                }


                card.setLayoutParams(Params);

                TextView each_meaning = card.findViewById(R.id.meaning);
                TextView fa_sentence = card.findViewById(R.id.fa_sentence);
                TextView ku_sentence = card.findViewById(R.id.ku_sentence);
                ImageView copy = card.findViewById(R.id.copy);
                if (lang.equals("fa")) {

                    // For Persian entries the shown meaning comes from decrypt, with glk() as the
                    // ciphertext and the key from gsk of the stored meaning value.
                    String meaning_key = gsk(word.getWord_Meaning().get(i).toString());
                    String decrypted_meaning = decrypt(glk(), meaning_key);

                    // The category label stays hidden when the category equals the literal
                    // compared here; for any other value it is made visible and shows the category
                    // text.
                    if (!word.getCategory().get(i).toString().equals("گشتی")) {

                        TextView category = card.findViewById(R.id.category);
                        category.setVisibility(View.VISIBLE);
                        category.setText(word.getCategory().get(i).toString());

                    }

                    each_meaning.setText(decrypted_meaning);

                    // A null sentence leaves both key and text empty, and decrypt is skipped for
                    // empty text, so the sentence view ends up blank.
                    String fa_sentence_key = "";
                    if (word.getFa_Sentence().get(i) != null) {
                        fa_sentence_key = gsk(word.getFa_Sentence().get(i).toString());
                    }
                    String fa_sentence_text = "";
                    if (word.getFa_Sentence().get(i) != null) {
                        fa_sentence_text = word.getFa_Sentence().get(i).toString();
                    }

                    if (fa_sentence_text.length() >= 1) {
                        fa_sentence_text = decrypt(gss(fa_sentence_text), fa_sentence_key);
                    }

                    // The decrypted meaning is stored in the copy button's tag, where copy reads
                    // it back.
                    copy.setTag(decrypted_meaning);

                    // Only the first occurrence of the title is coloured. With the text "sea and
                    // seal" and the title "sea", index is 0: characters 0 to 3 are wrapped in a
                    // coloured font tag and " and seal" is appended unchanged, so the "sea" inside
                    // "seal" stays plain. With no occurrence, the plain text is set.
                    int index = fa_sentence_text.indexOf(word_word.getText().toString());
                    if (index != (-1)) {
                        String replaced = fa_sentence_text.substring(0, index) + "<font color='#ee9472'>" + word_word.getText().toString() + "</font>" + fa_sentence_text.substring(index + word_word.getText().toString().length());
                        fa_sentence.setText(Html.fromHtml(replaced));
                    } else {
                        fa_sentence.setText(fa_sentence_text);
                    }

                    String ku_sentence_key = "";
                    if (word.getKu_Sentence().get(i) != null) {
                        ku_sentence_key = gsk(word.getKu_Sentence().get(i).toString());
                    }
                    String ku_sentence_text = "";
                    if (word.getKu_Sentence().get(i) != null) {
                        ku_sentence_text = word.getKu_Sentence().get(i).toString();
                    }
                    if (ku_sentence_text.length() >= 1) {
                        ku_sentence_text = decrypt(gss(ku_sentence_text), ku_sentence_key);
                    }
                    ku_sentence.setText(ku_sentence_text);


                    // The favourite icon is looked up and set again on every pass, with the same
                    // result each time.
                    ImageView fav = findViewById(R.id.fav_word);
                    if (word.getFav().toString().equals("yes")) {
                        fav.setBackgroundResource(R.drawable.ic_yellow_fav);
                    }


                    ImageView add_sentence = card.findViewById(R.id.add_other_sentence);
                    add_sentence.setTag(decrypted_meaning);
                    // The secondary tag under R.id.test carries the meaning row id, which
                    // add_other_sentence stores in meaning_id; the plain tag carries the meaning
                    // text.
                    add_sentence.setTag(R.id.test, word.getWordMeaningId().get(i).toString());


                    final LinearLayout linearLayout = findViewById(R.id.list_of_meanings);
                    // Adding at index i keeps the cards in meaning order, because index i is the
                    // next free slot after the earlier cards.
                    linearLayout.addView(card, i);

                    // A fresh fade-in is loaded for each card, and the same Animation object is
                    // then reused for the add-meaning card.
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    anim.setDuration(500);
                    // set the animation type's duration
                    card.startAnimation(anim);
                    // After the last meaning, a card for adding another meaning goes at index i+1,
                    // directly below it, with 15 dp above and 40 dp below.
                    if (i + 1 == word.getWord_Meaning().size() && !lang.equals("ku")) {

                        View add_meaning_card = getLayoutInflater()
                                .inflate(R.layout.custom_add_another_mean, null);

                        LinearLayout.LayoutParams Params2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        Params2.setMargins(pdLRT, dpToPx(15), pdLRT, dpToPx(40));

                        add_meaning_card.setLayoutParams(Params2);
                        linearLayout.addView(add_meaning_card, i + 1);
                        add_meaning_card.startAnimation(anim);


                    }
                } else {
                    gsk(word.getWord_Meaning().get(i).toString());
                    // Outside the Persian branch the meaning is shown exactly as stored, without
                    // decryption, and that stored text is also what the copy and add-sentence tags
                    // hold.
                    each_meaning.setText(word.getWord_Meaning().get(i).toString());

                    String fa_sentence_key = "";
                    // Here each sentence is read without a null check; an empty string skips both
                    // the key lookup and decryption, which leaves the view blank.
                    if (word.getFa_Sentence().get(i).toString().length() >= 1) {
                        fa_sentence_key = gsk(word.getFa_Sentence().get(i).toString());
                    }
                    String fa_sentence_text = word.getFa_Sentence().get(i).toString();

                    // oldValue is glk() decrypted with the key derived from the word's old id. It
                    // is the lookup value passed to getOldId further down.
                    String oldKey = gsk(word.getOldId());
                    String oldValue = decrypt(glk(), oldKey);

                    if (fa_sentence_text.length() >= 1) {
                        fa_sentence_text = decrypt(gss(fa_sentence_text), fa_sentence_key);
                    }

                    copy.setTag(each_meaning.getText());

                    int index = fa_sentence_text.indexOf(word_word.getText().toString());
                    if (index != (-1)) {
                        String replaced = fa_sentence_text.substring(0, index) + "<font color='#ee9472'>" + word_word.getText().toString() + "</font>" + fa_sentence_text.substring(index + word_word.getText().toString().length());
                        fa_sentence.setText(Html.fromHtml(replaced));
                    } else {
                        fa_sentence.setText(fa_sentence_text);
                    }


                    String ku_sentence_key = "";
                    if (word.getKu_Sentence().get(i).toString().length() >= 1) {
                        ku_sentence_key = gsk(word.getKu_Sentence().get(i).toString());
                    }
                    String ku_sentence_text = word.getKu_Sentence().get(i).toString();
                    if (ku_sentence_text.length() >= 1) {
                        ku_sentence_text = decrypt(gss(ku_sentence_text), ku_sentence_key);
                    }
                    ku_sentence.setText(ku_sentence_text);


                    ImageView fav = findViewById(R.id.fav_word);
                    if (word.getFav().toString().equals("yes")) {
                        fav.setBackgroundResource(R.drawable.ic_yellow_fav);
                    }


                    ImageView add_sentence = card.findViewById(R.id.add_other_sentence);
                    add_sentence.setTag(word.getWord_Meaning().get(i).toString());
                    add_sentence.setTag(R.id.test, word.getWordMeaningId().get(i).toString());


                    final LinearLayout linearLayout = findViewById(R.id.list_of_meanings);
                    linearLayout.addView(card, i);

                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    anim.setDuration(500);
                    // set the animation type's duration
                    card.startAnimation(anim);
                    // This reuses the fixed-height Params of the current card, so the add-meaning
                    // card here is 120 dp high with the last card's 13 dp margins.
                    if (i + 1 == word.getWord_Meaning().size() && !lang.equals("ku")) {

                        View add_meaning_card = getLayoutInflater()
                                .inflate(R.layout.custom_add_another_mean, null);

                        add_meaning_card.setLayoutParams(Params);
                        linearLayout.addView(add_meaning_card, i + 1);
                        add_meaning_card.startAnimation(anim);

                    }


                    // Inserted at i+1 on every pass. The next pass inserts its meaning card at
                    // that same index, pushing this card down. With two meanings the order ends as
                    // meaning 0, meaning 1, the second pass's old-id card, then the first pass's.
                    View other_meanings_card = getLayoutInflater()
                            .inflate(R.layout.other_meanings_for_that_word, null);
                    LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);

                    int pdLRT2 = dpToPx(13);
                    Params1.setMargins(pdLRT2, pdLRT2, pdLRT2, dpToPx(6));

                    other_meanings_card.setLayoutParams(Params1);
                    linearLayout.addView(other_meanings_card, i + 1);


                    // getOldId maps oldValue to a stored value, which is again decrypted from
                    // glk() with its own gsk key. The result is both shown and put in the card's
                    // copy tag.
                    BL_Word_KU checkExistence = new BL_Word_KU();
                    String word_oldKu = checkExistence.getOldId(getApplicationContext(), oldValue);
                    String oldKu_Key = gsk(word_oldKu);
                    String oldKu_Value = decrypt(glk(), oldKu_Key);

                    TextView oldTxt = other_meanings_card.findViewById(R.id.fa_sentence);
                    oldTxt.setText(oldKu_Value);
                    ImageView oldcopy = other_meanings_card.findViewById(R.id.copy);
                    oldcopy.setTag(oldKu_Value);

                    // The animation already started on the meaning card is started again on this
                    // card.
                    anim.setDuration(500);
                    // set the animation type's duration
                    other_meanings_card.startAnimation(anim);


                }


            }

        }


    }

    /**
     * Converts dp to whole pixels using the system display density, truncating the result: 13 dp
     * at density 2.75 is 35.75, returned as 35. It is static and needs no activity instance.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Builds a background task that posts new words and sentences. The task runs only when a
     * device id is available and CheckNewWords returns true.
     */
    public void UploadNewWords() {
        BL_Uploader bl = new BL_Uploader();

        class Upload extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String... params) {


                // params[0] is the full upload URL: the API base with the device id appended by
                // the caller.
                String paramsUrl = params[0];

                StringBuilder stringBuffer = new StringBuilder();

                try {
                    URL url = new URL(paramsUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Only the connect step is limited, to 5000 ms; the JSON body is sent as
                    // UTF-8.
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(5000);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    // The body is written before connect(). getOutputStream already opens the
                    // connection, so the later connect call has no further effect.
                    OutputStream outputStream = connection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter((outputStream), "UTF-8"));
                    BL_Uploader bl = new BL_Uploader();


                    // Both lists from BL_Uploader are packed into one UploadModel and serialised
                    // with Gson as the request body.
                    UploadModel u = new UploadModel();
                    u.setNewWords(bl.getNewWords(getApplicationContext()));
                    u.setNewSentences(bl.getNewSentences(getApplicationContext()));

                    bufferedWriter.write(new Gson().toJson(u));


                    bufferedWriter.flush();
                    bufferedWriter.close();
                    outputStream.close();

                    connection.connect();

                    // Each reply line is appended with a newline and the whole reply is trimmed,
                    // so a one-line reply of 1 compares equal to "1" below.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuffer.append(line + "\n");
                    }


                    return stringBuffer.toString().trim();
                } catch (Exception ex) {
                    // Any failure, including an HTTP error status that makes getInputStream throw,
                    // returns null, which onPostExecute reports as the server being unavailable.
                    return null;
                }


            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Reply "1" shows success and calls setSent. Replies "-1" and "2" show the same
                // not-registered message. Any other reply shows nothing.
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Server is not available", Toast.LENGTH_LONG).show();
                } else {
                    if (result.equals("1")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.success_upload), Toast.LENGTH_LONG).show();
                        BL_Uploader bl = new BL_Uploader();
                        bl.setSent(getApplicationContext());
                    }
                    if (result.equals("-1")) {
                        Toast.makeText(getApplicationContext(), "you are not registered you can not send data", Toast.LENGTH_LONG).show();
                    }
                    if (result.equals("2")) {
                        Toast.makeText(getApplicationContext(), "you are not registered you can not send data", Toast.LENGTH_LONG).show();
                    }
                }

            }
        }

        Upload u = new Upload();

        TelephonyManager telephonyManager = ((TelephonyManager) getApplicationContext().getSystemService(getApplicationContext().TELEPHONY_SERVICE));
        // Without the phone-state permission (withdrawn while this screen was away) there is no
        // device id to upload under, so the saved rows stay unsent for a later upload.
        String android_id = null;
        try {
            android_id = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
        }

        // Both conditions must hold; otherwise no task runs and no message is shown.
        if (android_id != null && bl.CheckNewWords(getApplicationContext())) {
            u.execute(Constrains.API_Upload + android_id);

        }
    }

    /**
     * Opens the add-meaning dialog with the current word prefilled and keeps its three inputs in
     * the fields that btn_add_another reads.
     */
    public void add_other_meaning(View v) {
        dialogBuilder = new AlertDialog.Builder(this);
        View contactPopupView = getLayoutInflater().inflate(R.layout.custom_add_another_dialoge, null);

        EditText word = contactPopupView.findViewById(R.id.new_word);
        word.setText(this.word.getWord_Text());

        word_mean = contactPopupView.findViewById(R.id.fa_meaning);
        dialoge_fa_sentence = contactPopupView.findViewById(R.id.fa_sentence);
        dialoge_ku_sentence = contactPopupView.findViewById(R.id.ku_sentence);


        dialogBuilder.setView(contactPopupView);

        alertDialog = dialogBuilder.create();
        alertDialog.show();


        // The close button is looked up after show(), since the dialog's views exist only from
        // then on; if the layout has none, no styling is applied.
        Button btn_close = alertDialog.findViewById(R.id.close);

        int x = 0;
        int y = 0;
        int[] colors = {Color.rgb(253, 193, 120), Color.rgb(205, 22, 100)};
        float[] positions = {0, 1};

        Shader.TileMode tile_mode0 = Shader.TileMode.CLAMP; // prevents the gradient from repeating itself

        // A horizontal gradient from the first colour at x 0 to the second at x 400 becomes the
        // shader of the button's text paint, so the label is drawn in that gradient.
        LinearGradient r1 = new LinearGradient(x, y, x + 400, y, colors, positions, tile_mode0);

        if (btn_close != null) {
            btn_close.getPaint().setShader(r1);

        }


    }

    /**
     * Called from an add-sentence button on a meaning card. Its R.id.test tag is the meaning row
     * id and its plain tag is the meaning text, both set in onCreate; both are kept for btn_add.
     */
    public void add_other_sentence(View v) {

        meaning_id = v.getTag(R.id.test).toString();
        System.out.println("id= " + v.getTag(R.id.test).toString());
        meaning_text = v.getTag().toString();
        dialogBuilder = new AlertDialog.Builder(this);
        View contactPopupView = getLayoutInflater().inflate(R.layout.custom_add_sentence_dialoge, null);


        EditText word = contactPopupView.findViewById(R.id.new_word);
        word.setText(this.word.getWord_Text());

        // This is a local EditText, so the word_mean field keeps whatever the meaning dialog last
        // set.
        EditText word_mean = contactPopupView.findViewById(R.id.fa_meaning);
        word_mean.setText(v.getTag().toString());


        dialoge_fa_sentence = contactPopupView.findViewById(R.id.fa_sentence);
        dialoge_ku_sentence = contactPopupView.findViewById(R.id.ku_sentence);


        dialogBuilder.setView(contactPopupView);

        alertDialog = dialogBuilder.create();
        alertDialog.show();


        Button btn_close = alertDialog.findViewById(R.id.close);

        int x = 0;
        int y = 0;
        int[] colors = {Color.rgb(253, 193, 120), Color.rgb(205, 22, 100)};
        float[] positions = {0, 1};

        Shader.TileMode tile_mode0 = Shader.TileMode.CLAMP; // prevents the gradient from repeating itself

        LinearGradient r1 = new LinearGradient(x, y, x + 400, y, colors, positions, tile_mode0);

        if (btn_close != null) {
            btn_close.getPaint().setShader(r1);

        }

    }

    public void back(View v) {
        // Routes through onBackPressed so the MainActivity flag is set here as well.
        onBackPressed();
    }

    /**
     * Both sentences are required, with the Persian one checked first. A valid pair becomes an
     * Example that is stored through BL_Sentence and then uploaded.
     */
    public void btn_add(View v) {
        if (dialoge_fa_sentence.getText().toString().isEmpty()) {
            Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.fa_sentence_warning), Toast.LENGTH_LONG).show();
        } else if (dialoge_ku_sentence.getText().toString().isEmpty()) {
            Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.ku_sentence_warning), Toast.LENGTH_LONG).show();
        } else {
            Example e = new Example();
            BL_Sentence bl = new BL_Sentence();
            // For Kurdish entries the meaning id is decrypted again from the stored row, as in
            // onCreate; this entry's title is the Kurdish word and the tapped meaning is the
            // Persian word. Persian entries use the tapped meaning id and swap the two roles.
            if (lang.equals("ku")) {
                BL_Word_KU search = new BL_Word_KU();
                String word_id = getIntent().getExtras().getString("word_id");
                String stored_meaning_id = search.getWordDetail(getApplicationContext(), word_id).getWord_ID();
                String meaning_id_key = gsk(stored_meaning_id);

                String kurdish_meaning_id = decrypt(gss(stored_meaning_id), meaning_id_key);

                e.setKurdishMeaningId(kurdish_meaning_id);

                e.setName(dialoge_fa_sentence.getText().toString());
                e.setExampleKurdishMeaning(dialoge_ku_sentence.getText().toString());
                e.setFarsiWord(meaning_text);
                e.setkurdishWord(this.word.getWord_Text());

                bl.insertExample(getApplicationContext(), e);

            } else {

                e.setKurdishMeaningId(meaning_id);

                e.setName(dialoge_fa_sentence.getText().toString());
                e.setExampleKurdishMeaning(dialoge_ku_sentence.getText().toString());
                e.setFarsiWord(this.word.getWord_Text());
                e.setkurdishWord(meaning_text);

                bl.insertExample(getApplicationContext(), e);

            }

            // The dialog closes and success is shown before the upload starts; the upload result
            // arrives later as a separate toast.
            alertDialog.cancel();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
            UploadNewWords();
        }
    }

    public void btn_add_another(View v) {
        // Only the meaning is required; empty sentence fields are passed on as empty strings.
        if (word_mean.getText().toString().isEmpty()) {
            Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.meaning_warning), Toast.LENGTH_LONG).show();
        } else {
            BL_Word bl = new BL_Word();
            bl.set_save_word_FA(getApplicationContext(), this.word.getWord_Text(), word_mean.getText().toString(), dialoge_fa_sentence.getText().toString(), dialoge_ku_sentence.getText().toString(), "0");
            alertDialog.cancel();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
            UploadNewWords();
        }
    }

    public void btn_close(View v) {
        alertDialog.cancel();
    }


    public void copy(View v) {
        // Copies the tapped view's tag as plain text; onCreate sets that tag to the shown meaning
        // or the old-id value.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(v.getContext().CLIPBOARD_SERVICE);
        clipboard.setText(v.getTag().toString());
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.copied), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Sets MainActivity.firstLunchingMain to true before leaving, then finishes this activity.
        MainActivity.firstLunchingMain = true;
        super.onBackPressed();
        finish();
    }

    /**
     * Returns whatever getWord_FA gives for the id; onCreate dereferences the result directly.
     */
    public Word getFarsiWord(String id) {

        BL_Word bl = new BL_Word();
        return bl.getWord_FA(getApplicationContext(), id);
    }

    /**
     * Passes the two decrypted ids along with the raw row id to getWord_KU.
     */
    public Word getKurdishWord(String kurdish_meaning_id, String persian_word_id, String id) {
        BL_Word_KU bl = new BL_Word_KU();
        return bl.getWord_KU(getApplicationContext(), kurdish_meaning_id, persian_word_id, id);
    }

    /**
     * Toggles between "no" and "yes". The in-memory Word, the icon and the stored favourite change
     * together, in Kurdish or Persian storage according to the intent's lang. Any value other than
     * "no" is handled as a favourite and cleared.
     */
    public void set_fav(View v) {
        ImageView fav = findViewById(R.id.fav_word);
        if (this.word.getFav().toString().equals("no")) {
            this.word.setFav("yes");
            fav.setBackgroundResource(R.drawable.ic_yellow_fav);
            String lang = getIntent().getStringExtra("lang");
            if (lang.equals("ku")) {
                BL_Word_KU w_ku = new BL_Word_KU();
                w_ku.setFav_Word_Ku(getApplicationContext(), this.word.getWord_ID());
            } else {
                BL_Word w = new BL_Word();
                w.setFav_Word_Fa(getApplicationContext(), this.word.getWord_ID());
            }

        } else {

            this.word.setFav("no");
            fav.setBackgroundResource(R.drawable.ic_white_fav);
            String lang = getIntent().getStringExtra("lang");
            if (lang.equals("ku")) {
                BL_Word_KU w_ku = new BL_Word_KU();
                w_ku.delete_Fav_Word_Ku(getApplicationContext(), this.word.getWord_ID());
            } else {
                BL_Word w = new BL_Word();
                w.delete_Fav_Word_Fa(getApplicationContext(), this.word.getWord_ID());
            }
        }

    }

    /**
     * AES in ECB mode with PKCS5 padding. The key string's bytes in the default charset are the
     * raw key, so they must be 16, 24 or 32 bytes long, and the text is Base64 decoded first. Any
     * failure, such as a bad key length, bad Base64 or bad padding, prints the stack trace and
     * returns null.
     */
    public String decrypt(String text, String secretKey) {
        try {
            Cipher _cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            SecretKeySpec _secretKey = new SecretKeySpec(secretKey.getBytes(), "AES");
            _cipher.init(Cipher.DECRYPT_MODE, _secretKey);

            byte[] plainText = _cipher.doFinal(Base64.decode(text.getBytes("UTF-8"), Base64.DEFAULT));
            return new String(plainText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Native method; onCreate and btn_add use its result as the key argument to decrypt.
     */
    public native String gsk(String id);

    /**
     * Native method; its result is passed as the ciphertext argument to decrypt.
     */
    public native String gss(String id);

    /**
     * Native method; onCreate uses its result to choose between the full meaning list and the
     * placeholder card.
     */
    public native boolean gck();

    /**
     * Native method; onCreate passes its result as the ciphertext to decrypt, each time with a key
     * from gsk.
     */
    public native String glk();
}
