/*
 * Holds one recent match's nullable text fields, which the Recent_list Adapter reads to fill a
 * row, build logo addresses and pass ids to the details and series screens.
 */
package com.selvidor.matchbox9.fragments_matches.Recent_list;

import androidx.annotation.Nullable;

public class Model {

    public @Nullable String id;
    public @Nullable String match_no;
    public @Nullable String date;
    public @Nullable String result;
    public @Nullable String venue;
    public @Nullable String team_1_logo;
    public @Nullable String team_2_logo;
    public @Nullable String nickname_1;
    public @Nullable String nickname_2;
    public @Nullable String series_id;
    public @Nullable String series;
}
