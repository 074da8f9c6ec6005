/*
 * Filters simple processings by type, keeping each entry whose type differs from the given one.
 */
package com.tormetra.base.util;

import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.ArrayList;
import java.util.List;

public class ProcessingUtils {

	/**
	 * Removes all processings of a specified type.
	 */
	public static synchronized List<SimpleProcessing> filterOutSimpleProcessingsByType(List<SimpleProcessing> simpleProcessings, String type) {
		// Null input returns null, not an empty list; entries with a null type are kept.
		if(simpleProcessings == null || type == null) {
			return null;
		} else {
			List<SimpleProcessing> filtered = new ArrayList<SimpleProcessing>();
			for(SimpleProcessing sp : simpleProcessings) {
				if(!type.equals(sp.getType())) {
					filtered.add(sp);
				}
			}
			return filtered;
		}
	}
}
