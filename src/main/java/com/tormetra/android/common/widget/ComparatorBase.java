package com.tormetra.android.common.widget;

/**
 * Base of the adapters' comparators: keeps the sort direction and orders null values first.
 */
public abstract class ComparatorBase<T> implements ArrayAdapterBase.Comparator<T> {

	private boolean ascending = true;

	@Override
	public boolean isAscending() {
		return ascending;
	}

	@Override
	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	/**
	 * Turns an ascending comparison result round when sorting descending.
	 */
	protected int handleAscending(int result) {
		return ascending ? result : -result;
	}

	/**
	 * Compares two values of which at least one is null: null comes before any value.
	 */
	protected int compareNulls(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return 0;
		}
		return o1 == null ? -1 : 1;
	}
}
