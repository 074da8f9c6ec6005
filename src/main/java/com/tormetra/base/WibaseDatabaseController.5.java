package com.tormetra.base;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Stock;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.StocktypeActivation;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*****************************************************************************************
 *								DATENBANKZUGRIFFSOBJEKT									 *
 *****************************************************************************************/
public class WibaseDatabaseController {
    private WiSQLiteOpenHelper sqlHelper;

    /**
     * Returns null when the processing has no activation.
     */
    public Processingtype getProcessingtypeLastActivated(long simpleProcessingId){
        ProcessingtypeActivation processingtypeActivation = getLastProcessingtypeActivation(simpleProcessingId);
        if( processingtypeActivation != null){
            return(getProcessingtype(processingtypeActivation.getProcessingtype_id()));
        }
        return(null);
    }

    /**
     * Resolves the processing type in this order: the record's own processingtype_id, then the
     * type of its linked activation, then the last activation of the processing. Returns null when
     * trr is null.
     */
    private Processingtype getActiveProcessingtype(long simpleProcessingId, TimerecordRaw trr){
        if(trr != null){
            long processingtypeId = trr.getProcessingtype_id();
            // An id of 0 means "not set". The activation is only looked up when the record carries
            // no type but does carry an activation.
            if(processingtypeId == 0L && trr.getProcessingtypeactivation_id() > 0L){
                ProcessingtypeActivation pta = sqlHelper.select(ProcessingtypeActivation.class, trr.getProcessingtypeactivation_id());
                if(pta != null){
                    processingtypeId = pta.getProcessingtype_id();
                }
            }
            if(processingtypeId == 0L){
                return(getProcessingtypeLastActivated(simpleProcessingId));
            }
            else{
                return(getProcessingtype(processingtypeId));
            }
        }
        return(null);
    }

    /**
     * Activations are returned oldest first, ordered by activefrom.
     */
    public List<ProcessingtypeActivation> getProcessingtypeActivations(long simpleProcessingId){
        return(sqlHelper.select(ProcessingtypeActivation.class,
                "processing_id = ?", new String[]{"" + simpleProcessingId}, "activefrom"));
    }

    public List<ProcessingtypeActivation> getProcessingtypeActivations(long simpleProcessingId, long processingtypeId){
        return(sqlHelper.select(ProcessingtypeActivation.class,
                "processing_id = ? AND processingtype_id = ?", new String[]{"" + simpleProcessingId, "" + processingtypeId}, "activefrom"));
    }

    public List<ProcessingtypeActivation> getProcessingtypeActivations(long simpleProcessingId, boolean finished){
        // Booleans are stored as 0/1 and query arguments are strings, so the flag is passed as "0"
        // or "1".
        String _finished = "0";
        if(finished){
            _finished = "1";
        }
        return(sqlHelper.select(ProcessingtypeActivation.class,
                "processing_id = ? AND finished = ?", new String[]{"" + simpleProcessingId, _finished}, "activefrom"));
    }

    public List<StocktypeActivation> getStocktypeActivations(boolean weighing){
        String _weighing = "0";
        if(weighing){
            _weighing = "1";
        }
        return(sqlHelper.select(StocktypeActivation.class,
                "weighing = ?", new String[]{_weighing}, "activefrom"));
    }

    public List<StocktypeActivation> getStocktypeActivations(long processingId, boolean weighing){
        String _weighing = "0";
        if(weighing){
            _weighing = "1";
        }
        return(sqlHelper.select(StocktypeActivation.class,
                "processing_id = ? and weighing = ?", new String[]{"" + processingId, _weighing}, "activefrom"));
    }

    public List<Stock> getStocks(long stocktypeId, String prefix, String name){
        String whereClause = "stocktype_id = ? AND prefix = ? and name = ?";
        String[] whereArgs = {"" + stocktypeId, prefix, name};

        return(sqlHelper.select(Stock.class, whereClause, whereArgs));
    }

    public List<Stock> getStocks(long stocktypeId, String description){
        String whereClause = "stocktype_id = ? AND description = ?";
        String[] whereArgs = {"" + stocktypeId, description};

        return(sqlHelper.select(Stock.class, whereClause, whereArgs));
    }

    private void addSimpleProtocolEntryByTimerecordRawStart(long simpleProcessingId, PersonMobile pm, TimerecordRaw trr) {
        addSimpleProtocolEntryByTimerecordRaw(simpleProcessingId, pm, trr, true);
    }

