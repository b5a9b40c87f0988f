/*
 * Holds one auto-featured match row as public strings plus two ints. The adapter reads it field by
 * field: live "1" shows the badge, and live "2" or an empty fav hides the rates.
 */
package com.selvidor.matchbox9.featured_auto_list;

import java.io.Serializable;

public class Model implements Serializable {

    public String match_id;
    public String rate_1;
    public String rate_2;
    public String team_1_logo;
    public String team_2_logo;
    public String nickname_1;
    public String nickname_2;
    public String series;
    public String team_1_overs;
    public String team_2_overs;
    public String target;
    public String extra_text;
    public String match_no;
    public String date_time;
    public String team_1_score;
    public String team_2_score;
    public String live;
    public String fav;
    public int type;
    public int id;


}
