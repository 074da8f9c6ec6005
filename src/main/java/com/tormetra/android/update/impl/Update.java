package com.tormetra.android.update.impl;

import java.util.List;

/**
 * One update offered by the update server (parsed with Gson): app version name and code, download URL,
 * priority, the profile version it is for ("*" for devices without one) and the customers it is
 * restricted to (none = all).
 */
public class Update {

    private String profileVersion;
    private String appVersion;
    private Long appVersionCode;
    private String retrieveURL;
    private Long priority;
    private List<String> customers;

    public String getProfileVersion() {
        return profileVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Long getAppVersionCode() {
        return appVersionCode;
    }

    public String getRetrieveURL() {
        return retrieveURL;
    }

    public Long getPriority() {
        return priority;
    }

    public List<String> getCustomers() {
        return customers;
    }
}
