/*
 * Holds a display label and a comparator but keeps no sort direction of its own: isAscending and
 * setAscending read and write the comparator's flag.
 */
package com.tormetra.android.common.widget;

public abstract class SorterBase<T> implements ArrayAdapterBase.Sorter<T> {

	protected String label;
	protected ArrayAdapterBase.Comparator<? super T> comparator;
	
	public SorterBase(String label, ArrayAdapterBase.Comparator<? super T> comparator) {
		this.label = label;
		this.comparator = comparator;
	}
	
	@Override
	public ArrayAdapterBase.Comparator<? super T> getComparator() {
		return comparator;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public boolean isAscending() {
		return getComparator().isAscending();
	}

	@Override
	public void setAscending(boolean ascending) {
		getComparator().setAscending(ascending);
	}

	/**
	 * The sort spinner shows each item by its toString, so this label is what the user picks from.
	 */
	@Override
	public String toString() {
		return label;
	}
}
