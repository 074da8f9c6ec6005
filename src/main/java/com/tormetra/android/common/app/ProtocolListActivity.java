/*
 * Abstract list screen that shows protocol entries supplied by the subclass, under a heading the
 * subclass also supplies. onCreate inflates the shared list layout, passes the header views to a
 * subclass hook, sets the heading, binds an adapter built from getProtocolEntries, and routes item
 * clicks to the hook that takes an entry. The sorting controls stay hidden unless createSorters
 * returns a non-empty list; in that case the adapter wires them into the window's view tree. The
 * footer button finishes the activity through abort.
 */
package com.tormetra.android.common.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.common.widget.ArrayAdapterBase;
import com.tormetra.android.common.widget.ProtocolEntryAdapter;
import com.tormetra.android.core.R;

import java.util.List;

public abstract class ProtocolListActivity extends CommonListActivity implements AdapterView.OnItemClickListener {

	protected ListView listView;
	protected ArrayAdapterBase listAdapter;

	protected abstract String getHeading();
	protected abstract List<? extends ProtocolEntry> getProtocolEntries();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before every findViewById below, because all the looked-up IDs belong to this
		// layout.
		setContentView(R.layout.activity_list);

		setHeaderLayout();

		renderHeading();

		listView = (ListView)findViewById(android.R.id.list);
		listAdapter = createListAdapter();
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		// Runs after listAdapter is assigned because setUpSorting calls into the adapter.
		setUpSorting();
		
		Button footerButton = (Button)findViewById(R.id.activity_list_footer_button);
		footerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				abort(v);
			}
		});
	}

	private void setHeaderLayout() {
		RelativeLayout headerLayout = (RelativeLayout)findViewById(R.id.header);
		TextView headingView = (TextView)findViewById(R.id.header_text);

		setHeaderLayout(headerLayout, headingView);
	}

	protected void setHeaderLayout(RelativeLayout headerLayout, TextView headingView){

	}

	protected void renderHeading(){
		TextView tv = (TextView)findViewById(R.id.header_text);
		tv.setText(getHeading());
	}

	protected ArrayAdapterBase createListAdapter() {
		return new ProtocolEntryAdapter(this,
				getProtocolEntries());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the list view's current adapter at the clicked position and cast,
		// so an adapter whose items are not ProtocolEntry would throw here.
		onItemClick((ProtocolEntry)listView.getAdapter().getItem(position));
	}

	protected void onItemClick(ProtocolEntry entry) {

	}

	protected void setUpSorting() {
		List<ArrayAdapterBase.Sorter> sorters = createSorters();
		
		// A null or an empty sorter list hides both dividers and the sort controls.
		if (sorters == null || sorters.isEmpty()) {
			findViewById(R.id.sort_hr_above).setVisibility(View.GONE);
			findViewById(R.id.sort_functions).setVisibility(View.GONE);
			findViewById(R.id.sort_hr_below).setVisibility(View.GONE);
		} else {
			listAdapter.setUpSorting(getWindow().getDecorView().getRootView(), getSortHeading(), sorters);
		}
	}
	
	protected String getSortHeading() {
		return getString(R.string.sort_by);
	}
	
	protected List<ArrayAdapterBase.Sorter> createSorters() {
		return null;
	}
}
