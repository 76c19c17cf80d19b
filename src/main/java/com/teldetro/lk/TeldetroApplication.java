/*
 * Registers the app-wide Factory implementation when the process starts.
 */
package com.teldetro.lk;

import android.app.Application;

public class TeldetroApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FactoryImpl.register(getApplicationContext(), this);
    }
}
