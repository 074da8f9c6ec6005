/*
 * Binds ProtocolEntry items to rows with a name, up to four description lines, an icon and an
 * optional edit button. getView recycles row views through a ViewHolder kept in the view's tag.
 * Each bind stores the row's entry in the edit button's tag; the click handler reads it back and
 * passes it to edit, which forwards it to the EditListener when one was given. A recycled row
 * keeps the text, visibility and paint state of its previous entry, so the bind code sets these
 * again for what it shows.
 */
package com.tormetra.android.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.core.R;

import java.util.List;

public class ProtocolEntryAdapter extends ArrayAdapterBase<ProtocolEntry> {

	private final static String LOGTAG = ProtocolEntryAdapter.class.getName();

	private static int LAYOUT_RESOURCE = R.layout.adapter_protocolentry_row;

	private Context context;
	private final EditListener editListener;

	/**
	 * The unchecked cast stores a list of any ProtocolEntry subtype as the adapter's
	 * List<ProtocolEntry>; this constructor leaves editListener null, so every row hides its edit
	 * button.
	 */
	public ProtocolEntryAdapter(Context context, List<? extends ProtocolEntry> data) {
		super(context, LAYOUT_RESOURCE, (List<ProtocolEntry>) data);
		this.context = context;
		this.editListener = null;
	}

