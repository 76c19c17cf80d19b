/*
 * Checks audio playback through the MediaAsyncPlayer singleton. A tap on the song list starts a
 * song and a second tap stops it. The process screen's menu item 1 plays the thread's songs in
 * turn, each within its range, and starts over when pressed again. A song whose data source throws
 * is passed over. The range editor's play button flags its song as playing in the data model until
 * the player is released.
 */
package com.teldetro.lk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.SeekBar;

import com.teldetro.lk.controller.MediaAsyncPlayer;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.ui.SongListAdapter;
import com.teldetro.lk.ui.SongProcessingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppHarness {

    /** Whether the async player is playing the given file. */
    private static boolean playing(File file) {
        // The player is null once released, so the null check turns that case into false instead
        // of an exception; the shadow's data source is compared with the file's path.
        MediaPlayer player = MediaAsyncPlayer.getInstance().getPlayer();
        return player != null && player.isPlaying()
                && shadowOf(player).getDataSource().equals(DataSource.toDataSource(file.getPath()));
    }

    @Test
    public void aTapPlaysASongAndASecondTapStopsIt() throws Exception {
        File song = mp3("song.mp3", 3000);
        MainActivity main = startMain(1);
        ListView list = main.findViewById(R.id.list_song);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> playing(song));
        // The adapter marks row 0 as playing; after the second tap it is back to −1.
        assertEquals(0, ((SongListAdapter) list.getAdapter()).getCurrentPlaying());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The second tap releases the player, leaving the singleton's player null.
        waitFor(() -> MediaAsyncPlayer.getInstance().getPlayer() == null);
        assertEquals(-1, ((SongListAdapter) list.getAdapter()).getCurrentPlaying());
    }

    @Test
    public void playPreviewsTheThreadSongBySongEachInItsRange() throws Exception {
        mp3("first.mp3", 2000);
        mp3("second.mp3", 2000);
        ProcessActivity process = pickSongs(startMain(2), 0, 1);
        ListView rows = process.findViewById(R.id.list_processing);
        waitForDurations(rows);
        SongProcessModel first = ((SongProcessingView) rows.getChildAt(0)).getSongProcess();
        SongProcessModel second = ((SongProcessingView) rows.getChildAt(1)).getSongProcess();
        // The first song gets 500 to 1500 ms; the second keeps its whole length.
        editRange(process, 0, 500, 1500);

        shadowOf(process).clickMenuItem(1);
        waitFor(() -> playing(new File(first.getPathSong())));
        // A position inside 500 to 1500 shows that playback began at the saved start.
        assertTrue(MediaAsyncPlayer.getInstance().getPlayer().getCurrentPosition() >= 500);
        assertTrue(MediaAsyncPlayer.getInstance().getPlayer().getCurrentPosition() < 1500);

        // Play again stops the preview and starts it over from the first song.
        MediaPlayer before = MediaAsyncPlayer.getInstance().getPlayer();
        shadowOf(process).clickMenuItem(1);
        waitFor(() -> {
            MediaPlayer now = MediaAsyncPlayer.getInstance().getPlayer();
            return now != null && now != before && now.isPlaying();
        });
        assertTrue(playing(new File(first.getPathSong())));
        waitFor(() -> playing(new File(second.getPathSong())));
        // The second song has no saved range, so it plays from the beginning and is still under
        // 500 ms.
        assertTrue(MediaAsyncPlayer.getInstance().getPlayer().getCurrentPosition() < 500);
    }

    @Test
    public void aSongThatFailsToLoadIsPassedOverInThePreview() throws Exception {
        mp3("broken.mp3", 2000);
        mp3("sound.mp3", 2000);
        ProcessActivity process = pickSongs(startMain(2), 0, 1);
        ListView rows = process.findViewById(R.id.list_processing);
        waitForDurations(rows);
        String first = ((SongProcessingView) rows.getChildAt(0)).getSongProcess().getPathSong();
        String second = ((SongProcessingView) rows.getChildAt(1)).getSongProcess().getPathSong();
        // Setting the first song as data source makes the shadow player throw IOException, so the
        // preview has to move on to the second song.
        ShadowMediaPlayer.addException(DataSource.toDataSource(first), new IOException("unreadable"));

        shadowOf(process).clickMenuItem(1);
        waitFor(() -> playing(new File(second)));
    }

    @Test
    public void theEditorPlaysItsRangeAndFlagsTheSongUntilItStops() throws Exception {
        File song = mp3("flagged.mp3", 2000);
        ProcessActivity process = pickSongs(startMain(1), 0);
        ListView rows = process.findViewById(R.id.list_processing);
        waitForDurations(rows);
        int threadId = ((SongProcessingView) rows.getChildAt(0)).getSongProcess().getThreadId();
        // Tapping the row starts the editor, which is built from the intent main recorded.
        rows.getChildAt(0).performClick();
        RingdroidEditActivity editor = Robolectric.buildActivity(RingdroidEditActivity.class,
                shadowOf(process).getNextStartedActivity()).setup().get();
        ((SeekBar) editor.findViewById(R.id.seek_end)).setProgress(500);
        editor.findViewById(R.id.btn_play).performClick();
        // While the range plays, exactly one row of the thread is flagged.
        waitFor(() -> playing(song) && playingFlags(threadId) == 1);
        // Once the player is released, the flag must be cleared as well.
        waitFor(() -> MediaAsyncPlayer.getInstance().getPlayer() == null && playingFlags(threadId) == 0);
    }

    /** How many of the thread's rows are flagged as playing. */
    private static int playingFlags(int threadId) {
        // Adds up isPlaying over every row of the thread, so the result is the number of flagged
        // rows.
        int count = 0;
        List<SongProcessModel> songs = Factory.get().getDataModel().getSongsProcessByThread(threadId);
        for (SongProcessModel song : songs) {
            count += song.isPlaying();
        }
        return count;
    }
}
