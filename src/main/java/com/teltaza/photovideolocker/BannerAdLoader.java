package com.teltaza.photovideolocker;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Puts the ad SDK's banner into the screen's bannerContainer and loads it.
 */
public class BannerAdLoader {

    Context context;
    Activity activity;
    String placementId;

    public BannerAdLoader(Context context, Activity activity, String placementId) {
        this.context = context;
        this.activity = activity;
        this.placementId = placementId;
    }

    public void loadAd() {
        AdView adView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
        ((ViewGroup) activity.findViewById(R.id.bannerContainer)).addView(adView);
        adView.loadAd();
    }
}
