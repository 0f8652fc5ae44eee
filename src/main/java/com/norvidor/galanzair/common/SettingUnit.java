package com.norvidor.galanzair.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: whether this version has started before, and the voice-control
 * language, globally and per device MAC.
 */
public class SettingUnit {

	private static final String PREFERENCES = "galanz_settings";
	private static final String FIRST_LOGIN = "first_login_";
	private static final String LANGUAGE_INDEX = "language_index";

	private SharedPreferences mPreferences;

	public SettingUnit(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** True until setFirstLogin(false, versionCode) has been called for this version code. */
	public boolean getFirstLogin(int versionCode) {
		return mPreferences.getBoolean(FIRST_LOGIN + versionCode, true);
	}

	public void setFirstLogin(boolean firstLogin, int versionCode) {
		mPreferences.edit().putBoolean(FIRST_LOGIN + versionCode, firstLogin).commit();
	}

	public int getLanguageindex() {
		return mPreferences.getInt(LANGUAGE_INDEX, 0);
	}

	public void setLanguageindex(int index) {
		mPreferences.edit().putInt(LANGUAGE_INDEX, index).commit();
	}

	/** A device without its own choice follows the global one. */
	public int getLanguageindex(String mac) {
		return mPreferences.getInt(LANGUAGE_INDEX + "_" + mac, getLanguageindex());
	}

	public void setLanguageindex(int index, String mac) {
		mPreferences.edit().putInt(LANGUAGE_INDEX + "_" + mac, index).commit();
	}
}
