/*
 * Converts stock types into SimpleStocktype records for one processing, and finds which stock type
 * was active for a processing at a given time. getStocktypeActiveAt returns null for null lists,
 * takes the latest activation from getStocktypeActivationActiveAt, then matches its stock type id.
 */
package com.tormetra.base.util;

import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.simple.SimpleStocktype;
import com.tormetra.base.pojo.simple.StocktypeActivation;

import java.util.ArrayList;
import java.util.List;

public final class StockUtils {

	
	public static synchronized List<SimpleStocktype> toSimpleStocktypes(long simpleProcessingId, List<Stocktype> stocktypes){
		List<SimpleStocktype> ssts = new ArrayList<SimpleStocktype>();
		// Any processing id is accepted; a null stock type in the list becomes a null entry.
		if(stocktypes != null){
			for(Stocktype st : stocktypes){
				ssts.add(toSimpleStocktype(simpleProcessingId, st));
			}
		}
		return ssts;
	}

	public static synchronized SimpleStocktype toSimpleStocktype(long simpleProcessingId, Stocktype stocktype){
		SimpleStocktype sst = null;
		if(stocktype != null){
			sst = new SimpleStocktype();
			sst.setStocktype_id(stocktype.getId());
			sst.setProcessing_id(simpleProcessingId);
			sst.setDescription(stocktype.getDescription());
			sst.setWeight(stocktype.getWeight());
		}
		return sst;
	}

	public static synchronized StocktypeActivation getStocktypeActivationActiveAt(long simpleProcessingId, List<StocktypeActivation> stocktypeActivations, long timestamp){
		StocktypeActivation active = null;
		// Picks the matching activation with the latest activefrom not after the timestamp:
		// activations at 100, 200 and 300 with timestamp 250 give the one at 200. On equal
		// activefrom the first seen wins. The list must be non-null.
		for(StocktypeActivation sta : stocktypeActivations){
			if(sta.getProcessing_id() == simpleProcessingId && sta.getActivefrom() <= timestamp){
				if(active == null){
					active = sta;
				} else {
					if(sta.getActivefrom() > active.getActivefrom()){
						active = sta;
					}
				}
			}
		}
		return active;
	}

	public static synchronized Stocktype getStocktypeActiveAt(long simpleProcessingId,
												 List<StocktypeActivation> stocktypeActivations,
												 List<Stocktype> stocktypes,
												 long timestamp) {
		if(stocktypeActivations == null || stocktypes == null) {
			return null;
		}
		StocktypeActivation sta = getStocktypeActivationActiveAt(simpleProcessingId, stocktypeActivations, timestamp);
		if(sta == null){
			return null;
		} else {
			for(Stocktype st : stocktypes){
				// Returns the first stock type whose id matches the activation, or null when none
				// does.
				if(st.getId() == sta.getStocktype_id()){
					return st;
				}
			}
		}
		return null;
	}
}
