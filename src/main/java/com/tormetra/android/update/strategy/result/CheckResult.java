package com.tormetra.android.update.strategy.result;

/**
 * Result of an update check: whether an update was found, and its version, version code, priority and
 * download URL.
 */
public class CheckResult {

    private String version;
    private Long versionCode;
    private String retrieveURL;
    private Long priority;
    private boolean success;

    /**
     * @return {@code true} if the check found an update to retrieve
     */
    public boolean isUpdatable() {
        return success;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Long versionCode) {
        this.versionCode = versionCode;
    }

    public String getRetrieveURL() {
        return retrieveURL;
    }

    public void setRetrieveURL(String retrieveURL) {
        this.retrieveURL = retrieveURL;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
