/*
 * Base for work units run on a worker thread: excute calls process and then finish on the same
 * thread, so finish always sees what process left behind. run delegates to excute, so a message
 * can also be posted as a Runnable.
 */
package com.teldetro.lk.async.message;

import android.content.Context;
import android.os.Handler;

public abstract class BaseAsyncMessage implements Runnable {
	public static final int MSG_GET_DURATION = 0;

	protected Handler mHandler;
	protected Context mContext;

	protected abstract void process();

	protected abstract void finish();

	public BaseAsyncMessage(Handler mHandler, Context mContext) {
		super();
		this.mHandler = mHandler;
		this.mContext = mContext;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void excute() {
		process();
		finish();
	}

	@Override
	public void run() {
		excute();
	}

}
