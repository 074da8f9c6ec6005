package com.tormetra.android.synclog;

/**
 * JSON root of an id range request of interface v2: {"idrangeRequest": {...}}.
 */
public class IdrangeRequestWrapper {

    private IdrangeRequest idrangeRequest;

    public IdrangeRequest getIdrangeRequest() {
        return idrangeRequest;
    }

    public void setIdrangeRequest(IdrangeRequest idrangeRequest) {
        this.idrangeRequest = idrangeRequest;
    }
}
