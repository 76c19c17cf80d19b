/*
 * Describes one song file with its duration, play state and a selection flag, and can travel in a
 * Parcel. The part of the path below FileUtil.MEDIA_PATH is cut off to give a short path, which
 * toString returns for display. The selection flag and the short path are not written to the
 * parcel, so a copy built from a parcel starts unchecked and rebuilds the short path on first
 * request.
 */
package com.teldetro.lk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teldetro.lk.util.FileUtil;

public class SongMetaModel extends BaseModel implements Parcelable {
    public static final int DEFAULT_PLAY = 0;
    public static final int DEFAULT_DURATION = -1;
    private int mPlaying;
    private int mDuration;
    private boolean mIsChecked;
    private String mShortPath;

    public SongMetaModel(String title, String path, int duration, int playing) {
        super(title, path);
        // The path must not be null here; a path outside MEDIA_PATH leaves the short path null.
        if (mPath.startsWith(FileUtil.MEDIA_PATH)) {
            mShortPath = mPath.substring(FileUtil.MEDIA_PATH.length());
        }
        this.mDuration = duration;
        this.mPlaying = playing;
    }

    public String getShortPath() {
        // Computes the short path lazily, because the parcel constructor never sets it; once a
        // value is stored, a later setPathSong does not change it.
        if (TextUtils.isEmpty(mShortPath)) {
            if (mPath.startsWith(FileUtil.MEDIA_PATH)) {
                mShortPath = mPath.substring(FileUtil.MEDIA_PATH.length());
            }
        }
        return mShortPath;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setPlaying(int playing) {
        this.mPlaying = playing;
    }

    public int isPlaying() {
        return mPlaying;
    }

    @Override
    public String toString() {
        return getShortPath();
    }

    /**
     * Unlike the other fields, this flag is read and written under this object's lock, so a change
     * made on one thread is seen by another.
     */
    public synchronized boolean isChecked() {
        return this.mIsChecked;
    }

    public synchronized void setIsChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitleSong);
        dest.writeString(mPath);
        dest.writeInt(mId);
        dest.writeInt(mDuration);
        dest.writeInt(mPlaying);
    }

    public static final Parcelable.Creator<SongMetaModel> CREATOR = new Parcelable.Creator<SongMetaModel>() {
        public SongMetaModel createFromParcel(Parcel source) {
            return new SongMetaModel(source);
        }

        public SongMetaModel[] newArray(int size) {
            return new SongMetaModel[size];
        }
    };

    protected SongMetaModel(Parcel in) {
        super(in);
        mDuration = in.readInt();
        mPlaying = in.readInt();
    }
}
