/*
 * Turns scans of a person's tag or barcode into stored time records, amount bookings, protocol
 * entries and statistic sums for a "simple processing", and reads the master data (activities,
 * crops, plantings, locations, stock types, pick times) that these bookings refer to. A lazily
 * created singleton wraps one WiSQLiteOpenHelper, and every method reads and writes through that
 * helper. Most labels are localized through WibaseLocalizer. New rows mostly get the helper's next
 * positive id. Bookings share one chain: resolve the person, find the last open TimerecordRaw, end
 * it or start a new one, then write a SimpleProtocolEntry and adjust the SimpleStatistic sums. The
 * field maxMillisBetweenTimerecordStartAndEnd is shared by all calls and decides when an open
 * record is too old to be ended and a fresh one starts instead.
 */
package com.tormetra.base;

import android.content.Context;
import android.graphics.Color;
import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.common.util.ModelUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.base.db.SimpleStatisticDAO;
import com.tormetra.base.db.TimerecordDAO;
import com.tormetra.base.pojo.Activity;
import com.tormetra.base.pojo.ActivityCrop;
import com.tormetra.base.pojo.ActivityLocationtype;
import com.tormetra.base.pojo.ActivityProcessingtype;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.CropProcessingtype;
import com.tormetra.base.pojo.CropStocktype;
import com.tormetra.base.pojo.Field;
import com.tormetra.base.pojo.Harvestperiod;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.Locationtag;
import com.tormetra.base.pojo.Locationtype;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Picktime;
import com.tormetra.base.pojo.Planting;
import com.tormetra.base.pojo.Plantingpart;
import com.tormetra.base.pojo.ProcessingStatistic;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.Stock;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.Stockuse;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.Variety;
import com.tormetra.base.pojo.VarietyStocktype;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimpleBarcodeScan;
import com.tormetra.base.pojo.simple.SimpleBreak;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleField;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationChange;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimplePlantingpartItem;
import com.tormetra.base.pojo.simple.SimplePlantingpartItemHistory;
import com.tormetra.base.pojo.simple.SimplePresenceCheck;
import com.tormetra.base.pojo.simple.SimplePresenceLocationChange;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProcessingEvent;
import com.tormetra.base.pojo.simple.SimpleProcessingpart;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.SimpleStatistic;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;
import com.tormetra.base.pojo.simple.SimpleStocktype;
import com.tormetra.base.pojo.simple.SimpleStockuseStatistic;
import com.tormetra.base.pojo.simple.StocktypeActivation;
import com.tormetra.base.pojo.simple.StockuseLocationStatistic;
import com.tormetra.base.pojo.simple.StockusePersonStatistic;
import com.tormetra.base.pojo.simple.StockuseStatistic;
import com.tormetra.base.pojo.simple.StockuseStocktypeStatistic;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.pojo.simple.TimerecordRawStatus;
import com.tormetra.base.util.CropUtils;
import com.tormetra.base.util.PersonUtils;
import com.tormetra.base.util.ProtocolUtils;
import com.tormetra.base.util.StatisticUtils;
import com.tormetra.base.util.StockUtils;
import com.tormetra.base.util.TimerecordUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WibaseDatabaseController  {

    /**
     * The single shared instance. getInstance creates it on the first call; the public no-arg
     * constructor neither sets nor reads it.
     */
    private static WibaseDatabaseController INSTANCE;

    private static final String LOGTAG = WibaseDatabaseController.class.getName();

    private WiSQLiteOpenHelper sqlHelper;
    private WibaseLocalizer wibaseLocalizer = new WibaseLocalizer();
    /**
     * Maximum age of an open time record: 1000*60*60*15 = 54,000,000 ms.
     * getLastIncompleteTimerecordRaw and getNextTimerecordRaw treat an open record older than this
     * as abandoned, so a scan starts a new record instead of ending the old one. The int product
     * stays below Integer.MAX_VALUE, so it does not overflow before being widened to long.
     */
    private long maxMillisBetweenTimerecordStartAndEnd = 1000 * 60 * 60 * 15; //15 hours

    /**
     * Leaves sqlHelper null. Every data method reads through that field, so working calls need the
     * instance built by getInstance.
     */
    public WibaseDatabaseController() {}

    private WibaseDatabaseController(WiSQLiteOpenHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    /**
     * Synchronized lazy singleton. Only the helper passed on the very first call is kept; helpers
     * passed on later calls are ignored and the existing instance is returned unchanged.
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

    /**
     * The DAO calls for statistics and other-processing lookups take a Context, which is taken
     * from the helper rather than stored separately.
     */
    private Context getContext() {
        return getSqlHelper().getContext();
    }

    public long getMaxMillisBetweenTimerecordStartAndEnd() {
        return maxMillisBetweenTimerecordStartAndEnd;
    }

    /**
     * The limit lives in a field of the shared singleton, so changing it affects every later
     * open-record check made by any caller, not just the next one.
     */
    public void setMaxMillisBetweenTimerecordStartAndEnd(long maxMillisBetweenTimerecordStartAndEnd) {
        this.maxMillisBetweenTimerecordStartAndEnd = maxMillisBetweenTimerecordStartAndEnd;
    }

    /**
     * Rows come straight from the helper, and their labels are then replaced through localizeLabel
     * using the activity description resource.
     */
    public List<Activity> getActivities() {
        List<Activity> activities = sqlHelper.select(Activity.class);
        return localizeLabel(activities, Constants.LANGRESOURCE.ACTIVITY_DESCRIPTION);
    }

    public Activity getActivity(long id) {
        Activity activity = sqlHelper.select(Activity.class, id);
        return localizeLabel(activity, Constants.LANGRESOURCE.ACTIVITY_DESCRIPTION);
    }

    /**
     * When several activities share a name, only the first row returned by the helper is used. No
     * match, or a null result, gives null.
     */
    public Activity getActivityByName(String name) {
        List<Activity> activities = sqlHelper.select(Activity.class, "name", "=", name);
        if(activities != null && !activities.isEmpty()) {
            return localizeLabel(activities.get(0), Constants.LANGRESOURCE.ACTIVITY_DESCRIPTION);
        }
        return null;
    }

    /**
     * Copies the activity's default processing type onto the processing and onto its earliest
     * ProcessingtypeActivation. Nothing happens when the processing or activity is null or the
     * default id is 0 or below. Without any activation, a new one is inserted, active from the
     * processing start. Otherwise the earliest one (lowest activefrom) is retyped in place instead
     * of adding another row, so the activation count stays the same.
     */
    public void activateProcessingtypeByActivityId(SimpleProcessing simpleProcessing, long activityId) {
        Activity a = getActivity(activityId);
        if(simpleProcessing != null && a != null) {
            long processingtypeId = a.getProcessingtypeDefault_id();
            if(processingtypeId > 0) {
                simpleProcessing.setProcessingtype_id(processingtypeId);
                sqlHelper.update(simpleProcessing);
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

    /**
     * Builds the list of allowed processing types from the ActivityProcessingtype links plus the
     * activity's default type, localized and sorted. Example: activity 7 is linked to types 2 and
     * 5 and has default 9; the id list becomes [2, 5, 9]. The method falls back to all processing
     * types when the id is 0 or below, the activity is missing, or it has no links.
     */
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
                        // The default id is appended only when links exist, so an activity with a
                        // default but no links falls through to all types. A default that is also
                        // linked appears twice in the id list passed to selectInId.
                        ids.add("" + a.getProcessingtypeDefault_id());
                        List<Processingtype> types = sqlHelper.selectInId(Processingtype.class, ids);
                        List<Processingtype> l = localizeLabel(types, Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
                        Collections.sort(l);
                        return l;
                    }
                }
            }
        }
        return getProcessingtypes();
    }

    /**
     * Removes types whose id, written as a decimal string, equals an entry of notInIds. For
     * example, "4" excludes type 4, while "04" excludes nothing. notInIds must not be null when
     * any types are found, because it is iterated for each type.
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

    /**
     * Binds every crop from the master table to the given processing id through
     * CropUtils.toSimpleCrops. The crops come localized from getCrops.
     */
    public List<SimpleCrop> getCropsAsSimpleCrops(long simpleProcessingId) {
        return CropUtils.toSimpleCrops(simpleProcessingId, getCrops());
    }

    /**
     * Returns only crops linked through ActivityCrop. Unlike getProcessingtypesByActivityId there
     * is no fallback, so an activity without links gives an empty list rather than all crops.
     */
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
        // Reads the SimpleCrop rows already stored for the processing. getCropsAsSimpleCrops, by
        // contrast, builds them fresh from master data.
        List<SimpleCrop> simpleCrops = sqlHelper.select(SimpleCrop.class, "processing_id = ?", new String[]{"" + simpleProcessingId});
        return localizeLabel(simpleCrops, Constants.LANGRESOURCE.SIMPLECROP_DESCRIPTION);
    }

    /**
     * Returns the plantings on the given fields that are valid now. A null or empty field list
     * passes null on to filterValidPlantings, which turns it into an empty list, so the result is
     * never null.
     */
    public List<Planting> getPlantings(List<Field> fields) {
        List<Planting> plantings = null;
        if(fields != null && !fields.isEmpty()) {
            List<String> fieldIds = new ArrayList<>();
            for(Field f : fields) {
                fieldIds.add(""+f.getId());
            }
            plantings = sqlHelper.selectIn(Planting.class, "field_id", fieldIds);
        }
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

    /**
     * Follows the chain location → planting → variety. Any missing link gives null. Because
     * getPlantingByLocationId ignores validity, an expired planting still supplies its variety.
     */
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

    /**
     * Extends the same chain one step further to the variety's crop, localized with the crop
     * description resource.
     */
    public Crop getCropByLocationId(long locationId) {
        Variety v = getVarietyByLocationId(locationId);
        if(v != null) {
            Crop c = sqlHelper.select(Crop.class, v.getCrop_id());
            if(c!=null) {
                return localizeLabel(c, Constants.LANGRESOURCE.CROP_DESCRIPTION);
            }
        }
        return null;
    }

    /**
     * Builds an unsaved SimpleCrop for the processing from the crop grown at the location, or
     * returns null when the chain breaks.
     */
    public SimpleCrop getCropByLocationIdAsSimpleCrop(long simpleProcessingId, long locationId) {
        Crop crop = getCropByLocationId(locationId);
        if(crop != null) {
            return CropUtils.toSimpleCrop(simpleProcessingId, crop);
        }
        return null;
    }

    /**
     * The return type is Object although the value is a List<SimplePlanting>, so callers must
     * cast. Each planting carries part items expanded from its Plantingpart index ranges, with no
     * processing id set.
     */
    public Object getSimplePlantings(List<Field> fields, String plantingpartItemPrefix) {
        List<SimplePlanting> simplePlantings = new ArrayList<>();
        List<Planting> plantings = getPlantings(fields);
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

    /**
     * Never returns null: a null result from the helper becomes an empty list, which the loops
     * over parts in this class iterate without a check.
     */
    public List<Plantingpart> getPlantingparts(long plantingId) {
        List<Plantingpart> parts = sqlHelper.select(Plantingpart.class, "planting_id", "=", "" + plantingId);
        if(parts == null) {
            parts = new ArrayList<>();
        }
        return parts;
    }

    /**
     * Keeps plantings whose validity window contains the current UTC time. A row with valid_from >
     * 0 must have started already and either have no end (valid_til 0) or end at or after now. A
     * row with valid_from 0 counts as open at the start and needs valid_til >= now. Example with
     * now = 1000: (500, 0) and (0, 1500) pass, while (1200, 0) and (0, 0) fail. With
     * considerHarvestperiod the survivors must also lie in a current harvest period.
     */
    private List<Planting> filterValidPlantings(List<Planting> plantings, boolean considerHarvestperiod) {

        List<Planting> validPlantings = new ArrayList<>();

        if(plantings != null && !plantings.isEmpty()) {

            long nowUtc = DatetimeUtils.currentTimeMillisUTC();

            for(Planting p : plantings) {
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

    /**
     * A planting passes when at least one of its Harvestperiod rows covers now, judged by the same
     * window rule as filterValidPlantings. The break stops at the first matching period, so each
     * planting is added at most once. When no Harvestperiod rows exist at all, the result is empty
     * and no planting passes.
     */
    private List<Planting> filterValidPlantingsByHarvestperiod(List<Planting> plantings) {
        List<Planting> validPlantings = new ArrayList<>();
        if(plantings != null && !plantings.isEmpty()) {

            List<Harvestperiod> periods = sqlHelper.select(Harvestperiod.class);
            if(periods!=null && !periods.isEmpty()) {

                long nowUtc = DatetimeUtils.currentTimeMillisUTC();

                for(Planting pl : plantings) {

                    for(Harvestperiod hp : periods) {
                        if(pl.getId()==hp.getPlanting_id()) {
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

    /**
     * Same as getPersonMobileByTag: the string is always treated as a tag, never as a barcode.
     */
    public PersonMobile getPersonMobile(String tag) {
        return getPersonMobileByTagOrBarcode(true, tag);
    }

    public PersonMobile getPersonMobileByTag(String tag) {
        return getPersonMobileByTagOrBarcode(true, tag);
    }

    public PersonMobile getPersonMobileByBarcode(String barcode) {
        return getPersonMobileByTagOrBarcode(false, barcode);
    }

    /**
     * Each barcode is mapped to a person id by BarcodeUtils. Codes that give -1 or lower are
     * skipped. If none of them map, an empty list is returned without running a query.
     */
    public List<PersonMobile> getPersonMobilesByBarcodes(List<String> barcodes) {
        if(barcodes != null && !barcodes.isEmpty()) {
            List<String> personIds = new ArrayList<>();
            for(String code : barcodes) {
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
     * Tries the tag first and falls back to the barcode only when the tag is empty or finds
     * nobody.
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
     * The same tag or id can be stored more than once. The row with the highest synclogId wins,
     * and on a tie the first row returned is kept. Example: rows with synclogIds 3, 8 and 5 pick
     * the one with 8. A barcode that yields no person id skips the query, so the result is null.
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
     * Resolution order: the stored person_id when it is above 0, else the tag, else the barcode. A
     * null record, or one with none of the three, gives null.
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

    /**
     * Loads all persons for the tags in one IN query and keeps the newest row per tag by
     * synclogId, the same rule as getPersonMobileByTagOrBarcode. Rows with a null tag are dropped.
     * The result follows HashMap iteration order, not the order of the input tags. The time spent
     * on the select and on the filter is logged separately.
     */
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

        // Keeps records started at or after the processing start and not remote (remoterecord
        // "0"). When activations exist, a record must also be tied to one of them. Tags in
        // notInTags are then dropped, and only the last record per tag is kept before the records
        // are mapped to presences by tag.
        SimpleProcessing sp = getSimpleProcessing(simpleProcessingId);
        List<TimerecordRaw> timerecords;

        if(sp != null) {

            List<ProcessingtypeActivation> ptas = getProcessingtypeActivations(simpleProcessingId);
            if(ptas != null && !ptas.isEmpty()) {

                StringBuffer whereClause = new StringBuffer();
                boolean first;
                // The two fixed arguments (start and remoterecord) come first, followed by one
                // argument per activation. Example: three activations give five arguments, and the
                // clause ends with IN (?,?,?).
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

            timerecords = TimerecordUtils.filterByNotInTags(timerecords, notInTags);

        } else {
            // Without a stored processing there is no time bound: every record except those with
            // an excluded tag is read.
            timerecords = sqlHelper.selectNotIn(TimerecordRaw.class, "tag", notInTags);
        }

        timerecords = TimerecordUtils.filterToLastByTag(timerecords);
        List<Presence> presences = timerecordRaws2Presences(simpleProcessingId, timerecords);

        Collections.sort(presences);
        return presences;
    }

    /**
     * Retrieves the last timerecords as presences.
     */
    public List<Presence> getLastTimerecordsAsPresences(long simpleProcessingId) {

        // Groups the processing's records by the strongest identifier each one carries: person_id,
        // else tag, else barcode. Records with none of the three are dropped. Each group is
        // reduced to its last record per identifier and mapped to presences, so one person can
        // appear once per identifier kind.
        SimpleProcessing sp = getSimpleProcessing(simpleProcessingId);
        List<TimerecordRaw> timerecords;

        if(sp != null) {
            timerecords = getTimerecordRawsBySimpleProcessing(sp);
        } else {
            // Without a stored processing, every TimerecordRaw is read, with no time filter and no
            // remote filter.
            timerecords = sqlHelper.select(TimerecordRaw.class);
        }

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

        Collections.sort(presences);
        return presences;
    }

    public List<TimerecordRaw> getTimerecordRawsBySimpleProcessing(SimpleProcessing sp) {
        return getTimerecordRawsBySimpleProcessing(sp, null);
    }

    /**
     * Returns the processing's records: started at or after its start, not remote, and linked to
     * one of its activations, optionally only to activations of one processing type. When no
     * activation matches, the activation filter is dropped entirely, so records of any activation,
     * or of none, in that time range are returned. sp must not be null.
     */
    public List<TimerecordRaw> getTimerecordRawsBySimpleProcessing(SimpleProcessing sp, Long processingtypeId){
        List<ProcessingtypeActivation> ptas;
        if(processingtypeId != null){
            ptas = getProcessingtypeActivations(sp.getId(), processingtypeId);
        }else{
            ptas = getProcessingtypeActivations(sp.getId());
        }

        if(ptas == null || ptas.isEmpty()){

            return sqlHelper.select(TimerecordRaw.class, "start >= ? AND remoterecord = ?", new String[]{ "" + sp.getStart(), "0" });

        }else {
            StringBuffer whereClause = new StringBuffer();
            // The array holds start, then remoterecord "0", then one activation id per
            // placeholder, so its size is ptas.size() + 2.
            String[] whereArgs = new String[ptas.size() +2];
            whereClause.append("start >= ? AND remoterecord = ? AND processingtypeactivation_id IN (");
            whereArgs[0] = sp.getStart() + "";
            whereArgs[1] = "0";
            int i = 2;
            boolean first = true;
            for(ProcessingtypeActivation pta : ptas){
                if(!first){
                    whereClause.append(",");
                }
                whereClause.append("?");
                whereArgs[i] = pta.getId() + "";
                i++;
                first = false;
            }
            whereClause.append(")");
            return sqlHelper.select(TimerecordRaw.class, whereClause.toString(), whereArgs);
        }
    }

    /**
     * returns timerecords as presences, resolving persons by tag
     */
    public List<Presence> timerecordRaws2Presences(long simpleProcessingId, List<TimerecordRaw> timerecords) {

        // Persons come from getPersonMobileByTaglist, which drops rows with a null tag, so
        // pm.getTag() is never null in the match below.
        List<Presence> presences = new ArrayList<>();
        if( timerecords != null && !timerecords.isEmpty()){

            List<String> tags = new ArrayList<>();
            for(TimerecordRaw tr : timerecords){
                tags.add(tr.getTag());
            }

            List<PersonMobile> persons = getPersonMobileByTaglist(tags);
            if(persons == null){
                persons = new ArrayList<>();
            }

            Presence p;
            boolean exists;
            // Unmatched records get the ids 0, -1, -2 and so on in turn, because the
            // post-decrement hands out the current value before lowering it. Matched records carry
            // the person's data from PersonUtils.toPresence.
            int negId = 0;
            for(TimerecordRaw tr : timerecords){
                p = new Presence();
                p.setTag(tr.getTag());
                exists = false;

                for(PersonMobile pm : persons){
                    if(pm.getTag().equals(tr.getTag())) {
                        exists = true;
                        // A match replaces the whole presence, so the tag set above survives only
                        // on records whose tag found no person.
                        p = PersonUtils.toPresence(pm);
                        break;
                    }
                }

                if(!exists) {
                    p.setId(negId--);
                }

                applyTimerecordInfo(simpleProcessingId, tr, p);
                presences.add(p);

            }

        }

        return presences;
    }

    /**
     * personId given
     */
    private List<Presence> timerecordRaws2PresencesByPersonId(long simpleProcessingId, List<TimerecordRaw> trrsWithPersonId) {

        // Looks up all persons by the records' person ids in one query. The inner loop keeps the
        // first person with an equal id.
        List<Presence> presences = new ArrayList<>();
        if( trrsWithPersonId != null && !trrsWithPersonId.isEmpty()){

            List<String> personIds = new ArrayList<>();
            for(TimerecordRaw trr : trrsWithPersonId){
                personIds.add(trr.getPerson_id() + "");
            }

            List<PersonMobile> persons = sqlHelper.selectInId(PersonMobile.class, personIds);
            if(persons == null){
                persons = new ArrayList<>();
            }

            Presence p;
            boolean exists;
            int negId = 0;
            for(TimerecordRaw trr : trrsWithPersonId){
                p = new Presence();
                exists = false;

                for(PersonMobile pm : persons){
                    if(pm.getId() == trr.getPerson_id()) {
                        exists = true;
                        p = PersonUtils.toPresence(pm);
                        break;
                    }
                }

                // tag and barcode are taken from the timerecord
                p.setTag(trr.getTag());
                p.setBarcode(trr.getBarcode());

                if(!exists) {
                    // The negative numbering restarts at 0 in each of the three converters, so
                    // getLastTimerecordsAsPresences can hold unmatched presences from different
                    // groups with the same id.
                    p.setId(negId--);
                }

                applyTimerecordInfo(simpleProcessingId, trr, p);
                presences.add(p);

            }

        }

        return presences;
    }

    /**
     * only tag given
     */
    public List<Presence> timerecordRaws2PresencesByTag(long simpleProcessingId, List<TimerecordRaw> trrsWithTagOnly) {

        // Persons are resolved through getPersonMobileByTaglist, which yields the newest row per
        // tag.
        List<Presence> presences = new ArrayList<>();
        if( trrsWithTagOnly != null && !trrsWithTagOnly.isEmpty()){

            List<String> tags = new ArrayList<>();
            for(TimerecordRaw trr : trrsWithTagOnly){
                tags.add(trr.getTag());
            }

            List<PersonMobile> persons = getPersonMobileByTaglist(tags);
            if(persons == null){
                persons = new ArrayList<>();
            }

            Presence p;
            boolean exists;
            int negId = 0;
            for(TimerecordRaw trr : trrsWithTagOnly){
                p = new Presence();
                exists = false;

                for(PersonMobile pm : persons){
                    if(pm.getTag().equals(trr.getTag())) {
                        exists = true;
                        p = PersonUtils.toPresence(pm);
                        break;
                    }
                }

                // tag and barcode are taken from the timerecord
                p.setTag(trr.getTag());
                p.setBarcode(trr.getBarcode());

                if(!exists) {
                    p.setId(negId--);
                }

                applyTimerecordInfo(simpleProcessingId, trr, p);
                presences.add(p);

            }

        }

        return presences;
    }

    /**
     * only barcode given
     */
    public List<Presence> timerecordRaws2PresencesByBarcode(long simpleProcessingId, List<TimerecordRaw> trrsWithBarcodeOnly) {

        List<Presence> presences = new ArrayList<>();
        if( trrsWithBarcodeOnly != null && !trrsWithBarcodeOnly.isEmpty()){

            List<String> codes = new ArrayList<>();
            for(TimerecordRaw trr : trrsWithBarcodeOnly){
                codes.add(trr.getBarcode());
            }

            // Barcodes are mapped to person ids by BarcodeUtils. The inner loop recomputes the
            // record's id for every candidate person, which gives the same value on each pass.
            List<PersonMobile> persons = getPersonMobilesByBarcodes(codes);
            if(persons == null){
                persons = new ArrayList<>();
            }

            Presence p;
            boolean exists;
            int negId = 0;
            for(TimerecordRaw trr : trrsWithBarcodeOnly){
                p = new Presence();
                exists = false;

                for(PersonMobile pm : persons){
                    long trrPersonId = BarcodeUtils.getPersonId(trr.getBarcode());
                    if(trrPersonId > -1 && pm.getId() == trrPersonId) {
                        exists = true;
                        p = PersonUtils.toPresence(pm);
                        break;
                    }
                }

                // tag and barcode are taken from the timerecord
                p.setTag(trr.getTag());
                p.setBarcode(trr.getBarcode());

                if(!exists) {
                    p.setId(negId--);
                }

                applyTimerecordInfo(simpleProcessingId, trr, p);
                presences.add(p);

            }

        }

        return presences;
    }

    /**
     * Scope 0 adds no restriction to the last-record query; getLastTimerecordRaw describes scopes
     * 1 and 2.
     */
    public Presence getLastTimerecordAsPresence(long simpleProcessingId, String tag, String barcode) {
        return getLastTimerecordAsPresence(simpleProcessingId, tag, barcode, 0);
    }

    /**
     * Presence id -1 marks an unknown person. A found person replaces the whole presence before
     * tag and barcode are overwritten with the arguments. When getLastTimerecordRaw finds nothing,
     * the presence holds only person data, because applyTimerecordInfo skips a null record.
     */
    public Presence getLastTimerecordAsPresence(long simpleProcessingId, String tag, String barcode, int scope) {
        Presence p =  new Presence();
        p.setId(-1);

        PersonMobile pm = null;
        if (tag != null && !tag.isEmpty()) {
            pm = getPersonMobileByTag(tag);

        } else if (barcode != null && !barcode.isEmpty()) {
            pm = getPersonMobileByBarcode(barcode);
        }

        if (pm != null) {
            p = PersonUtils.toPresence(pm);
        }

        // tag and barcode are taken from the parameters
        p.setTag(tag);
        p.setBarcode(barcode);

        TimerecordRaw trr = getLastTimerecordRaw(simpleProcessingId, tag, barcode, scope);
        applyTimerecordInfo(simpleProcessingId, trr, p);

        return p;
    }

    /**
     * Works like getLastTimerecordAsPresence but uses the record that getNextTimerecordRaw would
     * book now, which is not saved. The checkMultiprocessing flag is copied onto the presence as
     * passed, even when no other processing was found.
     */
    public Presence getNextTimerecordAsPresence(long simpleProcessingId, String tag, String barcode, boolean checkMultiprocessing) {
        Presence p =  new Presence();
        p.setId(-1);

        PersonMobile pm = null;
        if (tag != null && !tag.isEmpty()) {
            pm = getPersonMobileByTag(tag);

        } else if (barcode != null && !barcode.isEmpty()) {
            pm = getPersonMobileByBarcode(barcode);
        }

        if (pm != null) {
            p = PersonUtils.toPresence(pm);
        }

        // tag and barcode are taken from the parameters
        p.setTag(tag);
        p.setBarcode(barcode);

        TimerecordRaw trr = getNextTimerecordRaw(simpleProcessingId, tag, barcode, checkMultiprocessing);
        applyTimerecordInfo(simpleProcessingId, trr, p);

        p.setMultiprocessing(checkMultiprocessing);

        return p;
    }

    /**
     * The query key is person_id when the tag or barcode resolves to a person, else the raw tag or
     * barcode. This lets records booked under either identifier of a known person match. Scope 1
     * adds the processing's activations and scope 2 its location; each returns null when its
     * restriction cannot be built. Any other scope searches all records. The row with the highest
     * start wins.
     */
    public TimerecordRaw getLastTimerecordRaw(long simpleProcessingId, String tag, String barcode, int scope) {
        String whereClauseAttr = null;
        String[] whereArgs = new String[1];

        if (tag != null && !tag.isEmpty()) {
            PersonMobile pm = getPersonMobileByTag(tag);
            if(pm != null){
                whereClauseAttr = "person_id";
                whereArgs[0] = pm.getId() + "";
            }else {
                whereClauseAttr = "tag";
                whereArgs[0] = tag;
            }
        } else if (barcode != null && !barcode.isEmpty()) {
            PersonMobile pm = getPersonMobileByBarcode(barcode);
            if(pm != null){
                whereClauseAttr = "person_id";
                whereArgs[0] = pm.getId() + "";
            }else {
                whereClauseAttr = "barcode";
                whereArgs[0] = barcode;
            }
        }

        if (whereClauseAttr != null) {
            String whereClause = whereClauseAttr + " = ?";

            // scope 1: restrict to the processing's processingtype activations
            if(scope == 1) {
                List<ProcessingtypeActivation> ptas = getProcessingtypeActivations(simpleProcessingId);
                if(ptas == null || ptas.isEmpty()){
                    return null;
                }else{
                    StringBuffer wc = new StringBuffer();
                    wc.append(whereClause);
                    // wa keeps the key value at index 0, followed by one activation id per
                    // placeholder. For example, two activations give three arguments.
                    String[] wa = new String[ptas.size() + 1];
                    wa[0] = whereArgs[0];

                    wc.append(" AND processingtypeactivation_id IN (");
                    int i = 1;
                    boolean first = true;
                    for(ProcessingtypeActivation pta : ptas){
                        if(!first){
                            wc.append(",");
                        }
                        wc.append("?");
                        wa[i] = pta.getId() + "";
                        i++;
                        first = false;
                    }
                    wc.append(")");

                    whereClause = wc.toString();
                    whereArgs = wa;
                }

            // scope 2: restrict to the processing's location
            } else if(scope == 2) {
                long locationId = getLocationId(simpleProcessingId);
                if(locationId > 0) {
                    StringBuffer wc = new StringBuffer();
                    wc.append(whereClause);
                    wc.append(" AND location_id = ?");
                    String[] wa = new String[] { whereArgs[0], locationId+"" };

                    whereClause = wc.toString();
                    whereArgs = wa;
                }else{
                    return null;
                }
            }

            TimerecordRaw timerecordRaw = sqlHelper.selectHighest(TimerecordRaw.class, "start", whereClause, whereArgs);
            return timerecordRaw;
        }else {
            return null;
        }
    }

    /**
     * Predicts the next booking without saving it: either a new record starting now, or the last
     * record with its end set to now. A new record is chosen when the person is active in another
     * processing, has no record, has already ended the last one, or has left it open longer than
     * maxMillisBetweenTimerecordStartAndEnd. Example with the 15 h limit: a record open for 16 h
     * gives a new record, while one open for 2 h gets end = now.
     */
    public TimerecordRaw getNextTimerecordRaw(long simpleProcessingId, String tag, String barcode, boolean checkMultiprocessing) {
        PersonMobile pm = getPersonMobileByTagOrBarcode(tag, barcode);

        // Scope 0 means the last record anywhere, not only in this processing.
        TimerecordRaw trr = getLastTimerecordRaw(simpleProcessingId, tag, barcode, 0);

        boolean multiprocessing = false;
        if(checkMultiprocessing) {
            multiprocessing = isTimerecordActiveInOtherProcessing(simpleProcessingId, tag, barcode);
        }

        long nowUtc = DatetimeUtils.currentTimeMillisUTC();

        boolean create = false;
        if(multiprocessing){
            create = true;
        }else if (trr == null) {
            create = true;
        } else {
            if(trr.getEnd() > 0){
                create = true;
            }else if(trr.getEnd() == 0) {
                long diff = nowUtc - trr.getStart();
                if(diff > maxMillisBetweenTimerecordStartAndEnd){
                    create = true;
                }
            }
        }

        if(create){
            trr = new TimerecordRaw();
            if(pm != null) {
                trr.setPerson_id(pm.getId());
            }
            trr.setTag(tag);
            trr.setBarcode(barcode);
            trr.setStart(nowUtc);
        } else {
            trr.setEnd(nowUtc);
        }

        return trr;
    }

    /**
     * Copies the record's time data onto the presence through PersonUtils, then the active
     * processing type's data. Nothing is done or logged when either argument is null.
     */
    private void applyTimerecordInfo(long simpleProcessingId, TimerecordRaw trr, Presence p) {
        if(trr != null && p != null) {

            String logStat = p.getName() + ", start = " + DatetimeUtils.format(trr.getStart(), "HH:mm:ss.SSSS");
            if(trr.getEnd() > 0){
                logStat += ", end = " + DatetimeUtils.format(trr.getEnd(), "HH:mm:ss.SSSS");
            }

            PersonUtils.applyTimerecordInfo(trr, p);

            // The type comes from the record itself, else from its activation, else from the
            // processing's last activation; getActiveProcessingtype holds the rule.
            Processingtype ptype = getActiveProcessingtype(simpleProcessingId, trr);
            if(ptype != null) {
                logStat += ", ptype = " + p.getId() + " (" + ptype.getDescription() + ")";
                PersonUtils.applyProcessingtypeInfo(ptype, p);
            }

            WiLog.d(LOGTAG, "applyTimerecordInfo: " + logStat);
        }
    }

    /**
     * @return activated Processingtypeactivation
     */
    public ProcessingtypeActivation activateProcessingtype(long simpleProcessingId, long processingtypeId, long timestamp) {

        // Keeps one activation row per processing and type. The first call inserts it with
        // activefrom = timestamp; later calls only move activelast to the timestamp. A type
        // missing from the master table is still activated, and only the log level changes to
        // warning.
        Processingtype ptype = getProcessingtype(processingtypeId);

        String logStat = "";
        boolean logWarn = false;
        if(ptype != null){
            logStat += DatetimeUtils.format(timestamp, "dd.MM.yyyy HH:mm:ss.SSSS") + ", pid = " + simpleProcessingId + ", ptype = " + processingtypeId + " (" + ptype.getDescription() + ")";
        }else{
            logStat = "Processingtype with id " + processingtypeId + " not found in DB!";
            logWarn = true;
        }

        String whereClause = "processing_id = ? AND processingtype_id = ?";
        String[] whereArgs = new String[] { simpleProcessingId + "", processingtypeId + "" };

        ProcessingtypeActivation pta = null;

        List<ProcessingtypeActivation> ptas = sqlHelper.select(ProcessingtypeActivation.class, whereClause, whereArgs);
        if(ptas != null && !ptas.isEmpty()){
            pta = ptas.get(0);
        }

        if(pta == null){
            pta = new ProcessingtypeActivation();
            pta.setProcessing_id(simpleProcessingId);
            pta.setProcessingtype_id(processingtypeId);
            pta.setActivefrom(timestamp);
            insertWithNextPositiveId(pta);

            if(logWarn){
                WiLog.w(LOGTAG, "activateProcessingtype NEW: " + logStat);
            }else {
                WiLog.d(LOGTAG, "activateProcessingtype NEW: " + logStat);
            }

        }else{
            // getLastProcessingtypeActivation orders by activelast, so this update makes this
            // activation the current one for later bookings. A freshly inserted activation gets
            // only activefrom set.
            pta.setActivelast(timestamp);
            sqlHelper.update(pta);

            if(logWarn){
                WiLog.w(LOGTAG, "activateProcessingtype EXISTING: " + logStat);
            }else {
                WiLog.d(LOGTAG, "activateProcessingtype EXISTING: " + logStat);
            }

        }

        return pta;
    }

    // Bedingungen für ein- und ausbuchen:
    // - Wenn kein unvollständiges TimerecordRaw existiert, dann wird eins erzeugt => einbuchen
    // - Wenn ein TimerecordRaw existiert, das nicht abgeschlossen ist, dann ist dieses mit dem
    //   Timestamp abzuschließen => ausbuchen

    public boolean editTimerecordByTag(long simpleProcessingId, String tag){
        // The tag and barcode overloads below fill in the current UTC time for the timestamp and
        // false for multiprocessing and firstStockuse wherever those are omitted.
        return editTimerecordByTagOrBarcode(true, simpleProcessingId, tag, DatetimeUtils.currentTimeMillisUTC(), false, false);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag, long timestamp){
        return editTimerecordByTagOrBarcode(true, simpleProcessingId, tag, timestamp, false, false);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag, boolean multiprocessing){
        return editTimerecordByTagOrBarcode(true, simpleProcessingId, tag, DatetimeUtils.currentTimeMillisUTC(), multiprocessing, false);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag, long timestamp, boolean multiprocessing){
        return editTimerecordByTagOrBarcode(true, simpleProcessingId, tag, timestamp, multiprocessing, false);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag, boolean multiprocessing, boolean firstStockuse){
        return editTimerecordByTagOrBarcode(true, simpleProcessingId, tag, DatetimeUtils.currentTimeMillisUTC(), multiprocessing, firstStockuse);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag, long timestamp, boolean multiprocessing, boolean firstStockuse){
        return editTimerecordByTagOrBarcode(true, simpleProcessingId, tag, timestamp, multiprocessing, firstStockuse);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode) {
        return editTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, DatetimeUtils.currentTimeMillisUTC(), false, false);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode, long timestamp) {
        return editTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, timestamp, false, false);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode, boolean multiprocessing){
        return editTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, DatetimeUtils.currentTimeMillisUTC(), multiprocessing, false);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode, long timestamp, boolean multiprocessing){
        return editTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, timestamp, multiprocessing, false);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode, boolean multiprocessing, boolean firstStockuse){
        return editTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, DatetimeUtils.currentTimeMillisUTC(), multiprocessing, firstStockuse);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode, long timestamp, boolean multiprocessing, boolean firstStockuse){
        return editTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, timestamp, multiprocessing, firstStockuse);
    }

    public boolean editTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode) {
        return editTimerecordByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, DatetimeUtils.currentTimeMillisUTC(), false, false);
    }

    public boolean editTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp) {
        return editTimerecordByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, timestamp, false, false);
    }

    public boolean editTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, boolean multiprocessing) {
        return editTimerecordByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, DatetimeUtils.currentTimeMillisUTC(), multiprocessing, false);
    }

    public boolean editTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp, boolean multiprocessing) {
        return editTimerecordByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, timestamp, multiprocessing, false);
    }

    public boolean editTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, boolean multiprocessing, boolean firstStockuse) {
        return editTimerecordByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, DatetimeUtils.currentTimeMillisUTC(), multiprocessing, firstStockuse);
    }

    /**
     * Books one scan. With no open record, a new one starts and true is returned. With an open
     * record, multiprocessing first lets maybeEditTimerecordInMultiprocessing move the person to
     * this processing, which also returns true. Otherwise the open record is ended at timestamp.
     * isAllowedProcessingIdForEndbooking returns true for every id, so this path returns false.
     * The open-record lookup is global, not limited to this processing.
     */
    public boolean editTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp, boolean multiprocessing, boolean firstStockuse) {

        TimerecordRaw lastIncRec;
        if(tag) {
            lastIncRec = getLastIncompleteTimerecordRaw(tagOrBarcode, null, null);
        }else{
            lastIncRec = getLastIncompleteTimerecordRaw(null, tagOrBarcode, null);
        }

        if(lastIncRec != null){

            if(multiprocessing) {
                boolean resolved = maybeEditTimerecordInMultiprocessing(simpleProcessingId, lastIncRec, timestamp, firstStockuse);
                if (resolved) {
                    return true;
                }
            }

            editTimerecordEnd(simpleProcessingId, lastIncRec, timestamp);

            if(isAllowedProcessingIdForEndbooking(simpleProcessingId, lastIncRec.getProcessing_id())) {
                return false;

            }else{
                timestamp += 1000; // to make sure that start of new timerecord is after correct end of last timerecord
                editTimerecordStartByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, timestamp, firstStockuse);
                return true;

            }

        }else{

            editTimerecordStartByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, timestamp, firstStockuse);
            return true;

        }

    }

    /**
     * True only when the person has an open record at a location other than this processing's
     * first SimpleLocation, and TimerecordDAO finds that the record belongs to another processing,
     * to another simple processing, or is remote without a processing.
     */
    public boolean isTimerecordActiveInOtherProcessing(long simpleProcessingId, String tag, String barcode) {
        TimerecordRaw lastIncRec = getLastIncompleteTimerecordRaw(tag, barcode, null);
        if(lastIncRec != null) {
            if(isTimerecordActiveInOtherLocation(simpleProcessingId, lastIncRec)) {
                if(TimerecordDAO.getOtherProcessingIdForTimerecord(getContext(), simpleProcessingId, lastIncRec) > 0) {
                    return true;
                }else {
                    long otherSimpleProcessingId = TimerecordDAO.getOtherSimpleProcessingIdForTimerecord(getContext(), simpleProcessingId, lastIncRec);
                    if(otherSimpleProcessingId > 0) {
                        return true;
                    }else{
                        return TimerecordDAO.isRemoteTimerecordWithoutProcessing(getContext(), lastIncRec);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares only against the first SimpleLocation. A processing without locations never counts
     * as elsewhere, while a record with location 0 differs from any real location id.
     */
    private boolean isTimerecordActiveInOtherLocation(long simpleProcessingId, TimerecordRaw trr) {
        if(trr != null) {
            List<SimpleLocation> locs = getSimpleLocationsBySimpleProcessingId(simpleProcessingId);
            if(locs != null && !locs.isEmpty()){
                return trr.getLocation_id() != locs.get(0).getLocation_id();
            }
        }

        return false;
    }

    /**
     * Handles a timerecord that belongs to another processing or simple processing, or is a remote timerecord
     * without processing: the timerecord is ended and a new one is started for the given simple processing,
     * linked by pre/post status entries.
     * @return true if the timerecord was handled here, else false
     */
    private boolean maybeEditTimerecordInMultiprocessing(long simpleProcessingId, TimerecordRaw trr, long timestamp, boolean firstStockuse) {
	    // All three DAO checks run before the branch, even when the first one already decides it.
	    long otherProcessingId = TimerecordDAO.getOtherProcessingIdForTimerecord(getContext(), simpleProcessingId, trr);
        long otherSimpleProcessingId = TimerecordDAO.getOtherSimpleProcessingIdForTimerecord(getContext(), simpleProcessingId, trr);
	    boolean remoteTrWithoutProc = TimerecordDAO.isRemoteTimerecordWithoutProcessing(getContext(), trr);
        if(otherProcessingId > 0 || otherSimpleProcessingId > 0 || remoteTrWithoutProc){
            PersonMobile pm = getPersonMobileByTimerecordRaw(trr);
            // Passing pm saves a second person lookup inside editTimerecordEnd. The end is booked
            // under this processing's last activation.
            editTimerecordEnd(simpleProcessingId, pm, trr, timestamp); //ends the old one

            //...the rest is, switching and starting the new timerecord (back)
            long timestamp1 = timestamp + 1000; //ensures correct order of timestamps
            TimerecordRaw startTrr;
            String tag = trr.getTag();
            if(tag != null && !tag.isEmpty()){
                // The new record is started under the same identifier kind as the old one: the tag
                // if it is set, else the barcode.
                startTrr = editTimerecordStartByTag(simpleProcessingId, tag, timestamp1);
            } else {
                startTrr = editTimerecordStartByBarcode(simpleProcessingId, trr.getBarcode(), timestamp1);
            }

            //pre/post status data
            TimerecordRawStatus endStatus = new TimerecordRawStatus();
            // Links the two records both ways. The old record's end status names the new record as
            // post, and the new record's start status names the old one as pre.
            endStatus.setTimerecordraw_id(trr.getId());
            endStatus.setEnd_timerecordstatustype_id(1); //end
            endStatus.setProtocoleventtype_id(3L);
            endStatus.setPost_timerecordraw_id(startTrr.getId());
            sqlHelper.insertWithNextPositiveId(endStatus);


            TimerecordRawStatus startStatus = new TimerecordRawStatus();
            startStatus.setTimerecordraw_id(startTrr.getId());
            startStatus.setPre_timerecordraw_id(trr.getId());
            if(firstStockuse) {
                startStatus.setStart_timerecordstatustype_id(5); //first: stockuse, then: automatically start
                startStatus.setProtocoleventtype_id(5L);
            } else {
                startStatus.setStart_timerecordstatustype_id(1); //start
                startStatus.setProtocoleventtype_id(3L);
            }
            sqlHelper.insertWithNextPositiveId(startStatus);

            return true;
        }
        return false;
    }


    /**
     * Returns true for every id. editTimerecordByTagOrBarcode therefore only ends an open record
     * on this path and never starts a new one there.
     */
    private boolean isAllowedProcessingIdForEndbooking(long simpleProcessingId, long processingId){
        //every processing id is allowed
        return true;
    }


    /**
     * Checks whether a TIMERECORD identified by the TAG or BARCODE was started today
     * on the location of the given SIMPLE PROCESSING.
     * @return true if such a timerecord is present, else false
     */
    public boolean hasTimerecordOnLocationToday(long simpleProcessingId, String tag, String barcode){
        // Counts the person's records at this processing's location with a start at or after UTC
        // midnight of the current day. Example: at 14:00 UTC, a record started at 06:00 UTC the
        // same day counts, while one started at 23:00 the day before does not. TimerecordMobile
        // rows are searched too, but only when the key is person_id. Without a location the answer
        // is false.
        long locationId = getLocationId(simpleProcessingId);
        if(locationId > 0) {
            Calendar cal = DatetimeUtils.getCalenderUTC();
            DatetimeUtils.rollToFirstMillisecondOfDay(cal);
            long today = cal.getTimeInMillis();
            String whereClauseAttr = null;
            String[] whereArgs = new String[3];
            if (tag != null && tag.isEmpty() == false) {
                PersonMobile pm = getPersonMobileByTag(tag);
                if (pm != null) {
                    whereClauseAttr = "person_id";
                    whereArgs[0] = pm.getId() + "";
                } else {
                    whereClauseAttr = "tag";
                    whereArgs[0] = tag;
                }
            } else if (barcode != null && barcode.isEmpty() == false) {
                PersonMobile pm = getPersonMobileByBarcode(barcode);
                if (pm != null) {
                    whereClauseAttr = "person_id";
                    whereArgs[0] = pm.getId() + "";
                } else {
                    whereClauseAttr = "barcode";
                    whereArgs[0] = barcode;
                }
            }
            if (whereClauseAttr != null) {
                // The three arguments are the key value, midnight and the location id, in that
                // order.
                String whereClause = whereClauseAttr + " = ? AND start >= ? AND location_id = ?";
                whereArgs[1] = today + "";
                whereArgs[2] = locationId + "";
                if (sqlHelper.selectCount(TimerecordRaw.class, whereClause, whereArgs) > 0) {
                    return true;
                }
                if (whereClauseAttr.equals("person_id")) {
                    return sqlHelper.selectCount(TimerecordMobile.class, whereClause, whereArgs) > 0;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first SimpleLocation of the processing, else the location of the first
     * SimplePlanting, else 0. Callers treat 0 as no location.
     */
    public long getLocationId(long simpleProcessingId){
        List<SimpleLocation> simpleLocations = getSimpleLocationsBySimpleProcessingId(simpleProcessingId);
        if(simpleLocations != null && !simpleLocations.isEmpty()){
            return simpleLocations.get(0).getLocation_id();
        }
        List<SimplePlanting> simplePlantings = getSimplePlantingsBySimpleProcessingId(simpleProcessingId, "");
        if(simplePlantings != null && !simplePlantings.isEmpty()){
            return simplePlantings.get(0).getLocation_id();
        }
        return 0;
    }

    public Location getLocationById(long locationId) {
        return sqlHelper.select(Location.class, locationId);
    }


    /**********
     * WORKBREAK
     *****************/
    public void editTimerecordForWorkbreakByTag(long simpleProcessingId, String tag){
        editTimerecordForWorkbreakByTagOrBarcode(true, simpleProcessingId, tag);
    }

    public void editTimerecordForWorkbreakByBarcode(long simpleProcessingId, String barcode){
        editTimerecordForWorkbreakByTagOrBarcode(false, simpleProcessingId, barcode);
    }

    /**
     * Ends the open record now and stores a SimpleBreak with the same time. Without an open
     * record, no break is written.
     */
    private void editTimerecordForWorkbreakByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode){
        long nowUTC = DatetimeUtils.currentTimeMillisUTC();
        TimerecordRaw lastIncRec;
        if(tag) {
            lastIncRec = getLastIncompleteTimerecordRaw(tagOrBarcode, null, null);
        } else {
            lastIncRec = getLastIncompleteTimerecordRaw(null, tagOrBarcode, null);
        }
        if(lastIncRec != null){
            editTimerecordEnd(simpleProcessingId, lastIncRec, nowUTC);
            if(tag) {
                addSimpleBreak(simpleProcessingId, tagOrBarcode, null, nowUTC);
            } else {
                addSimpleBreak(simpleProcessingId, null, tagOrBarcode, nowUTC);
            }
        }
    }

    public void editTimerecordForWorkcontinueByTag(long simpleProcessingId, String tag){
        editTimerecordForWorkcontinueByTagOrBarcode(true, simpleProcessingId, tag);
    }

    public void editTimerecordForWorkcontinueByBarcode(long simpleProcessingId, String barcode){
        editTimerecordForWorkcontinueByTagOrBarcode(false, simpleProcessingId, barcode);
    }

    /**
     * Starts a new record in every case, whether or not one is open, and then removes the breaks
     * stored for the tag or barcode.
     */
    private void editTimerecordForWorkcontinueByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode){
        long nowUtc = DatetimeUtils.currentTimeMillisUTC();
        editTimerecordStartByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, nowUtc, false);
        if(tag) {
            deleteSimpleBreaks(simpleProcessingId, tagOrBarcode, null);
        } else {
            deleteSimpleBreaks(simpleProcessingId, null, tagOrBarcode);
        }
    }



    /********************
     * CHANGE LOCATION
     ******************/

    public TimerecordRawStatus editTimerecordEndForLocationChangeByTag(long simpleProcessingId, String tag, long timestamp){
        return editTimerecordEndForLocationChangeByTagOrBarcode(true, simpleProcessingId, tag, timestamp);
    }

    public TimerecordRawStatus editTimerecordEndForLocationChangeByBarcode(long simpleProcessingId, String barcode, long timestamp){
        return editTimerecordEndForLocationChangeByTagOrBarcode(false, simpleProcessingId, barcode, timestamp);
    }

    /**
     * Ends the open record at the given time and stores an end status. It returns that status so
     * the caller can pass its id to the start step, or null when nothing was open.
     */
    private TimerecordRawStatus editTimerecordEndForLocationChangeByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp){
        TimerecordRaw lastIncRec;
        if(tag) {
            lastIncRec = getLastIncompleteTimerecordRaw(tagOrBarcode, null, null);
        } else {
            lastIncRec = getLastIncompleteTimerecordRaw(null, tagOrBarcode, null);
        }
        if(lastIncRec != null){
            editTimerecordEnd(simpleProcessingId, lastIncRec, timestamp);

            //status
            TimerecordRawStatus endStatus = new TimerecordRawStatus();
            endStatus.setTimerecordraw_id(lastIncRec.getId());
            endStatus.setEnd_timerecordstatustype_id(1); //end
            endStatus.setProtocoleventtype_id(3L);
            sqlHelper.insertWithNextPositiveId(endStatus);
            return endStatus;
        }
        return null;
    }

    public void editTimerecordStartForLocationChangeByTag(long simpleProcessingId, String tag, long timestamp, long preTimerecordStatusId){
        editTimerecordStartForLocationChangeByTagOrBarcode(true, simpleProcessingId, tag, timestamp, preTimerecordStatusId);
    }

    public void editTimerecordStartForLocationChangeByBarcode(long simpleProcessingId, String barcode, long timestamp, long preTimerecordStatusId){
        editTimerecordStartForLocationChangeByTagOrBarcode(false, simpleProcessingId, barcode, timestamp, preTimerecordStatusId);
    }

    /**
     * Starts the new record and links it to the record behind the earlier end status. The start
     * status names that record as pre, and the end status gets the new record as post and booked =
     * false before it is saved again. An unknown status id still creates the record and its start
     * status, only without links.
     */
    private void editTimerecordStartForLocationChangeByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp, long preTimerecordStatusId){
        TimerecordRaw startTrr = editTimerecordStartByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, timestamp, false);

        TimerecordRawStatus preTimerecordStatus = sqlHelper.select(TimerecordRawStatus.class, preTimerecordStatusId);
        TimerecordRawStatus startStatus = new TimerecordRawStatus();
        startStatus.setTimerecordraw_id(startTrr.getId());
        startStatus.setStart_timerecordstatustype_id(1); //start
        startStatus.setProtocoleventtype_id(3L);
        if(preTimerecordStatus != null) {
            startStatus.setPre_timerecordraw_id(preTimerecordStatus.getTimerecordraw_id());
        }
        sqlHelper.insertWithNextPositiveId(startStatus);

        if(preTimerecordStatus != null){
            preTimerecordStatus.setPost_timerecordraw_id(startTrr.getId());
            preTimerecordStatus.setBooked(false);
            sqlHelper.update(preTimerecordStatus);
        }
    }


    /*********************
     * SWITCH TIMERECORD
     *****************/
    public void switchTimerecordByTag(long simpleProcessingId, String tag, long timestamp, long breakMillis){
        switchTimerecordByTagOrBarcode(true, simpleProcessingId, tag, timestamp, breakMillis);
    }

    public void switchTimerecordByBarcode(long simpleProcessingId, String barcode, long timestamp, long breakMillis){
        switchTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, timestamp, breakMillis);
    }

    private void switchTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp, long breakMillis){
        ProcessingtypeActivation pta = getLastProcessingtypeActivation(simpleProcessingId);
        // Without an activation the record is booked on the processing alone, its activation
        // unset, as editTimerecordEnd does.
        if (pta == null) {
            pta = new ProcessingtypeActivation(simpleProcessingId);
        }
        switchTimerecordByTagOrBarcode(tag, pta, tagOrBarcode, timestamp, breakMillis);
    }

    public void switchTimerecordByTag(ProcessingtypeActivation pta, String tag, long timestamp, long breakMillis){
        switchTimerecordByTagOrBarcode(true, pta, tag, timestamp, breakMillis);
    }

    public void switchTimerecordByBarcode(ProcessingtypeActivation pta, String barcode, long timestamp, long breakMillis){
        switchTimerecordByTagOrBarcode(false, pta, barcode, timestamp, breakMillis);
    }

    /**
     * Ends the open record at timestamp and starts the new one breakMillis later under the given
     * activation. Example: timestamp 10:00:00 and breakMillis 300000 give a new start at 10:05:00.
     * Without an open record nothing is booked.
     */
    private void switchTimerecordByTagOrBarcode(boolean tag, ProcessingtypeActivation pta, String tagOrBarcode, long timestamp, long breakMillis){
        TimerecordRaw lastIncRec;
        if(tag) {
            lastIncRec = getLastIncompleteTimerecordRaw(tagOrBarcode, null, null);
        } else {
            lastIncRec = getLastIncompleteTimerecordRaw(null, tagOrBarcode, null);
        }
        if(lastIncRec != null){
            editTimerecordEnd(pta.getProcessing_id(), lastIncRec, timestamp);
            editTimerecordStartByTagOrBarcode(tag, pta, tagOrBarcode, timestamp + breakMillis, false);
        }
    }


    /******************
     * TIMERECORD BOOKING
     **********************/
    public TimerecordRaw editTimerecordStartByTag(long simpleProcessingId, String tag, long timestamp){
        return editTimerecordStartByTagOrBarcode(true, simpleProcessingId, tag, timestamp, false);
    }

    public TimerecordRaw editTimerecordStartByBarcode(long simpleProcessingId, String barcode, long timestamp){
        return editTimerecordStartByTagOrBarcode(false, simpleProcessingId, barcode, timestamp, false);
    }

    private TimerecordRaw editTimerecordStartByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp, boolean firstStockuse){
        ProcessingtypeActivation pta = getLastProcessingtypeActivation(simpleProcessingId);
        // Without an activation the record is booked on the processing alone, its activation
        // unset, as editTimerecordEnd does.
        if (pta == null) {
            pta = new ProcessingtypeActivation(simpleProcessingId);
        }
        return editTimerecordStartByTagOrBarcode(tag, pta, tagOrBarcode, timestamp, firstStockuse);
    }

    /**
     * Inserts the record under the activation and its processing's location, with the person when
     * the identifier resolves. firstStockuse adds a start status. A protocol entry is written, and
     * the statistics move one person from not_present to present. SimpleProcessingEvent rows of
     * the processing are cleared, but only when the helper supports that class.
     */
    private TimerecordRaw editTimerecordStartByTagOrBarcode(boolean tag, ProcessingtypeActivation pta, String tagOrBarcode, long timestamp, boolean firstStockuse){
        TimerecordRaw tr = new TimerecordRaw();
        tr.setProcessingtypeactivation_id(pta.getId());
        tr.setLocation_id(getLocationId(pta.getProcessing_id()));
        PersonMobile pm;
        if(tag){
            pm = getPersonMobileByTag(tagOrBarcode);
            tr.setTag(tagOrBarcode);
        } else {
            pm = getPersonMobileByBarcode(tagOrBarcode);
            tr.setBarcode(tagOrBarcode);
        }
        if(pm != null) {
            tr.setPerson_id(pm.getId());
        }
        tr.setStart(timestamp);
        sqlHelper.insertWithNextPositiveId(tr);

        if(firstStockuse){
            //status
            TimerecordRawStatus startStatus = new TimerecordRawStatus();
            startStatus.setTimerecordraw_id(tr.getId());
            startStatus.setStart_timerecordstatustype_id(2);
            startStatus.setProtocoleventtype_id(4L);
            sqlHelper.insertWithNextPositiveId(startStatus);
        }

        //protocol
        addSimpleProtocolEntryByTimerecordRawStart(pta.getProcessing_id(), pm, tr);
        // This pair of statistic updates is reversed by editTimerecordEndProtocolAndStatistic when
        // the record ends in the same processing.
        updateSumInSimpleStatistic(pta.getProcessing_id(), "TIMERECORD", "present", 1L);
        updateSumInSimpleStatistic(pta.getProcessing_id(), "TIMERECORD", "not_present", -1L);

        if(sqlHelper.isModelClassSupported(SimpleProcessingEvent.class)) {
            String[] ss = {pta.getProcessing_id() + ""};
            DeleteStatement delStat = new DeleteStatement(SimpleProcessingEvent.class, "processing_id = ?", ss);
            sqlHelper.deleteByStatement(delStat);
        }

        return tr;
    }

    private void editTimerecordEnd(long simpleProcessingId, TimerecordRaw trr, long timestamp){
        editTimerecordEnd(simpleProcessingId, null, trr, timestamp);
    }

    /**
     * Ends trr with the processing's last activation as its end activation and marks it finished.
     * When the record belongs to another simple processing, the protocol entry and statistics go
     * there. When it belongs to another processing, only a protocol entry with the record's own
     * type is written here, without statistics. Otherwise both go to this processing.
     */
    private void editTimerecordEnd(long simpleProcessingId, PersonMobile pm, TimerecordRaw trr, long timestamp){
        //timerecord
        ProcessingtypeActivation pta = getLastProcessingtypeActivation(simpleProcessingId);
        if (pta != null) {
            trr.setEndprocessingtypeactivation_id(pta.getId());
        }
        trr.setEnd(timestamp);
        trr.setFinished(true);
        sqlHelper.update(trr);

        //maybe edit in other timerecords
        if (pm == null) {
            // Without a caller-supplied person, the person is resolved from the record: person_id,
            // else tag, else barcode.
            pm = getPersonMobileByTimerecordRaw(trr);
        }
        long otherSimpleProcessingId = TimerecordDAO.getOtherSimpleProcessingIdForTimerecord(getContext(), simpleProcessingId, trr);
        long otherProcessingId = TimerecordDAO.getOtherProcessingIdForTimerecord(getContext(), simpleProcessingId, trr);
        if (otherSimpleProcessingId > 0) {
            editTimerecordEndProtocolAndStatistic(otherSimpleProcessingId, pm, trr);
        }
        else if (otherProcessingId > 0) {
            addSimpleProtocolEntryByTimerecordRawEnd(simpleProcessingId, pm, trr, trr.getProcessingtype_id());
        } else {
            editTimerecordEndProtocolAndStatistic(simpleProcessingId, pm, trr);
        }
    }

    /**
     * not_present always rises by one, but present falls only when the record started at or after
     * the processing start. Example: processing start 08:00 and record start 07:30 leave present
     * unchanged.
     */
    private void editTimerecordEndProtocolAndStatistic(long simpleProcessingId, PersonMobile pm, TimerecordRaw trr) {
        addSimpleProtocolEntryByTimerecordRawEnd(simpleProcessingId, pm, trr);
        updateSumInSimpleStatistic(simpleProcessingId, "TIMERECORD", "not_present", 1L);
        SimpleProcessing sp = getSimpleProcessing(simpleProcessingId);
        if (sp != null && sp.getStart() <= trr.getStart()) {
            updateSumInSimpleStatistic(simpleProcessingId, "TIMERECORD", "present", -1L);
        }
    }


    /**
     * Takes the newest record by start for the identifier. It counts only if it is still open (end
     * 0) and no older than maxMillisBetweenTimerecordStartAndEnd. The tag outranks the barcode,
     * which outranks the username. A username without a known person gives null, because no
     * fallback key is set for it.
     */
    public TimerecordRaw getLastIncompleteTimerecordRaw(String tag, String barcode, String username) {
        String whereClauseAttr = null;
        String[] whereArgs = new String[1];
        PersonMobile pm;
        if (tag != null && tag.isEmpty() == false) {
            pm = getPersonMobileByTag(tag);
            if (pm != null) {
                whereClauseAttr = "person_id";
                whereArgs[0] = pm.getId() + "";
            } else {
                whereClauseAttr = "tag";
                whereArgs[0] = tag;
            }
        } else if (barcode != null && barcode.isEmpty() == false) {
            pm = getPersonMobileByBarcode(barcode);
            if (pm != null) {
                whereClauseAttr = "person_id";
                whereArgs[0] = pm.getId() + "";
            } else {
                whereClauseAttr = "barcode";
                whereArgs[0] = barcode;
            }
        } else if (username != null && username.isEmpty() == false) {
            pm = getPersonMobileByUsername(username);
            if (pm != null) {
                whereClauseAttr = "person_id";
                whereArgs[0] = pm.getId() + "";
            }
        }
        if(whereClauseAttr != null) {
            String whereClause = whereClauseAttr + " = ?";
            TimerecordRaw trr = sqlHelper.selectHighest(TimerecordRaw.class, "start", whereClause, whereArgs);
            // Only the single newest record is checked. An older open record behind a newer
            // finished one is never returned.
            if (trr != null && trr.getEnd() == 0) {
                long nowUtc = DatetimeUtils.currentTimeMillisUTC();
                long diff = nowUtc - trr.getStart();
                if (diff <= maxMillisBetweenTimerecordStartAndEnd) {
                    return trr;
                }
            }
        }
        return null;
    }


    /**
     * Returns the first match by loginname. Appending "" turns a null username into the text
     * "null", not a null argument.
     */
    public PersonMobile getPersonMobileByUsername(String username){
        List<PersonMobile> result = sqlHelper.select(PersonMobile.class, "loginname", "=", username + "");
        if(result == null || result.isEmpty()){
            return null;
        }
        return result.get(0);
    }


    /*****************
     * PROCESSINGS, STOCKTYPES
     *****************/
    public List<Processingtype> getProcessingtypes() {
        // Labels are localized first, and the list is then sorted by Processingtype's natural
        // order.
        List<Processingtype> l = localizeLabel(sqlHelper.select(Processingtype.class), Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
        Collections.sort(l);
        return l;
    }



    public List<Stocktype> getStocktypes() {
        return localizeLabel(sqlHelper.select(Stocktype.class), Constants.LANGRESOURCE.STOCKTYPE_DESCRIPTION);
    }


    public Stocktype getStocktype(long stocktypeId) {
        return localizeLabel(sqlHelper.select(Stocktype.class, stocktypeId), Constants.LANGRESOURCE.STOCKTYPE_DESCRIPTION);
    }


    public List<Processingtype> getProcessingtypes(List<String> notInIds) {
        List<Processingtype> ptypes = sqlHelper.selectNotIn(Processingtype.class, "id", notInIds);
        ptypes = localizeLabel(ptypes, Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
        Collections.sort(ptypes);
        return ptypes;
    }


    public Processingtype getProcessingtype(long processingtypeId) {
        Processingtype ptype = sqlHelper.select(Processingtype.class, processingtypeId);
        return localizeLabel(ptype, Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
    }


    /*******************************
     * SIMPLEPROCESSING
     **************************************/
    public SimpleProcessing getActiveSimpleProcessing(long userId) {
        // Returns the earliest started open processing of the user (selectLowest on start), while
        // the no-arg form returns the latest one across all users. Open means start > 0, end 0 and
        // not aborted.
        String whereClause = "creator_person_id = ? AND start > ? AND end = ? and ABORTED = ?";
        String[] whereArgs = {userId + "", "0", "0", "0"};
        return sqlHelper.selectLowest(SimpleProcessing.class, "start", whereClause, whereArgs);
    }

    public SimpleProcessing getActiveSimpleProcessing() {
        String whereClause = "start > ? AND end = ? AND ABORTED = ?";
        String[] whereArgs = {"0", "0", "0"};
        return sqlHelper.selectHighest(SimpleProcessing.class, "start", whereClause, whereArgs);
    }

    /********************************
     * TIMERECORDS (simple_booking)
     ****************************************/
    public TimerecordRaw getActiveTimerecordRawByUserId(long userId) {
        // Returns the first unfinished record of the person in the helper's result order, or null
        // when there is none.
        String[] ss = {userId + "", "0"};
        List<TimerecordRaw> result = sqlHelper.select(TimerecordRaw.class, "person_id = ? AND finished = ?", ss);
        if(result == null || result.isEmpty()){
            return null;
        }
        return result.get(0);
    }


    public SimpleProcessing getSimpleProcessing(long id) {
        return sqlHelper.select(SimpleProcessing.class, id);
    }

    public SimpleProcessing getSimpleProcessingByProcessingId(long id){
        // Maps an origin processing id to its simple processing through the first activation whose
        // processingorigin_id matches.
        List<ProcessingtypeActivation> ptaList = sqlHelper.select(ProcessingtypeActivation.class, "processingorigin_id = ?", new String[]{id + ""});
        if(ptaList != null && !ptaList.isEmpty()){
            return getSimpleProcessing(ptaList.get(0).getProcessing_id());
        }
        return null;
    }

    public SimpleProcessingpart getSimpleProcessingpart(long id){
        return sqlHelper.select(SimpleProcessingpart.class, id);
    }

    public void deleteSimpleProcessingparts(long simpleProcessingId){
        List<SimpleProcessingpart> simpleProcessingparts = sqlHelper.select(SimpleProcessingpart.class, "processing_id = ?", new String[]{simpleProcessingId + ""});
        if(simpleProcessingparts != null){
            for(SimpleProcessingpart spp : simpleProcessingparts){
                sqlHelper.delete(spp);
            }
        }
    }

    public void deleteSimpleCrops(long simpleProcessingId){
        List<SimpleCrop> simpleCrops = getSimpleCrops(simpleProcessingId);
        if(simpleCrops != null){
            for(SimpleCrop sc : simpleCrops){
                sqlHelper.delete(sc);
            }
        }
    }

    public void deleteSimpleStocktypes(long simpleProcessingId, boolean weighing){
        List<SimpleStocktype> simpleStocktypes = getSimpleStocktypes(simpleProcessingId, weighing);
        if(simpleStocktypes != null){
            for(SimpleStocktype o : simpleStocktypes){
                sqlHelper.delete(o);
            }
        }
    }

    /**
     * Filters by the weighing flag stored as "1" or "0". Each row then gets the current weight of
     * its master stock type before localizing, and rows whose stock type is gone keep their stored
     * weight.
     */
    public List<SimpleStocktype> getSimpleStocktypes(long simpleProcessingId, boolean weighing){
        String weighingValue = "0";
        if(weighing) {
            weighingValue = "1";
        }
        List<SimpleStocktype> simpleStocktypes = sqlHelper.select(SimpleStocktype.class, "processing_id = ? and weighing = ?", new String[]{simpleProcessingId + "", weighingValue});
        if(simpleStocktypes != null) {
            for(SimpleStocktype sst : simpleStocktypes) {
                Stocktype stocktype = sqlHelper.select(Stocktype.class, sst.getStocktype_id());
                if(stocktype != null){
                    sst.setWeight(stocktype.getWeight());
                }
            }
        }
        return localizeLabel(simpleStocktypes, Constants.LANGRESOURCE.SIMPLESTOCKTYPE_DESCRIPTION);
    }

    public List<SimpleAmount> getSimpleAmounts(long simpleProcessingId, boolean weighing){
        String weighingValue = "0";
        if(weighing) {
            weighingValue = "1";
        }
        List<SimpleAmount> simpleAmounts = sqlHelper.select(SimpleAmount.class, "processing_id = ? AND weighing = ?", new String[]{simpleProcessingId + "", weighingValue});
        return simpleAmounts;
    }

    public List<SimpleAmount> getSimpleAmounts(long simpleProcessingId, boolean weighing, String tag){
        String weighingValue = "0";
        if(weighing) {
            weighingValue = "1";
        }
        List<SimpleAmount> simpleAmounts = sqlHelper.select(SimpleAmount.class, "processing_id = ? AND weighing = ? AND tag = ?", new String[]{simpleProcessingId + "", weighingValue, tag});
        return simpleAmounts;
    }

    /**
     * gets the last not-0-amount for the processing
     * @param simpleProcessingId
     * @param weighing
     * @return
     */
    public SimpleAmount getLastSimpleAmount(long simpleProcessingId, boolean weighing, String planting_tag){
        return getLastSimpleAmount(simpleProcessingId, weighing, null, planting_tag, null);
    }

    /**
     * gets the last not-0-amount for the processing
     * @param simpleProcessingId
     * @param weighing
     * @param personMobile
     * @param planting_tag
     * @param planting_barcode
     * @return
     */
    public SimpleAmount getLastSimpleAmount(long simpleProcessingId, boolean weighing, PersonMobile personMobile, String planting_tag, String planting_barcode){

        // Returns the newest positive amount by scantime. The key is the person if one is given,
        // else the tag (or tag OR barcode when both are given), else the barcode unless it is a
        // location code, else any amount of the processing. Example: tag "T1" with barcode "B7"
        // matches rows carrying either of them.
        String weighingValue = "0";
        if(weighing) {
            weighingValue = "1";
        }

        SimpleAmount result = null;

        if(personMobile != null){
            result = sqlHelper.selectHighest(SimpleAmount.class, "scantime", "processing_id = ? AND person_id = ? AND amount > ? AND weighing = ?", new String[]{simpleProcessingId + "", personMobile.getId() + "", "0", weighingValue});
        }
        else if(planting_tag != null && planting_tag.length() > 0){
            if(planting_barcode != null && planting_barcode.length() > 0){
                result = sqlHelper.selectHighest(SimpleAmount.class, "scantime","processing_id = ? AND (tag = ? OR barcode = ?) AND amount > ? AND weighing = ?", new String[]{simpleProcessingId + "", planting_tag, planting_barcode, "0", weighingValue});
            }
            else{
                result = sqlHelper.selectHighest(SimpleAmount.class, "scantime","processing_id = ? AND tag = ? AND amount > ? AND weighing = ?", new String[]{simpleProcessingId + "", planting_tag, "0", weighingValue});
            }
        }
        else if (planting_barcode != null && planting_barcode.length() > 0 && !BarcodeUtils.isLocationcode(planting_barcode)){
            result = sqlHelper.selectHighest(SimpleAmount.class, "scantime","processing_id = ? AND barcode = ? AND amount > ? AND weighing = ?", new String[]{simpleProcessingId + "", planting_barcode, "0", weighingValue});
        }
        else {
            result = sqlHelper.selectHighest(SimpleAmount.class, "scantime","processing_id = ? AND amount > ? and weighing = ?", new String[]{simpleProcessingId + "", "0", weighingValue});
        }

        return result;
    }

    public void deleteSimpleFields(long simpleProcessingId){
        List<SimpleField> simpleFields = getSimpleFields(simpleProcessingId);
        if(simpleFields != null){
            for(SimpleField sf : simpleFields){
                sqlHelper.delete(sf);
            }
        }
    }

    public List<SimpleField> getSimpleFields(long simpleProcessingId){
        List<SimpleField> fields = sqlHelper.select(SimpleField.class, "processing_id = ?", new String[]{simpleProcessingId + ""});
        return fields;
    }

    public List<SimpleStocktype> getStocktypesAsSimpleStocktypes(long simpleProcessingId){
        // Every stock type is converted without localizing, unlike getSimpleStocktypes(long,
        // List), which localizes first.
        List<SimpleStocktype> stocktypes = StockUtils.toSimpleStocktypes(simpleProcessingId, sqlHelper.select(Stocktype.class));
        return stocktypes;
    }

    public List<SimpleStocktype> getSimpleStocktypes(long simpleProcessingId, List<SimpleCrop> simpleCrops){
        List<SimpleStocktype> stocktypes = StockUtils.toSimpleStocktypes(simpleProcessingId, getStocktypes(simpleCrops));
        return stocktypes;
    }

    public List<SimpleStocktype> getSimpleStocktypesByLocationId(long simpleProcessingId, long locationId){
        List<SimpleStocktype> stocktypes = StockUtils.toSimpleStocktypes(simpleProcessingId,  getStocktypesByLocationId(locationId));
        return stocktypes;
    }

    /**
     * Returns the stock types linked to any of the crops through CropStocktype. The result is
     * null, not an empty list, when there are no crops or no links.
     */
    public List<Stocktype> getStocktypes(List<SimpleCrop> simpleCrops){
        List<Stocktype> stocktypes = null;
        List<String> cropIds = new ArrayList<>();
        if(simpleCrops != null){
            for(SimpleCrop sc : simpleCrops){
                cropIds.add(sc.getCrop_id() + "");
            }
        }
        if(!cropIds.isEmpty()){
            List<CropStocktype> cropStocktypes = sqlHelper.selectIn(CropStocktype.class, "crop_id", cropIds);
            if(cropStocktypes != null && !cropStocktypes.isEmpty()){
                List<String> stocktypeIds = new ArrayList<>();
                for(CropStocktype cst : cropStocktypes){
                    stocktypeIds.add(cst.getStocktype_id() + "");
                }
                stocktypes = sqlHelper.selectInId(Stocktype.class, stocktypeIds);
                stocktypes = localizeLabel(stocktypes, Constants.LANGRESOURCE.STOCKTYPE_DESCRIPTION);
            }
        }
        return stocktypes;
    }

    /**
     * Variety-specific stock types take priority; the crop's stock types are used only when the
     * variety has none. Without a variety at the location, the list stays null before localizing.
     */
    public List<Stocktype> getStocktypesByLocationId(long locationId){
        List<Stocktype> stocktypes = null;
        Variety variety = getVarietyByLocationId(locationId);
        if(variety != null){
            List<VarietyStocktype> varietyStocktypes = sqlHelper.select(VarietyStocktype.class, "variety_id = ?", new String[]{variety.getId() + ""});
            if(varietyStocktypes != null && !varietyStocktypes.isEmpty()){
                List<String> stocktypeIds = new ArrayList<>();
                for(VarietyStocktype vs : varietyStocktypes){
                    stocktypeIds.add(vs.getStocktype_id() + "");
                }
                stocktypes = sqlHelper.selectInId(Stocktype.class, stocktypeIds);
            }
            else{
                List<CropStocktype> cropStocktypes = sqlHelper.select(CropStocktype.class, "crop_id = ?", new String[]{variety.getCrop_id()+""});
                if(cropStocktypes != null && !cropStocktypes.isEmpty()){
                    List<String> stocktypeIds = new ArrayList<>();
                    for(CropStocktype cs : cropStocktypes){
                        stocktypeIds.add(cs.getStocktype_id()+"");
                    }
                    stocktypes = sqlHelper.selectInId(Stocktype.class, stocktypeIds);
                }
            }
        }
        stocktypes = localizeLabel(stocktypes, Constants.LANGRESOURCE.STOCKTYPE_DESCRIPTION);
        return stocktypes;
    }

    /**
     * gets the plantings that apply for the specified fields
     * @param simpleProcessingId
     * @param fields
     * @return
     */
    public List<SimplePlanting> getSimplePlantings(long simpleProcessingId, List<SimpleField> fields, String plantingpartItemPrefix){
        // Rebuilds SimplePlantings from the plantings on the processing's fields that are valid
        // now and binds them to the processing, without saving them.
        List<SimplePlanting> simplePlantings = new ArrayList<>();
        List<Planting> plantings = getPlantingsBySimpleFields(fields);
        for(Planting p : plantings){
            List<Plantingpart> parts = getPlantingparts(p.getId());
            SimplePlanting simplePlanting = toSimplePlanting(p, parts, plantingpartItemPrefix);
            simplePlanting.setProcessing_id(simpleProcessingId);
            simplePlantings.add(simplePlanting);
        }
        return simplePlantings;
    }

    /**
     * gets the plantings that apply for the specified crops and it's harvestperiods
     * @param simpleProcessingId
     * @param simpleCrops
     * @return
     */
    public List<SimplePlanting> getSimplePlantingsBySimpleCrops(long simpleProcessingId, List<SimpleCrop> simpleCrops, String plantingpartItemPrefix){
        // Keeps plantings of the crops' varieties that are valid now and also inside a current
        // harvest period. The harvest filter drops every planting when no Harvestperiod rows
        // exist.
        List<SimplePlanting> simplePlantings = new ArrayList<>();
        List<Planting> plantings = getPlantingsBySimpleCrops(simpleCrops);
        plantings = filterValidPlantings(plantings, true);
        for(Planting p : plantings){
            List<Plantingpart> parts = getPlantingparts(p.getId());
            SimplePlanting simplePlanting = toSimplePlanting(p, parts, plantingpartItemPrefix);
            simplePlanting.setProcessing_id(simpleProcessingId);
            simplePlantings.add(simplePlanting);
        }
        return simplePlantings;
    }

    /**
     * loads the valid plantings for the fields.
     * @param fields
     * @return
     */
    private List<Planting> getPlantingsBySimpleFields(List<SimpleField> fields){
        List<Planting> plantings = null;
        if(fields != null && !fields.isEmpty()){
            List<String> fieldIds = new ArrayList<>();
            for(SimpleField f : fields){
                fieldIds.add(f.getField_id() + "");
            }
            plantings = sqlHelper.selectIn(Planting.class, "field_id", fieldIds);
        }
        plantings = filterValidPlantings(plantings, false);
        return plantings;
    }

    /**
     * loads the valid plantings for the specified crops
     * @param simpleCrops
     * @return
     */
    private List<Planting> getPlantingsBySimpleCrops(List<SimpleCrop> simpleCrops){
        List<Planting> plantings = null;
        if(simpleCrops != null && !simpleCrops.isEmpty()){
            List<String> cropIds = new ArrayList<>();
            for(SimpleCrop c : simpleCrops){
                cropIds.add(c.getCrop_id() + "");
            }
            // Goes from crop to varieties to plantings in two IN queries, with the plantings
            // ordered by description.
            List<Variety> varieties = sqlHelper.selectIn(Variety.class,"crop_id", cropIds);
            if(varieties != null && !varieties.isEmpty()){
                List<String> varietyIds = new ArrayList<>();
                for(Variety v : varieties){
                    varietyIds.add(v.getId() + "");
                    WiLog.d(LOGTAG, "varietyId:"+v.getId());
                }
                plantings = sqlHelper.selectIn(Planting.class,"variety_id", varietyIds, "description", true);
            }
        }
        plantings = filterValidPlantings(plantings, false);
        return plantings;
    }

    /**
     * Copies the variety and crop labels into the planting and expands each Plantingpart range
     * into one item per index, both ends included. Example: indexfrom 3 and indexto 5 give items
     * 3, 4 and 5. A part with indexto below indexfrom gives none. A missing variety leaves the
     * variety and crop fields unset.
     */
    private SimplePlanting toSimplePlanting(Planting p, List<Plantingpart> parts, String plantingpartItemPrefix){
        SimplePlanting simplePlanting = new SimplePlanting();
        simplePlanting.setPlanting_id(p.getId());
        simplePlanting.setDescription(p.getDescription());
        simplePlanting.setField_id(p.getField_id());
        simplePlanting.setLocation_id(p.getLocation_id());
        Variety variety = sqlHelper.select(Variety.class, p.getVariety_id());
        if(variety != null){
            variety = localizeLabel(variety, Constants.LANGRESOURCE.VARIETY_DESCRIPTION);
            simplePlanting.setVariety_id(variety.getId());
            simplePlanting.setVariety_decription(variety.getDescription());
            Crop crop = sqlHelper.select(Crop.class, variety.getCrop_id());
            if (crop != null) {
                crop = localizeLabel(crop, Constants.LANGRESOURCE.CROP_DESCRIPTION);
                simplePlanting.setCrop_id(crop.getId());
                simplePlanting.setCrop_description(crop.getDescription());
            }
        }
        if(parts != null){
            List<SimplePlantingpartItem> partitems = new ArrayList<>();
            for(Plantingpart part : parts){
                for(long idx = part.getIndexfrom(), to = part.getIndexto(); idx <= to; idx++){
                    SimplePlantingpartItem spi = new SimplePlantingpartItem();
                    spi.setId(idx);
                    // The prefix is stored with a trailing space, for example "Row" becomes "Row
                    // ".
                    spi.setPrefix(plantingpartItemPrefix + " ");
                    spi.setPlanting_id(p.getId());
                    partitems.add(spi);
                }
            }
            simplePlanting.setPartitems(partitems);
        }
        return simplePlanting;
    }

    public void deleteSimplePlantings(long simpleProcessingId){
        List<SimplePlanting> simplePlantings = getSimplePlantingsBySimpleProcessingId(simpleProcessingId, "");
        if(simplePlantings != null){
            for(SimplePlanting sp : simplePlantings){
                sqlHelper.delete(sp);
            }
        }
    }

    /**
     * Loads the stored plantings of the processing and refills each one with its part items and
     * colours before localizing.
     */
    public List<SimplePlanting> getSimplePlantingsBySimpleProcessingId(long simpleProcessingId, String plantingpartItemPrefix){
        List<SimplePlanting> simplePlantings = sqlHelper.select(SimplePlanting.class, "processing_id = ?", new String[]{simpleProcessingId + ""});
        if(simplePlantings != null){
            for(SimplePlanting sp : simplePlantings){
                setPlantingpartItems(simpleProcessingId, sp, plantingpartItemPrefix);
            }
        }
        return localizeLabel(simplePlantings, Constants.LANGRESOURCE.SIMPLEPLANTING_CROPDESCRIPTION);
    }

    public SimplePlanting getSimplePlanting(long plantingId, long simpleProcessingId, String plantingpartItemPrefix){
        // Not localized, unlike getSimplePlantingsBySimpleProcessingId. If several rows match, the
        // first one is used.
        List<SimplePlanting> simplePlantings = sqlHelper.select(SimplePlanting.class, "planting_id = ? AND processing_id = ?", new String[]{plantingId + "", simpleProcessingId + ""});
        if(simplePlantings != null && !simplePlantings.isEmpty()){
            SimplePlanting simplePlanting = simplePlantings.get(0);
            setPlantingpartItems(simpleProcessingId, simplePlanting, plantingpartItemPrefix);
            return simplePlanting;
        }
        return null;
    }

    /**
     * Resolves the tag's location and moves one level up to its parent when there is one; only a
     * single parent step is taken. It then builds an unsaved SimplePlanting from the planting at
     * that location, ignoring the validity window.
     */
    public SimplePlanting getSimplePlantingByLocationtag(long simpleProcessingId, Locationtag locationtag, String plantingpartItemPrefix){
        if(locationtag != null){
            Location location = sqlHelper.select(Location.class, locationtag.getLocation_id());
            if(location != null){
                Location parentLoc = getParentLocation(location);
                if(parentLoc != null){
                    location = parentLoc;
                }
                Planting planting = sqlHelper.select(Planting.class, "location_id", location.getId() + "");
                if (planting != null) {
                    List<Plantingpart> parts = getPlantingparts(planting.getId());
                    SimplePlanting simplePlanting = toSimplePlanting(planting, parts, plantingpartItemPrefix);
                    simplePlanting.setProcessing_id(simpleProcessingId);
                    return simplePlanting;
                }
            }
        }
        return null;
    }

    private Location getParentLocation(Location location){
        Location result = null;
        if(location != null && location.getParent_id() > 0){
            result = sqlHelper.select(Location.class, location.getParent_id());
        }
        return result;
    }


    /**
     * Merges stored items with those implied by the current part ranges. An index already stored
     * keeps its row, and a missing index gets a fresh unsaved item. Stored items outside every
     * range are left out of the result. Colours are set only when the history list is not null.
     */
    private void setPlantingpartItems(long simpleProcessingId, SimplePlanting simplePlanting, String plantingpartItemPrefix){
        List<SimplePlantingpartItem> simplePlantingpartItemsToSet = new ArrayList<>();
        List<SimplePlantingpartItem> simplePlantingpartItems = getSimplePlantingpartItems(simpleProcessingId, simplePlanting.getPlanting_id());
        if(simplePlantingpartItems == null){
            simplePlantingpartItems = new ArrayList<>();
        }
        List<Plantingpart> parts = getPlantingparts(simplePlanting.getPlanting_id());
        if(parts != null){
            for(Plantingpart part : parts){
                for(long idx = part.getIndexfrom(), to = part.getIndexto(); idx <= to; idx++){
                    boolean createIt = true;
                    for(SimplePlantingpartItem itemSet : simplePlantingpartItems){
                        if(itemSet.getId() == idx){
                            simplePlantingpartItemsToSet.add(itemSet);
                            createIt = false;
                            break;
                        }
                    }
                    if(createIt) {
                        SimplePlantingpartItem newItem = new SimplePlantingpartItem();
                        newItem.setId(idx);
                        newItem.setPrefix(plantingpartItemPrefix + " ");
                        newItem.setProcessing_id(simpleProcessingId);
                        newItem.setPlanting_id(simplePlanting.getPlanting_id());
                        simplePlantingpartItemsToSet.add(newItem);
                    }
                }
            }
        }

        List<SimplePlantingpartItemHistory> historyList = getSimplePlantingpartItemHistoryList(simplePlanting.getPlanting_id());
        if(historyList != null) {
            long nowUtc = DatetimeUtils.currentTimeMillisUTC();
            // Colours by the age of the last harvest: under 1 day dark green, then the bands 1–2,
            // 2–3, 3–4 and 4–5 days shade towards orange. Five days or more, or no harvest time,
            // stays red. Example: a harvest 36 h ago gives rgb(99, 178, 0).
            long dayInMillis = 86400000L;
            // colour by the number of days since the last harvest of the item
            for (SimplePlantingpartItem item : simplePlantingpartItemsToSet) {
                int color = Color.rgb(255, 0, 0); // red
                SimplePlantingpartItemHistory history = getSimplePlantingpartItemHistory(historyList, item.getId());
                if (history != null && history.getHarvestdatetime() > 0) {
                    long diff = nowUtc - history.getHarvestdatetime();
                    if (diff < dayInMillis) {
                        color = Color.rgb(0, 130, 0);
                    } else if (diff >= 1 * dayInMillis && diff < 2 * dayInMillis) {
                        color = Color.rgb(99, 178, 0);
                    } else if (diff >= 2 * dayInMillis && diff < 3 * dayInMillis) {
                        color = Color.rgb(206, 231, 0);
                    } else if (diff >= 3 * dayInMillis && diff < 4 * dayInMillis) {
                        color = Color.rgb(255, 207, 0);
                    } else if (diff >= 4 * dayInMillis && diff < 5 * dayInMillis) {
                        color = Color.rgb(255, 101, 0);
                    }
                }
                item.setColor(color);
            }
        }
        simplePlanting.setPartitems(simplePlantingpartItemsToSet);
    }

    public List<SimplePlantingpartItemHistory> getSimplePlantingpartItemHistoryList(long plantingId) {
        List<SimplePlantingpartItemHistory> historyList = sqlHelper.select(SimplePlantingpartItemHistory.class, "planting_id = ?", new String[]{plantingId + ""});
        return historyList;
    }

    /**
     * Linear scan by idx. The first match wins; null is returned when nothing matches or the list
     * is null.
     */
    public SimplePlantingpartItemHistory getSimplePlantingpartItemHistory(List<SimplePlantingpartItemHistory> historyList, long index) {
        if(historyList != null) {
            for (SimplePlantingpartItemHistory h : historyList) {
                if (h.getIdx() == index) {
                    return h;
                }
            }
        }
        return null;
    }

    public void updateOrInsert(Identifiable o){
        sqlHelper.updateOrInsert(o);
    }

    public void deleteSimplePlantingpartItems(long simpleProcessingId, long plantingId){
        List<SimplePlantingpartItem> simplePlantingpartItems = getSimplePlantingpartItems(simpleProcessingId, plantingId);
        if(simplePlantingpartItems != null){
            for(SimplePlantingpartItem spp : simplePlantingpartItems){
                sqlHelper.delete(spp);
            }
        }
    }

    public List<SimplePlantingpartItem> getSimplePlantingpartItems(long simpleProcessingId, long plantingId){
        List<SimplePlantingpartItem> simplePlantingpartItems = sqlHelper.select(SimplePlantingpartItem.class, "processing_id = ? AND planting_id = ?", new String[]{simpleProcessingId + "", plantingId +""});
        return simplePlantingpartItems;
    }

    public long insertWithNextPositiveId(Identifiable o){
        return sqlHelper.insertWithNextPositiveId(o);
    }

    /**
     * Returns the earliest activation of the processing by activefrom.
     */
    public ProcessingtypeActivation getFirstProcessingtypeActivation(long simpleProcessingId){
        return sqlHelper.selectLowest(ProcessingtypeActivation.class, "activefrom", "processing_id = ?", new String[]{simpleProcessingId + ""});
    }

    /**
     * The current activation is the one with the highest activelast, which activateProcessingtype
     * moves forward on each reactivation of a type.
     */
    public ProcessingtypeActivation getLastProcessingtypeActivation(long simpleProcessingId){
        return sqlHelper.selectHighest(ProcessingtypeActivation.class, "activelast", "processing_id = ?", new String[]{simpleProcessingId + ""});
    }

    public Processingtype getProcessingtypeLastActivated(long simpleProcessingId){
        ProcessingtypeActivation processingtypeActivation = getLastProcessingtypeActivation(simpleProcessingId);
        if( processingtypeActivation != null){
            return(getProcessingtype(processingtypeActivation.getProcessingtype_id()));
        }
        return(null);
    }

    /**
     * Takes the type from the record itself, else from the record's activation, else the
     * processing's last activated type. A null record gives null.
     */
    private Processingtype getActiveProcessingtype(long simpleProcessingId, TimerecordRaw trr){
        if(trr != null){
            long processingtypeId = trr.getProcessingtype_id();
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
     * Ordered by activefrom, so the earliest activation comes first and IN lists built from it
     * follow that order.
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
        String _finished = "0";
        if(finished){
            _finished = "1";
        }
        return(sqlHelper.select(ProcessingtypeActivation.class,
                "processing_id = ? AND finished = ?", new String[]{"" + simpleProcessingId, _finished}, "activefrom"));
    }

    /**
     * Covers all processings; protocol views without a processing use it.
     */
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

    /**
     * Uses a given type id instead of resolving the active one, for records ended on behalf of
     * another processing.
     */
    private void addSimpleProtocolEntryByTimerecordRawEnd(long simpleProcessingId, PersonMobile pm, TimerecordRaw trr, long processingtypeId){
        addSimpleProtocolEntryByTimerecordRaw(simpleProcessingId, pm, trr, processingtypeId, false);
    }

    private void addSimpleProtocolEntryByTimerecordRaw(long simpleProcessingId, PersonMobile pm, TimerecordRaw trr, boolean start) {
        long processingtypeId = 0L;
        Processingtype ptype = getActiveProcessingtype(simpleProcessingId, trr);
        if(ptype != null){
            processingtypeId = ptype.getId();
        }
        addSimpleProtocolEntryByTimerecordRaw(simpleProcessingId, pm, trr, processingtypeId, start);
    }

    /**
     * Builds one protocol row for a record start or end, using the record's start or end time as
     * creation time. When no person is passed, it is resolved from the tag, then the barcode. The
     * display name adds the employee number in brackets when it is not 0, e.g. "First Last
     * (1234)". object_id points back to the record.
     */
    private void addSimpleProtocolEntryByTimerecordRaw(long simpleProcessingId, PersonMobile pm, TimerecordRaw trr, long processingtypeId, boolean start){
        String tag = trr.getTag();
        String barcode = trr.getBarcode();

        SimpleProtocolEntry e = new SimpleProtocolEntry();
        e.setProcessing_id(simpleProcessingId);

        e.setTag(tag);
        e.setBarcode(barcode);
        e.setObject_id(trr.getId());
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
            String name = pm.getFirstname() + " " + pm.getLastname();
            if(employeenumber != 0L){
                name += " (" + employeenumber + ")";
            }
            e.setName(name);
        }

        // type 1 = timerecord start, type 2 = timerecord end
        long creationTime;
        long type;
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
        // The description holds the creation time formatted as day.month.year and time.
        String desc = DatetimeUtils.format(creationTime, "dd.MM.yyyy HH:mm:ss");

        e.setDescription(desc);

        e.setProcessingtype_id(processingtypeId);

        insertWithNextPositiveId(e);
    }

    /**
     * Re-resolves the active processing type for an existing start or end entry of the record, and
     * saves the entry only when a type is found.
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

    /**
     * Fills person data into entries stored with person_id 0 that carry the person's tag or a
     * matching barcode. The first "P" of the code from BarcodeUtils.createPersoncode is replaced
     * by the SQL wildcard %, so the LIKE accepts any run of characters in that place.
     */
    public void updateSimpleProtocolEntriesByPersonMobile(PersonMobile pm){
        if(pm != null) {
            long personId = pm.getId();
            String tag = pm.getTag();
            String likeBarcode = BarcodeUtils.createPersoncode(personId).replaceFirst("P", "%");

            String wc;
            String[] wa;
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
     * Writes the protocol row for an amount. Its stock type comes from the activation active at
     * scan time, and object_id points back to the amount so that corrections and edits can find
     * the entry.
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

        e.setCreationTime(sam.getScantime());
        String desc = DatetimeUtils.format(sam.getScantime(), "dd.MM.yyyy HH:mm:ss");
        e.setDescription(desc);

        insertWithNextPositiveId(e);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForTimerecords(SimpleProcessing simpleProcessing, boolean groupByPerson, ProtocolEntryResources res){
        return(getSimpleProtocolEntriesForTimerecords(simpleProcessing, groupByPerson, res, true));
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForTimerecords(SimpleProcessing simpleProcessing, boolean groupByPerson, ProtocolEntryResources res, boolean onlyShowLastRecord){
        List<SimpleProtocolEntry> entries = getSimpleProtocolEntries(simpleProcessing, new long[]{1L, 2L}, groupByPerson, onlyShowLastRecord);
        applyTransientData(simpleProcessing, entries, res);
        return(entries);
    }

    /**
     * Returns the full history of one person, newest first, with counts summed by tag
     * (cntByTagSums true).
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
     * Builds the where clause. With a processing it holds the processing id, only uncorrected
     * entries, and the types joined by OR; without one it holds only the types, and
     * onlyShowLastRecord is forced off. Example: types {3, 4} with processing 12 give
     * "processing_id = ? AND corrected = ? AND (type = ? OR type = ?)" with the arguments 12, 0,
     * 3, 4.
     */
    public List<SimpleProtocolEntry> getSimpleProtocolEntries(SimpleProcessing simpleProcessing, long[] types, boolean groupByPerson, Long personId, String tag, String barcode, boolean onlyShowLastRecord){
        String whereClause;
        String[] whereArgs;

        if(simpleProcessing != null) {
            whereClause = "processing_id = ? AND corrected = ? AND (";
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
            onlyShowLastRecord = false;
        }

        List<SimpleProtocolEntry> entries;

        // Takes the latest entry per name, then per tag for nameless entries, then per barcode for
        // entries with neither. The person, tag and barcode filters below do not apply in this
        // mode.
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

            entries = new ArrayList<SimpleProtocolEntry>();
            entries.addAll(nameEntries);
            entries.addAll(namelessTagEntries);
            entries.addAll(namelessBarcodeEntries);
        }
        else{
            // Only one filter is added: a person id above 0 outranks the tag, which outranks the
            // barcode. The argument array grows by one slot for it.
            if(personId != null && personId > 0L){
                whereClause += " AND person_id = ?";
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
     * Without a processing, counts are summed per tag across all entries.
     */
    private void applyTransientData(SimpleProcessing simpleProcessing, List<SimpleProtocolEntry> entries, ProtocolEntryResources res){
        boolean cntByTagSums = false;
        if(simpleProcessing == null){
            cntByTagSums = true;
        }
        applyTransientData(simpleProcessing, entries, res, cntByTagSums);
    }

	/**
	 * Fills display-only fields such as icons, processing type and stock type descriptions,
	 * counts, ratings and labels; nothing is saved. Without a processing, amounts are not editable
	 * and planting descriptions come from the active simple planting of each processing. Null
	 * entries or a null res return at once.
	 */
	private void applyTransientData(SimpleProcessing simpleProcessing, List<SimpleProtocolEntry> entries, ProtocolEntryResources res, boolean cntByTagSums) {
		if (entries != null && res != null) {
			boolean editableAmount = true;
			Map<Long, SimplePlanting> spl4sps = null;

			Map<String, Long> tagSums = new HashMap<>();
			List<Processingtype> ptypes = getProcessingtypes();
			List<Stocktype> stypes = getStocktypes();
			List<Location> locations;
			List<StocktypeActivation> stasForPieces;
			List<StocktypeActivation> stasForWeights;

			if (simpleProcessing == null) {
				editableAmount = false;
				spl4sps = getActiveSimplePlantingsForAllSimpleProcessings();
				locations = sqlHelper.select(Location.class);
				stasForPieces = getStocktypeActivations(false);
				stasForWeights = getStocktypeActivations(true);
			} else {
				stasForPieces = getStocktypeActivations(simpleProcessing.getId(), false);
				stasForWeights = getStocktypeActivations(simpleProcessing.getId(), true);
				locations = sqlHelper.select(Location.class);
			}

			//Protocol von unten auf bearbeiten, damit die Summen fuer jeden Tag stimmen.
			for (int i = entries.size()-1; i >= 0; i--) {

				SimpleProtocolEntry entry = entries.get(i);

				//=> SimplePlantingDescription
				ProtocolUtils.applyPlantingOrLocationDescription(entry, spl4sps, locations);

				//Je nach Typ bearbeiten.
				long type = entry.getType();
				if (type == 1L) {
					entry.setIconResId(res.getTimerecordStartIconResourceId());
					ProtocolUtils.applyProcessingtypeDescription(entry, ptypes);

				} else if (type == 2L) {
					entry.setIconResId(res.getTimerecordEndIconResourceId());
					ProtocolUtils.applyProcessingtypeDescription(entry, ptypes);

				} else if (type == 3L) {
					entry.setIconResId(res.getAmountPieceIconResourceId());
					ProtocolUtils.applyAmountCount(entry, cntByTagSums, tagSums);
					ProtocolUtils.applyAmountRating(entry, res);
					ProtocolUtils.applyAmountStocktype(entry, res, stasForPieces, stypes);
					ProtocolUtils.applyAmountPiece(entry, res);
					entry.setEditable(editableAmount);

				} else if (type == 4L) {
					entry.setIconResId(res.getAmountWeightIconResourceId());
					ProtocolUtils.applyAmountCount(entry, cntByTagSums, tagSums);
					ProtocolUtils.applyAmountRating(entry, res);
					ProtocolUtils.applyAmountStocktype(entry, res, stasForWeights, stypes);
					ProtocolUtils.applyAmountWeight(entry, res);
					entry.setEditable(editableAmount);
				}

				//Eintraege ohne Namen erhalten die Bezeichnung fuer unbekannte Personen.
				String name = entry.getName();
				// An entry with an empty or missing name shows the unknown-person label from res.
				if (name == null || name.isEmpty()) {
					entry.setName(res.getUnknownPersonLabel());
				}
			}
		}
	}

	/**
	 * Keeps one planting per processing id. When a processing has several, the last one in result
	 * order overwrites the others.
	 */
	private Map<Long, SimplePlanting> getActiveSimplePlantingsForAllSimpleProcessings() {
		Map<Long, SimplePlanting> map = new HashMap<>();
		List<SimpleProcessing> simpleProcessings = sqlHelper.select(SimpleProcessing.class);
		if (simpleProcessings != null) {
			List<String> spIds = ModelUtils.getIdsAsStrings(simpleProcessings);
			List<SimplePlanting> simplePlantings = sqlHelper.selectIn(SimplePlanting.class, "processing_id", spIds);
			if (simplePlantings != null) {
				for (SimplePlanting spl : localizeLabel(simplePlantings, Constants.LANGRESOURCE.SIMPLEPLANTING_CROPDESCRIPTION)) {
					map.put(spl.getProcessing_id(), spl);
				}
			}
		}
		return map;
	}

	/**
	 * Returns the stocktype that is currently active for the given simpleprocessing_id, weighing or piece and timestamp.
	 */
	public Stocktype getStocktypeActiveAt(long simpleProcessingId, boolean weighing, long timestamp) {
		// Falls back to the earliest activation of that kind when none starts at or before
		// timestamp, so scans before the first activation still get a stock type.
		StocktypeActivation sta = getStocktypeActivationActiveAt(simpleProcessingId, weighing, timestamp);
		if (sta == null) {
			String weighingParam = Utils.getAsDBParam(weighing);
			sta = sqlHelper.selectLowest(StocktypeActivation.class, "activefrom", "processing_id = ? and weighing = ?", new String[]{"" + simpleProcessingId, weighingParam});
		}
		if (sta != null) {
			Stocktype st = sqlHelper.select(Stocktype.class, sta.getStocktype_id());
			return localizeLabel(st, Constants.LANGRESOURCE.STOCKTYPE_DESCRIPTION);
		}
		return null;
	}

	/**
	 * Returns the stocktypeactivation that is currently active for the given simpleprocessing_id, weighing or piece and timestamp.
	 */
	public StocktypeActivation getStocktypeActivationActiveAt(long simpleProcessingId, boolean weighing, long timestamp) {
		String weighingParam = Utils.getAsDBParam(weighing);
		// Returns the activation with the highest activefrom not after timestamp. Example:
		// activations at 100 and 200 with timestamp 150 give the one from 100.
		return sqlHelper.selectHighest(StocktypeActivation.class, "activefrom", "processing_id = ? AND weighing = ? AND activefrom <= ?", new String[]{"" + simpleProcessingId, weighingParam, "" + timestamp});
	}

	@Deprecated
	public void addSimpleBreak(long processingId, String tag, long breaktime) {
		// Stores only the tag, without barcode or person.
		SimpleBreak sb = new SimpleBreak();

		sb.setProcessing_id(processingId);
		sb.setTag(tag);
		sb.setBreaktime(breaktime);

		addSimpleBreak(sb);
	}

	/**
	 * The tag outranks the barcode. Only the chosen identifier is stored, plus the person id when
	 * it resolves.
	 */
	public void addSimpleBreak(long simpleProcessingId, String tag, String barcode, long breaktime) {
		SimpleBreak sb = new SimpleBreak();
		sb.setProcessing_id(simpleProcessingId);
		sb.setBreaktime(breaktime);

		PersonMobile pm = null;
		if (tag != null && !tag.isEmpty()) {
			sb.setTag(tag);
			pm = getPersonMobileByTag(tag);
		} else if (barcode != null && !barcode.isEmpty()) {
			sb.setBarcode(barcode);
			pm = getPersonMobileByBarcode(barcode);
		}
		if (pm != null) {
			sb.setPerson_id(pm.getId());
		}

		addSimpleBreak(sb);
	}

	public void addSimpleBreak(SimpleBreak simpleBreak) {
		sqlHelper.insertWithNextPositiveId(simpleBreak);
	}


	/**
	 * Loescht die pauses-Eintraege anhand des tags oder des barcodes.
	 */
	public void deleteSimpleBreaks(long simpleProcessingId, String tag, String barcode) {
		// simpleProcessingId is not part of the where clause, so every break carrying this tag or
		// barcode is deleted. Without either identifier nothing is deleted.
		String whereClause = null;
		String[] whereArgs = new String[1];

		if (tag != null && !tag.isEmpty()) {
			whereClause = "tag = ?";
			whereArgs[0] = tag;
		} else if (barcode != null && !barcode.isEmpty()) {
			whereClause = "barcode = ?";
			whereArgs[0] = barcode;
		}

		if (whereClause != null) {
			List<SimpleBreak> simpleBreaks = sqlHelper.select(SimpleBreak.class, whereClause, whereArgs);
			if (simpleBreaks != null) {
				for (SimpleBreak sb : simpleBreaks) {
					sqlHelper.delete(sb);
				}
			}
		}
	}

	public List<SimpleBreak> getSimpleBreaks(long simpleProcessingId) {
		String whereClause = "processing_id = ?";
		String[] whereArgs = new String[]{"" + simpleProcessingId};
		return sqlHelper.select(SimpleBreak.class, whereClause, whereArgs);
	}

	/**
	 * Resolves the person by tag, then barcode. The amount sum covers all bookings of that person
	 * or identifier, or just this amount when sumUpAmounts is false. Returns null when no positive
	 * amount exists.
	 */
	public PresenceAmount getLastSimpleAmountAsPresenceAmount(long processingId, String tag, String barcode, boolean weighing, boolean sumUpAmounts) {
		PresenceAmount pa = null;

		boolean tagGiven = tag != null && tag.length() > 0;
		boolean barcodeGiven = barcode != null && barcode.length() > 0;

		PersonMobile pm = null;
		if (tagGiven) {
			pm = getPersonMobileByTag(tag);
		}
		if (pm == null && barcodeGiven) {
			pm = getPersonMobileByBarcode(barcode);
		}

		// The barcode is passed even after a person is found, but getLastSimpleAmount uses it only
		// when no person is given.
		SimpleAmount sam = getLastSimpleAmount(processingId, weighing, pm, tag, barcode);
		if (sam != null) {
			pa = new PresenceAmount();
			pa.setId(sam.getId());
			pa.setTag(sam.getTag());
			pa.setBarcode(sam.getBarcode());
			pa.setRating(sam.getRating());
			pa.setWeight(sam.getWeight());

			Stocktype st = getStocktypeActiveAt(processingId, weighing, sam.getScantime());
			if (st != null) {
				pa.setStocktype_description(st.getDescription());
			}

			long locId = sam.getLocation_id();
			if (locId > 0) {
				Location loc = sqlHelper.select(Location.class, locId);
				if (loc != null) {
					pa.setLocation_id(locId);
					pa.setLocation_description(loc.getDescription());
				}
			}

			if (pm != null) {
				pa.setFirstname(pm.getFirstname());
				pa.setLastname(pm.getLastname());

				//Anzeigename mit Personalnummer, z. B. "Name (1234)"
				String name = pm.toString();
				long employeenumber = pm.getEmployeenumber();
				if (employeenumber != 0) {
					name = name + " (" + employeenumber + ")";
				}
				pa.setName(name);
				pa.setPhoto(pm.getPhoto());
			}

			pa.setAmount(sam.getAmount());
			if (sumUpAmounts) {
				pa.setAmountsum(getSimpleAmountSum(processingId, weighing, pm, sam.getTag(), sam.getBarcode()));
			} else {
				pa.setAmountsum(sam.getAmount());
			}
		}

		return pa;
	}

	/**
	 * SQL SUM over amount, using the same key order as getLastSimpleAmount but without the amount
	 * > 0 filter. Counter-bookings therefore cancel their originals. With no key at all, 0 is
	 * returned.
	 */
	public long getSimpleAmountSum(long processingId, boolean weighing, PersonMobile pm, String tag, String barcode) {
		String weighingParam = "0";
		if (weighing) {
			weighingParam = "1";
		}

		if (pm != null) {
			return sqlHelper.selectSum(SimpleAmount.class, "amount", "processing_id = ? AND person_id = ? AND weighing = ?", new String[]{"" + processingId, "" + pm.getId(), weighingParam});
		} else {
			if (tag != null && tag.length() > 0) {
				if (barcode != null && barcode.length() > 0) {
					return sqlHelper.selectSum(SimpleAmount.class, "amount", "processing_id = ? AND (tag = ? OR barcode = ?) AND weighing = ?", new String[]{"" + processingId, tag, barcode, weighingParam});
				} else {
					return sqlHelper.selectSum(SimpleAmount.class, "amount", "processing_id = ? AND tag = ? AND weighing = ?", new String[]{"" + processingId, tag, weighingParam});
				}
			} else if (barcode != null && barcode.length() > 0) {
				return sqlHelper.selectSum(SimpleAmount.class, "amount", "processing_id = ? AND barcode = ? and weighing = ?", new String[]{"" + processingId, barcode, weighingParam});
			}
		}
		return 0;
	}

	/**
	 * Prueft, ob der Barcode ein Lagercode ist und bereits gescannt wurde.
	 */
	public boolean isStockcodeAndScannedBefore(String barcode, boolean weighingActive) {
		// weighingActive is only logged; the answer depends on the barcode alone.
		WiLog.d(LOGTAG, "isStockcodeAndScannedBefore: barcode = " + barcode + ", weighingActive = " + weighingActive);
		if (BarcodeUtils.isStockcode(barcode)) {
			return getSimpleBarcodeScan(barcode) != null;
		}
		return false;
	}

	public boolean isLocationcode(String barcode) {
		return BarcodeUtils.isLocationcode(barcode);
	}

	public long addSimpleAmountByTag(long simpleProcessingId, boolean weighing, String tag, long amount, double weight) {
		return addSimpleAmountByTagOrBarcode(true, simpleProcessingId, weighing, tag, amount, weight);
	}

	public long addSimpleAmountByBarcode(long simpleProcessingId, boolean weighing, String barcode, long amount, double weight) {
		return addSimpleAmountByTagOrBarcode(false, simpleProcessingId, weighing, barcode, amount, weight);
	}

	/**
	 * Builds the amount, attaches the tag or barcode and the resolved person, then inserts it and
	 * books the statistics.
	 */
	private long addSimpleAmountByTagOrBarcode(boolean tag, long simpleProcessingId, boolean weighing, String tagOrBarcode, long amount, double weight) {
		SimpleAmount sam = initSimpleAmount(simpleProcessingId, weighing, amount, weight);
		PersonMobile pm;
		if (tag) {
			sam.setTag(tagOrBarcode);
			pm = getPersonMobileByTag(tagOrBarcode);
		} else {
			sam.setBarcode(tagOrBarcode);
			pm = getPersonMobileByBarcode(tagOrBarcode);
		}
		if (pm != null) {
			sam.setPerson_id(pm.getId());
		}
		return insertSimpleAmount(sam, pm);
	}

	/**
	 * A weighing amount without any person or identifier.
	 */
	public long addSimpleAmountByWeight(long simpleProcessingId, long amount, double weight) {
		SimpleAmount sam = initSimpleAmount(simpleProcessingId, true, amount, weight);
		return insertSimpleAmount(sam, null);
	}

	public long addSimpleAmountByLocation(long simpleProcessingId, boolean weighing, long locationId, String locationDescription, long amount, double weight) {
		SimpleAmount sam = initSimpleAmount(simpleProcessingId, weighing, amount, weight);
		sam.setLocation_id(locationId);
		sam.setLocation_description(locationDescription);
		return insertSimpleAmount(sam, null);
	}


	/**
	 * The scan time is now. For weighing, the tare comes from the weighing stock type active now.
	 * The amount is not saved here.
	 */
	private SimpleAmount initSimpleAmount(long simpleProcessingId, boolean weighing, long amount, double weight) {
		SimpleAmount sam = new SimpleAmount();

		//processing
		sam.setProcessing_id(simpleProcessingId);
		sam.setWeighing(weighing);

		sam.setAmount(amount);
		sam.setWeight(weight);
		if (weighing) {

			//WeighingTara
			Stocktype st = getStocktypeActiveAt(simpleProcessingId, true, DatetimeUtils.currentTimeMillisUTC());
			if (st != null) {
				sam.setWeighingtara(st.getWeight());
			}
		}

		//Zeiten
		sam.setScantime(DatetimeUtils.currentTimeMillisUTC());

		return sam;
	}

	/**
	 * Erhoehe Zaehler nach Erfolg.
	 */
	private long insertSimpleAmount(SimpleAmount sam, PersonMobile pm) {
		// Inserted before the protocol entry, which reads sam.getId() as its object_id.
		insertWithNextPositiveId(sam);
		long pid = sam.getProcessing_id();

		addSimpleProtocolEntryBySimpleAmount(pid, pm, sam);
		saveSimpleBarcodeScan(sam);

		if (sam.isWeighing()) {
			// Weighing bookings raise AMOUNT_WEIGHT_CNT by the count and AMOUNT_WEIGHT by the net
			// weight; piece bookings raise only AMOUNT_PIECE_CNT. Example: weight 12.5 with a tare
			// of 0.5 adds 12.0. A weight of 0 adds 0 and takes no tare.
			updateSumInSimpleStatistic(pid, "AMOUNT_WEIGHT_CNT", "sum", sam.getAmount());
			//Netto-Gewicht: Tara des aktiven Lagertyps abziehen.
			double weightNetto = sam.getWeight();
			if (weightNetto > 0.0) {
				Stocktype st = getStocktypeActiveAt(pid, true, DatetimeUtils.currentTimeMillisUTC());
				if (st != null) {
					weightNetto -= st.getWeight();
				}
			}
			updateSumInSimpleStatistic(pid, "AMOUNT_WEIGHT", "sum", weightNetto);
		} else {
			updateSumInSimpleStatistic(pid, "AMOUNT_PIECE_CNT", "sum", sam.getAmount());
		}

		return sam.getId();
	}

	/**
	 * Cancels an amount with a counter-booking that negates amount and weight and copies the
	 * original's scan time, person, location and rating. The original row stays. Its protocol
	 * entry is marked corrected, so protocol queries with corrected = 0 hide it.
	 */
	public void correctSimpleAmount(long simpleProcessingId, long simpleAmountId) {
		SimpleAmount exSam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
		if (exSam != null) {

			//Korrekturbuchung zum Storno
			SimpleAmount sam = new SimpleAmount();
			sam.setProcessing_id(simpleProcessingId);
			sam.setWeighing(exSam.isWeighing());

			//Negative Zahl
			long amountNegative = 0 - exSam.getAmount();
			sam.setAmount(amountNegative);
			double weightNegative = 0 - exSam.getWeight();
			sam.setWeight(weightNegative);

			sam.setWeighingtara(exSam.getWeighingtara());

			sam.setLocation_id(exSam.getLocation_id());
			sam.setLocation_description(exSam.getLocation_description());

			sam.setPerson_id(exSam.getPerson_id());
			sam.setTag(exSam.getTag());
			sam.setBarcode(exSam.getBarcode());

			sam.setScantime(exSam.getScantime());

			sam.setRating(exSam.getRating());

			insertWithNextPositiveId(sam);

			//Markiere Urbuchung als storniert.
			updateSimpleProtocolEntryCorrection(simpleProcessingId, simpleAmountId, true);

			if (sam.isWeighing()) {
				updateSumInSimpleStatistic(simpleProcessingId, "AMOUNT_WEIGHT_CNT", "sum", amountNegative);
				// Mirrors the net weight added at insert. Example: weight 12.5 and tare 0.5 give
				// -12.5 + 0.5 = -12.0, while an unweighed amount subtracts 0. The tare used is the
				// one stored on the original amount.
				updateSumInSimpleStatistic(simpleProcessingId, "AMOUNT_WEIGHT", "sum", exSam.getWeight() > 0.0 ? weightNegative + exSam.getWeighingtara() : weightNegative);
			} else {
				updateSumInSimpleStatistic(simpleProcessingId, "AMOUNT_PIECE_CNT", "sum", amountNegative);
			}

			// Frees the stock code, so isStockcodeAndScannedBefore returns false for it again.
			deleteSimpleBarcodeScan(sam.getBarcode());
		}
	}

	/**
	 * Finds the piece or weight entry by object_id, and the first match gets the flag.
	 */
	private void updateSimpleProtocolEntryCorrection(long simpleProcessingId, long simpleAmountId, boolean corrected) {

		//Protokolleintrag der Menge (Stueck oder Gewicht) per object_id suchen.
		String whereClause = "processing_id = ? AND (type = ? OR type = ?) AND object_id = ?";
		String[] whereArgs = new String[]{
				"" + simpleProcessingId,
				"3",
				"4",
				"" + simpleAmountId
		};
		List<SimpleProtocolEntry> l = sqlHelper.select(SimpleProtocolEntry.class, whereClause, whereArgs);
		if (l != null && !l.isEmpty()) {
			SimpleProtocolEntry e = l.get(0);
			e.setCorrected(corrected);
			sqlHelper.update(e);
		}
	}

	/**
	 * Setzt die neue Bewertung für einen vorhandenen Amount.
	 */
	public void updateSimpleAmountRating(long simpleProcessingId, long simpleAmountId, long rating, Long ratingreasonId) {
		// The rating reason changes only when one is given. The amount is flagged as edited, and
		// its protocol entry follows.
		SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
		if (sam != null) {
			sam.setRating(rating);
			if (ratingreasonId != null) {
				sam.setRatingreason_id(ratingreasonId);
			}
			sam.setEdited(true);
			sqlHelper.update(sam);

			//Protokolleintrag ebenfalls aktualisieren
			updateSimpleProtocolEntryRating(simpleProcessingId, simpleAmountId, rating, ratingreasonId);
		}
	}

	private void updateSimpleProtocolEntryRating(long simpleProcessingId, long simpleAmountId, long rating, Long ratingreasonId) {
		SimpleProtocolEntry e = getSimpleProtocolEntryForAmount(simpleProcessingId, simpleAmountId);
		if (e != null) {
			e.setRating(rating);
			if (ratingreasonId != null) {
				e.setRatingreason_id(ratingreasonId);
			}
			sqlHelper.update(e);
		}
	}

	/**
	 * Update the complete Amount Data.
	 */
	public void updateSimpleAmountByPresenceAmount(long simpleProcessingId, long simpleAmountId, PresenceAmount presenceAmount, boolean weighing) {
		// Rewrites an amount from the edited presence: identifier and person, weight and tare,
		// location and amount. Statistics receive the net weight only when a weighing amount
		// stored with weight 0 now has a weight, and the count difference when the amount changed.
		// Example: amount 10 edited to 7 adds -3.
		if (presenceAmount != null) {
			SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
			if (sam != null) {
				String tag = presenceAmount.getTag();
				String barcode = presenceAmount.getBarcode();
				PersonMobile pm = null;
				if (tag != null && !tag.isEmpty()) {
					sam.setTag(tag);
					pm = getPersonMobileByTag(tag);
				} else if (barcode != null && !barcode.isEmpty()) {
					sam.setBarcode(barcode);
					pm = getPersonMobileByBarcode(barcode);
				}

				if (pm != null) {
					sam.setPerson_id(pm.getId());
				}

				// The tare comes from the stock type active now, not from the one active at the
				// original scan time.
				Stocktype st = getStocktypeActiveAt(simpleProcessingId, weighing, DatetimeUtils.currentTimeMillisUTC());
				sam.setWeighing(weighing);

				//Wurde die Menge erst nachtraeglich gewogen, das Netto-Gewicht nachmelden.
				if (weighing && sam.getWeight() == 0
						&& presenceAmount.getWeight() > 0) {
					double weightNetto = presenceAmount.getWeight();
					if (st != null) {
						weightNetto = weightNetto - st.getWeight();
					}
					updateSumInSimpleStatistic(simpleProcessingId, "AMOUNT_WEIGHT", "sum", weightNetto);
				}
				sam.setWeight(presenceAmount.getWeight());
				if (st != null) {
					sam.setWeighingtara(st.getWeight());
				}

				sam.setLocation_id(presenceAmount.getLocation_id());
				sam.setLocation_description(presenceAmount.getLocation_description());

				long oldAmount = sam.getAmount();
				long newAmount = presenceAmount.getAmount();
				long diffAmount = newAmount - oldAmount;
				sam.setAmount(newAmount);

				sam.setEdited(true);
				sqlHelper.update(sam);

				updateSimpleProtocolEntry(simpleProcessingId, sam, pm);

				if (diffAmount != 0) {
					updateSumInSimpleStatistic(simpleProcessingId, weighing ? "AMOUNT_WEIGHT_CNT" : "AMOUNT_PIECE_CNT", "sum", diffAmount);
				}

				saveSimpleBarcodeScan(sam);
			}
		}
	}

	/**
	 * Setzt die Person eines vorhandenen Amounts.
	 */
	public void updateSimpleAmountPerson(long simpleProcessingId, long simpleAmountId, PersonMobile pm) {
		// A null person means no change.
		if (pm != null) {
			SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
			if (sam != null) {
				sam.setPerson_id(pm.getId());
				sqlHelper.update(sam);
				updateSimpleProtocolEntry(simpleProcessingId, sam, pm);
			}
		}
	}

	/**
	 * Changes the stock type of one past scan by splitting the activation timeline around it. If
	 * the covering activation does not start exactly 1 ms before the scan, two are inserted: the
	 * new type at scantime-1 and the old type again at scantime+1. Example: scantime 1000 with
	 * type A from 500 gives A@500, B@999, A@1001, so only the scan at 1000 resolves to B.
	 * Otherwise that activation is retyped.
	 */
	public void updateSimpleAmountStocktype(long simpleProcessingId, long simpleAmountId, long stocktypeId){
		SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
		if(sam != null){
			boolean weighing = sam.isWeighing();
			long scantime = sam.getScantime();
			StocktypeActivation sta = getStocktypeActivationActiveAt(simpleProcessingId, weighing, scantime);
			// Nothing changes when no activation covers the scan or the type is already the
			// requested one.
			if(sta != null && sta.getStocktype_id() != stocktypeId){ //just if stocktype is different
				long oldStocktypeId = sta.getStocktype_id();
				//new stocktype activation before scan
				long newactivationTime = scantime-1;
				if(sta.getActivefrom() != newactivationTime){
					insertStocktypeActivation(simpleProcessingId, weighing, stocktypeId, newactivationTime);
					//old stocktype activation after scan
					long oldactivationTime = scantime+1;
					insertStocktypeActivation(simpleProcessingId, weighing, oldStocktypeId, oldactivationTime);
				}
				else{
					sta.setStocktype_id(stocktypeId);
					sqlHelper.update(sta);
				}

				sam.setEdited(true);
				sqlHelper.update(sam);

				updateSimpleProtocolEntryStocktype(simpleProcessingId, simpleAmountId, stocktypeId);
			}
		}
	}

	/**
	 * Records only stock codes. An existing scan row for the barcode gets the new time; otherwise
	 * a new row with the next positive id is created. A scan time of 0 is replaced by now.
	 */
	private boolean saveSimpleBarcodeScan(SimpleAmount sam) {
		if(sam != null){
			String barcode = sam.getBarcode();
			if(barcode != null && BarcodeUtils.isStockcode(barcode)){
				SimpleBarcodeScan sbs = getSimpleBarcodeScan(barcode);
				if(sbs == null){
					sbs = new SimpleBarcodeScan();
					sbs.setId(sqlHelper.selectNextPositiveId(SimpleBarcodeScan.class));
					sbs.setBarcode(barcode);
				}
				long scantime = sam.getScantime();
				if(scantime == 0){
					scantime = DatetimeUtils.currentTimeMillisUTC();
				}
				sbs.setScantime(scantime);

				updateOrInsert(sbs);
				WiLog.d(LOGTAG, "SimpleBarcodeScan saved: " + sbs.toString());
			}
		}
		return false;
	}

	private void deleteSimpleBarcodeScan(String barcode) {
		SimpleBarcodeScan sbs = getSimpleBarcodeScan(barcode);
		if(sbs != null){
			sqlHelper.delete(sbs);
			WiLog.d(LOGTAG, "SimpleBarcodeScan deleted: " + sbs.toString());
		}
	}

	private SimpleBarcodeScan getSimpleBarcodeScan(String barcode){
		if(barcode != null){
			return sqlHelper.select(SimpleBarcodeScan.class, "barcode", barcode);
		}
		return null;
	}

	private void insertStocktypeActivation(long simpleProcessingId, boolean weighing, long stocktypeId, long timestamp){
		StocktypeActivation sta = new StocktypeActivation();
		sta.setProcessing_id(simpleProcessingId);
		sta.setWeighing(weighing);
		sta.setStocktype_id(stocktypeId);
		sta.setActivefrom(timestamp);
		insertWithNextPositiveId(sta);
	}

	/**
	 * Copies identifier, person, amount, location and weights to the amount's protocol entry. The
	 * person fields stay unchanged when pm is null.
	 */
	private void updateSimpleProtocolEntry(long simpleProcessingId, SimpleAmount sam, PersonMobile pm) {
		SimpleProtocolEntry e = getSimpleProtocolEntryForAmount(simpleProcessingId, sam.getId());
		if(e != null){
			e.setTag(sam.getTag());
			e.setBarcode(sam.getBarcode());
			if(pm != null){
				e.setPerson_id(pm.getId());
				e.setFirstname(pm.getFirstname());
				e.setLastname(pm.getLastname());
				long employeenumber = pm.getEmployeenumber();
				e.setEmployeenumber(employeenumber);
				String name = pm.getFirstname() + " " + pm.getLastname();
				if(employeenumber != 0){
					name += " ("+employeenumber+")";
				}
				e.setName(name);
			}
			e.setAmount(sam.getAmount());
			e.setLocation_id(sam.getLocation_id());
			e.setWeight(sam.getWeight());
			e.setWeighingtara(sam.getWeighingtara());
			sqlHelper.update(e);
		}
	}

	private void updateSimpleProtocolEntryStocktype(long simpleProcessingId, long simpleAmountId, long stocktypeId) {
		List<SimpleProtocolEntry> l = sqlHelper.select(SimpleProtocolEntry.class, "processing_id = ? AND (type = ? OR type = ?) AND object_id = ?", new String[] {simpleProcessingId+"", "3", "4", simpleAmountId+""});
		if(l != null && !l.isEmpty()){
			SimpleProtocolEntry e = l.get(0);
			e.setStocktype_id(stocktypeId);
			sqlHelper.update(e);
		}
	}

	/**
	 * Looks for a piece entry (type 3) first, then a weight entry (type 4).
	 */
	private SimpleProtocolEntry getSimpleProtocolEntryForAmount(long simpleProcessingId, long simpleAmountId){
		SimpleProtocolEntry entry = getSimpleProtocolEntry(simpleProcessingId, 3L, simpleAmountId);
		if(entry == null){
			entry = getSimpleProtocolEntry(simpleProcessingId, 4L, simpleAmountId);
		}
		return entry;
	}

	private SimpleProtocolEntry getSimpleProtocolEntryForTimerecordStart(long simpleProcessingId, long timerecordRawId){
		return getSimpleProtocolEntry(simpleProcessingId, 1L, timerecordRawId);
	}

	private SimpleProtocolEntry getSimpleProtocolEntryForTimerecordEnd(long simpleProcessingId, long timerecordRawId){
		return getSimpleProtocolEntry(simpleProcessingId, 2L, timerecordRawId);
	}

	private SimpleProtocolEntry getSimpleProtocolEntry(long simpleProcessingId, long type, long objectId){
		List<SimpleProtocolEntry> l = sqlHelper.select(SimpleProtocolEntry.class, "processing_id = ? AND type = ? AND object_id = ?", new String[] {simpleProcessingId+"",  type+"", objectId+""});
		if(l != null && !l.isEmpty()){
			return l.get(0);
		}
		return null;
	}

	public Stockuse getStockuseByStockId(long stockId){
		List<Stockuse> sus = sqlHelper.select(Stockuse.class, "stock_id", "=", stockId+"");
		if(sus != null && !sus.isEmpty()){
			return sus.get(0);
		}
		return null;
	}

	/**
	 * Both overloads delegate to SimpleStatisticDAO and add to the same sum named by type and
	 * attribute; only the number type differs.
	 */
	public void updateSumInSimpleStatistic(long simpleProcessingId, String type, String attribute, long amountToAdd) {
      SimpleStatisticDAO.updateSumInSimpleStatistic(getContext(), simpleProcessingId, type, attribute, amountToAdd);
	}

    public void updateSumInSimpleStatistic(long simpleProcessingId, String type, String attribute, double amountToAdd){
        SimpleStatisticDAO.updateSumInSimpleStatistic(getContext(), simpleProcessingId, type, attribute, amountToAdd);
    }

    public SimpleStatistic getSimpleStatistic(long simpleProcessingId, String type, String attribute) {
        return SimpleStatisticDAO.getSimpleStatistic(getContext(), simpleProcessingId, type, attribute);
	}

	public void insertSimpleCropsDelocalized(List<SimpleCrop> simpleCrops) {
		if(simpleCrops != null){
			for(SimpleCrop sc : simpleCrops){
				insertSimpleCropDelocalized(sc);
			}
		}
	}

	/**
	 * Stores the crop's master description, not the localized label held in memory, and inserts
	 * the row with the next positive id.
	 */
	public void insertSimpleCropDelocalized(SimpleCrop simpleCrop) {
		if(simpleCrop != null) {
			Crop crop = sqlHelper.select(Crop.class, simpleCrop.getCrop_id());
			if (crop != null) {
				simpleCrop.setDescription(crop.getDescription());
			}
			insertWithNextPositiveId(simpleCrop);
		}
	}

	public void insertSimplePlantingsDelocalized(List<SimplePlanting> simplePlantings) {
		if(simplePlantings != null){
			for(SimplePlanting sp : simplePlantings){
				insertSimplePlantingDelocalized(sp);
			}
		}
	}

	public void insertSimplePlantingDelocalized(SimplePlanting simplePlanting) {
		if(simplePlanting != null){
			Crop crop = sqlHelper.select(Crop.class, simplePlanting.getCrop_id());
			if(crop != null){
				simplePlanting.setCrop_description(crop.getDescription());
			}
			insertWithNextPositiveId(simplePlanting);
		}
	}

	/**
	 * Same as the crop and planting variants: the master stock type description replaces the
	 * in-memory label before the insert.
	 */
	public void insertSimpleStocktypesDelocalized(SimpleStocktype simpleStocktype){
		if(simpleStocktype != null){
			Stocktype stocktype = sqlHelper.select(Stocktype.class, simpleStocktype.getStocktype_id());
			if(stocktype != null){
				simpleStocktype.setDescription(stocktype.getDescription());
			}
			insertWithNextPositiveId(simpleStocktype);
		}
	}

	public List<SimpleStocktransfer> getSimpleStocktransfers(long simpleProcessingId, boolean finished){
        List<SimpleStocktransfer> simpleStocktransfers;
        simpleStocktransfers = getSimpleStocktransfersUnlocalized(simpleProcessingId, finished);
        return localizeLabel(simpleStocktransfers, Constants.LANGRESOURCE.SIMPLESTOCKTRANSFER_STOCKTYPEDESCRIPTION);
	}

	/**
	 * The finished flag is stored as "1" or "0".
	 */
	private List<SimpleStocktransfer> getSimpleStocktransfersUnlocalized(long simpleProcessingId, boolean finished){
		String whereClause = "processing_id = ? AND finished = ?";
		String[] whereArgs = new String[2];
		whereArgs[0] = ""+simpleProcessingId;
		if(finished){
			whereArgs[1] = "1";
		}
		else{
			whereArgs[1] = "0";
		}
		return sqlHelper.select(SimpleStocktransfer.class, whereClause, whereArgs);
	}

	public void insertSimpleStocktransferDelocalized(SimpleStocktransfer transfer) {
		if(transfer != null){
			Stocktype stocktype = sqlHelper.select(Stocktype.class, transfer.getStocktype_id());
			if(stocktype != null){
				transfer.setStocktype_description(stocktype.getDescription());
			}
			insertWithNextPositiveId(transfer);
		}
	}

	public void deleteSimpleStocktransfers(long simpleProcessingId, boolean finished){
		List<SimpleStocktransfer> simpleStocktransfers = getSimpleStocktransfersUnlocalized(simpleProcessingId, finished);
		if(simpleStocktransfers != null){
			for(SimpleStocktransfer sst : simpleStocktransfers){
				sqlHelper.delete(sst);
			}
		}
	}

	/**
	 * Returns finished transfers that are not yet booked.
	 */
	public List<SimpleStocktransfer> getSimpleStocktransfersUnbooked(long simpleProcessingId) {
		String whereClause = "processing_id = ? AND finished = ? AND booked = ?";
		String[] whereArgs = new String[]{simpleProcessingId+"", "1", "0"};
		return sqlHelper.select(SimpleStocktransfer.class, whereClause, whereArgs);
	}

	public Locationtag getLocationtag(String tag) {
		List<Locationtag> locTags = sqlHelper.select(Locationtag.class, "tag = ?", new String[]{tag});
		if(locTags != null && !locTags.isEmpty()){
			return locTags.get(0);
		}
		return null;
	}

	/**
	 * Uses CropProcessingtype to decide whether part items are needed for the first stored crop.
	 * Rows for the processing's activity are checked first, then rows with activity 0 as a general
	 * default. Within each set, activations are walked in activefrom order, and the first one
	 * whose type has a row decides. Missing data or no match gives false.
	 */
	public boolean arePlatingpartsNeeded(long simpleProcessingId) {
		SimpleProcessing sp = getSimpleProcessing(simpleProcessingId);
		List<SimpleCrop> simpleCrops = getSimpleCrops(simpleProcessingId);
		List<ProcessingtypeActivation> ptas = getProcessingtypeActivations(simpleProcessingId);
		if(sp != null && simpleCrops != null && !simpleCrops.isEmpty() && ptas != null && !ptas.isEmpty()){
			long activityId = sp.getActivity_id();
			long cropId = simpleCrops.get(0).getCrop_id();
			String whereClause = "activity_id = ? AND crop_id = ?";
			String[] whereArgs = new String[2];
			whereArgs[0] = activityId+"";
			whereArgs[1] = cropId+"";
			List<CropProcessingtype> cropPtypes = sqlHelper.select(CropProcessingtype.class, whereClause, whereArgs);
			if(cropPtypes != null && !cropPtypes.isEmpty()){
				for(ProcessingtypeActivation pta : ptas){
					for(CropProcessingtype cropPtype : cropPtypes){
						if(cropPtype.getProcessingtype_id() == pta.getProcessingtype_id()){
							return cropPtype.isPartsneeded();
						}
					}
				}
			}
			// Reuses the argument array with activity 0 for the general fallback; the crop id
			// stays the same.
			whereArgs[0] = "0";
			cropPtypes = sqlHelper.select(CropProcessingtype.class, whereClause, whereArgs);
			if(cropPtypes != null && !cropPtypes.isEmpty()){
				for(ProcessingtypeActivation pta : ptas){
					for(CropProcessingtype cropPtype : cropPtypes){
						if(cropPtype.getProcessingtype_id() == pta.getProcessingtype_id()){
							return cropPtype.isPartsneeded();
						}
					}
				}
			}
		}
		return false;
	}

	public List<SettingMobile> getSettingMobiles() {
		return sqlHelper.select(SettingMobile.class);
	}

	public void deleteSimpleLocationtypes(long simpleProcessingId) {
		List<SimpleLocationtype> types = getSimpleLocationtypesBySimpleProcessingId(simpleProcessingId);
		if(types != null){
			for(SimpleLocationtype t : types){
				sqlHelper.delete(t);
			}
		}
	}

	public List<SimpleLocationtype> getSimpleLocationtypesBySimpleProcessingId(long simpleProcessingId) {
		return sqlHelper.select(SimpleLocationtype.class, "processing_id = ?", new String[]{simpleProcessingId+""});
	}

	public List<Locationtype> getLocationtypes() {
        // A null inactive value counts as active.
        List<Locationtype> locationtypes = sqlHelper.select(Locationtype.class, "inactive is null OR inactive = ?", new String[]{"0"});
        return localizeLabel(locationtypes, Constants.LANGRESOURCE.LOCATIONTPYE_DESCRIPTION);
	}

	/**
	 * Returns the location types linked to the activity, without inactive ones. An activity
	 * without links gives an empty list.
	 */
	public List<Locationtype> getLocationstypesByActivityId(long activityId) {
		List<ActivityLocationtype> alts = sqlHelper.select(ActivityLocationtype.class, "activity_id", "=", activityId+"");
		if(alts != null && !alts.isEmpty()){
			List<String> ids = new ArrayList<String>();
			for(ActivityLocationtype alt : alts){
				ids.add(alt.getLocationtype_id()+"");
			}
			if(!ids.isEmpty()){
				List<Locationtype> locationtypes = sqlHelper.selectInId(Locationtype.class, ids);
                locationtypes = filterActiveLocationtypes(locationtypes);
                return localizeLabel(locationtypes, Constants.LANGRESOURCE.LOCATIONTPYE_DESCRIPTION);
			}
		}
		return new ArrayList<>();
	}

	public List<SimpleLocationtype> getLocationtypesByActivityIdAsSimpleLocationtypes(long simpleProcessingId, long activityId, boolean returnAllIfEmtpy){
		return getLocationtypesByActivityIdAsSimpleLocationtypes(simpleProcessingId, activityId, returnAllIfEmtpy, false);
	}

	/**
	 * Can fall back to all active location types when the activity has none, and can keep only
	 * types with at least one active location, counted per type with one query each.
	 */
	public List<SimpleLocationtype> getLocationtypesByActivityIdAsSimpleLocationtypes(long simpleProcessingId, long activityId, boolean returnAllIfEmtpy, boolean withLocationsOnly){
        List<Locationtype> locationtypes;
        locationtypes = getLocationstypesByActivityId(activityId);
		if(returnAllIfEmtpy && (locationtypes == null || locationtypes.isEmpty())){
            locationtypes = getLocationtypes();
		}
		if(withLocationsOnly && locationtypes != null){
			List<Locationtype> ltypesFiltered = new ArrayList<Locationtype>();
			for(Locationtype ltype : locationtypes){
				if(sqlHelper.selectCount(Location.class, "locationtype_id = ? AND (inactive is null OR inactive = ?)", new String[]{ltype.getId()+"", "0"}) > 0){
					ltypesFiltered.add(ltype);
				}
			}
			return toSimpleLocationtypes(simpleProcessingId, ltypesFiltered);
		}
		return toSimpleLocationtypes(simpleProcessingId, locationtypes);
	}

	public SimpleLocationtype getLocationtypeAsSimpleLocationtype(long simpleProcessingId, long locationtypeId){
		Locationtype type = sqlHelper.select(Locationtype.class, locationtypeId);
		return toSimpleLocationtype(simpleProcessingId, type);
	}

	/**
	 * A processing id of 0 or below yields an empty list, whatever is passed in.
	 */
	public List<SimpleLocationtype> toSimpleLocationtypes(long simpleProcessingId, List<Locationtype> locationtypes){
		List<SimpleLocationtype> simpleLocationtypes = new ArrayList<SimpleLocationtype>();
		if(simpleProcessingId > 0 && locationtypes != null){
			for(Locationtype lt : locationtypes){
				SimpleLocationtype slt = toSimpleLocationtype(simpleProcessingId, lt);
				simpleLocationtypes.add(slt);
			}
		}
		return simpleLocationtypes;
	}

	public SimpleLocationtype toSimpleLocationtype(long simpleProcessingId, Locationtype locationtype){
		if(locationtype != null){
			SimpleLocationtype slt = new SimpleLocationtype();
			slt.setLocationtype_id(locationtype.getId());
			slt.setProcessing_id(simpleProcessingId);
			slt.setDescription(locationtype.getDescription());
			return slt;
		}
		return null;
	}

	public void insertSimpleLocationtypesDelocalized(List<SimpleLocationtype> simpleLocationtypes) {
		if(simpleLocationtypes != null){
			for(SimpleLocationtype slt : simpleLocationtypes){
				insertSimpleLocationtypeDelocalized(slt);
			}
		}
	}

	public void insertSimpleLocationtypeDelocalized(SimpleLocationtype simpleLocationtype) {
		if(simpleLocationtype != null){
			Locationtype type = sqlHelper.select(Locationtype.class, simpleLocationtype.getLocationtype_id());
			if(type != null){
				simpleLocationtype.setDescription(type.getDescription());
			}
			insertWithNextPositiveId(simpleLocationtype);
		}
	}

	public void insertSimpleLocationtypeByLocationtypeId(long simpleProcessingId, long locationtypeId){
		Locationtype type = sqlHelper.select(Locationtype.class, locationtypeId);
		if(type != null){
			SimpleLocationtype simpleType = toSimpleLocationtype(simpleProcessingId, type);
			insertWithNextPositiveId(simpleType);
		}
	}

	public void deleteSimpleLocations(long simpleProcessingId) {
		List<SimpleLocation> locations = getSimpleLocationsBySimpleProcessingId(simpleProcessingId);
		if(locations != null){
			for(SimpleLocation sl : locations){
				sqlHelper.delete(sl);
			}
		}
	}

	public List<SimpleLocation> getSimpleLocationsBySimpleProcessingId(long simpleProcessingId){
		return sqlHelper.select(SimpleLocation.class, "processing_id = ?", new String[]{simpleProcessingId+""});
	}

	/**
	 *
	 * @return Returns a list ordered by description.
	 */
	public List<SimpleLocation> getSimpleLocationsByLocationtypeId(long simpleProcessingId, long locationtypeId){
		List<String> locationtypeIds = new ArrayList<String>();
		locationtypeIds.add(locationtypeId+"");
		return getSimpleLocationsByLocationtypeIds(simpleProcessingId, locationtypeIds);
	}

	/**
	 *
	 * @return Returns a list ordered by description.
	 */
	public List<SimpleLocation> getSimpleLocationsByLocationtypeIds(long simpleProcessingId, List<String> locationtypeIds){
		return toSimpleLocations(simpleProcessingId, getLocationsByLocationtypeIds(locationtypeIds));
	}

	public List<SimpleLocation> getSimpleLocationsBySimpleLocationtypes(long simpleProcessingId, List<SimpleLocationtype> simpleLocationtypes){
		return toSimpleLocations(simpleProcessingId, getLocationsBySimpleLocationtypes(simpleLocationtypes));
	}

	public List<SimpleLocation> getSimpleLocationsBySimpleCrops(long simpleProcessingId, List<SimpleCrop> simpleCrops) {
		return toSimpleLocations(simpleProcessingId, getLocationsBySimpleCrops(simpleCrops));
	}

	public List<Location> getLocationsByLocationtypeId(long locationtypeId){
		List<String> locationtypeIds = new ArrayList<>();
		locationtypeIds.add(locationtypeId+"");
		return getLocationsByLocationtypeIds(locationtypeIds);
    }

    /**
     *
     * @return Returns a list ordered by description.
     */
	public List<Location> getLocationsByLocationtypeIds(List<String> locationtypeIds){
		// With empty input, null passes to filterActiveLocations, which turns it into an empty
		// list.
		List<Location> locations = null;
		if(locationtypeIds != null && !locationtypeIds.isEmpty()){
			locations = sqlHelper.selectIn(Location.class, "locationtype_id", locationtypeIds, "description", true);
		}
		return filterActiveLocations(locations);
	}

	/**
	 * filterActiveLocations runs twice on this path; the second pass keeps the same list.
	 */
	public List<Location> getLocationsBySimpleLocationtypes(List<SimpleLocationtype> simpleLocationtypes){
		List<Location> locations = null;
		if(simpleLocationtypes != null && !simpleLocationtypes.isEmpty()){
			List<String> locationtypeIds = new ArrayList<String>();
			for(SimpleLocationtype slt : simpleLocationtypes){
				locationtypeIds.add(""+slt.getLocationtype_id());
			}
			locations = getLocationsByLocationtypeIds(locationtypeIds);
		}
		return filterActiveLocations(locations);
	}

	/**
	 * Goes from crop to varieties to valid plantings to their locations, sorted by description and
	 * active only. Returns null, not an empty list, when any step finds nothing.
	 */
	public List<Location> getLocationsBySimpleCrops(List<SimpleCrop> simpleCrops){
		if(simpleCrops != null && !simpleCrops.isEmpty()) {
			List<String> cropIds = new ArrayList<>();
			for (SimpleCrop c : simpleCrops) {
				cropIds.add("" + c.getCrop_id());
			}
			List<Variety> varieties = sqlHelper.selectIn(Variety.class, "crop_id", cropIds);
			if(varieties != null && !varieties.isEmpty()) {
				List<String> varietyIds = ModelUtils.getIdsAsStrings(varieties);
				List<Planting> plantings = sqlHelper.selectIn(Planting.class, "variety_id", varietyIds);
				plantings = filterValidPlantings(plantings, false);
				if (plantings != null && !plantings.isEmpty()) {
					List<String> locationsIds = new ArrayList<>();
					for (Planting p : plantings) {
						locationsIds.add("" + p.getLocation_id());
					}
					List<Location> locations = sqlHelper.selectInId(Location.class, locationsIds, "description", true);
					return filterActiveLocations(locations);
				}
			}
		}
		return null;
	}

	private List<Locationtype> filterActiveLocationtypes(List<Locationtype> locationtypes){
		List<Locationtype> locationtypesFiltered = new ArrayList<>();
		if(locationtypes != null){
			for (Locationtype locationtype: locationtypes) {
				if(!locationtype.isInactive()){
					locationtypesFiltered.add(locationtype);
				}
			}
		}
		return locationtypesFiltered;
	}
	
	private List<Location> filterActiveLocations(List<Location> locations){
		List<Location> locationsFiltered = new ArrayList<>();
		if(locations != null){
			for (Location location: locations) {
				if(!location.isInactive()){
					locationsFiltered.add(location);
				}
			}
		}
		return locationsFiltered;
	}
	
	/**
	 * Uses the parent of the tagged location when it has one, like getSimplePlantingByLocationtag.
	 */
	public SimpleLocation getSimpleLocationByTag(long simpleProcessingId, Locationtag tag) {
		if(tag != null){
			Location location = sqlHelper.select(Location.class, tag.getLocation_id());
			if(location != null){
				Location parentLocation = getParentLocation(location);
				if(parentLocation != null){
					location = parentLocation;
				}
				if(location != null){
					return toSimpleLocation(simpleProcessingId, location);
				}
			}
		}
		return null;
	}

	/**
	 * The barcode is mapped through BarcodeUtils.getLocationId, and ids below 0 give null.
	 */
	public SimpleLocation getSimpleLocationByBarcode(long simpleProcessingId, String barcodeValue) {
		if(barcodeValue != null){
			long locationId = BarcodeUtils.getLocationId(barcodeValue);
			return getSimpleLocationByLocationId(simpleProcessingId, locationId);
		}
		return null;
	}

	public SimpleLocation getSimpleLocationByLocationId(long simpleProcessingId, long locationId) {
		if(locationId > -1){
			Location location = sqlHelper.select(Location.class, locationId);
			if(location != null){
				return toSimpleLocation(simpleProcessingId, location);
			}
		}
		return null;
	}

	public List<SimpleLocation> toSimpleLocations(long simpleProcessingId, List<Location> locations){
		List<SimpleLocation> simpleLocations = new ArrayList<SimpleLocation>();
		if(locations != null){
			for(Location l : locations){
				simpleLocations.add(toSimpleLocation(simpleProcessingId, l));
			}
		}
		return simpleLocations;
	}

	public SimpleLocation toSimpleLocation(long simpleProcessingId, Location location){
		if(location != null){
			SimpleLocation sl = new SimpleLocation();
			sl.setLocation_id(location.getId());
			sl.setLocationtype_id(location.getLocationtype_id());
			sl.setProcessing_id(simpleProcessingId);
			sl.setDescription(location.getDescription());
			return sl;
		}
		return null;
	}

	/**
	 * Both localizeLabel helpers delegate to WibaseLocalizer, passing this instance's helper.
	 */
	private <T extends Identifiable> T localizeLabel(T object, LangResourceDefinition resDef) {
		return wibaseLocalizer.localizeLabel(sqlHelper, object, resDef);
	}

	private <T extends Identifiable> List<T> localizeLabel(List<T> objects, LangResourceDefinition resDef) {
		return wibaseLocalizer.localizeLabel(sqlHelper, objects, resDef);
	}

	/**
	 * Sums uncorrected protocol entries per stock type in SQL: amount as an integer and weight
	 * minus tare. The totals across stock types are added in Java, with totalWeight held as a
	 * float.
	 */
	public StockuseStatistic getSummedStockuseStatistic(SimpleProcessing sp){
		StockuseStatistic s = new StockuseStatistic();
		String my_query = "SELECT st.description as name,spe.processing_id,spe.stocktype_id as key,CAST(sum(spe.amount) AS BIGINT) as totalamount,(SUM(spe.weight)-SUM(spe.weighingtara)) as totalweight from simpleprotocolentry spe " +
				"LEFT JOIN stocktype st ON st.id=spe.stocktype_id " +
				"WHERE spe.stocktype_id > ? AND spe.processing_id = ? AND spe.corrected = ?" +
				"GROUP BY spe.stocktype_id";
		String[] whereArgs_stocktypelist = new String[]{"0",""+sp.getId(),"0"};
		StockuseStocktypeStatistic sst = new StockuseStocktypeStatistic();
		List<SimpleStockuseStatistic> sStatList = sqlHelper.rawSelect(SimpleStockuseStatistic.class, my_query, whereArgs_stocktypelist);
		if(sStatList != null) {
			long totalAmount = 0;
			float totalWeight = 0;
			Map<String, StockuseStocktypeStatistic> stocktypeStatisticMap = new HashMap<String, StockuseStocktypeStatistic>();
			for (SimpleStockuseStatistic entry : sStatList) {
				StockuseStocktypeStatistic tmpsst = new StockuseStocktypeStatistic();
				tmpsst.setKey(entry.getKey());
				tmpsst.setName(entry.getName());
				tmpsst.setProcessing_id(entry.getProcessing_id());
				tmpsst.setTotalAmount(entry.getTotalamount());
				tmpsst.setTotalWeight(entry.getTotalweight());
				stocktypeStatisticMap.put(entry.getKey(), tmpsst);
				totalAmount += entry.getTotalamount();
				totalWeight += entry.getTotalweight();
				WiLog.d(getClass().getName(),"Stocktype: "+entry.getKey()+" Amount:"+totalAmount+" Weight:"+totalWeight);
			}
			Collection c = StatisticUtils.getValuesSorted(stocktypeStatisticMap);
			s.setTotalAmount(totalAmount);
			s.setTotalWeight(totalWeight);
			s.setStocktypeStatistics(c);
		}
		return s;
	}
	
	/**
	 * Rebuilds statistics from all uncorrected piece or weight entries of the processing: totals,
	 * per person, per stock type, per person and stock type, per location, and per location and
	 * stock type. Net weight is weight minus tare. Each entry's stock type is the one active at
	 * its creation time. Entries without a person statistic count only in the totals; those
	 * without a stock type count in totals and person only.
	 */
	public StockuseStatistic getStockuseStatistic(SimpleProcessing sp, ProtocolEntryResources res, boolean weighing) {
		StockuseStatistic s = new StockuseStatistic();
		if(sp != null){
			long spid = sp.getId();
			List<SimpleProtocolEntry> entries;
			if(weighing){
				entries = getSimpleProtocolEntriesForAmountWeights(sp,true,res,false);
			}else{
				entries = getSimpleProtocolEntriesForAmountPieces(sp,true,res,false);
			}
			if (entries != null) {
				// determine volumes globally, for persons, locations and stocktypes
				Map<String, StockuseStocktypeStatistic> stocktypeStatisticMap = new HashMap<String, StockuseStocktypeStatistic>();
				Map<String, StockusePersonStatistic> personStatisticMap = new HashMap<String, StockusePersonStatistic>();
				Map<String, Map<String, StockuseStocktypeStatistic>> personStocktypeStatisticMap = new HashMap<String, Map<String, StockuseStocktypeStatistic>>();
				Map<String, StockuseLocationStatistic> locationStatisticMap = new HashMap<String, StockuseLocationStatistic>();
				Map<String, Map<String, StockuseStocktypeStatistic>> locationStocktypeStatisticMap = new HashMap<String, Map<String, StockuseStocktypeStatistic>>();
				List<StocktypeActivation> stas = getStocktypeActivations(spid,weighing);
				List<Stocktype> stypes = getStocktypes();
                for (SimpleProtocolEntry entry : entries) {
					long amount = entry.getAmount();
					double weight = entry.getWeight()-entry.getWeighingtara();
					s.addAmount(amount);
					s.addWeight(weight);
					StockusePersonStatistic personStat = StatisticUtils.getOrCreateStockusePersonStatistic(personStatisticMap, entry, res);
					if(personStat != null){
						personStat.addAmount(amount);
						personStat.addWeight(weight);
						Stocktype st = StockUtils.getStocktypeActiveAt(spid, stas, stypes, entry.getCreationTime());
						if (st != null) {
							StockuseStocktypeStatistic typeStat = StatisticUtils.getOrCreateStockuseStocktypeStatistic(stocktypeStatisticMap, st, res);
							if (typeStat != null) {
								typeStat.addAmount(amount);
								typeStat.addWeight(weight);
							}
							// also save stocktypeStatistics per person
							StockuseStocktypeStatistic personTypeStat = StatisticUtils.getOrCreateStockuseStocktypeStatisticForPerson(personStocktypeStatisticMap, personStat, st, res);
							if (personTypeStat != null) {
								personTypeStat.addAmount(amount);
								personTypeStat.addWeight(weight);
							}
							// fill location statistic
							long locId = entry.getLocation_id();
							if (locId > 0) {
								Location loc = sqlHelper.select(Location.class, locId);
								if (loc != null) {
									StockuseLocationStatistic locStat = StatisticUtils.getOrCreateStockuseLocationStatistic(locationStatisticMap, loc, res);
									if (locStat != null) {
										locStat.addAmount(amount);
										locStat.addWeight(weight);
									}
									StockuseStocktypeStatistic locTypeStat = StatisticUtils.getOrCreateStockuseStocktypeStatisticForLocation(locationStocktypeStatisticMap, locStat, st, res);
									if (locTypeStat != null) {
										locTypeStat.addAmount(amount);
										locTypeStat.addWeight(weight);

									}
								}
							}
						}
					}
				}
				Collection c = StatisticUtils.getValuesSorted(stocktypeStatisticMap);
				s.setStocktypeStatistics(c);
				// add stocktypeStatistics to persons
				for (String key : personStocktypeStatisticMap.keySet()) {
					StockusePersonStatistic ps = personStatisticMap.get(key);
					c = StatisticUtils.getValuesSorted(personStocktypeStatisticMap.get(key));
					ps.setStocktypeStatistics(c);
				}
				// add persons
				c = StatisticUtils.getValuesSorted(personStatisticMap);
				s.setPersonStatistics(c);
				// add stocktypes to locations
				for (String key : locationStocktypeStatisticMap.keySet()) {
					StockuseLocationStatistic ls = locationStatisticMap.get(key);
					c = StatisticUtils.getValuesSorted(locationStocktypeStatisticMap.get(key));
					ls.setStocktypeStatistics(c);
				}
				// add locations
				c = StatisticUtils.getValuesSorted(locationStatisticMap);
				s.setLocationStatistics(c);
			}
		}
		return s;
	}

	/*
	 * Check if presence check is active or inactive for tag or all persons
	 */
	public boolean isPresenceCheckActive(long simpleProcessingId, String tag, String barcode) {
		// Returns active unless an inactive SimplePresenceCheck row matches: one for all persons,
		// one for this person by id, or one by tag when the person is unknown. For a barcode with
		// no person, or with no identifier, only all-person rows with person_id 0 count. Example:
		// one all-person inactive row makes this false for everyone.
		boolean result = true;
		String whereStr = "processing_id = ? AND inactive = ? AND (allpersons = ? ";
		// The fourth argument is a placeholder that each branch overwrites.
		String[] whereArgs = new String[]{"" + simpleProcessingId, "" + "1", "" + "1", "0"};
		PersonMobile pm;
		if(tag != null && !tag.isEmpty()){
			pm = getPersonMobileByTag(tag);
			if(pm == null) {
				whereStr += " OR tag = ?)";
				whereArgs[3] = "" + tag;
			}else{
				whereStr += " OR person_id = ?)";
				whereArgs[3] = "" + pm.getId();
			}
		}else if(barcode != null && !barcode.isEmpty()){
			pm = getPersonMobileByBarcode(barcode);
			if(pm == null) {
				whereStr += " AND person_id = ?)";
				whereArgs[3] = "" + 0;
			}else{
				whereStr += " OR person_id = ?)";
				whereArgs[3] = "" + pm.getId();
			}
		}else{
			whereStr += " AND person_id = ?)";
			whereArgs[3] = "" + 0;
		}
		long count = sqlHelper.selectCount(SimplePresenceCheck.class,whereStr,whereArgs);
		if(count == 0){
			result = true;
		}else{
			result = false;
		}
		return result;
	}

	/*
	 * Enables or disables the presence check for all persons of a processing
	 */
	public void setPresenceCheck(long simpleProcessingId, boolean active) {
		// Replaces the all-person row. Existing ones are deleted, and a new inactive one is added
		// only when deactivating, so active means no row.
		List<SimplePresenceCheck> allPersonPresenceChecks = sqlHelper.select(SimplePresenceCheck.class,"processing_id = ? AND allpersons = ? AND person_id = ?"
				,new String[]{"" + simpleProcessingId,"" + "1","" + "0"});
		if(allPersonPresenceChecks != null && !allPersonPresenceChecks.isEmpty()){
			sqlHelper.deleteList(allPersonPresenceChecks);
		}
		if(!active){
			SimplePresenceCheck spc = new SimplePresenceCheck();
			spc.setInactive(true);
			spc.setProcessing_id(simpleProcessingId);
			spc.setAllpersons(true);
			sqlHelper.insertWithNextPositiveId(spc);
		}
	}


	/**
	 * Applies the same replace rule to one person, keyed by person id, or by tag when the person
	 * is unknown. A barcode that resolves to nobody, or no identifier, changes nothing.
	 */
	public void setPresenceCheck(long simpleProcessingId, String tag, String barcode, boolean active) {
		String whereStr = "processing_id = ?";
		String[] whereArgs = new String[]{"" + simpleProcessingId};
		boolean found = true;
		PersonMobile pm = null;
		if(tag != null && !tag.isEmpty()){
			pm = getPersonMobileByTag(tag);
			if(pm == null) {
				whereStr += " AND tag = ?";
				whereArgs = new String[]{"" + simpleProcessingId,"" + tag};
			}else{
				whereStr += " AND person_id = ?";
				whereArgs = new String[]{"" + simpleProcessingId,"" + pm.getId()};
			}
		}else if(barcode != null && !barcode.isEmpty()){
			pm = getPersonMobileByBarcode(barcode);
			if(pm == null) {
				found = false;
			}else{
				whereStr += " AND person_id = ?";
				whereArgs = new String[]{"" + simpleProcessingId,"" + pm.getId()};
			}
		}else{
			found = false;
		}
		if(found){
			List<SimplePresenceCheck> individualPersonPresenceChecks = sqlHelper.select(SimplePresenceCheck.class,whereStr,whereArgs);
			if(individualPersonPresenceChecks != null && !individualPersonPresenceChecks.isEmpty()){
				sqlHelper.deleteList(individualPersonPresenceChecks);
			}
			if(!active){
				SimplePresenceCheck spc = new SimplePresenceCheck();
				spc.setInactive(true);
				spc.setProcessing_id(simpleProcessingId);
				if(pm != null){
					spc.setPerson_id(pm.getId());
				}
				spc.setTag(tag);
				spc.setAllpersons(false);
				sqlHelper.insertWithNextPositiveId(spc);
			}
		}
	}
	/**
	 * Replaces all stored location changes by the given one.
	 * @param locationChange The location change, stored with the next positive id.
	 * @param presenceLocationChanges The presence changes belonging to the location change, 
	 * stored with the next negative ids; may be null.
	 */
	public void updateSimpleLocationChange(SimpleLocationChange locationChange, List<SimplePresenceLocationChange> presenceLocationChanges){
		// Only one location change is kept. Presence changes get negative ids and point to the id
		// of the new change.
		deleteSimpleLocationChange();
		long id = sqlHelper.insertWithNextPositiveId(locationChange);
		if(presenceLocationChanges != null){
			for(SimplePresenceLocationChange plc : presenceLocationChanges){
				plc.setLocationchange_id(id);
				sqlHelper.insertWithNextNegativeId(plc);
			}
		}
	}
	
	/**
	 * Deletes all stored location changes and presence location changes.
	 */
	public void deleteSimpleLocationChange(){
		sqlHelper.deleteList(sqlHelper.select(SimpleLocationChange.class));
		sqlHelper.deleteList(sqlHelper.select(SimplePresenceLocationChange.class));
	}
	
	/**
	 * Returns the first stored location change, or null if there is none.
	 */
	public SimpleLocationChange getSimpleLocationChange(){
		List<SimpleLocationChange> l = sqlHelper.select(SimpleLocationChange.class);
		if(!l.isEmpty()) {
			return l.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns all stored presence location changes.
	 */
	public List<SimplePresenceLocationChange> getSimplePresenceLocationChanges(){
		List<SimplePresenceLocationChange> l = sqlHelper.select(SimplePresenceLocationChange.class);
		return l;
	}
	
	/**
	 * Deletes the presence location changes for the given tag, or else for the given barcode.  
	 * If no presence location change is left, all location changes are deleted.
	 */
	public void deleteSimplePresenceLocationChange(String tag, String barcode){
		// The tag outranks the barcode. With neither, nothing is deleted, but the cleanup below
		// still runs.
		if(tag != null){
			String[] whereArgs = new String[]{tag};
			DeleteStatement delStat = new DeleteStatement(SimplePresenceLocationChange.class, "tag = ?", whereArgs);
			sqlHelper.deleteByStatement(delStat);
		}else if(barcode != null){
			String[] whereArgs = new String[]{barcode};
			DeleteStatement delStat = new DeleteStatement(SimplePresenceLocationChange.class, "barcode = ?", whereArgs);
			sqlHelper.deleteByStatement(delStat);
		}
		// Once the last presence change is gone, the location change is removed too.
		List<SimplePresenceLocationChange> splcs = getSimplePresenceLocationChanges();
		if(splcs == null || splcs.isEmpty()){
			deleteSimpleLocationChange();
		}
		
	}
	
	/**
	 * Gets all picktimes, which are active for crop (cropId) at harvest start date (pickdate).  
	 * If none was found, the list of picktimes is empty.  
	 * @param cropId The crop, for which the picktimes have to be determined.
	 * @param pickdate The harvest starting date, for which a picktime has to be valid.
	 * @return A list with all picktimes found.
	 */
	public List<Picktime> getPicktimesActiveAtPickdate(long cropId, long pickdate){
		//First try with cropId and pickdate.
		//If this does not return any picktime values, try this only for cropId.  
		//If this does not return any picktime values, try this only for pickdate.  
		//If this does not return any picktime values, try it without any specific cropId and pickdate.
		
		List<Picktime> picktimes = getPicktimes(cropId,pickdate);
		// Tries cropId only, then pickdate only, then neither. Each later try runs only when every
		// earlier one came back empty.
		if(picktimes.isEmpty()){
			picktimes = getPicktimes(cropId,null);
			if(picktimes.isEmpty()){
				picktimes = getPicktimes(null,pickdate);
			}
			if(picktimes.isEmpty()){
				picktimes = getPicktimes(null,null);
			}
		}
		return picktimes;
	}
	
	/**
	 * Gets all picktimes for crop cropId, ordered by validtill.  
	 * The result is filtered by the first validtill.  
	 * @param cropId The crop, for which the picktimes have to be determined 
	 * (if null, picktimes without crop or with crop id 0 are used)
	 * @param pickdate The harvest starting date, up to which a picktime has to be valid 
	 * (if null or not positive, picktimes without validtill or with validtill 0 are used)
	 * @return A list with all picktimes found.
	 */
	public List<Picktime> getPicktimes(Long cropId, Long pickdate){
		// Dated queries take pick times valid until at least pickdate; undated ones take only rows
		// without validtill. A null cropId selects rows with no crop or crop 0. Rows are ordered
		// by validtill before filterByFirstValidtill.
		List<Picktime> picktimes;
		String[] whereArgs = null;
		String whereStr_firsttime = "";
		String orderBY = "validtill";
	
		if(cropId != null){
			if(pickdate != null && pickdate > 0){
				whereStr_firsttime = "crop_id = ? AND validtill is not null AND validtill >= ?";
				whereArgs = new String[]{
						""+cropId,
						""+pickdate};
			}else{
				whereStr_firsttime = "crop_id = ? AND (validtill is null OR validtill = ?)";
				whereArgs = new String[]{
						""+cropId,
						""+0};
			}
		}else{
			if(pickdate != null && pickdate > 0){
				whereStr_firsttime = "(crop_id is null OR crop_id = ?) AND validtill is not null AND validtill >= ?";
				whereArgs = new String[]{
						""+0,
						""+pickdate};
			}else{
				whereStr_firsttime = "(crop_id is null OR crop_id = ?) AND (validtill is null OR validtill = ?)";
				whereArgs = new String[]{
						""+0,
						""+0};
			}
		}
		picktimes = sqlHelper.select(Picktime.class,whereStr_firsttime,whereArgs,orderBY);
		return Utils.filterByFirstValidtill(picktimes);
	}
	

	/**
	 * Returns statistics of processings at the location, started inside the pick time window and
	 * created by someone other than notCreatorPersonId, with at least one harvest time record,
	 * piece or weight. Returns null when the pick time is null.
	 */
	public List<ProcessingStatistic> getHarvestProcessingStatistics(long locationId, Picktime pickTime, long notCreatorPersonId) {
		if(pickTime != null) {
			long picktimeStarttime = pickTime.getStarttime();
			long picktimeEndtime = pickTime.getEndtime();

			// If one of the timestamps is not set, there is nothing to select
			if(picktimeStarttime == 0 || picktimeEndtime == 0)
				return null;

			int argumentsLength = 7;
			String[] whereArgs = new String[argumentsLength];

			// convert the picktime timestamps to Java UTC timestamps
			long javaUTCStarttime = Utils.convertToJavaUTCTimestamp(pickTime.getStarttime());
			// The pick time bounds go through Utils.convertToJavaUTCTimestamp before they are
			// compared with processing start times.
			long javaUTCEndtime = Utils.convertToJavaUTCTimestamp(pickTime.getEndtime());

			WiLog.d(LOGTAG, "getHarvestProcessingStatistics: locationId = " + locationId);
			WiLog.d(LOGTAG, "getHarvestProcessingStatistics: picktimeStarttime = " + picktimeStarttime + ", picktimeEndtime = " + picktimeEndtime);
			WiLog.d(LOGTAG, "getHarvestProcessingStatistics: javaUTCStarttime = " + javaUTCStarttime + ", javaUTCEndtime = " + javaUTCEndtime);
			
			String whereClause = "location_id = ?"
					+ " AND creator_person_id <> ?"
					+ " AND start >= ?"
					+ " AND start <= ?";
			
			whereClause += " AND (timerecord_ptype_harvest_count > ? OR piece_count > ? OR weight_count > ?)";

			whereArgs[0] = "" + locationId;
			whereArgs[1] = "" + notCreatorPersonId;
			whereArgs[2] = "" + javaUTCStarttime;
			whereArgs[3] = "" + javaUTCEndtime;
			whereArgs[4] = "0";
			whereArgs[5] = "0";
			whereArgs[6] = "0";

			List<ProcessingStatistic> processingStatistics = sqlHelper.select(ProcessingStatistic.class, whereClause, whereArgs);

			return processingStatistics;
		}
		else
			return null;
	}

	public ActivityCrop getActivityCrop(long activityId, long cropId) {
		String whereClause = "activity_id = ? AND crop_id = ?";
		String[] whereArgs = new String[]{"" + activityId, "" + cropId};
		List<ActivityCrop> entries = sqlHelper.select(ActivityCrop.class, whereClause, whereArgs);
		if(entries != null && !entries.isEmpty()){
			return entries.get(0);
		}
		return null;
	}

	/**
	 * Matches processing_id directly on the record, unlike the activation-based queries above.
	 */
	public List<TimerecordRaw> getTrrsForProcess(long simpleProcessId) {
		return sqlHelper.select(TimerecordRaw.class, "processing_id", "=", ""+simpleProcessId);
	}

	/**
	 * Generic id lookup for any class the helper supports.
	 */
	public <T> T getObjectById(Class<T> object, long objectId) {
		return sqlHelper.select(object,objectId);
	}
}
