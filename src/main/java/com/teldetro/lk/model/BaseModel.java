/*
 * Holds the title, file path and numeric id that the song and thread models share. Subclasses
 * rebuild these three fields from a Parcel through the protected constructor, so their writers
 * must put the title, path and id first.
 */
package com.teldetro.lk.model;

import android.net.Uri;
import android.os.Parcel;

public class BaseModel {
    /**
     * Marks a model that has no stored row id yet. ThreadModel.getUri treats any id not above this
     * value as having no URI.
     */
    public static final int DEFAULT_ID = -1;
    protected String mTitleSong;
    protected String mPath;
    protected int mId;

    public BaseModel(String title, String path) {
        this.mTitleSong = title;
        this.mPath = path;
        this.mId = DEFAULT_ID;
    }

    public BaseModel(int id, String title, String path) {
        this.mTitleSong = title;
        this.mPath = path;
        this.mId = id;
    }

    public void setTitleSong(String title) {
        this.mTitleSong = title;
    }

    public String getTitleSong() {
        return this.mTitleSong;
    }

    public void setPathSong(String path) {
        this.mPath = path;
    }

    public String getPathSong() {
        return this.mPath;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }

    public Uri getUri() {
        return null;
    }

    protected BaseModel(Parcel in) {
        mTitleSong = in.readString();
        mPath = in.readString();
        mId = in.readInt();
    }

}
