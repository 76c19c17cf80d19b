/*
 * Row view for one thread: it finds its child views once inflation finishes, then bindView fills
 * them from a ThreadModel and keeps that model so the list's click handler can read it back
 * through getThreadModel.
 */
package com.teldetro.lk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.lk.R;
import com.teldetro.lk.model.ThreadModel;
import com.teldetro.lk.widget.progressbar.SmoothProgressBar;

public class ThreadItemView extends LinearLayout{
    private Context mContext;

    private TextView mThreadName;
    private TextView mThreadPath;
    private ImageView mImageType;
    private View mDivider;
    private SmoothProgressBar mProgressBar;

    private ThreadModel item;

    public ThreadItemView(Context context) {
        super(context);
        mContext = context;
    }

    public ThreadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up here, so bindView works only on an instance inflated from a
        // layout holding these ids.
        mThreadName = (TextView) findViewById(R.id.thread_name);
        mThreadPath = (TextView) findViewById(R.id.thread_path);
        mImageType = (ImageView) findViewById(R.id.imv_type);
        mDivider = findViewById(R.id.thread_divider);
        mProgressBar = (SmoothProgressBar) findViewById(R.id.gradient);
    }

    public void bindView(ThreadModel model) {
        item = model;
        mThreadName.setText(item.getTitleSong());
        mThreadPath.setText(item.getShortPath());
        // Any type other than cut gets the join icon.
        mImageType.setImageResource(item.getType() == ThreadModel.TYPE_CUT ?
                        R.drawable.icon_cut : R.drawable.icon_join);
        // status 3 and above means the thread has finished
        mProgressBar.setVisibility(model.getStatus() < ThreadModel.STATUS_COMPLETED ? View.VISIBLE : View.GONE);
        // The divider's test is the exact opposite of the progress bar's, so each row shows one of
        // the two.
        mDivider.setVisibility(model.getStatus() >= ThreadModel.STATUS_COMPLETED ? View.VISIBLE : View.GONE);
    }

    public ThreadModel getThreadModel() {
        return item;
    }
}
