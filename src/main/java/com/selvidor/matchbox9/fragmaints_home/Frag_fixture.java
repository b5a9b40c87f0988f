/*
 * Hosts a two-tab pager of match lists plus a share button. onCreateView inflates the layout,
 * attaches a SectionsPagerAdapter to the ViewPager and links the TabLayout to it, so tab labels
 * come from getPageTitle and tapping a tab changes the page. The share button sends a plain-text
 * invitation containing a store link built from this app's package name through an ACTION_SEND
 * chooser-capable intent.
 */
package com.selvidor.matchbox9.fragmaints_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.fragments_matches.Frag_recent;
import com.selvidor.matchbox9.fragments_matches.Frag_upcoming;
import com.google.android.material.tabs.TabLayout;

public class Frag_fixture extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_main_matches,container,false);
        ViewPager container2;
        TabLayout tabs;
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        SectionsPagerAdapter sectionsPagerAdapter=new SectionsPagerAdapter(getChildFragmentManager());
        container2=v.findViewById(R.id.container2);
        container2.setAdapter(sectionsPagerAdapter);
        tabs=v.findViewById(R.id.tabs);
        // Comes after setAdapter because setupWithViewPager builds the tabs from the adapter's
        // count and titles.
        tabs.setupWithViewPager(container2);
        View share=v.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The package name is read when the button is tapped, giving the store link for
                // whichever build is running.
                intent.putExtra(Intent.EXTRA_TEXT,"Cricket Match Box 9\n\nWorlds Fastest Cricket Live Line App\n\nAvailable on Play Store for Free\n\nhttps://play.google.com/store/apps/details?id="+getActivity().getPackageName());
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        return v;
    }
    private class SectionsPagerAdapter extends FragmentPagerAdapter{

        private SectionsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return new Frag_upcoming();
                case 1:

                    return new Frag_recent();

            }
            return new Frag_recent();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    return "Upcoming";
                case 1:

                    return "Recent";

            }
            // getCount limits positions to 0 and 1, so this null title is reached only outside
            // that range.
            return null;
        }
    }
}
