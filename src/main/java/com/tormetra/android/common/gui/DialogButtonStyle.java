package com.tormetra.android.common.gui;

import android.graphics.Typeface;

/**
 * Look of a dialog button: an optional background drawable and an optional typeface; null keeps
 * the default.
 */
public class DialogButtonStyle {

    private final Integer drawableResourceId;
    private final Typeface typeface;

    public DialogButtonStyle(Integer drawableResourceId, Typeface typeface) {
        this.drawableResourceId = drawableResourceId;
        this.typeface = typeface;
    }

    public Integer getDrawableResourceId() {
        return drawableResourceId;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
