package com.teldetro.lk.async.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.teldetro.lk.CheapSoundFile;
import com.teldetro.lk.Factory;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.model.ThreadModel;
import com.teldetro.lk.ui.SongProcessingListAdapter;
import com.teldetro.lk.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts each song of a thread to its start/end range, then queues a join, deletes the thread, or
 * sets it to status 3.
 */
public class PreCutMessage extends ProcessMessage {

	private List<SongProcessModel> mAllSongs;

	public PreCutMessage(Handler handler, Context context, ThreadModel thread) {
		super(handler, context, thread);
		mAllSongs = new ArrayList<SongProcessModel>();
		preProcess();
	}

	/**
	 * Called from the constructor. Status 0 rows whose range differs from the full track,
	 * including an end of -1, are queued for cutting; every other row is pointed at its own song
	 * path, so that a join takes it whole.
	 */
	@Override
	protected void preProcess() {
		Uri uri = mThread.getUri();
		Cursor listSong = mContext.getContentResolver().query(uri,
				SongProcessingListAdapter.PROJECTION, null, null,
				"position ASC");
		if (listSong != null) {
			try {
				SongProcessModel item;
				if (listSong.moveToFirst()) {
					do {
						item = SongProcessModel.fromCursor(listSong);
						mAllSongs.add(item);
						if (item.getStatus() == SongProcessModel.STATUS_NEED_PRE_PROCESS && (item.getStart() != 0
								|| item.getEnd() != item.getDuration())) {
							mListProcess.add(item);
						} else {
							item.updatePath(mContext, item.getPathSong());
						}
					} while (listSong.moveToNext());
				}
			} finally {
				listSong.close();
			}
		}
	}

	@Override
	protected void process() {
		for (SongProcessModel item : mListProcess) {
			try {
				cutCheapSound(item);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void cutCheapSound(final SongProcessModel item)
			throws FileNotFoundException, IOException {
		final CheapSoundFile soundFile = CheapSoundFile.create(
				item.getPathSong(), null);

		final int sampleRate = soundFile.getSampleRate();
		final int samplesPerFrame = soundFile.getSamplesPerFrame();
		double startTime = item.getStart();
		double endTime = item.getEnd();

		// -1 means no bound: the cut falls back to the track start or its full duration.
		if (startTime == SongProcessModel.DEFAULT_START) {
			startTime = 0;
		}
		if (endTime == SongProcessModel.DEFAULT_END) {
			endTime = item.getDuration();
		}

		// Milliseconds to the nearest frame index
		int startFrame = (int) (.5 + ((startTime * 0.001) * sampleRate / samplesPerFrame));
		// Example: 2500 ms at 44100 Hz with 1152 samples per frame gives 2.5 * 44100 / 1152 ≈
		// 95.7, rounded to frame 96.
		int endFrame = (int) (.5 + ((endTime * 0.001) * sampleRate / samplesPerFrame));
		// Frame 0 is never used as a start; a cut from the beginning starts at frame 1.
		if (startFrame == 0) {
			startFrame = 1;
		}

		Factory.get().getFileUtil().createAppDir();
		String name = System.currentTimeMillis() + ".mp3";
		String outPath = "";
		// In a thread of several songs, each cut goes to a timestamp-named file in the processing
		// dir for the join; the cut of a single song writes straight to the thread's output path.
		if (mAllSongs.size() > 1) {
			outPath = Factory.get().getFileUtil().getProcessingDir() + name;
		} else {
			outPath = mThread.getPathSong();
		}

		File outFile = new File(outPath);
		if (!outFile.exists()) {
			outFile.createNewFile();
		}
		// Write errors are only logged; the row below still gets the new path.
		try {
			Logger.d("startFrame: " + startFrame);
			Logger.d("endFrame - startFrame: " + (endFrame - startFrame));
			soundFile.WriteFile(outFile, startFrame, endFrame - startFrame);
			CheapSoundFile.create(outPath, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only a cut for a join records outPath on the song row.
		if (mAllSongs.size() > 1) {
			item.updatePath(mContext, outPath);
		}
	}

	/**
	 * Several songs: status 2 and a join is queued on the same sequential worker, so it runs after
	 * this message; its constructor reads the rows now, after the paths above were updated. One
	 * song with nothing to cut: the thread is deleted. Otherwise status 3.
	 */
	@Override
	protected void finish() {
		if (mAllSongs.size() > 1) {
			mThread.updateThreadData(mContext, ThreadModel.STATUS_PROCESSING);
			JoinFileMessage msg = new JoinFileMessage(null, mContext, mThread);
			Factory.get().getThreadManager().newTask(msg);
		} else if (mAllSongs.size() == 1 && mListProcess.size() == 0) {
			mThread.deleteThread(mContext);
		} else {
			mThread.updateThreadData(mContext, ThreadModel.STATUS_COMPLETED);
		}
	}

}
