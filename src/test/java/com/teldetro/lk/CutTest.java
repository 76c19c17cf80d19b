/*
 * Checks cutting a single song. A range saved in the editor yields an output in the cut folder
 * whose length matches the range, within a tolerance. A song left whole deletes its new thread and
 * writes nothing. CheapSoundFile reads past a leading ID3v2 tag to the same frames it finds in the
 * untagged file.
 */
package com.teldetro.lk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.teldetro.lk.ui.ThreadItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CutTest extends AppHarness {

    @Test
    public void aRangeSavedInTheEditorIsCutIntoTheCutFolder() throws Exception {
        mp3("ten.mp3", 10000);
        MainActivity main = startMain(1);
        ProcessActivity process = pickSongs(main, 0);
        assertEquals(process.getString(R.string.cut), process.getActionBar().getTitle().toString());
        ListView list = process.findViewById(R.id.list_processing);
        waitForDurations(list);
        // Before any edit the end button shows the song's full length, 10000 ms as 00:10.
        assertEquals("00:10", ((Button) list.getChildAt(0).findViewById(R.id.btn_time_end)).getText().toString());

        // Saves 2000 to 6000 ms on row 0; the buttons show it only once the saved range reaches
        // the row, hence the wait.
        editRange(process, 0, 2000, 6000);
        waitFor(() -> ((Button) list.getChildAt(0).findViewById(R.id.btn_time_start)).getText().toString().equals("00:02"));
        assertEquals("00:06", ((Button) list.getChildAt(0).findViewById(R.id.btn_time_end)).getText().toString());

        ThreadItemView done = process(main, process);
        File output = new File(done.getThreadModel().getPathSong());
        assertTrue(output.getPath().startsWith(Factory.get().getFileUtil().getCutDir()));
        // Expected length is 6000 − 2000 = 4000 ms.
        assertEquals(4000, durationMs(output), 27);
        // The row returned for the finished output has its gradient hidden.
        assertEquals(View.GONE, done.findViewById(R.id.gradient).getVisibility());
    }

    @Test
    public void oneSongWithNothingToCutDeletesTheThread() throws Exception {
        mp3("whole.mp3", 1000);
        MainActivity main = startMain(1);
        ProcessActivity process = pickSongs(main, 0);
        waitForDurations(process.findViewById(R.id.list_processing));
        // Menu item 0 with no range edited: the activity still ends with RESULT_OK, but the thread
        // row is removed and the cut folder stays empty.
        shadowOf(process).clickMenuItem(0);
        assertEquals(Activity.RESULT_OK, shadowOf(process).getResultCode());
        waitFor(() -> Factory.get().getDatabaseWrapper().queryNumEntries("completed", null, null) == 0);
        assertEquals(0, new File(Factory.get().getFileUtil().getCutDir()).list().length);
    }

    @Test
    public void cheapSoundFileSkipsALeadingId3v2Tag() throws Exception {
        File plain = mp3("plain.mp3", 2000);
        // A tag whose body looks like a frame header: read as audio, it would shift every frame.
        byte[] body = new byte[600];
        body[0] = (byte) 0xff;
        body[1] = (byte) 0xfb;
        body[2] = (byte) 0x90;
        // ID3v2 header: "ID3", version 3, revision 0, no flags, then a size written 7 bits per
        // byte. 600 >> 7 = 4 and 600 & 0x7f = 88, and 4 × 128 + 88 = 600, the length of body.
        byte[] header = { 'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (600 >> 7), (byte) (600 & 0x7f) };
        File tagged = new File(plain.getParent(), "tagged.mp3");
        try (FileOutputStream out = new FileOutputStream(tagged)) {
            out.write(header);
            out.write(body);
            // The untagged file follows the 10-byte header and 600-byte body, so once the tag is
            // skipped both files hold the same audio.
            out.write(Files.readAllBytes(plain.toPath()));
        }
        CheapSoundFile sound = CheapSoundFile.create(tagged.getPath(), null);
        assertEquals(44100, sound.getSampleRate());
        assertEquals(1152, sound.getSamplesPerFrame());
        File fromTagged = new File(plain.getParent(), "a.mp3");
        File fromPlain = new File(plain.getParent(), "b.mp3");
        // Both files are written with the same arguments; byte-equal outputs show the tag shifted
        // no frame.
        sound.WriteFile(fromTagged, 10, 40);
        CheapSoundFile.create(plain.getPath(), null).WriteFile(fromPlain, 10, 40);
        assertArrayEquals(Files.readAllBytes(fromPlain.toPath()), Files.readAllBytes(fromTagged.toPath()));
        // 40 × 1152 × 1000 / 44100 = 1044 ms in integer math, so the third WriteFile argument
        // counts frames.
        assertEquals(40 * 1152 * 1000 / 44100, durationMs(fromTagged), 1);
    }
}
