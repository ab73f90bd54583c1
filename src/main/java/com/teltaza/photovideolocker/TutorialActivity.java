/*
 * Walks a first-run user through numbered tutorial screens, with the step field choosing what the
 * shared image, title and description views show. The Next and Back buttons call navigateStep,
 * which moves the step and redraws the screen. A forward move also requires storage and camera
 * permissions. At step 6 it detours to SetClockPasswordActivity, whose hour and minute come back
 * through onActivityResult, and step 7 collects a security question and answer. At step 9 these
 * values go into the app's private preferences and a dialog opens. That dialog's onDialogResult
 * clears the first-time flag and closes the tutorial.
 */
package com.teltaza.photovideolocker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaza.photovideolocker.dialog.AppTutorialDialog;
import com.teltaza.photovideolocker.listener.TextListener;

public class TutorialActivity extends Activity implements View.OnClickListener, TextListener {
    ImageView tutorialImage;
    TextView titleText;
    TextView descriptionText;
    EditText questionInput;
    EditText answerInput;
    ImageButton backButton;
    ImageButton nextButton;
    ImageButton permissionButton;
    /**
     * Current screen index. navigateStep draws a layout for 0 to 3 and 5 to 9. A step of 4, or any
     * value above 9, reaches the default branch, which leaves the views as they were.
     */
    private int step = 0;
    /**
     * Kept so that a repeated warning cancels the one still on screen instead of queuing behind
     * it.
     */
    Toast warningToast;
    /**
     * Clock password hour and minute from SetClockPasswordActivity, where empty means none is set
     * yet. onActivityResult turns a missing extra back into empty, so the length checks in
     * navigateStep never see null.
     */
    String passwordHour = "";
    String passwordMinute = "";
    Group securityGroup;

