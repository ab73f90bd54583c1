/*
 * One layout serves two tasks, chosen by mode. Mode 0 asks for a recording name and hands it to
 * the callback. Any other mode saves the text as the mini app password in SharedPreferences, shows
 * a toast, and makes no callback. Empty input shows a mode-specific toast and keeps the dialog
 * open. Cancel resets AppConfig.rippleColorIndex and reports its id, and back and outside taps are
 * disabled.
 */
package com.teltaza.photovideolocker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaza.photovideolocker.R;
import com.teltaza.photovideolocker.helper.AppConfig;
import com.teltaza.photovideolocker.listener.TextListener;

public class SaveRecordingDialog extends Dialog {
    private Context context;
    private TextListener callback;
    // 0: name a new audio recording, otherwise: set a new mini app password
    private int mode;

    public SaveRecordingDialog(Context context, TextListener callback, int mode) {
        super(context);
        this.callback = callback;
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_recording);
        // With cancellation off, the only exits are a save with non-empty text or the cancel
        // button.
        setCancelable(false);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Typeface interfaceFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtDialogSaveRecordingTittle)).setTypeface(interfaceFont);

        final EditText nameEditText = findViewById(R.id.etxName);
        ImageButton okButton = findViewById(R.id.btnDialogSaveRecordingSave);
        ImageButton cancelButton = findViewById(R.id.btnDialogSaveRecordingDismiss);

        nameEditText.setTypeface(interfaceFont);
        // Mode 0 shows the image in place of the title text; other modes show the title. Only the
        // hint text changes between modes.
        if (mode == 0) {
            findViewById(R.id.txtDialogSaveRecordingTittle).setVisibility(View.GONE);
            findViewById(R.id.imgDialogSaveRecording).setVisibility(View.VISIBLE);
            nameEditText.setHint(context.getString(R.string.new_audio_file));
        } else {
            findViewById(R.id.txtDialogSaveRecordingTittle).setVisibility(View.VISIBLE);
            findViewById(R.id.imgDialogSaveRecording).setVisibility(View.GONE);
            nameEditText.setHint(context.getString(R.string.new_password));
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only length is checked, so a single space counts as valid input in both modes.
                if (nameEditText.getText().toString().length() > 0) {
                    if (mode == 0) {
                        callback.onDialogResult(R.id.btnDialogSaveRecordingSave, nameEditText.getText().toString());
                    } else {
                        // In password mode the caller gets no callback at all, so it learns of the
                        // change only through the stored key.
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_MINI_APP_PASSWORD", nameEditText.getText().toString()).apply();
                        Toast.makeText(context, context.getString(R.string.new_password_saved), Toast.LENGTH_SHORT).show();
                    }
                    // Reached only after valid input, so an empty field never closes the dialog
                    // through this button.
                    dismiss();
                } else
                    Toast.makeText(context, mode == 0 ? context.getString(R.string.enter_valid_name) : context.getString(R.string.enter_valid_password), Toast.LENGTH_SHORT).show();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the static AppConfig.rippleColorIndex only on cancel; saving leaves it
                // unchanged.
                AppConfig.rippleColorIndex = 0;
                callback.onDialogResult(R.id.btnDialogSaveRecordingDismiss, "");
                dismiss();
            }
        });
    }
}
