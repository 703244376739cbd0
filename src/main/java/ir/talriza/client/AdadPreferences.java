package ir.talriza.client;

import android.content.Context;
import android.content.SharedPreferences;

final class AdadPreferences {
	static Context context;
	
	public static long getLong2(String varName, long defaultValue) {
		return getPreferences().getLong(varName, defaultValue); 
	}
	
	static SharedPreferences getPreferences() {
		return context.getSharedPreferences("adadSharedPreferences", 0);
	}
	
	public static String getString2(String varName, String defaultValue) {
		return getPreferences().getString(varName, defaultValue);
	}

	public static boolean getBoolean2(String varName, boolean defaultValue) {
		return getPreferences().getBoolean(varName, defaultValue);
	}

	static SharedPreferences.Editor getEditor() {
		return context.getSharedPreferences("adadSharedPreferences", 0).edit();
	}
	
	public static boolean putLong2(String varName, long value) {
		return getEditor().putLong(varName, value).commit();
	}
	
	public static boolean putString2(String varName, String value) {
		return getEditor().putString(varName, value).commit();
	}
	
	public static boolean putBoolean2(String varName, boolean value) {
		return getEditor().putBoolean(varName, value).commit();
	}
}
