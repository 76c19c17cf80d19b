/*
 * Base for a thread's processing steps. It holds the ThreadModel and mListProcess, the songs that
 * need work, which subclasses fill in preProcess. The subclasses shown call preProcess from their
 * constructors.
 */
package com.teldetro.lk.async.message;

import android.content.Context;
import android.os.Handler;

import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.model.ThreadModel;

import java.util.ArrayList;
import java.util.List;

public abstract class ProcessMessage extends BaseAsyncMessage {

	protected List<SongProcessModel> mListProcess;
	protected ThreadModel mThread;

	public ProcessMessage(Handler handler, Context context, ThreadModel thread) {
		super(handler, context);
		mListProcess = new ArrayList<SongProcessModel>();
		mThread = thread;
	}

	protected abstract void preProcess();
}
