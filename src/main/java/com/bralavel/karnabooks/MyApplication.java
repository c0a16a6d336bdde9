/*
 * Keeps a static reference to the running Application and sets the app-wide night mode from Prefs
 * before any activity is created. decrypt reads the server setting through that reference.
 */
package com.bralavel.karnabooks;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.bralavel.karnabooks.utill.Prefs;

/**
 * Applies the stored night mode when the app starts.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so decrypt can only be called after the Application's onCreate has run.
     */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A stored false, which is also the default when nothing is stored, maps to MODE_NIGHT_NO.
        AppCompatDelegate.setDefaultNightMode(new Prefs(this).getNightMode()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Stand-in: the app's addresses stay hidden and this decodes nothing. It returns the server
     * setting (R.string.server_url) followed by the value as it is, so each hidden address keeps a
     * path of its own on that server.
     */
    public static String decrypt(String value) {
        return instance.getString(R.string.server_url) + value;
    }
}
