package com.teldetro.lk.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import com.teldetro.lk.Factory;
import com.teldetro.lk.async.message.RequestStopMessage;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Plays sounds on a background thread fed by a command queue. A seek-play
 * command starts at a given position; once its end position is reached, the
 * next queued song is played, and after the last one a stop is requested.
 */
public class MediaAsyncPlayer {
	/**
	 * Debug switch; while it is false the worker's Logger.d line still runs on every loop pass.
	 */
	private static final boolean			mDebug = false;
    private static final int PLAY = 1;
    private static final int PAUSE = 2;
    private static final int RESUME = 3;
    private static final int STOP = 4;
    private static final int PLAY_SEEK = 5;
    /**
     * Marks that no end position is pending. Passing -1 as the end to playSeekTo therefore behaves
     * like no end.
     */
    private static final int DEFAULT_SEEK_TO_END = -1;
    private MediaPlayer						mPlayer;
    private List<SongProcessModel> 			mListPlay = new ArrayList<>();
    private String mTag;

    private Thread mThread;
    private static MediaAsyncPlayer SELF_INSTANCE = new MediaAsyncPlayer();

	/**
	 * Last state requested by callers, written under the queue lock. The worker reads it only in
	 * its exit check.
	 */
	private int mState =STOP;

    public static final class Command {
        int code;
        boolean looping;
        String url;
        int start;
        int end;

        public String toString() {
			return "{ code=" + code + " looping=" + looping + " uri=" + url
					+ " }";
        }
    }

    private final LinkedList<Command> mCmdQueue = new LinkedList<Command>();
    private PowerManager.WakeLock mWakeLock;

    private int mSeekToEnd = DEFAULT_SEEK_TO_END;
    
