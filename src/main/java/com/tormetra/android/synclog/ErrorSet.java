package com.tormetra.android.synclog;

import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.synclog.util.ReferenceError;

import java.util.ArrayList;
import java.util.List;

/**
 * Objects of one type (fully qualified class name) that the sync server refused to save, with the
 * reason (status "EXISTS" or "REFERENCEERROR") and, for reference errors, the missing references.
 */
public class ErrorSet {

    private String type;
    private String status;
    private List<Syncable> objects = new ArrayList<>();
    private List<ReferenceError> referenceErrorList = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Syncable> getObjects() {
        return objects;
    }

    public void add(Syncable object) {
        objects.add(object);
    }

    public List<ReferenceError> getReferenceErrorList() {
        return referenceErrorList;
    }

    public void setReferenceErrorList(List<ReferenceError> referenceErrorList) {
        this.referenceErrorList = referenceErrorList;
    }
}
