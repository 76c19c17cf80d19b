/*
 * Holds the one SQLiteDatabase passed in and forwards each call to it as is, returning its
 * results: the new row id from insert, and the number of rows changed from update and delete.
 * Transactions follow SQLiteDatabase's order: beginTransaction, then setTransactionSuccessful once
 * the work has succeeded, then endTransaction in every case. endTransaction commits only when the
 * transaction was marked successful.
 */
package com.teldetro.lk.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's one open database, with the calls that the provider and the activities make on it.
 */
public class DatabaseWrapper {

    private final SQLiteDatabase mDatabase;

    public DatabaseWrapper(Context context, SQLiteDatabase db) {
        mDatabase = db;
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    public void beginTransaction() {
        mDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDatabase.endTransaction();
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDatabase.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDatabase.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDatabase.delete(table, whereClause, whereArgs);
    }

    /**
     * Counts the matching rows, or every row when selection is null, without loading them into a
     * cursor.
     */
    public long queryNumEntries(String table, String selection, String[] selectionArgs) {
        return DatabaseUtils.queryNumEntries(mDatabase, table, selection, selectionArgs);
    }
}
