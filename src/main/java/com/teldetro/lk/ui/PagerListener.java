/*
 * Callback taking the position of the tab to change to.
 */
package com.teldetro.lk.ui;

public  interface PagerListener {
	public void onChangeTab(int position);
}
