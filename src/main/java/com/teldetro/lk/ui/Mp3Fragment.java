/*
 * Shows the device playlist as a song list. A tap plays or stops a song, and a long-press
 * selection sends up to eight songs on for processing. setUpView builds song models from the
 * playlist paths, and the adapter tracks which row is playing; play and stop requests go to the
 * thread manager as tasks. ModeCallback gathers checked songs while the multi-choice action mode
 * is open. When the mode ends, it opens ProcessActivity with them unless the activity's back state
 * says the mode was left that way.
 */
package com.teldetro.lk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.teldetro.lk.Factory;
import com.teldetro.lk.MainActivity;
import com.teldetro.lk.ProcessActivity;
import com.teldetro.lk.R;
import com.teldetro.lk.async.message.RequestPlayMessage;
import com.teldetro.lk.async.message.RequestStopMessage;
import com.teldetro.lk.model.SongMetaModel;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class Mp3Fragment extends Fragment {
	private SongListAdapter mAdapter;
	private List<SongMetaModel> listSongs = new ArrayList<SongMetaModel>();
	private ListView mListSong;
	/**
	 * Set while the selection mode is open; onDestroyActionMode reads it and then resets it.
	 */
	boolean mActionModeIsActive = false;
	
	/**
	 * Upper bound on songs picked in one selection; reaching it closes the mode at once.
	 */
	private static final int MAX_PROCESS = 8;

	public static Mp3Fragment newInstance(int pos) {
		return new Mp3Fragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.layout_list_song, container, false);
		setUpView(view);
		return view;
	}
	
	private void setUpView(View view) {
		mListSong = (ListView) view.findViewById(R.id.list_song);
		mListSong.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		mListSong.setMultiChoiceModeListener(new ModeCallback());
		mListSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the song playing stops it; a tap on any other song plays that one.
				if (mAdapter.getCurrentPlaying() == position) {
					// -1 marks no row as playing, so the next tap on this row plays it again.
					mAdapter.resetViewPlayed(-1);
					Factory.get().getThreadManager().newTask(new RequestStopMessage(null, getActivity()));
				} else {
					mAdapter.resetViewPlayed(position);
					Factory.get().getThreadManager().newTask(new RequestPlayMessage(null, getActivity(),
							SongProcessModel.toProcessModel(mAdapter.getItem(position))));
				}
			}
		});
		
		listSongs = getListSong();
		mAdapter = new SongListAdapter(getActivity(), R.layout.layout_song_item, listSongs);
		mListSong.setAdapter(mAdapter);
	}
	
	private List<SongMetaModel> getListSong() {
		List<SongMetaModel> list = new ArrayList<SongMetaModel>();
		// Titles come from each path; duration and play flag start at their defaults.
		ArrayList<String> listPath = FileUtil.get().getPlayList();
		for (String path : listPath) {
			list.add(new SongMetaModel(FileUtil.get().getTitleSong(path), path,
					SongMetaModel.DEFAULT_DURATION, SongMetaModel.DEFAULT_PLAY));
		}
		return list;
	}
	
	private class ModeCallback implements AbsListView.MultiChoiceModeListener{

		private ArrayList<SongMetaModel> lsSelected = new ArrayList<SongMetaModel>();
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Starts each selection empty so songs picked in an earlier mode are not sent again.
			lsSelected.clear();
			mActionModeIsActive = true;
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			MainActivity activity = (MainActivity) getActivity();
			// The selection is sent when the mode ends normally, including when the limit closes
			// it. Leaving through the activity's back state discards it. The back state is then
			// cleared, so the next mode starts from false.
			if(!mActionModeIsActive || !activity.getBackState()) {
				onActionModeDoneClick();
			}
			mActionModeIsActive = false;
			activity.setBackState(false);
		}
		

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
			if (checked) {
				// Checks past the limit are ignored. The eighth check finishes the mode, which
				// runs onDestroyActionMode and normally sends all eight songs.
				if(lsSelected.size() < MAX_PROCESS) {
					lsSelected.add(mAdapter.getItem(position));
					if(lsSelected.size() == MAX_PROCESS) {
						mode.finish();
						Toast.makeText(getActivity(), "Reach to max process...", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Removes the first model equal to the unchecked item.
				lsSelected.remove(mAdapter.getItem(position));
			}
		}

		public void onActionModeDoneClick() {
			if(lsSelected.size() > 0){
				ProcessActivity.newIntent(getActivity(), lsSelected);
			}
		}
	}

}
