/*
 * Immutable description of a delete: the model class, the where clause and its arguments are fixed
 * at construction and only read afterwards.
 */
package com.tormetra.android.sqlite.stat;

/**
 * Deletes the rows of a model class's table that match a where clause with ? arguments.
 */
public class DeleteStatement extends WriteStatement {

    private final Class<?> modelType;
    private final String whereClause;
    private final String[] whereArgs;

    public DeleteStatement(Class<?> modelType, String whereClause, String[] whereArgs) {
        this.modelType = modelType;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }

    @Override
    public Class<?> getModelType() {
        return modelType;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    /**
     * Shows the class name and the where clause but not whereArgs, so bound values never appear in
     * the text; a null clause prints as where=null.
     */
    @Override
    public String toString() {
        return "DELETE " + modelType.getName() + ": where=" + whereClause;
    }
}
