/*
 * Shows the list of stored threads and lets the user act on one. setUpView builds the adapter and
 * the async query handler, then starts the first query. Each startListQuery cancels a pending list
 * query and asks the threads content URI for rows of the chosen type, newest id first; the handler
 * then gives the resulting cursor to the adapter. Tapping a row opens a dialog to delete the
 * thread or to open its song file in a player the user picks. When the adapter reports changed
 * content, the list is queried again.
 */
package com.teldetro.lk.ui;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldetro.lk.MainActivity;
import com.teldetro.lk.R;
import com.teldetro.lk.datamodel.SongProcessContentProvider;
import com.teldetro.lk.model.ThreadModel;

import java.io.File;

public class ThreadFragment extends Fragment implements
        BaseCursorAdapter.OnDataSetChangedListener{

    /**
     * Tags the list query so startListQuery can cancel a pending one and onQueryComplete can
     * recognize its result.
     */
    private static final int LIST_QUERY_TOKEN = 2;
    private ListView mListView;
    private ThreadListAdapter mAdapter;
    private BackgroundQueryHandler mBackgroundQueryHandler;
    /**
     * Filter last passed to startListQuery; starts as show-all and is reused whenever the content
     * changes.
     */
    private int mMode = MainActivity.MENU_DISPLAY_ALL;

    public static ThreadFragment newInstance(int position) {
        return new ThreadFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.layout_list_thread, container, false);
        setUpView(rootView);
        return rootView;
    }

    private void setUpView(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.list_thread);
        // The adapter starts with no cursor, so rows appear only once the first query completes
        // and onQueryComplete hands its cursor over.
        mAdapter = new ThreadListAdapter(getActivity(), null, mListView);
        mAdapter.setOnDataSetChangedListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The instanceof check skips row views that are not ThreadItemView, since only
                // those carry a model to act on.
                if(view instanceof ThreadItemView) {
                    ThreadModel item = ((ThreadItemView)view).getThreadModel();
                    deleteThreadDialog(item);
                }
            }
        });

        // Created here, on the UI thread, so onQueryComplete runs there too and may touch the
        // adapter; it must exist before the call below, which cancels through it.
        mBackgroundQueryHandler = new BackgroundQueryHandler(getActivity().getContentResolver());
        startListQuery(mMode);
    }

    private void deleteThreadDialog(final ThreadModel item) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        String strDelete = getString(R.string.menu_delete);
        String strChoose = getString(R.string.menu_choose_play);
        // Dialog indexes follow this array: 0 is delete, 1 is choose player.
        String[] items = { strDelete, strChoose };
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                    case 0:
                        item.deleteThread(getActivity());
                        break;
                    // Any index other than 0 opens the file; with two items that is only the
                    // choose-player entry.
                    default:
                        // choose application to play file mp3
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(item.getPathSong());
                        // The wildcard audio type lets any installed audio player offer itself,
                        // and the chooser makes the user pick one each time instead of using a
                        // saved default.
                        intent.setDataAndType(Uri.fromFile(file), "audio/*");
                        Intent chooser = Intent.createChooser(intent, "Choose player");
                        ThreadFragment.this.startActivity(chooser);
                        break;
                }
            }
        };
        alertDialog.setItems(items, listener);
        alertDialog.create().show();
    }

    /**
     * Query the underlying threads
     * @param mode 0 for all, 1 for cut threads, 2 for join threads
     */
    public void startListQuery(int mode) {
        // Stored before querying so onContentChanged can repeat the same filter; callers must wait
        // until setUpView has run, because the handler it creates is used below.
        mMode = mode;
        // Cancel any pending queries
        mBackgroundQueryHandler.cancelOperation(LIST_QUERY_TOKEN);

        Uri threadsUri = SongProcessContentProvider.THREADS_URI;
        String selection = null;
        String[] selectionArgs = null;
        // Any mode other than cut or join leaves selection and arguments null, so every thread row
        // is returned.
        if(mMode == MainActivity.MENU_DISPLAY_CUT) {
            selection = "type=?";
            selectionArgs = new String[] {
                String.valueOf(ThreadModel.TYPE_CUT)
            };
        } else if(mMode == MainActivity.MENU_DISPLAY_JOIN) {
            selection = "type=?";
            selectionArgs = new String[] {
                    String.valueOf(ThreadModel.TYPE_JOIN)
            };
        }

        try {
            // Rows come back newest id first; the cursor arrives later in onQueryComplete, not
            // from this call.
            mBackgroundQueryHandler.startQuery(LIST_QUERY_TOKEN, null,
                    threadsUri,
                    ThreadListAdapter.PROJECTION,
                    selection,
                    selectionArgs,
                    "_id DESC"
                    );
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    private final class BackgroundQueryHandler extends AsyncQueryHandler {
        public BackgroundQueryHandler(ContentResolver cr){
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
            case LIST_QUERY_TOKEN:
                // Swaps the new result into the adapter; results carrying any other token are
                // ignored.
                mAdapter.changeCursor(cursor);
                break;
            }
        }
    }

    @Override
    public void onDataSetChanged(BaseCursorAdapter adapter) {
    }

    @Override
    public void onContentChanged(BaseCursorAdapter adapter) {
        // Requeries with the filter in force, so a chosen type filter holds when a row changes.
        startListQuery(mMode);
    }
}
