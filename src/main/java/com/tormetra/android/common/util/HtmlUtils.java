/*
 * Turns plain-text line breaks into br tags before passing text to Html.fromHtml, optionally with
 * an HtmlImageGetter for images; null input gives null.
 */
package com.tormetra.android.common.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

public final class HtmlUtils {
	public static final String LINE_SEP_PATTERN = "\\r\\n|\\r|\\n";
	public static final String BR_TAG = "<br/>";

	public static synchronized Spanned fromHtml(final String html) {
		if (html == null)
			return null;
		return Html.fromHtml(replaceLineSeperators(html));
	}

	public static synchronized Spanned fromHtml(final Context context,
			final String html) {
		Spanned result = null;
		if (html != null) {
			result = Html.fromHtml(replaceLineSeperators(html),
					new HtmlImageGetter(context), null);
		}
		return result;
	}

	public static synchronized String replaceLineSeperators(final String plain) {
		String result = null;
		if (plain != null) {
			// The pattern tries CRLF before a lone CR or LF, so a Windows line break becomes one
			// tag rather than two.
			result = plain.replaceAll(LINE_SEP_PATTERN, BR_TAG);
		} else {
			result = plain;
		}
		return result;
	}
}
