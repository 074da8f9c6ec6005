package com.tormetra.android.sqlite.meta;

import java.lang.reflect.Method;

/**
 * How one field of a model class maps to a table column: field and column name, Java type, SQLite
 * column type (TEXT, INTEGER, REAL, BLOB, or null for a type that is not mapped) and the accessors.
 */
public class ModelFieldDescription {

    private String fieldName;
    private String columnName;
    private Class<?> fieldType;
    private String columnDataType;
    private Method getter;
    private Method setter;

    public ModelFieldDescription() {
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Class<?> getFieldType() {
        return fieldType;
    }

    public void setFieldType(Class<?> fieldType) {
        this.fieldType = fieldType;
    }

    public String getColumnDataType() {
        return columnDataType;
    }

    public void setColumnDataType(String columnDataType) {
        this.columnDataType = columnDataType;
    }

    public Method getGetter() {
        return getter;
    }

    public void setGetter(Method getter) {
        this.getter = getter;
    }

    public Method getSetter() {
        return setter;
    }

    public void setSetter(Method setter) {
        this.setter = setter;
    }
}
