/*
 * Shows one player's screen: the toolbar title is built from the "name" extra, and three tabs
 * (Info, Batting and Bowling) are backed by the inner pager adapter. onCreate wires the ViewPager
 * to that adapter and the TabLayout to the ViewPager, and the tabs take their labels from
 * getPageTitle. So getItem, getPageTitle and getCount must keep the same order and size. Back and
 * the up arrow both just finish the activity.
 */
package com.selvidor.matchbox9;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvidor.matchbox9.fragments_palyers.Frag_batting;
import com.selvidor.matchbox9.fragments_palyers.Frag_bowling;
import com.selvidor.matchbox9.fragments_palyers.Frag_info;
import com.selvidor.matchbox9.link_helper.crash_handler.BaseActivity;
import com.google.android.material.tabs.TabLayout;

public class Players extends BaseActivity {
    /**
     * getString returns null when the extras lack "name", and string concatenation then puts the
     * text null into the title.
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
        setContentView(R.layout.activity_players);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            name = bundle.getString("name");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Needs setSupportActionBar above to have run first, or there is no action bar to title.
        getSupportActionBar().setTitle(name + " | Cricket Live Line : CLL");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ViewPager mViewPager = findViewById(R.id.container5);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With three pages, a limit of two keeps every other page within reach of the current one,
        // so once built no tab is destroyed when switching.
        mViewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }
        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 fall back to Info; getCount of 3 keeps the pager from
            // asking for them.
            switch(position){
                case 0 : return new Frag_info();
                case 1 : return new Frag_batting();
                case 2 : return new Frag_bowling();
                default: return new Frag_info();
            }
        }
        @Override
        public int getCount() {
            return 3;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            switch(position){
                case 0: return "Info";
                case 1: return "Batting";
                case 2: return "Bowling";
            }
            return null;
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
