/*
 * Holds an entity's sync bookkeeping on top of the id from IdentityBase: the last action, the
 * synclog id, inserted and created values, and the synced and excluded flags. All of these are
 * exposed through plain accessors that satisfy Syncable. Equality looks only at the runtime class
 * and the id.
 */
package com.tormetra.android.synclog.pojo;

import com.tormetra.android.common.pojo.IdentityBase;
import com.tormetra.android.synclog.poji.Syncable;

public class SyncBase extends IdentityBase implements Syncable {

    private String lastAction;

    private long synclogId;
    private long synclogInserted;
    private long synclogCreated;

    /**
     * True once the data was sent to the server.
     */
    private boolean synced;

    /**
     * True if the data should not be sent to the server.
     */
    private boolean syncExcluded;

    @Override
    public String getLastAction() {
        return lastAction;
    }

    @Override
    public void setLastAction(String lastAction) {
        this.lastAction = lastAction;
    }

    @Override
    public long getSynclogId() {
        return synclogId;
    }

    @Override
    public void setSynclogId(long synclogId) {
        this.synclogId = synclogId;
    }

    @Override
    public long getSynclogInserted() {
        return synclogInserted;
    }

    @Override
    public void setSynclogInserted(long synclogInserted) {
        this.synclogInserted = synclogInserted;
    }

    @Override
    public long getSynclogCreated() {
        return synclogCreated;
    }

    @Override
    public void setSynclogCreated(long synclogCreated) {
        this.synclogCreated = synclogCreated;
    }

    @Override
    public boolean isSynced() {
        return synced;
    }

    @Override
    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    @Override
    public boolean isSyncExcluded() {
        return syncExcluded;
    }

    @Override
    public void setSyncExcluded(boolean syncExcluded) {
        this.syncExcluded = syncExcluded;
    }

    /**
     * Two objects are equal when they have the exact same runtime class and equal ids, whatever
     * their sync state. For example, two instances with id 5, one synced and one not, are equal. A
     * subclass instance never equals a base instance with the same id.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof Syncable && getClass().equals(obj.getClass())){
            Syncable syncable = (Syncable)obj;
            if(getId() == syncable.getId()){
                return true;
            }
        }
        return false;
    }
}
