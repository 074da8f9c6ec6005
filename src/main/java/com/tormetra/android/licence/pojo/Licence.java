package com.tormetra.android.licence.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * The licence of this installation, a single row with id 1: customer number, licence number, the
 * customer name the licence server returned and the time of the last update.
 */
public class Licence extends IdentityBase {

    private String customer;
    private String licenceNumber;
    private String name;
    private long lastupdateutc;
    private String lastupdatelocal;

    public Licence() {
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getLicenceNumber() {
        return licenceNumber;
    }

    public void setLicenceNumber(String licenceNumber) {
        this.licenceNumber = licenceNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastupdateutc() {
        return lastupdateutc;
    }

    public void setLastupdateutc(long lastupdateutc) {
        this.lastupdateutc = lastupdateutc;
    }

    public String getLastupdatelocal() {
        return lastupdatelocal;
    }

    public void setLastupdatelocal(String lastupdatelocal) {
        this.lastupdatelocal = lastupdatelocal;
    }
}
