/*
 * Shows the live screen for one match. It reads title, match id, type and a live flag from the
 * launching intent and keeps the display awake. It points a Firebase reference at the match's node
 * under a fixed database path and binds the header views. It then sets up a three-tab pager with
 * Info, Live and Scorecard tabs that opens on the Live tab. The back key, the on-screen back view
 * and up navigation all just finish the activity.
 */
package com.selvidor.matchbox9;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvidor.matchbox9.fragments_live_activity_auto.Frag_info_auto;
import com.selvidor.matchbox9.fragments_live_activity_auto.Frag_live_line_auto;
import com.selvidor.matchbox9.fragments_live_activity_auto.Frag_scorecard;
import com.selvidor.matchbox9.link_helper.crash_handler.BaseActivity;
import com.firebase.client.Firebase;
import com.google.android.material.tabs.TabLayout;

import me.grantland.widget.AutofitTextView;

public class Live_Line_Auto extends BaseActivity {

    private String runs_txt, wickets_txt, bowler_txt, need_runs_txt, strike_txt,
            min_txt, max_txt, session_1_txt, session_2_txt, session_overs_txt, favorite_txt, rate_1_txt, rate_2_txt, rate_3_1_txt,
            rate_3_2_txt, rate_2_1_txt, rate_2_2_txt, open_txt, team_txt, last_wicket_txtt, batsmen_1_4s_txt, batsmen_1_6s_txt,
            batsmen_1_balls_txt, batsmen_1_runs_txt, remaining_balls_txt, batsmen_2_4s_txt, batsmen_2_6s_txt, batsmen_2_balls_txt, batsmen_2_runs_txt, batsmen_1_txt,
            batsmen_2_txt, live_line_txt, power_play_txt, story_board_txt, balls_done_txt, innings_txt, favorite_2_txt, last_balls_txt;


    private Firebase ref;
    private TextView crr, rrr, needed_runs_balls, name_score1, overs1, scores1,rrr_txt,crr_txt;

    private AutofitTextView live_line;
    private ImageView offvolume, onvolume;
    private TextView power_play;

    @Nullable
    private String id_match;

    private int type;
    @Nullable
    private String livee;
    String title;
    private LinearLayout live;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_line_auto);


        // Extras are optional: with no bundle, title, id_match and livee stay null and type stays
        // 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            id_match = bundle.getString("id_match");
            type = bundle.getInt("type");
            livee = bundle.getString("live");
        }
        // The flag keeps the screen from sleeping for as long as this window is shown, not only
        // while data arrives.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ((TextView) findViewById(R.id.name)).setText(title);
        // The match id replaces the {mamaID} placeholder in the path, so the launcher must supply
        // id_match; String.replace throws NullPointerException on a null replacement.
        ref = new Firebase("https://cricket-exchange.firebaseio.com/sV2/{mamaID}".replace("{mamaID}", id_match));

        live = findViewById(R.id.live);
        crr = findViewById(R.id.crr);
        rrr = findViewById(R.id.rrr);
        power_play = findViewById(R.id.power_play);
        live_line = findViewById(R.id.live_line);
        needed_runs_balls = findViewById(R.id.needed_runs_balls);
        offvolume = findViewById(R.id.offvolume);
        onvolume = findViewById(R.id.onvolume);
        name_score1 = findViewById(R.id.name_score1);
        scores1 = findViewById(R.id.scores1);
        overs1 = findViewById(R.id.overs1);

        crr_txt = findViewById(R.id.crr_txt);
        rrr_txt = findViewById(R.id.rrr_txt);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Uses the support fragment manager, so the pager's fragments are owned by this activity's
        // manager and restored with it.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ViewPager mViewPager = findViewById(R.id.container3);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // With three pages and a limit of two, all three fragments stay alive whichever page is
        // current, so switching tabs does not rebuild them. Item 1 is the middle page, so the
        // screen opens on Live.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(1);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Maps pager positions 0 to 2 to fragments and tab titles; getItem, getCount and getPageTitle
     * must agree on the same three positions.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Returns a new instance each call; FragmentPagerAdapter only calls getItem when its
            // manager holds no fragment for that position yet.
            switch (position) {
                case 0:
                    return new Frag_info_auto();
                case 1:
                    return new Frag_live_line_auto();
                case 2:
                    return new Frag_scorecard();

                // Unreachable while getCount returns 3; any other position falls back to the live
                // fragment.
                default:
                    return new Frag_live_line_auto();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Info";
                case 1:
                    return "Live";
                case 2:
                    return "Scorecard";
            }
            // Positions outside 0 to 2 get no tab title.
            return null;
        }
    }
}
