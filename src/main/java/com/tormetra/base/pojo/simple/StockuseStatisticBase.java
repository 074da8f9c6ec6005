/*
 * Gives a stock use statistic a key, a name, a running amount total and a running weight total,
 * kept in the long and float values inherited from SimpleStatistic. Instances order by name,
 * ignoring case.
 */
package com.tormetra.base.pojo.simple;

public abstract class StockuseStatisticBase extends SimpleStatistic implements Comparable<StockuseStatisticBase> {

	private String key;
	private String name;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTotalAmount() {
		return getLongvalue();
	}

	public void setTotalAmount(long totalAmount) {
		setLongvalue(totalAmount);
	}

	/**
	 * Reads, adds and writes back: a total of 5 after addAmount(3) becomes 8.
	 */
	public void addAmount(long amount) {
		setTotalAmount(getTotalAmount() + amount);
	}

	public double getTotalWeight() {
		return getFloatvalue();
	}

	public void setTotalWeight(double totalWeight) {
		setFloatvalue(totalWeight);
	}

	public void addWeight(double weight) {
		setTotalWeight(getTotalWeight() + weight);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name=");
		sb.append(getName());
		sb.append(",");
		sb.append("totalAmount=");
		sb.append(getTotalAmount());
		sb.append(",");
		sb.append("totalWeight=");
		sb.append(getTotalWeight());
		return sb.toString();
	}

	@Override
	public int compareTo(StockuseStatisticBase another) {
		// A null argument or a null name sorts before any named entry, and two null names compare
		// equal; "apple" comes before "Banana".
		if (another == null) return 1;
		String thisName = getName();
		String anotherName = another.getName();
		if (thisName == null && anotherName == null) return 0;
		if (thisName == null) return -1;
		if (anotherName == null) return 1;
		return thisName.compareToIgnoreCase(anotherName);
	}

}
