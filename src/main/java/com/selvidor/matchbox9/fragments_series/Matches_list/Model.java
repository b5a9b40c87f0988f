/*
 * Holds one match row's values as strings, read by Adapter; any field may be null, and binding
 * checks the date, logos and result before using them.
 */
package com.selvidor.matchbox9.fragments_series.Matches_list;

import androidx.annotation.Nullable;

public class Model {

    @Nullable
    public String id;
    @Nullable
    public String nickname_1;
    @Nullable
    public String nickname_2;
    @Nullable
    public String team_1_logo;
    @Nullable
    public String team_2_logo;
    @Nullable
    public String venue;
    @Nullable
    public String date;
    @Nullable
    public String match_no;
    @Nullable
    public String result;
    @Nullable
    public String time;

}
