/*
 * Mirrors one JSON object from a feed, with every key read as a string, so scores, overs and ids
 * arrive as text and callers must convert them. Gson fills the private fields by reflection using
 * the names in @SerializedName, without calling the setters. The getters and setters give other
 * code plain access to the values. Any key missing from the JSON leaves its field null, so readers
 * must allow null for every getter.
 */
package com.selvidor.matchbox9.pojo_classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Featured {

	@SerializedName("city")
	@Expose
	private String city;

	@SerializedName("date_time")
	@Expose
	private String date_time;

	/**
	 * date_time and date_time_not are separate keys, and nothing here converts or checks either
	 * one.
	 */
	@SerializedName("date_time_not")
	@Expose
	private String date_time_not;

	@SerializedName("extra_or_target")
	@Expose
	private String extra_or_target;

	@SerializedName("extra_text")
	@Expose
	private String extra_text;

	@SerializedName("live")
	@Expose
	private String live;

	/**
	 * The key is case-sensitive, so "mamaID" must match the JSON exactly.
	 */
	@SerializedName("mamaID")
	@Expose
	private String mamaID;

	@SerializedName("matchCategory")
	@Expose
	private String matchCategory;

	@SerializedName("match_id")
	@Expose
	private String match_id;

	@SerializedName("match_no")
	@Expose
	private String match_no;

	@SerializedName("matchtype")
	@Expose
	private String matchtype;

	@SerializedName("nickname_1")
	@Expose
	private String nickname_1;

	@SerializedName("nickname_2")
	@Expose
	private String nickname_2;

	@SerializedName("series")
	@Expose
	private String series;

	@SerializedName("series_id")
	@Expose
	private String series_id;

	@SerializedName("target")
	@Expose
	private String target;

	/**
	 * The team_1_* and team_2_* fields form matching groups, so a change to one side's keys
	 * usually needs the same change on the other.
	 */
	@SerializedName("team_1_logo")
	@Expose
	private String team_1_logo;

	@SerializedName("team_1_overs")
	@Expose
	private String team_1_overs;

	@SerializedName("team_1_score")
	@Expose
	private String team_1_score;

	@SerializedName("team_2_logo")
	@Expose
	private String team_2_logo;

	@SerializedName("team_2_overs")
	@Expose
	private String team_2_overs;

	@SerializedName("team_2_score")
	@Expose
	private String team_2_score;

	/**
	 * Like the rest, stored as received, with no parsing or range checks.
	 */
	@SerializedName("team_left")
	@Expose
	private String team_left;

	/**
	 * Getters return the raw stored value, which is null if the key was absent or given as JSON
	 * null.
	 */
	public String getCity(){
		return city;
	}

	public String getDate_time(){
		return date_time;
	}

	public String getDate_time_not(){
		return date_time_not;
	}

	public String getExtra_or_target(){
		return extra_or_target;
	}

	public String getExtra_text(){
		return extra_text;
	}

	public String getLive(){
		return live;
	}

	public String getMamaID(){
		return mamaID;
	}

	public String getMatchCategory(){
		return matchCategory;
	}

	public String getMatch_id(){
		return match_id;
	}

	public String getMatch_no(){
		return match_no;
	}

	public String getMatchtype(){
		return matchtype;
	}

	public String getNickname_1(){
		return nickname_1;
	}

	public String getNickname_2(){
		return nickname_2;
	}

	public String getSeries(){
		return series;
	}

	public String getSeries_id(){
		return series_id;
	}

	public String getTarget(){
		return target;
	}

	public String getTeam_1_logo(){
		return team_1_logo;
	}

	public String getTeam_1_overs(){
		return team_1_overs;
	}

	public String getTeam_1_score(){
		return team_1_score;
	}

	public String getTeam_2_logo(){
		return team_2_logo;
	}

	public String getTeam_2_overs(){
		return team_2_overs;
	}

	public String getTeam_2_score(){
		return team_2_score;
	}

	public String getTeam_left(){
		return team_left;
	}

	/**
	 * Setters only assign the value. Gson does not use them when deserializing, so logic added
	 * here would not run for parsed objects.
	 */
	public void setCity(String city){
		this.city = city;
	}

	public void setDate_time(String date_time){
		this.date_time = date_time;
	}

	public void setDate_time_not(String date_time_not){
		this.date_time_not = date_time_not;
	}

	public void setExtra_or_target(String extra_or_target){
		this.extra_or_target = extra_or_target;
	}

	public void setExtra_text(String extra_text){
		this.extra_text = extra_text;
	}

	public void setLive(String live){
		this.live = live;
	}

	public void setMamaID(String mamaID){
		this.mamaID = mamaID;
	}

	public void setMatchCategory(String matchCategory){
		this.matchCategory = matchCategory;
	}

	public void setMatch_id(String match_id){
		this.match_id = match_id;
	}

	public void setMatch_no(String match_no){
		this.match_no = match_no;
	}

	public void setMatchtype(String matchtype){
		this.matchtype = matchtype;
	}

	public void setNickname_1(String nickname_1){
		this.nickname_1 = nickname_1;
	}

	public void setNickname_2(String nickname_2){
		this.nickname_2 = nickname_2;
	}

	public void setSeries(String series){
		this.series = series;
	}

	public void setSeries_id(String series_id){
		this.series_id = series_id;
	}

	public void setTarget(String target){
		this.target = target;
	}

	public void setTeam_1_logo(String team_1_logo){
		this.team_1_logo = team_1_logo;
	}

	public void setTeam_1_overs(String team_1_overs){
		this.team_1_overs = team_1_overs;
	}

	public void setTeam_1_score(String team_1_score){
		this.team_1_score = team_1_score;
	}

	public void setTeam_2_logo(String team_2_logo){
		this.team_2_logo = team_2_logo;
	}

	public void setTeam_2_overs(String team_2_overs){
		this.team_2_overs = team_2_overs;
	}

	public void setTeam_2_score(String team_2_score){
		this.team_2_score = team_2_score;
	}

	public void setTeam_left(String team_left){
		this.team_left = team_left;
	}
}
