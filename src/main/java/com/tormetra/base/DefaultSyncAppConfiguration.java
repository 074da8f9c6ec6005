/*
 * Supplies fixed lists of the model classes, one index definition and the sync select and save
 * types. Each getter builds a new ArrayList on every call, so a caller can change its copy without
 * affecting later callers. PersonMobile appears in all three class-based lists and is the only
 * class with an index.
 */
package com.tormetra.base;

import com.tormetra.android.sqlite.params.ModelIndexParam;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Personrole;
import com.tormetra.base.pojo.Role;

import java.util.ArrayList;
import java.util.List;

public class DefaultSyncAppConfiguration {

    public static synchronized List<Class<?>> getModelClasses() {
        List<Class<?>> modelClasses = new ArrayList<>();
        modelClasses.add(PersonMobile.class);
        modelClasses.add(Role.class);
        modelClasses.add(Personrole.class);
        return modelClasses;
    }

    public static synchronized List<ModelIndexParam> getModelIndexes() {
        List<ModelIndexParam> modelIndexes = new ArrayList<>();
        // The single index covers the "tag" field of PersonMobile only.
        String[] indexFields = new String[]{"tag"};
        modelIndexes.add(com.tormetra.android.sqlite.Utils.createModelIndexParam(PersonMobile.class, indexFields));
        return modelIndexes;
    }

    public static synchronized List<Class<? extends Syncable>> getSyncSelectTypes() {
        List<Class<? extends Syncable>> selectTypes = new ArrayList<>();
        selectTypes.add(PersonMobile.class);
        return selectTypes;
    }

    /**
     * Returns an empty list. If it is passed as saveTypes to SyncModelCreator.init on an existing
     * database, every stored save type configuration is deleted.
     */
    public static synchronized List<Class<? extends Syncable>> getSyncSaveTypes() {
        List<Class<? extends Syncable>> saveTypes = new ArrayList<>();
        return saveTypes;
    }
}
