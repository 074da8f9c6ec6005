package com.tormetra.base;
import android.graphics.Color;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.CropStocktype;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.Locationtag;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Planting;
import com.tormetra.base.pojo.Plantingpart;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.Variety;
import com.tormetra.base.pojo.VarietyStocktype;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleField;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimplePlantingpartItem;
import com.tormetra.base.pojo.simple.SimplePlantingpartItemHistory;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProcessingpart;
import com.tormetra.base.pojo.simple.SimpleStocktype;
import com.tormetra.base.util.StockUtils;

import java.util.ArrayList;
import java.util.List;

public class WibaseDatabaseController {

    private final static String LOGTAG = WibaseDatabaseController.class.getName();

    private WiSQLiteOpenHelper sqlHelper;

    public SimpleProcessing getSimpleProcessingByProcessingId(long id){
        // Looks up the activation by its origin processing. Only the first row returned is used,
        // and the result is null when none is found.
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
        // Only the part rows are deleted here. Other rows of the processing are removed by the
        // separate delete methods.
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

    public List<SimpleStocktype> getSimpleStocktypes(long simpleProcessingId, boolean weighing){
        // weighing is stored as 0 or 1 and the selection arguments are strings, so the flag is
        // passed as "0" or "1".
        String weighingValue = "0";
        if(weighing) {
            weighingValue = "1";
        }
        List<SimpleStocktype> simpleStocktypes = sqlHelper.select(SimpleStocktype.class, "processing_id = ? and weighing = ?", new String[]{simpleProcessingId + "", weighingValue});
        if(simpleStocktypes != null) {
            for(SimpleStocktype sst : simpleStocktypes) {
                // The weight is taken from the current Stocktype row. It is left unchanged when
                // that row no longer exists.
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

        String weighingValue = "0";
        if(weighing) {
            weighingValue = "1";
        }

        SimpleAmount result = null;

        // Filters are tried in a fixed order: person first, then tag (optionally OR barcode), then
        // barcode alone, then the whole processing. The first one that applies is used even if it
        // matches nothing. Only amounts above 0 count, and the newest scantime wins.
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
     * Returns null, not an empty list, when no crops are given or no crop has a stocktype. A
     * stocktype linked to several crops appears once per crop in the id list.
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

    public List<Stocktype> getStocktypesByLocationId(long locationId){
        List<Stocktype> stocktypes = null;
        // Stocktypes linked to the variety win. The crop's stocktypes are used only when the
        // variety has none. The result stays null when the location has no variety or no links are
        // found.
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
        List<SimplePlanting> simplePlantings = new ArrayList<>();
        List<Planting> plantings = getPlantingsBySimpleCrops(simpleCrops);
        // A second filter with the flag true is applied on top of the one already done with false
        // inside getPlantingsBySimpleCrops.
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
        // With no fields, no query runs and the null list goes straight to the filter.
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
            List<Variety> varieties = sqlHelper.selectIn(Variety.class,"crop_id", cropIds);
            if(varieties != null && !varieties.isEmpty()){
                List<String> varietyIds = new ArrayList<>();
                for(Variety v : varieties){
                    varietyIds.add(v.getId() + "");
                    WiLog.d(LOGTAG, "varietyId:"+v.getId());
                }
                // Plantings are fetched through the varieties of the given crops, ordered by
                // description.
                plantings = sqlHelper.selectIn(Planting.class,"variety_id", varietyIds, "description", true);
            }
        }
        plantings = filterValidPlantings(plantings, false);
        return plantings;
    }

    /**
     * Copies the planting fields. Variety and crop data are filled in only when those rows exist,
     * and their descriptions are localized first.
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
                // Both bounds are inclusive: indexfrom 3 and indexto 5 give items 3, 4 and 5. If
                // indexfrom is greater than indexto, the part adds nothing. Overlapping parts
                // produce items with the same id.
                for(long idx = part.getIndexfrom(), to = part.getIndexto(); idx <= to; idx++){
                    SimplePlantingpartItem spi = new SimplePlantingpartItem();
                    spi.setId(idx);
                    // The prefix is always followed by one space.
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
        // The prefix is only used for display text on the part items, so an empty one is enough
        // when the plantings are only being deleted.
        List<SimplePlanting> simplePlantings = getSimplePlantingsBySimpleProcessingId(simpleProcessingId, "");
        if(simplePlantings != null){
            for(SimplePlanting sp : simplePlantings){
                sqlHelper.delete(sp);
            }
        }
    }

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
        // A planting is expected to appear once per processing, so only the first row is used and
        // its part items are rebuilt before returning.
        List<SimplePlanting> simplePlantings = sqlHelper.select(SimplePlanting.class, "planting_id = ? AND processing_id = ?", new String[]{plantingId + "", simpleProcessingId + ""});
        if(simplePlantings != null && !simplePlantings.isEmpty()){
            SimplePlanting simplePlanting = simplePlantings.get(0);
            setPlantingpartItems(simpleProcessingId, simplePlanting, plantingpartItemPrefix);
            return simplePlanting;
        }
        return null;
    }

    /**
     * A tag on a child location is resolved to its parent's planting. Only one level is climbed.
     * Returns null when the tag, the location or a planting is missing.
     */
    public SimplePlanting getSimplePlantingByLocationtag(long simpleProcessingId, Locationtag locationtag, String plantingpartItemPrefix){
        if(locationtag != null){
            Location location = sqlHelper.select(Location.class, locationtag.getLocation_id());
            if(location != null){
                Location parentLoc = getParentLocation(location);
                if(parentLoc != null){
                    location = parentLoc;
                }
                // A single planting is taken for the location, even if several share it.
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
        // A parent_id of 0 or less means the location has no parent.
        if(location != null && location.getParent_id() > 0){
            result = sqlHelper.select(Location.class, location.getParent_id());
        }
        return result;
    }


    /**
     * Builds the items of a planting from its parts' inclusive index ranges. An index that already
     * has a stored item for this processing reuses that item, so its saved state is kept. Any
     * other index gets a new, unsaved item. Stored items whose index lies outside every part are
     * left out of the result but are not deleted.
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
                    // Linear search per index, so the cost grows with the number of indexes times
                    // the number of stored items.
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

        // The colours are set only when the history query returns a list. If it returns null,
        // every item keeps whatever colour it already carries.
        List<SimplePlantingpartItemHistory> historyList = getSimplePlantingpartItemHistoryList(simplePlanting.getPlanting_id());
        if(historyList != null) {
            // Read the time once so every item is measured against the same instant. 86,400,000 =
            // 24 * 60 * 60 * 1000 ms.
            long nowUtc = DatetimeUtils.currentTimeMillisUTC();
            long dayInMillis = 86400000L;
            // colour by the number of days since the last harvest of the item
            for (SimplePlantingpartItem item : simplePlantingpartItemsToSet) {
                // Every item starts red. It stays red when it has no history entry, when its
                // harvest time is 0 or less, or when its last harvest is 5 days or more ago.
                int color = Color.rgb(255, 0, 0); // red
                SimplePlantingpartItemHistory history = getSimplePlantingpartItemHistory(historyList, item.getId());
                if (history != null && history.getHarvestdatetime() > 0) {
                    long diff = nowUtc - history.getHarvestdatetime();
                    // A harvest time in the future gives a negative diff, which also lands in this
                    // first, dark green band. For example, a harvest 2.5 days ago gives diff =
                    // 216,000,000 ms. That lies in [172,800,000, 259,200,000), so the item gets
                    // rgb(206, 231, 0).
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
     * Returns the first entry whose idx matches, or null when the list is null or has no match.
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
     * The earliest activation is the one with the lowest activefrom.
     */
    public ProcessingtypeActivation getFirstProcessingtypeActivation(long simpleProcessingId){
        return sqlHelper.selectLowest(ProcessingtypeActivation.class, "activefrom", "processing_id = ?", new String[]{simpleProcessingId + ""});
    }

    public ProcessingtypeActivation getLastProcessingtypeActivation(long simpleProcessingId){
        return sqlHelper.selectHighest(ProcessingtypeActivation.class, "activelast", "processing_id = ?", new String[]{simpleProcessingId + ""});
    }
}