    private void addSimpleProtocolEntryByTimerecordRawEnd(long simpleProcessingId, PersonMobile pm, TimerecordRaw trr) {
        addSimpleProtocolEntryByTimerecordRaw(simpleProcessingId, pm, trr, false);
    }

    private void addSimpleProtocolEntryByTimerecordRawEnd(long simpleProcessingId, PersonMobile pm, TimerecordRaw trr, long processingtypeId){
        addSimpleProtocolEntryByTimerecordRaw(simpleProcessingId, pm, trr, processingtypeId, false);
    }

    /**
     * Falls back to processingtypeId 0 when no type can be resolved for the record.
     */
    private void addSimpleProtocolEntryByTimerecordRaw(long simpleProcessingId, PersonMobile pm, TimerecordRaw trr, boolean start) {
        long processingtypeId = 0L;
        Processingtype ptype = getActiveProcessingtype(simpleProcessingId, trr);
        if(ptype != null){
            processingtypeId = ptype.getId();
        }
        addSimpleProtocolEntryByTimerecordRaw(simpleProcessingId, pm, trr, processingtypeId, start);
    }

    private void addSimpleProtocolEntryByTimerecordRaw(long simpleProcessingId, PersonMobile pm, TimerecordRaw trr, long processingtypeId, boolean start){
        String tag = trr.getTag();
        String barcode = trr.getBarcode();

        SimpleProtocolEntry e = new SimpleProtocolEntry();
        e.setProcessing_id(simpleProcessingId);

        e.setTag(tag);
        e.setBarcode(barcode);
        e.setObject_id(trr.getId());
        // A person passed in is used as is. Otherwise one is looked up by tag, or by barcode only
        // when the tag is null or empty.
        if(pm == null){
            if(tag != null && tag.isEmpty() == false){
                pm = getPersonMobileByTag(tag);
            }
            else if(barcode != null && barcode.isEmpty() == false){
                pm = getPersonMobileByBarcode(barcode);
            }
        }
        if(pm != null){
            e.setPerson_id(pm.getId());
            e.setFirstname(pm.getFirstname());
            e.setLastname(pm.getLastname());
            long employeenumber = pm.getEmployeenumber();
            e.setEmployeenumber(employeenumber);
            // Display name is "First Last", with the employee number in parentheses when it is not
            // 0, e.g. "First Last (42)".
            String name = pm.getFirstname() + " " + pm.getLastname();
            if(employeenumber != 0L){
                name += " (" + employeenumber + ")";
            }
            e.setName(name);
        }

        // type 1 = timerecord start, type 2 = timerecord end
        long creationTime;
        long type;
        // A start entry is stamped with the record's start time. An end entry is stamped with its
        // end time.
        if(start) {
            creationTime = trr.getStart();
            type = 1L;
        }
        else{
            creationTime = trr.getEnd();
            type = 2L;
        }
        e.setCreationTime(creationTime);
        e.setType(type);
        String desc = DatetimeUtils.format(creationTime, "dd.MM.yyyy HH:mm:ss");

        e.setDescription(desc);

        e.setProcessingtype_id(processingtypeId);

        insertWithNextPositiveId(e);
    }

    /**
     * Leaves the stored processing type unchanged when the entry does not exist or no type can be
     * resolved.
     */
    public void updateSimpleProtocolEntryProcessingtype(long simpleProcessingId, TimerecordRaw trr, boolean startEntry){
        if(trr != null) {
            SimpleProtocolEntry e;
            if(startEntry){
                e = getSimpleProtocolEntryForTimerecordStart(simpleProcessingId, trr.getId());
            }
            else{
                e = getSimpleProtocolEntryForTimerecordEnd(simpleProcessingId, trr.getId());
            }
            if (e != null) {
                Processingtype ptype = getActiveProcessingtype(simpleProcessingId, trr);
                if (ptype != null) {
                    e.setProcessingtype_id(ptype.getId());
                    sqlHelper.update(e);
                }
            }
        }
    }

