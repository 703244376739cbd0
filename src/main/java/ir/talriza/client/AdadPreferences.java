/*
 * Static helpers over a single private SharedPreferences file named "adadSharedPreferences",
 * reached through the shared static context. Each put method commits synchronously and returns
 * whether the write reached storage. The getters fall back to the caller's default when the key is
 * absent.
 */
package ir.talriza.client;

import android.content.Context;
import android.content.SharedPreferences;

final class AdadPreferences {
	/**
	 * Must be assigned before any other member here is called, since getPreferences and getEditor
	 * dereference it.
	 */
	static Context context;
	
	public static long getLong(String varName, long defaultValue) {
		return getPreferences().getLong(varName, defaultValue); 
	}
	
	/**
	 * JsBridge also reads and writes this same file, and registers its change listener on it.
	 */
	static SharedPreferences getPreferences() {
		return context.getSharedPreferences("adadSharedPreferences", Context.MODE_PRIVATE);
	}
	
	public static String getString(String varName, String defaultValue) {
		return getPreferences().getString(varName, defaultValue);
	}

	public static boolean getBoolean(String varName, boolean defaultValue) {
		return getPreferences().getBoolean(varName, defaultValue);
	}

	static SharedPreferences.Editor getEditor() {
		return context.getSharedPreferences("adadSharedPreferences", Context.MODE_PRIVATE).edit();
	}
	
	public static boolean putLong(String varName, long value) {
		return getEditor().putLong(varName, value).commit();
	}
	
	public static boolean putString(String varName, String value) {
		return getEditor().putString(varName, value).commit();
	}
	
	public static boolean putBoolean(String varName, boolean value) {
		return getEditor().putBoolean(varName, value).commit();
	}
}
