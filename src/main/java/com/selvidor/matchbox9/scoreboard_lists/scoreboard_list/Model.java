/*
 * Holds one innings for the scoreboard adapter as text. It has header fields, extras parts, and
 * parallel arrays of 11 slots for fall of wickets, bowlers and batsmen. Within a group, index i of
 * every array describes the same entry, and the matching limit count says how many leading slots
 * are shown. Runs, balls and overs stay strings that the adapter parses, with overs in
 * "overs.balls" form.
 */
package com.selvidor.matchbox9.scoreboard_lists.scoreboard_list;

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
    @NonNull
    public final String[] fow_id = new String[11];
    /**
     * Extras total, shown bold white ahead of the b, lb, nb and p parts.
     */
    public String t;
    public String b;
    public String lb;
    public String nb;
    public String p;
    public String total;
    public String ytb;
    public String ytb_label;
    @NonNull
    public final String[] bowler_id = new String[11];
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
    public final String[] batsmen_id = new String[11];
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
     * Counts of filled slots per group; a value above 11 makes the adapter stop at the end of the
     * array.
     */
    public int batsmen_limit;
    public int bowler_limit;
    public int fow_limit;

    /**
     * Expanded state of the card, set by the adapter's default for the last item and flipped on
     * click.
     */
    public boolean toggle = false;

}
