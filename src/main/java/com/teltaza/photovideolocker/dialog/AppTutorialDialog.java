/*
 * Shows a tutorial prompt with no title and a transparent window background that cannot be
 * dismissed by back or outside taps. Each of its two buttons reports its own view id with an empty
 * string to the TextListener, then closes the dialog. The caller tells yes from no only by that
 * id.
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
import android.widget.TextView;

import com.teltaza.photovideolocker.R;
import com.teltaza.photovideolocker.listener.TextListener;

public class AppTutorialDialog extends Dialog {

    /**
     * Used in onCreate to load the interface font from this context's assets.
     */
    private Context context;
    private TextListener callback;

    public AppTutorialDialog(Context context, TextListener callback) {
        super(context);
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_tutorial);
        try {
            // If the background cannot be set, the error is only logged and the dialog still
            // shows, with the default frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without back or outside-tap cancellation, the user can only leave through btnOk or
        // btnNo, so one of the two callbacks always runs.
        setCancelable(false);

        // The font's asset path comes from a string resource, so it can be changed there without
        // touching this code.
        Typeface interfaceFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtDialogTittle)).setTypeface(interfaceFont);

        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDialogResult(R.id.btnOk, "");
                dismiss();
            }
        });

        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDialogResult(R.id.btnNo, "");
                dismiss();
            }
        });

    }
}
