/*
 * Main screen holding a ViewPager of fragments under a tab strip, with a banner ad. The options
 * menu is filled only while the second tab shows, where it filters or clears the completed-thread
 * list. The tab strip reports tab changes through onChangeTab, which records whether position 1 is
 * showing and rebuilds the menu. Menu picks either call startListQuery on the fragment at position
 * 1 or delete through the content provider. An OK result from the new-thread screen switches to
 * that tab.
 */
package com.teldetro.lk;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.teldetro.lk.async.ThreadManager;
import com.teldetro.lk.datamodel.SongProcessContentProvider;
import com.teldetro.lk.model.ThreadModel;
import com.teldetro.lk.ui.ActionFragmentAdapter;
import com.teldetro.lk.ui.PagerListener;
import com.teldetro.lk.ui.PagerSlidingTabStrip;
import com.teldetro.lk.ui.ThreadFragment;
import com.teldetro.lk.util.Logger;
import com.teldetro.lk.util.Utils;

public class MainActivity extends FragmentActivity implements PagerListener {

    /**
     * Menu ids 0 to 3 must stay distinct. The three public display ids also serve as the filter
     * codes passed to ThreadFragment.startListQuery.
     */
    private static final int MENU_DELETE_ALL = 3;

    /**
     * Request code used by ProcessActivity.newIntent; THREAD_EXTRA carries the thread id back in
     * the result.
     */
    public static int REQUEST_CODE_NEW_THREAD = 1;
    public static String THREAD_EXTRA = "thread_extra";

    public final static int MENU_DISPLAY_ALL = 0;
    public final static int MENU_DISPLAY_CUT = 1;
    public final static int MENU_DISPLAY_JOIN = 2;

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private ActionFragmentAdapter adapter;

    private boolean mIsThreadTab = false;

    /**
     * Rewritten on every key event to whether that key was Back, so it reflects only the latest
     * key unless reset through setBackState.
     */
    boolean mBackWasPressedInActionMode = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Utils.makeActionOverflowMenuShown(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toast.makeText(this, getString(R.string.tutorial), Toast.LENGTH_SHORT).show();

        AdView adView = new AdView(this);
        FrameLayout f = (FrameLayout) findViewById(R.id.main_container);
        // The ad view is attached to main_container first, then given its size and unit; loadAd
        // comes last.
        f.addView(adView);

        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        getActionBar().setTitle(Utils.getCustomFontString(this, getString(R.string.app_name)));
        getActionBar().setDisplayShowTitleEnabled(true);

        // Set Custom view
        pager = (ViewPager) this.findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        adapter = new ActionFragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        Typeface tf = Typeface.createFromAsset(getAssets(), "Nomal.otf");
        tabs.setTypeface(tf, Typeface.BOLD);

        // 4dp converted to pixels for the screen density, for example 8px at density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // Keeps up to two pages on each side of the current one alive, so with three pages none
        // are rebuilt on swipe.
        pager.setOffscreenPageLimit(2);
        // Passing this registers the activity as the PagerListener, which is what drives
        // onChangeTab.
        tabs.setViewPager(pager, this);

        Utils.saveDatabaseToSDCard();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // On other tabs the menu stays empty; onChangeTab invalidates it, so this method re-runs
        // on every tab switch.
        if (mIsThreadTab) {
            // Count thread
            long countThread = Factory.get().getDatabaseWrapper().queryNumEntries(
                    "completed", null, null);
            Logger.d("Count thread: " + countThread);
            if (countThread > 0)
                menu.add(0, MENU_DISPLAY_ALL, 0, Utils.getCustomFontString(this, getString(R.string.menu_all_output)));

            // Count cut
            long count = Factory.get().getDatabaseWrapper().queryNumEntries(
                    "completed",
                    "type=? AND status > 0",
                    new String[] {
                            String.valueOf(ThreadModel.TYPE_CUT)
                    });
            Logger.d("Count Cut: " + count);
            if (count > 0)
                menu.add(0, MENU_DISPLAY_CUT, 0, Utils.getCustomFontString(this, getString(R.string.menu_cut_output)));

            // Count join
            count = Factory.get().getDatabaseWrapper().queryNumEntries(
                    "completed",
                    "type=?",
                    new String[] {
                            String.valueOf(ThreadModel.TYPE_JOIN)
                    });
            Logger.d("Count join: " + count);
            if (count > 0)
                menu.add(0, MENU_DISPLAY_JOIN, 0, Utils.getCustomFontString(this, getString(R.string.menu_join_output)));

            // Delete-all is offered whenever the completed table has any row, and is added last so
            // it appears after the filters.
            if (countThread > 0)
                menu.add(0, MENU_DELETE_ALL, 0, Utils.getCustomFontString(this, getString(R.string.menu_delete_all)));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = true;
        // The page at position 1 is cast to ThreadFragment, so the adapter must keep that fragment
        // there.
        ThreadFragment threadFragment = (ThreadFragment) adapter
                .getFragmentPosition(1);

        switch (item.getItemId()) {
            case MENU_DISPLAY_ALL:
                threadFragment.startListQuery(MENU_DISPLAY_ALL);
                break;

            case MENU_DISPLAY_CUT:
                threadFragment.startListQuery(MENU_DISPLAY_CUT);
                break;

            case MENU_DISPLAY_JOIN:
                threadFragment.startListQuery(MENU_DISPLAY_JOIN);
                break;

            case MENU_DELETE_ALL:
                Uri deleteUri = SongProcessContentProvider.THREADS_URI;
                ContentResolver resolver = getContentResolver();
                // No selection is passed, so the delete is not narrowed here.
                resolver.delete(deleteUri, null, null);
                break;
            default:
                bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadManager.getInstance().stopThread(0);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        mBackWasPressedInActionMode = (event.getKeyCode() == KeyEvent.KEYCODE_BACK);
        return super.dispatchKeyEvent(event);
    }

    public boolean getBackState() {
        return mBackWasPressedInActionMode;
    }

    public void setBackState(boolean backState) {
        mBackWasPressedInActionMode = backState;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches tabs only for an OK result carrying a non-negative thread id; cancelled results
        // also carry the id but are ignored.
        if (requestCode == REQUEST_CODE_NEW_THREAD && data != null) {
            int id = data.getIntExtra(THREAD_EXTRA, -1);
            if (id >= 0 && resultCode == RESULT_OK) {
                pager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onChangeTab(int position) {
        Logger.d("Change Tab: " + position);
        // For example, position 1 sets the flag to true and position 0 sets it to false, then the
        // menu is rebuilt for the new state.
        mIsThreadTab = position == 1;
        invalidateOptionsMenu();
    }
}
