/*
 * Stores the app's chosen language code in default shared preferences and applies it as the JVM
 * default Locale and as the locale of a derived configuration context. getActiveLocale resolves
 * the code with a fallback to "de" and writes it back on each call. setActiveLocale,
 * setLocaleByIntent and the dialog callback of setLocaleByChoice all call setLocale, which
 * persists what it applies. Every static method locks on LocaleUtils.class, either as static
 * synchronized or through an explicit block, so nested calls reenter one lock.
 */
package com.tormetra.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.LocaleChoiceDialogListener;
import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LocaleUtils {

    private static final String LOGTAG = LocaleUtils.class.getName();

    private static final String ACTIVE_LANGUAGE_CODE_SHARED_PREFERENCE_KEY = "com.tormetra.android.ACTIVE_LANGUAGE_CODE";

    public final static String LOCALE_INTENT_EXTRA = "LANGSELECT";

    /**
     * A code added here also needs entries in both maps below, or its label and icon lookups
     * return null.
     */
    public static List<String> LOCALES = new ArrayList<>();
    static {
        LOCALES.add("de");
        LOCALES.add("pl");
        LOCALES.add("en");
        LOCALES.add("ro");
        LOCALES.add("bg");
        LOCALES.add("hu");
        LOCALES.add("hr"); //Kroatisch
    }

    public static Map<String, String> LOCALE_LABELS;
    static {
        Map<String, String> tmpLabelsMap = new HashMap<>();
        tmpLabelsMap.put("de", "Deutsch");
        tmpLabelsMap.put("pl", "Polski");
        tmpLabelsMap.put("en", "English");
        tmpLabelsMap.put("ro", "Română");
        tmpLabelsMap.put("bg", "български");
        tmpLabelsMap.put("hu", "Magyar");
        tmpLabelsMap.put("hr", "Hrvatski");

        LOCALE_LABELS = Collections.unmodifiableMap(tmpLabelsMap);
    }

    public static Map<String, Integer> LOCALE_ICON_RESOURCE_IDS;
    static {
        Map<String, Integer> tmpIconsMap = new HashMap<>();
        tmpIconsMap.put("de", R.drawable.flag_de);
        tmpIconsMap.put("pl", R.drawable.flag_pl);
        tmpIconsMap.put("en", R.drawable.flag_en);
        tmpIconsMap.put("ro", R.drawable.flag_ro);
        tmpIconsMap.put("bg", R.drawable.flag_bg);
        tmpIconsMap.put("hu", R.drawable.flag_hu);
        tmpIconsMap.put("hr", R.drawable.flag_hr);

        LOCALE_ICON_RESOURCE_IDS = Collections.unmodifiableMap(tmpIconsMap);
    }

    /**
     * Callers must use the returned context, since only it carries the new configuration.
     */
    public static synchronized Context setActiveLocale(Context context) {
        return setLocale(context, getActiveLocale(context));
    }

    /**
     * A null context, or a null or empty code, returns the given context unchanged without
     * persisting. Otherwise the current configuration is copied, given the new locale and used to
     * derive a fresh context.
     */
    public static synchronized Context setLocale(Context context, String languageCode) {

        if (context != null && languageCode != null && !languageCode.isEmpty()) {
            Locale locale = new Locale(languageCode);
            Locale.setDefault(locale);

            Resources res = context.getResources();
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            context = context.createConfigurationContext(config);

            // Stored as passed, neither lowercased nor checked against LOCALES, and
            // getActiveLocale returns stored codes unchanged, so a code such as "fr" stays active.
            persistActiveLanguageCode(context, languageCode);
        }
        return context;
    }

    /**
     * A null intent or a missing extra changes nothing. The derived context is dropped here, so
     * only the default Locale and the stored code change.
     */
    public static synchronized void setLocaleByIntent(Context context, Intent intent) {

        if (intent != null) {

            String languageCode = intent.getStringExtra("LANGSELECT");
            setLocale(context, languageCode);
        }
    }

    /**
     * Sprachauswahl per Dialog
     */
    public static synchronized void setLocaleByChoice(Context context, String[] locales) {

        setLocaleByChoice(context, locales, null);
    }

    /**
     * Sprachauswahl per Dialog, und zusätzliche Listener-Möglichkeit nach der Sprach-Umstellung
     */
    public static synchronized void setLocaleByChoice(Context context, String[] locales, LocaleChangedListener localeChangedListener) {
        // setLocale runs before the optional listener, so getActiveLocale already returns the
        // chosen code when the listener is called.
        Dialog.singleLocaleChoice(context, locales, new LocaleChoiceDialogListener() {
            @Override
            public void onChoice(String locale) {
                setLocale(context, locale);
                if (localeChangedListener != null) {
                    localeChangedListener.localeChanged(locale);
                }
            }
        });
    }

    /**
     * Interface, das durch setLocaleByChoice() verwendet werden kann,
     * um über die Spracheinstellung informiert zu werden.
     */
    public interface LocaleChangedListener {
        void localeChanged(String locale);
    }


    /**
     * A stored code wins. Otherwise, below Android N, the configuration's language is lowercased;
     * anything starting with "de" becomes "de", and codes outside LOCALES also become "de". On N
     * and above nothing is read and the result is "de". Example: device "hu" gives "hu", while
     * "fr" gives "de". Writing back on every call pins the fallback for later calls.
     */
    public static synchronized String getActiveLocale(Context context) {

        String languageCode = getActiveLanguageCode(context);

        if (languageCode == null) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Resources res = context.getResources();
                if (res != null) {
                    Configuration config = res.getConfiguration();
                    if (config != null && config.locale != null) {
                        languageCode = config.locale.getLanguage();
                    }
                }
            }

            if(languageCode!=null) {

                languageCode = languageCode.toLowerCase();

                if(languageCode.startsWith("de")) {
                    languageCode = "de";
                } else {
                    if (!isLocaleSupported(languageCode)) {
                        languageCode = "de";
                    }
                }
            } else {
                languageCode = "de";
            }
        }

        WiLog.d(LOGTAG, "active locale: " + languageCode);
        persistActiveLanguageCode(context, languageCode);

        return languageCode;
    }

    /**
     * Exact, case-sensitive match, so "EN" counts as unsupported.
     */
    public static boolean isLocaleSupported(String languageCode) {
        synchronized (LocaleUtils.class) {
            if (languageCode == null || languageCode.isEmpty()) {
                return false;
            }
            return LOCALES.contains(languageCode);
        }
    }

    /**
     * Lowercasing lets a stored "EN" still map to "English"; a resolved code without an entry
     * gives null.
     */
    public static String getActiveLocaleLabel(Context context) {
        synchronized (LocaleUtils.class) {
            String activeLocale = getActiveLocale(context);
            if (activeLocale == null || activeLocale.isEmpty()) {
                return null;
            }
            return LOCALE_LABELS.get(activeLocale.toLowerCase());
        }
    }

    public static Integer getActiveLocaleIconResourceId(Context context) {
        synchronized (LocaleUtils.class) {
            String activeLocale = getActiveLocale(context);
            if (activeLocale == null || activeLocale.isEmpty()) {
                return null;
            }
            return LOCALE_ICON_RESOURCE_IDS.get(activeLocale.toLowerCase());
        }
    }

    /**
     * Unknown codes are skipped, so the list may be shorter than the input and positions can
     * shift; for example, {"EN","fr","de"} gives [English, Deutsch].
     */
    public static synchronized List<String> getLabelsForLocales(String[] locales) {
        List<String> result = new ArrayList<>();
        if(locales!=null) {
            for (String locale : locales) {
                String label = LOCALE_LABELS.get(locale.toLowerCase());
                if(label!=null) {
                    result.add(label);
                }
            }
        }
        return result;
    }

    /**
     * Both maps share the same keys, so for the same input this list lines up with
     * getLabelsForLocales.
     */
    public static synchronized List<Integer> getIconResourceIdsForLocales(String[] locales) {
        List<Integer> result = new ArrayList<>();
        if(locales!=null) {
            for (String locale : locales) {
                Integer iconResourceId = LOCALE_ICON_RESOURCE_IDS.get(locale.toLowerCase());
                if(iconResourceId!=null) {
                    result.add(iconResourceId);
                }
            }
        }
        return result;
    }

    /* Language Preference Management */

    private static synchronized void persistActiveLanguageCode(Context context, String languageCode) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following read already sees the value.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ACTIVE_LANGUAGE_CODE_SHARED_PREFERENCE_KEY, languageCode);
        editor.apply();
    }

    private static synchronized String getActiveLanguageCode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Null means nothing is stored yet and triggers the fallback in getActiveLocale.
        return prefs.getString(ACTIVE_LANGUAGE_CODE_SHARED_PREFERENCE_KEY, null);
    }
}
