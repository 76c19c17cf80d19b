/*
 * Keeps the provider's playing flag pointing at one song. Subclasses start playback in process and
 * then call super.process, which sets playing to 0 on every row where it is 1. finish then sets
 * playing to 1 on this song's row, addressed as PROCESSINGS_URI followed by the song id. The reset
 * has to come before the set, or it would clear the new row too.
 */
package com.teldetro.lk.async.message;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.teldetro.lk.datamodel.SongProcessContentProvider;
import com.teldetro.lk.model.SongProcessModel;

public class BaseRequestPlayMessage extends BaseAsyncMessage {

	protected SongProcessModel mSongModel;

	public BaseRequestPlayMessage(Handler handler, Context context,
			SongProcessModel songModel) {
		super(handler, context);
		mSongModel = songModel;
	}

	@Override
	protected void process() {
		Uri uriReset = Uri.parse(SongProcessContentProvider.PROCESSINGS_URI
				.toString());
		ContentValues valuesReset = new ContentValues();
		valuesReset.put("playing", 0);
		mContext.getContentResolver().update(uriReset, valuesReset,
				"playing= 1", null);
	}

	@Override
	protected void finish() {
		final Uri uri = Uri.parse(SongProcessContentProvider.PROCESSINGS_URI
				.toString() + "/" + mSongModel.getId());
		ContentValues values = new ContentValues();
		values.put("playing", 1);
		mContext.getContentResolver().update(uri, values, null, null);
	}

}
