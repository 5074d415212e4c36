/*
 * Wraps one private SharedPreferences file and its editor, both created by connectDB. Getters read
 * the file directly, so a value set since connectDB is not read back until closeDB has committed
 * it. Missing keys read as the defaults: empty text, 0 or false.
 */
package com.lanridor.wishstore_msf.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in SharedPreferences. Each access is bracketed by connectDB and closeDB;
 * closeDB commits what was set.
 */
public class SharedPreferenceManager {

    private static final String PREF_NAME = "WishStorePref";

    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPreferenceManager(Context context) {
        this.context = context;
    }

    public void connectDB() {
        // Both fields start null, so any getter or setter called before this throws
        // NullPointerException.
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void closeDB() {
        // commit writes the staged values to storage synchronously before returning.
        editor.commit();
    }

    public String getString(String key) {
        // A missing key returns the empty-string default rather than null.
        return sharedPreferences.getString(key, "");
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }
}
