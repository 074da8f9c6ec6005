package com.tormetra.android.synclog;

import com.tormetra.android.synclog.poji.Syncable;

import java.util.List;

/**
 * The objects of one type (fully qualified class name) sent in a save request.
 */
public class SaveSet {

    private String type;
    private List<? extends Syncable> objects;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<? extends Syncable> getObjects() {
        return objects;
    }

    public void setObjects(List<? extends Syncable> objects) {
        this.objects = objects;
    }
}
