/*
 * Serves the two tables over one authority through three path families: threads for the completed
 * table, processings for the processing table, and song_by_threads/<threadId> for one thread's
 * songs. Queries build a filter from the matched path and register the cursor for change notices
 * on the requested URI. Each write runs in its own transaction on the DatabaseWrapper supplied by
 * the Factory. It then notifies the written URI and, for some writes, a list URI as well, so that
 * open list cursors reload.
 */
package com.teldetro.lk.datamodel;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.teldetro.lk.Factory;

import java.io.FileNotFoundException;

public class SongProcessContentProvider extends ContentProvider{
    public static final String AUTHORITY = "com.teldetro.lk.datamodel.SongProcessContentProvider";
    private static final int THREADS_QUERY_CODE = 10;
    private static final int THREAD_QUERY_CODE = 20;
    private static final int PROCESSINGS_QUERY_CODE = 30;
    private static final int PROCESSING_QUERY_CODE = 40;
    private static final int SONG_BY_THREAD_QUERY_CODE = 50;
    
    private static final String THREAD_QUERY = "threads";
    private static final String SONG_BY_THREAD_QUERY = "song_by_threads";
    private static final String PROCESSING_QUERY = "processings";
    
    /* Match the action to the database query using sURIMatcher.match() */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    /** Access point for the content provider. */
    public static final Uri THREADS_URI = Uri.parse("content://"
            + AUTHORITY + "/" + THREAD_QUERY);
    public static final Uri SONG_BY_THREAD_URI = Uri.parse("content://"
            + AUTHORITY + "/" + SONG_BY_THREAD_QUERY);
    public static final Uri PROCESSINGS_URI = Uri.parse("content://"
            + AUTHORITY + "/" + PROCESSING_QUERY);
    private DatabaseWrapper mDatabaseWrapper;

    static {
        sURIMatcher.addURI(AUTHORITY, THREAD_QUERY, THREADS_QUERY_CODE);
        sURIMatcher.addURI(AUTHORITY, THREAD_QUERY + "/*", THREAD_QUERY_CODE);
        sURIMatcher.addURI(AUTHORITY, SONG_BY_THREAD_QUERY + "/*", SONG_BY_THREAD_QUERY_CODE);
        sURIMatcher.addURI(AUTHORITY, PROCESSING_QUERY, PROCESSINGS_QUERY_CODE);
        sURIMatcher.addURI(AUTHORITY, PROCESSING_QUERY + "/*", PROCESSING_QUERY_CODE);
    }

    /**
     * Notify the cursors that everything changed.
     */
    public static void notifyEverythingChanged() {
        // The authority root is a parent of every path, so one notice reaches observers registered
        // under any of them.
        Uri uri = Uri.parse("content://" + AUTHORITY + "/");
        
        Context context = Factory.get().getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        resolver.notifyChange(uri, null);
    }
    
    public void notifyListProcessingChanged(){
        Context context = Factory.get().getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        // The bare song_by_threads path cannot be queried, but cursors opened on
        // song_by_threads/<id> sit beneath it and so receive this notice.
        resolver.notifyChange(SONG_BY_THREAD_URI, null);
    }
    
    public void notifyListThreadChanged(){
        Context context = Factory.get().getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        // This reaches both the thread list cursor and any threads/<id> cursor beneath it.
        resolver.notifyChange(THREADS_URI, null);
    }
    
    private DatabaseWrapper getDatabaseWrapper() {
        // The wrapper is fetched from the Factory on first use and then cached for the provider's
        // lifetime.
        if (mDatabaseWrapper == null) {
            mDatabaseWrapper = Factory.get().getDatabaseWrapper();
        }
        return mDatabaseWrapper;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String where,
            String[] whereArgs, String orderBy) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Set the table
        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
        case THREADS_QUERY_CODE:
            queryBuilder.setTables(DatabaseHelper.COMPLETED_SONG);
            // where
            queryBuilder.appendWhere(DatabaseHelper.ThreadColumns.STATUS + ">0");
            break;
        case THREAD_QUERY_CODE:
            queryBuilder.setTables(DatabaseHelper.COMPLETED_SONG);
            queryBuilder.appendWhere(BaseColumns._ID + "=");
            // The id segment is quoted as a string literal with any quotes in it escaped, so
            // threads/7 becomes _id='7'.
            queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
            break;
        case PROCESSINGS_QUERY_CODE:
            // No extra filter is added here; the caller's where and orderBy alone narrow and sort
            // the rows.
            queryBuilder.setTables(DatabaseHelper.PROCESSING_SONG);
            
