/*
 * Turns SettingMobile rows, matched by optiondefinition id, into typed values with defaults. Some
 * getters take a settings list that the caller fetched once through getSettings. Others take the
 * database controller and reload the whole list on every call. Every method locks Settings.class,
 * either as a synchronized static method or through an explicit block. Because that monitor is
 * reentrant, nested calls between these methods do not deadlock.
 */
package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.base.pojo.SettingMobile;

import java.util.List;

/**
 * Reads settings from DB.
 */
public final class Settings {

	private static final String LOGTAG = Settings.class.getName();

	/**
	 * Returns null for a null controller. Otherwise it returns whatever getSettingMobiles returns.
	 */
	public static List<SettingMobile> getSettings(WibaseDatabaseController dbController) {
		synchronized (Settings.class) {
			if (dbController == null) {
				return null;
			}
			List<SettingMobile> settings = dbController.getSettingMobiles();
			return settings;
		}
	}

	/**
	 * The setting holds seconds. For example, "90" gives 90 * 1000 = 90,000 ms. A missing,
	 * unparsable, zero or negative value falls through to the default.
	 */
	public synchronized static long getSyncWarnOrangeIntervalInMillis(List<SettingMobile> settings) {
		long valInMillis;
		String valStr = getSettingValue(10L, settings);
		if (valStr != null) {
			try {
				long valInSeconds = Long.parseLong(valStr);
				if (valInSeconds > 0) {
					valInMillis = valInSeconds * 1000;
					return valInMillis;
				}
			} catch (NumberFormatException e) {
				WiLog.e(LOGTAG,"",e);
			}
		}
		// 10 * 60 * 1000 = 600,000 ms.
		return 10 * 60 * 1000;
	}

	/**
	 * Uses the same parsing rules as the orange interval, but reads option 11.
	 */
	public synchronized static long getSyncWarnRedIntervalInMillis(List<SettingMobile> settings) {
		long valInMillis;
		String valStr = getSettingValue(11L, settings);
		if (valStr != null) {
			try {
				long valInSeconds = Long.parseLong(valStr);
				if (valInSeconds > 0) {
					valInMillis = valInSeconds * 1000;
					return valInMillis;
				}
			} catch (NumberFormatException e) {
				WiLog.e(LOGTAG,"",e);
			}
		}
		// 20 * 60 * 1000 = 1,200,000 ms.
		return 20 * 60 * 1000;
	}

	/**
	 * Returns the raw string, which the isTechniqueChoice predicates then interpret.
	 */
	public synchronized static String getTechniqueChoiceTimeSettingValue(List<SettingMobile> settings) {
		return getSettingValue(7L, settings);
	}

	public synchronized static String getTechniqueChoiceStockSettingValue(List<SettingMobile> settings) {
		return getSettingValue(8L, settings);
	}

	/**
	 * The three technique predicates test for the exact, case-sensitive strings "1", "2" and "3".
	 * Null or any other value matches none of them.
	 */
	public static boolean isTechniqueChoiceChip(String techniqueChoiceSettingValue) {
		synchronized (Settings.class) {
			if (techniqueChoiceSettingValue == null) {
				return false;
			}
			return techniqueChoiceSettingValue.equals("1");
		}
	}

	public static boolean isTechniqueChoiceBarcode(String techniqueChoiceSettingValue) {
		synchronized (Settings.class) {
			if (techniqueChoiceSettingValue == null) {
				return false;
			}
			return techniqueChoiceSettingValue.equals("2");
		}
	}

	public static boolean isTechniqueChoiceChipOrBarcode(String techniqueChoiceSettingValue) {
		synchronized (Settings.class) {
			if (techniqueChoiceSettingValue == null) {
				return false;
			}
			return techniqueChoiceSettingValue.equals("3");
		}
	}

	/**
	 * Only activity 5 reads option 15. Every other activity gets "1", which isLocationChoiceManual
	 * accepts.
	 */
	public synchronized static String getLocationChoiceSettingValueByActivityId(long activityId, List<SettingMobile> settings) {
		if (activityId == 5) {
			return getSettingValue(15, settings);
		} else {
			return "1"; //1 = "manuell"
		}
	}

	/**
	 * Uses the same exact-string rule as the technique predicates: "1", "2" or "3". Null gives
	 * false.
	 */
	public static boolean isLocationChoiceManual(String locationChoiceSettingValue) {
		synchronized (Settings.class) {
			if (locationChoiceSettingValue == null) {
				return false;
			}
			return locationChoiceSettingValue.equals("1");
		}
	}

