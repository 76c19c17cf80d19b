/*
 * Routes each message to one of three long-lived worker threads chosen by its type: duration
 * lookups, playback requests, and file processing. getThread creates and starts a worker the first
 * time its kind is needed and keeps it in a pool keyed by the thread id constants. Messages of one
 * kind therefore run in the order they were submitted. stopThread takes a worker out of the pool,
 * so the next message of that kind gets a fresh thread.
 */
package com.teldetro.lk.async;

import android.util.SparseArray;

import com.teldetro.lk.async.message.BaseAsyncMessage;
import com.teldetro.lk.async.message.GetDurationMessage;
import com.teldetro.lk.async.message.JoinFileMessage;
import com.teldetro.lk.async.message.PreCutMessage;
import com.teldetro.lk.async.message.RequestPlayListMessage;
import com.teldetro.lk.async.message.RequestPlayMessage;
import com.teldetro.lk.async.message.RequestPlaySeekToMessage;
import com.teldetro.lk.async.message.RequestStopMessage;

public class ThreadManager {

	public static final int GET_DURATION_THREAD = 0;
	public static final int PLAY_MUSIC_THREAD = 1;
	public static final int PROCESS_THREAD = 2;

	private SparseArray<BaseThread> mThreadPool;
	/**
	 * Single shared instance, built when the class loads.
	 */
	private static ThreadManager SELF_INSTANCE = new ThreadManager();

	public ThreadManager() {
		mThreadPool = new SparseArray<BaseThread>();
	}

	public static ThreadManager getInstance() {
		return SELF_INSTANCE;
	}

	public void startAll() {
		for (int i = 0; i < mThreadPool.size(); i++) {
			mThreadPool.get(i).start();
		}
	}

	public void newTask(BaseAsyncMessage msg) {
		BaseThread thread = getThread(msg);
		thread.addNewMessage(msg);
	}

	/**
	 * Any message type not listed in these branches gets null, and no worker is created for it.
	 */
	private BaseThread getThread(BaseAsyncMessage msg) {
		BaseThread thread = null;

		if (msg instanceof GetDurationMessage) {
			if (mThreadPool.get(GET_DURATION_THREAD) == null) {
				thread = new BaseThread(GET_DURATION_THREAD);
				// The worker is started before it goes in the pool, so a message added right after
				// is picked up by a running loop.
				thread.start();
				mThreadPool.put(GET_DURATION_THREAD, thread);
			} else {
				thread = mThreadPool.get(GET_DURATION_THREAD);
			}
		} else if (msg instanceof RequestStopMessage
				|| msg instanceof RequestPlayMessage
				|| msg instanceof RequestPlaySeekToMessage
				|| msg instanceof RequestPlayListMessage) {
			if (mThreadPool.get(PLAY_MUSIC_THREAD) == null) {
				thread = new BaseThread(PLAY_MUSIC_THREAD);
				thread.start();
				mThreadPool.put(PLAY_MUSIC_THREAD, thread);
			} else {
				thread = mThreadPool.get(PLAY_MUSIC_THREAD);
			}
		} else if (msg instanceof PreCutMessage
				|| msg instanceof JoinFileMessage) {
			if (mThreadPool.get(PROCESS_THREAD) == null) {
				thread = new BaseThread(PROCESS_THREAD);
				thread.start();
				mThreadPool.put(PROCESS_THREAD, thread);
			} else {
				thread = mThreadPool.get(PROCESS_THREAD);
			}
		}

		return thread;
	}

	public void stopThread(int threadId) {
		BaseThread thread = mThreadPool.get(threadId);
		if (thread != null) {
			// Removing before stopping means a later newTask builds a new worker rather than
			// queueing on the stopped one.
			mThreadPool.remove(threadId);
			thread.stopThread();
		}
	}
}
