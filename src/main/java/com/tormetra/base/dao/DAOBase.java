/*
 * Gives DAO subclasses one shared database helper and a per-instance label localizer, exposing
 * them through protected wrappers so subclasses insert, select and localize without touching
 * either object directly. Every wrapper forwards straight to the helper, or to the localizer with
 * the helper as its first argument, so id assignment and label lookup are decided in those
 * classes.
 */
package com.tormetra.base.dao;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.LangResourceDefinition;
import com.tormetra.base.WibaseLocalizer;

import java.util.Collection;
import java.util.List;

public abstract class DAOBase {

    private WiSQLiteOpenHelper sqlHelper;
    /**
     * Created with each DAO instance and never replaced; every localizeLabel overload routes
     * through it.
     */
    private WibaseLocalizer wibaseLocalizer = new WibaseLocalizer();

    public DAOBase(WiSQLiteOpenHelper sqlHelper){
        this.sqlHelper = sqlHelper;
    }

    protected WiSQLiteOpenHelper getSqlHelper(){
        return sqlHelper;
    }

    protected void insertWithNextPositiveId(Identifiable o){
        getSqlHelper().insertWithNextPositiveId(o);
    }

    protected void insertWithNextNegativeId(Identifiable o){
        getSqlHelper().insertWithNextNegativeId(o);
    }

    protected long selectNextPositiveId(Class<?> modelType){
        return getSqlHelper().selectNextPositiveId(modelType);
    }

    protected long selectNextNegativeId(Class<?> modelType){
        return getSqlHelper().selectNextNegativeId(modelType);
    }

    protected <T> T select(Class<T> modelType, long objectId){
        return getSqlHelper().select(modelType, objectId);
    }

    /**
     * Overloads without languageId leave the choice of language to the localizer; the list
     * variants return whatever list the localizer returns.
     */
    protected <T extends Identifiable> T localizeLabel(T object, LangResourceDefinition resDef) {
        return wibaseLocalizer.localizeLabel(getSqlHelper(),object,resDef);
    }

    protected <T extends Identifiable> T localizeLabel(T object, LangResourceDefinition resDef, long languageId) {
            return wibaseLocalizer.localizeLabel(getSqlHelper(),object,resDef,languageId);
    }

    protected <T extends Identifiable> List<T> localizeLabel(List<T> objects, LangResourceDefinition resDef) {
        return wibaseLocalizer.localizeLabel(getSqlHelper(),objects,resDef);
    }

    protected <T extends Identifiable> List<T> localizeLabel(List<T> objects, LangResourceDefinition resDef, long languageId) {
        return wibaseLocalizer.localizeLabel(getSqlHelper(),objects,resDef,languageId);
    }

    /**
     * Treats null and an empty collection alike, letting callers skip a query or loop with one
     * check.
     */
    protected boolean isNullOrEmpty(Collection c){
        return (c == null || c.isEmpty());
    }

    protected boolean isNullOrEmpty(String s){
        return (s == null || s.isEmpty());
    }
}
