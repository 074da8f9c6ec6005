/*
 * Extends the parent licence sync configurator by adding this app's entries to four lists the
 * parent builds: model classes, single-column model indexes, sync select types and sync save
 * types. Each override first takes the list returned by the superclass, appends to it in place and
 * returns that same list. As a result, the parent's entries come first and these follow in the
 * order written. A class may sit in several lists; for example, TimerecordMobile is added as a
 * model, a select type and a save type.
 */
package com.tormetra.android.timestation;

import com.tormetra.android.log.pojo.Log;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.sqlite.params.ModelIndexParam;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.base.DefaultLicenceSyncAppConfigurator;
import com.tormetra.base.pojo.Costcenter;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.LocationProcessingtypegroup;
import com.tormetra.base.pojo.Locationtype;
import com.tormetra.base.pojo.Personlog;
import com.tormetra.base.pojo.Personrole;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.Processingpart;
import com.tormetra.base.pojo.Processingprotocol;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.ProcessingtypeProcessingtypegroup;
import com.tormetra.base.pojo.Processingtypegroup;
import com.tormetra.base.pojo.ResourceLangitem;
import com.tormetra.base.pojo.Role;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.Stockprotocol;
import com.tormetra.base.pojo.Stocktransfer;
import com.tormetra.base.pojo.Stockuseprotocol;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.Timerecordprotocol;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleBreak;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProcessingLocation;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.SimpleStatistic;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.pojo.simple.TimerecordRawStatus;

import java.util.List;

/**
 * The methods share no fields and each builds its result independently, so they can be called in
 * any order.
 */
public class SyncAppConfigurator extends DefaultLicenceSyncAppConfigurator {

    @Override
    public List<Class<?>> getModelClasses() {
        // The parent's entries are kept at the front of this list and are not filtered; the
        // classes below are appended after them.
        List<Class<?>> modelClasses = super.getModelClasses();

        // SessionContext comes from the session package and Log from the log package; every other
        // model added here comes from the base pojo packages.
        modelClasses.add(SessionContext.class);

        modelClasses.add(Costcenter.class);
        modelClasses.add(Location.class);
        modelClasses.add(Processingtype.class);
        modelClasses.add(Processingtypegroup.class);
        modelClasses.add(ProcessingtypeProcessingtypegroup.class);
        modelClasses.add(LocationProcessingtypegroup.class);
        // TimerecordRaw, SimpleBreak and SimpleProtocolEntry are added here and also receive tag,
        // person_id and barcode indexes in getModelIndexes.
        modelClasses.add(TimerecordRaw.class);
        modelClasses.add(TimerecordRawStatus.class);
        modelClasses.add(TimerecordMobile.class);
        modelClasses.add(SimpleProcessing.class);
        modelClasses.add(ProcessingtypeActivation.class);
        modelClasses.add(SimpleBreak.class);
        modelClasses.add(Processing.class);
        modelClasses.add(SimpleStatistic.class);
        modelClasses.add(SimpleProtocolEntry.class);
        modelClasses.add(ResourceLangitem.class);
        modelClasses.add(Locationtype.class);
        modelClasses.add(SimpleLocationtype.class);
        modelClasses.add(SimpleLocation.class);
        modelClasses.add(SimplePlanting.class);
        modelClasses.add(SettingMobile.class);
        modelClasses.add(Processingprotocol.class);
        modelClasses.add(Timerecordprotocol.class);
        modelClasses.add(Log.class);
        modelClasses.add(SimpleProcessingLocation.class);
        modelClasses.add(Processingpart.class);
        modelClasses.add(Stockprotocol.class);
        modelClasses.add(Stockuseprotocol.class);
        modelClasses.add(Stocktransfer.class);
        modelClasses.add(Personlog.class);

        // The returned list has the superclass's entries plus the thirty classes added above.
        return modelClasses;
    }

