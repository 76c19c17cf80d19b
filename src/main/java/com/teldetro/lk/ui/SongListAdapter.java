/*
 * Array adapter for the song list that binds SongItem rows, remembers which position is playing
 * and keeps a small model cache keyed by position. getView reuses a recycled row when it gets one,
 * otherwise inflates the resource, then binds the cached model. The fragment reads and sets the
 * playing position through getCurrentPlaying and resetViewPlayed.
 */
package com.teldetro.lk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.teldetro.lk.model.SongMetaModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SongListAdapter extends ArrayAdapter<SongMetaModel> {
	
	private LayoutInflater mInflater;
	private int mResource;
	/**
	 * -1 means no song is playing.
	 */
	private int mCurrentPlaying = -1;
	private SongItem mCurrentViewPlaying;
	
	private static final int CACHE_SIZE = 100;
	
	private final LinkedHashMap<Integer, SongMetaModel> mSongMetaCache;
	
	 public SongListAdapter(Context context, int resource, List<SongMetaModel> objects) {
         super(context, resource, objects);
         mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         mResource = resource;
         // Access-order map: each get moves its entry to the end, and once a put brings the size
         // to 101, the least recently used entry is dropped.
         mSongMetaCache = new LinkedHashMap<Integer, SongMetaModel>(10, 1.0f, true) {
             private static final long serialVersionUID = 1L;

             @Override
             protected boolean removeEldestEntry(Map.Entry eldest) {
                 return size() > CACHE_SIZE;
             }

         };
	 }
	 
	 @Override
	 public SongMetaModel getItem(int position) {
		 return super.getItem(position);
	 }
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 final SongMetaModel item = getCachedSongMeta(position);
         final SongItem v;
         if (convertView == null) {
             v = (SongItem) mInflater.inflate(mResource, parent, false);
         } else {
             v = (SongItem) convertView;
         }
         v.bindView(item);
         return v;
	 }
	 
	 public SongMetaModel getCachedSongMeta(int position) {
         SongMetaModel item = mSongMetaCache.get(position);
         if (item == null) {
        	 try {
				item = getItem(position);
				mSongMetaCache.put(position, item);
			} catch (Exception e) {
				e.printStackTrace();
			}
         }
         return item;
     }
	 
	 public int resetViewPlayed(int pos) {
		 // Returns the previous position: with 3 playing, a call with 5 stores 5 and returns 3.
		 int oldPos = mCurrentPlaying;
		 if(pos == mCurrentPlaying) return oldPos;
		 mCurrentPlaying = pos;
		 return oldPos;
	 }
	 
	 public int getCurrentPlaying() {
		 return mCurrentPlaying;
	 }
	 
}
