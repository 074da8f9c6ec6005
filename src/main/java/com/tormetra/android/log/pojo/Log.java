package com.tormetra.android.log.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * An entry of the table "log": level (LogDAO.LEVEL_*), tag, message and the time it was created (UTC
 * millis).
 */
public class Log extends IdentityBase {

    private long level;
    private String tag;
    private String message;
    private long created;

    public Log() {
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
