/*
 * Lets the user choose Farsi or Kurdish, stores the choice through BL_User, switches the app
 * resources to that locale and moves on. On the first launch it leads to WelcomeFragment, and back
 * exits the app. On later visits it highlights the current language and shows a back arrow. Both
 * picking a language and going back then open MainActivity after clearing the stop flags of Farsi
 * and Kurdi.
 */
package com.landavik.hazhirdictionary;

import BL.BL_User;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Locale;

public class Language_Selector extends Activity {
    /**
     * Set from BL_User in onCreate; decides where selected_language goes next.
     */
    private boolean firstLunch=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before the content view so the window can draw past the screen decorations; only on
        // KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language__selector);

        ImageView img_back=findViewById(R.id.back);
        Button kurdish=findViewById(R.id.kurdish);
        Button farsi=findViewById(R.id.farsi);

        int[] mColors = {
                Color.rgb(253,193,120),
                Color.rgb(205,22,100)
        };

        float[] mPositions = {0.0f, 1.0f};
        Shader.TileMode mGradientMode = Shader.TileMode.CLAMP;
        // Horizontal gradient between the two colours from x = 0 to 400 px, clamped beyond;
        // painted on the text of unselected buttons.
        LinearGradient gradientShader = new LinearGradient(0, 0, 400, 0, mColors, mPositions, mGradientMode);


        BL_User user = new BL_User(getApplicationContext());


        // On later visits the stored language's button gets the filled top_shape background and
        // white text, and the other keeps gradient text. On first launch both use the gradient.
        if (user.first_lunch()==false)
        {
            firstLunch=false;
            img_back.setVisibility(View.VISIBLE);
            if(user.getSelecte_Language().equals("ku"))
            {
                kurdish.setBackgroundResource(R.drawable.top_shape);
                kurdish.setTextColor(Color.WHITE);
                farsi.getPaint().setShader(gradientShader);
            }else {
                farsi.setBackgroundResource(R.drawable.top_shape);
                farsi.setTextColor(Color.WHITE);
                kurdish.getPaint().setShader(gradientShader);
            }
        }else {
            kurdish.getPaint().setShader(gradientShader);
            farsi.getPaint().setShader(gradientShader);
        }



       ImageView back = findViewById(R.id.back);
       back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               back(view);
           }
       });
    }

    public void selected_language(View view)
    {
        // Any view other than the farsi button counts as Kurdish.
        String selected_language = view.getId() == R.id.farsi ? "fa" : "ku";

        BL_User user = new BL_User(getApplicationContext());
        user.setSelecte_Language(selected_language);
        // Reads the value back from storage so the locale below follows what BL_User holds.
        selected_language =  new BL_User(getApplicationContext()).getSelecte_Language();

        Locale locale = new Locale(selected_language);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Updates the shared resources' configuration so activities started next load strings for
        // the chosen language.
        resources.updateConfiguration(configuration, displayMetrics);



        Intent i = null;
        if(firstLunch)
        {
            i=new Intent(Language_Selector.this,
                    WelcomeFragment.class);

        }else {

            // Clearing stop lets the fragments' row-adding runnables work again in MainActivity.
            Farsi.stop = false;
            Kurdi.stop = false;

            i=new Intent(Language_Selector.this,
                    MainActivity.class);

        }
        startActivity(i);
        finish();
    }

    public  void back(View view)
    {

        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        BL_User user = new BL_User(getApplicationContext());
        // On first launch, going back ends the process; otherwise it returns to MainActivity the
        // same way a language pick does.
        if (user.first_lunch()) {
            System.exit(0);
            user.unSelect_Language();
        } else {
            Farsi.stop = false;
            Kurdi.stop = false;
            Intent i = new Intent(Language_Selector.this,
                    MainActivity.class);
            startActivity(i);
            finish();
        }
    }


}
