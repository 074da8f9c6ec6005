package com.tormetra.base;

/**
 * Connection data for the sync server as a configurator supplies it: base URL, basic auth and the
 * select and save profile names. SyncModelCreator stores it in the SyncConf row.
 */
public class SyncConnect {

    private String url;
    private String auth;
    private String profileSelect;
    private String profileSave;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getProfileSelect() {
        return profileSelect;
    }

    public void setProfileSelect(String profileSelect) {
        this.profileSelect = profileSelect;
    }

    public String getProfileSave() {
        return profileSave;
    }

    public void setProfileSave(String profileSave) {
        this.profileSave = profileSave;
    }
}
