/*
 * Exercises the data layer directly. Threads and their song rows are stored, listed, updated,
 * passed through a Parcel and deleted through DataModel. The thread type and folder follow from
 * the number of songs. TeldetroPrefs must store and remove values of each type. ProcessActivity
 * must bind and unbind TransactionService. The songs helper builds metadata for paths that need
 * not exist on disk, and ProcessTabTest reuses it.
 */
package com.teldetro.lk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.teldetro.lk.datamodel.DataModel;
import com.teldetro.lk.model.SongMetaModel;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.model.ThreadModel;
import com.teldetro.lk.services.TransactionService;
import com.teldetro.lk.util.FileUtil;
import com.teldetro.lk.util.TeldetroPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataAccessTest extends AppHarness {

    /**
     * Builds one SongMetaModel per title, its path under FileUtil.MEDIA_PATH plus the title and
     * .mp3; no file is written.
     */
    static ArrayList<SongMetaModel> songs(String... titles) {
        ArrayList<SongMetaModel> list = new ArrayList<SongMetaModel>();
        for (String title : titles) {
            list.add(new SongMetaModel(title, FileUtil.MEDIA_PATH + title + ".mp3", -1, 0));
        }
        return list;
    }

    @Test
    public void threadsAndSongsMakeTheRoundTripThroughTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        DataModel data = Factory.get().getDataModel();
        // Two songs make a join thread whose output path lies in the join folder.
        ThreadModel thread = data.newThreadProcess(SongProcessModel.toListProcess(
                new ArrayList<SongMetaModel>(songs("first", "second"))));
        assertEquals(ThreadModel.TYPE_JOIN, thread.getType());
        assertTrue(thread.getPathSong().startsWith(Factory.get().getFileUtil().getJoinDir()));
        // The provider lists only threads whose status is above 0.
        assertTrue(data.getListThreadProcess().isEmpty());
        // Raising the status to pre-process is what makes the thread appear in the list.
        thread.updateThreadData(app, ThreadModel.STATUS_PRE_PROCESS);
        assertEquals(1, data.getListThreadProcess().size());
        assertEquals(thread.getId(), data.getListThreadProcess().get(0).getId());

        List<SongProcessModel> rows = data.getSongsProcessByThread(thread.getId());
        assertEquals(Arrays.asList("first", "second"),
                Arrays.asList(rows.get(0).getTitleSong(), rows.get(1).getTitleSong()));
        SongProcessModel first = rows.get(0);
        first.setStart(1500);
        first.setEnd(2500);
        // Only the first row is written back; the reread shows its range stored while the second
        // row still reads start −1.
        data.updateSongProcess(first);
        rows = data.getSongsProcessByThread(thread.getId());
        assertEquals(1500, rows.get(0).getStart(), 0);
        assertEquals(2500, rows.get(0).getEnd(), 0);
        assertEquals(-1, rows.get(1).getStart(), 0);
        // Passed through a parcel, as to the range editor, a row keeps its status.
        Parcel parcel = Parcel.obtain();
        rows.get(0).writeToParcel(parcel, 0);
        // The parcel is rewound to 0 before reading, or createFromParcel would start after the
        // written data.
        parcel.setDataPosition(0);
        assertEquals(SongProcessModel.STATUS_READY,
                ((SongProcessModel) SongProcessModel.CREATOR.createFromParcel(parcel)).getStatus());
        parcel.recycle();

        // Deleting one song row leaves the other row and the thread; deleting the thread then
        // empties the list.
        data.deleteSongProcess(rows.get(1));
        assertEquals(1, data.getSongsProcessByThread(thread.getId()).size());
        data.deleteThread(thread.getId());
        assertTrue(data.getListThreadProcess().isEmpty());
    }

    @Test
    public void oneSongMakesACutThread() {
        // The same call with a single song switches the type and folder to cut.
        ThreadModel thread = Factory.get().getDataModel().newThreadProcess(
                SongProcessModel.toListProcess(new ArrayList<SongMetaModel>(songs("only"))));
        assertEquals(ThreadModel.TYPE_CUT, thread.getType());
        assertTrue(thread.getPathSong().startsWith(Factory.get().getFileUtil().getCutDir()));
    }

    @Test
    public void preferencesReadBackWhatWasPutAndForgetWhatWasRemoved() {
        TeldetroPrefs prefs = Factory.get().getApplicationPrefs();
        prefs.putInt("int", 7);
        // 1L << 40 is beyond int range, so it only reads back equal if all 64 bits are kept.
        prefs.putLong("long", 1L << 40);
        prefs.putBoolean("bool", true);
        prefs.putString("string", "text");
        // A zero and a negative byte are stored, and both must survive the round trip.
        prefs.putBytes("bytes", new byte[] { 0, -1, 42 });
        assertEquals(7, prefs.getInt("int", 0));
        assertEquals(1L << 40, prefs.getLong("long", 0));
        assertTrue(prefs.getBoolean("bool", false));
        assertEquals("text", prefs.getString("string", null));
        assertArrayEquals(new byte[] { 0, -1, 42 }, prefs.getBytes("bytes"));
        prefs.remove("string");
        prefs.remove("bytes");
        // After remove, the given default comes back for the string and null for the bytes.
        assertEquals("gone", prefs.getString("string", "gone"));
        assertNull(prefs.getBytes("bytes"));
    }

    @Test
    public void processScreenBindsTheTransactionServiceAndUnbinds() {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the real service and takes the binder it returns from onBind; the next line
        // makes any bind to that component on the app receive this binder.
        IBinder binder = Robolectric.buildService(TransactionService.class).create().get()
                .onBind(new Intent(app, TransactionService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TransactionService.class), binder);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // newIntent starts the process screen from main; the started intent is taken back from
        // main's shadow to build the activity.
        ProcessActivity.newIntent(main, songs("bound"));
        ProcessActivity activity = Robolectric.buildActivity(ProcessActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        activity.doBindService();
        // The connection arrives asynchronously, so the test waits for mService before using it.
        waitFor(() -> activity.mService != null);
        assertSame(binder, activity.mService.getBinder());
        // stopService must unbind: the connection moves from the bound list to the unbound one.
        activity.stopService();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(activity.mConnection));
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(activity.mConnection));
    }
}
