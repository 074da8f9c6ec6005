package com.tormetra.base.pojo.simple;

/**
 * The signing header of a request to the cloud: the device id and the signature of the request
 * body.
 */
public class WicloudRequestHeader {

    private final String deviceId;
    private final String bodySig;

    public WicloudRequestHeader(String deviceId, String bodySig) {
        this.deviceId = deviceId;
        this.bodySig = bodySig;
    }
}