	public ProtocolEntryAdapter(Context context, List<? extends ProtocolEntry> values, ProtocolEntryAdapter.EditListener editListener) {
		super(context, LAYOUT_RESOURCE, (List<ProtocolEntry>) values);
		this.context = context;
		this.editListener = editListener;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View view = null;
		// Only a new inflation builds a ViewHolder and attaches the click listener; a recycled
		// view reuses both and just gets its button tag moved to the new entry.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(LAYOUT_RESOURCE, parent, false);

			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout);
			viewHolder.labelView = (TextView) view.findViewById(R.id.label);
			viewHolder.desc1View = (TextView) view.findViewById(R.id.description1);
			viewHolder.desc2View = (TextView) view.findViewById(R.id.description2);
			viewHolder.desc3View = (TextView) view.findViewById(R.id.description3);
			viewHolder.desc4View = (TextView) view.findViewById(R.id.description4);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.icon);
			viewHolder.editButton = (ImageButton) view.findViewById(R.id.edit_button);

			// add click listener
			viewHolder.editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is the entry bound to this row most recently, so a click on a
					// recycled row edits the entry it now shows.
					final ProtocolEntry entry = (ProtocolEntry) v.getTag();
					edit(entry);
				}
			});

			view.setTag(viewHolder);
			viewHolder.editButton.setTag(getData().get(position));
		} else {
			view = convertView;
			((ViewHolder) view.getTag()).editButton.setTag(getData().get(position));
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		ProtocolEntry p = ((ProtocolEntry) getData().get(position));

		//name/label
		String pName = p.getName();
		// A null or empty name clears the label, which would otherwise still show the recycled
		// row's old name.
		if(pName != null && pName.length() > 0) {
			holder.labelView.setText(CodecUtils.encodingHack(p.getName()));
		}
		else {
			holder.labelView.setText("");
		}

		//up to 4 description lines
		String pDesc = p.getDescription();
		// Counts the visible description lines so the styling below touches only those; it stays 1
		// with no description, and the styling then goes to the hidden first line.
		int numOfDescLines = 1;
		if(pDesc != null && pDesc.length() > 0) {
			final String ls = System.getProperty("line.separator");
			if(pDesc.contains(ls)) {
				// The limit of -1 keeps trailing empty pieces, and because the separator is
				// present there are at least two; with a newline separator, "a\nb\n" gives ["a",
				// "b", ""], so three lines show, the third one empty. Pieces past the fourth are
				// not shown.
				String[] splits = pDesc.split(ls, -1);
				holder.desc1View.setText(CodecUtils.encodingHack(splits[0].trim()));
				holder.desc2View.setText(CodecUtils.encodingHack(splits[1].trim()));
				holder.desc1View.setVisibility(View.VISIBLE);
				holder.desc2View.setVisibility(View.VISIBLE);
				numOfDescLines = 2;

				if(splits.length > 2) {
					holder.desc3View.setText(CodecUtils.encodingHack(splits[2].trim()));
					holder.desc3View.setVisibility(View.VISIBLE);
					numOfDescLines = 3;

					if(splits.length > 3) {
						holder.desc4View.setText(CodecUtils.encodingHack(splits[3].trim()));
						holder.desc4View.setVisibility(View.VISIBLE);
						numOfDescLines = 4;
					}
					else {
						holder.desc4View.setVisibility(View.GONE);
					}
				}
				else {
					holder.desc3View.setVisibility(View.GONE);
					holder.desc4View.setVisibility(View.GONE);
				}
			}
			else {
				holder.desc1View.setText(CodecUtils.encodingHack(pDesc));
				holder.desc1View.setVisibility(View.VISIBLE);
				holder.desc2View.setVisibility(View.GONE);
				holder.desc3View.setVisibility(View.GONE);
				holder.desc4View.setVisibility(View.GONE);
			}
		}
		else {
			holder.desc1View.setVisibility(View.GONE);
			holder.desc2View.setVisibility(View.GONE);
			holder.desc3View.setVisibility(View.GONE);
			holder.desc4View.setVisibility(View.GONE);
		}

		// A corrected entry shows its description lines struck through, bold and red; the else
		// branch undoes each of these so a recycled row does not carry that style over to an
		// uncorrected entry.
		if(p.isCorrected()) {
			holder.editButton.setVisibility(View.GONE);
			holder.desc1View.setPaintFlags(holder.desc1View.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.desc1View.setTypeface(null, Typeface.BOLD);
			holder.desc1View.setTextColor(Color.RED);
			if(numOfDescLines > 1) {
				holder.desc2View.setPaintFlags(holder.desc2View.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.desc2View.setTypeface(null, Typeface.BOLD);
				holder.desc2View.setTextColor(Color.RED);
				if(numOfDescLines > 2) {
					holder.desc3View.setPaintFlags(holder.desc3View.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					holder.desc3View.setTypeface(null, Typeface.BOLD);
					holder.desc3View.setTextColor(Color.RED);
					if(numOfDescLines > 3) {
						holder.desc4View.setPaintFlags(holder.desc4View.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						holder.desc4View.setTypeface(null, Typeface.BOLD);
						holder.desc4View.setTextColor(Color.RED);
					}
				}
			}

		}
		else {
			// Clearing only the strike-through bit with & ~ leaves the view's other paint flags as
			// they were.
			holder.desc1View.setPaintFlags(holder.desc1View.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			holder.desc1View.setTypeface(null, Typeface.NORMAL);
			holder.desc1View.setTextColor(Color.GRAY);
			if(numOfDescLines > 1) {
				holder.desc2View.setPaintFlags(holder.desc2View.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
				holder.desc2View.setTypeface(null, Typeface.NORMAL);
				holder.desc2View.setTextColor(Color.GRAY);
				if(numOfDescLines > 2) {
					holder.desc3View.setPaintFlags(holder.desc3View.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
					holder.desc3View.setTypeface(null, Typeface.NORMAL);
					holder.desc3View.setTextColor(Color.GRAY);
					if(numOfDescLines > 3) {
						holder.desc4View.setPaintFlags(holder.desc4View.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
						holder.desc4View.setTypeface(null, Typeface.NORMAL);
						holder.desc4View.setTextColor(Color.GRAY);
					}
				}
			}
		}

		// Without a listener, edit would do nothing, so the button is shown only when one exists.
		if(!p.isCorrected() && (editListener != null && p.isEditable())) {
			holder.editButton.setVisibility(View.VISIBLE);
		}
		else {
			holder.editButton.setVisibility(View.GONE);
		}

		//logo
		long pImgResId = p.getIconResId();
		// A zero id means no icon, and the drawable is set to null so a recycled row drops the
		// previous entry's icon; the long id is narrowed to the int that setImageResource takes.
		if(pImgResId != 0) {
			holder.imageView.setImageResource((int) pImgResId);
		}
		else {
			holder.imageView.setImageDrawable(null);
		}

		return view;
	}


	/**
	 * Does nothing when no listener was given.
	 */
	private void edit(final ProtocolEntry entry) {
		if(editListener != null) {
			editListener.onEdit(entry);
		}
	}


	static class ViewHolder {
		protected RelativeLayout layout;
		protected TextView labelView;
		protected TextView desc1View;
		protected TextView desc2View;
		protected TextView desc3View;
		protected TextView desc4View;
		protected ImageView imageView;
		protected ImageButton editButton;
	}

	public interface EditListener {
		void onEdit(ProtocolEntry entry);
	}

}
