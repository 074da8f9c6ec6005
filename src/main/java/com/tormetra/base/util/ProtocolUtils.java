/*
 * Builds the display text of a SimpleProtocolEntry by changing its description in place. Each
 * apply method adds one piece: planting or location, processing type, running count, rating image,
 * piece count, weight or active stock type. The final text therefore depends on the order callers
 * apply them, and lookups are linear scans over the supplied lists.
 */
package com.tormetra.base.util;

import com.tormetra.base.ProtocolEntryResources;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.StocktypeActivation;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public final class ProtocolUtils {
	
	public static synchronized void applyPlantingOrLocationDescription(SimpleProtocolEntry entry, Map<Long, SimplePlanting> spl4sps, List<Location> locations){
		// The location is used only as a fallback when no planting is mapped for the entry's
		// processing id.
		boolean applied = applyPlantingDescription(entry, spl4sps);
		if(!applied){
			applyLocationDescription(entry, locations);
		}
	}
	
	public static synchronized boolean applyPlantingDescription(SimpleProtocolEntry entry, Map<Long, SimplePlanting> spl4sps){
		if(spl4sps != null){
			// The planting description goes first, then a line separator, then the existing
			// description.
			SimplePlanting spl = spl4sps.get(entry.getProcessing_id());
			if(spl != null){
				String desc = spl.getDescription() +  System.getProperty("line.separator") + entry.getDescription(); 
				entry.setDescription(desc);
				return true;
			}
		}
		return false;
	}

	public static synchronized boolean applyLocationDescription(SimpleProtocolEntry entry, List<Location> locations){
		if(locations != null && !locations.isEmpty()){
			long locId = entry.getLocation_id();
			// A location id of zero or less means no location, so nothing is added.
			if(locId > 0){
				for(Location loc : locations){
					if(loc.getId() == locId){
						String desc = loc.getDescription() +  System.getProperty("line.separator") + entry.getDescription(); 
						entry.setDescription(desc);
						return true;
					}
				}
			}
		}
		return false;
	}

	public static synchronized void applyProcessingtypeDescription(SimpleProtocolEntry entry, List<Processingtype> ptypes){
		Processingtype ptype = getProcessingtype(ptypes, entry.getProcessingtype_id());
		if(ptype != null){
			// Text "X" becomes "X (type description)"; an unknown processing type id leaves it
			// unchanged.
			entry.setDescription(entry.getDescription() + " (" + ptype.getDescription() + ")");
		}
	}
	
	public static synchronized Processingtype getProcessingtype(List<Processingtype> ptypes, long processingtypeId){
		if(ptypes == null) {
			return null;
		}
		for(Processingtype ptype : ptypes){
			if(ptype.getId() == processingtypeId){
				return ptype;
			}
		}
		return null;
	}

	/**
	 * Keeps a running counter per key in tagSums across calls, so entries must be passed in the
	 * order they should be numbered; tagSums must be non-null when cntByTagSums is true.
	 */
	public static synchronized void applyAmountCount(SimpleProtocolEntry entry, boolean cntByTagSums, Map<String, Long> tagSums) {
		long cnt;
		if (cntByTagSums) {
			String key;
			long pid = entry.getProcessing_id();
			String entryName = entry.getName();
			String entryTag = entry.getTag();
			String entryBarcode = entry.getBarcode();
			
			boolean entryNameSet = (entryName != null && entryName.length() > 0);
			boolean entryTagSet = (entryTag != null && entryTag.length() > 0);
			boolean entryBarcodeSet = (entryBarcode != null && entryBarcode.length() > 0);

			// The key is the name, else the tag, else the barcode, joined to the processing id:
			// name "Anna" with id 12 gives "Anna12". When all three are unset, the barcode is
			// appended as it is.
			if(entryNameSet){
				key = entryName + pid;
			} else {
				if(entryTagSet){
					key = entryTag + pid;
				} else {
					key = entryBarcode + pid;
				}
			}

			Long val = tagSums.get(key);
			if (val == null) {
				val = new Long(0);
			}
			// The first entry for a key gets 1, the next gets 2. Corrected entries compute the
			// next number but neither store nor show it.
			cnt = val + 1;
			if (!entry.isCorrected()) {
				tagSums.put(key, cnt);
			}

		} else {
			cnt = entry.getCnt();
		}
		if (!entry.isCorrected()) {
			entry.setDescription(entry.getDescription() + " (" + cnt + ")");
		}
	}

	public static synchronized void applyAmountRating(SimpleProtocolEntry entry, ProtocolEntryResources res){
		String description = entry.getDescription();
		long rating = entry.getRating();
		// Only ratings 0, 1 and -1 add an image marker; any other value leaves the description as
		// it was.
		if(rating == 0){
			description = description + " [img src=" + res.getRatingNeutralImageName() + "/]";
		} else if(rating == 1){
			description = description + " [img src=" + res.getRatingPositiveImageName() + "/]";
		} else if(rating == -1){
			description = description + " [img src=" + res.getRatingNegativeImageName() + "/]";
		}
		entry.setDescription(description);
	}

	public static synchronized void applyAmountPiece(SimpleProtocolEntry entry, ProtocolEntryResources res){
		String description = entry.getDescription();
		long amount = entry.getAmount();
		// Amounts of zero or less add nothing.
		if(amount > 0){
			String amountDesc = amount + " " + res.getAmountPieceLabel();
			description = description + System.getProperty("line.separator") + amountDesc;
		}
		entry.setDescription(description);
	}

	public static synchronized void applyAmountWeight(SimpleProtocolEntry entry, ProtocolEntryResources res){
		String description = entry.getDescription();
		double weight = entry.getWeight();//in kg
		if(weight > 0){
			double weightNetto = weight - entry.getWeighingtara();//in kg
			// Example: weight 12.5 with tara 0.75 prints "12.500 kg (N: 11.750 kg)"; the decimal
			// separator follows the default locale.
			DecimalFormat df = new DecimalFormat("0.000");
			String weigthDesc = df.format(weight) + " kg (N: " + df.format(weightNetto) + " kg)";
			description = description + System.getProperty("line.separator") + weigthDesc;
		}
		entry.setDescription(description);

	}

	public static synchronized void applyAmountStocktype(SimpleProtocolEntry entry, ProtocolEntryResources res, List<StocktypeActivation> stocktypeActivations, List<Stocktype> stocktypes){
		String description = entry.getDescription();
		// Uses the stock type active for the entry's processing at its creation time; nothing is
		// added if none was active.
		Stocktype st = StockUtils.getStocktypeActiveAt(entry.getProcessing_id(), stocktypeActivations, stocktypes, entry.getCreationTime());
		if(st != null){
			description = description + System.getProperty("line.separator") + st.getDescription();
		}
		entry.setDescription(description);
	}
}
