package com.tormetra.android.synclog;

/**
 * Answer of the sync server to a device registration: status (200 = registered), the device uid
 * and id, its numerical order and its location.
 */
public class SimpleDevice {

    private long status;
    private String uid;
    private long id;
    private Long numericalorder;
    private Long locationid;

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getNumericalorder() {
        return numericalorder;
    }

    public void setNumericalorder(Long numericalorder) {
        this.numericalorder = numericalorder;
    }

    public Long getLocationid() {
        return locationid;
    }

    public void setLocationid(Long locationid) {
        this.locationid = locationid;
    }
}
