package com.tormetra.android.synclog;

import java.util.List;

/**
 * Body of an id range request of interface v2: the device uid, the number of ids needed and the
 * device's ranges the server shall check.
 */
public class IdrangeRequest {

    private String deviceid;
    private long minIdsNeeded;
    private List<Clientidrange> currentIdrange;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public long getMinIdsNeeded() {
        return minIdsNeeded;
    }

    public void setMinIdsNeeded(long minIdsNeeded) {
        this.minIdsNeeded = minIdsNeeded;
    }

    public List<Clientidrange> getCurrentIdrange() {
        return currentIdrange;
    }

    public void setCurrentIdrange(List<Clientidrange> currentIdrange) {
        this.currentIdrange = currentIdrange;
    }
}
