package com.tormetra.android.synclog.util;

/**
 * Text helpers for the text fields of synced models: removes emojis from a text.
 */
public final class TextUtils {

    /**
     * Drops code points outside the Basic Multilingual Plane (most emojis), the symbols and dingbats
     * U+2600 to U+27BF, the zero width joiner and the variation selectors. Null stays null.
     */
    public static String removeEmojis(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            boolean emoji = Character.isSupplementaryCodePoint(cp)
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || cp == 0x200D
                    || (cp >= 0xFE00 && cp <= 0xFE0F);
            if (!emoji) {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString();
    }
}
