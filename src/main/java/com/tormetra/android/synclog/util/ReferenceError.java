package com.tormetra.android.synclog.util;

/**
 * A reference the sync server could not resolve when saving an object: the referencing field and
 * the id it points to. Read with Gson, so the field names are the JSON names.
 */
public class ReferenceError {

    private long missingId;
    private String fieldName;

    public long getMissingId() {
        return missingId;
    }

    public String getFieldName() {
        return fieldName;
    }
}
