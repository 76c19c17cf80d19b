/*
 * Reads a SongProcessModel from the launching intent and shows its range on two seek bars, both
 * scaled to the song's duration. As either bar moves, the start bar is kept from passing the end
 * bar. Play hands the current positions to the thread manager as a RequestPlaySeekToMessage. Save
 * writes start, end and status to the song's row through the content resolver. onCreate needs the
 * KEY_SONG extra that newIntent puts in.
 */
package com.teldetro.lk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teldetro.lk.async.message.RequestPlaySeekToMessage;
import com.teldetro.lk.datamodel.SongProcessContentProvider;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.util.Utils;

/**
 * Edits the range of one song of a thread: its start and end in milliseconds, within the song's
 * duration. Play previews the range; Save stores it on the song's row, marked for cutting, and
 * closes the screen.
 */
public class RingdroidEditActivity extends Activity {

    private static final String KEY_SONG = "song_process";

    private SongProcessModel mSong;
    private SeekBar mSeekStart;
    private SeekBar mSeekEnd;
    private TextView mTimeStart;
    private TextView mTimeEnd;

    public static void newIntent(Activity activity, SongProcessModel song) {
        Intent intent = new Intent(activity, RingdroidEditActivity.class);
        intent.putExtra(KEY_SONG, song);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit);
        mSong = getIntent().getParcelableExtra(KEY_SONG);
        getActionBar().setTitle(Utils.getCustomFontString(this, mSong.getTitleSong()));

        mTimeStart = (TextView) findViewById(R.id.tv_time_start);
        mTimeEnd = (TextView) findViewById(R.id.tv_time_end);
        mSeekStart = (SeekBar) findViewById(R.id.seek_start);
        mSeekEnd = (SeekBar) findViewById(R.id.seek_end);
        // Both bars share one scale, the duration, so their progress values are the range ends in
        // the song's own unit, and save stores them as they are.
        mSeekStart.setMax(mSong.getDuration());
        mSeekEnd.setMax(mSong.getDuration());
        // -1 means unset: the range then covers the whole song.
        mSeekStart.setProgress(mSong.getStart() == SongProcessModel.DEFAULT_START ? 0
                : (int) mSong.getStart());
        // Example: a song of duration 180000 with its end unset opens with the end bar at 180000
        // and the start bar at 0, the whole song.
        mSeekEnd.setProgress(mSong.getEnd() == SongProcessModel.DEFAULT_END ? mSong.getDuration()
                : (int) mSong.getEnd());
        // Called here because the listener is attached only below, so it does not see the initial
        // setProgress calls.
        showTimes();

        // One listener serves both bars. Dragging the start to 5000 while the end is at 3000 sets
        // the end to 5000, and dragging the end to 2000 while the start is at 3000 sets the start
        // to 2000. That inner setProgress calls this listener again, but the bars are then equal,
        // so the check fails and nothing more follows.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The start never passes the end: moving one past the other moves both.
                if (mSeekStart.getProgress() > mSeekEnd.getProgress()) {
                    (seekBar == mSeekStart ? mSeekEnd : mSeekStart).setProgress(progress);
                }
                // Runs on every change, including changes made by code, so both labels follow both
                // bars.
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mSeekStart.setOnSeekBarChangeListener(listener);
        mSeekEnd.setOnSeekBarChangeListener(listener);

        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bars' current positions, not the saved range, so the preview plays
                // edits that are not yet saved.
                Factory.get().getThreadManager().newTask(new RequestPlaySeekToMessage(null,
                        RingdroidEditActivity.this, mSong, mSeekStart.getProgress(),
                        mSeekEnd.getProgress()));
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save runs before finish, and ContentResolver.update returns only once the update
                // has been made.
                save();
                finish();
            }
        });
    }

    private void showTimes() {
        mTimeStart.setText(getString(R.string.label_start,
                Utils.getTimeFromSecond(mSeekStart.getProgress(), false)));
        mTimeEnd.setText(getString(R.string.label_end,
                Utils.getTimeFromSecond(mSeekEnd.getProgress(), false)));
    }

    /**
     * PreCutMessage cuts only rows whose status is STATUS_NEED_PRE_PROCESS.
     */
    private void save() {
        // The row's URI is the collection URI with the song's id appended: for id 7,
        // PROCESSINGS_URI followed by /7.
        Uri uri = Uri.parse(SongProcessContentProvider.PROCESSINGS_URI.toString() + "/"
                + mSong.getId());
        ContentValues values = new ContentValues();
        values.put("start", mSeekStart.getProgress());
        values.put("end", mSeekEnd.getProgress());
        // Setting this status together with the new range makes the row one that PreCutMessage
        // will cut.
        values.put("status", SongProcessModel.STATUS_NEED_PRE_PROCESS);
        getContentResolver().update(uri, values, null, null);
    }
}
