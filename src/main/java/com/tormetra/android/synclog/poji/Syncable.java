package com.tormetra.android.synclog.poji;

import com.tormetra.android.common.poji.Identifiable;

/**
 * An object that the sync engine sends to and receives from the sync server, with its
 * sync-log bookkeeping: last action ("I", "U", "D"), sync-log id and times, and the flags
 * that tell whether it was sent or must never be sent.
 */
public interface Syncable extends Identifiable {

    String getLastAction();

    void setLastAction(String lastAction);

    long getSynclogId();

    void setSynclogId(long synclogId);

    long getSynclogInserted();

    void setSynclogInserted(long synclogInserted);

    long getSynclogCreated();

    void setSynclogCreated(long synclogCreated);

    boolean isSynced();

    void setSynced(boolean synced);

    boolean isSyncExcluded();

    void setSyncExcluded(boolean syncExcluded);
}
