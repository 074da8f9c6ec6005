package com.tormetra.base;

import android.content.Context;
import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.Activity;
import com.tormetra.base.pojo.ActivityCrop;
import com.tormetra.base.pojo.ActivityProcessingtype;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.Field;
import com.tormetra.base.pojo.Harvestperiod;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Planting;
import com.tormetra.base.pojo.Plantingpart;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Variety;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.util.CropUtils;
import com.tormetra.base.util.TimerecordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WibaseDatabaseController  {

    private static WibaseDatabaseController INSTANCE;

    private static final String LOGTAG = WibaseDatabaseController.class.getName();

    private WiSQLiteOpenHelper sqlHelper;
    private WibaseLocalizer wibaseLocalizer = new WibaseLocalizer();
    /**
     * 1000*60*60*15 = 54,000,000 ms. This still fits in int arithmetic before it is widened to
     * long.
     */
    private long maxMillisBetweenTimerecordStartAndEnd = 1000 * 60 * 60 * 15; //15 hours

    public WibaseDatabaseController() {}

    private WibaseDatabaseController(WiSQLiteOpenHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    /**
     * Only the helper from the first call is kept. Later calls return the same instance and ignore
     * their argument.
     */
    public static synchronized WibaseDatabaseController getInstance(WiSQLiteOpenHelper sqlHelper) {
        if(INSTANCE == null) {
            INSTANCE = new WibaseDatabaseController(sqlHelper);
        }
        return INSTANCE;
    }

    public WiSQLiteOpenHelper getSqlHelper() {
        return sqlHelper;
    }

    private Context getContext() {
        return getSqlHelper().getContext();
    }

    public long getMaxMillisBetweenTimerecordStartAndEnd() {
        return maxMillisBetweenTimerecordStartAndEnd;
    }

    public void setMaxMillisBetweenTimerecordStartAndEnd(long maxMillisBetweenTimerecordStartAndEnd) {
        this.maxMillisBetweenTimerecordStartAndEnd = maxMillisBetweenTimerecordStartAndEnd;
    }

    public List<Activity> getActivities() {
        List<Activity> activities = sqlHelper.select(Activity.class);
        return localizeLabel(activities, Constants.LANGRESOURCE.ACTIVITY_DESCRIPTION);
    }

    public Activity getActivity(long id) {
        Activity activity = sqlHelper.select(Activity.class, id);
        return localizeLabel(activity, Constants.LANGRESOURCE.ACTIVITY_DESCRIPTION);
    }

    public Activity getActivityByName(String name) {
        // When several activities share the name, the first row returned is used.
        List<Activity> activities = sqlHelper.select(Activity.class, "name", "=", name);
        if(activities != null && !activities.isEmpty()) {
            return localizeLabel(activities.get(0), Constants.LANGRESOURCE.ACTIVITY_DESCRIPTION);
        }
        return null;
    }

    public void activateProcessingtypeByActivityId(SimpleProcessing simpleProcessing, long activityId) {
        Activity a = getActivity(activityId);
        if(simpleProcessing != null && a != null) {
            long processingtypeId = a.getProcessingtypeDefault_id();
            // A default type id of 0 or less leaves both the processing and its activations
            // untouched.
            if(processingtypeId > 0) {
                simpleProcessing.setProcessingtype_id(processingtypeId);
                sqlHelper.update(simpleProcessing);
                // When the processing has no activation yet, one is created that is active from
                // the processing start. Otherwise only the type of the first activation is
                // changed.
                ProcessingtypeActivation pta = getFirstProcessingtypeActivation(simpleProcessing.getId());
                if(pta==null) {
                    pta = new ProcessingtypeActivation();
                    pta.setProcessing_id(simpleProcessing.getId());
                    pta.setActivefrom(simpleProcessing.getStart());
                    pta.setProcessingtype_id(processingtypeId);
                    insertWithNextPositiveId(pta);
                } else {
                    pta.setProcessingtype_id(processingtypeId);
                    updateOrInsert(pta);
                }
            }
        }
    }

    public List<Processingtype> getProcessingtypesByActivityId(long activityId) {
        if(activityId > 0) {
            Activity a = getActivity(activityId);
            if (a != null) {
                List<ActivityProcessingtype> aps = sqlHelper.select(ActivityProcessingtype.class, "activity_id", "=", "" + activityId);
                if (aps != null && !aps.isEmpty()) {
                    List<String> ids = new ArrayList<>();
                    for (ActivityProcessingtype ap : aps) {
                        ids.add("" + ap.getProcessingtype_id());
                    }
                    if (!ids.isEmpty()) {
                        // The activity's default type is added only when the activity has linked
                        // types. Otherwise the method falls through to getProcessingtypes() and
                        // returns every type.
                        ids.add("" + a.getProcessingtypeDefault_id());
                        List<Processingtype> types = sqlHelper.selectInId(Processingtype.class, ids);
                        List<Processingtype> l = localizeLabel(types, Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
                        // Sorting relies on Processingtype's natural ordering.
                        Collections.sort(l);
                        return l;
                    }
                }
            }
        }
        return getProcessingtypes();
    }

    /**
     * notInIds is read only when the activity yields types, and it must be non-null then. Ids are
     * compared as decimal strings of type.getId().
     */
    public List<Processingtype> getProcessingtypesByActivityId(long activityId, List<String> notInIds) {
        List<Processingtype> types = getProcessingtypesByActivityId(activityId);
        if(types != null && !types.isEmpty()) {
            List<Processingtype> typesToRet = new ArrayList<>();
            for(Processingtype type : types) {
                boolean addIt = true;
                for (String id : notInIds) {
                    String tid = "" + type.getId();
                    if(tid.equals(id)) {
                        addIt = false;
                        break;
                    }
                }
                if(addIt) {
                    typesToRet.add(type);
                }
            }
            return typesToRet;
        }
        return new ArrayList<>();
    }

    public List<Crop> getCrops() {
        List<Crop> crops = sqlHelper.select(Crop.class);
        return localizeLabel(crops, Constants.LANGRESOURCE.CROP_DESCRIPTION);
    }

    public List<SimpleCrop> getCropsAsSimpleCrops(long simpleProcessingId) {
        return CropUtils.toSimpleCrops(simpleProcessingId, getCrops());
    }

    public List<Crop> getCropsByActivityId(long activityId) {
        List<ActivityCrop> acs = sqlHelper.select(ActivityCrop.class, "activity_id", "=", "" + activityId);
        if(acs != null && !acs.isEmpty()) {
            List<String> ids = new ArrayList<>();
            for (ActivityCrop ac : acs) {
                ids.add("" + ac.getCrop_id());
            }
            if(!ids.isEmpty()) {
                List<Crop> crops = sqlHelper.selectInId(Crop.class, ids);
                return localizeLabel(crops, Constants.LANGRESOURCE.CROP_DESCRIPTION);
            }
        }
        return new ArrayList<>();
    }

    public List<SimpleCrop> getCropsByActivityIdAsSimpleCrops(long simpleProcessingId, long activityId) {
        return CropUtils.toSimpleCrops(simpleProcessingId, getCropsByActivityId(activityId));
    }

    public SimpleCrop getCropAsSimpleCrop(long simpleProcessingId, long cropId) {
        Crop crop = sqlHelper.select(Crop.class, cropId);
        return CropUtils.toSimpleCrop(simpleProcessingId, crop);
    }

    public List<SimpleCrop> getSimpleCrops(long simpleProcessingId) {
        // The id is passed as a bound argument rather than concatenated into the clause.
        List<SimpleCrop> simpleCrops = sqlHelper.select(SimpleCrop.class, "processing_id = ?", new String[]{"" + simpleProcessingId});
        return localizeLabel(simpleCrops, Constants.LANGRESOURCE.SIMPLECROP_DESCRIPTION);
    }

    public List<Planting> getPlantings(List<Field> fields) {
        List<Planting> plantings = null;
        if(fields != null && !fields.isEmpty()) {
            List<String> fieldIds = new ArrayList<>();
            for(Field f : fields) {
                fieldIds.add(""+f.getId());
            }
            plantings = sqlHelper.selectIn(Planting.class, "field_id", fieldIds);
        }
        // A null or empty field list ends up as an empty list. Harvest periods are not considered
        // here.
        plantings = filterValidPlantings(plantings, false);
        return plantings;
    }

    public List<Planting> getPlantings(long fieldId) {
        List<Planting> plantings = sqlHelper.select(Planting.class, "field_id", "=", ""+fieldId);
        plantings = filterValidPlantings(plantings, false);
        return plantings;
    }

    public Planting getPlantingByLocationId(long locationId) {
        // selected without the valid_from/valid_til filter
        return sqlHelper.select(Planting.class, "location_id", ""+locationId);
    }

    public Variety getVarietyByLocationId(long locationId) {
        Planting p = getPlantingByLocationId(locationId);
        if(p != null) {
            Variety v = sqlHelper.select(Variety.class, p.getVariety_id());
            if(v!=null) {
                return localizeLabel(v, Constants.LANGRESOURCE.VARIETY_DESCRIPTION);
            }
        }
        return null;
    }

    public Crop getCropByLocationId(long locationId) {
        // Location resolves to planting, then variety, then crop. Null is returned if any link is
        // missing. The planting is not checked for validity.
        Variety v = getVarietyByLocationId(locationId);
        if(v != null) {
            Crop c = sqlHelper.select(Crop.class, v.getCrop_id());
            if(c!=null) {
                return localizeLabel(c, Constants.LANGRESOURCE.CROP_DESCRIPTION);
            }
        }
        return null;
    }

    public SimpleCrop getCropByLocationIdAsSimpleCrop(long simpleProcessingId, long locationId) {
        Crop crop = getCropByLocationId(locationId);
        if(crop != null) {
            return CropUtils.toSimpleCrop(simpleProcessingId, crop);
        }
        return null;
    }

    public Object getSimplePlantings(List<Field> fields, String plantingpartItemPrefix) {
        List<SimplePlanting> simplePlantings = new ArrayList<>();
        List<Planting> plantings = getPlantings(fields);
        // getPlantings never returns null, so this loop needs no guard.
        for(Planting p : plantings) {
            List<Plantingpart> parts = getPlantingparts(p.getId());
            SimplePlanting sp = toSimplePlanting(p, parts, plantingpartItemPrefix);
            simplePlantings.add(sp);
        }
        return simplePlantings;
    }

    public List<SimplePlanting> getSimplePlantings(long fieldId, String plantingpartItemPrefix) {
        List<SimplePlanting> simplePlantings = new ArrayList<>();
        List<Planting> plantings = getPlantings(fieldId);
        for(Planting p : plantings) {
            List<Plantingpart> parts = getPlantingparts(p.getId());
            SimplePlanting sp = toSimplePlanting(p, parts, plantingpartItemPrefix);
            simplePlantings.add(sp);
        }
        return simplePlantings;
    }

    public List<Plantingpart> getPlantingparts(long plantingId) {
        List<Plantingpart> parts = sqlHelper.select(Plantingpart.class, "planting_id", "=", "" + plantingId);
        // A null result is turned into an empty list, so callers can iterate without a null check.
        if(parts == null) {
            parts = new ArrayList<>();
        }
        return parts;
    }

    private List<Planting> filterValidPlantings(List<Planting> plantings, boolean considerHarvestperiod) {

        List<Planting> validPlantings = new ArrayList<>();

        if(plantings != null && !plantings.isEmpty()) {

            long nowUtc = DatetimeUtils.currentTimeMillisUTC();

            for(Planting p : plantings) {
                // A planting counts as valid if valid_from is set and already reached and
                // valid_til is 0 (open-ended) or not yet passed, or if valid_from is 0 and
                // valid_til is not yet passed. For example, from=0 and til=0 is never valid,
                // because now is greater than 0.
                if(p.getValid_from() > 0 && p.getValid_from() <= nowUtc && (p.getValid_til() == 0 || p.getValid_til() >= nowUtc)) {
                    validPlantings.add(p);
                } else if(p.getValid_from()==0 && p.getValid_til() >= nowUtc) {
                    validPlantings.add(p);
                }
            }

        }

        if(considerHarvestperiod) {
            return filterValidPlantingsByHarvestperiod(validPlantings);
        } else {
            return validPlantings;
        }
    }

    private List<Planting> filterValidPlantingsByHarvestperiod(List<Planting> plantings) {
        List<Planting> validPlantings = new ArrayList<>();
        if(plantings != null && !plantings.isEmpty()) {

            List<Harvestperiod> periods = sqlHelper.select(Harvestperiod.class);
            if(periods!=null && !periods.isEmpty()) {

                long nowUtc = DatetimeUtils.currentTimeMillisUTC();

                for(Planting pl : plantings) {

                    for(Harvestperiod hp : periods) {
                        if(pl.getId()==hp.getPlanting_id()) {
                            // A harvest period uses the same rule as planting validity. The break
                            // adds each planting at most once, even when several of its periods
                            // match. If there are no Harvestperiod rows at all, the result is
                            // empty, not unfiltered.
                            if(hp.getPeriodfrom() > 0 && hp.getPeriodfrom() <= nowUtc && (hp.getPeriodtil() == 0 || hp.getPeriodtil() >= nowUtc)) {
                                validPlantings.add(pl);
                                break;
                            } else if(hp.getPeriodfrom()==0 && hp.getPeriodtil() >= nowUtc) {
                                validPlantings.add(pl);
                                break;
                            }
                        }
                    }

                }

            }

        }

        return validPlantings;
    }

    public PersonMobile getPersonMobile(long personId) {
        return sqlHelper.select(PersonMobile.class, personId);
    }

    public PersonMobile getPersonMobile(String tag) {
        return getPersonMobileByTagOrBarcode(true, tag);
    }

    public PersonMobile getPersonMobileByTag(String tag) {
        return getPersonMobileByTagOrBarcode(true, tag);
    }

    public PersonMobile getPersonMobileByBarcode(String barcode) {
        return getPersonMobileByTagOrBarcode(false, barcode);
    }

    public List<PersonMobile> getPersonMobilesByBarcodes(List<String> barcodes) {
        if(barcodes != null && !barcodes.isEmpty()) {
            List<String> personIds = new ArrayList<>();
            for(String code : barcodes) {
                // Codes that yield a negative person id are left out. If none remain, an empty
                // list is returned without a query.
                long personId = BarcodeUtils.getPersonId(code);
                if (personId > -1) {
                    personIds.add(""+personId);
                }
            }
            if(!personIds.isEmpty()) {
                return sqlHelper.selectInId(PersonMobile.class, personIds);
            }
        }
        return new ArrayList<>();
    }

    /**
     * The tag takes precedence. The barcode is tried only when the tag is empty or matches nobody.
     */
    private PersonMobile getPersonMobileByTagOrBarcode(String tag, String barcode) {
        PersonMobile pm = null;
        if(tag != null && !tag.isEmpty()) {
            pm = getPersonMobileByTagOrBarcode(true, tag);
        }
        if(pm == null && barcode != null && !barcode.isEmpty()) {
            pm = getPersonMobileByTagOrBarcode(false, barcode);
        }
        return pm;
    }

    /**
     * Several rows can share a tag. The one with the highest synclogId wins, and on a tie the
     * first row read is kept. The barcode path looks up by the id decoded from the barcode, and
     * returns null if that id is negative.
     */
    private PersonMobile getPersonMobileByTagOrBarcode(boolean tag, String tagOrBarcode) {

        List<PersonMobile> personList = null;

        if(tag) {
            personList = sqlHelper.select(PersonMobile.class, "tag", "=", tagOrBarcode);
        } else {
            long personId = BarcodeUtils.getPersonId(tagOrBarcode);
            if(personId > -1) {
                personList = sqlHelper.select(PersonMobile.class, "id", "=", ""+personId);
            }
        }

        PersonMobile p = null;
        if(personList != null && !personList.isEmpty()) {
            WiLog.d(LOGTAG,"FOUND " + personList.size());
            for(PersonMobile pE : personList) {
                WiLog.d(LOGTAG," " + pE.getFirstname() + " " + pE.getLastname());
                if(p == null) {
                    p = pE;
                } else if(p.getSynclogId() < pE.getSynclogId()) {
                    WiLog.d(LOGTAG, " " +  pE.getFirstname() + " " + pE.getLastname() + " IS NEWER THAN " + p.getFirstname() + " " + p.getLastname());
                    p = pE;
                }
            }
        }
        return p;
    }

    /**
     * The person is resolved by person_id if it is > 0, otherwise by tag, otherwise by barcode.
     * Null is returned if none of them is set.
     */
    public PersonMobile getPersonMobileByTimerecordRaw(TimerecordRaw trr) {
        if(trr != null) {
            long personId = trr.getPerson_id();
            if(personId > 0) {
                return getPersonMobile(personId);
            } else {
                String tag = trr.getTag();
                if (tag != null && !tag.isEmpty()) {
                    return getPersonMobileByTag(tag);
                } else {
                    String barcode = trr.getBarcode();
                    if (barcode != null && !barcode.isEmpty()) {
                        return getPersonMobileByBarcode(barcode);
                    }
                }
            }
        }
        return null;
    }

    public List<PersonMobile> getPersonMobileByTaglist(List<String> tags) {

        List<PersonMobile> persons = new ArrayList<>();
        long start = DatetimeUtils.currentTimeMillisUTC();
        List<PersonMobile> tmpPersons = sqlHelper.selectIn(PersonMobile.class, "tag", tags);
        long end = DatetimeUtils.currentTimeMillisUTC();
        WiLog.d(LOGTAG,"MILLIS NEEDED FOR SELECT OF "+ tmpPersons.size() + " PersonMobile: " + (end-start));

        start = DatetimeUtils.currentTimeMillisUTC();
        if(!tmpPersons.isEmpty()) {
            WiLog.d(LOGTAG,"FOUND LIST " + tmpPersons.size());
            //select newest PersonMobile
            Map<String, PersonMobile> personMap = new HashMap<>();
            // Rows with a null tag are skipped. For each tag, the row with the highest synclogId
            // is kept.
            for (PersonMobile pE : tmpPersons) {
                if (pE.getTag() != null) {
                    WiLog.d(LOGTAG, " " + pE.getFirstname() + " " + pE.getLastname());
                    if (!personMap.containsKey(pE.getTag()))
                        personMap.put(pE.getTag(), pE);
                    else {
                        PersonMobile p = personMap.get(pE.getTag());
                        if (p.getSynclogId() < pE.getSynclogId()) {
                            WiLog.d(LOGTAG, " " + pE.getFirstname() + " " + pE.getLastname() + " IS NEWER THAN " + p.getFirstname() + " " + p.getLastname());
                            personMap.put(pE.getTag(), pE);
                        }
                    }
                }
            }

            if(!personMap.isEmpty()) {
                WiLog.d(LOGTAG,"REDUCED LIST TO " + personMap.size());
                // The order of the result follows HashMap iteration, so it does not match the
                // order of the tags passed in.
                for(PersonMobile p : personMap.values()) {
                    persons.add(p);
                }
            }
        }
        end = DatetimeUtils.currentTimeMillisUTC();
        WiLog.d(LOGTAG,"MILLIS NEEDED FOR FILTER OF "+ tmpPersons.size() + " PersonMobile: " + (end-start));
        return persons;
    }

    /**
     * Retrieves the last timerecords as presences, leaving out the given tags.
     */
    @Deprecated
    public List<Presence> getLastTimerecordsAsPresences(long simpleProcessingId, List<String> notInTags) {

        SimpleProcessing sp = getSimpleProcessing(simpleProcessingId);
        List<TimerecordRaw> timerecords;

        if(sp != null) {

            List<ProcessingtypeActivation> ptas = getProcessingtypeActivations(simpleProcessingId);
            if(ptas != null && !ptas.isEmpty()) {

                StringBuffer whereClause = new StringBuffer();
                boolean first;
                // Index 0 holds the processing start, index 1 holds remoterecord "0", and one
                // activation id follows per placeholder. For example, 3 activations give "IN
                // (?,?,?)" and 5 arguments, so the array size must stay in step with the loop.
                String[] whereArgs = new String[ptas.size() + 2]; //size of ptas + 2 parameters: start+remoterecord
                whereClause.append("start >= ? AND remoterecord = ? AND processingtypeactivation_id IN (");
                whereArgs[0] = ""+sp.getStart();
                whereArgs[1] = "0";
                int i = 2;
                first = true;
                for(ProcessingtypeActivation pta : ptas) {
                    if(!first) {
                        whereClause.append(",");
                    }
                    whereClause.append("?");
                    whereArgs[i] = ""+pta.getId();
                    i++;
                    first = false;
                }
                whereClause.append(")");

                timerecords = sqlHelper.select(TimerecordRaw.class, whereClause.toString(), whereArgs);

            } else {
                timerecords = sqlHelper.select(TimerecordRaw.class, "start >= ? AND remoterecord = ?", new String[] {""+sp.getStart(), "0"});
            }

            // With a processing, tags are excluded after the query. Without one, they are excluded
            // in SQL, and there is no start or remoterecord filter.
            timerecords = TimerecordUtils.filterByNotInTags(timerecords, notInTags);

        } else {
            timerecords = sqlHelper.selectNotIn(TimerecordRaw.class, "tag", notInTags);
        }

        // Only the latest record per tag is kept before conversion to presences.
        timerecords = TimerecordUtils.filterToLastByTag(timerecords);
        List<Presence> presences = timerecordRaws2Presences(simpleProcessingId, timerecords);

        Collections.sort(presences);
        return presences;
    }

    /**
     * Retrieves the last timerecords as presences.
     */
    public List<Presence> getLastTimerecordsAsPresences(long simpleProcessingId) {

        SimpleProcessing sp = getSimpleProcessing(simpleProcessingId);
        List<TimerecordRaw> timerecords;

        if(sp != null) {
            timerecords = getTimerecordRawsBySimpleProcessing(sp);
        } else {
            timerecords = sqlHelper.select(TimerecordRaw.class);
        }

        // Each record goes into exactly one group, chosen by priority: person_id > 0, then a
        // non-empty tag, then a non-empty barcode. Records with none of these are dropped.
        // Reduction to the last record happens only within a group.
        List<TimerecordRaw> trrsWithPersonId = new ArrayList<>();
        List<TimerecordRaw> trrsWithTagOnly = new ArrayList<>();
        List<TimerecordRaw> trrsWithBarcodeOnly = new ArrayList<>();
        for(TimerecordRaw trr : timerecords) {
            if(trr.getPerson_id() > 0) {
                trrsWithPersonId.add(trr);
            } else {
                String tag = trr.getTag();
                if(tag != null && !tag.isEmpty()) {
                    trrsWithTagOnly.add(trr);
                } else {
                    String barcode = trr.getBarcode();
                    if(barcode != null && !barcode.isEmpty()) {
                        trrsWithBarcodeOnly.add(trr);
                    }
                }
            }
        }

        List<TimerecordRaw> lastTrrsWithPersonId = TimerecordUtils.filterToLastByPersonId(trrsWithPersonId);
        List<TimerecordRaw> lastTrrsWithTagOnly = TimerecordUtils.filterToLastByTag(trrsWithTagOnly);
        List<TimerecordRaw> lastTrrsWithBarcodeOnly = TimerecordUtils.filterToLastByBarcode(trrsWithBarcodeOnly);

        List<Presence> presences = new ArrayList<>();
        presences.addAll(timerecordRaws2PresencesByPersonId(simpleProcessingId, lastTrrsWithPersonId));
        presences.addAll(timerecordRaws2PresencesByTag(simpleProcessingId, lastTrrsWithTagOnly));
        presences.addAll(timerecordRaws2PresencesByBarcode(simpleProcessingId, lastTrrsWithBarcodeOnly));

        // Presences from all three groups are merged and then ordered by Presence's natural
        // ordering.
        Collections.sort(presences);
        return presences;
    }

    public List<TimerecordRaw> getTimerecordRawsBySimpleProcessing(SimpleProcessing sp) {
        return getTimerecordRawsBySimpleProcessing(sp, null);
    }

}
