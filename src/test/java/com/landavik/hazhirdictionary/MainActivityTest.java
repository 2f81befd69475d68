package com.landavik.hazhirdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import BL.BL_User;

import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void opensWithItsTabsAndDrawer() throws Exception {
        installDictionary();
        new BL_User(app).setSelecte_Language("fa");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("کوردی - فارسی", tabs.getTabAt(0).getText().toString());
        assertNotNull(main.<DrawerLayout>findViewById(R.id.drawer_layout));
        LinearLayout words = waitFor(() -> {
            LinearLayout l = main.kurdi.view.findViewById(R.id.ln_words);
            return l.getChildCount() == 43 ? l : null;
        });
        assertEquals(43, words.getChildCount());
    }
}
