/*
 * Builds, once through register, the services that the rest of the app reaches through the Factory
 * base type. The file helper, the preferences and the data model are made there and kept in
 * fields. The thread manager, the async player and the database wrapper are looked up from their
 * own singletons on each call, and the media player is new on each call. register must run before
 * any getter, since the kept fields stay null until then.
 */
package com.teldetro.lk;

import android.content.Context;
import android.media.MediaPlayer;

import com.teldetro.lk.async.ThreadManager;
import com.teldetro.lk.controller.MediaAsyncPlayer;
import com.teldetro.lk.datamodel.DataModel;
import com.teldetro.lk.datamodel.DataModelImpl;
import com.teldetro.lk.datamodel.DatabaseHelper;
import com.teldetro.lk.datamodel.DatabaseWrapper;
import com.teldetro.lk.util.FileUtil;
import com.teldetro.lk.util.FileUtilImpl;
import com.teldetro.lk.util.TeldetroPrefs;
import com.teldetro.lk.util.TeldetroPrefsImpl;

/**
 * The application's Factory: one of each service, built when the application starts.
 */
public class FactoryImpl extends Factory {

    private static final String SHARED_PREFERENCES_NAME = "teldetro_prefs";

    private Context mApplicationContext;
    private FileUtil mFileUtil;
    private TeldetroPrefs mPrefs;
    private DataModel mDataModel;

    private FactoryImpl() {
    }

    public static Factory register(final Context applicationContext,
            final TeldetroApplication application) {
        final FactoryImpl factory = new FactoryImpl();
        factory.mApplicationContext = applicationContext;
        factory.mFileUtil = new FileUtilImpl();
        // The anonymous subclass supplies the name that these prefs report from
        // getSharedPreferencesName, here the fixed SHARED_PREFERENCES_NAME.
        factory.mPrefs = new TeldetroPrefsImpl(applicationContext) {
            @Override
            public String getSharedPreferencesName() {
                return SHARED_PREFERENCES_NAME;
            }
        };
        factory.mDataModel = new DataModelImpl(applicationContext);
        // The factory goes to setInstance only after every field is filled, and sRegistered is set
        // last.
        setInstance(factory);
        sRegistered = true;
        return factory;
    }

    @Override
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    @Override
    public FileUtil getFileUtil() {
        return mFileUtil;
    }

    @Override
    public TeldetroPrefs getApplicationPrefs() {
        return mPrefs;
    }

    @Override
    public ThreadManager getThreadManager() {
        return ThreadManager.getInstance();
    }

    @Override
    public DataModel getDataModel() {
        return mDataModel;
    }

    @Override
    public MediaAsyncPlayer getAsyncPlayer() {
        return MediaAsyncPlayer.getInstance();
    }

    @Override
    public DatabaseWrapper getDatabaseWrapper() {
        // Not kept in a field: each call asks DatabaseHelper for its instance with the application
        // context and returns that instance's wrapper.
        return DatabaseHelper.getInstance(mApplicationContext).getDatabase();
    }

    /**
     * A new player on every call: MediaAsyncPlayer releases the one it had.
     */
    @Override
    public MediaPlayer getPlayer() {
        return new MediaPlayer();
    }
}
