/*
 * Action menu for an item. Every shown button shares this class's onClick, which reports the
 * tapped view's id to the callback and then closes the menu. Rename, move and delete always
 * appear, while Unhide and Share are hidden unless their flags are true.
 */
package com.teltaza.photovideolocker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.teltaza.photovideolocker.R;
import com.teltaza.photovideolocker.listener.TextListener;

public class SettingsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextListener callback;
    private boolean canShare;
    /**
     * Read only in onCreate, so it must be set before the dialog is first shown for the change to
     * affect the buttons.
     */
    public boolean canUnhide;

    public SettingsDialog(Context context, TextListener callback, boolean canShare, boolean canUnhide) {
        super(context);
        this.callback = callback;
        this.context = context;
        this.canShare = canShare;
        this.canUnhide = canUnhide;
    }

    @Override
    public void onClick(View v) {
        // The caller tells actions apart by view id, for example R.id.btnDelete. The text is
        // always empty.
        callback.onDialogResult(v.getId(), "");
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btnRename).setOnClickListener(this);
        findViewById(R.id.btnMove).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        // A hidden button gets no listener, so its id can never be reported.
        if (canUnhide) {
            findViewById(R.id.btnUnhide).setOnClickListener(this);
        } else {
            findViewById(R.id.btnUnhide).setVisibility(View.GONE);
        }

        if (canShare) {
            findViewById(R.id.btnShare).setOnClickListener(this);

        } else {
            findViewById(R.id.btnShare).setVisibility(View.GONE);
        }


    }
}
