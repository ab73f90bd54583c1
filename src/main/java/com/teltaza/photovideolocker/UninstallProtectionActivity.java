package com.teltaza.photovideolocker;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltaza.photovideolocker.receivers.AdminReceiver;

/**
 * Turns uninstall protection on and off. Protection is AdminReceiver being an active device
 * admin: the system then refuses to uninstall the app.
 */
public class UninstallProtectionActivity extends Activity {
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    TextView statusText;
    Button toggleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_protection);

        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, AdminReceiver.class);

        Typeface normalFont = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        Typeface titleFont = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font1));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(titleFont);
        ((TextView) findViewById(R.id.txtUninstallProtectionText)).setTypeface(normalFont);
        statusText = (TextView) findViewById(R.id.txtUninstallProtectionStatus);
        statusText.setTypeface(normalFont);
        toggleButton = (Button) findViewById(R.id.btnUninstallProtectionToggle);
        toggleButton.setTypeface(normalFont);

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (devicePolicyManager.isAdminActive(adminComponent)) {
                    devicePolicyManager.removeActiveAdmin(adminComponent);
                    // The system may drop the admin a moment later, so the new state is shown
                    // without asking again.
                    showState(false);
                } else {
                    // The answer arrives through onResume once the system screen closes.
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            getString(R.string.uninstall_protection_explanation));
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showState(boolean active) {
        statusText.setText(active ? R.string.uninstall_protection_on : R.string.uninstall_protection_off);
        toggleButton.setText(active ? R.string.turn_off : R.string.turn_on);
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        showState(devicePolicyManager.isAdminActive(adminComponent));
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
