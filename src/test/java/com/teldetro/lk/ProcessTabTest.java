/*
 * Checks the Process tab of the main screen, which lists finished outputs. Rows come newest first,
 * and a type filter picked from the menu holds after a row updates and after the screen is
 * recreated. A row's dialog deletes its output or opens it in a chooser as audio, and a menu item
 * clears every output. Threads are stored through the data model with completed status, so no
 * audio file is written; openProcessTab must run before row or list is used.
 */
package com.teldetro.lk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.teldetro.lk.model.SongMetaModel;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.model.ThreadModel;
import com.teldetro.lk.ui.PagerSlidingTabStrip;
import com.teldetro.lk.ui.ThreadItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProcessTabTest extends AppHarness {

    private ThreadModel cut;
    private ThreadModel join;
    private MainActivity main;
    private ListView list;

    /**
     * Stores a thread for the titles and marks it completed; one title gives a cut, more give a
     * join, as DataAccessTest checks.
     */
    private static ThreadModel finishedThread(String... titles) {
        ThreadModel thread = Factory.get().getDataModel().newThreadProcess(
                SongProcessModel.toListProcess(DataAccessTest.songs(titles)));
        thread.updateThreadData(RuntimeEnvironment.getApplication(), ThreadModel.STATUS_COMPLETED);
        return thread;
    }

    /** Stores a finished cut and join, starts the app and taps the Process tab. */
    private void openProcessTab() {
        // The cut is stored before the join, so newest-first puts the join at row 0.
        cut = finishedThread("one");
        join = finishedThread("two", "three");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PagerSlidingTabStrip tabs = main.findViewById(R.id.tabs);
        // Tab strip child 1 is the Process tab; the pager must follow to page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        list = main.findViewById(R.id.list_thread);
        waitFor(() -> list.getChildCount() == 2);
    }

    private ThreadItemView row(int position) {
        return (ThreadItemView) list.getChildAt(position);
    }

    @Test
    public void outputsAreListedNewestFirstWithTheirKind() {
        openProcessTab();
        assertEquals(join.getId(), row(0).getThreadModel().getId());
        assertEquals(cut.getId(), row(1).getThreadModel().getId());
        // The finished join row has its gradient hidden and its divider shown.
        assertEquals(View.GONE, row(0).findViewById(R.id.gradient).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.thread_divider).getVisibility());

        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // Every id from MENU_DISPLAY_ALL up to 3 must exist while the Process tab is showing.
        for (int id = MainActivity.MENU_DISPLAY_ALL; id <= 3; id++) {
            assertNotNull(menu.findItem(id));
        }
        // The Songs tab has no menu.
        ((PagerSlidingTabStrip) main.findViewById(R.id.tabs)).getChildAt(0).performClick();
        menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(MainActivity.MENU_DISPLAY_ALL));
    }

    @Test
    public void aFilterHoldsWhenARowChangesAndDeleteRemovesTheOutput() {
        openProcessTab();
        // Only the cut remains; updating the join afterwards must not bring it back into the
        // filtered list.
        shadowOf(main).clickMenuItem(MainActivity.MENU_DISPLAY_CUT);
        waitFor(() -> list.getChildCount() == 1);
        join.updateThreadData(main, ThreadModel.STATUS_COMPLETED);
        waitFor(() -> true);
        // getCount checks the adapter's items, not only the drawn children.
        assertEquals(1, list.getCount());
        assertEquals(ThreadModel.TYPE_CUT, row(0).getThreadModel().getType());

        // Tapping a row opens a dialog whose item 0 deletes that output.
        list.performItemClick(row(0), 0, row(0).getThreadModel().getId());
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> list.getCount() == 0);

        // The join filter still finds the join; ALL then shows it alone at row 0 because the cut
        // is gone.
        shadowOf(main).clickMenuItem(MainActivity.MENU_DISPLAY_JOIN);
        waitFor(() -> list.getCount() == 1);
        shadowOf(main).clickMenuItem(MainActivity.MENU_DISPLAY_ALL);
        assertEquals(join.getId(), row(0).getThreadModel().getId());
    }

    @Test
    public void aFilterWorksAfterTheScreenIsRecreated() {
        cut = finishedThread("one");
        join = finishedThread("two", "three");
        // recreate() rebuilds the activity, so the filter has to work on the new instance's list.
        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        list = main.findViewById(R.id.list_thread);
        waitFor(() -> list.getChildCount() == 2);
        shadowOf(main).clickMenuItem(MainActivity.MENU_DISPLAY_CUT);
        waitFor(() -> list.getCount() == 1);
        assertEquals(cut.getId(), row(0).getThreadModel().getId());
    }

    @Test
    public void playOffersAChooserForTheOutputAsAudio() {
        openProcessTab();
        list.performItemClick(row(1), 1, row(1).getThreadModel().getId());
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals(Uri.fromFile(new File(cut.getPathSong())), view.getData());
    }

    @Test
    public void deleteAllEmptiesTheList() {
        openProcessTab();
        // Menu item 3 deletes every output, both from the list and from the data model.
        shadowOf(main).clickMenuItem(3);
        waitFor(() -> list.getCount() == 0);
        assertEquals(0, Factory.get().getDataModel().getListThreadProcess().size());
    }
}
