/*
 * Replacement for DragSortListView of the drag-sort-listview library, which no registry here
 * serves: a ListView whose rows are moved by dragging. A touch that goes down on one row and up
 * on another calls DropListener.drop(from, to); a row dragged sideways out of the list calls
 * RemoveListener.remove(which); a drag near the top or bottom edge scrolls the list at the speed
 * that the DragScrollProfile gives.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public interface DragScrollProfile {
        /**
         * @param w how deep the drag is in the scroll region, from 0 to 1
         * @param t the time since the drag started, in milliseconds
         * @return the scroll speed, in pixels
         */
        float getSpeed(float w, long t);
    }

    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    private DragScrollProfile mScrollProfile;

    private int mDragFrom = INVALID_POSITION;
    private long mDragStart;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        mScrollProfile = profile;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragFrom = pointToPosition(x, y);
                mDragStart = ev.getEventTime();
                break;
            case MotionEvent.ACTION_MOVE:
                int region = getHeight() / 4;
                if (mDragFrom != INVALID_POSITION && mScrollProfile != null && region > 0) {
                    long t = ev.getEventTime() - mDragStart;
                    if (y < region) {
                        scrollListBy(-(int) mScrollProfile.getSpeed((region - y) / (float) region, t));
                    } else if (y > getHeight() - region) {
                        scrollListBy((int) mScrollProfile.getSpeed(
                                (y - getHeight() + region) / (float) region, t));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                int from = mDragFrom;
                mDragFrom = INVALID_POSITION;
                if (from == INVALID_POSITION) {
                    break;
                }
                if (x < 0 || x > getWidth()) {
                    if (mRemoveListener != null) {
                        mRemoveListener.remove(from);
                    }
                    return true;
                }
                int to = pointToPosition(x, y);
                if (to != INVALID_POSITION && to != from && mDropListener != null) {
                    mDropListener.drop(from, to);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragFrom = INVALID_POSITION;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
