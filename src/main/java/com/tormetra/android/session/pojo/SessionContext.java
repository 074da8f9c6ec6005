package com.tormetra.android.session.pojo;

import com.tormetra.android.common.pojo.IdentityBase;
import com.tormetra.android.common.util.DatetimeUtils;

/**
 * A login session of a user: start and end in UTC millis and the session type (1 limited by the
 * maximum session duration, 3 without end, sessionEnd 0).
 */
public class SessionContext extends IdentityBase {

    private long userid;
    private long sessionStart;
    private long sessionEnd;
    private long sessionType;

    public SessionContext() {
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getSessionStart() {
        return sessionStart;
    }

    public void setSessionStart(long sessionStart) {
        this.sessionStart = sessionStart;
    }

    public long getSessionEnd() {
        return sessionEnd;
    }

    public void setSessionEnd(long sessionEnd) {
        this.sessionEnd = sessionEnd;
    }

    public long getSessionType() {
        return sessionType;
    }

    public void setSessionType(long sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * True once a session with an end has passed it; a session with sessionEnd 0 never expires.
     */
    public boolean isExpired() {
        return sessionEnd != 0 && sessionEnd < DatetimeUtils.currentTimeMillisUTC();
    }
}
