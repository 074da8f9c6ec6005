/*
 * Pairs an entity class with an ordered list of its field names, appended without any checks, so
 * duplicates and nulls are kept. The getter returns the live list, and TypeDefinition collects
 * these entries.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.common.poji.Identifiable;

import java.util.ArrayList;
import java.util.List;

public class TypeFieldsDefinition {

    private Class<? extends Identifiable> typeClass;
    private List<String> fieldNames = new ArrayList<>();

    public TypeFieldsDefinition(Class<? extends Identifiable> typeClass) {
        this.typeClass = typeClass;
    }

    public Class<? extends Identifiable> getTypeClass() {
        return typeClass;
    }

    public void setTypeClass(Class<? extends Identifiable> typeClass) {
        this.typeClass = typeClass;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public void addFieldName(String fieldName) {
        fieldNames.add(fieldName);
    }
}
