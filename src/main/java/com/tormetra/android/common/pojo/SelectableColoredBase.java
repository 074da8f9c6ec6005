/*
 * Adds a long color to SelectableBase. Both constructors only delegate to the superclass, so the
 * color stays 0 until setColor is called.
 */
package com.tormetra.android.common.pojo;

import com.tormetra.android.common.poji.SelectableColored;

public class SelectableColoredBase extends SelectableBase implements SelectableColored {
	private long color;

	public SelectableColoredBase(long id) {
		super(id);
	}

	public SelectableColoredBase() {
		super();
	}

	@Override
	public long getColor() {
		return color;
	}

	@Override
	public void setColor(long color) {
		this.color = color;
	}
}
