/*
 * Shows the wrong-version screen, which can draw beyond the screen edges on KitKat and later; its
 * back handler ends the whole app.
 */
package com.landavik.hazhirdictionary;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class WrongVersion extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_version);
    }
    /**
     * Ends the whole process with status 0, not just this screen.
     */
    public void back(View view){
        System.exit(0);
    }
}
