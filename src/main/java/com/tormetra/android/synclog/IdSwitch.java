package com.tormetra.android.synclog;

import com.tormetra.android.common.pojo.IdentityBase;
import com.tormetra.android.synclog.poji.Syncable;

import java.io.Serializable;

/**
 * A pending change of a row's id before it is sent: the row of the given type (fully qualified
 * class name) moves from oldId (a local negative id, or an id the server already owns) to newId
 * (0 = not assigned yet). synclogInserted identifies the row that was meant, created is the UTC
 * time of the switch.
 */
public class IdSwitch extends IdentityBase implements Serializable {

    private String type;
    private long oldId;
    private long newId;
    private long synclogInserted;
    private long created;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getOldId() {
        return oldId;
    }

    public void setOldId(long oldId) {
        this.oldId = oldId;
    }

    public long getNewId() {
        return newId;
    }

    public void setNewId(long newId) {
        this.newId = newId;
    }

    public long getSynclogInserted() {
        return synclogInserted;
    }

    public void setSynclogInserted(long synclogInserted) {
        this.synclogInserted = synclogInserted;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * The class named by type, or null if it cannot be loaded. It has no field, so the ORM does not
     * map it.
     */
    public <T extends Syncable> Class<T> getTypeClass() {
        return SyncUtils.getSyncableClass(type);
    }

    @Override
    public String toString() {
        return "IdSwitch{id=" + getId() + ", type=" + type + ", oldId=" + oldId + ", newId=" + newId + ", synclogInserted=" + synclogInserted + ", created=" + created + "}";
    }
}
