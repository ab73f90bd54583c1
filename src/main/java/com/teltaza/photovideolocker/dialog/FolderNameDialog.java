/*
 * Edit dialog for a name, prefilled with the given name after its last extension is removed. OK
 * returns the edited text under btnDialogFolderOK and Cancel returns an empty string under
 * btnDialogFolderCancel, each followed by dismiss. The dialog stays cancelable by default, so back
 * or an outside tap closes it without calling the callback.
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

import com.teltaza.photovideolocker.R;
import com.teltaza.photovideolocker.listener.TextListener;

public class FolderNameDialog extends Dialog {

    private Context context;
    private TextListener callback;
    private String folderName;

    public FolderNameDialog(Context context, TextListener callback, String folderName) {
        super(context);
        this.callback = callback;
        this.context = context;
        //  important to remove extension
        int lastIndexOf = folderName.lastIndexOf(".");
        if (lastIndexOf != -1) {
            this.folderName = folderName.substring(0, lastIndexOf);
        } else {
            this.folderName = folderName;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_folder);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Typeface interfaceFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.interface_font));

        final EditText nameEditText = findViewById(R.id.etxName);
        nameEditText.setTypeface(interfaceFont);
        // Prefills the field with the stripped name so the user edits it rather than retyping it.
        nameEditText.setText(folderName);

        ((ImageButton) findViewById(R.id.btnDialogFolderOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is returned exactly as typed, including an empty string, because this
                // dialog does no validation.
                callback.onDialogResult(R.id.btnDialogFolderOK, nameEditText.getText().toString());
                dismiss();
            }
        });

        ((ImageButton) findViewById(R.id.btnDialogFolderCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDialogResult(R.id.btnDialogFolderCancel, "");
                dismiss();
            }
        });


    }
}
