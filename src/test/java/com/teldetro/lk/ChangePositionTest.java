/*
 * Checks the dialog that reorders a thread's songs. A helper stores three songs as one thread,
 * opens the dialog from menu item 2 and drags the last row onto the first. The tests then press OK
 * or Cancel and compare the order stored in the data model with the order read just before the
 * press. storedOrder reads by threadId, which dragLastOntoFirst sets, so the helper must run
 * first. A last test shows that a single song gets no item 2 in the menu.
 */
package com.teldetro.lk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.ui.SongProcessingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangePositionTest extends AppHarness {

    /**
     * Set by dragLastOntoFirst and read again by the first test to reach the process list.
     */
    private ProcessActivity process;
    /**
     * Thread that holds the picked songs; storedOrder reads nothing useful until dragLastOntoFirst
     * sets it.
     */
    private int threadId;

    /**
     * Titles of the thread's rows in the order the data model returns them; only a comparison of
     * two reads says anything about a reorder.
     */
    private List<String> storedOrder() {
        List<String> titles = new ArrayList<String>();
        for (SongProcessModel song : Factory.get().getDataModel().getSongsProcessByThread(threadId)) {
            titles.add(song.getTitleSong());
        }
        return titles;
    }

    /** Opens the dialog from the menu and drags its last row onto its first. */
    private AlertDialog dragLastOntoFirst() throws Exception {
        for (String name : new String[] { "a", "b", "c" }) {
            mp3(name + ".mp3", 500);
        }
        process = pickSongs(startMain(3), 0, 1, 2);
        ListView rows = process.findViewById(R.id.list_processing);
        // All picked songs belong to one thread, so the first row is enough to give its id.
        threadId = ((SongProcessingView) rows.getChildAt(0)).getSongProcess().getThreadId();
        RoboMenu menu = new RoboMenu(process);
        process.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(2));

        shadowOf(process).clickMenuItem(2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        DragSortListView list = dialog.findViewById(R.id.ls_process);
        // The dialog fills its list after it shows, so touches sent before all three rows exist
        // would land on nothing.
        waitFor(() -> list.getChildCount() == 3);
        View first = list.getChildAt(0);
        View last = list.getChildAt(2);
        // All three events share one down time, with the move and the up 100 and 200 ms later. The
        // down is at the vertical middle of the last row and the move and up at the middle of the
        // first, so the last row is dropped on top. x stays at 10 throughout.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10,
                last.getTop() + last.getHeight() / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10,
                first.getTop() + first.getHeight() / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10,
                first.getTop() + first.getHeight() / 2, 0));
        return dialog;
    }

    @Test
    public void aDragThenOkStoresTheNewOrder() throws Exception {
        AlertDialog dialog = dragLastOntoFirst();
        // Read after the drag but before OK: the drag alone must not have written anything, or the
        // expected list below would be built from an already changed order.
        List<String> before = storedOrder();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        // With before = [a, b, c], dropping c on top gives [c, a, b].
        assertEquals(Arrays.asList(before.get(2), before.get(0), before.get(1)), storedOrder());
        ListView rows = process.findViewById(R.id.list_processing);
        // The process screen's list is refreshed before its first row is checked against the new
        // order.
        notifyRows(rows);
        assertEquals(before.get(2),
                ((SongProcessingView) rows.getChildAt(0)).getSongProcess().getTitleSong());
    }

    @Test
    public void cancelStoresNothing() throws Exception {
        AlertDialog dialog = dragLastOntoFirst();
        List<String> before = storedOrder();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        // Cancel must leave the stored order exactly as it was read after the drag.
        assertEquals(before, storedOrder());
    }

    @Test
    public void oneSongOffersNoChangeOfPosition() throws Exception {
        mp3("alone.mp3", 500);
        ProcessActivity process = pickSongs(startMain(1), 0);
        RoboMenu menu = new RoboMenu(process);
        process.onCreateOptionsMenu(menu);
        // With one song there is nothing to reorder, yet item 0 is still offered.
        assertNull(menu.findItem(2));
        assertNotNull(menu.findItem(0));
    }
}
