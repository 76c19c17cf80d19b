package com.teldetro.lk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldetro.lk.async.ThreadManager;
import com.teldetro.lk.controller.MediaAsyncPlayer;
import com.teldetro.lk.datamodel.DatabaseHelper;
import com.teldetro.lk.util.FileUtil;

import org.junit.After;
import org.junit.Before;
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

    @Before
    public void makeStorage() {
        new File(FileUtil.MEDIA_PATH).mkdirs();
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
