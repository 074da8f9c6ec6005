/*
 * Carries one role of a user as two strings, alias and description, set through the setters;
 * SimpleUser holds a user's roles as a list of these.
 */
package com.tormetra.android.session.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A role of the logged-in user, by alias and description.
 */
public class SimpleRole extends IdentityBase {

    private String alias;
    private String description;

    public SimpleRole() {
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
