/*
 * Row view for one processing entry that shows the song name and the start and end times, and
 * opens the edit screen for the entry on a tap. bindView stores the model, fills the buttons from
 * it and sets the click listener. That listener casts the construction context to Activity.
 */
package com.teldetro.lk.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.lk.R;
import com.teldetro.lk.RingdroidEditActivity;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.util.Utils;

public class SongProcessingView extends LinearLayout{
	
	private TextView mName;
	private Button mBtnStart;
	private Button mBtnEnd;
	SongProcessModel mItem;
	
	private Context mContext;

	public SongProcessingView(Context context) {
		super(context);
		mContext = context;
	}

	public SongProcessingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mName = (TextView) findViewById(R.id.tv_name_song);
		mBtnStart = (Button) findViewById(R.id.btn_time_start);
		mBtnEnd = (Button) findViewById(R.id.btn_time_end);
	}
	
	public void bindView(SongProcessModel model) {
		mItem = model;
		
		// The end button first shows the duration, and an explicit end then replaces it; a row
		// left at all defaults keeps the layout's own text.
		if(mItem.getDuration() != SongProcessModel.DEFAULT_DURATION) {
			mBtnEnd.setText(Utils.getTimeFromSecond(mItem.getDuration(), false));
		}
		
		if(mItem.getStart() != SongProcessModel.DEFAULT_START) {
			// Start and end are narrowed to int before being formatted as seconds.
			mBtnStart.setText(Utils.getTimeFromSecond((int) mItem.getStart(), false));
		}
		
		if(mItem.getEnd() != SongProcessModel.DEFAULT_END) {
			mBtnEnd.setText(Utils.getTimeFromSecond((int) mItem.getEnd(), false));
		}
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RingdroidEditActivity.newIntent((Activity) mContext, mItem);
				
			}
		});
		
		mName.setText(mItem.getTitleSong());
	}
	
	public SongProcessModel getSongProcess() {
		return mItem;
	}
	
}
