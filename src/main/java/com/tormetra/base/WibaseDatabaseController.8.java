package com.tormetra.base;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.util.ModelUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.base.pojo.ActivityCrop;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.Locationtag;
import com.tormetra.base.pojo.Locationtype;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Picktime;
import com.tormetra.base.pojo.Planting;
import com.tormetra.base.pojo.ProcessingStatistic;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.Variety;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationChange;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimplePresenceCheck;
import com.tormetra.base.pojo.simple.SimplePresenceLocationChange;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.SimpleStockuseStatistic;
import com.tormetra.base.pojo.simple.StocktypeActivation;
import com.tormetra.base.pojo.simple.StockuseLocationStatistic;
import com.tormetra.base.pojo.simple.StockusePersonStatistic;
import com.tormetra.base.pojo.simple.StockuseStatistic;
import com.tormetra.base.pojo.simple.StockuseStocktypeStatistic;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.util.StatisticUtils;
import com.tormetra.base.util.StockUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WibaseDatabaseController {

	private static final String LOGTAG = WibaseDatabaseController.class.getName();

	public List<Location> getLocationsBySimpleLocationtypes(List<SimpleLocationtype> simpleLocationtypes){
		List<Location> locations = null;
		// Null or empty input still returns an empty list, never null, via filterActiveLocations.
		if(simpleLocationtypes != null && !simpleLocationtypes.isEmpty()){
			List<String> locationtypeIds = new ArrayList<String>();
			for(SimpleLocationtype slt : simpleLocationtypes){
				locationtypeIds.add(""+slt.getLocationtype_id());
			}
			locations = getLocationsByLocationtypeIds(locationtypeIds);
		}
		return filterActiveLocations(locations);
	}

	public List<Location> getLocationsBySimpleCrops(List<SimpleCrop> simpleCrops){
		// Unlike the location type variant, this returns null when no varieties, plantings or
		// crops are found, and a filtered list otherwise.
		if(simpleCrops != null && !simpleCrops.isEmpty()) {
			List<String> cropIds = new ArrayList<>();
			for (SimpleCrop c : simpleCrops) {
				cropIds.add("" + c.getCrop_id());
			}
			List<Variety> varieties = sqlHelper.selectIn(Variety.class, "crop_id", cropIds);
			if(varieties != null && !varieties.isEmpty()) {
				List<String> varietyIds = ModelUtils.getIdsAsStrings(varieties);
				List<Planting> plantings = sqlHelper.selectIn(Planting.class, "variety_id", varietyIds);
				// Only plantings accepted by filterValidPlantings contribute locations.
				plantings = filterValidPlantings(plantings, false);
				if (plantings != null && !plantings.isEmpty()) {
					List<String> locationsIds = new ArrayList<>();
					for (Planting p : plantings) {
						locationsIds.add("" + p.getLocation_id());
					}
					// Locations are fetched by id and sorted by description before inactive ones
					// are dropped.
					List<Location> locations = sqlHelper.selectInId(Location.class, locationsIds, "description", true);
					return filterActiveLocations(locations);
				}
			}
		}
		return null;
	}

	/**
	 * Never returns null: null input yields an empty list.
	 */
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
	
	/**
	 * Never returns null: null input yields an empty list, and inactive locations are dropped.
	 */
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
	
	public SimpleLocation getSimpleLocationByTag(long simpleProcessingId, Locationtag tag) {
		if(tag != null){
			Location location = sqlHelper.select(Location.class, tag.getLocation_id());
			if(location != null){
				// A location with a parent is reported as its parent, so the tag resolves to the
				// top-level entry.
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

	public SimpleLocation getSimpleLocationByBarcode(long simpleProcessingId, String barcodeValue) {
		if(barcodeValue != null){
			long locationId = BarcodeUtils.getLocationId(barcodeValue);
			return getSimpleLocationByLocationId(simpleProcessingId, locationId);
		}
		return null;
	}

	public SimpleLocation getSimpleLocationByLocationId(long simpleProcessingId, long locationId) {
		// Ids below 0 return null without a query, while 0 is still looked up.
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
				// A null element in locations becomes a null entry, since toSimpleLocation returns
				// null for it.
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

	private <T extends Identifiable> T localizeLabel(T object, LangResourceDefinition resDef) {
		return wibaseLocalizer.localizeLabel(sqlHelper, object, resDef);
	}

	private <T extends Identifiable> List<T> localizeLabel(List<T> objects, LangResourceDefinition resDef) {
		return wibaseLocalizer.localizeLabel(sqlHelper, objects, resDef);
	}

	private WibaseLocalizer wibaseLocalizer = new WibaseLocalizer();
	private WiSQLiteOpenHelper sqlHelper;

	public StockuseStatistic getSummedStockuseStatistic(SimpleProcessing sp){
		StockuseStatistic s = new StockuseStatistic();
		// Only entries with a stocktype id above 0 that are not corrected are summed, giving one
		// row per stocktype. Weight is total gross minus total tare.
		String my_query = "SELECT st.description as name,spe.processing_id,spe.stocktype_id as key,CAST(sum(spe.amount) AS BIGINT) as totalamount,(SUM(spe.weight)-SUM(spe.weighingtara)) as totalweight from simpleprotocolentry spe " +
				"LEFT JOIN stocktype st ON st.id=spe.stocktype_id " +
				"WHERE spe.stocktype_id > ? AND spe.processing_id = ? AND spe.corrected = ?" +
				"GROUP BY spe.stocktype_id";
		String[] whereArgs_stocktypelist = new String[]{"0",""+sp.getId(),"0"};
		StockuseStocktypeStatistic sst = new StockuseStocktypeStatistic();
		List<SimpleStockuseStatistic> sStatList = sqlHelper.rawSelect(SimpleStockuseStatistic.class, my_query, whereArgs_stocktypelist);
		// If the query returns null, the statistic is returned with its initial values.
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
				// The GROUP BY yields one row per stocktype key, so no entry here is overwritten.
				stocktypeStatisticMap.put(entry.getKey(), tmpsst);
				totalAmount += entry.getTotalamount();
				totalWeight += entry.getTotalweight();
				// The logged amount and weight are running totals, not the values of this entry.
				WiLog.d(getClass().getName(),"Stocktype: "+entry.getKey()+" Amount:"+totalAmount+" Weight:"+totalWeight);
			}
			Collection c = StatisticUtils.getValuesSorted(stocktypeStatisticMap);
			s.setTotalAmount(totalAmount);
			s.setTotalWeight(totalWeight);
			s.setStocktypeStatistics(c);
		}
		return s;
	}
	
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
					// Net weight is gross minus tare. For example, weight 12.5 with tara 0.5 adds
					// 12.0.
					double weight = entry.getWeight()-entry.getWeighingtara();
					s.addAmount(amount);
					s.addWeight(weight);
					// Global totals above include every entry, but the per-person, per-stocktype
					// and per-location figures only count entries with a person statistic. Those
					// breakdowns can therefore sum to less than the totals.
					StockusePersonStatistic personStat = StatisticUtils.getOrCreateStockusePersonStatistic(personStatisticMap, entry, res);
					if(personStat != null){
						personStat.addAmount(amount);
						personStat.addWeight(weight);
						// The stocktype is resolved as active at the entry's creation time. The
						// entry is left out of all stocktype and location breakdowns if none
						// applies.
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
							// Location ids of 0 or below are treated as no location and skipped.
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
		boolean result = true;
		// The parenthesis opened after allpersons is left open on purpose. Every branch below
		// appends the closing part, either widening the match with OR or narrowing it with AND
		// person_id = 0.
		String whereStr = "processing_id = ? AND inactive = ? AND (allpersons = ? ";
		// The fourth argument is always filled by one branch below, so the four values match the
		// four placeholders. Arguments 2 and 3 require inactive = 1 and allpersons = 1 for the
		// fixed part of the clause.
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
				// An unknown barcode falls back to the all-persons check only. Unlike an unknown
				// tag, a barcode is never matched against stored rows.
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
		// The check counts as active exactly when no matching inactive row exists, so an empty
		// table means active for everyone.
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
		// Every all-persons row is removed first, so at most one remains. Activating the check
		// simply leaves none.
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
				// A barcode that resolves to no person, or no identifier at all, changes nothing.
				found = false;
			}else{
				whereStr += " AND person_id = ?";
				whereArgs = new String[]{"" + simpleProcessingId,"" + pm.getId()};
			}
		}else{
			found = false;
		}
		if(found){
			// Existing rows for this person or tag are deleted before a new one is inserted, so
			// repeated calls do not pile up rows.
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
				// The tag is stored even when a person was found, so the row matches by either tag
				// or person_id.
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
		// Only one location change is kept: all old ones and their presence changes are deleted
		// before inserting.
		deleteSimpleLocationChange();
		long id = sqlHelper.insertWithNextPositiveId(locationChange);
		if(presenceLocationChanges != null){
			for(SimplePresenceLocationChange plc : presenceLocationChanges){
				// Each presence change is linked to the id returned by the insert above, so the
				// insert must come first.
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
		// A tag takes precedence over a barcode. With both null nothing is deleted, but the
		// location change is still removed if no presence changes remain.
		if(tag != null){
			String[] whereArgs = new String[]{tag};
			DeleteStatement delStat = new DeleteStatement(SimplePresenceLocationChange.class, "tag = ?", whereArgs);
			sqlHelper.deleteByStatement(delStat);
		}else if(barcode != null){
			String[] whereArgs = new String[]{barcode};
			DeleteStatement delStat = new DeleteStatement(SimplePresenceLocationChange.class, "barcode = ?", whereArgs);
			sqlHelper.deleteByStatement(delStat);
		}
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
		// A non-empty result from the exact crop and date query is returned without any fallback.
		if(picktimes.isEmpty()){
			picktimes = getPicktimes(cropId,null);
			if(picktimes.isEmpty()){
				picktimes = getPicktimes(null,pickdate);
			}
			// This runs after the pickdate-only attempt too, so the last fallback applies whenever
			// all earlier queries came back empty.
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
		List<Picktime> picktimes;
		String[] whereArgs = null;
		String whereStr_firsttime = "";
		String orderBY = "validtill";
	
		if(cropId != null){
			// A pickdate of 0 or below is handled like a missing one.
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
				// A null crop matches rows with no crop or crop_id 0. Rows remain ordered by
				// validtill for the filter below.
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
	

	public List<ProcessingStatistic> getHarvestProcessingStatistics(long locationId, Picktime pickTime, long notCreatorPersonId) {
		if(pickTime != null) {
			long picktimeStarttime = pickTime.getStarttime();
			long picktimeEndtime = pickTime.getEndtime();

			// If one of the timestamps is not set, there is nothing to select
			if(picktimeStarttime == 0 || picktimeEndtime == 0)
				return null;

			// This must equal the number of placeholders in whereClause, which is seven.
			int argumentsLength = 7;
			String[] whereArgs = new String[argumentsLength];

			// convert the picktime timestamps to Java UTC timestamps
			long javaUTCStarttime = Utils.convertToJavaUTCTimestamp(pickTime.getStarttime());
			long javaUTCEndtime = Utils.convertToJavaUTCTimestamp(pickTime.getEndtime());

			WiLog.d(LOGTAG, "getHarvestProcessingStatistics: locationId = " + locationId);
			WiLog.d(LOGTAG, "getHarvestProcessingStatistics: picktimeStarttime = " + picktimeStarttime + ", picktimeEndtime = " + picktimeEndtime);
			WiLog.d(LOGTAG, "getHarvestProcessingStatistics: javaUTCStarttime = " + javaUTCStarttime + ", javaUTCEndtime = " + javaUTCEndtime);
			
			// Both start bounds are inclusive, and processings created by notCreatorPersonId are
			// left out.
			String whereClause = "location_id = ?"
					+ " AND creator_person_id <> ?"
					+ " AND start >= ?"
					+ " AND start <= ?";
			
			// At least one of the three counts must be above 0. Processings that recorded nothing
			// are excluded.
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
			// If several rows match, only the first is returned.
			return entries.get(0);
		}
		return null;
	}

	public List<TimerecordRaw> getTrrsForProcess(long simpleProcessId) {
		return sqlHelper.select(TimerecordRaw.class, "processing_id", "=", ""+simpleProcessId);
	}

	public <T> T getObjectById(Class<T> object, long objectId) {
		return sqlHelper.select(object,objectId);
	}
}
