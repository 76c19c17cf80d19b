package com.teldetro.lk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
