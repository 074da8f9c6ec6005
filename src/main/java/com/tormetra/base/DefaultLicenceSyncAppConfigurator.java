package com.tormetra.base;

import com.tormetra.android.sqlite.params.ModelIndexParam;
import com.tormetra.android.synclog.poji.Syncable;

import java.util.List;

/**
 * Licence-based configurator with the default base models and sync types of
 * DefaultSyncAppConfiguration. Each getter returns a new modifiable list, so subclasses may add
 * their own entries to it.
 */
public class DefaultLicenceSyncAppConfigurator extends BaseLicenceSyncAppConfigurator {

    @Override
    public List<Class<?>> getModelClasses() {
        return DefaultSyncAppConfiguration.getModelClasses();
    }

    @Override
    public List<ModelIndexParam> getModelIndexes() {
        return DefaultSyncAppConfiguration.getModelIndexes();
    }

    @Override
    public List<Class<? extends Syncable>> getSyncSelectTypes() {
        return DefaultSyncAppConfiguration.getSyncSelectTypes();
    }

    @Override
    public List<Class<? extends Syncable>> getSyncSaveTypes() {
        return DefaultSyncAppConfiguration.getSyncSaveTypes();
    }
}
