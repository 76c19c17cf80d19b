/*
 * Lists .mp3 files by walking a folder tree, and creates, empties and names the app's working
 * folders. The folder paths and the mp3Pattern ending come from FileUtil. getPlayList and
 * getListTest differ only in the root they walk, MEDIA_PATH or TEST_DIR. Both return an empty list
 * when that root is missing or cannot be read.
 */
package com.teldetro.lk.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * FileUtil on the device's external storage, with the paths that FileUtil declares.
 */
public class FileUtilImpl extends FileUtil {

    @Override
    public ArrayList<String> getPlayList() {
        ArrayList<String> list = new ArrayList<String>();
        addMp3Files(new File(MEDIA_PATH), list);
        return list;
    }

    @Override
    public List<String> getListTest() {
        ArrayList<String> list = new ArrayList<String>();
        addMp3Files(new File(TEST_DIR), list);
        return list;
    }

    /**
     * Walks the folder and its subfolders, adding every file whose name ends with mp3Pattern.
     */
    private static void addMp3Files(File dir, List<String> list) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a folder or cannot be read; returning then leaves
        // the list as it was.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addMp3Files(file, list);
            } else if (file.getName().toLowerCase().endsWith(mp3Pattern)) {
                list.add(file.getPath());
            }
        }
    }

    @Override
    public String getRootDir() {
        return ROOT_APP;
    }

    @Override
    public String getProcessingDir() {
        return PROCESSING_DIR;
    }

    @Override
    public String getJoinDir() {
        return JOIN_DIR;
    }

    @Override
    public String getCutDir() {
        return CUT_DIR;
    }

    /**
     * The file name without its folder and its ".mp3" ending.
     */
    @Override
    public String getTitleSong(String path) {
        // Example: a/b/Track.MP3 gives Track, while a name without the ending is returned whole.
        String name = new File(path).getName();
        if (name.toLowerCase().endsWith(mp3Pattern)) {
            name = name.substring(0, name.length() - mp3Pattern.length());
        }
        return name;
    }

    @Override
    public void createAppDir() {
        // mkdirs also creates missing parent folders and just returns false when a folder already
        // exists, so repeated calls are harmless.
        new File(PROCESSING_DIR).mkdirs();
        new File(JOIN_DIR).mkdirs();
        new File(CUT_DIR).mkdirs();
    }

    @Override
    public void deleteProcessingDir() {
        // Deletes only the entries directly inside PROCESSING_DIR and keeps the folder;
        // File.delete does nothing to a subfolder that is not empty.
        File[] files = new File(PROCESSING_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
