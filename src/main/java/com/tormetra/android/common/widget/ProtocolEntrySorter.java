/*
 * Pairs a label with a comparator; its type parameter is named ProtocolEntry.
 */
package com.tormetra.android.common.widget;

public class ProtocolEntrySorter<ProtocolEntry> extends SorterBase<ProtocolEntry> {

	public ProtocolEntrySorter(String label, ArrayAdapterBase.Comparator<? super ProtocolEntry> comparator) {
		super(label, comparator);
	}
	
}
