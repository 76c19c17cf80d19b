/*
 * Represents one join or cut job, called a thread here, whose title is the output file name and
 * whose path is the output file. prepareContentValue builds the values for a new job row,
 * fromCursor turns a stored row back into a model, and the update and delete methods act on the
 * row addressed by appending this model's id to THREADS_URI. getUri gives the URI that lists the
 * job's songs. In a Parcel, status and type follow the base fields.
 */
package com.teldetro.lk.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.teldetro.lk.Factory;
import com.teldetro.lk.datamodel.SongProcessContentProvider;
import com.teldetro.lk.util.FileUtil;

public class ThreadModel extends BaseModel implements Parcelable {
    /**
     * Type and status are stored as plain ints in the type and status columns, and a new job
     * starts as STATUS_NEW.
     */
    public static final int TYPE_JOIN = 0;
    public static final int TYPE_CUT = 1;
    public static final int STATUS_NEW = 0;
    public static final int STATUS_PRE_PROCESS = 1;
    public static final int STATUS_PROCESSING = 2;
    public static final int STATUS_COMPLETED = 3;
    private int mStatus;
    private int mType;
    private String mShortPath;

    public ThreadModel(int id, String name, String path, int status, int type) {
        super(id, name, path);
        this.mStatus = status;
        this.mType = type;
    }

    public static ContentValues prepareContentValue(boolean isJoin) {
        // The app directory is created before any path inside it is handed out.
        Factory.get().getFileUtil().createAppDir();
        ContentValues values = new ContentValues();
        // The file name is the current time in milliseconds plus .mp3, so two calls in the same
        // millisecond give the same name.
        String name = System.currentTimeMillis() + ".mp3";
        values.put("name", name);
        String dir;
        if (isJoin) {
            dir = Factory.get().getFileUtil().getJoinDir();
        } else {
            dir = Factory.get().getFileUtil().getCutDir();
        }
        // The directory string is joined directly to the name with no added separator, so the
        // directory value has to end with one.
        values.put("path", dir + name);

        values.put("status", STATUS_NEW);
        values.put("type", isJoin ? TYPE_JOIN : TYPE_CUT);
        return values;
    }

    public static ThreadModel fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String path = cursor.getString(cursor.getColumnIndex("path"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        return new ThreadModel(id, name, path, status, type);
    }

    /**
     * Writes only the status column; mStatus in this object keeps its old value.
     */
    public void updateThreadData(Context context, int status) {
        Uri uri = Uri.parse(SongProcessContentProvider.THREADS_URI.toString() + "/" + getId());
        ContentValues values = new ContentValues();
        values.put("status", status);
        context.getContentResolver().update(uri, values, null, null);
    }

    public void updateThreadType(Context context, int type) {
        Uri uri = Uri.parse(SongProcessContentProvider.THREADS_URI.toString() + "/" + getId());
        ContentValues values = new ContentValues();
        values.put("type", type);
        context.getContentResolver().update(uri, values, null, null);
    }

    public void deleteThread(Context context) {
        Uri uri = Uri.parse(SongProcessContentProvider.THREADS_URI.toString() + "/" + getId());
        context.getContentResolver().delete(uri, null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match ThreadModel(Parcel): BaseModel reads the title, path and id, and
        // then status and type follow.
        dest.writeString(mTitleSong);
        dest.writeString(mPath);
        dest.writeInt(mId);
        dest.writeInt(mStatus);
        dest.writeInt(mType);
    }

    public static final Creator<ThreadModel> CREATOR = new Creator<ThreadModel>() {
        public ThreadModel createFromParcel(Parcel source) {
            return new ThreadModel(source);
        }

        public ThreadModel[] newArray(int size) {
            return new ThreadModel[size];
        }
    };

    protected ThreadModel(Parcel in) {
        super(in);
        mStatus = in.readInt();
        mType = in.readInt();
    }

    public String getShortPath() {
        // Recomputed on every call. A path outside MEDIA_PATH returns whatever was stored before,
        // which is null unless an earlier call set it.
        if (mPath.startsWith(FileUtil.MEDIA_PATH)) {
            mShortPath = mPath.substring(FileUtil.MEDIA_PATH.length());
        }
        return mShortPath;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public int getType() {
        return this.mType;
    }

    @Override
    public Uri getUri() {
        // Only a stored id gives a URI. An id of 12 yields SONG_BY_THREAD_URI followed by /12,
        // while DEFAULT_ID gives null.
        if (mId > DEFAULT_ID) {
            return Uri.parse(SongProcessContentProvider.SONG_BY_THREAD_URI.toString() + "/" + mId);
        }
        return null;
    }
}
