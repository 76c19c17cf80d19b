package com.teldetro.lk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teldetro.lk.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the app under Robolectric as a device starts it, the Application from the manifest and
 * then the manifest's launcher activity, with the .mp3 files of the folder given as -Dsongs copied
 * into external storage first, and prints what the screen shows. Not one of the tests: run it
 * with mvn -q test -Dtest=AppLauncher -Dsongs=FOLDER.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppHarness {

    @Test
    public void start() throws Exception {
        File[] songs = new File(System.getProperty("songs", ".")).listFiles();
        for (File song : songs == null ? new File[0] : songs) {
            if (song.getName().toLowerCase().endsWith(FileUtil.mp3Pattern)) {
                File copy = new File(FileUtil.MEDIA_PATH + song.getName());
                Files.copy(song.toPath(), copy.toPath());
                registerMediaInfo(copy);
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        ListView list = activity.findViewById(R.id.list_song);
        waitFor(() -> list.getChildCount() == Math.min(list.getCount(), list.getLastVisiblePosition() + 1));

        System.out.println("Title: " + activity.getActionBar().getTitle());
        ViewGroup tabs = activity.findViewById(R.id.tabs);
        StringBuilder tabTitles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabTitles.append(" [").append(((TextView) tabs.getChildAt(i)).getText()).append(']');
        }
        System.out.println(tabTitles);
        System.out.println("Songs:");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.song_name)).getText()
                    + " (" + ((TextView) list.getChildAt(i).findViewById(R.id.song_path)).getText() + ")");
        }
    }
}