    public void updateSimpleProtocolEntriesByPersonMobile(PersonMobile pm){
        if(pm != null) {
            long personId = pm.getId();
            String tag = pm.getTag();
            // The first "P" of the person code becomes a LIKE wildcard, so barcodes that differ
            // from the person code only in that position also match.
            String likeBarcode = BarcodeUtils.createPersoncode(personId).replaceFirst("P", "%");

            String wc;
            String[] wa;
            // Only entries with person_id 0 are touched, so entries already assigned to a person
            // keep their data. With a tag, entries match by tag or by barcode pattern; without
            // one, by barcode pattern only.
            if (tag != null && tag.isEmpty() == false) {
                wc = "person_id = ? and (tag = ? or barcode like ?)";
                wa = new String[]{"0", tag, likeBarcode};
            } else {
                wc = "person_id = ? and barcode like ?";
                wa = new String[]{"0", likeBarcode};
            }

            List<SimpleProtocolEntry> peList = sqlHelper.select(SimpleProtocolEntry.class, wc, wa);
            if (peList != null) {
                String firstname = pm.getFirstname();
                String lastname = pm.getLastname();
                long employeenumber = pm.getEmployeenumber();
                // Same display name rule as for new protocol entries, so entries updated later
                // read the same as entries created with a person.
                String name = firstname + " " + lastname;
                if(employeenumber != 0L) {
                    name += " (" + employeenumber + ")";
                }

                for(SimpleProtocolEntry pe : peList) {
                    pe.setPerson_id(personId);
                    pe.setFirstname(firstname);
                    pe.setLastname(lastname);
                    pe.setEmployeenumber(employeenumber);
                    pe.setName(name);
                    sqlHelper.update(pe);
                }
            }
        }
    }

    /**
     * Unlike timerecord entries, no person lookup by tag or barcode happens here. Entries without
     * a person keep person data empty until they are assigned.
     */
    private void addSimpleProtocolEntryBySimpleAmount(long simpleProcessingId, PersonMobile pm, SimpleAmount sam) {
        String tag = sam.getTag();
        String barcode = sam.getBarcode();

        SimpleProtocolEntry e = new SimpleProtocolEntry();
        e.setProcessing_id(simpleProcessingId);

        // type 4 = weight amount, type 3 = piece amount
        if(sam.isWeighing()){
            e.setType(4L);
        }
        else{
            e.setType(3L);
        }

        // The stocktype is the one active at scan time, not the current one. Without a matching
        // activation, stocktype_id stays unset.
        StocktypeActivation sta = getStocktypeActivationActiveAt(simpleProcessingId, sam.isWeighing(), sam.getScantime());
        if(sta != null){
            e.setStocktype_id(sta.getStocktype_id());
        }

        e.setTag(tag);
        e.setBarcode(barcode);
        e.setObject_id(sam.getId());

        e.setAmount(sam.getAmount());
        e.setWeight(sam.getWeight());
        e.setWeighingtara(sam.getWeighingtara());

        e.setLocation_id(sam.getLocation_id());
        e.setRating(sam.getRating());

        if(pm != null){
            e.setPerson_id(pm.getId());
            e.setFirstname(pm.getFirstname());
            e.setLastname(pm.getLastname());
            long employeenumber = pm.getEmployeenumber();
            e.setEmployeenumber(employeenumber);
            String name = pm.getFirstname() + " " + pm.getLastname();
            if(employeenumber != 0L){
                name += " (" + employeenumber + ")";
            }
            e.setName(name);
        }

        // Creation time and description both come from the scan time, so list order and the shown
        // time match the scan.
        e.setCreationTime(sam.getScantime());
        String desc = DatetimeUtils.format(sam.getScantime(), "dd.MM.yyyy HH:mm:ss");
        e.setDescription(desc);

        insertWithNextPositiveId(e);
    }

