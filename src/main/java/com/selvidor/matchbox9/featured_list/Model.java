/*
 * Carries one featured match decoded by Gson. Each field is tied to a JSON key by @SerializedName
 * and marked @Expose so it is kept when Gson is built to skip unannotated fields. Every value,
 * including ids, overs and flags, is a String, and the adapter in this package compares flags such
 * as live and date_time_not by exact text. Serializable lets a whole record be written with Java
 * serialization. The getters and setters only return or assign the public fields, with no checks
 * or copies.
 */
package com.selvidor.matchbox9.featured_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Model implements Serializable {


    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("date_time")
    @Expose
    public String date_time;
    /**
     * Acts as a switch in the adapter. Exactly "no" means extra_or_target picks the bottom text.
     * Any other value shows date_time, and a null value also reaches date_time through the
     * adapter's catch.
     */
    @SerializedName("date_time_not")
    @Expose
    public String date_time_not;
    /**
     * Only "extra" and "target" select text, choosing extra_text or target respectively. Other
     * values leave the bottom line unchanged.
     */
    @SerializedName("extra_or_target")
    @Expose
    public String extra_or_target;
    @SerializedName("extra_text")
    @Expose
    public String extra_text;
    /**
     * The live badge shows only for exactly "yes". Null throws in the adapter's bind.
     */
    @SerializedName("live")
    @Expose
    public String live;
    @SerializedName("mamaID")
    @Expose
    public String mamaID;
    @SerializedName("matchCategory")
    @Expose
    public String matchCategory;
    @SerializedName("match_id")
    @Expose
    public String match_id;
    @SerializedName("match_no")
    @Expose
    public String match_no;
    @SerializedName("matchtype")
    @Expose
    public String matchtype;
    @SerializedName("nickname_1")
    @Expose
    public String nickname_1;
    @SerializedName("nickname_2")
    @Expose
    public String nickname_2;
    @SerializedName("series")
    @Expose
    public String series;
    /**
     * Sent as "id_series" to the match screen and as "id" to the series screen.
     */
    @SerializedName("series_id")
    @Expose
    public String series_id;
    @SerializedName("target")
    @Expose
    public String target;
    /**
     * Given to Glide.load for the team 1 image. Failures are caught, so a bad value leaves the row
     * bound without a logo.
     */
    @SerializedName("team_1_logo")
    @Expose
    public String team_1_logo;
    /**
     * Shown with " Overs" appended, so "20" displays as "20 Overs".
     */
    @SerializedName("team_1_overs")
    @Expose
    public String team_1_overs;
    @SerializedName("team_left")
    @Expose
    public String team_left;
    /**
     * May contain HTML, which the adapter renders through Html.fromHtml as spannable text.
     */
    @SerializedName("team_1_score")
    @Expose
    public String team_1_score;
    @SerializedName("team_2_logo")
    @Expose
    public String team_2_logo;
    @SerializedName("team_2_overs")
    @Expose
    public String team_2_overs;
    @SerializedName("team_2_score")
    @Expose
    public String team_2_score;

    /**
     * Each getter returns its field as last set, including null when Gson found no matching key.
     */
    public String getCity() {
        return city;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getDate_time_not() {
        return date_time_not;
    }


    public String getExtra_or_target() {
        return extra_or_target;
    }

    public String getExtra_text() {
        return extra_text;
    }

    public String getLive() {
        return live;
    }

    public String getMamaID() {
        return mamaID;
    }

    public String getMatchCategory() {
        return matchCategory;
    }

    public String getMatch_id() {
        return match_id;
    }

    public String getMatch_no() {
        return match_no;
    }

    public String getMatchtype() {
        return matchtype;
    }

    public String getNickname_1() {
        return nickname_1;
    }

    public String getNickname_2() {
        return nickname_2;
    }

    public String getSeries() {
        return series;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getTarget() {
        return target;
    }

    public String getTeam_1_logo() {
        return team_1_logo;
    }

    public String getTeam_1_overs() {
        return team_1_overs;
    }

    public String getTeam_left() {
        return team_left;
    }

    public String getTeam_1_score() {
        return team_1_score;
    }

    public String getTeam_2_logo() {
        return team_2_logo;
    }

    public String getTeam_2_overs() {
        return team_2_overs;
    }

    public String getTeam_2_score() {
        return team_2_score;
    }


    /**
     * Setters assign without validation, so flag values must already be the exact strings the
     * adapter compares, such as "yes", "no", "extra" or "target".
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public void setDate_time_not(String date_time_not) {
        this.date_time_not = date_time_not;
    }

    public void setExtra_or_target(String extra_or_target) {
        this.extra_or_target = extra_or_target;
    }

    public void setExtra_text(String extra_text) {
        this.extra_text = extra_text;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public void setMamaID(String mamaID) {
        this.mamaID = mamaID;
    }

    public void setMatchCategory(String matchCategory) {
        this.matchCategory = matchCategory;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public void setMatch_no(String match_no) {
        this.match_no = match_no;
    }

    public void setMatchtype(String matchtype) {
        this.matchtype = matchtype;
    }

    public void setNickname_1(String nickname_1) {
        this.nickname_1 = nickname_1;
    }

    public void setNickname_2(String nickname_2) {
        this.nickname_2 = nickname_2;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTeam_1_logo(String team_1_logo) {
        this.team_1_logo = team_1_logo;
    }

    public void setTeam_1_overs(String team_1_overs) {
        this.team_1_overs = team_1_overs;
    }

    public void setTeam_1_score(String team_1_score) {
        this.team_1_score = team_1_score;
    }

    public void setTeam_2_logo(String team_2_logo) {
        this.team_2_logo = team_2_logo;
    }

    public void setTeam_2_overs(String team_2_overs) {
        this.team_2_overs = team_2_overs;
    }

    public void setTeam_2_score(String team_2_score) {
        this.team_2_score = team_2_score;
    }

    public void setTeam_left(String team_left) {
        this.team_left = team_left;
    }





}
