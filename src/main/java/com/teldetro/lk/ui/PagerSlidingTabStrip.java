package com.teldetro.lk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one for each page title. A tap on a tab selects its page, the
 * selected tab is highlighted, and every page change is reported to the PagerListener.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#689F38");

    private Typeface mTypeface;
    private int mTypefaceStyle;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(typeface, style);
        }
    }

    public void setViewPager(final ViewPager pager, final PagerListener listener) {
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(mTypeface, mTypefaceStyle);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                listener.onChangeTab(position);
            }
        });
        selectTab(pager.getCurrentItem());
    }

    /**
     * The selected tab is white on green, the others black on the strip's background.
     */
    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? COLOR_SELECTED : Color.TRANSPARENT);
            tab.setTextColor(i == position ? Color.WHITE : Color.BLACK);
        }
    }
}
