package com.tormetra.android.sqlite.stat;

import java.util.Map;

/**
 * Sets columns to values (a value may be null) in the rows of a model class's table that match a
 * where clause with ? arguments.
 */
public class UpdateStatement extends UpdateOrInsertStatement {

    private final String whereClause;
    private final String[] whereArgs;

    public UpdateStatement(Class<?> modelType, Map<String, Object> keyValuePairs, String whereClause, String[] whereArgs) {
        setModelType(modelType);
        setKeyValuePairs(keyValuePairs);
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    @Override
    public String toString() {
        return "UPDATE " + getModelType().getName() + ": keyValuePairs=" + getKeyValuePairs() + ", where=" + whereClause;
    }
}
