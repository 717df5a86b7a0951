/*
 * Wraps one private preferences file named "fighting" with typed get, put and delete calls.
 */
package com.dradalin.fighting.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings: a missing string reads "", a missing int -1, a missing boolean false. */
public class SavePreferencesData {

	private SharedPreferences sp;

	public SavePreferencesData(Context context) {
		sp = context.getSharedPreferences("fighting", Context.MODE_PRIVATE);
	}

	public String getStringData(String key) {
		return sp.getString(key, "");
	}

	public void putStringData(String key, String value) {
		// commit writes synchronously and blocks until the file is saved, so each put or delete is
		// on disk when it returns.
		sp.edit().putString(key, value).commit();
	}

	public int getIntegerData(String key) {
		// Because -1 is the default, a stored -1 can't be told apart from a missing key.
		return sp.getInt(key, -1);
	}

	public void putIntegerData(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public boolean getBooleanData(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBooleanData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void deleteKey(String key) {
		sp.edit().remove(key).commit();
	}
}