    /**
     * By default only the latest entry per person, tag or barcode is returned.
     */
    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForTimerecords(SimpleProcessing simpleProcessing, boolean groupByPerson, ProtocolEntryResources res){
        return(getSimpleProtocolEntriesForTimerecords(simpleProcessing, groupByPerson, res, true));
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForTimerecords(SimpleProcessing simpleProcessing, boolean groupByPerson, ProtocolEntryResources res, boolean onlyShowLastRecord){
        List<SimpleProtocolEntry> entries = getSimpleProtocolEntries(simpleProcessing, new long[]{1L, 2L}, groupByPerson, onlyShowLastRecord);
        applyTransientData(simpleProcessing, entries, res);
        return(entries);
    }

    /**
     * Person views always use groupByPerson and turn off the latest-per-person view, so the
     * person, tag and barcode filters take effect.
     */
    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForTimerecordsOfPerson(SimpleProcessing simpleProcessing, Long personId, String tag, String barcode, ProtocolEntryResources res){
        long[] types = new long[]{1L, 2L};
        List<SimpleProtocolEntry> entries = getSimpleProtocolEntries(simpleProcessing, types, true, personId, tag, barcode, false);
        applyTransientData(simpleProcessing, entries, res, true);
        return(entries);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountPieces(SimpleProcessing simpleProcessing, boolean groupByPerson, ProtocolEntryResources res){
        return(getSimpleProtocolEntriesForAmountPieces(simpleProcessing, groupByPerson, res, true));
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountPieces(SimpleProcessing simpleProcessing, boolean groupByPerson, ProtocolEntryResources res, boolean onlyShowLastRecord){
        long[] types = new long[]{3L};
        List<SimpleProtocolEntry> entries = getSimpleProtocolEntries(simpleProcessing, types, groupByPerson, onlyShowLastRecord);
        applyTransientData(simpleProcessing, entries, res);
        return(entries);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountPiecesOfPerson(SimpleProcessing simpleProcessing, Long personId, String tag, String barcode, ProtocolEntryResources res){
        long[] types = new long[]{3L};
        List<SimpleProtocolEntry> entries = getSimpleProtocolEntries(simpleProcessing, types, true, personId, tag, barcode, false);
        applyTransientData(simpleProcessing, entries, res, true);
        return(entries);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountWeights(SimpleProcessing simpleProcessing, boolean groupByPerson, ProtocolEntryResources res){
        return(getSimpleProtocolEntriesForAmountWeights(simpleProcessing, groupByPerson, res, true));
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountWeights(SimpleProcessing simpleProcessing, boolean groupByPerson, ProtocolEntryResources res, boolean onlyShowLastRecord){
        long[] types = new long[]{4L};
        List<SimpleProtocolEntry> entries = getSimpleProtocolEntries(simpleProcessing, types, groupByPerson, onlyShowLastRecord);
        applyTransientData(simpleProcessing, entries, res);
        return(entries);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountWeightsOfPerson(SimpleProcessing simpleProcessing, Long personId, String tag, String barcode, ProtocolEntryResources res){
        long[] types = new long[]{4L};
        List<SimpleProtocolEntry> entries = getSimpleProtocolEntries(simpleProcessing, types, true, personId, tag, barcode, false);
        applyTransientData(simpleProcessing, entries, res, true);
        return(entries);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAllTypes(SimpleProcessing simpleProcessing, boolean groupByPerson, ProtocolEntryResources res){
        return(getSimpleProtocolEntriesForAllTypes(simpleProcessing, groupByPerson, res, true));
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAllTypes(SimpleProcessing simpleProcessing, boolean groupByPerson, ProtocolEntryResources res, boolean onlyShowLastRecord){
        List<SimpleProtocolEntry> entries = getSimpleProtocolEntries(simpleProcessing, new long[]{1L, 2L, 3L, 4L}, groupByPerson, onlyShowLastRecord);
        applyTransientData(simpleProcessing, entries, res);
        return(entries);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAllTypesOfPerson(SimpleProcessing simpleProcessing, Long personId, String tag, String barcode, ProtocolEntryResources res){
        long[] types = new long[]{1L, 2L, 3L, 4L};
        List<SimpleProtocolEntry> entries = getSimpleProtocolEntries(simpleProcessing, types, true, personId, tag, barcode, false);
        applyTransientData(simpleProcessing, entries, res, true);
        return(entries);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntries(SimpleProcessing simpleProcessing, long[] types, boolean groupByPerson){
        return(getSimpleProtocolEntries(simpleProcessing, types, groupByPerson, true));
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntries(SimpleProcessing simpleProcessing, long[] types, boolean groupByPerson, boolean onlyShowLastRecord){
        return(getSimpleProtocolEntries(simpleProcessing, types, groupByPerson, null, null, null, onlyShowLastRecord));
    }

    /**
     * Builds "type = ? OR type = ?..." inside parentheses so the OR list cannot leak past the AND
     * conditions. types must hold at least one value, or the clause ends in empty parentheses.
     * Only protocol entries with corrected = 0 are read when a processing is given.
     */
    public List<SimpleProtocolEntry> getSimpleProtocolEntries(SimpleProcessing simpleProcessing, long[] types, boolean groupByPerson, Long personId, String tag, String barcode, boolean onlyShowLastRecord){
        String whereClause;
        String[] whereArgs;

        if(simpleProcessing != null) {
            whereClause = "processing_id = ? AND corrected = ? AND (";
            // The first two slots hold processing_id and corrected, so type i goes to slot i + 2.
            // Example: types {1, 2} gives args {id, "0", "1", "2"}.
            whereArgs = new String[types.length + 2];
            whereArgs[0] = simpleProcessing.getId() + "";
            whereArgs[1] = "0";
            for (int i = 0; i < types.length; i++) {
                if (i > 0) {
                    whereClause += " OR ";
                }
                whereClause += "type = ?";
                whereArgs[i + 2] = types[i] + "";
            }
            whereClause += ")";
        }
        else{
            whereClause = "(";
            whereArgs = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                if (i > 0) {
                    whereClause += " OR ";
                }
                whereClause += "type = ?";
                whereArgs[i] = types[i] + "";
            }
            whereClause += ")";
            // Without a processing, the latest-per-person view is never used; every matching row
            // is returned.
            onlyShowLastRecord = false;
        }

        List<SimpleProtocolEntry> entries;

        // Returns one row per group: the row whose creationTime equals the group maximum. Named
        // entries group by name. Nameless entries group by tag, then by barcode. personId, tag and
        // barcode are not applied in this branch.
        if(onlyShowLastRecord){
            List<SimpleProtocolEntry> nameEntries = sqlHelper.select(SimpleProtocolEntry.class,
                    "name IS NOT NULL AND " + whereClause,
                    whereArgs, "name", "creationTime = MAX(creationTime)", "creationTime DESC", "cnt");
            List<SimpleProtocolEntry> namelessTagEntries = sqlHelper.select(SimpleProtocolEntry.class,
                    "name IS NULL AND tag IS NOT NULL AND " + whereClause,
                    whereArgs, "tag", "creationTime = MAX(creationTime)", "creationTime DESC", "cnt");
            List<SimpleProtocolEntry> namelessBarcodeEntries = sqlHelper.select(SimpleProtocolEntry.class,
                    "name IS NULL AND barcode IS NOT NULL AND " + whereClause,
                    whereArgs, "barcode", "creationTime = MAX(creationTime)", "creationTime DESC", "cnt");

            // Each list comes back newest first, but the combined list is not re-sorted. Named
            // groups come first, then tag groups, then barcode groups.
            entries = new ArrayList<SimpleProtocolEntry>();
            entries.addAll(nameEntries);
            entries.addAll(namelessTagEntries);
            entries.addAll(namelessBarcodeEntries);
        }
        else{
            // Only one person filter is added, in the order personId (> 0), non-empty tag,
            // non-empty barcode.
            if(personId != null && personId > 0L){
                whereClause += " AND person_id = ?";
                // Grows the args array by one, so the new last slot matches the "?" just appended.
                whereArgs = Arrays.copyOf(whereArgs, whereArgs.length + 1);
                whereArgs[whereArgs.length - 1] = personId.toString();
            }
            else if(tag != null && tag.isEmpty() == false){
                whereClause += " AND tag = ?";
                whereArgs = Arrays.copyOf(whereArgs, whereArgs.length + 1);
                whereArgs[whereArgs.length - 1] = tag;
            }
            else if(barcode != null && barcode.isEmpty() == false){
                whereClause += " AND barcode = ?";
                whereArgs = Arrays.copyOf(whereArgs, whereArgs.length + 1);
                whereArgs[whereArgs.length - 1] = barcode;
            }
            entries = sqlHelper.select(SimpleProtocolEntry.class, whereClause, whereArgs, "creationTime DESC");
        }
        return(entries);
    }

    /**
     * Without a processing, counts are summed by tag. The person views pass true on their own.
     */
    private void applyTransientData(SimpleProcessing simpleProcessing, List<SimpleProtocolEntry> entries, ProtocolEntryResources res){
        boolean cntByTagSums = false;
        if(simpleProcessing == null){
            cntByTagSums = true;
        }
        applyTransientData(simpleProcessing, entries, res, cntByTagSums);
    }


}
