package com.teldetro.lk.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager with two fixed tabs: page 0 lists songs and page 1 shows the processing thread.
 */
public class ActionFragmentAdapter extends FragmentPagerAdapter{
	private final String[] TITLES = { "Songs", "Process" };
	
	List<Fragment> listFragment = new ArrayList<Fragment>();
	public ActionFragmentAdapter(FragmentManager fm) {
		super(fm);
		
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	/**
	 * Keeps every fragment it creates, so the list order follows the order of getItem calls rather
	 * than page position.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment threadFragment;
        if (position == 0) {
        	threadFragment = Mp3Fragment.newInstance(position);
        	listFragment.add(threadFragment);
        } else { 
        	threadFragment = ThreadFragment.newInstance(position);
        	listFragment.add(threadFragment);
        }
        return threadFragment;
	}
	
	/**
	 * Indexes the creation-order list, so a page must have been created before it can be looked
	 * up.
	 */
	public Fragment getFragmentPosition(int position) {
		return listFragment.get(position);
	}

}
