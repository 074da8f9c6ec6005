/*
 * Hands out shared sorter objects, one per constant in Type, creating each on first request and
 * caching it in a static field for every later call. getSorter asks the three family methods in
 * turn and returns the first non-null result. The families cover disjoint codes (6–7, 4–5, 1–3),
 * so at most one of them can match. Each family method builds its sorter from a label read from
 * the given Context and a comparator given a small code. All of this runs under the class lock, so
 * concurrent first requests create only one instance per type.
 */
package com.tormetra.android.common.widget;

import android.content.Context;

import com.tormetra.android.core.R;

public final class Sorters {

    /**
     * Sorter type codes accepted by getSorter; the values must stay distinct across families,
     * because getSorter returns whatever the first family to claim a code gives back.
     */
    public static class Type {

        public static final int PROTOCOL_ENTRY_LASTNAME = 1;
        public static final int PROTOCOL_ENTRY_FIRSTNAME = 2;
        public static final int PROTOCOL_ENTRY_TIME = 3;

        public static final int PRESENCE_LASTNAME = 4;
        public static final int PRESENCE_FIRSTNAME = 5;

        public static final int PRESENCE_WRAPPER_LASTNAME = 6;
        public static final int PRESENCE_WRAPPER_FIRSTNAME = 7;

    }

    /**
     * Cached instances, null until first requested and never replaced afterwards; read and written
     * only while holding the Sorters class lock.
     */
    private static ProtocolEntrySorter PROTOCOL_ENTRY_LASTNAME;
    private static ProtocolEntrySorter PROTOCOL_ENTRY_FIRSTNAME;
    private static ProtocolEntrySorter PROTOCOL_ENTRY_TIME;

    private static PresenceSorter PRESENCE_LASTNAME;
    private static PresenceSorter PRESENCE_FIRSTNAME;

    private static PresenceWrapperSorter PRESENCE_WRAPPER_LASTNAME;
    private static PresenceWrapperSorter PRESENCE_WRAPPER_FIRSTNAME;

    /**
     * Returns null when no family recognises the type. This method locks the same class monitor
     * the family methods synchronize on, and Java monitors are reentrant, so the nested locking
     * does not block.
     */
    public static synchronized ArrayAdapterBase.Sorter getSorter(Context context, int type){

        ArrayAdapterBase.Sorter sorter = null;

        // try each sorter family in turn until one knows the type
        sorter = Sorters.getPresenceWrapperSorter(context, type);

        if(sorter == null){
            sorter = Sorters.getPresenceSorter(context, type);
        }

        if(sorter == null){
            sorter = Sorters.getProtocolEntrySorter(context, type);
        }

        return sorter;

    }

    /**
     * Returns the cached sorter for codes 1 to 3, or null for any other code.
     */
    public static ProtocolEntrySorter getProtocolEntrySorter(Context context, int type){

        synchronized (Sorters.class){
            switch(type){
                case Type.PROTOCOL_ENTRY_LASTNAME:
                    if(PROTOCOL_ENTRY_LASTNAME == null) {
                        // The label is read from the Context passed on the first call only; later
                        // calls return the cached sorter with that label, whatever Context they
                        // pass.
                        String label = context.getString(R.string.lastname);
                        // Here the comparator codes 1, 2 and 3 equal the Type values of their
                        // cases.
                        ProtocolEntryComparator comparator = new ProtocolEntryComparator(1);
                        PROTOCOL_ENTRY_LASTNAME = new ProtocolEntrySorter(label, comparator);
                    }
                    return PROTOCOL_ENTRY_LASTNAME;
                case Type.PROTOCOL_ENTRY_FIRSTNAME:
                    if(PROTOCOL_ENTRY_FIRSTNAME == null) {
                        String label = context.getString(R.string.firstname);
                        ProtocolEntryComparator comparator = new ProtocolEntryComparator(2);
                        PROTOCOL_ENTRY_FIRSTNAME = new ProtocolEntrySorter(label, comparator);
                    }
                    return PROTOCOL_ENTRY_FIRSTNAME;
                case Type.PROTOCOL_ENTRY_TIME:
                    if(PROTOCOL_ENTRY_TIME == null) {
                        String label = context.getString(R.string.time);
                        ProtocolEntryComparator comparator = new ProtocolEntryComparator(3);
                        PROTOCOL_ENTRY_TIME = new ProtocolEntrySorter(label, comparator);
                    }
                    return PROTOCOL_ENTRY_TIME;
            }
        }

        // Reached only when the switch matched no case, after the lock has been released.
        return null;

    }

    /**
     * Same lazy caching for codes 4 and 5; any other code gives null.
     */
    public static PresenceSorter getPresenceSorter(Context context, int type){

        synchronized (Sorters.class){
            switch(type){
                case Type.PRESENCE_LASTNAME:
                    if(PRESENCE_LASTNAME == null) {
                        String label = context.getString(R.string.lastname);
                        // Presence comparators take 1 with the lastname label and 2 with the
                        // firstname label, not the Type values 4 and 5.
                        PresenceComparator comparator = new PresenceComparator(1);
                        PRESENCE_LASTNAME = new PresenceSorter(label, comparator);
                    }
                    return PRESENCE_LASTNAME;
                case Type.PRESENCE_FIRSTNAME:
                    if(PRESENCE_FIRSTNAME == null) {
                        String label = context.getString(R.string.firstname);
                        PresenceComparator comparator = new PresenceComparator(2);
                        PRESENCE_FIRSTNAME = new PresenceSorter(label, comparator);
                    }
                    return PRESENCE_FIRSTNAME;
            }
        }

        return null;

    }

    /**
     * Codes 6 and 7; getSorter checks this family first. The comparators again take 1 with the
     * lastname label and 2 with the firstname label.
     */
    public static PresenceWrapperSorter getPresenceWrapperSorter(Context context, int type){

        synchronized (Sorters.class) {
            switch (type) {
                case Type.PRESENCE_WRAPPER_LASTNAME:
                    if(PRESENCE_WRAPPER_LASTNAME == null) {
                        String label = context.getString(R.string.lastname);
                        PresenceWrapperComparator comparator = new PresenceWrapperComparator(1);
                        PRESENCE_WRAPPER_LASTNAME = new PresenceWrapperSorter(label, comparator);
                    }
                    return PRESENCE_WRAPPER_LASTNAME;
                case Type.PRESENCE_WRAPPER_FIRSTNAME:
                    if(PRESENCE_WRAPPER_FIRSTNAME == null) {
                        String label = context.getString(R.string.firstname);
                        PresenceWrapperComparator comparator = new PresenceWrapperComparator(2);
                        PRESENCE_WRAPPER_FIRSTNAME = new PresenceWrapperSorter(label, comparator);
                    }
                    return PRESENCE_WRAPPER_FIRSTNAME;
            }
        }

        return null;

    }
}
