/*
 * Wraps the private "prefs" SharedPreferences file. Getters fall back to fixed defaults when a key
 * is missing, and setters write with apply(). minVersion and curVersion are only read here, while
 * getAppVersion asks PackageManager for the installed versionCode.
 */
package com.bralavel.karnabooks.utill;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The app's stored settings: the chosen book id, night mode and the version numbers the update
 * prompts compare with.
 */
public class Prefs {
    private SharedPreferences preferences;
    private Context context;

    public Prefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public String getBookId() {
        // An empty string means no book id has been stored yet.
        return preferences.getString("bookId", "");
    }

    public void addBookId(String bookId) {
        // apply() updates the in-memory values at once and writes to disk in the background, so an
        // immediate get sees the new id.
        preferences.edit().putString("bookId", bookId).apply();
    }

    public boolean getNightMode() {
        return preferences.getBoolean("nightMode", false);
    }

    public void setNightMode(boolean nightMode) {
        preferences.edit().putBoolean("nightMode", nightMode).apply();
    }

    public int getMinVersion() {
        // Returns 0 when the value was never stored.
        return preferences.getInt("minVersion", 0);
    }

    public int getCurVersion() {
        return preferences.getInt("curVersion", 0);
    }

    /**
     * The installed versionCode, or 0 when the package cannot be read.
     */
    public int getAppVersion() {
        try {
            // Looks up this app's own package name, so the catch branch covers only a failed
            // lookup.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
