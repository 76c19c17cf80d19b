package com.teldetro.lk.async;

import com.teldetro.lk.async.message.BaseAsyncMessage;

import java.util.ArrayList;

/**
 * Worker that executes queued messages one at a time, in the order they were added.
 */
public class BaseThread extends Thread {

	private int mId;
	private ArrayList<BaseAsyncMessage> mQueue;
	private boolean mRunning;

	public BaseThread(int id) {
		mQueue = new ArrayList<BaseAsyncMessage>();
		mRunning = true;
		mId = id;
	}

	public int getThreadId() {
		return mId;
	}

	public void stopThread() {
		mRunning = false;
		this.interrupt();
	}

	@Override
	public void run() {
		while (mRunning) {
			if (mQueue.size() != 0) {
				BaseAsyncMessage msg = null;
				synchronized (mQueue) {
					msg = mQueue.remove(0);
				}
				if (msg != null) {
					msg.excute();
				}
			}
		}
	}

	/**
	 * May be called from any thread; it shares the queue lock with run().
	 */
	public void addNewMessage(BaseAsyncMessage message) {
		synchronized (mQueue) {
			mQueue.add(message);
		}
	}

}