    /**
     * AppTutorialDialog reports its outcome here. Only the OK button id opens
     * TutorialInfoActivity, but every outcome writes the first-time flag as false and finishes
     * this activity.
     */
    @Override
    public void onDialogResult(int id, String string) {
        if (id == R.id.btnOk) {
            startActivity(new Intent(TutorialActivity.this, TutorialInfoActivity.class));
        }

        SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", false);
        editor.apply();

        finish();
    }
    /**
     * When any of the three permissions is missing on Android 6.0 or later, this asks for all of
     * them together under request code 201 and returns false. Otherwise it returns true without
     * asking. The answer arrives asynchronously, and navigateStep checks the grant again through
     * hasStoragePermissions on the next forward tap.
     */
    boolean requestStoragePermissions() {
        int writeStatus = ContextCompat.checkSelfPermission(TutorialActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStatus = ContextCompat.checkSelfPermission(TutorialActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraStatus = ContextCompat.checkSelfPermission(TutorialActivity.this, Manifest.permission.CAMERA);

        boolean writeDenied = (writeStatus != PackageManager.PERMISSION_GRANTED);
        boolean readDenied = (readStatus != PackageManager.PERMISSION_GRANTED);
        boolean cameraDenied = (cameraStatus != PackageManager.PERMISSION_GRANTED);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (writeDenied || readDenied || cameraDenied)) {

            ActivityCompat.requestPermissions(TutorialActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    201);

            return false;
        }
        return true;
    }

    /**
     * True only when write, read and camera are all granted. navigateStep uses it to gate every
     * forward move.
     */
    public boolean hasStoragePermissions() {

        int writeStatus = ContextCompat.checkSelfPermission(TutorialActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStatus = ContextCompat.checkSelfPermission(TutorialActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraStatus = ContextCompat.checkSelfPermission(TutorialActivity.this, Manifest.permission.CAMERA);
        return writeStatus == PackageManager.PERMISSION_GRANTED &&
                readStatus == PackageManager.PERMISSION_GRANTED &&
                cameraStatus == PackageManager.PERMISSION_GRANTED;

    }
    /**
     * Handles the return from the password screen (request code 12345). With RESULT_OK and both
     * extras present, it sets step 7 but already shows the question group and the eighth title and
     * description. Any other outcome empties the password and leaves step at 6, so the next
     * forward tap launches the password screen again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnData) {
        super.onActivityResult(requestCode, resultCode, returnData);
        switch (requestCode) {
            case 12345:
                if (resultCode == RESULT_OK) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setBackgroundResource(R.drawable.pass_title);
                    descriptionText.setVisibility(View.VISIBLE);
                    passwordHour = returnData.getStringExtra("SHARED_PREF_PASSWORD_HOUR");
                    passwordMinute = returnData.getStringExtra("SHARED_PREF_PASSWORD_MIN");
                    if (passwordHour != null && passwordMinute != null) {
                        step = 7;
                        securityGroup.setVisibility(View.VISIBLE);
                        tutorialImage.setVisibility(View.INVISIBLE);
                        titleText.setText(getString(R.string.tutorial_tittle_8));
                        descriptionText.setText(getString(R.string.tutorial_description_8));

                    } else {
                        passwordHour = "";
                        passwordMinute = "";
                    }
                } else {
                    passwordHour = "";
                    passwordMinute = "";
                }

                break;
        }
    }
    /**
     * Besides this activity, it also finishes the one held in MiniAppActivity.instance.
     */
    @Override
    public void onBackPressed() {
        finish();
        MiniAppActivity.instance.finish();
    }

    /**
     * A direction of 1 goes forward and 0 goes back; any other value keeps the step and only
     * redraws it. Two checks come before the move. At step 6 with no password, it starts the
     * password screen instead. At step 7 with an empty question or answer, it only shows a
     * warning. Example: at step 2 with permissions granted, a forward tap makes step 3 and shows
     * tutorial_2. Without them, a toast appears and step 2 is drawn again.
     */
    @SuppressLint("SetTextI18n")
    private void navigateStep(int direction) {
        if ( step == 6 &&
                direction == 1 &&
                passwordHour.length() == 0 &&
                passwordMinute.length() == 0) {
            Intent intent = new Intent(TutorialActivity.this, SetClockPasswordActivity.class);
            intent.putExtra("INTENT_OPEN_SET_CLOCK_PASSWORD_FROM_TUTORIAL", true);
            startActivityForResult(intent, 12345);
        } else if ( step == 7 &&
                direction == 1 &&
                (answerInput.getText().toString().length() == 0 ||
                questionInput.getText().toString().length() == 0) ) {

            if (warningToast != null) {
                warningToast.cancel();
            }

            warningToast = Toast.makeText(this, getString(R.string.tutorial_warning_2), Toast.LENGTH_SHORT);
            warningToast.show();
        } else {

            // Once a forward move succeeds, the permission button is hidden; case 0 shows it again
            // when the user comes back to the first screen.
            if (direction == 1) {  // is forward
                if (hasStoragePermissions()) {
                    step++;
                    permissionButton.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this,"Grant permission to move further",Toast.LENGTH_SHORT).show();
                }
            } else if (direction == 0) {
                step--;
            }

            switch (step) {
                // The Back button is hidden here, so taps cannot take the step below 0.
                case 0:
                    titleText.setBackground(null);
                    permissionButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    tutorialImage.setImageResource(R.drawable.grnt_prmsn_2);
                    tutorialImage.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    titleText.setBackground(null);
                    backButton.setVisibility(View.VISIBLE);

                    tutorialImage.setImageResource(R.drawable.tutorial_0);
                    tutorialImage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    titleText.setBackground(null);
                    backButton.setVisibility(View.VISIBLE);
                    tutorialImage.setImageResource(R.drawable.tutorial_1);
                    tutorialImage.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    titleText.setBackground(null);
                    tutorialImage.setImageResource(R.drawable.tutorial_2);
                    tutorialImage.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    titleText.setBackground(null);
                    tutorialImage.setImageResource(R.drawable.tutorial_3);
                    tutorialImage.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    titleText.setBackground(null);
                    tutorialImage.setImageResource(R.drawable.tutorial_5);
                    tutorialImage.setVisibility(View.VISIBLE);
                    break;
                // Clears the question, answer and password. A later forward tap from step 6
                // therefore runs the password screen again.
                case 7:
                    titleText.setBackground(null);
                    securityGroup.setVisibility(View.GONE);
                    tutorialImage.setVisibility(View.VISIBLE);
                    tutorialImage.setImageResource(R.drawable.tutorial_6);
                    questionInput.setText("");
                    answerInput.setText("");
                    passwordMinute = "";
                    passwordHour = "";
                    return;
                // Reached by a forward tap from step 7 only once both the question and answer are
                // filled.
                case 8:
                    securityGroup.setVisibility(View.VISIBLE);
                    tutorialImage.setVisibility(View.INVISIBLE);
                    return;
                // Saves the question, answer, hour and minute under four keys, each through its
                // own editor and asynchronous apply, before the closing dialog opens.
                case 9:
                    final SharedPreferences settings = getSharedPreferences(
                            getPackageName(), Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = settings.edit();
                    editor.putString("SHARED_PREF_SECURITY_QUESTION", questionInput.getText().toString());
                    editor.apply();

                    final SharedPreferences.Editor editor2 = settings.edit();
                    editor2.putString("SHARED_PREF_SECURITY_QUESTION_ANSWER", answerInput.getText().toString());
                    editor2.apply();

                    final SharedPreferences.Editor editorHour = settings.edit();
                    editorHour.putString("SHARED_PREF_PASSWORD_HOUR", passwordHour);
                    editorHour.apply();

                    final SharedPreferences.Editor editorMin = settings.edit();
                    editorMin.putString("SHARED_PREF_PASSWORD_MIN", passwordMinute);
                    editorMin.apply();

                    // The dialog reports its outcome through onDialogResult.
                    new AppTutorialDialog(TutorialActivity.this, this).show();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Back also hides the title and description, which onActivityResult makes visible for the
        // password and question steps.
        if (id == R.id.imgBack) {
            navigateStep(0);
            titleText.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
        } else if (id == R.id.imgNext) {
            navigateStep(1);
        } else if (id == R.id.permissionbtn) {
            // The return value is not used here; the grant is checked again when Next is tapped.
            requestStoragePermissions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        tutorialImage = (ImageView) findViewById(R.id.imgTutorialImage);
        // Gives the tutorial image the display's full pixel width and height through new
        // ConstraintLayout parameters.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
        tutorialImage.setLayoutParams(layoutParams);

        Typeface interfaceFont = Typeface.createFromAsset( getAssets(),
                getString(R.string.interface_font) );

        titleText = (TextView) findViewById(R.id.txtTutorialTittle);
        titleText.setTypeface(interfaceFont);
        descriptionText = (TextView) findViewById(R.id.txtTutorialDescription);
        descriptionText.setTypeface(interfaceFont);

        questionInput = (EditText) findViewById(R.id.etxQuestion);
        questionInput.setTypeface(interfaceFont);
        answerInput = (EditText) findViewById(R.id.etxAnswer);
        answerInput.setTypeface(interfaceFont);

        backButton = (ImageButton) findViewById(R.id.imgBack);
        backButton.setOnClickListener(this);

        nextButton = (ImageButton) findViewById(R.id.imgNext);
        nextButton.setOnClickListener(this);

        permissionButton = (ImageButton) findViewById(R.id.permissionbtn);
        permissionButton.setOnClickListener(this);

        securityGroup = (Group) findViewById(R.id.groupSecurityQuestion);

        // A direction of -1 neither advances nor goes back, so this only draws step 0.
        navigateStep(-1);
    }
}
