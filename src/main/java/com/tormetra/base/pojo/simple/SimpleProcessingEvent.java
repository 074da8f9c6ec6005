/*
 * Records one event as a type code, a time and an active flag with plain accessors, optionally
 * tied to a processing.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local event of a processing at eventtime; processing_id may be null.
 */
public class SimpleProcessingEvent extends IdentityBase {

    /**
     * This is a boxed Long so the link can be absent. It starts null and stays null unless
     * setProcessing_id is called, and unboxing it into a long without a null check throws
     * NullPointerException.
     */
    private Long processing_id;
    private long eventtype;
    private long eventtime;
    /**
     * This starts false, so a new event is inactive until setActive(true) is called.
     */
    private boolean active;

    public SimpleProcessingEvent() {
    }

    public Long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(Long processing_id) {
        this.processing_id = processing_id;
    }

    public long getEventtype() {
        return eventtype;
    }

    public void setEventtype(long eventtype) {
        this.eventtype = eventtype;
    }

    public long getEventtime() {
        return eventtime;
    }

    public void setEventtime(long eventtime) {
        this.eventtime = eventtime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
