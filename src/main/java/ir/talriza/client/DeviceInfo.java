/*
 * Turns a string key into a device, build, telephony, display, network or app fact, returned as a
 * string, for other parts of the library to read. getDeviceProperty is the single lookup switch,
 * and it hands three keys to private helpers: installed-package version, network class and app
 * version code. Every context-based lookup reads the shared static appContext, so it must be
 * assigned before any method here runs. The class also offers standalone utilities that depend on
 * the same context: manifest meta-data lookup, a salted MD5 hex hash, and reading a 0/1 flag from
 * a content URI.
 */
package ir.talriza.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

final class DeviceInfo {
	/**
	 * Shared by every method below that touches resources, services or the package manager, so a
	 * null here fails on the first such call.
	 */
	static Context appContext = null;
	
	/**
	 * Package whose installed version code the BAZAAR_VERSION key reports; when that package is
	 * not installed the key yields an empty string.
	 */
	static String bazaarPackageName;

	/**
	 * Unknown keys match no case and return null, and a few platform getters used below can also
	 * hand back null, so callers must handle null as well as text.
	 */
	public static String getDeviceProperty(String property) {
		String value = null;

		switch (property) {
		case "ANDROID_ID":
			value = Settings.Secure.getString(appContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			break;
		case "ANDROID":
			// The API level as decimal text, for example 21 becomes "21".
			value = String.valueOf(android.os.Build.VERSION.SDK_INT);
			break;
		case "DEVICE":
			value = Build.DEVICE;
			break;
		case "MANUFACTURER":
			value = Build.MANUFACTURER;
			break;
		case "MODEL":
			value = Build.MODEL;
			break;
		case "PRODUCT":
			value = Build.PRODUCT;
			break;
		case "SERIAL":
			value = Build.SERIAL;
			break;
		case "HOST":
			value = Build.HOST;
			break;
		case "DEVICE_ID":
			// Returns whatever the platform getter gives, with no String.valueOf wrapping, so a
			// null result stays null.
			value = ((TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			break;
		case "PACKAGE_NAME":
			value = appContext.getPackageName();
			break;
		case "NETWORK_OPERATOR":
			value = ((TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getNetworkOperator();
			break;
		case "NETWORK_OPERATOR_NAME":
			value = ((TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getNetworkOperatorName();
			break;
		case "DATA_CONNECTIVITY":
			// "1" only when the data state equals DATA_CONNECTED; any other state, such as
			// connecting or suspended, gives "0".
			value = (((TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getDataState() == TelephonyManager.DATA_CONNECTED) ? "1"
					: "0";
			break;
		case "LANGUAGE":
			value = Locale.getDefault().getLanguage();
			break;
		case "ADAD_VERSION":
			// A fixed text reported on every device, independent of any build or runtime value.
			value = "3.1";
			break;
		case "BAZAAR_VERSION":
			Integer bazaarVersionCode = getPackageVersionCode(appContext,
					bazaarPackageName);
			value = bazaarVersionCode == null ? "" : String
					.valueOf(bazaarVersionCode);
			break;
		case "VERSION_CODE":
			// If the app's own package lookup fails, the stack trace is printed and value stays
			// null.
			try {
				value = String.valueOf(appContext.getPackageManager()
						.getPackageInfo(appContext.getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case "RADIO":
		case "BRAND":
		case "BOARD":
		case "CPU_ABI":
		case "CPU_ABI2":
		case "DISPLAY":
		case "HARDWARE":
		case "ID":
		case "TYPE":
		case "SUPPORTED_32_BIT_ABIS":
		case "SUPPORTED_64_BIT_ABIS":
		case "SUPPORTED_ABIS":
		case "TIME_ENGINEER_BUILD":
		case "USER":
		case "FINGERPRINT":
		case "TAGS":
		case "BOOTLDR":
			// The keys grouped above drop into this second switch on the same key; RADIO sits at
			// the top of the outer group but is resolved by its own case further down.
			switch (property) {
			case "BRAND":
				value = android.os.Build.BRAND;
				break;
			case "BOARD":
				value = android.os.Build.BOARD;
				break;
			case "CPU_ABI":
				value = android.os.Build.CPU_ABI;
				break;
			case "CPU_ABI2":
				value = android.os.Build.CPU_ABI2;
				break;
			case "DISPLAY":
				value = android.os.Build.DISPLAY;
				break;
			case "HARDWARE":
				value = android.os.Build.HARDWARE;
				break;
			case "ID":
				value = android.os.Build.ID;
				break;
			case "TYPE":
				value = android.os.Build.TYPE;
				break;
			case "SUPPORTED_32_BIT_ABIS":
				// The supported-ABI arrays exist only from LOLLIPOP on, so older devices get an
				// empty string; newer ones get the entries joined by "|", for example
				// "arm64-v8a|armeabi-v7a".
				value = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? "" : TextUtils.join("|", Build.SUPPORTED_32_BIT_ABIS);
				break;
			case "SUPPORTED_64_BIT_ABIS":
				value = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? "" : TextUtils.join("|", Build.SUPPORTED_64_BIT_ABIS);
				break;
			case "SUPPORTED_ABIS":
				value = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? "" : TextUtils.join("|", Build.SUPPORTED_ABIS);
				break;
			case "TIME_ENGINEER_BUILD":
				value = String.valueOf(android.os.Build.TIME);
				break;
			case "USER":
				value = android.os.Build.USER;
				break;
			case "FINGERPRINT":
				value = android.os.Build.FINGERPRINT;
				break;
			case "RADIO":
				// getRadioVersion is used from ICE_CREAM_SANDWICH on; older levels read the static
				// RADIO field instead.
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					value = android.os.Build.getRadioVersion();
				else
				    value = Build.RADIO;
				break;
			case "TAGS":
				value = android.os.Build.TAGS;
				break;
			case "BOOTLDR":
				value = android.os.Build.BOOTLOADER;
				break;
			}
			break;
		case "LIBRARY_NAME":
			value = "Android";
			break;
		case "DISPLAY_DENSITY":
			value = String.valueOf(appContext.getResources().getDisplayMetrics().density);
			break;
		case "DISPLAY_DENSITY_DPI":
			value = String.valueOf(appContext.getResources().getDisplayMetrics().densityDpi);
			break;
		case "DISPLAY_HEIGHT_PIXELS":
			value = String.valueOf(appContext.getResources().getDisplayMetrics().heightPixels);
			break;
		case "DISPLAY_SCALED_DENSITY":
			value = String.valueOf(appContext.getResources().getDisplayMetrics().scaledDensity);
			break;
		case "DISPLAY_WIDTH_PIXELS":
			value = String.valueOf(appContext.getResources().getDisplayMetrics().widthPixels);
			break;
		case "DISPLAY_X_DPI":
			value = String.valueOf(appContext.getResources().getDisplayMetrics().xdpi);
			break;
		case "DISPLAY_Y_DPI":
			value = String.valueOf(appContext.getResources().getDisplayMetrics().ydpi);
			break;
		case "SCREEN_ORIENTATION":
			value = String.valueOf(appContext.getResources().getConfiguration().orientation);
			break;
		case "TELEPHONY_CALL_STATE":
			// The TELEPHONY_ keys go through String.valueOf(Object), so a null result becomes the
			// four-letter text "null" rather than a null return.
			value = String.valueOf(((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getCallState());
			break;
		case "TELEPHONY_CELL_LOCATION":
			// The text is the cell location object's toString output, whose layout depends on the
			// phone type.
			value = String.valueOf(((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation());
			break;
		case "TELEPHONY_PHONE_TYPE":
			value = String.valueOf(((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType());
			break;
		case "TELEPHONY_COUNTRY_ISO":
			value = String.valueOf(((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso());
			break;
		case "TELEPHONY_SIM_OPERATOR":
			value = String.valueOf(((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
			break;
		case "TELEPHONY_SIM_OPERATOR_NAME":
			value = String.valueOf(((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName());
			break;
		case "TELEPHONY_SIM_SERIAL":
			value = String.valueOf(((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
			break;
		case "TELEPHONY_DEVICE_SOFTWARE_VERSION":
			value = String.valueOf(((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceSoftwareVersion());
			break;
		case "TELEPHONY_NETWORK_OPERATOR":
			value = String.valueOf(((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
			break;
		case "TELEPHONY_NETWORK_OPERATOR_NAME":
			value = String.valueOf(((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
			break;
		case "DPI":
			// Same number as DISPLAY_DENSITY_DPI, kept under a second key.
			value = Integer.toString(appContext.getResources().getDisplayMetrics().densityDpi);
			break;
		case "NETWORK_CLASS":
			value = getNetworkClass();
			break;
		case "NETWORK_AVAILABLE":
			ConnectivityManager connectivity = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// With no active network the answer is "0"; otherwise it is "1" only when that network
			// reports itself connected.
			if (info != null) {
				boolean connected = info.isConnected();
				value = connected ? "1" : "0";
			} else {
				value = "0";
			}
			break;
		case "TIME":
			// Wall-clock milliseconds at the moment of the call, so two reads differ.
			long currentTimestamp = System.currentTimeMillis();
			value = Long.toString(currentTimestamp);
			break;
		}
		return value;
	}

	/**
	 * Returns the version code of the given package, or null if it is not
	 * installed.
	 */
	private static Integer getPackageVersionCode(Context context,
			String packageName) {
		Integer versionCode = null;

		// A null PackageManager is logged and the method returns null, the same result as a
		// missing package.
		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null) {
			AdadLogger.logError();
		} else {
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(
						packageName, 0);
				// The version code is taken only from a non-null PackageInfo;
				// NameNotFoundException below also leaves the result null.
				if (packageInfo != null) {
					versionCode = packageInfo.versionCode;
				}
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}

		return versionCode;
	}

	/**
	 * Groups the radio network type into "2G", "3G" or "4G". Any other type, including unknown,
	 * gives "". Any exception also gives "", for example the NullPointerException raised when no
	 * telephony service is returned.
	 */
	private static String getNetworkClass() {
		String type;
		try {
			TelephonyManager telephony = (TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (telephony.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GPRS:
				type = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
				type = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				type = "4G";
				break;
			default:
				type = "";
				break;
			}
		} catch (Exception e) {
			type = "";
		}
		return type;
	}

	/**
	 * Helper method for getting manifest meta data
	 * 
	 * @param name
	 *            meta data search key
	 * @param defaultValue
	 *            default value
	 * @param testing
	 *            skips the missing-key message when true
	 * @return the meta data value, or defaultValue if it is absent
	 */
	public static String getManifestMetaData(String name, String defaultValue, boolean testing) {
		// The default survives unless the key is present. A present value is converted with
		// toString, so an integer meta-data value of 5 comes back as "5".
		String value = defaultValue;
		try {
			ApplicationInfo ai = appContext.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// The Bundle metaData is null when the manifest declares no meta-data at all, hence
			// the null check before containsKey.
			if (ai.metaData != null && ai.metaData.containsKey(name))
				value = ai.metaData.get(name).toString();
			else if (!testing) {
				String.format(Locale.ENGLISH, "'%s' is not specified in manifest file. Please provide testing mode using a meta like this in your AndroidManifest.xml: <meta-data android:name=\"%s\" android:value=\"%s\" />",
						name, name, defaultValue);
			}
		} catch (PackageManager.NameNotFoundException e) {
			String.format(Locale.ENGLISH, "Manifest does not include pacakge name '%s'", appContext.getPackageName());
		}
		return value;
	}

	/**
	 * Two random bytes form the salt. The digest covers the value's bytes followed by the salt's
	 * four-character hex text, not the raw salt bytes. The result is the hex of salt plus digest:
	 * 2 + 16 bytes, giving 36 characters whose first four are the salt. Equal inputs therefore
	 * give different outputs. To check a value, rehash it with those first four characters as the
	 * salt text.
	 */
	public static String hashWithSalt(final String value) {
		try {
			// salt that should be used for the hashing
			final int SALT_LENGTH = 2;
			final byte[] salt = new byte[SALT_LENGTH];
			new Random().nextBytes(salt);
			final String saltString = toHex(salt);

			MessageDigest md5 = MessageDigest.getInstance("MD5");

			// getBytes uses the platform default charset, so checking a hash must use the same
			// charset.
			md5.update(value.getBytes());
			md5.update(saltString.getBytes());
			final byte[] raw = md5.digest();

			byte[] saltPlusHashed = new byte[salt.length + raw.length];
			System.arraycopy(salt, 0, saltPlusHashed, 0, salt.length);
			System.arraycopy(raw, 0, saltPlusHashed, salt.length, raw.length);

			return toHex(saltPlusHashed);
		} catch (NoSuchAlgorithmException e) {
			new StringBuilder("Can't use MD5 message digest: ").append(e);
			AdadLogger.logError();
			// Callers get null when MD5 is unavailable.
			return null;
		}
	}

	private static String toHex(byte[] data) {
		// Signum 1 makes the bytes an unsigned positive number, and toString(16) drops leading
		// zeros, so the string is left-padded to two digits per byte: {0x00, 0x0f} gives "f",
		// padding 4 - 1 = 3, result "000f".
		BigInteger bi = new BigInteger(1, data);
		String hex = bi.toString(16);
		int paddingLength = (data.length * 2) - hex.length();
		if (paddingLength > 0)
			return String.format(Locale.ENGLISH, "%0" + paddingLength + "d", 0) + hex;
		else
			return hex;
	}

	/**
	 * Reads the integer in column index 2 of the URI's first row. The flag is "1" only when that
	 * value equals 1. A null or empty cursor, or one with fewer than three columns, gives "0".
	 */
	public static String queryUriFlag(String adInfoUri) {
		String booleanFlag = "0";
		Uri infoUri = Uri.parse(adInfoUri);
		Cursor cursor = appContext.getContentResolver().query(infoUri, null,
				null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()
					&& cursor.getColumnCount() > 2)
				booleanFlag = cursor.getInt(2) == 1 ? "1" : "0";
		} finally {
			// The finally block closes the cursor even when getInt throws.
			if (cursor != null)
				cursor.close();
		}
		return booleanFlag;
	}
}
