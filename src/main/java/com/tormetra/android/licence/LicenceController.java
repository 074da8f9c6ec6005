/*
 * Static entry point for the app licence, kept in SQLite as one Licence row with id LICENCE_ID
 * plus its module and setting rows. The database helper, HTTP client and connection data come from
 * a configurator whose class is named in a string resource and created reflectively on first use.
 * checkLicence schedules a 12-hour periodic WorkManager refresh when a licence row exists;
 * otherwise it opens the prompt in license(). The prompt's callbacks send a LicenceRequestTask and
 * store the JSON answer with saveLicence. Every public method locks on the class object, so
 * database access and configurator creation are serialized.
 */
package com.tormetra.android.licence;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.licence.gui.PromptLicenceListener;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.licence.pojo.LicenceModule;
import com.tormetra.android.licence.pojo.LicenceSetting;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LicenceController {

	private final static String LOGTAG = LicenceController.class.getName();

	/**
	 * Created lazily by getConfigurator and shared by all callers; each getConfigurator call hands
	 * it the caller's context.
	 */
	private static LicenceConfigurator CONFIGURATOR;

	/**
	 * Primary key of the single Licence row; getLicence, deleteLicence and saveLicence all use
	 * this id.
	 */
	public final static long LICENCE_ID = 1;

	/**
	 * Returns true only when a licence row is stored, after enqueueing the unique work
	 * "updateLicenceWorker" every 12 hours. KEEP leaves an already queued request untouched, so
	 * repeated calls don't reset its schedule. Otherwise the prompt is opened and false is
	 * returned at once, before the user answers.
	 */
	@CheckResult
	public static boolean checkLicence(Context context){

		synchronized (LicenceController.class){

			if(isLicensed(context)){
				PeriodicWorkRequest updateLicenceWorker = new PeriodicWorkRequest.Builder(LicenceWorker.class, 12, TimeUnit.HOURS).build();
				WorkManager.getInstance(context).enqueueUniquePeriodicWork("updateLicenceWorker", ExistingPeriodicWorkPolicy.KEEP, updateLicenceWorker);
				return true;
			}
			else{
				license(context);
			}

		}

		return false;
	}

	/**
	 * Compares the arguments with the stored row by exact, case-sensitive equality; null or empty
	 * arguments and a missing row all give false, and no network request is made.
	 */
	@CheckResult
	public static synchronized boolean checkLicence(Context context, String customer, String licence){

		if(customer != null && !customer.isEmpty()
				&& licence != null && !licence.isEmpty()){

			Licence l = getLicence(context);

			if(l != null){

				String lCustomer = l.getCustomer();
				String lLicence = l.getLicenceNumber();

				if(lCustomer != null && lCustomer.equals(customer)){
					if(lLicence != null && lLicence.equals(licence)){
						return true;
					}
				}

			}

		}

		return false;

	}

	/**
	 * Returns false only when no licence is stored. Otherwise it starts an asynchronous request
	 * with the stored credentials and returns true before any answer arrives, so true means a
	 * request was sent, not that it succeeded.
	 */
	public static boolean refreshLicence(Context context){

		synchronized (LicenceController.class){

			Licence licence = getLicence(context);

			if(licence == null){
				return false;
			}
			else{

				String customer = licence.getCustomer();
				String licenceNumber = licence.getLicenceNumber();

				final LicenceRequestTask.Listener listener = new LicenceRequestTask.Listener() {

					// saveLicence takes the class lock itself, and dialogs appear only when the
					// context is an Activity.
					@Override
					public void onSuccess(final JSONObject jsonLicence) {
						boolean saveSuccess = saveLicence(context, customer, licenceNumber, jsonLicence);
						if(context instanceof Activity) {
							String title;
							String message;
							if(saveSuccess){
								title = context.getString(R.string.licence_refresh_success_title);
								message = context.getString(R.string.licence_refresh_success_message);
							} else {
								title = context.getString(R.string.licence_error_title);
								message = context.getString(R.string.licence_error_invalid_licence);
							}
							Dialog.info(context, title, message);
						}
					}

					@Override
					public void onError(int error) {
						String title = context.getString(R.string.licence_error_title);
						String message;
						// Only ERROR_NO_CONNECTION gets its own text; ERROR_INVALID_LICENCE and
						// any other code share the invalid-licence message.
						switch(error){
							case LicenceRequestTask.ERROR_NO_CONNECTION:
								message = context.getString(R.string.licence_error_no_connection);
								break;
							default:
								message = context.getString(R.string.licence_error_invalid_licence);
								break;
						}
						if(context instanceof Activity){
							Dialog.info(context, title, message);
						}
					}
				};

				requestLicence(context, customer, licenceNumber, listener, true);

			}

		}

		return true;
	}

	/**
	 * True whenever a row with id LICENCE_ID exists, whatever its age or content.
	 */
	public static synchronized boolean isLicensed(Context context){
		Licence l = getLicence(context);
		return l != null;
	}

	public static synchronized Licence getLicence(Context context){
		return getSqlHelper(context).select(Licence.class, LICENCE_ID);
	}

	/**
	 * Keeps modules whose usablefrom is positive and not after now, and whose usabletill is 0 or
	 * not before now, all in UTC milliseconds. Example with now = 5000: from 1000 till 0
	 * qualifies, from 1000 till 4000 does not, and a usablefrom of 0 never does.
	 */
	public static synchronized List<LicenceModule> getLicenceModulesUsable(Context context){
		long nowUtc = DatetimeUtils.currentTimeMillisUTC();
		return getSqlHelper(context).select(LicenceModule.class,
				"usablefrom > ? AND "
						+ "usablefrom <= ? AND "
						+ "(usabletill = ? OR usabletill >= ?)", new String[]{
					"0", nowUtc + "",
					"0", nowUtc + ""
				});
	}

	/**
	 * Matches the name case-insensitively against usable modules only, so an expired or
	 * not-yet-valid module counts as unlicensed; a null name gives false.
	 */
	public static boolean isModuleLicensed(Context context, String name){

		synchronized (LicenceController.class){

			List<LicenceModule> licenceModules = getLicenceModulesUsable(context);

			if(licenceModules != null && name != null){

				for(LicenceModule lm : licenceModules){
					if(lm.getName().equalsIgnoreCase(name)){
						return true;
					}
				}

			}

			return false;

		}

	}

	public static synchronized List<LicenceSetting> getLicenceSettings(Context context){
		return getSqlHelper(context).select(LicenceSetting.class);
	}

	/**
	 * saveLicence does not reject duplicate setting names, so more than one row can carry the same
	 * name.
	 */
	public static synchronized LicenceSetting getLicenceSettingByName(Context context, String name){
		return getSqlHelper(context).select(LicenceSetting.class, "name", name);
	}

	/**
	 * The result reaches the caller only through the listener. When progress is true the task
	 * shows a ProgressDialog on this context, so it must be one that can host a dialog.
	 */
	public static synchronized void requestLicence(Context context, String customer, String licence, LicenceRequestTask.Listener listener, boolean progress){
		HttpCommunication httpCommunication = getHttpCommunication(context);
		LicenceConnect connect = getConnect(context);
		LicenceRequestTask reqTask = new LicenceRequestTask(context, httpCommunication, connect, customer, licence, listener, progress);
		reqTask.execute();
	}

	/**
	 * On OK the entered credentials are requested from the server. A failed save or request shows
	 * an error dialog whose callback reopens this prompt, so it repeats until a licence is saved
	 * or the user cancels. A successful save recreates an Activity context so it restarts with the
	 * licence present, and cancel finishes it.
	 */
	public static synchronized void license(final Context context){

		com.tormetra.android.licence.gui.Dialog.promptLicence(context, new PromptLicenceListener() {
			@Override
			public void onOK(final String customer, final String licence) {

				LicenceRequestTask.Listener listener = new LicenceRequestTask.Listener() {

					@Override
					public void onSuccess(final JSONObject jsonLicence) {
						boolean success = saveLicence(context, customer, licence, jsonLicence);
						if(!success){
							String title = context.getString(R.string.licence_error_title);
							String message = context.getString(R.string.licence_error_invalid_licence);
							Dialog.info(context, title, message, () -> LicenceController.license(context));
						}
						else{
							if(context instanceof Activity){
								Activity activity = (Activity) context;
								activity.recreate();
							}
						}
					}

					@Override
					public void onError(int error) {
						String title = context.getString(R.string.licence_error_title);
						String message;
						switch(error){
							case LicenceRequestTask.ERROR_NO_CONNECTION:
								message = context.getString(R.string.licence_error_no_connection);
								break;
							default:
								message = context.getString(R.string.licence_error_invalid_licence);
								break;
						}
						Dialog.info(context, title, message, () -> LicenceController.license(context));
					}
				};

				requestLicence(context, customer, licence, listener, true);
			}

			@Override
			public void onCancel() {
				if(context instanceof Activity){
					Activity activity = (Activity) context;
					activity.finish();
				}
			}
		});

	}

	/**
	 * Removes the old licence, modules and settings before validating, so any false return leaves
	 * nothing stored and isLicensed then reports false. Expected shape: licence object with
	 * customer, a modules array of {name, usablefrom, usabletill} and a settings array of {name,
	 * value}. A missing key throws JSONException, which is caught below and ends in false.
	 */
	public static boolean saveLicence(Context context, final String customer, final String licenceNumber, JSONObject jsonLicence){

		synchronized (LicenceController.class){
			deleteLicence(context);
			WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
			if(sqlHelper != null && jsonLicence != null){
				try{
					JSONObject jsonLicenceNode = jsonLicence.getJSONObject("licence");
					if(jsonLicenceNode != null){
						String customerCompare = jsonLicenceNode.getString("customer");
						JSONArray jsonLicenceModules = jsonLicenceNode.getJSONArray("modules");
						JSONArray jsonLicenceSettings = jsonLicenceNode.getJSONArray("settings");

						if(customerCompare != null && !customerCompare.isEmpty()){
							boolean modulesCorrect = true;

							// An empty modules array falls through to false: a licence is only
							// saved with at least one module and at least one setting.
							if(jsonLicenceModules != null && jsonLicenceModules.length() > 0){
								List<LicenceModule> licenceModules = new ArrayList<>();
								for(int m = 0; m < jsonLicenceModules.length(); m++){
									JSONObject jsonLicenceModule = jsonLicenceModules.getJSONObject(m);
									String name = jsonLicenceModule.getString("name");
									long usablefrom = jsonLicenceModule.getLong("usablefrom");
									long usabletill = jsonLicenceModule.getLong("usabletill");
									if(name != null && !name.isEmpty()){
										LicenceModule licenceModule = new LicenceModule();
										licenceModule.setName(name);
										licenceModule.setUsablefrom(usablefrom);
										licenceModule.setUsabletill(usabletill);
										licenceModules.add(licenceModule);
									}
									else{
										// One unnamed module rejects the whole answer.
										modulesCorrect = false;
										break;
									}
								}

								if(modulesCorrect){
									if(jsonLicenceSettings != null && jsonLicenceSettings.length() > 0){
										boolean settingsCorrect = true;
										List<LicenceSetting> licenceSettings = new ArrayList<>();
										for(int i = 0; i < jsonLicenceSettings.length(); i++){
											JSONObject jsonLicenceSetting = jsonLicenceSettings.getJSONObject(i);
											String name = jsonLicenceSetting.getString("name");
											String value = jsonLicenceSetting.getString("value");
											if(name != null && !name.isEmpty()){
												// A named setting with an empty value also rejects
												// the answer.
												if(value == null || value.isEmpty()){
													settingsCorrect = false;
													break;
												}
												else{
													LicenceSetting licenceSetting = new LicenceSetting();
													licenceSetting.setName(name);
													licenceSetting.setValue(value);
													licenceSettings.add(licenceSetting);
												}
											}
											else{
												settingsCorrect = false;
												break;
											}
										}

										if(settingsCorrect){
											// The stored customer and licence number are the
											// arguments; the customer from the JSON becomes the
											// licence name.
											Licence licence = new Licence();
											licence.setId(LICENCE_ID);
											licence.setCustomer(customer);
											licence.setLicenceNumber(licenceNumber);
											licence.setName(customerCompare);
											licence.setLastupdateutc(DatetimeUtils.currentTimeMillisUTC());
											licence.setLastupdatelocal(DatetimeUtils.getNowFormatted("dd.MM.yyyy HH:mm:ss"));

											// Insertion starts only after every module and setting
											// passed validation; modules and settings get their
											// ids from insertWithNextPositiveId.
											sqlHelper.insert(licence);

											for(LicenceModule lm : licenceModules){
												sqlHelper.insertWithNextPositiveId(lm);
											}

											for(LicenceSetting ls : licenceSettings){
												sqlHelper.insertWithNextPositiveId(ls);
											}

											return true;
										}

									}
								}

							}

						}
					}
				}
				catch(Exception e){
					WiLog.e(LOGTAG, "saveLicence", e);
				}
			}

			return false;

		}

	}

	/**
	 * Deletes the licence row and every module and setting row, one delete per row.
	 */
	private static synchronized void deleteLicence(Context context){
		WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
		if(sqlHelper != null){

			Licence l = sqlHelper.select(Licence.class, LICENCE_ID);
			if(l != null){
				sqlHelper.delete(l);
			}

			List<LicenceModule> lms = sqlHelper.select(LicenceModule.class);
			if(lms != null){
				for(LicenceModule lm : lms){
					sqlHelper.delete(lm);
				}
			}

			List<LicenceSetting> lss = sqlHelper.select(LicenceSetting.class);
			if(lss != null){
				for(LicenceSetting ls : lss){
					sqlHelper.delete(ls);
				}
			}

		}
	}

	/**
	 * Return the HttpCommunication object managed by LicenceController.
	 * 
	 * 
	 * @param context
	 *            Android Context instance.
	 * @return HttpCommunication object.
	 */
	public static synchronized HttpCommunication getHttpCommunication(Context context) {
		return getConfigurator(context).getHttpCommunication();
	}

	/**
	 * Return the WiSQLiteOpenHelper object managed by LicenceController.
	 * 
	 * 
	 * @param context
	 *            Android Context instance.
	 * @return WiSQLiteOpenHelper object.
	 */
	public static synchronized WiSQLiteOpenHelper getSqlHelper(Context context) {
		return getConfigurator(context).getSqlHelper();
	}

	/**
	 * Return the LicenceConnect object managed by LicenceController.
	 * 
	 * 
	 * @param context
	 *            Android Context object.
	 * @return LicenceConnect object.
	 */
	public static synchronized LicenceConnect getConnect(Context context) {
		return getConfigurator(context).getConnect();
	}

	/**
	 * Creates the configurator once, from the class named by licence_configuratorClass, and
	 * rebinds it to the latest context on every call. A class that can't be loaded or instantiated
	 * is only logged, and creation is attempted again on the next call.
	 */
	public static synchronized LicenceConfigurator getConfigurator(Context context) {
		if (CONFIGURATOR == null) {
			Class<? extends LicenceConfigurator> clazz = getConfiguratorClass(context);
			if (clazz != null) {
				try {
					CONFIGURATOR = clazz.newInstance();
				} catch (Exception e) {
					WiLog.e(LOGTAG, "CANNOT CREATE LicenceConfigurator", e);
				}
			}
		}
		CONFIGURATOR.setContext(context);
		return CONFIGURATOR;
	}

	/**
	 * The cast is unchecked here; a class that is not a LicenceConfigurator fails only when
	 * getConfigurator assigns the new instance, where the exception is caught and logged.
	 */
	private static Class<? extends LicenceConfigurator> getConfiguratorClass(Context context) {
		synchronized (LicenceController.class) {
			Class<? extends LicenceConfigurator> clazz = null;
			try {
				Class<?> cls = Class.forName(context.getString(R.string.licence_configuratorClass));
				clazz = (Class<? extends LicenceConfigurator>) cls;
			} catch (Exception e) {
				String msg = "NO COMPATIBLE LicenceConfigurator CLASS DEFINED IN model.xml";
				WiLog.e(LOGTAG, msg, e);
			}
			return clazz;
		}
	}

}
