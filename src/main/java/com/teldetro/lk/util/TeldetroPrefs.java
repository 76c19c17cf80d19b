package com.teldetro.lk.util;

/**
 * The application's preferences: values of each kind stored under a key.
 */
public abstract class TeldetroPrefs {

    /**
     * The name of the SharedPreferences file that holds the values.
     */
    public abstract String getSharedPreferencesName();

    public abstract int getInt(String key, int defaultValue);

    public abstract long getLong(String key, long defaultValue);

    public abstract boolean getBoolean(String key, boolean defaultValue);

    public abstract String getString(String key, String defaultValue);

    public abstract byte[] getBytes(String key);

    public abstract void putInt(String key, int value);

    public abstract void putLong(String key, long value);

    public abstract void putBoolean(String key, boolean value);

    public abstract void putString(String key, String value);

    public abstract void putBytes(String key, byte[] value);

    public abstract void remove(String key);
}
