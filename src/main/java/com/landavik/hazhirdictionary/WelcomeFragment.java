/*
 * Runs a three-panel welcome walkthrough. Next slides the current panel out and hides it, Back
 * slides the previous one back in, and the Next label turns to finish once the second panel is
 * gone. A press on Next while its label reads finish opens MainActivity and closes this screen.
 * onCreate looks up the panels and buttons that both handlers use, and applies the user's stored
 * language to the resources, so the labels the handlers fetch match each other.
 */
package com.landavik.hazhirdictionary;

import BL.BL_User;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WelcomeFragment extends AppCompatActivity {
    /**
     * Both are set in onCreate; back and next relabel them, and next treats the finish text on
     * NEXT as the signal to leave.
     */
    Button NEXT, BACK;

    /**
     * The three walkthrough panels, filled in onCreate; next hides only the first two, so the
     * third stays visible at the end.
     */
    LinearLayout[] images = new LinearLayout[3];
    /**
     * The number of panels hidden so far, from 0 to 2: next hides images[index], back shows
     * images[index - 1] again. A back with none hidden leaves -1, which next maps to 0.
     */
    int index = 0;

    /**
     * Attaches a new adapter, bound to this activity's fragment manager, to the given pager.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * Serves pages and titles by position from two parallel lists, so both must hold the same
     * number of entries; the page count is the size of the fragment list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * Back button handler. Example: with two panels hidden (index 2), back shows images[1] and
     * leaves index at 1. A second press first hides BACK because index is 1, then shows images[0]
     * and leaves index at 0.
     */
    public void back(View view) {
        if (index == 1)
            BACK.setVisibility(View.GONE);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.image_in);
        // The last panel hidden is images[index - 1], which is shown again.
        index--;
        // At -1 nothing is hidden, so there is nothing to show.
        if (index >= 0) {
            images[index].startAnimation(in);
            images[index].setVisibility(View.VISIBLE);
            in.setAnimationListener(
                    new Animation.AnimationListener() {
                        // Called when the animation begins
                        public void onAnimationStart(Animation animation) {
                        }

                        // Called when the animation is repeating
                        public void onAnimationRepeat(Animation animation) {
                        }

                        // Called when the animation ends
                        public void onAnimationEnd(Animation animation) {

                        }
                    }
            );
            // index is at most 1 here, so this always restores the next label.
            if (index != 3)
                NEXT.setText(getResources().getString(R.string.next));
        }
    }

    /**
     * Next button handler. Example from the start: at index 0 it hides images[0], index becomes 1
     * and BACK appears. The next press sets the label to finish, hides images[1] and index becomes
     * 2. The third press sees finish and opens MainActivity, and index 2 skips the hiding branch.
     */
    public void next(View view) {
        if (NEXT.getText().toString().equals(getResources().getString(R.string.finish))) {
            Intent main = new Intent(this, MainActivity.class);
            startActivity(main);
            finish();
        }
        // Set before hiding, so the label reads finish as soon as the second panel goes away.
        if (index >= 1)
            NEXT.setText(getResources().getString(R.string.finish));
        Animation in = AnimationUtils.loadAnimation(this, R.anim.image_out);
        // A back press with nothing hidden leaves -1.
        if (index == -1) index = 0;
        // Only images[0] and images[1] are ever hidden; at index 2 the press does nothing more
        // here.
        if (index <= 1) {
            images[index].startAnimation(in);
            images[index].setVisibility(View.GONE);
            in.setAnimationListener(
                    new Animation.AnimationListener() {
                        // Called when the animation begins
                        public void onAnimationStart(Animation animation) {
                        }

                        // Called when the animation is repeating
                        public void onAnimationRepeat(Animation animation) {
                        }

                        // Called when the animation ends
                        public void onAnimationEnd(Animation animation) {

                        }
                    }
            );
            index++;
            // After the increment, index is at least 1, so BACK always appears once a panel is
            // hidden.
            if (index != 0)
                BACK.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On KitKat and later the window may extend past the screen edges; the flag is added
        // before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_fragment);
        images[0] = findViewById(R.id.panel_one);
        images[1] = findViewById(R.id.panel_two);
        images[2] = findViewById(R.id.panel_three);
        BACK = findViewById(R.id.btn_back);
        NEXT = findViewById(R.id.btn_next);
        // Applies the user's saved language to the app resources. The getString calls in back and
        // next then return labels in that language, so the finish comparison in next matches the
        // text it set.
        BL_User bl_user = new BL_User(getApplicationContext());
        String Selected_Language = bl_user.getSelecte_Language();
        Locale myLocale = new Locale(Selected_Language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
    }
}
