/*
 * Keeps SDK values in one private SharedPreferences file that is opened lazily from the first
 * non-null Context and held in a static field shared by every accessor. The typed save methods
 * write synchronously with commit. Record, installation and cached-ad arrays are stored as JSON
 * strings through the custom Gson. Each add or remove reads the whole array, edits it in a list
 * and rewrites the whole string. A semaphore-guarded singleton accessor sits alongside these
 * static methods.
 */
package ir.tapsell.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ir.tapsell.sdk.models.AppInstallation;
import ir.tapsell.sdk.models.ClientDoneRecord;
import ir.tapsell.sdk.reporting.CrashReporter;
import ir.tapsell.sdk.utils.GsonHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public final class PreferenceCache {
	private static PreferenceCache instance;
	/**
	 * Single permit, so only one thread at a time can run the creation check in getInstance.
	 */
	private static final Semaphore lock = new Semaphore(1);
	/**
	 * Stays null until a call supplies a Context; once set, later calls ignore their Context
	 * argument.
	 */
	public static SharedPreferences preferences = null;

	public static PreferenceCache getInstance() {
		if (instance == null) {
			// If acquiring fails, the error is reported and the second null check still runs
			// before the permit is released.
			try {
				lock.acquire();
			} catch (Throwable e) {
				Log.getStackTraceString(e);
				CrashReporter.report();
			}

			if (instance == null)
				instance = new PreferenceCache();

			lock.release();
		}

		return instance;
	}

	public static void saveString(Context context, String name, String value) {
		// With neither a Context nor an open handle there is nothing to write to, so the call does
		// nothing.
		if (context == null && preferences == null)
			return;

		if (preferences == null)
			preferences = context.getApplicationContext().getSharedPreferences(
					"TapseelPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// A null value deletes the key, so a later getString for it returns null rather than a
		// stored string.
		if (value == null) {
			editor.remove(name);
			editor.commit();
		} else {
			editor.putString(name, value);
			editor.commit();
		}
	}

	public static void saveInt(Context context, String name, int value) {
		if (context == null && preferences == null)
			return;

		if (preferences == null)
			preferences = context.getApplicationContext().getSharedPreferences(
					"TapseelPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(name, value);
		editor.commit();
	}

	public static void saveLong(Context context, String name, long value) {
		if (context == null && preferences == null)
			return;

		if (preferences == null)
			preferences = context.getApplicationContext().getSharedPreferences(
					"TapseelPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putLong(name, value);
		editor.commit();
	}

	public static void saveBoolean(Context context, String name, boolean value) {
		if (context == null && preferences == null)
			return;

		if (preferences == null)
			preferences = context.getApplicationContext().getSharedPreferences(
					"TapseelPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(name, value);
		editor.commit();
	}

	public static String getString(Context context, String name) {
		if (context == null && preferences == null)
			return null;

		if (preferences == null)
			preferences = context.getApplicationContext().getSharedPreferences(
					"TapseelPreferences", Context.MODE_PRIVATE);

		// An absent key yields null.
		return preferences.getString(name, null);
	}

	public static boolean getBoolean(Context context, String name) {
		if (context == null && preferences == null)
			return false;

		if (preferences == null)
			preferences = context.getApplicationContext().getSharedPreferences(
					"TapseelPreferences", Context.MODE_PRIVATE);

		// An absent key or an unopened file both read as false, so absence is indistinguishable
		// from a stored false.
		return preferences.getBoolean(name, false);
	}

	public static Long getLong(Context context, String name, Long defaultValue) {
		if (context == null && preferences == null)
			return defaultValue;

		if (preferences == null)
			preferences = context.getApplicationContext().getSharedPreferences(
					"TapseelPreferences", Context.MODE_PRIVATE);

		// The contains check separates a stored 0 from an absent key. A stored 0 returns 0, while
		// an absent key returns defaultValue, which may itself be null.
		if (preferences.contains(name))
			return preferences.getLong(name, 0);
		return defaultValue;
	}

	public static void saveClientDoneRecords(Context context, ClientDoneRecord[] records) {
		// Passing null deletes the key, which makes getClientDoneRecords return null.
		if (records == null)
			saveString(context, "client-done-doing-record", null);
		else
			saveString(context, "client-done-doing-record",
					GsonHelper.getCustomGson().toJson(records));
	}

	public static ClientDoneRecord[] getClientDoneRecords(Context context) {
		String records = getString(context, "client-done-doing-record");
		// Unlike the installation and ad getters, a missing entry gives null here, not an empty
		// array.
		if (records == null)
			return null;
		else
			return GsonHelper.getCustomGson().fromJson(records, ClientDoneRecord[].class);
	}

	public static void saveAppInstallation(Context context,
			AppInstallation appInstallation) {
		if (appInstallation != null) {
			// Merges by identifier: the first stored entry with an equal non-null identifier is
			// replaced in place, and otherwise the new entry is appended. For example, stored
			// [A(id1), B(id2)] plus A'(id1) gives [A', B]. An entry with a null identifier is
			// always appended.
			AppInstallation[] installations = getAppInstallations(context);

			List<AppInstallation> appList = new ArrayList<AppInstallation>(
					Arrays.asList(installations));

			boolean found = false;
			for (int i = 0; i < appList.size(); i++) {
				AppInstallation checkAppInstallationModel = appList
						.get(i);
				if (checkAppInstallationModel != null
						&& checkAppInstallationModel.identifier != null
						&& appInstallation.identifier != null
						&& checkAppInstallationModel.identifier
								.equals(appInstallation.identifier)) {
					appList.set(i, appInstallation);
					found = true;
					break;
				}
			}

			if (!found)
				appList.add(appInstallation);

			installations = appList
					.toArray(new AppInstallation[appList.size()]);

			saveString(context, "check-app-installation",
					GsonHelper.getCustomGson().toJson(installations));
		}
	}

	public static AppInstallation[] getAppInstallations(
			Context context) {
		String installations = getString(context,
				"check-app-installation");
		// A missing entry gives an empty array, so saveAppInstallation can wrap it without a null
		// check.
		if (installations == null)
			return new AppInstallation[0];
		else
			return GsonHelper.getCustomGson().fromJson(installations,
					AppInstallation[].class);
	}

	public static void addCachedAd(Context context, TapsellAd ad) {
		// Ads without ad data are ignored. No duplicate check is made, so adding the same ad twice
		// stores two entries.
		if (ad != null && ad.getAd() != null) {
			TapsellAd[] cachedAds = getCachedAds(context);

			List<TapsellAd> adList = new ArrayList<TapsellAd>(Arrays.asList(cachedAds));

			adList.add(ad);

			cachedAds = adList.toArray(new TapsellAd[adList.size()]);

			saveString(context, "cached-ads", GsonHelper.getCustomGson().toJson(cachedAds));
		}
	}

	public static void removeCachedAd(Context context, TapsellAd ad) {
		TapsellAd[] cachedAds = getCachedAds(context);

		List<TapsellAd> adList = new ArrayList<TapsellAd>(Arrays.asList(cachedAds));

		// When the given ad or its id is null, the list is left as read but is still written back.
		if (ad != null && ad.getId() != null) {
			Iterator<TapsellAd> iterator = adList.iterator();
			while (iterator.hasNext()) {
				TapsellAd cachedAd = iterator.next();
				// Entries without an id are dropped as well
				if (cachedAd == null || cachedAd.getId() == null || cachedAd.getId().equals(ad.getId()))
					iterator.remove();
			}
		}

		cachedAds = adList.toArray(new TapsellAd[adList.size()]);

		saveString(context, "cached-ads", GsonHelper.getCustomGson().toJson(cachedAds));
	}

	public static void removeCachedAds(Context context, TapsellAd[] ads) {
		TapsellAd[] cachedAds = getCachedAds(context);

		List<TapsellAd> adList = new ArrayList<TapsellAd>(Arrays.asList(cachedAds));

		// ads must be non-null, because its length is read directly. Each valid element triggers a
		// full pass over the remaining cached list.
		for (int i = 0; i < ads.length; i++) {
			if (ads[i] != null && ads[i].getAd() != null && ads[i].getAd().id != null) {
				Iterator<TapsellAd> iterator = adList.iterator();
				while (iterator.hasNext()) {
					TapsellAd cachedAd = iterator.next();
					// Entries without ad data or its id are dropped as well
					if (cachedAd == null || cachedAd.getAd() == null || cachedAd.getAd().id == null
							|| cachedAd.getAd().id.toString().equals(ads[i].getAd().id.toString()))
						iterator.remove();
				}
			}
		}

		cachedAds = adList.toArray(new TapsellAd[adList.size()]);

		saveString(context, "cached-ads", GsonHelper.getCustomGson().toJson(cachedAds));
	}

	public static TapsellAd[] getCachedAds(Context context) {
		String cachedAds = getString(context, "cached-ads");

		// A missing entry gives an empty array, so the add and remove methods can always build a
		// list from it.
		return cachedAds == null ? new TapsellAd[0] :
				GsonHelper.getCustomGson().fromJson(cachedAds, TapsellAd[].class);
	}

	public static int getHandlePermissionsFlag(Context context) {
		// Without storage, the flag defaults to 1.
		if (context == null && preferences == null)
			return 1;

		if (preferences == null)
			preferences = context.getApplicationContext().getSharedPreferences("TapseelPreferences",
					Context.MODE_PRIVATE);

		// The flag may be stored either as an Integer or as a Boolean
		Map<String, ?> tapsellPrefs = preferences.getAll();
		// An Integer is returned as stored. A Boolean maps true to 1 and false to 0. An absent key
		// or any other type falls through to 1.
		if (tapsellPrefs.containsKey("handle-permissions-key")) {
			if (tapsellPrefs.get("handle-permissions-key") instanceof Integer) {
				Integer flag = ((Integer) (tapsellPrefs.get("handle-permissions-key")));
				return flag == null ? 1 : flag;
			} else if (tapsellPrefs.get("handle-permissions-key") instanceof Boolean) {
				Boolean flag = ((Boolean) (tapsellPrefs.get("handle-permissions-key")));
				return flag == null || flag ? 1 : 0;
			}
		}
		return 1;
	}
}
