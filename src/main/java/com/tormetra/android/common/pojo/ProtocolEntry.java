/*
 * Base row for protocol and presence lists, taking its id and BaseObservable support from
 * IdentityBase. Every field is a plain property with no validation, and no setter calls
 * notifyPropertyChanged, so a bound view is not told when a value changes.
 */
package com.tormetra.android.common.pojo;

/**
 * An entry of a protocol list: what happened (name, description, icon), to whom (first and last name)
 * and when (creation time, UTC millis), and whether it may be edited or was corrected.
 */
public class ProtocolEntry extends IdentityBase {

    private String name;
    private String description;
    /**
     * firstname and lastname are separate from name, and name is the only one of the three that
     * Presence sorts by.
     */
    private String firstname;
    private String lastname;
    /**
     * Stays 0 until setCreationTime is called.
     */
    private long creationTime;
    private long iconResId;
    /**
     * editable and corrected are independent flags, and nothing here stops an entry from being
     * both or neither.
     */
    private boolean editable;
    private boolean corrected;

    public ProtocolEntry() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public long getIconResId() {
        return iconResId;
    }

    public void setIconResId(long iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isCorrected() {
        return corrected;
    }

    public void setCorrected(boolean corrected) {
        this.corrected = corrected;
    }
}
