/*
 * Serves two flows, chosen by isSettingQuestion. When setting, both fields must be non-empty, then
 * the question and answer are stored in SharedPreferences and the dialog closes without a
 * callback. When answering, the stored question is shown and the typed answer is compared with the
 * stored one. A match shows a toast, reports btnUpdate to the callback and closes the dialog; a
 * mismatch shows a toast and keeps it open. The dialog is cancelable by default, so leaving
 * through back or an outside tap makes no callback in either flow.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaza.photovideolocker.R;
import com.teltaza.photovideolocker.listener.TextListener;

public class SecurityQuestionDialog extends Dialog {
    /**
     * Fixed at construction, and it decides both the labels in onCreate and the branch taken on
     * click.
     */
    private boolean isSettingQuestion;
    private Context context;
    private TextListener callback;

    public SecurityQuestionDialog(Context context, boolean isSettingQuestion, TextListener callback) {
        super(context);
        this.context = context;
        this.isSettingQuestion = isSettingQuestion;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_security_question);

        Typeface interfaceFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtSecurityQuestionText)).setTypeface(interfaceFont);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final EditText questionEditText = findViewById(R.id.etxSecurityQuestion);
        questionEditText.setTypeface(interfaceFont);
        final EditText answerEditText = findViewById(R.id.etxSecurityQuestionAnswer);
        answerEditText.setTypeface(interfaceFont);
        Button updateButton = findViewById(R.id.btnUpdate);
        updateButton.setTypeface(interfaceFont);
        // Answer mode relabels the button and the prompt and prefills the question. If no question
        // was ever saved, the literal "Question" is shown.
        if (!isSettingQuestion) {
            updateButton.setText(context.getString(R.string.enter));
            ((TextView) findViewById(R.id.txtSecurityQuestionText)).setText(context.getString(R.string.answer_the_question_to_reset_your_password));
            ((TextView) findViewById(R.id.txtSecurityQuestionText)).setTypeface(interfaceFont);
            // show the stored question when the user has to answer it
            questionEditText.setText(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_SECURITY_QUESTION", "Question"));
        }


        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked in either mode. In answer mode the question is
                // prefilled, so this fails only if the user clears it or leaves the answer empty.
                if (questionEditText.getText().toString().length() > 0 && answerEditText.getText().toString().length() > 0) {

                    if (isSettingQuestion) {
                        // The question and answer are written as two separate edits, each applied
                        // in the background.
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_SECURITY_QUESTION", questionEditText.getText().toString()).apply();
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_SECURITY_QUESTION_ANSWER", answerEditText.getText().toString()).apply();
                        // Setting mode only dismisses, so the caller is not told that a question
                        // was saved.
                        dismiss();
                    } else {
                        String enteredAnswer = answerEditText.getText().toString();
                        // The default is an empty string, and empty answers were already rejected
                        // above, so with no stored answer no input can match.
                        String correctAnswer = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_SECURITY_QUESTION_ANSWER", "");
                        // The comparison is exact and case-sensitive: a stored "Paris" does not
                        // match a typed "paris" or "Paris ".
                        if (enteredAnswer.equals(correctAnswer)) {
                            Toast.makeText(context, context.getString(R.string.answer_correct), Toast.LENGTH_SHORT).show();
                            // Reported only on a correct answer. The caller receives btnUpdate
                            // with an empty string, since no text is needed.
                            callback.onDialogResult(R.id.btnUpdate, "");
                            dismiss();
                        } else {
                            Toast.makeText(context, context.getString(R.string.answer_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.enter_question_and_answer), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }
}
