package com.tormetra.android.common.pojo;

import androidx.databinding.BaseObservable;

import com.tormetra.android.common.poji.Identifiable;

/**
 * Base of the model classes: a long id, which the sqlite ORM maps to the primary key column "id".
 * It is observable, so that bound models can notify their views of changed properties.
 */
public class IdentityBase extends BaseObservable implements Identifiable {

    private long id;

    public IdentityBase() {
    }

    public IdentityBase(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }
}
