/*
 * Describes a cash desk and produces the bytes its hash is computed over. getCustomHashData picks
 * a layout by hash version and writes the description, number-state id, desk number and a
 * caller-supplied timestamp into a Java object stream. getCurrentHashversion names 2 as the layout
 * for new hashes. The reportToWicloud state and error fields are excluded from JSON.
 */
package com.tormetra.base.pojo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Cashdesk extends SyncHashBase {

    public Cashdesk(){
        super();
    }

    private String description;
    private long cashdesknumberstate_id;
    private long cashdesknumber;
    private Long device_id;
    private boolean inactive;
    /**
     * Object form of the number state, held next to cashdesknumberstate_id; this class does not
     * keep the two in step.
     */
    private Cashdesknumberstate cashdesknumberstate;
    private String cashdeskserial;

    @JsonIgnore
    private int reportToWicloudState;
    @JsonIgnore
    private String reportToWicloudError;

    public static final long WISYSTEMTABLEID = 173;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public long getCashdesknumberstate_id() {
        return cashdesknumberstate_id;
    }

    public void setCashdesknumberstate_id(long cashdesknumberstate_id) {
        this.cashdesknumberstate_id = cashdesknumberstate_id;
    }

    public long getCashdesknumber() {
        return cashdesknumber;
    }

    public void setCashdesknumber(long cashdesknumber) {
        this.cashdesknumber = cashdesknumber;
    }

    public Long getDevice_id() {
        return device_id;
    }

    public void setDevice_id(Long device_id) {
        this.device_id = device_id;
    }

    @Override
    public long getWisystemtable_id() {
        return WISYSTEMTABLEID;
    }

    public boolean isInactive() {
        return inactive;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public Cashdesknumberstate getCashdesknumberstate() {
        return cashdesknumberstate;
    }

    public void setCashdesknumberstate(Cashdesknumberstate cashdesknumberstate) {
        this.cashdesknumberstate = cashdesknumberstate;
    }

    public int getReportToWicloudState() {
        return reportToWicloudState;
    }

    public void setReportToWicloudState(int reportToWicloudState) {
        this.reportToWicloudState = reportToWicloudState;
    }

    public String getReportToWicloudError() {
        return reportToWicloudError;
    }

    public void setReportToWicloudError(String reportToWicloudError) {
        this.reportToWicloudError = reportToWicloudError;
    }

    /**
     * Versions 0 and 1 share one layout and version 2 uses another. Any other version yields only
     * the object-stream header. For versions 0 to 2 the timestamp is unboxed to long, so it must
     * not be null. An IOException is printed, and whatever was written before it is returned.
     */
    public byte[] getCustomHashData(Long timestamp, long hashverion) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            if (hashverion == 0 || hashverion == 1) {
                writeHashdataVersion1(oos, timestamp);
            } else if (hashverion == 2 ) {
                writeHashdataVersion2(oos, timestamp);
            }

            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    /**
     * Writes each value with writeObject, so the longs are boxed and serialised as Long objects
     * with class data. This byte form differs from version 2 for the same values, so the version
     * passed in must match the one the stored hash used.
     */
    private void writeHashdataVersion1(ObjectOutputStream oos, long timestamp) throws IOException {
        oos.writeObject(getDescription());
        oos.writeObject(getCashdesknumberstate_id());
        oos.writeObject(getCashdesknumber());
        oos.writeObject(timestamp);
    }

    /**
     * Writes a null marker when the description is missing, otherwise its raw UTF-8 bytes with no
     * length prefix. It then writes state id, number and timestamp as plain 8-byte longs, in that
     * order.
     */
    private void writeHashdataVersion2(ObjectOutputStream oos, long timestamp) throws IOException {

        if(getDescription() == null){
            oos.writeObject(null);
        }
        else {
            oos.write(getDescription().getBytes(Charset.forName("UTF-8")));
        }

        oos.writeLong(getCashdesknumberstate_id());
        oos.writeLong(getCashdesknumber());
        oos.writeLong(timestamp);
    }

    public long getCurrentHashversion() {
        return 2;
    }

    public String getCashdeskserial() {
        return cashdeskserial;
    }

    public void setCashdeskserial(String cashdeskserial) {
        this.cashdeskserial = cashdeskserial;
    }
}
