package com.selvidor.matchbox9;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvidor.matchbox9.fragments_live_activity.Frag_info;
import com.selvidor.matchbox9.fragments_live_activity.Frag_scorecard;
import com.selvidor.matchbox9.link_helper.crash_handler.BaseActivity;
import com.selvidor.matchbox9.recent_details_fragments.Live;
import com.selvidor.matchbox9.utils.HeaderLoader;
import com.google.android.material.tabs.TabLayout;

/**
 * Screen for a finished match in three tabs (info, live summary, scorecard), selected from the
 * extras "id_match", "id_series" and "from"; the tabs read them from the intent.
 */
public class Recent_Details extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_details);
        // The shared header shows "Match Details | " plus the app name, and its back button
        // finishes this screen.
        new HeaderLoader().load(findViewById(android.R.id.content), "Match Details | " + getString(R.string.app_name), this);

        ViewPager mViewPager = findViewById(R.id.container4);
        // The adapter is set before setupWithViewPager, which reads the tab titles from it.
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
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
            // Position 1, and any position not handled here, gets the finished-match live summary.
            switch (position) {
                case 0: return new Frag_info();
                case 2: return new Frag_scorecard();
                default: return new Live();
            }
        }

        @Override
        public int getCount() {
            // This must stay equal to the number of positions handled by getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return "Info";
                case 1: return "Live";
                case 2: return "Scorecard";
            }
            return null;
        }
    }
}