            break;
        case PROCESSING_QUERY_CODE:
            queryBuilder.setTables(DatabaseHelper.PROCESSING_SONG);
           
            break;
        case SONG_BY_THREAD_QUERY_CODE:
            queryBuilder.setTables(DatabaseHelper.PROCESSING_SONG);
            queryBuilder.appendWhere(DatabaseHelper.SongMetaColumns.THREAD_ID +"=");
            // The same quoting applies here: song_by_threads/7 keeps the rows whose thread_id
            // equals '7'.
            queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Group-by and having are unused. orderBy is passed through, as with the "position ASC"
        // that getSongsProcessByThread sends.
        Cursor cursor = queryBuilder.query(getDatabaseWrapper().getDatabase(), projection, where,
                whereArgs, null, null, orderBy);
        // This ties the cursor to the requested URI, so a notifyChange on that URI or on any of
        // its parents marks the cursor for reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
    
    protected DatabaseHelper getDatabase() {
        // Returns the shared helper, built with this provider's context if none exists yet.
        return DatabaseHelper.getInstance(getContext());
    }
    public ParcelFileDescriptor openFile(Uri uri, String modeStr)
            throws FileNotFoundException {
        // File access is refused for every URI, with IllegalArgumentException rather than
        // FileNotFoundException.
        throw new IllegalArgumentException("openFile not supported: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        
        long id;
        // Only the two collection paths accept inserts; an id path or a song_by_threads path
        // throws.
        int type = sURIMatcher.match(uri);
        switch (type) {
        case THREADS_QUERY_CODE:
            
            // The transaction is marked successful only after the insert returns, so an exception
            // ends it in the finally block without committing.
            getDatabaseWrapper().beginTransaction();
            try {
                id = getDatabaseWrapper().insert(DatabaseHelper.COMPLETED_SONG, null, values);
                getDatabaseWrapper().setTransactionSuccessful();
            } finally {
                getDatabaseWrapper().endTransaction();
            }
            break;
        case PROCESSINGS_QUERY_CODE:
            
            getDatabaseWrapper().beginTransaction();
            try {
                id = getDatabaseWrapper().insert(DatabaseHelper.PROCESSING_SONG, null, values);
                getDatabaseWrapper().setTransactionSuccessful();
            } finally {
                getDatabaseWrapper().endTransaction();
            }
            // The thread's song list, on song_by_threads/<id>, shows the new row too.
            notifyListProcessingChanged();
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // After any list notice, the collection URI itself is notified.
        getContext().getContentResolver().notifyChange(uri, null);
        // The result is relative, with no scheme or authority, such as "threads/12"; DataModelImpl
        // reads only its last segment, which holds the new row id.
        return Uri.parse(((type == THREADS_QUERY_CODE)?THREAD_QUERY: PROCESSING_QUERY) + "/" + id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;
        int type = sURIMatcher.match(uri);
        switch (type) {
        case THREADS_QUERY_CODE:
            getDatabaseWrapper().beginTransaction();
            try {
                // The caller's selection and arguments are used as given; nothing here limits
                // which completed rows are removed.
                rowsDeleted = getDatabaseWrapper().delete(DatabaseHelper.COMPLETED_SONG, selection,
                        selectionArgs);
                getDatabaseWrapper().setTransactionSuccessful();
            } finally {
                getDatabaseWrapper().endTransaction();
            }
            break;
        case THREAD_QUERY_CODE:
            // The id comes from the path and is bound as an argument rather than spliced into the
            // SQL.
            final String id = uri.getLastPathSegment();
            getDatabaseWrapper().beginTransaction();
            try {
                rowsDeleted = getDatabaseWrapper().delete(DatabaseHelper.COMPLETED_SONG,
                        BaseColumns._ID + "=?", new String[] { id });
                getDatabaseWrapper().setTransactionSuccessful();
            } finally {
                getDatabaseWrapper().endTransaction();
            }
            break;
            
        case PROCESSING_QUERY_CODE:
            final String idp = uri.getLastPathSegment();
            getDatabaseWrapper().beginTransaction();
            try {
                // When a selection is given, the id condition is ANDed in front of it, and
                // prependArg puts the id first among the arguments so that it binds to the first
                // "?".
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = getDatabaseWrapper().delete(DatabaseHelper.PROCESSING_SONG,
                            BaseColumns._ID + "=?", new String[] { idp });
                } else {
                    rowsDeleted = getDatabaseWrapper().delete(DatabaseHelper.PROCESSING_SONG,
                            BaseColumns._ID + "=? and " + selection, prependArg(idp, selectionArgs));
                }
                getDatabaseWrapper().setTransactionSuccessful();
            } finally {
                getDatabaseWrapper().endTransaction();
            }
            break;
        // The bare processings and song_by_threads paths cannot be deleted through and throw.
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Deletes notify only the given URI; no list notice is sent.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int rowsUpdated;
        final int type = sURIMatcher.match(uri);
        switch (type) {
        // Only an id path updates threads; the bare threads list falls to the default branch and
        // throws.
        case THREAD_QUERY_CODE:
            final String id = uri.getLastPathSegment();
            getDatabaseWrapper().beginTransaction();
            
            try {
                rowsUpdated = getDatabaseWrapper().update(DatabaseHelper.COMPLETED_SONG, values,
                        BaseColumns._ID + "=?", new String[] { id });
                getDatabaseWrapper().setTransactionSuccessful();
            } finally {
                getDatabaseWrapper().endTransaction();
            }
            // The thread list is refreshed too, because a status change can move a thread into or
            // out of the status-above-0 filter.
            notifyListThreadChanged();
            break;
           
        case PROCESSINGS_QUERY_CODE:
            getDatabaseWrapper().beginTransaction();
            try {
                // The selection is passed through unchanged, so it alone decides which processing
                // rows change.
                rowsUpdated = getDatabaseWrapper().update(DatabaseHelper.PROCESSING_SONG, values,
                        selection, selectionArgs);
                getDatabaseWrapper().setTransactionSuccessful();
            } finally {
                getDatabaseWrapper().endTransaction();
            }
            notifyListProcessingChanged();
            break;
        case PROCESSING_QUERY_CODE:
            final String idp = uri.getLastPathSegment();
            getDatabaseWrapper().beginTransaction();
            try {
                // The id is composed with the selection the same way delete does it.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = getDatabaseWrapper().update(DatabaseHelper.PROCESSING_SONG, values,
                            BaseColumns._ID + "=?", new String[] { idp });
                } else {
                    rowsUpdated = getDatabaseWrapper().update(DatabaseHelper.PROCESSING_SONG, values,
                            BaseColumns._ID + "=? and " + selection, prependArg(idp, selectionArgs));
                }
                getDatabaseWrapper().setTransactionSuccessful();
            } finally {
                getDatabaseWrapper().endTransaction();
            }
            notifyListProcessingChanged();
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);

        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }


    /**
     * Builds the argument array with the id first: ("5", {"2"}) gives {"5", "2"}, and a null rest
     * gives just {"5"}.
     */
    private static String[] prependArg(String first, String[] rest) {
        if (rest == null) {
            return new String[] { first };
        }
        String[] args = new String[rest.length + 1];
        args[0] = first;
        System.arraycopy(rest, 0, args, 1, rest.length);
        return args;
    }

    @Override
    public boolean onCreate() {
        
        // Builds the helper early without opening the database. Returning true reports that the
        // provider loaded.
        getDatabase();
        return true;
    }

}
