/*
 * Collects stock use figures into three collections, one each for stock types, locations and
 * persons, on top of the key, name and totals from StockuseStatisticBase. Stock type entries can
 * be merged by key through addStocktypeAmount and addStocktypeWeight, while location and person
 * entries are only appended or replaced. toString prints the base summary and then one labeled
 * line per entry.
 */
package com.tormetra.base.pojo.simple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class StockuseStatistic extends StockuseStatisticBase {
	/**
	 * All three collections start empty, so the add methods work on a new object; the setters swap
	 * in the caller's collections.
	 */
	private Collection<StockuseStocktypeStatistic> stocktypeStatistics = new ArrayList<StockuseStocktypeStatistic>();
	private Collection<StockuseLocationStatistic> locationStatistics = new ArrayList<StockuseLocationStatistic>();
	private Collection<StockusePersonStatistic> personStatistics = new ArrayList<StockusePersonStatistic>();

	public Collection<StockuseStocktypeStatistic> getStocktypeStatistics() {
		return stocktypeStatistics;
	}

	public void setStocktypeStatistics(
			Collection<StockuseStocktypeStatistic> stocktypeStatistics) {
		this.stocktypeStatistics = stocktypeStatistics;
	}

	/**
	 * Appends without checking for an entry with the same key; addStocktypeAmount and
	 * addStocktypeWeight merge instead.
	 */
	public void addStocktypeStatistic(StockuseStocktypeStatistic stocktypeStatistic) {
		this.stocktypeStatistics.add(stocktypeStatistic);
	}

	public Collection<StockuseLocationStatistic> getLocationStatistics() {
		return locationStatistics;
	}

	public void setLocationStatistics(
			Collection<StockuseLocationStatistic> locationStatistics) {
		this.locationStatistics = locationStatistics;
	}

	public void addLocationStatistic(StockuseLocationStatistic locationStatistic) {
		this.locationStatistics.add(locationStatistic);
	}

	public Collection<StockusePersonStatistic> getPersonStatistics() {
		return personStatistics;
	}

	public void setPersonStatistics(
			Collection<StockusePersonStatistic> personStatistics) {
		this.personStatistics = personStatistics;
	}

	public void addPersonStatistic(StockusePersonStatistic personStatistic) {
		this.personStatistics.add(personStatistic);
	}

	public void addStocktypeAmount(String key, String name, long amount) {
		// Zero is ignored; the first entry whose key matches ignoring case takes the amount,
		// otherwise a new entry is added. Example: ("PAL", "Pallet", 3) then ("pal", "Pallets", 2)
		// leaves one entry with key "PAL", name "Pallet" and amount 5.
		if (amount == 0) return;
		StockuseStocktypeStatistic stat = null;
		boolean addIt = true;
		Iterator<StockuseStocktypeStatistic> it = this.stocktypeStatistics.iterator();
		while (it.hasNext()) {
			StockuseStocktypeStatistic s = it.next();
			if (s.getKey().equalsIgnoreCase(key)) {
				s.addAmount(amount);
				addIt = false;
				break;
			}
		}
		if (addIt) {
			stat = new StockuseStocktypeStatistic();
			stat.setName(name);
			stat.setKey(key);
			stat.addAmount(amount);
			this.stocktypeStatistics.add(stat);
		}
	}

	/**
	 * Works like addStocktypeAmount but adds to the weight total; only an exact zero is skipped,
	 * and a matching entry keeps its first name.
	 */
	public void addStocktypeWeight(String key, String name, double weight) {
		if (weight == 0) return;
		StockuseStocktypeStatistic stat = null;
		boolean addIt = true;
		Iterator<StockuseStocktypeStatistic> it = this.stocktypeStatistics.iterator();
		while (it.hasNext()) {
			StockuseStocktypeStatistic s = it.next();
			if (s.getKey().equalsIgnoreCase(key)) {
				s.addWeight(weight);
				addIt = false;
				break;
			}
		}
		if (addIt) {
			stat = new StockuseStocktypeStatistic();
			stat.setName(name);
			stat.setKey(key);
			stat.addWeight(weight);
			this.stocktypeStatistics.add(stat);
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The base summary ends without a line break, so the first label follows it on the same
		// line.
		sb.append(super.toString());
		for (StockuseStocktypeStatistic s : this.stocktypeStatistics) {
			sb.append("stocktype:");
			sb.append(s.toString());
			sb.append("\n");
		}
		for (StockuseLocationStatistic s : this.locationStatistics) {
			sb.append("location:");
			sb.append(s.toString());
			sb.append("\n");
		}
		for (StockusePersonStatistic s : this.personStatistics) {
			sb.append("person:");
			sb.append(s.toString());
			sb.append("\n");
		}
		return sb.toString();
	}
}
