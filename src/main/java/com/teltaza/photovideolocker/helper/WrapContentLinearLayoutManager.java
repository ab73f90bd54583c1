package com.teltaza.photovideolocker.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    // retries the layout pass until it completes without an IndexOutOfBoundsException
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // There is no retry limit, and the loop ends only when a pass completes.
        while (true) {
            try {
                super.onLayoutChildren(recycler, state);
                return;
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

}
