/*
 * Owns the SQLite schema: a processing table of songs tied to a thread through thread_id, and a
 * completed table that the provider serves as the list of threads. A single helper is shared
 * through getInstance, and getDatabase wraps the writable database once; each of these sits behind
 * its own lock. The schema version comes from a string resource, and any upgrade drops both tables
 * and recreates them empty.
 */
package com.teldetro.lk.datamodel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.teldetro.lk.R;

/**
 * Helper to manage the SQLite database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String PROCESSING_SONG = "processing";
    public static final String DATABASE_NAME = "teldetro_db";
    
    public static final String COMPLETED_SONG = "completed";

	/**
	 * createDatabase runs these statements in array order. The two aliases below pick them by
	 * index, so reordering the array changes what those names hold. Start and end are stored as
	 * DOUBLE.
	 */
	private static final String[] CREATE_TABLE_SQLS = {
	        // Create a table for song in thread processing
			"CREATE TABLE " + PROCESSING_SONG + "(" + BaseColumns._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + SongMetaColumns.THREAD_ID
					+ " INT, " + SongMetaColumns.NAME +" TEXT, "
					+ SongMetaColumns.PATH + " TEXT, "+SongMetaColumns.TEMP_PATH + " TEXT, "
                    + SongMetaColumns.DURATION + " INT, " + SongMetaColumns.START +" DOUBLE, "
                    + SongMetaColumns.END + " DOUBLE, " + SongMetaColumns.POSITION + " INT, " 
                    + SongMetaColumns.STATUS + " INT, " + SongMetaColumns.PLAYING + " INT " + ");",
            "CREATE TABLE " + COMPLETED_SONG + "(" + BaseColumns._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + SongMetaColumns.NAME +" TEXT, "
                    + SongMetaColumns.PATH + " TEXT, "
                    + SongMetaColumns.STATUS + " INT, " + ThreadColumns.TYPE + " INT " + ");",
    };
	private static final String CREATE_THREAD_PROCESS_TABLE_SQL = CREATE_TABLE_SQLS[1];
	private static final String CREATE_SONG_PROCESSING_TABLE_SQL = CREATE_TABLE_SQLS[0];

    private final Context mApplicationContext;

    private final Object mDatabaseWrapperLock = new Object();
    private DatabaseWrapper mDatabaseWrapper;
    private static DatabaseHelper sHelperInstance;

	private static final Object sLock = new Object();

    /**
     * The resource must parse as an int, or construction throws NumberFormatException. Raising the
     * value makes the next open run onUpgrade.
     */
    private static final int getDatabaseVersion(Context context) {
        return Integer.parseInt(context.getResources().getString(
                R.string.database_version));
    }

    private DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, getDatabaseVersion(context), null);
        mApplicationContext = context;
    }

	/**
	 * The first caller's context is kept for the instance's lifetime, and later contexts are
	 * ignored. The lock ensures that racing callers still get a single instance.
	 */
	public static DatabaseHelper getInstance(final Context context) {
		final DatabaseHelper dbhelper;
		synchronized (sLock) {
			if (sHelperInstance == null) {
				sHelperInstance = new DatabaseHelper(context);
			}
			dbhelper = sHelperInstance;
		}
		return dbhelper;
	}

    public static class SongMetaColumns implements BaseColumns {
        /**This is the column that specifies the name of the song.
         */
        public static final String NAME = "name";
        public static final String PATH = "path";
        public static final String TEMP_PATH = "temp_path";
        public static final String DURATION = "duration";
        public static final String START = "start";
        public static final String END = "end";
        public static final String POSITION = "position";
        public static final String STATUS = "status";
        public static final String PLAYING = "playing";
        public static final String THREAD_ID = "thread_id";
    }
    /**
     * These are the columns of the completed table. TYPE is the only one not shared by name with
     * SongMetaColumns.
     */
    public static class ThreadColumns implements BaseColumns {
        
        public static final String TYPE = "type";
        public static final String PATH = "path";
        public static final String NAME = "name";
        public static final String STATUS = "status";
    }
    
    /**
     * The first call opens the writable database, which may run onCreate or onUpgrade at that
     * point. Later calls return the same wrapper.
     */
    public DatabaseWrapper getDatabase() {
        synchronized (mDatabaseWrapperLock) {
            if (mDatabaseWrapper == null) {
                mDatabaseWrapper = new DatabaseWrapper(mApplicationContext, getWritableDatabase());
            }
            return mDatabaseWrapper;
        }
    }

    private static void createDatabase(SQLiteDatabase db){
    	for(String sql: CREATE_TABLE_SQLS)
    		db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	createDatabase(db);
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets each drop succeed when a table is absent. All rows are lost, whatever the
        // old and new versions are.
        db.execSQL("DROP TABLE IF EXISTS " + COMPLETED_SONG);
    	db.execSQL("DROP TABLE IF EXISTS " + PROCESSING_SONG);
        onCreate(db);
    }

}
