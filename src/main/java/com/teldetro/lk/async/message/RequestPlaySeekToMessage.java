/*
 * Plays only between mStart and mEnd, given at construction, then defers to the base class for the
 * playing-flag updates.
 */
package com.teldetro.lk.async.message;

import android.content.Context;
import android.os.Handler;

import com.teldetro.lk.Factory;
import com.teldetro.lk.model.SongProcessModel;

public class RequestPlaySeekToMessage extends BaseRequestPlayMessage {

	private int mStart, mEnd;

	public RequestPlaySeekToMessage(Handler mHandler, Context mContext,
			SongProcessModel songModel, int start, int end) {
		super(mHandler, mContext, songModel);
		mStart = start;
		mEnd = end;
	}

	@Override
	protected void process() {
		Factory.get()
				.getAsyncPlayer()
				.playSeekTo(mContext, mSongModel.getPathSong(), mStart, mEnd);
		super.process();
	}

}
