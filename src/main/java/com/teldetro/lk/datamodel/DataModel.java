/*
 * Declares the storage operations on threads and on the songs filed under each thread, as an
 * abstract class so that callers depend only on these methods.
 */
package com.teldetro.lk.datamodel;

import com.teldetro.lk.Factory;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.model.ThreadModel;

import java.util.List;

public abstract class DataModel {
    /**
     * Delegates to the Factory, so which implementation runs is decided there and not by callers.
     */
    public static DataModel get() {
        return Factory.get().getDataModel();
    }
    
    public abstract ThreadModel newThreadProcess(List<SongProcessModel> listSongs);
    public abstract List<ThreadModel> getListThreadProcess();
    public abstract List<SongProcessModel> getSongsProcessByThread(int threadId);
    public abstract void deleteThread(int threadId);
    
    public abstract void insertSongProcess(SongProcessModel song);
    public abstract void updateSongProcess(SongProcessModel song);
    public abstract void deleteSongProcess(SongProcessModel song);
}
