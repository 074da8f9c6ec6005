/*
 * Wraps an Identifiable together with a Context and passes id and toString on to it. Selection and
 * color go to the wrapped object when it implements Selectable or SelectableColored, and otherwise
 * to this wrapper's own fields. The instanceof checks run on every call, so setting a different
 * object changes where these values are stored, and nothing is copied across.
 */
package com.tormetra.android.common.pojo;

import android.content.Context;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.poji.Selectable;
import com.tormetra.android.common.poji.SelectableColored;
import com.tormetra.android.common.poji.SelectableColoredWrapper;

public class SelectableColoredWrapperBase implements SelectableColoredWrapper {
	private Context context;
	private Identifiable object;
	/**
	 * Fallback values, used only while the wrapped object lacks the matching interface; a value
	 * stored here is not carried over if such an object is set later.
	 */
	private boolean selected;
	private long color;

	@Override
	public Identifiable getObject() {
		return object;
	}

	@Override
	public void setObject(Identifiable identifiable) {
		this.object = identifiable;
	}

	@Override
	public long getId() {
		return object.getId();
	}

	@Override
	public void setId(long id) {
		this.object.setId(id);
	}

	@Override
	public boolean isSelected() {
		if(object instanceof Selectable)
			return ((Selectable)object).isSelected();
		else
			return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		if(object instanceof Selectable)
			((Selectable)object).setSelected(selected);
		else
			this.selected = selected;
	}

	@Override
	public String toString() {
		return object.toString();
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public long getColor() {
		// A SelectableColored object answers for itself; any other object makes this read the
		// local color, which is 0 until set.
		if(object instanceof SelectableColored)
			return ((SelectableColored)object).getColor();
		else
			return this.color;
	}

	@Override
	public void setColor(long color) {
		if(object instanceof SelectableColored)
			((SelectableColored)object).setColor(color);
		else
			this.color = color;
	}
}
