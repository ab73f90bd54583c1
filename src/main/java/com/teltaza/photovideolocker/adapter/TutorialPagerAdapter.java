package com.teltaza.photovideolocker.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

// PLACEHOLDER
public class TutorialPagerAdapter extends PagerAdapter {
    public TutorialPagerAdapter(Context context, int tab) { }
    @Override public int getCount() { return 0; }
    @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
}
