/*
 * Shows strings in the adapter_row layout, using ArrayAdapterBase for the data and the default row
 * view.
 */
package com.tormetra.android.common.widget;

import android.app.Activity;

import com.tormetra.android.core.R;

import java.util.List;

public class RowAdapter extends ArrayAdapterBase<String> {

	public RowAdapter(Activity context, List<String> list) {
		super(context, R.layout.adapter_row, list);
	}

	
}
