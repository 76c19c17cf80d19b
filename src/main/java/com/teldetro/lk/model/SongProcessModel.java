/*
 * Extends a song entry with what one step of a processing job needs: a start and end range, its
 * position in the job, the owning thread's id, a temporary file path and a readiness status.
 * toListProcess turns song lists into process lists and numbers entries by their order;
 * setThreadIdForAll then ties them to one thread. prepareContentValue and fromCursor map the same
 * column names to and from the provider's rows, while deleteSongProcess and updatePath act on the
 * row addressed by this model's id under PROCESSINGS_URI.
 */
package com.teldetro.lk.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.teldetro.lk.datamodel.SongProcessContentProvider;

import java.util.ArrayList;
import java.util.List;

public class SongProcessModel extends SongMetaModel {
    private static final int DEFAULT_THREAD_ID = -1;
    private static final int DEFAULT_POSITION = -1;
    /**
     * A start and end of -1 mark a song with no range chosen yet.
     */
    public static final int DEFAULT_START = -1;
    public static final int DEFAULT_END = -1;
    public static final int STATUS_NEED_PRE_PROCESS = 0;
    public static final int STATUS_READY = 1;
    private double mStart;
    private double mEnd;
    private int mPosition;
    private int mThreadId;
    private int mStatus;
    private String mTempPath;

    public SongProcessModel(String title, String path, String temp, int duration, double start, double end, int position, int threadId,
                            int playing, int status) {
        super(title, path, duration, playing);
        this.mStart = start;
        this.mEnd = end;
        this.mPosition = position;
        this.mThreadId = threadId;
        mTempPath = temp;
        this.mStatus = status;
    }

    /**
     * The source model's id is not copied, and the temp path is empty and the status is
     * STATUS_READY. The new model therefore keeps DEFAULT_ID until setId is called.
     */
    private static SongProcessModel toProcessModel(SongMetaModel model, double start, double end, int position, int threadId, int playing) {
        return new SongProcessModel(model.getTitleSong(), model.getPathSong(), "",
                model.getDuration(), start, end, position, threadId, playing, STATUS_READY);
    }

    public static SongProcessModel toProcessModel(SongMetaModel model) {
        return toProcessModel(model, DEFAULT_START, DEFAULT_END, DEFAULT_POSITION, DEFAULT_THREAD_ID, DEFAULT_PLAY);
    }

    private static SongProcessModel toProcessModel(SongMetaModel model, int position) {
        return toProcessModel(model, DEFAULT_START, DEFAULT_END, position, DEFAULT_THREAD_ID, DEFAULT_PLAY);
    }

    /**
     * Each position is the index in the input list, so three songs get positions 0, 1 and 2.
     * Start, end and thread id stay at -1, and playing is DEFAULT_PLAY.
     */
    public static List<SongProcessModel> toListProcess(List<SongMetaModel> listData) {
        List<SongProcessModel> result = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            SongProcessModel songItemModel = toProcessModel(listData.get(i), i);
            result.add(songItemModel);
        }
        return result;
    }

    public void deleteSongProcess(Context context) {
        // The row is addressed by appending the id as the last URI segment, so for an id of 7 the
        // URI ends in /7.
        Uri uri = Uri.parse(SongProcessContentProvider.PROCESSINGS_URI.toString() + "/" + getId());
        context.getContentResolver().delete(uri, null, null);
    }

    public void updatePath(Context context, String path) {
        Uri uri = Uri.parse(SongProcessContentProvider.PROCESSINGS_URI.toString() + "/" + getId());
        ContentValues values = new ContentValues();
        // Only the temp_path column changes in the provider; this call does not update mTempPath
        // in this object.
        values.put("temp_path", path);
        context.getContentResolver().update(uri, values, null, null);

    }

    /**
     * Changes only the objects in the list; nothing is written to the provider here.
     */
    public static void setThreadIdForAll(List<SongProcessModel> mListData, int threadId) {
        for (int i = 0; i < mListData.size(); i++) {
            mListData.get(i).setThreadId(threadId);
        }
    }

    public static ContentValues prepareContentValue(SongProcessModel songProcessModel) {
        // The _id column is left out, and each key matches a column name that fromCursor reads.
        ContentValues values = new ContentValues();
        values.put("thread_id",
                songProcessModel.getThreadId());
        values.put("name",
                songProcessModel.getTitleSong());
        values.put("path",
                songProcessModel.getPathSong());
        values.put("temp_path",
                songProcessModel.getTempPath());
        values.put("duration",
                songProcessModel.getDuration());
        values.put("start",
                songProcessModel.getStart());
        values.put("end",
                songProcessModel.getEnd());
        values.put("position",
                songProcessModel.getPosition());
        values.put("status",
                songProcessModel.getStatus());
        values.put("playing",
                songProcessModel.isPlaying());
        return values;
    }

    public static SongProcessModel fromCursor(Cursor cursor) {
        // Reads the cursor's current row, so the caller must first move the cursor onto a row. A
        // null cursor gives null instead of an exception.
        if (cursor == null) {
            return null;
        }
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        int threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String path = cursor.getString(cursor.getColumnIndex("path"));
        String tempPath = cursor.getString(cursor.getColumnIndex("temp_path"));
        int duration = cursor.getInt(cursor.getColumnIndex("duration"));
        double start = cursor.getDouble(cursor.getColumnIndex("start"));
        double end = cursor.getDouble(cursor.getColumnIndex("end"));
        int position = cursor.getInt(cursor.getColumnIndex("position"));
        int playing = cursor.getInt(cursor.getColumnIndex("playing"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        SongProcessModel result = new SongProcessModel(name, path, tempPath, duration, start, end, position, threadId, playing, status);
        // The id is set after construction because this constructor path always starts with
        // DEFAULT_ID.
        result.setId(id);
        return result;
    }

    public double getStart() {
        return this.mStart;
    }

    public void setStart(double start) {
        this.mStart = start;
    }

    public double getEnd() {
        return this.mEnd;
    }

    public void setEnd(double end) {
        this.mEnd = end;
    }

    public int getPosition() {
        return this.mPosition;
    }

    public int getThreadId() {
        return this.mThreadId;
    }

    public void setThreadId(int id) {
        this.mThreadId = id;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public String getTempPath() {
        return this.mTempPath;
    }

    public void setTempPath(String temp) {
        this.mTempPath = temp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match SongProcessModel(Parcel): the base fields, then duration and
        // playing, then these.
        super.writeToParcel(dest, flags);
        dest.writeDouble(mStart);
        dest.writeDouble(mEnd);
        dest.writeInt(mPosition);
        dest.writeInt(mThreadId);
        // Parcel.writeString accepts null, so a null temp path comes back as null through the
        // parcel constructor.
        dest.writeString(mTempPath);
        dest.writeInt(mStatus);

    }

    public static final Parcelable.Creator<SongMetaModel> CREATOR = new Parcelable.Creator<SongMetaModel>() {
        public SongProcessModel createFromParcel(Parcel source) {
            return new SongProcessModel(source);
        }

        public SongProcessModel[] newArray(int size) {
            return new SongProcessModel[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes: the base fields, then duration and
     * playing, then these six values.
     */
    protected SongProcessModel(Parcel in) {
        super(in);
        mStart = in.readDouble();
        mEnd = in.readDouble();
        mPosition = in.readInt();
        mThreadId = in.readInt();
        mTempPath = in.readString();
        mStatus = in.readInt();
    }
}
