/*
 * Holds one row of a presence list on top of ProtocolEntry, adding who the person is and which
 * processing type applies. Its natural order uses the name inherited from ProtocolEntry, so
 * Collections.sort can order a list of presences without a comparator.
 */
package com.tormetra.android.common.pojo;

/**
 * A person's presence as shown in a list: who (tag, barcode, photo), whether present since the
 * creation time, and in which processing type. Presences sort by name, ignoring case, unnamed last.
 */
public class Presence extends ProtocolEntry implements Comparable<Presence> {

    private String tag;
    private String barcode;
    private byte[] photo;
    private boolean present;
    private boolean multiprocessing;
    private long processingtype_id;
    private String processingtype_description;

    public Presence() {
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public void setMultiprocessing(boolean multiprocessing) {
        this.multiprocessing = multiprocessing;
    }

    public void setProcessingtype_id(long processingtype_id) {
        this.processingtype_id = processingtype_id;
    }

    public void setProcessingtype_description(String processingtype_description) {
        this.processingtype_description = processingtype_description;
    }

    @Override
    public int compareTo(Presence other) {
        String name1 = getName();
        String name2 = other.getName();
        // Both null give 0, only this name null gives 1 and only the other name null gives -1, so
        // null against "Anna" returns 1 and the unnamed entry goes after.
        if (name1 == null || name2 == null) {
            return name1 == null ? (name2 == null ? 0 : 1) : -1;
        }
        // Ignores case, so "anna" against "Bert" is negative and "anna" against "ANNA" is 0.
        return name1.compareToIgnoreCase(name2);
    }
}
