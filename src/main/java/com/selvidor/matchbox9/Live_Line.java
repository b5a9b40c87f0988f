/*
 * Shows one match from the launching intent in a three-tab pager under a title bar, and keeps the
 * screen awake while it is open. onCreate reads the title from the extras, wires the back view and
 * the tab strip to the pager, then selects the middle page. SectionsPagerAdapter builds each
 * page's fragment on demand and names its tab.
 */
package com.selvidor.matchbox9;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvidor.matchbox9.fragments_live_activity.Frag_info;
import com.selvidor.matchbox9.fragments_live_activity.Frag_live_line;
import com.selvidor.matchbox9.fragments_live_activity.Frag_scorecard;
import com.selvidor.matchbox9.link_helper.crash_handler.BaseActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Screen that shows one featured match in three swipeable tabs (info, live, scorecard), selected
 * from the extras "title", "id_series", "id_match" and "from"; the tabs read them from the intent.
 */
public class Live_Line extends BaseActivity {

    /**
     * Back simply finishes the activity, the same as the back view in the layout.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_line_auto);
        // The flag belongs to this window only, so the screen may sleep again once the activity is
        // gone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // With no extras at all the title view is given null, which a TextView shows as empty
        // text.
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.name)).setText(bundle == null ? null : bundle.getString("title"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager mViewPager = findViewById(R.id.container3);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager builds its tabs from the adapter's getPageTitle, so it has to follow
        // setAdapter.
        tabLayout.setupWithViewPager(mViewPager);
        // A limit of 2 keeps all three pages alive; the screen opens on the "Live" tab.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(1);
    }

    /**
     * Positions 0 info, 1 live, 2 scorecard.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Any position other than 0 and 2, including 1, gets a new Frag_live_line;
            // FragmentPagerAdapter calls this only when no fragment for that position is already
            // attached.
            switch (position) {
                case 0: return new Frag_info();
                case 2: return new Frag_scorecard();
                default: return new Frag_live_line();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return "Info";
                case 1: return "Live";
                case 2: return "Scorecard";
            }
            // Positions outside 0 to 2 have no title.
            return null;
        }
    }
}
