/*
 * Collects stock-use statistics in string-keyed maps. Each getOrCreate method returns the
 * statistic for a key, creating and storing it on first request, so repeated calls for the same
 * person, location or stock type add up in one object. Stock type statistics can also be nested
 * per person or location, keyed first by the outer statistic's key.
 */
package com.tormetra.base.util;

import com.tormetra.base.ProtocolEntryResources;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.StockuseLocationStatistic;
import com.tormetra.base.pojo.simple.StockusePersonStatistic;
import com.tormetra.base.pojo.simple.StockuseStatisticBase;
import com.tormetra.base.pojo.simple.StockuseStocktypeStatistic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticUtils {

	/**
	 * Copies the values and sorts them by their natural order; a null or empty map gives an empty
	 * list, and the map is not changed.
	 */
	public static synchronized Collection<? extends StockuseStatisticBase> getValuesSorted(Map<String, ? extends StockuseStatisticBase> map){
		List<StockuseStatisticBase> l = new ArrayList<>();
		if(map != null){
			Collection<? extends StockuseStatisticBase> c = map.values();
			if(c != null && !c.isEmpty()){
				l.addAll(c);
				Collections.sort(l);
			}
		}
		return l;
	}

	public static synchronized StockuseStocktypeStatistic getOrCreateStockuseStocktypeStatistic(Map<String, StockuseStocktypeStatistic> map, Stocktype stocktype, ProtocolEntryResources res){
		// The key is the stock type id as text, so id 3 gives "3". The name is set only when the
		// statistic is created, and later calls do not update it.
		String key = stocktype.getId() + "";
		StockuseStocktypeStatistic s = map.get(key);
		if(s == null){
			s = new StockuseStocktypeStatistic();
			s.setKey(key);
			s.setName(stocktype.getDescription());
			map.put(key, s);
		}
		return s;
	}

	public static synchronized StockuseStocktypeStatistic getOrCreateStockuseStocktypeStatisticForPerson(Map<String, Map<String, StockuseStocktypeStatistic>> map, StockusePersonStatistic personStatistic, Stocktype stocktype, ProtocolEntryResources res){

		String personKey = personStatistic.getKey();
		// Each person's inner map is created on first use, so different persons keep separate
		// statistics even for the same stock type id.
		Map<String,StockuseStocktypeStatistic> t = map.get(personKey);
		if(t == null){
			t = new HashMap<>();
			map.put(personKey, t);
		}

		String key = stocktype.getId() + "";
		StockuseStocktypeStatistic s = t.get(key);
		if(s == null){
			s = new StockuseStocktypeStatistic();
			s.setKey(key);
			s.setName(stocktype.getDescription());
			t.put(key, s);
		}
		return s;
	}

	public static synchronized StockusePersonStatistic getOrCreateStockusePersonStatistic(Map<String, StockusePersonStatistic> map, SimpleProtocolEntry entry, ProtocolEntryResources res){

		long personId = entry.getPerson_id();
		String key;
		// The key is the person id when positive, else the tag, else the barcode when the tag is
		// null or empty; only a null barcode falls back to the fixed key. Example: id 0, tag "",
		// barcode "B7" gives "B7".
		if(personId > 0){
			key = personId + "";
		} else {
			key = entry.getTag();
			if(key == null || key.isEmpty()){
				key = entry.getBarcode();
			}
		}
		if(key == null){
			key = "VERY_UNKNOWN_PERSON";
		}

		StockusePersonStatistic s = map.get(key);
		if(s == null){
			s = new StockusePersonStatistic();
			s.setKey(key);
			String name = entry.getName();
			// The name comes from whichever entry first creates the statistic; when that entry has
			// no name, the resource's unknown-person label is used.
			if(name == null || name.isEmpty()){
				name = res.getUnknownPersonLabel();
			}
			s.setName(name);
			map.put(key, s);
		}
		return s;
	}

	public static synchronized StockuseLocationStatistic getOrCreateStockuseLocationStatistic(Map<String, StockuseLocationStatistic> map, Location location, ProtocolEntryResources res){

		String key = location.getId() + "";
		StockuseLocationStatistic s = map.get(key);
		if(s == null){
			s = new StockuseLocationStatistic();
			s.setKey(key);
			s.setName(location.getDescription());
			map.put(key, s);
		}
		return s;
	}

	public static synchronized StockuseStocktypeStatistic getOrCreateStockuseStocktypeStatisticForLocation(Map<String, Map<String, StockuseStocktypeStatistic>> map, StockuseLocationStatistic locationStatistic, Stocktype stocktype, ProtocolEntryResources res){

		String locationKey = locationStatistic.getKey();
		// Same two-level layout as the per-person variant, keyed by the location statistic's key.
		Map<String,StockuseStocktypeStatistic> t = map.get(locationKey);
		if(t == null){
			t = new HashMap<>();
			map.put(locationKey, t);
		}

		String key = stocktype.getId() + "";
		StockuseStocktypeStatistic s = t.get(key);
		if(s == null){
			s = new StockuseStocktypeStatistic();
			s.setKey(key);
			s.setName(stocktype.getDescription());
			t.put(key, s);
		}
		return s;
	}
}
