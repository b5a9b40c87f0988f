/*
 * Shows one series in three tabs under a toolbar titled with the "name" extra, and both the system
 * back and the toolbar's up arrow finish the activity. onCreate installs the toolbar as the action
 * bar before setting its title, then attaches the adapter, which makes each tab's fragment on
 * demand, and binds the tab strip to the pager.
 */
package com.selvidor.matchbox9;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvidor.matchbox9.fragments_series.Frag_matches;
import com.selvidor.matchbox9.fragments_series.Frag_point_table;
import com.selvidor.matchbox9.fragments_series.Frag_squad;
import com.selvidor.matchbox9.link_helper.crash_handler.BaseActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Screen with Matches, Points Table and Squads tabs for the series passed in the "id" and "name"
 * extras; the tabs read "id" from this activity's intent.
 */
public class Series extends BaseActivity {
    /**
     * Stays empty when the intent has no extras; if extras exist without "name", getString returns
     * null and the title is cleared.
     */
    @Nullable
    private String name = "";

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran on the line above.
        getSupportActionBar().setTitle(name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewPager mViewPager = findViewById(R.id.container6);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps all three tabs alive.
        mViewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Positions 0 to 2 map to Matches, Points Table and Squads.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Position 0, and any position not listed, gets Frag_matches.
            switch (position) {
                case 1: return new Frag_point_table();
                case 2: return new Frag_squad();
                default: return new Frag_matches();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return "Matches";
                case 1: return "Points Table";
                case 2: return "Squads";
            }
            return null;
        }
    }

    /**
     * Returning true marks the up navigation as handled once the activity is finishing.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
