/*
 * Collects one entry per object type (type name, record count, size index, synclog id) and keeps
 * running totals of count and size index alongside the list. Each call to add creates the entry
 * and raises both totals in the same step, so the totals match the entries added that way. The
 * limit flag is not derived from the entries; callers set it. toString prints the totals and then
 * only the entries whose count is positive.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.synclog.poji.Syncable;

import java.util.ArrayList;
import java.util.List;

public final class SyncSavePlan {

    private List<TypePlan> typePlans = new ArrayList<>();
    private long countTotal;
    /**
     * Compound assignment in add narrows the long size index to int, so a total past the int range
     * wraps.
     */
    private int sizeIndexTotal;
    private boolean limitReached;

    public long getCountTotal() {
        return countTotal;
    }

    public int getSizeIndexTotal() {
        return sizeIndexTotal;
    }

    public boolean isLimitReached() {
        return limitReached;
    }

    public void setLimitReached(boolean limitReached) {
        this.limitReached = limitReached;
    }

    public List<TypePlan> getTypePlans() {
        return typePlans;
    }

    /**
     * Example: add("A", 3, 2, 7) then add("B", 0, 1, 9) gives countTotal 3 and sizeIndexTotal 3,
     * because a zero-count entry still adds its size index.
     */
    public void add(String type, long count, long sizeIndex, long synclogid){
        TypePlan typePlan = new TypePlan(type, count, sizeIndex, synclogid);
        typePlans.add(typePlan);
        countTotal += count;
        sizeIndexTotal += sizeIndex;
    }

    public boolean hasSomethingToSave(){
        // Decided by the count total alone, so a plan whose entries all have count 0 reports
        // nothing to save.
        return getCountTotal() > 0;
    }

    public String toString(){
        String sep = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        sb.append("countTotal = ").append(getCountTotal()).append(", sizeIndexTotal = ").append(getSizeIndexTotal());
        for(TypePlan typePlan : getTypePlans()){
            // Zero-count entries are left out of the text but still count in the size index total
            // printed above.
            if(typePlan.getCount() > 0) {
                sb.append(sep).append("- ").append(typePlan.toString());
            }
        }
        return sb.toString();
    }

    /**
     * Enthält die Plan-Daten pro Objekt-Typ.
     * @param <T>
     */
    public class TypePlan<T extends Syncable> {

        private String type;
        private Class<T> typeClass;
        private long count;
        private long sizeIndex;
        private long synclogid;

        /**
         * The class is resolved from the type name through SyncUtils.getSyncableClass, which
         * returns null when loading fails, so getTypeClass can be null.
         */
        public TypePlan(String type, long count, long sizeIndex, long synclogid) {
            this.type = type;
            this.typeClass = SyncUtils.getSyncableClass(type);
            this.count = count;
            this.sizeIndex = sizeIndex;
            this.synclogid = synclogid;
        }

        public String getType() {
            return type;
        }

        public Class<T> getTypeClass() {
            return typeClass;
        }

        public long getCount() {
            return count;
        }

        public long getSizeIndex() {
            return sizeIndex;
        }

        public long getSynclogid() {
            return synclogid;
        }

        public String toString(){
            StringBuilder sb = new StringBuilder();
            sb.append("typePlan: type = ").append(getType()).append(", count = ").append(getCount()).append(", sizeIndex = ").append(getSizeIndex()).append(", synclogid = ").append(getSynclogid());
            return sb.toString();
        }

    }

}
