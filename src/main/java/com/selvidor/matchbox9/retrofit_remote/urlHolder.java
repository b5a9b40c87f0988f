/*
 * Holds the base URLs that getUploadAPI passes to RetrofitClient.getClient.
 */
package com.selvidor.matchbox9.retrofit_remote;

public class urlHolder {

    public static final String BASE_URL = "https://live-score-feed.example/";
    public static final String CUSTOM = "";
}
