/*
 * Pairs a role alias with a free-text description on top of SyncBase. Both are plain strings that
 * start null, and the setters store them unchecked.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A role by alias (e.g. "timeadmin") and description.
 */
public class Role extends SyncBase {

    private String alias;
    private String description;

    public Role() {
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
