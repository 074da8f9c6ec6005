package com.tormetra.android.sqlite.meta;

import java.util.List;

/**
 * An index on the table of a model class, over the columns of the given fields in their order. It is
 * not unique.
 */
public class ModelIndexDescription {

    private Class<?> modelClass;
    private List<ModelFieldDescription> attribute;
    private boolean unique;

    public void setModelClass(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    public List<ModelFieldDescription> getAttribute() {
        return attribute;
    }

    public void setAttribute(List<ModelFieldDescription> attribute) {
        this.attribute = attribute;
    }

    public boolean isUnique() {
        return unique;
    }
}
