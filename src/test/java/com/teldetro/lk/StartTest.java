/*
 * Robolectric tests that launch MainActivity and check what it shows on start. The first test
 * checks the registered factory, the action bar title, the tutorial toast and the two tab labels,
 * and that the database file is absent from shared storage. The second test writes two MP3 files
 * through the harness's mp3 helper, then waits until the song list holds both rows before reading
 * them.
 */
package com.teldetro.lk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.teldetro.lk.ui.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

    @Test
    public void startRegistersTheFactoryAndShowsTitleTutorialAndTabs() {
        assertTrue(Factory.get() instanceof FactoryImpl);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name),
                activity.getActionBar().getTitle().toString());
        // getTextOfLatestToast reads only the last toast, so this passes only if the tutorial is
        // the latest toast shown during setup.
        assertEquals(activity.getString(R.string.tutorial), ShadowToast.getTextOfLatestToast());
        PagerSlidingTabStrip tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Songs", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Process", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The private database is not copied to shared storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "machimegu.db").exists());
    }

    @Test
    public void songsTabListsEveryMp3ByTitleAndShortPath() throws Exception {
        mp3("one.mp3", 500);
        mp3("Music/two.mp3", 500);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_song);
        // The rows appear some time after setup, so the count is polled rather than checked at
        // once.
        waitFor(() -> list.getChildCount() == 2);
        // Each row is joined as "title path;", for example "two Music/two.mp3;", so the contains
        // checks below pass whatever order the rows come in.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.song_name)).getText())
                    .append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.song_path)).getText())
                    .append(';');
        }
        // The joined text is the failure message, so a failed check shows every row.
        assertTrue(shown.toString(), shown.toString().contains("one one.mp3;"));
        assertTrue(shown.toString(), shown.toString().contains("two Music/two.mp3;"));
    }
}
