/*
 * Role assignment linking a person id to a role id over the span validfrom to validtil. All four
 * fields are primitive longs, so an unset validtil reads 0, which the class comment treats as
 * open-ended.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Gives a person a role from validfrom to validtil (UTC millis; validtil 0 is open-ended).
 */
public class Personrole extends SyncBase {

    private long person_id;
    private long role_id;
    private long validfrom;
    /**
     * Because 0 means open-ended, a range check has to test for 0 before comparing against this
     * value.
     */
    private long validtil;

    public Personrole() {
    }

    public long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public long getRole_id() {
        return role_id;
    }

    public void setRole_id(long role_id) {
        this.role_id = role_id;
    }

    public long getValidfrom() {
        return validfrom;
    }

    public void setValidfrom(long validfrom) {
        this.validfrom = validfrom;
    }

    public long getValidtil() {
        return validtil;
    }

    public void setValidtil(long validtil) {
        this.validtil = validtil;
    }
}
