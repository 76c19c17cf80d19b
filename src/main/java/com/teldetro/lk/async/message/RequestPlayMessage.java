/*
 * Starts playing the song's file through the shared player, then runs the base process that clears
 * every playing flag. The base finish then marks this song as playing.
 */
package com.teldetro.lk.async.message;

import android.content.Context;
import android.os.Handler;

import com.teldetro.lk.Factory;
import com.teldetro.lk.model.SongProcessModel;

public class RequestPlayMessage extends BaseRequestPlayMessage {

	public RequestPlayMessage(Handler mHandler, Context mContext,
			SongProcessModel songModel) {
		super(mHandler, mContext, songModel);
	}

	@Override
	protected void process() {
		Factory.get().getAsyncPlayer()
				.play(mContext, mSongModel.getPathSong(), true);
		super.process();
	}
}
