/*
 * Keeps one signature string with its creator, hash version and creation time, tied to a record
 * named by a table id and an object id. It extends SyncBase and only stores what its setters
 * receive.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A signature of a record: the record (wisystemtable_id, objectid), the signed hash text, its hash
 * version, the signature creator and the creation time (may be null).
 */
public class Signature extends SyncBase {

    private long signcreator_id;
    private String signature;
    /**
     * Unlike the ids, this is a boxed Long, so it reads null until set. Unboxing it, as in long t
     * = getCreated(), throws a NullPointerException in that case.
     */
    private Long created;
    private String hashversion;
    /**
     * objectid and wisystemtable_id name the record only as a pair. Both read 0 on a new instance,
     * so an unset record reference looks like id 0 in table 0.
     */
    private long objectid;
    private long wisystemtable_id;

    public Signature() {
    }

    public long getSigncreator_id() {
        return signcreator_id;
    }

    public void setSigncreator_id(long signcreator_id) {
        this.signcreator_id = signcreator_id;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public String getHashversion() {
        return hashversion;
    }

    public void setHashversion(String hashversion) {
        this.hashversion = hashversion;
    }

    public long getObjectid() {
        return objectid;
    }

    public void setObjectid(long objectid) {
        this.objectid = objectid;
    }

    public long getWisystemtable_id() {
        return wisystemtable_id;
    }

    public void setWisystemtable_id(long wisystemtable_id) {
        this.wisystemtable_id = wisystemtable_id;
    }
}
