/*
 * Stores one label string keyed by three ids (language, attribute and item) on top of SyncBase.
 * The setters store values as given, so nothing here checks the ids or the label.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A localized label: the text of one attribute of the object with id item in one language.
 */
public class ResourceLangitem extends SyncBase {

    /**
     * On a fresh instance the three long keys read 0 and label reads null, so a caller must set
     * all four before the label can be looked up by its keys.
     */
    private long language_id;
    private long attribute_id;
    private long item;
    private String label;

    public ResourceLangitem() {
    }

    public long getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(long language_id) {
        this.language_id = language_id;
    }

    public long getAttribute_id() {
        return attribute_id;
    }

    public void setAttribute_id(long attribute_id) {
        this.attribute_id = attribute_id;
    }

    public long getItem() {
        return item;
    }

    public void setItem(long item) {
        this.item = item;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
