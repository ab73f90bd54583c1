package com.teltaza.photovideolocker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaza.photovideolocker.helper.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Plain-text note editor. With INTENT_FILE_PATH it loads an existing file, and it saves as
 * "<title>.txt" in the folder from INTENT_FOLDER_NAME.
 */
public class CreateFileActivity extends Activity implements View.OnClickListener {

    EditText titleEditText, bodyEditText;
    private String folderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_file);

        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        Typeface tf1 = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font1));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(tf1);

        titleEditText = (EditText) findViewById(R.id.etxFileTittle);
        titleEditText.setTypeface(tf);

        bodyEditText = (EditText) findViewById(R.id.etxFileBody);
        bodyEditText.setTypeface(tf);

        String filePath = getIntent().getStringExtra("INTENT_FILE_PATH");
        if (filePath != null && filePath.length() > 0) {
            bodyEditText.setText(readFile(filePath));
        }

        String fileName = getIntent().getStringExtra("INTENT_FILE_NAME");
        if (fileName != null && fileName.length() > 0) {
            // Removes every ".txt" in the name, not only a trailing one, so the field shows just
            // the title.
            titleEditText.setText(fileName.replace(".txt",""));
        }

        folderName = getIntent().getStringExtra("INTENT_FOLDER_NAME");

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgSave).setOnClickListener(this);

    }

    /**
     * Each line is re-ended with '\n', so a file without a final newline gains one, and "\r\n"
     * becomes "\n". On a read error it returns whatever was read, possibly an empty string.
     */
    private String readFile(String filePath) {
        File file = new File(filePath);
        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        }
        catch (IOException e) {

        }
        return text.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack: {
                onBackPressed();
                break;
            }
            case R.id.imgSave: {

                // Saving needs both a non-empty title and a non-empty body; otherwise only a
                // message is shown.
                if(titleEditText.getText().toString().length() > 0 && bodyEditText.getText().toString().length() > 0) {
                    File txtFile;
                    if(folderName != null) {
                        txtFile = new File(AppConfig.storageDir + folderName+"/" + titleEditText.getText().toString() + ".txt");
                    }else {
                        txtFile = new File(AppConfig.storageDir + titleEditText.getText().toString() + ".txt");
                    }

                    // FileWriter truncates, so saving under an existing title overwrites that
                    // file. It is closed when the write fails as well.
                    try (FileWriter fw = new FileWriter(txtFile)) {

                            fw.append(bodyEditText.getText().toString());

                        fw.flush();
                        fw.close();
                        Toast.makeText(CreateFileActivity.this, getString(R.string.txt_file_created), Toast.LENGTH_SHORT).show();
                        // The editor closes only after a successful write. On IOException it stays
                        // open with the text intact.
                        onBackPressed();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }else {
                    Toast.makeText(CreateFileActivity.this, getString(R.string.enter_valid_tittle_and_body), Toast.LENGTH_SHORT).show();
                }

                break;
            }

        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    /**
     * Closes the editor when "LOCAL_BROADCAST_MANAGER_INTENT" is sent locally.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

}
