/*
 * Ties one part to its processing by a single primitive id, which is 0 until setProcessing_id is
 * called. The class adds no other state or behaviour to what its parent provides.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local part of a processing.
 */
public class SimpleProcessingpart extends IdentityBase {

    private long processing_id;

    public SimpleProcessingpart() {
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }
}
