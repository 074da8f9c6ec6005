package com.tormetra.android.common.poji;

/**
 * An object with a numeric id. The sqlite ORM maps the id to the primary key column "id".
 */
public interface Identifiable {

    long getId();

    void setId(long id);
}
