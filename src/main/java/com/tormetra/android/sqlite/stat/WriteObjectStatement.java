package com.tormetra.android.sqlite.stat;

import com.tormetra.android.sqlite.Utils;

/**
 * A write of one whole model object; the table is that of the object's class.
 */
public abstract class WriteObjectStatement extends WriteStatement {

    private final Object object;

    public WriteObjectStatement(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public Class<?> getModelType() {
        return object.getClass();
    }

    /**
     * The object's id, or null if it has none.
     */
    public Object getObjectId() {
        return Utils.tryToGetId(object);
    }
}
