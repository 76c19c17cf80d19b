package com.teldetro.lk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.teldetro.lk.async.ThreadManager;
import com.teldetro.lk.controller.MediaAsyncPlayer;
import com.teldetro.lk.datamodel.DatabaseHelper;
import com.teldetro.lk.ui.SongProcessingView;
import com.teldetro.lk.ui.ThreadItemView;
import com.teldetro.lk.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

/**
 * What the tests share: MP3 files made in external storage, waiting for the app's background
 * work, and the process-wide singletons put back between tests, since Robolectric keeps a class's
 * statics from one test to the next.
 */
public abstract class AppHarness {

    /** FileUtil.MEDIA_PATH is fixed by the first test that loads it: it is emptied for each test. */
    @Before
    public void emptyStorage() {
        delete(new File(FileUtil.MEDIA_PATH));
        new File(FileUtil.MEDIA_PATH).mkdirs();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }

    @After
    public void resetSingletons() throws Exception {
        for (int id = 0; id < 3; id++) {
            ThreadManager.getInstance().stopThread(id);
        }
        setStatic(ThreadManager.class, "SELF_INSTANCE", new ThreadManager());
        setStatic(MediaAsyncPlayer.class, "SELF_INSTANCE", new MediaAsyncPlayer());
        Field helper = DatabaseHelper.class.getDeclaredField("sHelperInstance");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
            helper.set(null, null);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Encodes a mono 440 Hz tone of the given length as an MP3 file under external storage, and
     * tells Robolectric's MediaPlayer its duration.
     */
    static File mp3(String name, int millis) throws IOException {
        File file = new File(FileUtil.MEDIA_PATH + name);
        file.getParentFile().mkdirs();
        LameEncoder encoder = new LameEncoder(new AudioFormat(44100, 16, 1, true, false), 64,
                LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        int samples = 44100 * millis / 1000;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        byte[] buffer = new byte[encoder.getMP3BufferSize()];
        try (FileOutputStream out = new FileOutputStream(file)) {
            int chunk = encoder.getPCMBufferSize();
            for (int offset = 0; offset < pcm.length; offset += chunk) {
                out.write(buffer, 0, encoder.encodeBuffer(pcm, offset,
                        Math.min(chunk, pcm.length - offset), buffer));
            }
            out.write(buffer, 0, encoder.encodeFinish(buffer));
        }
        encoder.close();
        registerMediaInfo(file);
        return file;
    }

    static void registerMediaInfo(File file) throws IOException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMs(file), 0));
    }

    /** The length of an MP3 file, from its frames. */
    static int durationMs(File file) throws IOException {
        float total = 0;
        try (InputStream in = new FileInputStream(file)) {
            Bitstream bitstream = new Bitstream(in);
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                total += header.ms_per_frame();
                bitstream.closeFrame();
            }
        } catch (javazoom.jl.decoder.BitstreamException e) {
            throw new IOException(e);
        }
        return Math.round(total);
    }

    /** Starts the app's main screen and waits for the Songs tab to list the given number of songs. */
    static MainActivity startMain(int songs) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list_song);
        waitFor(() -> list.getChildCount() == songs);
        return main;
    }

    /**
     * Picks the songs at the given rows of the Songs tab, in that order, and ends the selection
     * with the action mode's Done button.
     *
     * @return the intent that the app starts for the process screen, or null
     */
    static Intent selectSongs(MainActivity main, int... rows) {
        ListView list = main.findViewById(R.id.list_song);
        for (int row : rows) {
            list.setItemChecked(row, true);
        }
        waitFor(() -> true);
        View done = main.getWindow().getDecorView().findViewById(Resources.getSystem()
                .getIdentifier("action_mode_close_button", "id", "android"));
        if (done != null) {
            done.performClick();
        }
        waitFor(() -> true);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /** Picks the songs and starts the process screen that the app asks for. */
    static ProcessActivity pickSongs(MainActivity main, int... rows) {
        Intent intent = selectSongs(main, rows);
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, intent).setup().get();
        ListView processList = process.findViewById(R.id.list_processing);
        waitFor(() -> processList.getChildCount() == rows.length);
        return process;
    }

    /**
     * Robolectric does not pass a change of a parent URI on to the observers of its children, as
     * a device does: this sends it to the list's own URI.
     */
    static void notifyRows(ListView list) {
        Uri uri = ((CursorAdapter) list.getAdapter()).getCursor().getNotificationUri();
        list.getContext().getContentResolver().notifyChange(uri, null);
        waitFor(() -> true);
    }

    /** Waits until the process list shows every song's duration. */
    static void waitForDurations(ListView list) {
        waitFor(() -> {
            notifyRows(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((SongProcessingView) list.getChildAt(i)).getSongProcess().getDuration() <= 0) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Opens the range editor with a tap on a process row, sets the range and saves it. */
    static void editRange(ProcessActivity process, int row, int start, int end) {
        ListView list = process.findViewById(R.id.list_processing);
        list.getChildAt(row).performClick();
        RingdroidEditActivity editor = Robolectric.buildActivity(RingdroidEditActivity.class,
                shadowOf(process).getNextStartedActivity()).setup().get();
        ((SeekBar) editor.findViewById(R.id.seek_end)).setProgress(end);
        ((SeekBar) editor.findViewById(R.id.seek_start)).setProgress(start);
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(editor.isFinishing());
        notifyRows(list);
    }

    /**
     * Chooses Process on the process screen, hands its result to the main screen, and waits until
     * the Process tab shows the output done.
     */
    static ThreadItemView process(MainActivity main, ProcessActivity process) {
        shadowOf(process).clickMenuItem(0);
        assertTrue(process.isFinishing());
        shadowOf(main).receiveResult(process.getIntent(), shadowOf(process).getResultCode(),
                shadowOf(process).getResultIntent());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        ListView threads = main.findViewById(R.id.list_thread);
        waitFor(() -> threads.getChildCount() > 0
                && ((ThreadItemView) threads.getChildAt(0)).getThreadModel().getStatus() == 3);
        return (ThreadItemView) threads.getChildAt(0);
    }

    /**
     * Runs the main looper, 10 ms of its clock at a time, until the condition holds, for at most
     * 20 seconds.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
