/*
 * An EditTextPreference subclass with no behavior of its own. Its three constructors forward the
 * context, XML attributes and default style to the superclass, so it can be built in code or
 * inflated from XML.
 */
package com.tormetra.android.common.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

public class WiEditTextPreference extends EditTextPreference {
	public WiEditTextPreference(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public WiEditTextPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WiEditTextPreference(final Context context) {
		super(context);
	}
}
