/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView), which is not
 * served here. It shows no ad and fetches nothing: it keeps the size, unit id and request it is
 * given so that the app's code runs, and takes no room on the screen.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize mAdSize;
    private String mAdUnitId;
    private AdRequest mAdRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        mAdRequest = request;
    }
}
