/*
 * Holds one match row for Feature_adapter_home, with every value kept as a string. Flags such as
 * live, date_time_not, extra_or_target and matchCategory are compared against fixed strings like
 * "yes", "no", "extra", "target", "1" and "2". mamaID selects the Firebase node that supplies the
 * rates.
 */
package com.selvidor.matchbox9.home_feature_list;

public class Information_home {

    public String series ;
    public String seriesname ;
    public String matchtype ;
    public String team_1_score ;
    public String team_2_score ;
    public String team_1_logo ;
    public String team_2_logo ;
    public String nickname_1 ;
    public String nickname_2 ;
    public String mamaID ;
    public String rate_1 ;
    public String rate_2 ;
    public String team_1_overs ;
    public String team_2_overs ;
    public String extra_text ;
    public String extra_bottom ;
    public String extra_or_target ;
    public String target ;
    public String date_time ;
    public String date_time_not ;
    public String location ;
    public String city ;
    public String live ;
    public String favorite ;
    public String match_no ;
    public String matchCategory ;


}
