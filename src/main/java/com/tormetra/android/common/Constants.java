/*
 * Holds app-wide constant strings and two fixed lookup tables between locale ids and locale
 * abbreviations.
 */
package com.tormetra.android.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Constants {

    public static final class SharedPreferences {
        public static final String FIRST_CONTEXT_RUN = "FIRST_CONTEXT_RUN";
        public static final String INTENT_SERVICE_PAUSE = "com.tormetra.android.service.pause";
        public static final String INTENT_SERVICE_START = "com.tormetra.android.service.start";
    }

    public static final class LOCALE {
        public static final Map<Long, String> ABBREVIATION;
        public static final Map<String, Long> ID;
        static {
            // The counter gives ids 1 to 5 in insertion order, and the LinkedHashMap keeps that
            // order when the map is iterated.
            Map<Long, String> abbreviations = new LinkedHashMap<Long, String>();
            Long i = 1L;
            abbreviations.put(i, "de");
            i++;
            abbreviations.put(i, "pl");
            i++;
            abbreviations.put(i, "ro");
            i++;
            abbreviations.put(i, "bu");
            i++;
            abbreviations.put(i, "en");
            // Read-only wrapper: any put on the published map throws
            // UnsupportedOperationException.
            ABBREVIATION = Collections.unmodifiableMap(abbreviations);
			
			// Mirrors ABBREVIATION in the other direction, so ABBREVIATION.get(3L) is "ro" and
			// ID.get("ro") is 3L; a new locale must be added to both maps with the same id.
			Map<String, Long> ids = new LinkedHashMap<>();
			i = 1L;
			ids.put("de", i);
			i++;
			ids.put("pl", i);
			i++;
			ids.put("ro", i);
			i++;
			ids.put("bu", i);
			i++;
			ids.put("en", i);
			ID = Collections.unmodifiableMap(ids);
        }
    }
}
