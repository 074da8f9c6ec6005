/*
 * Converts Crop objects into SimpleCrop records tied to one processing id, copying the crop id and
 * description.
 */
package com.tormetra.base.util;

import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.simple.SimpleCrop;

import java.util.ArrayList;
import java.util.List;

public final class CropUtils {

	public static synchronized List<SimpleCrop> toSimpleCrops(long simpleProcessingId, List<Crop> crops){
		List<SimpleCrop> simpleCrops = new ArrayList<SimpleCrop>();
		// A processing id of zero or less, or a null list, yields an empty list; a null crop
		// inside the list becomes a null entry.
		if(simpleProcessingId > 0 && crops != null){
			for(Crop c : crops){
				SimpleCrop sc = toSimpleCrop(simpleProcessingId, c);
				simpleCrops.add(sc);
			}
		}
		return simpleCrops;
	}

	public static synchronized SimpleCrop toSimpleCrop(long simpleProcessingId, Crop crop){
		if(crop == null){
			return null;
		} else {
			SimpleCrop sc = new SimpleCrop();
			sc.setCrop_id(crop.getId());
			sc.setProcessing_id(simpleProcessingId);
			sc.setDescription(crop.getDescription());
			return sc;
		}
	}
}
