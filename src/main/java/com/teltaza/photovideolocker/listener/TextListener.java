package com.teltaza.photovideolocker.listener;

/**
 * Reports new text for the item at a list position.
 */
public interface TextListener {
    void onTextChanged2(int position, String text);
}
