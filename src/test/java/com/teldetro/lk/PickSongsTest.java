/*
 * Checks song selection on the main screen. Checking eight songs ends the selection with a toast,
 * and all eight reach ProcessActivity. Back ends the selection without starting anything. Leaving
 * ProcessActivity by menu item 3 or by Back deletes its new thread and returns RESULT_CANCELED,
 * and the pager stays on the first tab.
 */
package com.teldetro.lk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickSongsTest extends AppHarness {

    @Test
    public void theEighthSongEndsTheSelectionAndAllEightAreSent() throws Exception {
        // Nine files, one more than the eight taken, so a row is still left when the selection
        // ends.
        for (int i = 0; i < 9; i++) {
            mp3("song" + i + ".mp3", 300);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list_song);
        waitFor(() -> list.getChildCount() > 0);
        // Checks rows 0 to 7; the eighth check ends the selection and gives the intent.
        Intent intent = selectSongs(main, 0, 1, 2, 3, 4, 5, 6, 7);
        assertEquals("Reach to max process...", ShadowToast.getTextOfLatestToast());
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, intent).setup().get();
        ListView rows = process.findViewById(R.id.list_processing);
        // The process rows fill after setup, so the test waits until all eight are in the adapter.
        waitFor(() -> rows.getAdapter().getCount() == 8);
    }

    @Test
    public void backEndsTheSelectionAndSendsNothing() throws Exception {
        mp3("song.mp3", 300);
        MainActivity main = startMain(1);
        ListView list = main.findViewById(R.id.list_song);
        // Checking a row starts the selection; nothing is launched while it lasts.
        list.setItemChecked(0, true);
        waitFor(() -> true);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The selection has ended: its mode is gone, and with it the checked rows.
        waitFor(() -> list.getCheckedItemCount() == 0);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void discardOrBackDeletesTheNewThreadAndCancels() throws Exception {
        mp3("song.mp3", 300);
        MainActivity main = startMain(1);
        // Runs the same check twice: pass 0 leaves through menu item 3, pass 1 through Back.
        for (int exit = 0; exit < 2; exit++) {
            ActivityController<ProcessActivity> controller = Robolectric.buildActivity(
                    ProcessActivity.class, selectSongs(main, 0)).setup();
            ProcessActivity process = controller.get();
            // Starting ProcessActivity stores one thread row in the completed table.
            assertEquals(1, Factory.get().getDatabaseWrapper().queryNumEntries("completed", null, null));
            if (exit == 0) {
                shadowOf(process).clickMenuItem(3);
            } else {
                process.onBackPressed();
            }
            assertTrue(process.isFinishing());
            // The row count is checked only after the activity is paused, stopped and destroyed.
            controller.pause().stop().destroy();
            assertEquals(0, Factory.get().getDatabaseWrapper().queryNumEntries("completed", null, null));
            assertEquals(Activity.RESULT_CANCELED, shadowOf(process).getResultCode());
            // Feeds the canceled result back to main, which must stay on tab 0.
            shadowOf(main).receiveResult(process.getIntent(), shadowOf(process).getResultCode(),
                    shadowOf(process).getResultIntent());
            assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        }
    }
}