    private void startSound(Command cmd, int type) {
        MediaPlayer player = Factory.get().getPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(cmd.url);
            player.setLooping(cmd.looping);
            player.prepare();
            // seekTo comes after prepare, because MediaPlayer only seeks once it is prepared.
            if(type ==PLAY_SEEK) {
                player.seekTo(cmd.start);
            }
            player.start();
            // The previous player is released only after the new one has started, so a failed load
            // leaves the current sound playing.
            if(mPlayer != null){
            	mPlayer.release();
            }
            mPlayer =player;
        } catch (Exception e) {
        	Log.w(mTag, "error loading sound for " + cmd.url, e);
        	player.release();
        }
    }

    public static MediaAsyncPlayer getInstance(){
    	return SELF_INSTANCE;
	}

    private final class Thread extends java.lang.Thread {
        Thread() {
            super("MediaPlayerController-" + mTag);
        }

        public void run() {
            while (true) {
                // Checked on every loop pass while a seek-play is active. Once playback reaches
                // the end position, the end is cleared, so it fires only once, and the list's next
                // song is played, or a stop request is posted when none is left. With an end of
                // 30000 ms it fires on the first pass at or past 30000. With no player the sound
                // failed to load, and its range counts as ended at once.
                if(mSeekToEnd != DEFAULT_SEEK_TO_END){
                	Logger.d("Seek to end: " + (mPlayer == null ? -1 : mPlayer.getCurrentPosition()));
					if(mPlayer == null || mPlayer.getCurrentPosition() >= mSeekToEnd){
						mSeekToEnd = DEFAULT_SEEK_TO_END;
						// Taken under the queue lock, which stop() drops the list under.
						synchronized (mCmdQueue) {
							if (mListPlay.size() > 0) {
								SongProcessModel song = mListPlay.remove(0);
								playSeekTo(null, song.getPathSong(), (int)song.getStart(), (int)song.getEnd());
								continue;
							}
						}
						RequestStopMessage msg = new RequestStopMessage(null, Factory.get().getApplicationContext());
						Factory.get().getThreadManager().newTask(msg);
					}
                } 
                Command cmd = null;
                
               
                synchronized (mCmdQueue) {
					if (mCmdQueue.size() > 0) {
						cmd = mCmdQueue.removeFirst();
					} else {
						// An empty queue restarts the loop and skips the exit check below, so the
						// end-position check keeps running.
						continue;
                    }
                }

                switch (cmd.code) {
                    case PLAY: {
                        mSeekToEnd = DEFAULT_SEEK_TO_END;
                        startSound(cmd, PLAY);
                        break;
                    }
                    case PLAY_SEEK:{
                        // Set before startSound, so the loop's end check applies to this sound
                        // from its first pass.
                        mSeekToEnd = cmd.end;
                        startSound(cmd, PLAY_SEEK);
                        break;
                    }
                    case PAUSE: {
                        if (mPlayer != null) {
                            mPlayer.pause();
                        }
                        break;
                    }
                    case RESUME: {
                        if (mPlayer != null) {
                            mPlayer.start();
                        }
                        break;
                    }
                    case STOP: {
                        mSeekToEnd = DEFAULT_SEEK_TO_END;
                        if (mPlayer != null) {
                            mPlayer.stop();
                            mPlayer.reset();
                            mPlayer.release();
                            mPlayer =null;
                        } else {
                            Log.w(mTag, "STOP command without a player");
                        }
                        break;
                    }
                 
                    
                }

				// The exit decision is made under the queue lock, which pairs it with
				// enqueueLocked. A caller either adds its command before this check, so the
				// command is run, or sees mThread as null and starts a new thread. The wake lock
				// taken when the thread started is released here.
				synchronized (mCmdQueue) {
					if (mCmdQueue.size() == 0
							&& (mState!=PLAY_SEEK || mSeekToEnd==DEFAULT_SEEK_TO_END)) {
						// nothing to do
						mThread = null;
						releaseWakeLock();
						return;
					}
				}
            }
        }
    }
    public MediaPlayer getPlayer() {
    	return mPlayer;
    }
    public  void play(Context context, String url, boolean looping) {
        Command cmd = new Command();
        cmd.code = PLAY;
        cmd.url = url;
        cmd.looping = looping;
        synchronized (mCmdQueue) {
			enqueueLocked(cmd);
			mState =PLAY;
		}
    }
    public void playSeekTo(Context context, String url, int startPoint, int endPoint){
        Command cmd = new Command();
        cmd.code = PLAY_SEEK;
        cmd.url = url;
        cmd.looping = false;
        cmd.start = startPoint;
        cmd.end = endPoint;
        synchronized (mCmdQueue) {
			enqueueLocked(cmd);
			mState =PLAY_SEEK;
		}
    }
    /**
     * The first song is queued at once and the rest follow as each range ends; an empty list
     * queues nothing. The new list replaces any songs still pending from an earlier one. Start
     * and end are narrowed to int milliseconds.
     */
    public void playListFile(Context context, List<SongProcessModel> lsSongs){
    	// Under the queue lock, which the worker takes the next song under.
    	synchronized (mCmdQueue) {
    		mListPlay.clear();
    		mListPlay.addAll(lsSongs);
    		if(mListPlay.size() >0){
    			SongProcessModel song = mListPlay.remove(0);
    			playSeekTo(context, song.getPathSong(), (int)song.getStart(), (int)song.getEnd());
    		}
    	}
    }
    public void resume(Context context, String url){
        Command cmd = new Command();
        cmd.code = RESUME;
        cmd.url = url;
    }
    
    public void pause(Context context, String url){
        Command cmd = new Command();
        cmd.code = PAUSE;
        cmd.url = url;
    }

    public void stop() {
        synchronized (mCmdQueue) {
			// A stop ends a list too: the songs still queued are dropped.
			mListPlay.clear();
			// Repeated stop calls add only one STOP until a play call changes the state again.
			if (mState != STOP) {
				Command cmd = new Command();
				cmd.code = STOP;
				enqueueLocked(cmd);
				mState =STOP;
			}
		}
    }

    private void enqueueLocked(Command cmd) {
        mCmdQueue.add(cmd);
        if (mThread == null) {
			acquireWakeLock();
			mThread = new Thread();
			mThread.start();
        }
    }

    public void setUsesWakeLock(Context context) {
        if (mWakeLock != null || mThread != null) {
            // if either of these has happened, we've already played something.
            // and our releases will be out of balance.
            throw new RuntimeException("assertion failed mWakeLock=" + mWakeLock
                    + " mThread=" + mThread);
        }
        // A partial wake lock keeps the CPU running while the screen is off.
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mTag);
    }

    private void acquireWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

}
