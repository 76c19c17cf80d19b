/*
 * Stops the shared player, then clears the playing flag on every row that has it set. No row is
 * marked afterwards.
 */
package com.teldetro.lk.async.message;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.teldetro.lk.Factory;
import com.teldetro.lk.datamodel.SongProcessContentProvider;

public class RequestStopMessage extends BaseAsyncMessage {

	public RequestStopMessage(Handler mHandler, Context mContext) {
		super(mHandler, mContext);
	}

	@Override
	protected void process() {
		Factory.get().getAsyncPlayer().stop();
	}

	@Override
	protected void finish() {
		// Same reset as the base play request, so after a stop no row reads as playing.
		Uri uriReset = Uri.parse(SongProcessContentProvider.PROCESSINGS_URI
				.toString());
		ContentValues valuesReset = new ContentValues();
		valuesReset.put("playing", 0);
		mContext.getContentResolver().update(uriReset, valuesReset,
				"playing= 1", null);
	}

}
