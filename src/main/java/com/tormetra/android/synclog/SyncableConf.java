package com.tormetra.android.synclog;

import com.tormetra.android.synclog.poji.Syncable;

/**
 * Registration of a syncable class in SyncRegistry: a unique id, the class and its size index,
 * the weight of one object in the budget of a save charge.
 */
public class SyncableConf {

    private final long id;
    private final Class<? extends Syncable> syncableClass;
    private final int sizeindex;

    public SyncableConf(long id, Class<? extends Syncable> syncableClass, int sizeindex) {
        this.id = id;
        this.syncableClass = syncableClass;
        this.sizeindex = sizeindex;
    }

    public long getId() {
        return id;
    }

    public Class<? extends Syncable> getSyncableClass() {
        return syncableClass;
    }

    public int getSizeindex() {
        return sizeindex;
    }
}
