package com.teldetro.lk.util;

import android.os.Environment;

import com.teldetro.lk.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares the storage paths and file operations. get() returns the implementation supplied by
 * Factory.
 */
public abstract class FileUtil {
    /**
     * This is the extension including its dot.
     */
    public static final String mp3Pattern = ".mp3";

    /**
     * This is evaluated once, when the class loads, so later changes to the storage path are not
     * picked up.
     */
    public static final
    String MEDIA_PATH = Environment.getExternalStorageDirectory().getPath() + "/";

    /**
     * Every directory constant ends with "/" so that a file name can be appended directly. If
     * MEDIA_PATH is "/sdcard/", PROCESSING_DIR is "/sdcard/JoinCut/Processing/".
     */
    protected static final String ROOT_APP = MEDIA_PATH + "JoinCut/";
    protected static final String PROCESSING_DIR = ROOT_APP + "Processing/";
    protected static final String JOIN_DIR = ROOT_APP + "Join/";
    protected static final String CUT_DIR = ROOT_APP + "Cut/";

    /**
     * This sits directly under the storage root, not under ROOT_APP.
     */
    protected static final String TEST_DIR = MEDIA_PATH + "Test/";

    /**
     * get all music files in folder
     * @return list string file path of mp3
     */
    public abstract ArrayList<String> getPlayList();

    /**
     * get list song in test dir
     * @return list string file path of mp3
     */
    public abstract List<String> getListTest();

    /**
     * get root app dir
     * @return root app dir
     */
    public abstract String getRootDir();

    /**
     * get root dir of processing
     * @return root dir of processing
     */
    public abstract String getProcessingDir();

    /**
     * get dir for joined
     * @return root dir of joined media
     */
    public abstract String getJoinDir();

    /**
     * get dir for cut
     * @return root dir of cut media
     */
    public abstract String getCutDir();

    /**
     * get title of file mp3 on path
     * @param path - path of file
     * @return extract title song
     */
    public abstract String getTitleSong(String path);

    /**
     * create app dir if not exit
     */
    public abstract void createAppDir();

    /**
     * functon delete all file in processing dir
     */
    public abstract void deleteProcessingDir();

    /**
     * get instance of this imp
     * @return the {@link FileUtil} provided by the factory
     */
    public static FileUtil get() {
        return Factory.get().getFileUtil();
    }
}
