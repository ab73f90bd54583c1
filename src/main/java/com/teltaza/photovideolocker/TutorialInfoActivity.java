/*
 * Shows a guide split into four topics, tracked by tabIndex 0 to 3, and each topic has its own
 * swipeable pager. The Next and Back buttons step tabIndex and build a new TutorialPagerAdapter
 * for the new topic. They also set the topic's first description and call updateTabs to redraw the
 * tab button, the pin indicators and the title. Swiping inside a topic triggers
 * PageChangeListener, which loads the description named after the topic and page and moves the
 * filled pin. A local broadcast closes the activity.
 */
package com.teltaza.photovideolocker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltaza.photovideolocker.adapter.TutorialPagerAdapter;

public class TutorialInfoActivity extends Activity {
    TextView titleText;
    TextView descriptionText;
    ImageView pinImage1;
    ImageView pinImage2;
    ImageView pinImage3;
    ImageView pinImage4;
    Button typeButton1;
    Button typeButton2;
    Button typeButton3;
    Button typeButton4;
    ImageButton backButton;
    ImageButton nextButton;
    TutorialPagerAdapter adapter;
    ViewPager pager;
    /**
     * Current topic. The buttons move it between 0 and 3, and onPageSelected uses it in the string
     * names it builds.
     */
    int tabIndex = 0;
    private BroadcastReceiver closeReceiver = new CloseReceiver();
    public boolean isLoaded = false;
    public boolean isActive = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume but removed only in onDestroy. The broadcast therefore still closes
        // the activity while it is paused or stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
    /**
     * Redraws for the current tabIndex. The selected topic's block resets the pins so the first is
     * filled and sets the title. It shows two pins for topics 0 and 3 and four for topics 1 and 2.
     * Each unselected topic 0 to 2 gets the btn_tab background, and every button ends with the
     * same text color. Example: tabIndex 2 fills pin 1, shows pins 1 to 4 and sets the title about
     * adding files.
     */
    private void updateTabs() {
        if (tabIndex == 0) {
            typeButton1.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.bg_text_color));
            pinImage1.setImageResource(R.drawable.pin_full);
            pinImage2.setImageResource(R.drawable.pin_empty);
            pinImage3.setImageResource(R.drawable.pin_empty);
            pinImage4.setImageResource(R.drawable.pin_empty);
            pinImage1.setVisibility(View.VISIBLE);
            pinImage2.setVisibility(View.VISIBLE);
            pinImage3.setVisibility(View.GONE);
            pinImage4.setVisibility(View.GONE);
            titleText.setText("How to access your secret gallery");

        } else {
            typeButton1.setBackgroundResource(R.drawable.btn_tab);
            typeButton1.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.bg_text_color));
        }
        if (tabIndex == 1) {
            typeButton2.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.bg_text_color));
            pinImage1.setImageResource(R.drawable.pin_full);
            pinImage2.setImageResource(R.drawable.pin_empty);
            pinImage3.setImageResource(R.drawable.pin_empty);
            pinImage4.setImageResource(R.drawable.pin_empty);
            pinImage1.setVisibility(View.VISIBLE);
            pinImage2.setVisibility(View.VISIBLE);
            pinImage3.setVisibility(View.VISIBLE);
            pinImage4.setVisibility(View.VISIBLE);
            titleText.setText("How to create a new folder");
        } else {
            typeButton2.setBackgroundResource(R.drawable.btn_tab);
            typeButton2.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.bg_text_color));
        }
        if (tabIndex == 2) {
            typeButton3.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.bg_text_color));
            pinImage1.setImageResource(R.drawable.pin_full);
            pinImage2.setImageResource(R.drawable.pin_empty);
            pinImage3.setImageResource(R.drawable.pin_empty);
            pinImage4.setImageResource(R.drawable.pin_empty);
            pinImage1.setVisibility(View.VISIBLE);
            pinImage2.setVisibility(View.VISIBLE);
            pinImage3.setVisibility(View.VISIBLE);
            pinImage4.setVisibility(View.VISIBLE);
            titleText.setText("How to add files to your secret gallery");
        } else {
            typeButton3.setBackgroundResource(R.drawable.btn_tab);
            typeButton3.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.bg_text_color));
        }
        if (tabIndex == 3) {
            typeButton4.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.bg_text_color));
            pinImage1.setImageResource(R.drawable.pin_full);
            pinImage2.setImageResource(R.drawable.pin_empty);
            pinImage3.setImageResource(R.drawable.pin_empty);
            pinImage4.setImageResource(R.drawable.pin_empty);
            pinImage1.setVisibility(View.VISIBLE);
            pinImage2.setVisibility(View.VISIBLE);
            pinImage3.setVisibility(View.GONE);
            pinImage4.setVisibility(View.GONE);
            titleText.setText("How to export files/folders from your secret gallery");
        }
        // These two calls sit outside the tabIndex == 3 check and run for every topic.
        typeButton4.setBackgroundResource(R.drawable.btn_tab);
        typeButton4.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.bg_text_color));

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_info);

        Typeface interfaceFont = Typeface.createFromAsset( getAssets(), getString(R.string.interface_font) );
        // The second font is used only for the screen heading below.
        Typeface interfaceFont1 = Typeface.createFromAsset( getAssets(), getString(R.string.interface_font1) );

        TextView title = (TextView) findViewById(R.id.txtTittle);
        title.setTypeface(interfaceFont1);
        titleText = (TextView) findViewById(R.id.txtTutorialTittle);
        titleText.setTypeface(interfaceFont);
        descriptionText = (TextView) findViewById(R.id.txtTutorialDescription);
        descriptionText.setTypeface(interfaceFont);
        // The pager opens on topic 0, page 0, so that page's description is set here directly.
        descriptionText.setText(getString(R.string.tutorial_0_0));

        pinImage1 = (ImageView) findViewById(R.id.imgPin1);
        pinImage2 = (ImageView) findViewById(R.id.imgPin2);
        pinImage3 = (ImageView) findViewById(R.id.imgPin3);
        pinImage4 = (ImageView) findViewById(R.id.imgPin4);

        pager = (ViewPager) findViewById(R.id.viewPagerTutorial);
        // The second argument is the topic. Each topic change builds a new adapter rather than
        // updating this one.
        adapter = new TutorialPagerAdapter(TutorialInfoActivity.this, 0);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new PageChangeListener());

        typeButton1 = (Button) findViewById(R.id.btnType1);
        typeButton1.setTypeface(interfaceFont);
        typeButton2 = (Button) findViewById(R.id.btnType2);
        typeButton2.setTypeface(interfaceFont);
        typeButton3 = (Button) findViewById(R.id.btnType3);
        typeButton3.setTypeface(interfaceFont);
        typeButton4 = (Button) findViewById(R.id.btnType4);
        typeButton4.setTypeface(interfaceFont);
        backButton = (ImageButton) findViewById(R.id.btnbacktut);
        // The imgBack view leaves the screen through onBackPressed. backButton (btnbacktut) steps
        // back one topic instead.
        findViewById(R.id.imgBack).setOnClickListener(new BackClickListener());
        nextButton = (ImageButton) findViewById(R.id.btnright);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch sets the new topic's first-page text directly, installs a fresh
                // adapter and shows only that topic's type button. Back appears when leaving topic
                // 0, and Next is hidden on arriving at topic 3.
                if(tabIndex == 0){
                    tabIndex = 1;
                    descriptionText.setText(getString(R.string.tutorial_1_0));
                    adapter = new TutorialPagerAdapter(TutorialInfoActivity.this, tabIndex);
                    pager.setAdapter(adapter);
                    updateTabs();
                    typeButton2.setVisibility(View.VISIBLE);
                    typeButton1.setVisibility(View.GONE);
                    typeButton3.setVisibility(View.GONE);
                    typeButton4.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                }
                else if(tabIndex == 1){
                    tabIndex = 2;
                    descriptionText.setText(getString(R.string.tutorial_2_0));
                    adapter = new TutorialPagerAdapter(TutorialInfoActivity.this, tabIndex);
                    pager.setAdapter(adapter);
                    updateTabs();
                    typeButton3.setVisibility(View.VISIBLE);
                    typeButton2.setVisibility(View.GONE);
                    typeButton1.setVisibility(View.GONE);
                    typeButton4.setVisibility(View.GONE);
                }
                else if(tabIndex == 2){
                    typeButton4.setVisibility(View.VISIBLE);
                    typeButton3.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    tabIndex = 3;
                    descriptionText.setText(getString(R.string.tutorial_3_0));
                    adapter = new TutorialPagerAdapter(TutorialInfoActivity.this, tabIndex);
                    pager.setAdapter(adapter);
                    updateTabs();
                }
                else if(tabIndex == 3){
                    typeButton4.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    tabIndex = 4;
                    descriptionText.setText(getString(R.string.tutorial_3_0));
                    adapter = new TutorialPagerAdapter(TutorialInfoActivity.this, tabIndex);
                    pager.setAdapter(adapter);
                    updateTabs();
                }
                }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the Next branches one topic back. Leaving topic 3 brings Next back, and
                // arriving at topic 0 hides this button again.
                if(tabIndex == 3){
                    tabIndex = 2;
                    typeButton4.setVisibility(View.GONE);
                    typeButton3.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    descriptionText.setText(getString(R.string.tutorial_2_0));
                    adapter = new TutorialPagerAdapter(TutorialInfoActivity.this, tabIndex);
                    pager.setAdapter(adapter);
                    updateTabs();
                }else if(tabIndex == 2){
                    tabIndex = 1;
                    typeButton3.setVisibility(View.GONE);
                    typeButton2.setVisibility(View.VISIBLE);
                    typeButton1.setVisibility(View.GONE);
                    typeButton4.setVisibility(View.GONE);
                    descriptionText.setText(getString(R.string.tutorial_1_0));
                    adapter = new TutorialPagerAdapter(TutorialInfoActivity.this, tabIndex);
                    pager.setAdapter(adapter);
                    updateTabs();
                }
                else if(tabIndex == 1){
                    tabIndex = 0;
                    typeButton2.setVisibility(View.GONE);
                    typeButton3.setVisibility(View.GONE);
                    typeButton1.setVisibility(View.VISIBLE);
                    typeButton4.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    descriptionText.setText(getString(R.string.tutorial_0_0));
                    adapter = new TutorialPagerAdapter(TutorialInfoActivity.this, tabIndex);
                    pager.setAdapter(adapter);
                    updateTabs();
                }

            }
        });

        // Draws topic 0 with its first pin filled before any button is used.
        updateTabs();
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Makes the imgBack view act like the system back key.
            onBackPressed();
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int index) {
            // Builds the name from topic and page; for example, topic 1 page 2 gives tutorial_1_2.
            // A string with that name must exist for every page of every topic, because
            // getIdentifier returns 0 for an unknown name and getString then throws.
            String stringName = "tutorial_" + tabIndex + "_" + index;
            int stringId = getResources().getIdentifier(stringName, "string", getPackageName());
            String string = getResources().getString(stringId);

            descriptionText.setText(string);

            // Pages 1 to 3 fill their own pin. Page 0, and any higher page, fall to the default,
            // which fills the first pin.
            switch (index) {
                case 1:
                    pinImage1.setImageResource(R.drawable.pin_empty);
                    pinImage2.setImageResource(R.drawable.pin_full);
                    pinImage3.setImageResource(R.drawable.pin_empty);
                    pinImage4.setImageResource(R.drawable.pin_empty);
                    break;
                case 2:
                    pinImage1.setImageResource(R.drawable.pin_empty);
                    pinImage2.setImageResource(R.drawable.pin_empty);
                    pinImage3.setImageResource(R.drawable.pin_full);
                    pinImage4.setImageResource(R.drawable.pin_empty);
                    break;
                case 3:
                    pinImage1.setImageResource(R.drawable.pin_empty);
                    pinImage2.setImageResource(R.drawable.pin_empty);
                    pinImage3.setImageResource(R.drawable.pin_empty);
                    pinImage4.setImageResource(R.drawable.pin_full);
                    break;
                default:
                    pinImage1.setImageResource(R.drawable.pin_full);
                    pinImage2.setImageResource(R.drawable.pin_empty);
                    pinImage3.setImageResource(R.drawable.pin_empty);
                    pinImage4.setImageResource(R.drawable.pin_empty);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
