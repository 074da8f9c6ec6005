/*
 * Holds a cash desk counting record: coin, note and total sums, the counted items, who counted and
 * confirmed it, and links to location, shift, workflow log and hash. The three sums are bindable,
 * so setting them notifies data-binding observers through their BR ids. Bag number and note pass
 * through TextUtils.removeEmojis when set. As a Hashable it supplies getHashData, built from a
 * fixed set of fields. The Hash object stays out of JSON, while hash_id is serialised.
 */
package com.tormetra.base.pojo;

import androidx.databinding.Bindable;

import com.tormetra.android.core.wibase.BR;
import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.android.synclog.util.TextUtils;
import com.tormetra.base.poji.Hashable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Cashdeskcountingprotocol extends SyncBase implements Hashable {
    private long cashdesk_id;
    private Double totalsum;
    private Double coinsum;
    private Double notesum;

    /**
     * Only hash_id goes into JSON; the Hash object itself is attached through setHash.
     */
    @JsonIgnore
    private Hash hash;
    private Long hash_id;

    private long person_id;
    private Long location_id;
    private Long shift_id;
    private Long personconfirmed_id;
    private Double quota;
    private boolean subset;
    private boolean taking;
    private Long lastreceiptnumber;
    private Long workflowlog_id;

    public Long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(Long location_id) {
        this.location_id = location_id;
    }

    public Long getShift_id() {
        return shift_id;
    }

    public void setShift_id(Long shift_id) {
        this.shift_id = shift_id;
    }

    @Bindable
    public Double getCoinsum() {
        return coinsum;
    }

    @Bindable
    public void setCoinsum(Double coinsum) {
        this.coinsum = coinsum;
        // Notifying with BR.coinsum makes bound views read getCoinsum again; notesum and totalsum
        // follow the same pattern.
        notifyPropertyChanged(BR.coinsum);
    }

    @Bindable
    public Double getNotesum() {
        return notesum;
    }

    @Bindable
    public void setNotesum(Double notesum) {
        this.notesum = notesum;
        notifyPropertyChanged(BR.notesum);
    }

    @Bindable
    public Double getTotalsum() {
        return totalsum;
    }

    @Bindable
    public void setTotalsum(Double totalsum) {
        this.totalsum = totalsum;
        notifyPropertyChanged(BR.totalsum);
    }

    /**
     * Kept as a String and written into the hash as that exact text, so a change to its format
     * changes the hash.
     */
    private String created;
    public String getCreated() {
        return created;
    }
    public void setCreated(String created) {
        this.created = created;
    }

    @Bindable
    public String getBagnumber() {
        return bagnumber;
    }

    @Bindable
    public void setBagnumber(String bagnumber) {
        // Emojis are stripped before storing, so getBagnumber may return different text from what
        // was passed in.
        this.bagnumber = TextUtils.removeEmojis(bagnumber);
    }

    @Bindable
    public String getNote() {
        return note;
    }

    @Bindable
    public void setNote(String note) {
        // Same emoji stripping as for bagnumber; the stripped note is what enters the hash.
        this.note = TextUtils.removeEmojis(note);
    }

    private String bagnumber;
    private String note;
    private List<Cashdeskcountingprotocolitem> countingItems;

    public long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public Long getPersonconfirmed_id() {
        return personconfirmed_id;
    }

    public void setPersonconfirmed_id(Long personconfirmed_id) {
        this.personconfirmed_id = personconfirmed_id;
    }

    public long getCashdesk_id() {
        return cashdesk_id;
    }

    public void setCashdesk_id(long cashdesk_id) {
        this.cashdesk_id = cashdesk_id;
    }

    public Long getLastreceiptnumber() {
        return lastreceiptnumber;
    }

    public void setLastreceiptnumber(Long lastreceiptnumber) {
        this.lastreceiptnumber = lastreceiptnumber;
    }

    public boolean isSubset() {
        return subset;
    }

    public void setSubset(boolean subset) {
        this.subset = subset;
    }

    public boolean isTaking() {
        return taking;
    }

    public void setTaking(boolean taking) {
        this.taking = taking;
    }

    private long namespace_id;

    public long getNamespace_id() {
        return namespace_id;
    }

    public void setNamespace_id(long namespace_id) {
        this.namespace_id = namespace_id;
    }

    public Double getQuota() {
        return quota;
    }

    public void setQuota(Double quota) {
        this.quota = quota;
    }


    public List<Cashdeskcountingprotocolitem> getCountingItems() {
        return countingItems;
    }

    public void setCountingItems(List<Cashdeskcountingprotocolitem> countingItems) {
        this.countingItems = countingItems;
    }

    /**
     * Highest item positions for coins and notes, stored as plain ints; this class does not derive
     * them from countingItems.
     */
    private int maxCoinItemPos;
    private int maxNoteItemPos;

    public int getMaxCoinItemPos() {
        return maxCoinItemPos;
    }

    public void setMaxCoinItemPos(int maxCoinItemPos) {
        this.maxCoinItemPos = maxCoinItemPos;
    }

    public int getMaxNoteItemPos() {
        return maxNoteItemPos;
    }

    public void setMaxNoteItemPos(int maxNoteItemPos) {
        this.maxNoteItemPos = maxNoteItemPos;
    }

    public Long getHash_id() {
        return hash_id;
    }

    public void setHash_id(Long hash_id) {
        this.hash_id = hash_id;
    }

    public Long getWorkflowlog_id() {
        return workflowlog_id;
    }

    public void setWorkflowlog_id(Long workflowlog_id) {
        this.workflowlog_id = workflowlog_id;
    }

    private Long safebagprotocol_id;

    public Long getSafebagprotocol_id() {
        return safebagprotocol_id;
    }

    public void setSafebagprotocol_id(Long safebagprotocol_id) {
        this.safebagprotocol_id = safebagprotocol_id;
    }

    @JsonIgnore
    public Hash getHash() {
        return hash;
    }

    @Override
    @JsonIgnore
    public void setHash(Hash hash){
        this.hash = hash;
    }

    /**
     * Only version 1 has a layout; for any other version the result holds just the object-stream
     * header. An IOException is printed, and the bytes written so far are returned.
     */
    @Override
    public byte[] getHashData(int hashVersion) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            if (hashVersion == 1) {
                writeHashdataVersion1(oos);
            }

            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    /**
     * Writes, in order, cashdesk id, coin sum, note, location id, created, note again and last
     * receipt number, each via writeObject, so nulls become null markers and primitives are boxed.
     * It then writes the currency item id and count of each non-null item in countingItems, in
     * list order. Every write, including the repeated note, is part of the version-1 byte layout,
     * so reordering or dropping one changes every record's hash.
     */
    private void writeHashdataVersion1(ObjectOutputStream oos) throws IOException {
        oos.writeObject(getCashdesk_id());
        oos.writeObject(getCoinsum());
        oos.writeObject(getNote());

        oos.writeObject(getLocation_id());
        oos.writeObject(getCreated());
        oos.writeObject(getNote());
        oos.writeObject(getLastreceiptnumber());

        if(getCountingItems() != null) {
            for (Cashdeskcountingprotocolitem item : getCountingItems()) {

                if (item != null) {
                    oos.writeObject(item.getCurrencyitem_id());
                    oos.writeObject(item.getItemcount());
                }
            }
        }
    }

    /**
     * New hashes use version 1, the only version for which getHashData writes fields.
     */
    @Override
    public int getCurrentHashversion() {
        return 1;
    }
}
