/*
 * Pairs a processing id with a field id through plain accessors. Both are 0 after the no-argument
 * constructor, and neither setter checks its value, so 0 or negative ids are stored as given.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local field chosen for a processing.
 */
public class SimpleField extends IdentityBase {

    private long processing_id;
    private long field_id;

    public SimpleField() {
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }

    public long getField_id() {
        return field_id;
    }

    public void setField_id(long field_id) {
        this.field_id = field_id;
    }
}
