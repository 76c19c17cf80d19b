package com.teldetro.lk.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pager with two fixed tabs: page 0 lists songs and page 1 shows the processing thread.
 */
public class ActionFragmentAdapter extends FragmentPagerAdapter{
	private final String[] TITLES = { "Songs", "Process" };
	
	List<Fragment> listFragment = new ArrayList<Fragment>(Arrays.asList(new Fragment[TITLES.length]));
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

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
        if (position == 0) {
        	fragment = Mp3Fragment.newInstance(position);
        } else { 
        	fragment = ThreadFragment.newInstance(position);
        }
        return fragment;
	}

	/**
	 * Keeps each page's fragment at its position, whether getItem made it or the fragment manager
	 * restored it after the activity was recreated.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		listFragment.set(position, (Fragment) super.instantiateItem(container, position));
		return listFragment.get(position);
	}
	
	/**
	 * A page must have been instantiated before it can be looked up.
	 */
	public Fragment getFragmentPosition(int position) {
		return listFragment.get(position);
	}

}
