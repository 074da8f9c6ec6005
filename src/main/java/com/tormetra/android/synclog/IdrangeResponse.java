package com.tormetra.android.synclog;

import java.util.List;

/**
 * Answer of the sync server to an id range request of interface v2: status (200 = ok), the new
 * ranges and the result of the check of the device's ranges.
 */
public class IdrangeResponse {

    private long status;
    private List<Remoteidrange> idrange;
    private List<Clientidcheck> idrangeCheck;

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public List<Remoteidrange> getIdrange() {
        return idrange;
    }

    public void setIdrange(List<Remoteidrange> idrange) {
        this.idrange = idrange;
    }

    public List<Clientidcheck> getIdrangeCheck() {
        return idrangeCheck;
    }

    public void setIdrangeCheck(List<Clientidcheck> idrangeCheck) {
        this.idrangeCheck = idrangeCheck;
    }
}
