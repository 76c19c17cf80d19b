/*
 * Implements the data model through the content resolver, addressing SongProcessContentProvider by
 * URI instead of opening SQLite itself. Creating a thread inserts its row, takes the new id from
 * the returned URI, stamps that id on the songs before inserting them, and then reads the thread
 * row back. Reads turn each cursor row into a model and close the cursor in a finally block.
 */
package com.teldetro.lk.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.model.ThreadModel;

import java.util.ArrayList;
import java.util.List;

public class DataModelImpl extends DataModel {
    private final Context mContext;
    public DataModelImpl(Context context){
        mContext =context;
    }
    public ThreadModel newThreadProcess(List<SongProcessModel> listSongs){
        // The flag is true only when more than one song is given: three songs give true, and one
        // song gives false.
        ContentValues values = ThreadModel.prepareContentValue(listSongs.size() >1);
        //insert into database
        Uri newThreadProcess = mContext.getContentResolver().insert(SongProcessContentProvider.THREADS_URI, values);
        // The provider returns a bare "threads/<id>" URI, so only its last segment is read, and
        // parseInt throws if that segment is not numeric.
        String id = newThreadProcess.getLastPathSegment();
        // The ids are set before the inserts so that each song row is written with the new
        // thread_id.
        SongProcessModel.setThreadIdForAll(listSongs, Integer.parseInt(id));
        for (int i = 0; i < listSongs.size(); i++) {
            insertSongProcess(listSongs.get(i));
        }
        // A threads/<id> URI is matched as a single thread and filtered on _id.
        Uri threadUri = Uri.parse(SongProcessContentProvider.THREADS_URI.toString() +"/" +id);
        Cursor c = mContext.getContentResolver().query(threadUri, null,null,null,null);
        ThreadModel model = null;
        try {
            if (c != null) {
                c.moveToFirst();
                model = ThreadModel.fromCursor(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return model;
    }
    /**
     * The threads that the provider lists: those whose status is above 0.
     */
    public List<ThreadModel> getListThreadProcess(){
        List<ThreadModel> list = new ArrayList<ThreadModel>();
        Cursor c = mContext.getContentResolver().query(SongProcessContentProvider.THREADS_URI, null, null, null, null);
        // A null cursor yields an empty list rather than null.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    list.add(ThreadModel.fromCursor(c));
                }
            } finally {
                c.close();
            }
        }
        return list;
    }
    public List<SongProcessModel> getSongsProcessByThread(int threadId){
        List<SongProcessModel> list = new ArrayList<SongProcessModel>();
        Uri uri = Uri.parse(SongProcessContentProvider.SONG_BY_THREAD_URI.toString() + "/" + threadId);
        // Rows are sorted by the position column in ascending order, and the thread_id filter on
        // song_by_threads/<id> excludes the songs of other threads.
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, "position ASC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    list.add(SongProcessModel.fromCursor(c));
                }
            } finally {
                c.close();
            }
        }
        return list;
    }
    public void deleteThread(int threadId){
        // This call touches only the completed-table row with that _id.
        Uri uri = Uri.parse(SongProcessContentProvider.THREADS_URI.toString() + "/" + threadId);
        mContext.getContentResolver().delete(uri, null, null);
    }
    
    public void insertSongProcess(SongProcessModel song){
        ContentValues values = SongProcessModel.prepareContentValue(song);
        mContext.getContentResolver().insert(SongProcessContentProvider.PROCESSINGS_URI, values);
    }
    public void updateSongProcess(SongProcessModel song){
        // The song is addressed by id with no selection, so only the row whose _id matches is
        // rewritten, with every value that prepareContentValue returns.
        Uri uri = Uri.parse(SongProcessContentProvider.PROCESSINGS_URI.toString() + "/" + song.getId());
        mContext.getContentResolver().update(uri, SongProcessModel.prepareContentValue(song), null, null);
    }
    public void deleteSongProcess(SongProcessModel song){
        song.deleteSongProcess(mContext);
    }
}
