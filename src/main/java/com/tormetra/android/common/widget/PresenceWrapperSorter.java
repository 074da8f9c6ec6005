/*
 * Pairs a label with a comparator of Wrapper objects for the ArrayAdapterBase sort spinner.
 */
package com.tormetra.android.common.widget;

import com.tormetra.android.common.poji.Wrapper;

public class PresenceWrapperSorter extends SorterBase<Wrapper> {

	public PresenceWrapperSorter(String label, ArrayAdapterBase.Comparator<? super Wrapper> comparator) {
		super(label, comparator);
	}
	
}