	public static boolean isLocationChoiceScan(String locationChoiceSettingValue) {
		synchronized (Settings.class) {
			if (locationChoiceSettingValue == null) {
				return false;
			}
			return locationChoiceSettingValue.equals("2");
		}
	}

	public static boolean isLocationChoiceManualOrScan(String locationChoiceSettingValue) {
		synchronized (Settings.class) {
			if (locationChoiceSettingValue == null) {
				return false;
			}
			return locationChoiceSettingValue.equals("3");
		}
	}

	/**
	 * Returns false for every activity except 5, which checks option 16.
	 */
	public static boolean isProcessingtypeChangeActiveByActivityId(long activityId, List<SettingMobile> settings) {
		synchronized (Settings.class) {
			if (activityId != 5) {
				return false;
			}
			return isProcessingtypeChangeActive(16, settings);
		}
	}

	/**
	 * The comparison ignores case, so "TRUE" counts. A missing value gives false.
	 */
	public synchronized static boolean isProcessingtypeChangeActive(long optiondefinitionId, List<SettingMobile> settings) {
		String value = getSettingValue(optiondefinitionId, settings);
		return (value != null && value.equalsIgnoreCase("true"));
	}

	public static boolean isAutoCloseProcessingActive(List<SettingMobile> settings) {
		synchronized (Settings.class) {
			String value = getSettingValue(12, settings);
			if (value == null) return false;
			return (value.equalsIgnoreCase("true"));
		}
	}

	/**
	 * Long.parseLong throws NumberFormatException on a non-numeric value, and it reaches the
	 * caller. The default is 23 * 60 * 60 * 1000 = 82,800,000.
	 */
	public synchronized static long getAutoCloseProcessingTime(List<SettingMobile> settings) {
		String value = getSettingValue(13, settings);
		if (value != null && !value.isEmpty()) {
			return Long.parseLong(value);
		}
		return 23 * 60 * 60 * 1000; //default: 23:00 Uhr
	}

	/**
	 * Parsed as a double, so fractional values such as "7.5" are accepted. A missing or empty
	 * value gives 0.
	 */
	public synchronized static double getAutoCloseProcessingMinHours(List<SettingMobile> settings) {
		String value = getSettingValue(14, settings);
		if (value != null && !value.isEmpty()) {
			return Double.parseDouble(value);
		}
		return 0;
	}

	/**
	 * Defaults to true when the option is absent. An empty string still compares unequal to "true"
	 * and gives false.
	 */
	public static boolean isRemindCloseProcessingActive(List<SettingMobile> settings) {
		synchronized (Settings.class) {
			String value = getSettingValue(17, settings);
			if (value == null) return true;
			return (value.equalsIgnoreCase("true"));
		}
	}

	public synchronized static long getRemindCloseProcessingTime(List<SettingMobile> settings) {
		String value = getSettingValue(18, settings);
		if (value != null && !value.isEmpty()) {
			return Long.parseLong(value);
		}
		return 0;
	}

	/**
	 * A missing or empty value gives 7.
	 */
	public synchronized static long getBarcodeKeepDays(List<SettingMobile> settings) {
		String value = getSettingValue(36, settings);
		if (value != null && !value.isEmpty()) {
			return Long.parseLong(value);
		}
		return 7; //default: 7 days
	}

	/**
	 * Each call reloads all settings from the database through getSettingValue.
	 */
	public synchronized static long getProductviewIdForCashPoint(WibaseDatabaseController dbc) {
		String value = getSettingValue(19, dbc);
		if (value != null && !value.isEmpty()) {
			return Long.parseLong(value);
		}
		return 0;
	}

	public synchronized static long getProductviewIdForPreorder(WibaseDatabaseController dbc) {
		String value = getSettingValue(20, dbc);
		if (value != null && !value.isEmpty()) {
			return Long.parseLong(value);
		}
		return 0;
	}

	/**
	 * Boolean.parseBoolean returns true only for "true", ignoring case. Anything else gives false.
	 */
	public static boolean isEndingTransferNeed(WibaseDatabaseController dbc) {
		synchronized (Settings.class) {
			String value = getSettingValue(21, dbc);
			if (value == null || value.isEmpty()) return false;
			return (Boolean.parseBoolean(value));
		}
	}

	public synchronized static long getBoothTeardownTime(WibaseDatabaseController dbc) {
		String value = getSettingValue(22, dbc);
		if (value != null && !value.isEmpty()) {
			return Long.valueOf(value);
		}
		return 0;
	}

