/*
 * Reads and writes string values in the private shared preferences file named session, which holds
 * the signed-in state. A missing key reads as an empty string, never null. Writes use apply, so
 * they are seen at once in memory and reach disk later.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Manager;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
