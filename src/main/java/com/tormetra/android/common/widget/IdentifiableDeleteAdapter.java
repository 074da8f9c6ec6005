/*
 * Shows each Identifiable as a text row with a delete button; a tap asks for confirmation in a
 * yes/no dialog, and on yes the listener is told and every item with that id is removed from the
 * data list before the list view refreshes. Row views are recycled through a ViewHolder kept in
 * the view's tag. On every bind, the delete button's tag is set to that row's item, and the click
 * handler reads the tag to learn what to delete.
 */
package com.tormetra.android.common.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic row adapter with delete option.
 */
public class IdentifiableDeleteAdapter extends ArrayAdapterBase<Identifiable> {

	private final static String LOGTAG = IdentifiableDeleteAdapter.class.getName();
	
	private final Activity context;
	private final Listener listener;

	public IdentifiableDeleteAdapter(Activity context, List<Identifiable> list, Listener listener) {
		super(context, R.layout.adapter_deletable_row, list);
		this.context = context;
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View view = null;
		// Only a newly inflated row gets a ViewHolder and a click listener; a recycled row keeps
		// both and only has its button tag moved to the new item.
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.adapter_deletable_row, null);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.text = (TextView) view.findViewById(android.R.id.text1);
			
			viewHolder.button = (ImageButton) view.findViewById(R.id.delete);
			// add click listener
			viewHolder.button.setOnClickListener(new View.OnClickListener() {

				/**
				 * Button click with remove object. Object is send with
				 * tag attribute. Object is Identifiable.
				 */
				@Override
				public void onClick(View v) {
					// The tag holds the item bound to this row most recently, so a recycled row
					// deletes the item it now shows.
					final Identifiable o = (Identifiable) v.getTag();
					WiLog.d(LOGTAG, "onDeleteClicked:tag id=" + o.getId()
							+ ", toString:" + o.toString());
					String title = context.getResources().getString(R.string.delete_really_title);
					String message = context.getResources().getString(R.string.delete_really_description);
					Dialog.yesNo(context, title, message, new YesNoDialogListener() {

						@Override
						public void onYes() {
							removeIdentifiable(o);
						}

						@Override
						public void onNo() { }

					});
				}
			});

			view.setTag(viewHolder);
			viewHolder.button.setTag(getData().get(position));
		} else {
			view = convertView;
			((ViewHolder) view.getTag()).button.setTag(getData().get(position));
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		holder.text.setText(getData().get(position).toString());

		return view;
	}

	static class ViewHolder {
		protected TextView text;
		protected ImageButton button;
	}
	
	/**
	 * Removes the given identifiable from the list. Callback for removal is called.
	 * 
	 * @param o
	 */
	private void removeIdentifiable(Identifiable o) {
		if(getData() != null && o != null) {
			// The listener from the constructor is called without a null check, so it must not be
			// null; it is told before the list changes.
			listener.onDelete(o);
			
			List<Identifiable> newlist = new ArrayList<Identifiable>();
			for(Identifiable i : getData()) {
				// Matching is by id, not by object, so all entries sharing the id are dropped,
				// duplicates included.
				if(i.getId() != o.getId()) {
					newlist.add(i);
				}
			}
			
			// Clearing and refilling keeps the same list object that getData returns, instead of
			// swapping in newlist.
			getData().clear();
			getData().addAll(newlist);
			notifyDataSetChanged();
		}
	}
	
	public interface Listener {
		/**
		 * Called, if an identifiable is removed from the list.
		 * @param o
		 */
		public void onDelete(Identifiable o);
	}

}
