/*
 * Records one workflow run with its person, start and end time text, workflow, location, transfer
 * count, a cash desk flag and device, and supplies the bytes for its hash through the Hashable
 * methods. getHashData serializes these fields with ObjectOutputStream for hash version 1, the
 * only version getCurrentHashversion reports. The hash object and its id are held but not computed
 * here.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.base.poji.Hashable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Workflowlog extends SyncBase implements Hashable {
    private Long person_id;
    private String starttime;
    private String endtime;
    private long workflow_id;
    private long location_id;
    private Integer transfercount;
    private boolean cashdeskcountingprotocol;
    private Long device_id;

    private Long hash_id;
    private Hash hash;

    public Long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(Long person_id) {
        this.person_id = person_id;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public long getWorkflow_id() {
        return workflow_id;
    }

    public void setWorkflow_id(long workflow_id) {
        this.workflow_id = workflow_id;
    }

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public Integer getTransfercount() {
        return transfercount;
    }

    public void setTransfercount(Integer transfercount) {
        this.transfercount = transfercount;
    }

    public boolean isCashdeskcountingprotocol() {
        return cashdeskcountingprotocol;
    }

    public void setCashdeskcountingprotocol(boolean cashdeskcountingprotocol) {
        this.cashdeskcountingprotocol = cashdeskcountingprotocol;
    }

    @Override
    public int getCurrentHashversion() {
        return 1;
    }

    public Long getHash_id() {
        return hash_id;
    }

    public void setHash_id(Long hash_id) {
        this.hash_id = hash_id;
    }

    public Long getDevice_id() {
        return device_id;
    }

    public void setDevice_id(Long device_id) {
        this.device_id = device_id;
    }

    public Hash getHash() {
        return hash;
    }

    @Override
    public void setHash(Hash hash) {
        this.hash = hash;
    }

    /**
     * Versions other than 1 give only the stream header bytes. On an IOException the stack trace
     * is printed and the bytes written so far are returned.
     */
    @Override
    public byte[] getHashData(int hashVersion) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {

            ObjectOutputStream oos = new ObjectOutputStream(bos);

            if ( hashVersion == 1 ) {
                writeHashdataVersion1(oos);
            }

            // Closing flushes buffered object data into bos before toByteArray reads it.
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    /**
     * writeObject boxes the primitive fields, so location_id, workflow_id and the flag are written
     * as Long and Boolean objects. Field order and types fix the version 1 bytes, so changing
     * either alters every hash of that version. Start and end times are hashed as the stored
     * strings, not parsed.
     */
    private void writeHashdataVersion1(ObjectOutputStream oos) throws IOException {

        oos.writeObject(person_id);
        oos.writeObject(starttime);
        oos.writeObject(endtime);
        oos.writeObject(location_id);
        oos.writeObject(workflow_id);
        oos.writeObject(transfercount);
        oos.writeObject(cashdeskcountingprotocol);
        oos.writeObject(device_id);

    }

}
