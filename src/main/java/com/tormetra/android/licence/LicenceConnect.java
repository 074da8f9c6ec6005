package com.tormetra.android.licence;

/**
 * Connection data of the licence server: the base URL of the licence request and the Basic
 * authorization credential, sent as given.
 */
public class LicenceConnect {

    private final String url;
    private final String auth;

    public LicenceConnect(String url, String auth) {
        this.url = url;
        this.auth = auth;
    }

    public String getUrl() {
        return url;
    }

    public String getAuth() {
        return auth;
    }
}
