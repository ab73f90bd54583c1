package com.teltaza.photovideolocker.listener;

/**
 * Callbacks with the view id and adapter position of a list row, on a long press and on a click.
 */
public interface RotationListener {
    void onItemLongClick(int viewId, int position);

    void onItemClick(int viewId, int position);
}
