/*
 * Keeps a cash desk's status together with its last zbon number, last receipt number and last
 * practise-mode receipt number, and supplies the bytes its hash is computed over. getHashData
 * writes the three counters for version 4, which is the current version. hashvalue and hashversion
 * hold a stored hash as text along with its version number.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.base.poji.Hashable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Cashdesknumberstate extends SyncBase implements Hashable {
    private long status;
    private long lastzbonnumber;
    private long lastreceiptnumber;
    private long lastpractisemodereceiptnumber;

    public static final long WISYSTEMTABLEID = 174;

    public Cashdesknumberstate() {

    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public long getLastzbonnumber() {
        return lastzbonnumber;
    }

    public void setLastzbonnumber(long lastzbonnumber) {
        this.lastzbonnumber = lastzbonnumber;
    }

    public long getLastreceiptnumber() {
        return lastreceiptnumber;
    }

    public void setLastreceiptnumber(long lastreceiptnumber) {
        this.lastreceiptnumber = lastreceiptnumber;
    }

    public long getLastpractisemodereceiptnumber() {
        return lastpractisemodereceiptnumber;
    }

    public void setLastpractisemodereceiptnumber(long lastpractisemodereceiptnumber) {
        this.lastpractisemodereceiptnumber = lastpractisemodereceiptnumber;
    }

    /**
     * Writes the three counters as raw 8-byte longs in a fixed order. Status is not part of the
     * hashed data, so changing only the status leaves the hash unchanged.
     */
    private void writeHashdataVersion4(ObjectOutputStream oos) throws IOException {
        oos.writeLong(getLastzbonnumber());
        oos.writeLong(getLastreceiptnumber());
        oos.writeLong(getLastpractisemodereceiptnumber());
    }

    private String hashvalue;
    public String getHashvalue() {return hashvalue;}
    public void setHashvalue(String hashvalue) {this.hashvalue = hashvalue;}

    private Integer hashversion;
    public Integer getHashversion() {return hashversion; }
    public void setHashversion(Integer hashversion) {this.hashversion = hashversion; }

    @Override
    public int getCurrentHashversion() {
        return 4;
    }

    /**
     * Any version other than 4 yields only the object-stream header. An IOException is printed,
     * and the bytes written so far are returned.
     */
    @Override
    public byte[] getHashData(int hashVersion) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            if (hashVersion == 4) {
                writeHashdataVersion4(oos);
            }

            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    public Hash getHash() {
        return hash;
    }

    @Override
    public void setHash(Hash hash) {
        this.hash = hash;
    }

    /**
     * Set through setHash from the Hashable interface; this class only stores and returns it.
     */
    private Hash hash;


    public long getWisystemtable_id() {
        return WISYSTEMTABLEID;
    }
}
