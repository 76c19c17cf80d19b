/*
 * Song row view that shows a title, a short path and a music icon, and acts as a Checkable for the
 * list's choice mode. The check state lives in the bound SongMetaModel rather than in the view, so
 * it follows the song when the list recycles rows. setChecked also repaints the row.
 */
package com.teldetro.lk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.lk.R;
import com.teldetro.lk.model.SongMetaModel;

public class SongItem extends LinearLayout implements Checkable {
	
	private TextView mTitle;
	private TextView mPath;
	private ImageView mIconMusic;
	SongMetaModel mSongItem;
	LinearLayout mContainer;

	public SongItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SongItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SongItem(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContainer = (LinearLayout) findViewById(R.id.song_list_item);
		mTitle = (TextView) findViewById(R.id.song_name);
		mPath = (TextView) findViewById(R.id.song_path);
		mIconMusic = (ImageView) findViewById(R.id.icon_music);
	}

	public SongMetaModel getSongMetaModel() {
		return mSongItem;
	}

	public void bindView(SongMetaModel songItem) {
		mSongItem = songItem;
		mTitle.setText(songItem.getTitleSong());
		mPath.setText(songItem.getShortPath());
	}

	private void updateBackground() {
		// Checked rows get the highlight color, white text and the selected icon; unchecked rows
		// go back to a white background with black text.
		if(mSongItem.isChecked()) {
			mContainer.setBackgroundColor(Color.parseColor("#689F38"));
			mTitle.setTextColor(Color.parseColor("#ffffff"));
			mPath.setTextColor(Color.parseColor("#ffffff"));
			mIconMusic.setImageResource(R.drawable.icon_music_selected);
		} else {
			mContainer.setBackgroundColor(Color.parseColor("#ffffff"));
			mTitle.setTextColor(Color.parseColor("#000000"));
			mPath.setTextColor(Color.parseColor("#000000"));
			mIconMusic.setImageResource(R.drawable.icon_music);
		}
	}

	@Override
	public boolean isChecked() {
		// Needs a bound model, because before bindView there is no state to read.
		return mSongItem.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		mSongItem.setIsChecked(checked);
		updateBackground();
	}

	@Override
	public void toggle() {
		mSongItem.setIsChecked(!mSongItem.isChecked());
	}
}
