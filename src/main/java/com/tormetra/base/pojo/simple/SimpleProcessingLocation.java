package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local location of a processing; processingorigin_id is the processing.
 */
public class SimpleProcessingLocation extends IdentityBase {

    private long processingorigin_id;

    public SimpleProcessingLocation() {
    }

    public long getProcessingorigin_id() {
        return processingorigin_id;
    }

    public void setProcessingorigin_id(long processingorigin_id) {
        this.processingorigin_id = processingorigin_id;
    }
}
