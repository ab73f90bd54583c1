/*
 * Lets the user pick one of two face-down actions, closing the app or opening another app. Two
 * checkboxes behave as a radio pair, driven by taps on their surrounding rows. The starting choice
 * is read from the package-named SharedPreferences file (the same file the other dialogs here
 * use). OK reports "OPEN_INTENT" or an empty string, and only the close-app branch writes the
 * preference. Cancel reports its own id and changes nothing.
 */
package com.teltaza.photovideolocker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltaza.photovideolocker.R;
import com.teltaza.photovideolocker.listener.TextListener;

public class FacedownActionDialog extends Dialog implements View.OnClickListener {
    private Context context;

    /**
     * Package-private and assigned only in onCreate. The row listeners that touch them are also
     * registered there, so they are never used before they are set.
     */
    CheckBox closeAppCheckBox, openAnotherAppCheckBox;
    private TextListener callback;

    public FacedownActionDialog(Context context, TextListener callback) {
        super(context);
        this.callback = callback;
        this.context = context;
    }

    /**
     * Each row sets both boxes, so after any tap exactly one is checked and the OK handler can
     * test just one of them.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConstraintCloseApp:
                closeAppCheckBox.setChecked(true);
                openAnotherAppCheckBox.setChecked(false);
                break;

            case R.id.btnConstraintOpenAnotherApp:
                closeAppCheckBox.setChecked(false);
                openAnotherAppCheckBox.setChecked(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_facedown_action);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Typeface interfaceFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.interface_font));

        ((TextView) findViewById(R.id.txtFacedownActionText)).setTypeface(interfaceFont);
        ((TextView) findViewById(R.id.txtCloseApp)).setTypeface(interfaceFont);
        ((TextView) findViewById(R.id.txtOpenAnotherApp)).setTypeface(interfaceFont);

        closeAppCheckBox = findViewById(R.id.cbxCloseApp);
        // The listener goes on the row container, so a tap anywhere on the row selects its option
        // through onClick above.
        findViewById(R.id.btnConstraintCloseApp).setOnClickListener(this);

        openAnotherAppCheckBox = findViewById(R.id.cbxOpenAnotherApp);
        findViewById(R.id.btnConstraintOpenAnotherApp).setOnClickListener(this);

        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // When the key has never been written, the default true preselects close app.
        boolean closeApp = sharedPref.getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true);

        // Mirrors onClick so the dialog opens with exactly one box checked.
        if (closeApp) {
            closeAppCheckBox.setChecked(true);
            openAnotherAppCheckBox.setChecked(false);

        } else {
            closeAppCheckBox.setChecked(false);
            openAnotherAppCheckBox.setChecked(true);

        }

        ((ImageButton) findViewById(R.id.btnDialogFacedownOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the open-another-app box is tested; the close-app case is simply the else
                // branch, which holds because the boxes are kept mutually exclusive.
                if (openAnotherAppCheckBox.isChecked()) {
                    // The result is reported under R.id.btnDialogFolderOK rather than this
                    // dialog's OK id, so the caller must match on that id. The "OPEN_INTENT"
                    // string is what marks this choice, and no preference is written in this
                    // branch.
                    callback.onDialogResult(R.id.btnDialogFolderOK, "OPEN_INTENT");
                } else {
                    callback.onDialogResult(R.id.btnDialogFolderOK, "");
                    // apply() saves in the background and does not report failure. The callback
                    // has already run before the value is stored.
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true).apply();
                }
                dismiss();

            }
        });

        ((ImageButton) findViewById(R.id.btnDialogFacedownCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel reports its own id and leaves the stored preference as it was.
                callback.onDialogResult(R.id.btnDialogFacedownCancel, "");
                dismiss();
            }
        });


    }
}
