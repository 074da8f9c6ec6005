package com.tormetra.android.synclog.util;

/**
 * Text helpers for values that are synced: removes emojis, which the server side cannot store.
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
        text.codePoints()
                .filter(cp -> !Character.isSupplementaryCodePoint(cp)
                        && !(cp >= 0x2600 && cp <= 0x27BF)
                        && cp != 0x200D
                        && !(cp >= 0xFE00 && cp <= 0xFE0F))
                .forEach(sb::appendCodePoint);
        return sb.toString();
    }
}
