/*
 * Runs queued messages one at a time, oldest first, on its own thread. addNewMessage appends from
 * any thread and run removes index 0, both under the list's lock, and the message executes outside
 * the lock so adders are not held up while it works. stopThread clears the volatile flag and
 * interrupts, so the loop ends after the current message and anything still queued is never run.
 */
package com.teldetro.lk.async;

import com.teldetro.lk.async.message.BaseAsyncMessage;

import java.util.ArrayList;

public class BaseThread extends Thread {

	private int mId;
	private ArrayList<BaseAsyncMessage> mQueue;
	private volatile boolean mRunning;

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
			BaseAsyncMessage msg = null;
			// The queue is read under its lock, so a message added from another thread is seen.
			synchronized (mQueue) {
				if (mQueue.size() != 0) {
					msg = mQueue.remove(0);
				}
			}
			if (msg != null) {
				msg.excute();
			}
		}
	}

	public void addNewMessage(BaseAsyncMessage message) {
		synchronized (mQueue) {
			mQueue.add(message);
		}
	}

}
