package com.teltaza.photovideolocker.listener;

/**
 * Reports which dialog button was pressed, with the text the dialog gathered.
 */
public interface TextListener {
    void onDialogResult(int id, String text);
}
