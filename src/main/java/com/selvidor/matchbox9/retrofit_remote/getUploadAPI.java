/*
 * Builds iUploadAPI services from the Retrofit client that RetrofitClient.getClient returns, one
 * for urlHolder.BASE_URL and one for urlHolder.CUSTOM, so callers choose the host by which method
 * they call.
 */
package com.selvidor.matchbox9.retrofit_remote;

public class getUploadAPI {

    public getUploadAPI() {
    }

    public iUploadAPI getAPIUpload() {
        return RetrofitClient
                .getClient(urlHolder.BASE_URL)
                .create(iUploadAPI.class);
    }

    public iUploadAPI getAPICustom() {
        return RetrofitClient
                .getClient(urlHolder.CUSTOM)
                .create(iUploadAPI.class);
    }
}