    @Override
    public List<ModelIndexParam> getModelIndexes() {
        // Every array below names exactly one column, so each index is built by
        // createModelIndexParam from one model class and one column name. Seventeen are appended
        // in total.
        List<ModelIndexParam> modelIndexes = super.getModelIndexes();

        // TimerecordRaw, SimpleBreak and SimpleProtocolEntry each get the same three lookups, on
        // tag, person_id and barcode, one index per column.
        String[] timerecord_tag_columns = {
                "tag"
        };
        modelIndexes.add(createModelIndexParam(TimerecordRaw.class, timerecord_tag_columns));
        String[] timerecord_person_id_columns = {
                "person_id"
        };
        modelIndexes.add(createModelIndexParam(TimerecordRaw.class, timerecord_person_id_columns));
        String[] timerecord_barcode_columns = {
                "barcode"
        };
        modelIndexes.add(createModelIndexParam(TimerecordRaw.class, timerecord_barcode_columns));

        String[] simplebreak_tag_columns = {
                "tag"
        };
        modelIndexes.add(createModelIndexParam(SimpleBreak.class, simplebreak_tag_columns));
        String[] simplebreak_person_id_columns = {
                "person_id"
        };
        modelIndexes.add(createModelIndexParam(SimpleBreak.class, simplebreak_person_id_columns));
        String[] simplebreak_barcode_columns = {
                "barcode"
        };
        modelIndexes.add(createModelIndexParam(SimpleBreak.class, simplebreak_barcode_columns));

        // SimpleProtocolEntry gets seven indexes, more than any other class here: the shared three
        // plus name, processing_id, type and processingtype_id.
        String[] simpleprotocolentry_tag_columns = {
                "tag"
        };
        modelIndexes.add(createModelIndexParam(SimpleProtocolEntry.class, simpleprotocolentry_tag_columns));
        String[] simpleprotocolentry_person_id_columns = {
                "person_id"
        };
        modelIndexes.add(createModelIndexParam(SimpleProtocolEntry.class, simpleprotocolentry_person_id_columns));
        String[] simpleprotocolentry_barcode_columns = {
                "barcode"
        };
        modelIndexes.add(createModelIndexParam(SimpleProtocolEntry.class, simpleprotocolentry_barcode_columns));
        String[] simpleprotocolentry_name_columns = {
                "name"
        };
        modelIndexes.add(createModelIndexParam(SimpleProtocolEntry.class, simpleprotocolentry_name_columns));
        String[] simpleprotocolentry_processing_id_columns = {
                "processing_id"
        };
        modelIndexes.add(createModelIndexParam(SimpleProtocolEntry.class, simpleprotocolentry_processing_id_columns));
        String[] simpleprotocolentry_type_columns = {
                "type"
        };
        modelIndexes.add(createModelIndexParam(SimpleProtocolEntry.class, simpleprotocolentry_type_columns));
        String[] simpleprotocolentry_processingtype_id_columns = {
            "processingtype_id"
        };
        modelIndexes.add(createModelIndexParam(SimpleProtocolEntry.class, simpleprotocolentry_processingtype_id_columns));

        // Personlog is indexed on person_id and on logtype_id as two separate single-column
        // indexes, not one combined index.
        String[] personlog_person_id_columns = {
                "person_id"
        };
        modelIndexes.add(createModelIndexParam(Personlog.class, personlog_person_id_columns));

        String[] personlog_logtype_id_columns = {
                "logtype_id"
        };
        modelIndexes.add(createModelIndexParam(Personlog.class, personlog_logtype_id_columns));

        // Although the variable is named takenlog, this index is on the created column of Log, the
        // class added to the models from the log package.
        String[] takenlog_created_columns = {
                "created"
        };
        modelIndexes.add(createModelIndexParam(Log.class, takenlog_created_columns));

        return modelIndexes;
    }

    @Override
    public List<Class<? extends Syncable>> getSyncSelectTypes() {
        // Twelve types are appended after the parent's select types. TimerecordMobile and
        // Personlog are also registered as models above.
        List<Class<? extends Syncable>> selectTypes = super.getSyncSelectTypes();
        // Role and Personrole are added here but not in getModelClasses, so any model registration
        // for them has to come from the superclass list.
        selectTypes.add(Role.class);
        selectTypes.add(Personrole.class);
        // TimerecordMobile is listed both here and in getSyncSaveTypes, so it appears in both sync
        // lists.
        selectTypes.add(TimerecordMobile.class);
        selectTypes.add(Location.class);
        selectTypes.add(Processingtype.class);
        selectTypes.add(Processingtypegroup.class);
        selectTypes.add(ProcessingtypeProcessingtypegroup.class);
        selectTypes.add(LocationProcessingtypegroup.class);
        selectTypes.add(ResourceLangitem.class);
        selectTypes.add(Locationtype.class);
        selectTypes.add(SettingMobile.class);
        selectTypes.add(Personlog.class);
        return selectTypes;
    }

    @Override
    public List<Class<? extends Syncable>> getSyncSaveTypes() {
        // Four types are appended after the parent's save types, and each of them is also added to
        // the model list above.
        List<Class<? extends Syncable>> saveTypes = super.getSyncSaveTypes();
        saveTypes.add(Processing.class);
        saveTypes.add(TimerecordMobile.class);
        saveTypes.add(Processingprotocol.class);
        saveTypes.add(Timerecordprotocol.class);
        return saveTypes;
    }


}
