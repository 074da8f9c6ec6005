/*
 * Pairs a label with a Presence comparator for the ArrayAdapterBase sort spinner.
 */
package com.tormetra.android.common.widget;

import com.tormetra.android.common.pojo.Presence;

public class PresenceSorter extends SorterBase<Presence> {

	public PresenceSorter(String label, ArrayAdapterBase.Comparator<? super Presence> comparator) {
		super(label, comparator);
	}
	
}
