package com.tormetra.android.common.pojo;

/**
 * The result of a check: a status code (0 = fine) and an optional description.
 */
public class SimpleStatusResponse {

    private long status;
    private String description;

    public SimpleStatusResponse() {
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
