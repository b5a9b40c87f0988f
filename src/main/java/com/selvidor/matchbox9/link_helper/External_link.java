/*
 * Keeps the remote endpoints for match, series, player, news and ranking data as URL templates.
 * Brace placeholders such as {id}, {series_id}, {team_id} and {mamaID} must be replaced with real
 * values before a template is requested. Templates without a placeholder, such as Series, can be
 * requested as they are.
 */
package com.selvidor.matchbox9.link_helper;

import androidx.annotation.NonNull;

public class External_link {
    @NonNull
    public static final String Live_DETAILS = "http://mapps.cricbuzz.com/cbzios/match/{id}/leanback.json";
    @NonNull
    public static final String Scoreboard = "http://mapps.cricbuzz.com/cbzios/match/{id}/scorecard.json";
    @NonNull
    public static final String Info = "http://mapps.cricbuzz.com/cbzios/match/{id}";
    @NonNull
    public static final String Schedule = "http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json";

    @NonNull
    public static final String Players = "http://mapps.cricbuzz.com/cricbuzz-android/stats/player/{id}";
    @NonNull
    public static final String Players_IMG = "http://i.cricketcb.com/stats/img/faceImages/{id}.jpg?p=thumb&d=high";
    @NonNull
    public static final String Series = "http://mapps.cricbuzz.com/cricbuzz-android/series/";
    /**
     * This template needs two substitutions, {series_id} and {team_id}, before it forms a usable
     * path.
     */
    @NonNull
    public static final String Teams = "http://mapps.cricbuzz.com/cbzios/series/{series_id}/teams/{team_id}/squads/";
    @NonNull
    public static final String Squad = "http://mapps.cricbuzz.com/cricbuzz-android/series/{id}/teams/";

    /**
     * The three templates below are the p0, p1 and p2 child paths under this base node for the
     * same {mamaID}.
     */
    @NonNull
    public static final String mamaLINK_Base = "https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}";
    @NonNull
    public static final String mamaLINK_1 = "https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}/p0";
    @NonNull
    public static final String mamaLINK_2 = "https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}/p1";
    @NonNull
    public static final String mamaLINK_3 = "https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}/p2";
    /**
     * Differs from the others in host and in node (sV2 instead of sV1), so the same {mamaID}
     * addresses a separate tree.
     */
    @NonNull
    public static final String mamaLINK_4 = "https://cricket-exchange.firebaseio.com/sV2/{mamaID}";
    /**
     * The trailing /.json asks the database REST interface for the node as JSON;
     * mamaLINK_Scorecards follows the same pattern.
     */
    @NonNull
    public static final String mamaLINK_Info = "https://cricket-exchange-6.firebaseio.com/info/{mamaID}/.json";
    @NonNull
    public static final String mamaLINK_Scorecards = "https://cricket-exchange-6.firebaseio.com/scorecards/{mamaID}/.json";
    /**
     * Has no placeholder and ends in a slash, so it addresses the whole node of listed matches.
     */
    @NonNull
    public static final String mamaLINK_List = "https://cricket-exchange-6.firebaseio.com/pliveMatches2/";
    @NonNull
    public static final String mamaLINK_List_Scroes = "https://cricket-exchange-6.firebaseio.com/liveMatches/{mamaID}";


    @NonNull
    public static final String Point_Table = "http://mapps.cricbuzz.com/cricbuzz-android/pointstable/series/{id}";
    @NonNull
    public static final String Ranking = "http://webclient.cricbuzz.com/statistics/android/rankings/json";

    @NonNull
    public static final String News = "http://mapps.cricbuzz.com/cbzios/news/index/";
    @NonNull
    public static final String News_Details = "http://mapps.cricbuzz.com/cbzios/news/details/{id}";

    @NonNull
    public static final String News_IMG = "http://img.cricketcb.com/i/news/fth/{id}";
    /**
     * Not final, so any class can reassign it at runtime; the same holds for the two flag URLs below.
     */
    @NonNull
    public static String Flags_IMG = "http://sng.mapps.cricbuzz.com/cbzandroid/2.0/flags/team_{id}";

    @NonNull
    public static String Flags_IMG_2 = "http://i.cricketcb.com/i/stats/flags/web/official_flags/team_{id}.png";

    @NonNull
    public static String Flags_IMG_3 = "http://sng.mapps.cricbuzz.com/cbzandroid/2.0/flags/team_{id}_50.png";


    /**
     * Country and category are fixed in the query string, and the key is passed as a query
     * parameter.
     */
    public static final String news_api = "https://newsapi.org/v2/top-headlines?country=in&category=sports&apiKey=YOUR_NEWS_API_KEY";



}
