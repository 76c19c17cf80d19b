/*
 * Abstract service locator holding one process-wide instance, which a concrete subclass installs
 * through setInstance. Callers then reach shared helpers (files, preferences, threads, data model,
 * database and media players) through Factory.get(). get() returns null until an instance has been
 * set, so nothing may call it before registration.
 */
package com.teldetro.lk;

import android.content.Context;
import android.media.MediaPlayer;

import com.teldetro.lk.async.ThreadManager;
import com.teldetro.lk.controller.MediaAsyncPlayer;
import com.teldetro.lk.datamodel.DataModel;
import com.teldetro.lk.datamodel.DatabaseWrapper;
import com.teldetro.lk.util.FileUtil;
import com.teldetro.lk.util.TeldetroPrefs;

abstract public class Factory {

        // ==========================================================================================
        // STATIC MEMBERS
        // ==========================================================================================

        private static volatile Factory sInstance;

        /**
         * Reads the volatile field, so it sees an instance set on another thread; the result is
         * null before setInstance runs.
         */
        public static Factory get() {
            return sInstance;
        }

        /**
         * The last call wins: each call replaces whatever instance was stored before.
         */
        protected static void setInstance(final Factory instance) {
            sInstance = instance;
        }

        protected static boolean sRegistered = false;

        // ==========================================================================================
        // INSTANCE MEMBERS
        // ==========================================================================================

        public abstract Context getApplicationContext();

        public abstract FileUtil getFileUtil();

        public abstract TeldetroPrefs getApplicationPrefs();

        public abstract ThreadManager getThreadManager();
        
        public abstract DataModel getDataModel();

        public abstract MediaAsyncPlayer getAsyncPlayer();

        public abstract DatabaseWrapper getDatabaseWrapper();

        public abstract MediaPlayer getPlayer();
}
