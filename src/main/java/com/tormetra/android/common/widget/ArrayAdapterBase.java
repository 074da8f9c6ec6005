package com.tormetra.android.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base for any array adapter with implemented data update and sorter 
 * feature set in GUI.
 * <br/><br/>
 * Data: constructors create/set the list. Data can be updated with 
 * <code>
 * updateData(List<T> data);
 * </code>
 * <br/><br/>
 * Sorter:
 * - Create one comparator per attribute to sort your data list.
 * - Wrap each comparator in a sorter, which determines the sorting order asc/desc.
 *   You then have a list with "sort-by-features".
 * - Pass the "sort-by-features" and a heading to the method setUpSorting in the adapter.
 * - Call the method sort() in your adapter, which sorts the list using the selected sort 
 *   feature.
 *   
 * @param <T>
 */
public class ArrayAdapterBase<T> extends ArrayAdapter<T> implements OnItemSelectedListener {

	private static final String LOGTAG = ArrayAdapterBase.class.getName();

	protected List<T> data;
	protected boolean sortAscending = true;
	protected Sorter activeSorter;
	
	
	public ArrayAdapterBase(Context context, int resource) {
		super(context, resource);
	}
	
	
	public ArrayAdapterBase(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}
	
	
	public ArrayAdapterBase(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
		setData(objects);
	}
	
	
	public ArrayAdapterBase(Context context, int resource, int textViewResourceId, T[] objects) {
		super(context, resource, textViewResourceId, objects);
		// Arrays.asList gives a fixed-size view of the array. sort() can reorder it, but code that
		// clears or adds to getData() needs one of the List constructors.
		setData(Arrays.asList(objects));
	}
	
	
	public ArrayAdapterBase(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		setData(objects);
	}
	
	
	public ArrayAdapterBase(Context context, int resource, T[] objects) {
		super(context, resource, objects);
		setData(Arrays.asList(objects));
	}


	public List<T> getData() {
		return data;
	}


	public void setData(List<T> data) {
		this.data = data;
	}

	
	public void updateData(List<T> data) {
		setData(data);
		notifyDataSetChanged();
	}


	/** Rows are counted and drawn from the data list, so updateData shows the new list. */
	@Override
	public int getCount() {
		return data != null ? data.size() : super.getCount();
	}


	@Override
	public T getItem(int position) {
		return data != null ? data.get(position) : super.getItem(position);
	}
	
	
	/**
	 * The view must contain sort_heading, sort_spinner and sort_toggle. A null or empty heading
	 * hides the heading view. The toggle starts from the first sorter's direction; with no sorters
	 * it keeps the state its layout gives it.
	 */
	public void setUpSorting(View view, String sortHeading, List<Sorter> sorters) {
		TextView headingView = (TextView)view.findViewById(R.id.sort_heading);
		
		if(sortHeading != null && !sortHeading.isEmpty()) {
			headingView.setText(sortHeading);
			headingView.setVisibility(View.VISIBLE);
		} else {
			headingView.setVisibility(View.GONE);
		}
		
		ArrayAdapter<Sorter> sortSpinnerAdapter = new ArrayAdapter<Sorter>(getContext(), R.layout.sort_spinner_item, sorters);
		sortSpinnerAdapter.setDropDownViewResource(R.layout.sort_spinner_dropdown_item);

		Spinner spinner = (Spinner)view.findViewById(R.id.sort_spinner);
		spinner.setAdapter(sortSpinnerAdapter); 
		// Selecting a sorter in the spinner makes it the active sorter and sorts. This includes
		// the initial selection the spinner reports after layout.
		spinner.setOnItemSelectedListener(this);
		
		//sort button
		final ToggleButton toggle = (ToggleButton)view.findViewById(R.id.sort_toggle);
		if(sorters != null && !sorters.isEmpty()) {
			boolean asc = sorters.get(0).isAscending();
			toggle.setChecked(asc);
			setSortAscending(toggle, asc);
		}
		
		toggle.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(toggle.isChecked()) {
							setSortAscending(toggle, true);
						}
						else {
							setSortAscending(toggle, false);
						}
						// Each toggle click sorts again with the new direction.
						sort();
					}
				}
		);
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		final Object item = parent.getItemAtPosition(position);
		
		if(item instanceof Sorter) {
			activeSorter = (Sorter) item;
			sort();
		}
	}


	protected void setSortAscending(ToggleButton toggle, boolean sortAscending) {
		this.sortAscending = sortAscending;
		if(sortAscending) {
			toggle.setBackgroundResource(R.drawable.sort_asc);
		}
		else {
			toggle.setBackgroundResource(R.drawable.sort_desc);
		}
	}
	
	
	/**
	 * The toggle's direction is pushed into the active sorter first, so the sorter's own stored
	 * direction is overwritten. The data list is sorted in place, and nothing happens until a
	 * sorter has been selected.
	 */
	protected void sort() {
		if(activeSorter != null && getData() != null) {
			activeSorter.setAscending(sortAscending);
			Collections.sort(getData(), activeSorter.getComparator());
			notifyDataSetChanged();
		}
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		WiLog.d(LOGTAG, "onNothingSelected");
	}
	
	
	/**
	 * Direction is state on the comparator itself, so sorters sharing one comparator instance also
	 * share ascending/descending.
	 */
	public static interface Comparator<T> extends java.util.Comparator<T> {
		public boolean isAscending();
		public void setAscending(boolean ascending);
	}
	
	
	public static interface Sorter<T> {
		public String getLabel();
		public Comparator<? super T> getComparator();
		public boolean isAscending();
		public void setAscending(boolean ascending);
	}
}
