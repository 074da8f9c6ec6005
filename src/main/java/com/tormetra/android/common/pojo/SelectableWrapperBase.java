/*
 * Wraps an Identifiable together with a Context and passes id reads, id writes and toString on to
 * it, so setObject must come first. Selection is stored on the wrapped object when it implements
 * Selectable, and in this wrapper's own flag otherwise. That check is made again on every call.
 */
package com.tormetra.android.common.pojo;

import android.content.Context;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.poji.Selectable;
import com.tormetra.android.common.poji.SelectableWrapper;

public class SelectableWrapperBase implements SelectableWrapper {
	private Context context;
	private Identifiable object;
	/**
	 * Fallback flag; a value set here is ignored, and not copied over, once a Selectable object is
	 * set.
	 */
	private boolean selected;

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
}
