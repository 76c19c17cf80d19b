/*
 * SharedPreferences-backed implementation of the TeldetroPrefs accessors. Each get and put first
 * runs the validateKey hook, then opens the private preferences file named by
 * getSharedPreferencesName and reads or writes one key. Byte arrays are kept as Base64 strings and
 * go through getString and putString, so they share the same key check and file.
 */
package com.teldetro.lk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public abstract class TeldetroPrefsImpl extends TeldetroPrefs {

    /**
     * Kept for the object's lifetime to open the preferences file on every call.
     */
    private final Context mContext;

    public TeldetroPrefsImpl(Context context) {
        mContext = context;
    }

    /**
     * This can be overridden by subclasses to validate the key being used.
     * @param key
     */
    protected void validateKey(String key) {}

    @Override
    public int getInt(String key, int defaultValue) {
        validateKey(key);
        // Looked up on each call rather than cached; MODE_PRIVATE restricts the file to this app's
        // user ID.
        SharedPreferences prefs = mContext.getSharedPreferences(getSharedPreferencesName(),
                Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        validateKey(key);
        SharedPreferences prefs = mContext.getSharedPreferences(getSharedPreferencesName(),
                Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        validateKey(key);
        SharedPreferences prefs = mContext.getSharedPreferences(getSharedPreferencesName(),
                Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        validateKey(key);
        SharedPreferences prefs = mContext.getSharedPreferences(getSharedPreferencesName(),
                Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    @Override
    public byte[] getBytes(String key) {
        String byteValue = getString(key, null);
        // An absent key yields null without decoding; Base64.DEFAULT matches the flag putBytes
        // encodes with.
        return byteValue != null ? Base64.decode(byteValue, Base64.DEFAULT) : null;
    }

    @Override
    public void putInt(String key, int value) {
        validateKey(key);
        SharedPreferences prefs = mContext.getSharedPreferences(getSharedPreferencesName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so the
        // caller gets no success result, but a later get already sees the new value.
        editor.apply();
    }

    @Override
    public void putLong(String key, long value) {
        validateKey(key);
        SharedPreferences prefs = mContext.getSharedPreferences(getSharedPreferencesName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        validateKey(key);
        SharedPreferences prefs = mContext.getSharedPreferences(getSharedPreferencesName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    public void putString(String key, String value) {
        validateKey(key);
        SharedPreferences prefs = mContext.getSharedPreferences(getSharedPreferencesName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public void putBytes(String key, byte[] value) {
        // Base64 turns the bytes into text a String preference can hold; putString then runs the
        // key check.
        String encodedBytes = Base64.encodeToString(value, Base64.DEFAULT);
        putString(key, encodedBytes);
    }

    @Override
    public void remove(String key) {
        validateKey(key);
        SharedPreferences prefs = mContext.getSharedPreferences(getSharedPreferencesName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // Removal goes through the same asynchronous apply as the puts.
        editor.apply();
    }
}
