package com.tormetra.android.update.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * State of the app update, a single row with id 1: the last installed version and the downloaded
 * new version with the path of its file. The version codes may be null.
 */
public class UpdateLifecyleStatus extends IdentityBase {

    private String lastversion;
    private Long lastVersionCode;
    private String newVersion;
    private Long newVersionCode;
    private String filepath;

    public UpdateLifecyleStatus() {
    }

    public String getLastversion() {
        return lastversion;
    }

    public void setLastversion(String lastversion) {
        this.lastversion = lastversion;
    }

    public Long getLastVersionCode() {
        return lastVersionCode;
    }

    public void setLastVersionCode(Long lastVersionCode) {
        this.lastVersionCode = lastVersionCode;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public Long getNewVersionCode() {
        return newVersionCode;
    }

    public void setNewVersionCode(Long newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
