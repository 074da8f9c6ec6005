/*
 * Records one transfer with its tourstop, location, start and end times, type, confirming persons
 * and a list of Transferamount entries, and supplies the byte data for its hash through the
 * Hashable methods. getHashData serializes a fixed sequence of fields with ObjectOutputStream for
 * hash version 1, the version getCurrentHashversion reports. isComplete,
 * getTransferamountByPackingunitId and the two confirmation checks read the amount list and person
 * ids without changing any state.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.base.poji.Hashable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Transfer extends SyncBase implements Serializable, Hashable {
    private Long tourstop_id;
    private Long location_id;
    private Long start;
    private Long end;
    private Long transfertype_id;
    private Transfertype transfertype;
    private Long acceptorperson_id;
    private Long transmitterperson_id;
    private Long transferconfirmtype_id;
    private Long workflowlog_id;
    /**
     * Left out of JSON, so the amounts must be attached separately, for example through
     * setTransferamountList, before isComplete or the hash data can see them.
     */
    @JsonIgnore
    private List<Transferamount> transferamountList;

    /**
     * hash_id and hash are set independently; no code here keeps them consistent.
     */
    private Long hash_id;
    private Hash hash;

    public Long getTourstop_id() {
        return tourstop_id;
    }

    public void setTourstop_id(Long tourstop_id) {
        this.tourstop_id = tourstop_id;
    }

    public Long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(Long location_id) {
        this.location_id = location_id;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public Long getTransfertype_id() {
        return transfertype_id;
    }

    public void setTransfertype_id(Long transfertype_id) {
        this.transfertype_id = transfertype_id;
    }

    public Long getAcceptorperson_id() {
        return acceptorperson_id;
    }

    public void setAcceptorperson_id(Long acceptorperson_id) {
        this.acceptorperson_id = acceptorperson_id;
    }

    public Long getTransmitterperson_id() {
        return transmitterperson_id;
    }

    public void setTransmitterperson_id(Long transmitterperson_id) {
        this.transmitterperson_id = transmitterperson_id;
    }

    public Transfertype getTransfertype() {
        return transfertype;
    }

    public void setTransfertype(Transfertype transfertype) {
        this.transfertype = transfertype;
    }

    public List<Transferamount> getTransferamountList() {
        return transferamountList;
    }

    public void setTransferamountList(List<Transferamount> transferamountList) {
        this.transferamountList = transferamountList;
    }

    /**
     * A null or empty list counts as complete; otherwise every entry needs a non-null amount, so
     * one missing amount among three entries returns false.
     */
    public boolean isComplete(){

        if ( transferamountList == null || transferamountList.isEmpty() ) {
            return true;
        }

        for ( Transferamount tfa : transferamountList ) {
            if( tfa.getAmount() == null )
                return false;
        }

        return true;
    }

    /**
     * Returns the first entry whose packing unit id matches, or null when the list is null, empty
     * or has no match; later entries with the same id are never reached.
     */
    public Transferamount getTransferamountByPackingunitId(long packingunitId){

        if ( transferamountList == null || transferamountList.isEmpty() )
            return null;

        for( Transferamount tfa : transferamountList ){
            if ( tfa.getPackingunit_id() == packingunitId ) {
                return tfa;
            }
        }

        return null;

    }

    /**
     * Confirmation is judged only by whether the person id is present, not by any stored time.
     */
    public boolean isConfirmedByAcceptorPerson(){
        return acceptorperson_id != null;
    }

    public boolean isConfirmedByTransmitterPerson(){
        return transmitterperson_id != null;
    }

    public Long getTransferconfirmtype_id() {
        return transferconfirmtype_id;
    }

    public void setTransferconfirmtype_id(Long transferconfirmtype_id) {
        this.transferconfirmtype_id = transferconfirmtype_id;
    }

    public Long getWorkflowlog_id() {
        return workflowlog_id;
    }

    public void setWorkflowlog_id(Long workflowlog_id) {
        this.workflowlog_id = workflowlog_id;
    }

    /**
     * getHashData writes fields only for version 1, so any other value here would yield hash data
     * holding nothing but the stream header.
     */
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

    public Hash getHash() {
        return hash;
    }

    @Override
    public void setHash(Hash hash) {
        this.hash = hash;
    }

    /**
     * Any version other than 1 yields only the ObjectOutputStream header bytes. On an IOException
     * the stack trace is printed and the bytes written so far are returned.
     */
    @Override
    public byte[] getHashData(int hashVersion) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {

            ObjectOutputStream oos = new ObjectOutputStream(bos);

            if (hashVersion == 1) {
                writeHashdataVersion1(oos);
            }

            // Closing flushes the object stream's buffer into bos; reading bos before this could
            // miss data.
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    /**
     * The write order fixes the hashed bytes: reordering, adding or removing a field changes every
     * version 1 hash, so a different layout belongs under a new version number. Null ids are
     * written as null references.
     */
    private void writeHashdataVersion1(ObjectOutputStream oos) throws IOException {

        oos.writeObject(tourstop_id);

        oos.writeObject(location_id);
        oos.writeObject(start);
        oos.writeObject(end);

        oos.writeObject(transfertype_id);

        oos.writeObject(acceptorperson_id);
        oos.writeObject(transmitterperson_id);
        oos.writeObject(transferconfirmtype_id);

        // Each entry contributes four values in list order, so the same amounts in a different
        // order give different bytes; a null list adds nothing.
        if( getTransferamountList() != null ) {
            for (Transferamount tfa : getTransferamountList()) {
                oos.writeObject(tfa.getQuota());
                oos.writeObject(tfa.getAmount());                   //Ist-Menge
                oos.writeObject(tfa.getConfirmtime());
                oos.writeObject(tfa.getPackingunit_id());
            }
        }

    }

}
