package com.tormetra.android.common.util;

import java.nio.charset.StandardCharsets;

/**
 * Encoding helpers: bytes (e.g. an NFC tag id) to upper-case hex, and repair of UTF-8 text that was
 * read as ISO-8859-1.
 */
public final class CodecUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case hex digits per byte, e.g. {0x04, (byte) 0xA2} gives "04A2". Null or no bytes
     * give "".
     */
    public static synchronized String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Text whose UTF-8 bytes were decoded as ISO-8859-1 shows "Ã¤" for "ä". Such text is decoded
     * again as UTF-8; any other text, or text that does not decode cleanly, is returned as it is.
     */
    public static synchronized String encodingHack(String text) {
        if (text == null || (text.indexOf('\u00C3') < 0 && text.indexOf('\u00C2') < 0)) {
            return text;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                return text;
            }
        }
        String decoded = new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        return decoded.indexOf('\uFFFD') < 0 ? decoded : text;
    }
}
