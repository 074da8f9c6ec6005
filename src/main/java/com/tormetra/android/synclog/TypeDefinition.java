/*
 * Pairs an entity class with a mutable list of TypeFieldsDefinition entries naming the fields of
 * other types that reference it. The list starts empty and grows only by appending, so duplicates
 * are kept. The getter returns the live list itself.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.common.poji.Identifiable;

import java.util.ArrayList;
import java.util.List;

public final class TypeDefinition {

    private Class<? extends Identifiable> typeClass;
    private List<TypeFieldsDefinition> referencedByTypeFields = new ArrayList<>();

    public TypeDefinition(Class<? extends Identifiable> typeClass) {
        this.typeClass = typeClass;
    }

    public Class<? extends Identifiable> getTypeClass() {
        return typeClass;
    }

    public void setTypeClass(Class<? extends Identifiable> typeClass) {
        this.typeClass = typeClass;
    }

    public List<TypeFieldsDefinition> getReferencedByTypeFields() {
        return referencedByTypeFields;
    }

    public void addReferencedByTypeFields(TypeFieldsDefinition typeFieldsDefinition) {
        referencedByTypeFields.add(typeFieldsDefinition);
    }
}
