package com.tormetra.base.poji;

/**
 * One entry of a workflow log: its start and end time, the person, workflow, location and device
 * it belongs to, and what it carries (transfers, a cash counting protocol).
 */
public interface IWorkflowlog {

    String getStarttime();

    String getEndtime();

    Long getPersonId();

    long getWorkflowId();

    long getLocationId();

    Integer getTransfercount();

    boolean hasCashdeskcountingprotocol();

    Long getDeviceId();
}
