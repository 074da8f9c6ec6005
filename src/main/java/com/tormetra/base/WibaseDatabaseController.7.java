package com.tormetra.base;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.db.SimpleStatisticDAO;
import com.tormetra.base.pojo.ActivityLocationtype;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.CropProcessingtype;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.Locationtag;
import com.tormetra.base.pojo.Locationtype;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.Stockuse;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimpleBarcodeScan;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.SimpleStatistic;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;
import com.tormetra.base.pojo.simple.SimpleStocktype;
import com.tormetra.base.pojo.simple.StocktypeActivation;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the base tables and their per-processing "Simple" copies through sqlHelper.
 * Methods ending in Delocalized copy base descriptions onto the copy before inserting it.
 */
public class WibaseDatabaseController {

	private static final String LOGTAG = WibaseDatabaseController.class.getName();

	private WiSQLiteOpenHelper sqlHelper;

	public void updateSimpleAmountStocktype(long simpleProcessingId, long simpleAmountId, long stocktypeId){
		SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
		if(sam != null){
			boolean weighing = sam.isWeighing();
			long scantime = sam.getScantime();
			StocktypeActivation sta = getStocktypeActivationActiveAt(simpleProcessingId, weighing, scantime);
			// Nothing is written when no activation is active at the scan time or the stocktype is
			// unchanged, and in that case the amount is not marked as edited.
			if(sta != null && sta.getStocktype_id() != stocktypeId){ //just if stocktype is different
				long oldStocktypeId = sta.getStocktype_id();
				//new stocktype activation before scan
				long newactivationTime = scantime-1;
				// If the active row already starts exactly at scantime-1, it is changed in place
				// rather than adding another pair of rows with the same timestamps.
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

	private boolean saveSimpleBarcodeScan(SimpleAmount sam) {
		if(sam != null){
			String barcode = sam.getBarcode();
			// Only barcodes that BarcodeUtils accepts as stock codes are recorded.
			if(barcode != null && BarcodeUtils.isStockcode(barcode)){
				SimpleBarcodeScan sbs = getSimpleBarcodeScan(barcode);
				// There is one scan row per barcode, so a repeated scan reuses the existing row
				// and only its scantime changes.
				if(sbs == null){
					sbs = new SimpleBarcodeScan();
					sbs.setId(sqlHelper.selectNextPositiveId(SimpleBarcodeScan.class));
					sbs.setBarcode(barcode);
				}
				long scantime = sam.getScantime();
				// A scantime of 0 counts as unset and is replaced by the current UTC time.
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

	private void updateSimpleProtocolEntry(long simpleProcessingId, SimpleAmount sam, PersonMobile pm) {
		SimpleProtocolEntry e = getSimpleProtocolEntryForAmount(simpleProcessingId, sam.getId());
		if(e != null){
			e.setTag(sam.getTag());
			e.setBarcode(sam.getBarcode());
			// Without a person, only the person fields keep their old values. The amount, location
			// and weight fields are still overwritten.
			if(pm != null){
				e.setPerson_id(pm.getId());
				e.setFirstname(pm.getFirstname());
				e.setLastname(pm.getLastname());
				long employeenumber = pm.getEmployeenumber();
				e.setEmployeenumber(employeenumber);
				String name = pm.getFirstname() + " " + pm.getLastname();
				// An employee number of 0 is left out of the display name, which gives "First
				// Last" instead of "First Last (0)". A number of 42 gives "First Last (42)".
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
		// Types 3 and 4 are the two protocol entry types an amount can have, as in
		// getSimpleProtocolEntryForAmount. Only the first matching entry is updated.
		List<SimpleProtocolEntry> l = sqlHelper.select(SimpleProtocolEntry.class, "processing_id = ? AND (type = ? OR type = ?) AND object_id = ?", new String[] {simpleProcessingId+"", "3", "4", simpleAmountId+""});
		if(l != null && !l.isEmpty()){
			SimpleProtocolEntry e = l.get(0);
			e.setStocktype_id(stocktypeId);
			sqlHelper.update(e);
		}
	}

	private SimpleProtocolEntry getSimpleProtocolEntryForAmount(long simpleProcessingId, long simpleAmountId){
		// An amount entry is looked up as type 3 first and as type 4 only if no type 3 entry
		// exists.
		SimpleProtocolEntry entry = getSimpleProtocolEntry(simpleProcessingId, 3L, simpleAmountId);
		if(entry == null){
			entry = getSimpleProtocolEntry(simpleProcessingId, 4L, simpleAmountId);
		}
		return entry;
	}

	/**
	 * Type 1 holds timerecord start entries and type 2 holds end entries. Both are keyed by the
	 * raw timerecord id in object_id.
	 */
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
		// Only the first Stockuse for the stock is returned, or null when there is none.
		List<Stockuse> sus = sqlHelper.select(Stockuse.class, "stock_id", "=", stockId+"");
		if(sus != null && !sus.isEmpty()){
			return sus.get(0);
		}
		return null;
	}

	/**
	 * The long and double overloads both go straight to SimpleStatisticDAO with this controller's
	 * context.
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

	public void insertSimpleCropDelocalized(SimpleCrop simpleCrop) {
		if(simpleCrop != null) {
			// The stored description is taken from the base crop at insert time. If the crop is
			// not found, the description already on the object is kept.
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
        // Rows store the base description. It is swapped for the localized label only when read
        // here.
        return localizeLabel(simpleStocktransfers, Constants.LANGRESOURCE.SIMPLESTOCKTRANSFER_STOCKTYPEDESCRIPTION);
	}

	private List<SimpleStocktransfer> getSimpleStocktransfersUnlocalized(long simpleProcessingId, boolean finished){
		String whereClause = "processing_id = ? AND finished = ?";
		String[] whereArgs = new String[2];
		whereArgs[0] = ""+simpleProcessingId;
		// The finished flag is stored as 1 or 0, so it is passed as the matching string.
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
		// The unlocalized list is used because the rows are only deleted, so their labels are
		// never needed.
		List<SimpleStocktransfer> simpleStocktransfers = getSimpleStocktransfersUnlocalized(simpleProcessingId, finished);
		if(simpleStocktransfers != null){
			for(SimpleStocktransfer sst : simpleStocktransfers){
				sqlHelper.delete(sst);
			}
		}
	}

	public List<SimpleStocktransfer> getSimpleStocktransfersUnbooked(long simpleProcessingId) {
		String whereClause = "processing_id = ? AND finished = ? AND booked = ?";
		// This selects transfers that are finished but not yet booked.
		String[] whereArgs = new String[]{simpleProcessingId+"", "1", "0"};
		return sqlHelper.select(SimpleStocktransfer.class, whereClause, whereArgs);
	}

	public Locationtag getLocationtag(String tag) {
		// Only the first Locationtag with this tag is returned, or null when there is none.
		List<Locationtag> locTags = sqlHelper.select(Locationtag.class, "tag = ?", new String[]{tag});
		if(locTags != null && !locTags.isEmpty()){
			return locTags.get(0);
		}
		return null;
	}

	public boolean arePlatingpartsNeeded(long simpleProcessingId) {
		SimpleProcessing sp = getSimpleProcessing(simpleProcessingId);
		List<SimpleCrop> simpleCrops = getSimpleCrops(simpleProcessingId);
		List<ProcessingtypeActivation> ptas = getProcessingtypeActivations(simpleProcessingId);
		if(sp != null && simpleCrops != null && !simpleCrops.isEmpty() && ptas != null && !ptas.isEmpty()){
			long activityId = sp.getActivity_id();
			// Only the first crop of the processing is considered.
			long cropId = simpleCrops.get(0).getCrop_id();
			String whereClause = "activity_id = ? AND crop_id = ?";
			String[] whereArgs = new String[2];
			whereArgs[0] = activityId+"";
			whereArgs[1] = cropId+"";
			List<CropProcessingtype> cropPtypes = sqlHelper.select(CropProcessingtype.class, whereClause, whereArgs);
			if(cropPtypes != null && !cropPtypes.isEmpty()){
				// The first activation, in list order, that matches a crop processing type decides
				// the result. Later matches are ignored.
				for(ProcessingtypeActivation pta : ptas){
					for(CropProcessingtype cropPtype : cropPtypes){
						if(cropPtype.getProcessingtype_id() == pta.getProcessingtype_id()){
							return cropPtype.isPartsneeded();
						}
					}
				}
			}
			// This is a second pass over rows stored with activity_id 0, reached only when no row
			// for the real activity matched an active processing type. Rows for the real activity
			// therefore take priority.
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
		// Returns false when the processing, its crops or its activations are missing, or when no
		// row matches in either pass.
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
        // A null inactive value counts as active, the same as 0.
        List<Locationtype> locationtypes = sqlHelper.select(Locationtype.class, "inactive is null OR inactive = ?", new String[]{"0"});
        return localizeLabel(locationtypes, Constants.LANGRESOURCE.LOCATIONTPYE_DESCRIPTION);
	}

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
		// This returns an empty list, never null, when the activity has no location types.
		return new ArrayList<>();
	}

	public List<SimpleLocationtype> getLocationtypesByActivityIdAsSimpleLocationtypes(long simpleProcessingId, long activityId, boolean returnAllIfEmtpy){
		return getLocationtypesByActivityIdAsSimpleLocationtypes(simpleProcessingId, activityId, returnAllIfEmtpy, false);
	}

	public List<SimpleLocationtype> getLocationtypesByActivityIdAsSimpleLocationtypes(long simpleProcessingId, long activityId, boolean returnAllIfEmtpy, boolean withLocationsOnly){
        List<Locationtype> locationtypes;
        locationtypes = getLocationstypesByActivityId(activityId);
		// When the activity defines no location types, all active location types are used instead,
		// if requested.
		if(returnAllIfEmtpy && (locationtypes == null || locationtypes.isEmpty())){
            locationtypes = getLocationtypes();
		}
		if(withLocationsOnly && locationtypes != null){
			List<Locationtype> ltypesFiltered = new ArrayList<Locationtype>();
			for(Locationtype ltype : locationtypes){
				// A type is kept only if it has at least one active location. This runs one count
				// query per type.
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

	public List<SimpleLocationtype> toSimpleLocationtypes(long simpleProcessingId, List<Locationtype> locationtypes){
		List<SimpleLocationtype> simpleLocationtypes = new ArrayList<SimpleLocationtype>();
		// A simpleProcessingId of 0 or less yields an empty list. A null element in locationtypes
		// becomes a null entry in the result.
		if(simpleProcessingId > 0 && locationtypes != null){
			for(Locationtype lt : locationtypes){
				SimpleLocationtype slt = toSimpleLocationtype(simpleProcessingId, lt);
				simpleLocationtypes.add(slt);
			}
		}
		return simpleLocationtypes;
	}

	public SimpleLocationtype toSimpleLocationtype(long simpleProcessingId, Locationtype locationtype){
		// A null input returns null, for example when the id given to
		// getLocationtypeAsSimpleLocationtype does not exist.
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
		// An unknown locationtypeId inserts nothing.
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
		List<Location> locations = null;
		// A null or empty id list skips the query, and null is passed on to filterActiveLocations.
		if(locationtypeIds != null && !locationtypeIds.isEmpty()){
			locations = sqlHelper.selectIn(Location.class, "locationtype_id", locationtypeIds, "description", true);
		}
		return filterActiveLocations(locations);
	}
}
