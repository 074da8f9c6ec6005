package com.tormetra.android.synclog;

import com.tormetra.android.synclog.poji.Syncable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Global Objects.
 */
public final class SyncRegistry {

    private static final Map<Long, SyncableConf> SYNCABLE_CONFS = new HashMap<>();
    private static final Map<String, Integer> SYNCABLE_SIZE_INDEXES = new HashMap<>();
    public static final int SIZE_INDEX_DEFAULT = 1;
    private static int SAVE_SEQUENCE = 0;
    private static Map<String, Integer> SAVE_SEQUENCE_MAP = new HashMap<>();
    private static List<TypeDefinition> TYPE_DEFINITIONS = new ArrayList<>();

    public static synchronized void addSyncableConf(SyncableConf syncableConf){
        if(syncableConf == null){
            throw new IllegalArgumentException("syncableConf must not be null!");
        }
        long id = syncableConf.getId();
        // Ids must be unique. The size index is keyed by class name, so a second conf for the same
        // class replaces its size index.
        if(SYNCABLE_CONFS.containsKey(id)){
            throw new IllegalArgumentException("syncableConf with id " + id + " is already registered");
        }
        SYNCABLE_CONFS.put(id, syncableConf);
        SYNCABLE_SIZE_INDEXES.put(syncableConf.getSyncableClass().getName(), syncableConf.getSizeindex());
    }

    public static synchronized Map<Long, SyncableConf> getSyncableConfs() {
        return SYNCABLE_CONFS;
    }

    public static SyncableConf getSyncableConf(Class<? extends Syncable> syncableClass){
        synchronized (SyncRegistry.class) {
            // HashMap order is unspecified, so if several confs share one class, any of them may
            // be returned.
            for (SyncableConf sc : SYNCABLE_CONFS.values()) {
                if (sc.getSyncableClass().equals(syncableClass)) {
                    return sc;
                }
            }
            return null;
        }
    }

    public static synchronized int getSyncableSizeIndex(Class<? extends Syncable> syncableClass){
        return getSyncableSizeIndex(syncableClass.getName());
    }

    public static int getSyncableSizeIndex(String type) {
        synchronized (SyncRegistry.class) {
            Integer sizeIndex = SYNCABLE_SIZE_INDEXES.get(type);
            if(sizeIndex == null){
                return SIZE_INDEX_DEFAULT;
            }
            return sizeIndex;
        }
    }

    public static void addInSaveSequence(Class<? extends Syncable> syncableClass){
        addInSaveSequence(syncableClass.getName());
    }

    /**
     * Vergibt dem Typ den naechsten Sequence Value.
     * Die Objekte werden anhand dessen sortiert (siehe sortBySaveSequence()).
     * @param type
     */
    public static void addInSaveSequence(String type){
        // Sequence numbers start at 1 and only grow. Adding a type again gives it a new, higher
        // number: adding A, B, A yields A=3, B=2.
        SAVE_SEQUENCE++;
        SAVE_SEQUENCE_MAP.put(type, SAVE_SEQUENCE);
    }

    /**
     * Works only if you call addInSaveSequence() before.
     * @param syncableClass
     * @return
     */
    public static int getSaveSequence(Class<? extends Syncable> syncableClass){
        return getSaveSequence(syncableClass.getName());
    }

    public static int getSaveSequence(String type){
        // Unboxing throws NullPointerException for a type that was never added.
        return SAVE_SEQUENCE_MAP.get(type);
    }

    /**
     * Places each conf at index sequence minus one in an array sized by the larger of the number
     * of registered confs and the highest sequence, then drops the empty slots. Example: sequences
     * A=1, B=2, C=3 and input [C, A] give [A, null, C], returned as [A, C]. Two confs of one type
     * keep only the last.
     */
    public static synchronized List<SyncSaveTypeConf> sortBySaveSequence(List<SyncSaveTypeConf> saveConfs) {
        List<SyncSaveTypeConf> saveConfsToReturn = new ArrayList<>();
        int size = Math.max(SYNCABLE_CONFS.size(), SAVE_SEQUENCE);
        SyncSaveTypeConf[] saveConfsOrdered = new SyncSaveTypeConf[size];
        for(SyncSaveTypeConf saveConf : saveConfs){
            int seq = getSaveSequence(saveConf.getType());
            int idx = seq - 1;
            saveConfsOrdered[idx] = saveConf;
        }
        for(SyncSaveTypeConf saveConf : saveConfsOrdered){
            if(saveConf != null){
                saveConfsToReturn.add(saveConf);
            }
        }
        return saveConfsToReturn;
    }

    public static synchronized void addTypeDefinition(TypeDefinition typeDefinition) {
        TYPE_DEFINITIONS.add(typeDefinition);
    }

    public static synchronized List<TypeDefinition> getTypeDefinitions(){
        return TYPE_DEFINITIONS;
    }

    public static TypeDefinition getTypeDefintion(Class<? extends Syncable> typeClass) {
        synchronized (SyncRegistry.class) {
            for (TypeDefinition td : TYPE_DEFINITIONS) {
                if (td.getTypeClass().equals(typeClass)) {
                    return td;
                }
            }
            return null;
        }
    }
}
