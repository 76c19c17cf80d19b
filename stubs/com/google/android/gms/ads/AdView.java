/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView), which is not
 * served here. It shows no ad, fetches nothing and takes no room on the screen: its calls only
 * let the app's code run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
