/*
 * Maps a JSON object with one "adsHome" string, which stays null when the key is absent.
 */
package com.selvidor.matchbox9.pojo_classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MatchBoxads {

	@SerializedName("adsHome")
	@Expose
	private String adsHome;

	public String getAdsHome(){
		return adsHome;
	}

	public void setAdsHome(String adsHome){
		this.adsHome = adsHome;
	}
}
