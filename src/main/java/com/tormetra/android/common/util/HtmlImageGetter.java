package com.tormetra.android.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Resolves the source of an HTML img tag as the name of a drawable resource of the app, shown at its
 * own size. Unknown names give no image.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(id, context.getTheme());
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
