/*
 * Shows a fixed layout; on KitKat and later it first adds FLAG_LAYOUT_NO_LIMITS so the window may
 * draw beyond the screen's usual bounds.
 */
package com.landavik.hazhirdictionary;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class ActivedButNoNetwork extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();

            // The flag is set before super.onCreate and setContentView, so it is in place before
            // the content is attached.
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actived_but_no_network);
    }
}
