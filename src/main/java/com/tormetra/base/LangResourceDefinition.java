/*
 * Pairs a language resource id, stored as the IdentityBase id, with the names of the id field and
 * label field of the object it labels. The two-argument constructor keeps the id field name "id".
 */
package com.tormetra.base;

import com.tormetra.android.common.pojo.IdentityBase;

public final class LangResourceDefinition extends IdentityBase {

    //erlaubt andere Namen (ungleich 'id') fuer die Verknuepfung lang und object
    private String objectIdFieldname = "id";
    /**
     * Has no default, so a null passed to a constructor is stored and returned as is.
     */
    private String objectLabelFieldname;

    public LangResourceDefinition(long lang_id, String objectLabelFieldname){
        this.setId(lang_id);
        this.objectLabelFieldname = objectLabelFieldname;
    }

    /**
     * Use when the object links through a field other than "id". A null argument here replaces the
     * "id" default.
     */
    public LangResourceDefinition(long lang_id, String objectIdFieldname, String objectLabelFieldname){
        this.setId(lang_id);
        this.objectIdFieldname = objectIdFieldname;
        this.objectLabelFieldname = objectLabelFieldname;
    }

    public String getObjectIdFieldname(){
        return this.objectIdFieldname;
    }

    public String getObjectLabelFieldname(){
        return this.objectLabelFieldname;
    }
}
