/*
 * Holds one innings for the auto scoreboard adapter as text fields plus parallel arrays of 11
 * slots for fall of wickets, bowlers and batsmen. Each limit count tells the adapter how many
 * leading slots to show. Unlike the other model, extras is a single ready-made string, and each
 * batsmen_name entry carries the name and the dismissal separated by a line break.
 */
package com.selvidor.matchbox9.scoreboard_lists.scoreboard_list_auto;

import androidx.annotation.NonNull;

public class Model{
    public String team_name;
    public String team_score;

    @NonNull
    public final String[] fow_name = new String[11];
    @NonNull
    public final String[] fow_score = new String[11];
    @NonNull
    public final String[] fow_over = new String[11];
    public String extras;
    public String total;
    public String ytb;
    public String ytb_label;
    @NonNull
    public final String[] bowler_name = new String[11];
    @NonNull
    public final String[] bowler_overs = new String[11];
    @NonNull
    public final String[] bowler_runs = new String[11];
    @NonNull
    public final String[] bowler_wicket = new String[11];
    @NonNull
    public final String[] bowler_maiden = new String[11];

    @NonNull
    public final String[] batsmen_name = new String[11];
    @NonNull
    public final String[] batsmen_runs = new String[11];
    @NonNull
    public final String[] batsmen_balls = new String[11];
    @NonNull
    public final String[] batsmen_fours = new String[11];
    @NonNull
    public final String[] batsmen_sixes = new String[11];
    @NonNull
    public final String[] batsmen_out_or_not = new String[11];
    /**
     * Counts of filled slots; values above 11 make the adapter stop at the end of the array.
     */
    public int batsmen_limit;
    public int bowler_limit;
    public int fow_limit;

    /**
     * Card expanded state, set by the adapter's default for the last item and flipped on click.
     */
    public boolean toggle = false;

}
