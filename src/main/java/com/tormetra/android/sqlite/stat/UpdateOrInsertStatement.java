package com.tormetra.android.sqlite.stat;

import java.util.Map;

/**
 * A write of column values (column name to value) into the table of a model class.
 */
public abstract class UpdateOrInsertStatement extends WriteStatement {

    private Class<?> modelType;
    private Map<String, Object> keyValuePairs;

    @Override
    public Class<?> getModelType() {
        return modelType;
    }

    public void setModelType(Class<?> modelType) {
        this.modelType = modelType;
    }

    public Map<String, Object> getKeyValuePairs() {
        return keyValuePairs;
    }

    public void setKeyValuePairs(Map<String, Object> keyValuePairs) {
        this.keyValuePairs = keyValuePairs;
    }
}
