/*
 * Carries this device's registration as a plain bean with no logic. It holds the fields the app
 * fills before sending, the register flag, and the fields the server's answer fills in. The id
 * comes from IdentityBase, and the row is persisted and serialized through its getters and
 * setters.
 */
package com.tormetra.android.synclog.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * Registration of this device at the sync server, a single row with id 1. It is sent as JSON when
 * the register flag is set; the server's answer fills device_id, uid, numericalorder and
 * locationid. locationid and numericalorder may be null.
 */
public class DeviceRegistration extends IdentityBase {

    private String uid;
    private String namespace;
    private String version;
    private Long locationid;
    private String callnumber;
    private boolean callnumberRequired;
    private String simserialnumber;
    /**
     * Starts false, so a fresh row is not sent until this is set to true.
     */
    private boolean register;
    /**
     * A primitive long, so it reads 0 until the server's answer sets it.
     */
    private long device_id;
    private Long numericalorder;

    /**
     * Keep this no-argument constructor if other constructors are added, because the ORM and the
     * JSON mapper create instances reflectively.
     */
    public DeviceRegistration() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getLocationid() {
        return locationid;
    }

    public void setLocationid(Long locationid) {
        this.locationid = locationid;
    }

    public String getCallnumber() {
        return callnumber;
    }

    public void setCallnumber(String callnumber) {
        this.callnumber = callnumber;
    }

    public boolean isCallnumberRequired() {
        return callnumberRequired;
    }

    public void setCallnumberRequired(boolean callnumberRequired) {
        this.callnumberRequired = callnumberRequired;
    }

    public String getSimserialnumber() {
        return simserialnumber;
    }

    public void setSimserialnumber(String simserialnumber) {
        this.simserialnumber = simserialnumber;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    /**
     * The underscore is part of the bean property name derived from this getter, so renaming it
     * changes the JSON key and the mapped column.
     */
    public long getDevice_id() {
        return device_id;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public Long getNumericalorder() {
        return numericalorder;
    }

    public void setNumericalorder(Long numericalorder) {
        this.numericalorder = numericalorder;
    }
}
