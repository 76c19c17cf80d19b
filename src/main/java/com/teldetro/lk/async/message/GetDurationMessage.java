/*
 * Measures a media file with a MediaPlayer on the worker thread and writes the result to the
 * duration column of row PROCESSINGS_URI/id.
 */
package com.teldetro.lk.async.message;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.teldetro.lk.Factory;
import com.teldetro.lk.datamodel.SongProcessContentProvider;

import java.io.IOException;

public class GetDurationMessage extends BaseAsyncMessage {

	private String mPath;
	private int mId;
	private long mDuration;

	public GetDurationMessage(Handler mHandler, Context mContext, int id,
			String path) {
		super(mHandler, mContext);
		mDuration = 0;
		mPath = path;
		mId = id;
	}

	@Override
	protected void process() {
		MediaPlayer player = Factory.get().getPlayer();
		// Each failure is only logged, so mDuration stays 0 and finish still writes 0 to the row.
		try {
			player.setDataSource(mPath);
			player.prepare();
			mDuration = player.getDuration();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Released after the try whether preparation succeeded or not, so the player is never left
		// held.
		player.release();
	}

	@Override
	protected void finish() {
		final Uri uri = Uri.parse(SongProcessContentProvider.PROCESSINGS_URI
				.toString() + "/" + mId);
		ContentValues values = new ContentValues();
		values.put("duration", mDuration);
		mContext.getContentResolver().update(uri, values, null, null);
	}

}
