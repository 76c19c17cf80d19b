/*
 * Checks joining several songs. Each song contributes its saved range, or its whole length when
 * never edited, and the joined output's length is their sum. A song whose file is removed before
 * processing is left out. The row helper finds rows by title rather than by position.
 */
package com.teldetro.lk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.teldetro.lk.model.ThreadModel;
import com.teldetro.lk.ui.SongProcessingView;
import com.teldetro.lk.ui.ThreadItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JoinTest extends AppHarness {

    /** The process row that shows the song of the given title. */
    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((SongProcessingView) list.getChildAt(i)).getSongProcess().getTitleSong().equals(title)) {
                return i;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void everySongIsJoinedWithItsRange() throws Exception {
        // The measured lengths of the files, not the requested 3000 and 5000, go into the expected
        // sum.
        int three = durationMs(mp3("three.mp3", 3000));
        mp3("four.mp3", 4000);
        int five = durationMs(mp3("five.mp3", 5000));
        MainActivity main = startMain(3);
        ProcessActivity process = pickSongs(main, 0, 1, 2);
        assertEquals(process.getString(R.string.join), process.getActionBar().getTitle().toString());
        ListView list = process.findViewById(R.id.list_processing);
        waitForDurations(list);
        editRange(process, row(list, "four"), 1000, 3000);
        // Saved with its whole range: not cut, but joined all the same; "three" is never edited.
        editRange(process, row(list, "five"), 0, five);

        ThreadItemView done = process(main, process);
        assertEquals(ThreadModel.TYPE_JOIN, done.getThreadModel().getType());
        File output = new File(done.getThreadModel().getPathSong());
        assertTrue(output.getPath().startsWith(Factory.get().getFileUtil().getJoinDir()));
        // Expected: three + (3000 − 1000) + five.
        assertEquals(three + 2000 + five, durationMs(output), 3 * 2 * 27);
    }

    @Test
    public void aSongMissingOnDiskIsLeftOutOfTheJoin() throws Exception {
        File gone = mp3("gone.mp3", 2000);
        int kept = durationMs(mp3("kept.mp3", 3000));
        MainActivity main = startMain(2);
        ProcessActivity process = pickSongs(main, 0, 1);
        waitForDurations(process.findViewById(R.id.list_processing));
        // The file is deleted after the rows are loaded, so the thread still lists it when
        // processing starts.
        assertTrue(gone.delete());
        File output = new File(process(main, process).getThreadModel().getPathSong());
        // Only the length of the kept song should remain.
        assertEquals(kept, durationMs(output), 2 * 27);
    }
}
