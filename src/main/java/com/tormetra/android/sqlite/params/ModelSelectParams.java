package com.tormetra.android.sqlite.params;

/**
 * The arguments of an SQLiteDatabase query on a model class's table. Columns, group by, having and
 * order by stay null: all columns, no grouping, no order.
 */
public class ModelSelectParams implements HasWhereClauseArgs {

    private String table;
    private String[] columns;
    private String whereClause;
    private String[] whereArgs;
    private String groupBy;
    private String having;
    private String orderBy;
    private String limit;

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getWhereClause() {
        return whereClause;
    }

    @Override
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    @Override
    public void setWhereArgs(String[] whereArgs) {
        this.whereArgs = whereArgs;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public String getHaving() {
        return having;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
