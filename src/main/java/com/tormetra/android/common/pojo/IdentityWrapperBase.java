/*
 * Holds an Android Context next to a wrapped Identifiable. It passes id reads, id writes and
 * toString on to that object. setObject must therefore come first, or those three calls throw a
 * NullPointerException.
 */
package com.tormetra.android.common.pojo;

import android.content.Context;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.poji.IdentifiableWrapper;

public class IdentityWrapperBase implements IdentifiableWrapper {
	private Context context;
	private Identifiable object;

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
