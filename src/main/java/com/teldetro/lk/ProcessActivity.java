/*
 * Editing screen for a new thread built from the songs passed in the launch intent. It creates the
 * thread through the data model and shows the thread's songs in position order from an
 * asynchronous content query. The options menu offers process, play, reorder and discard.
 * Processing marks the thread pre-process, queues a PreCutMessage and returns RESULT_OK with the
 * thread id. Leaving any other way deletes the thread in onDestroy and reports RESULT_CANCELED.
 * Content changes reported by the adapter re-run the query.
 */
package com.teldetro.lk;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.teldetro.lk.async.message.PreCutMessage;
import com.teldetro.lk.async.message.RequestPlayListMessage;
import com.teldetro.lk.async.message.RequestStopMessage;
import com.teldetro.lk.model.SongMetaModel;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.model.ThreadModel;
import com.teldetro.lk.ui.BaseCursorAdapter;
import com.teldetro.lk.ui.DialogChangePosition;
import com.teldetro.lk.ui.SongProcessingListAdapter;
import com.teldetro.lk.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProcessActivity extends BaseActivity implements BaseCursorAdapter.OnDataSetChangedListener {

    /**
     * Intent extra written by newIntent and read back in onCreate.
     */
    private static final String KEY_NEW_PROCESS = "new_process";
    /**
     * Shared by startListQuery, onDestroy and onQueryComplete so a pending list query can be
     * cancelled and matched to its result.
     */
    private static final int LIST_QUERY_TOKEN = 1;

    private static final int MENU_PROCESS = 0;
    private static final int MENU_PLAY = 1;
    private static final int MENU_CHANGE_POSITION = 2;
    private static final int MENU_DISCARD = 3;

    private ListView mListProcessing;
    private SongProcessingListAdapter mListAdapter;
    private BackgroundQueryHandler mBackgroundQueryHandler;

    private ThreadModel mThreadModel;

    /**
     * Set only by the process choice; onDestroy checks it to keep the thread instead of deleting
     * it.
     */
    private boolean hasProcess = false;

    public static void newIntent(Activity activity, ArrayList<SongMetaModel> newProcess) {
        Intent intent = new Intent(activity, ProcessActivity.class);
        intent.putParcelableArrayListExtra(KEY_NEW_PROCESS, newProcess);
        // Started for a result so that MainActivity.onActivityResult receives the thread id.
        activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_NEW_THREAD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.makeActionOverflowMenuShown(this);
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.layout_processing);

        AdView adView = new AdView(this);
        FrameLayout f = (FrameLayout) findViewById(R.id.main_container);
        f.addView(adView);

        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        if (!getIntent().hasExtra(KEY_NEW_PROCESS)) {
            finish();
        }
        ArrayList<SongMetaModel> listSongsMeta = getIntent().getParcelableArrayListExtra(KEY_NEW_PROCESS);
        List<SongProcessModel> listProcess = SongProcessModel.toListProcess(listSongsMeta);
        // When the data model returns no thread, the activity ends before the list and query are
        // set up, so mListAdapter stays null and onDestroy skips its list cleanup.
        mThreadModel = Factory.get().getDataModel().newThreadProcess(listProcess);
        if (mThreadModel == null) {
            finish();
            return;
        }
        mListProcessing = (ListView) findViewById(R.id.list_processing);
        mListAdapter = new SongProcessingListAdapter(this, null, mListProcessing);
        // Registered so that onContentChanged can re-run the query when the adapter reports new
        // content.
        mListAdapter.setOnDataSetChangedListener(this);
        mListProcessing.setAdapter(mListAdapter);

        mBackgroundQueryHandler = new BackgroundQueryHandler(getContentResolver());
        startListQuery();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.add(0, MENU_PROCESS, 0, Utils.getCustomFontString(this, getString(R.string.menu_process)));
        menu.add(0, MENU_PLAY, 0, Utils.getCustomFontString(this, getString(R.string.menu_play)));

        // Reordering is offered only when the list holds more than one song.
        if (mListAdapter.getCount() > 1)
            menu.add(0, MENU_CHANGE_POSITION, 0, Utils.getCustomFontString(this,
                    getString(R.string.menu_change_position)));

        menu.add(0, MENU_DISCARD, 0, Utils.getCustomFontString(this, getString(R.string.menu_discard)));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean bRet = true;
        // Every menu choice, including ones that fall through to the default, first queues a stop
        // request.
        RequestStopMessage msgStop = new RequestStopMessage(null, this);
        Factory.get().getThreadManager().newTask(msgStop);

        switch (item.getItemId()) {
            case MENU_PROCESS:
                // Set before finish() so that onDestroy keeps the thread and does not replace the
                // OK result with a cancelled one.
                hasProcess = true;
                // Update status
                mThreadModel.updateThreadData(this, ThreadModel.STATUS_PRE_PROCESS);
                PreCutMessage msg = new PreCutMessage(null, this, mThreadModel);
                Factory.get().getThreadManager().newTask(msg);
                Intent retData = new Intent();
                retData.putExtra(MainActivity.THREAD_EXTRA, mThreadModel.getId());
                this.setResult(Activity.RESULT_OK, retData);
                finish();
                break;

            case MENU_PLAY:
                // Plays the thread's songs in position order, each within its range.
                Factory.get().getThreadManager().newTask(new RequestPlayListMessage(null, this, mThreadModel));
                break;

            case MENU_CHANGE_POSITION:
                // The dialog receives the thread model and starts its own list query.
                DialogChangePosition dialog = new DialogChangePosition(this, mThreadModel);
                dialog.startListQuery();
                break;

            // The Up arrow behaves like discard: finishing without hasProcess makes onDestroy
            // delete the thread.
            case android.R.id.home:
            case MENU_DISCARD:
                finish();
                break;

            default:
                bRet = super.onOptionsItemSelected(item);
                break;
        }
        return bRet;
    }

    /**
     * Does nothing when the thread has no Uri. Any pending list query is cancelled first, so only
     * the newest result reaches onQueryComplete. The thread id is passed as the cookie, but
     * onQueryComplete does not read it.
     */
    private void startListQuery() {
        Uri listUri = mThreadModel.getUri();
        if (listUri != null) {
            long threadId = mThreadModel.getId();
            mBackgroundQueryHandler.cancelOperation(ProcessActivity.LIST_QUERY_TOKEN);
            try {
                // Rows come back sorted by position ascending, the order the list shows and
                // reordering changes.
                mBackgroundQueryHandler.startQuery(
                        ProcessActivity.LIST_QUERY_TOKEN,
                        threadId,
                        listUri, // Uri
                        SongProcessingListAdapter.PROJECTION, // projection
                        null, // selection
                        null, // selection args
                        "position ASC"
                );
            } catch (SQLiteException e) {
                // A failed query leaves the current cursor in place.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A stop request is queued on every destroy, as the menu handler does before each choice.
        RequestStopMessage msgStop = new RequestStopMessage(null, this);
        Factory.get().getThreadManager().newTask(msgStop);
        // Without processing, the thread created in onCreate is removed and RESULT_CANCELED is set
        // with its id.
        if (!hasProcess && mThreadModel != null) {
            mThreadModel.deleteThread(this);
            Intent retData = new Intent();
            retData.putExtra(MainActivity.THREAD_EXTRA, mThreadModel.getId());
            this.setResult(Activity.RESULT_CANCELED, retData);
        }
        // The list's pending query is cancelled and its cursor closed.
        if (mListAdapter != null) {
            mBackgroundQueryHandler.cancelOperation(LIST_QUERY_TOKEN);
            mListAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDataSetChanged(BaseCursorAdapter adapter) {
    }

    @Override
    public void onContentChanged(BaseCursorAdapter adapter) {
        // Each reported content change re-runs the full list query.
        startListQuery();
    }

    /**
     * Performs queries off the UI thread and delivers results to the thread that created it, which
     * is the UI thread in onCreate.
     */
    private final class BackgroundQueryHandler extends AsyncQueryHandler {

        public BackgroundQueryHandler(ContentResolver contentResolver) {
            super(contentResolver);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case LIST_QUERY_TOKEN:
                    mListAdapter.changeCursor(cursor);
                    // The title follows the row count: more than one song reads as join, one or
                    // none as cut.
                    String title = mListAdapter.getCount() > 1 ? getString(R.string.join)
                            : getString(R.string.cut);
                    getActionBar().setTitle(Utils.getCustomFontString(ProcessActivity.this, title));
                    getActionBar().setDisplayShowTitleEnabled(true);
                    Utils.saveDatabaseToSDCard();
                    break;
            }
        }
    }
}