	/**
	 * Boolean.valueOf follows the same rule: only "true", ignoring case, gives true. The same
	 * applies to the other Boolean.valueOf getters below.
	 */
	public static boolean getShowZBonInApplication(WibaseDatabaseController dbc) {
		synchronized (Settings.class) {
			String value = getSettingValue(29L, dbc);
			if (value == null || value.isEmpty()) return false;
			return Boolean.valueOf(value);
		}
	}

	public static boolean showBuyOnDeliverynote(WibaseDatabaseController dbc) {
		synchronized (Settings.class) {
			String value = getSettingValue(23L, dbc);
			if (value == null || value.isEmpty()) return false;
			return Boolean.valueOf(value);
		}
	}

	public static boolean showOrderInventory(WibaseDatabaseController dbc) {
		synchronized (Settings.class) {
			String value = getSettingValue(24L, dbc);
			if (value == null || value.isEmpty()) return false;
			return Boolean.valueOf(value);
		}
	}

	public static boolean getInventoryRequestOnShiftChange(WibaseDatabaseController dbc) {
		synchronized (Settings.class) {
			String value = getSettingValue(25L, dbc);

			if (value == null || value.isEmpty()) return false;
			return Boolean.valueOf(value);
		}
	}

	public synchronized static long getDaysToDisplayInProductorderHistory(WibaseDatabaseController dbc) {
		String value = getSettingValue(27, dbc);
		if (value != null && !value.isEmpty()) {
			return Long.valueOf(value);
		}
		return 0;
	}

	/**
	 * Fetches the settings fresh through getSettings. A null controller leads to a null list and
	 * so to a null result.
	 */
	private static String getSettingValue(long optiondefinitionId, WibaseDatabaseController dbc) {
		synchronized (Settings.class) {
			List<SettingMobile> settings = getSettings(dbc);
			if (settings != null) {
				for (SettingMobile sm : settings) {
					if (sm.getOptiondefinition_id() == optiondefinitionId) {
						return sm.getValue();
					}
				}
			}
			return null;
		}
	}

	/**
	 * Scans the list in order and returns the value of the first row with a matching id. Later
	 * duplicates are ignored.
	 */
	private static String getSettingValue(long optiondefinitionId, List<SettingMobile> settings) {
		synchronized (Settings.class) {
			if (settings != null) {
				for (SettingMobile sm : settings) {
					if (sm.getOptiondefinition_id() == optiondefinitionId) {
						return sm.getValue();
					}
				}
			}
			return null;
		}
	}

	/**
	 * Falls back to the integer resource when the option is missing or empty. In that case ctx
	 * must not be null.
	 */
	public synchronized static long getSyncTimeWiposFromSetting(WibaseDatabaseController dbc, Context ctx) {
		String value = getSettingValue(28L, dbc);
		if (value != null && !value.isEmpty()) {
			return Long.valueOf(value);
		}
		return ctx.getResources().getInteger(R.integer.sync_serviceIntervalInMillis);
	}

	public static boolean getCaptureExchangeMoney(WibaseDatabaseController dbc) {
		synchronized (Settings.class) {
			String value = getSettingValue(30L, dbc);
			if (value == null || value.isEmpty()) return false;
			return Boolean.valueOf(value);
		}
	}

	public static boolean getCreateTransfersOnClient(WibaseDatabaseController dbc) {
		synchronized (Settings.class) {
			String value = getSettingValue(31L, dbc);
			if (value == null || value.isEmpty()) return false;
			return Boolean.valueOf(value);
		}
	}

	/**
	 * Returns null rather than 0 when the option is unset, so callers must check for null before
	 * unboxing.
	 */
	public static Long getUserForXorZBonAuthentication(WibaseDatabaseController dbc) {
		synchronized (Settings.class) {
			String value = getSettingValue(33, dbc);
			if (value == null || value.isEmpty()) return null;
			return Long.valueOf(value);
		}
	}

	/**
	 * Defaults to true when the option is missing or empty.
	 */
	public static boolean printZBonAutomaticallyAfterDailyCloseing(WibaseDatabaseController dbc) {
		synchronized (Settings.class) {
			String value = getSettingValue(34, dbc);
			if (value == null || value.isEmpty()) return true;
			return Boolean.valueOf(value);
		}
	}

	/**
	 * Returns null when unset. A non-numeric value throws NumberFormatException.
	 */
	public static Long getReceiptlayoutId(WibaseDatabaseController dbc) {
		synchronized (Settings.class) {
			String value = getSettingValue(35, dbc);
			if (value == null || value.isEmpty()) return null;
			return Long.parseLong(value);
		}
	}
}
