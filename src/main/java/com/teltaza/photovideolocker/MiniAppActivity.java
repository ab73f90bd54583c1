/*
 * Runs a clock face as a disguised unlock screen for the vault. Touches on a transparent overlay
 * are matched against colour masks. The first tap on the blue button stops the live clock and
 * resets the hands. After that, dragging the minute and hour hands sets two values on the tick
 * view, and another blue tap compares them with the stored passwords. A match opens VaultActivity;
 * a mismatch resets the hands and may take a front-camera picture, which onIntruderPhoto moves
 * into storage. A background thread advances the second hand every second until a touch or
 * onDestroy stops it.
 */
package com.teltaza.photovideolocker;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaza.photovideolocker.camera.CameraConfig;
import com.teltaza.photovideolocker.camera.HiddenCameraActivity;
import com.teltaza.photovideolocker.dialog.SecurityQuestionDialog;
import com.teltaza.photovideolocker.helper.AppConfig;
import com.teltaza.photovideolocker.helper.ClockBG;
import com.teltaza.photovideolocker.helper.ClockHands;
import com.teltaza.photovideolocker.helper.ClockTicks;
import com.teltaza.photovideolocker.helper.CountdownTimer;
import com.teltaza.photovideolocker.listener.TextListener;
import com.teltaza.photovideolocker.listener.TouchRotationListener;
import com.teltaza.photovideolocker.receivers.AdminReceiver;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MiniAppActivity extends HiddenCameraActivity implements TouchRotationListener,
        TextListener {

	/**
	 * Both stay 0 until LayoutSizeListener records the measured size of the minute hand after the
	 * first layout pass.
	 */
	private int handHeight = 0;
	private int handWidth = 0;

	ClockHands hourHand;
	ClockHands minuteHand;
	ClockHands secondHand;
	ImageView fullScreenView;
	ImageView maskView;
	ClockBG background;
	ClockTicks ticks;

	/**
	 * These are decoded at resource size in onCreate and rescaled to the minute hand's size after
	 * layout. A touch handled before that samples the unscaled masks. releaseResources recycles
	 * them and sets them to null.
	 */
	Bitmap hourMaskBitmap;
	Bitmap minuteMaskBitmap;
	Bitmap buttonMaskBitmap;

	/**
	 * Runs clockTask. HandTouchListener stops the task and joins this thread on a touch.
	 */
	Thread clockThread = null;
	ClockTickTask clockTask = new ClockTickTask();
	/**
	 * Created while the activity is constructed on the main thread, so runnables that AdLoadTask
	 * posts from its worker thread run on the main thread.
	 */
	Handler handler = new Handler();
	FullScreenAd fullAd;
	ProgressDialog progressDialog;

	private Group loadingGroup;

	/**
	 * Set to 0 in onCreate. In the shown code it is only read in handleTouch, where values 0 or 2
	 * let a successful unlock start another ad load.
	 */
	public static int mode;
	public static MiniAppActivity instance;

	private CountdownTimer loadingTimer = null;
	private AdminReceiver adminReceiver;
	/**
	 * Set only in onPause when a timer exists, and never cleared. onResume resumes the timer only
	 * after such a pause.
	 */
	private boolean timerPaused = false;
	/**
	 * Allows one intruder picture per wrong attempt. A wrong password clears it, and it is set
	 * again only when onIntruderPhoto receives the picture. Further wrong attempts before the
	 * photo arrives take no picture.
	 */
	private boolean intruderCaptureEnabled = true;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mini_app);
		mode = 0;
		BannerAdLoader bannerLoader = new BannerAdLoader(this, this,
				getResources().getString(R.string.fb_banner));
		bannerLoader.loadAd();
		fullAd = new FullScreenAd(this,
				getResources().getString(R.string.fb_full));
		// Stays on screen during the 3-second delay posted by AdLoadTask. The delayed runnable
		// dismisses it before loading the interstitial.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Ads loading");
		// Older platforms run the task with execute(). API 11 and later request the thread pool
		// explicitly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			progressDialog.show();
			new AdLoadTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			progressDialog.show();
			new AdLoadTask().execute();
		}

		instance = this;

		adminReceiver = new AdminReceiver();
		IntentFilter filter = new IntentFilter();
		// Device admin enable and disable broadcasts are delivered to AdminReceiver.
		filter.addAction("android.app.action.DEVICE_ADMIN_ENABLED");
		filter.addAction("android.app.action.DEVICE_ADMIN_DISABLED");
		// Registered on the application context and removed from it in onDestroy.
		getApplicationContext().registerReceiver(adminReceiver, filter);

		TextView txtPrivacyPolicy = (TextView)findViewById(R.id.txtPrivacyPolicy);
		txtPrivacyPolicy.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.interface_font)));
		findViewById(R.id.txtPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MiniAppActivity.this, PrivacyPolicyActivity.class));
			}
		});
		// The loading overlay and its countdown start before any clock layer is set up.
		initLoadingTimer();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		fullScreenView = (ImageView) findViewById(R.id.imageView2);
		ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(screenWidth, screenHeight);
		fullScreenView.setLayoutParams(lp);
		ticks = (ClockTicks) findViewById(R.id.imageTicks);
		// Each clock layer is scaled to a square of the display width, for example 1080 by 1080 on
		// a 1080-pixel-wide screen. All layers then share one size and one centre, so hands
		// rotated about their centres line up with the ticks.
		ticks.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.clock_ticks), dm.widthPixels,
				dm.widthPixels, true));
		minuteHand = (ClockHands) findViewById(R.id.imageMin);
		minuteHand.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.clock_min), dm.widthPixels,
				dm.widthPixels, true));
		// The hour hand uses 0, the minute hand 1 and the second hand 2. onTouchRotation maps 1 to
		// the minute conversion and every other value to the hour conversion.
		minuteHand.setMode(1);
		minuteHand.startTicking();
		minuteHand.setOnClockHandsTouchListener(this);
		hourHand = (ClockHands) findViewById(R.id.imageHour);
		hourHand.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.clock_hour), dm.widthPixels,
				dm.widthPixels, true));
		hourHand.setMode(0);
		hourHand.startTicking();
		hourHand.setOnClockHandsTouchListener(this);

		secondHand = (ClockHands) findViewById(R.id.imageSec);
		secondHand.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.clock_sec), dm.widthPixels,
				dm.widthPixels, true));
		// The second hand is not started with startTicking. ClockTickTask moves it with one
		// rotation animation per second instead.
		secondHand.setMode(2);

		clockThread = new Thread(clockTask);
		clockThread.start();

		background = (ClockBG) findViewById(R.id.imageBG);
		// Both images passed to background are scaled copies of the same resource.
		background.setImages(Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.clock_bg_1), dm.widthPixels,
				dm.widthPixels, true), Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.clock_bg_1), dm.widthPixels,
				dm.widthPixels, true));
		background.startBlinking();

		maskView = (ImageView) findViewById(R.id.imageMask);

		hourMaskBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.clock_hour_mask);
		minuteMaskBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.clock_min_mask);
		buttonMaskBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.clock_button_mask);

		// The minute hand's real size is only known after layout, so the masks are rescaled in a
		// layout listener rather than here.
		ViewTreeObserver vto = minuteHand.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new LayoutSizeListener());

		// Every hand touch reaches the code through this overlay. handleTouch decides which hand,
		// if any, may then be dragged.
		maskView.setOnTouchListener(new HandTouchListener());
		findViewById(R.id.imgInfo).setOnClickListener(
				new InfoClickListener());

		// The camera is started only if the camera permission was granted earlier. It uses the
		// front camera, medium resolution, JPEG output and a 270-degree image rotation.
		if (android.support.v4.content.ContextCompat
				.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			startCamera(new CameraConfig().getBuilder(this).setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
					.setResolution(CameraConfig.RESOLUTION_MEDIUM).setImageFormat(CameraConfig.IMAGE_FORMAT_JPEG)
					.setImageRotation(270).build());
		}

	}

	/**
	 * Copies source into destination through channels, then deletes source if the copy succeeded.
	 * Does nothing if source is missing. Errors are only printed.
	 */
	private void moveFile(File source, File destination) {
		if (source.exists()) {

			try {

				FileChannel src = null;
				try {
					src = new FileInputStream(source).getChannel();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				FileChannel dst = null;
				try {
					dst = new FileOutputStream(destination).getChannel();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// The source is deleted only when transferFrom returns without an exception, so a
				// failed copy leaves the original in place.
				boolean copied = false;
				if (src != null && dst != null) {
					try {
						dst.transferFrom(src, 0, src.size());
						copied = true;
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				// Each channel is closed in its own try block, so a failure closing one still lets
				// the other close.
				if (src != null) {
					try {
						src.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					if (dst != null)
						dst.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (copied)
					source.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts a signed angle to 0..59 in 6-degree steps. Angles from 0 to 180 give a/6. Angles
	 * from -6 to -174 give 30+i, where 180-6i equals the absolute value. For example, -90 gives
	 * i=15 and returns 45, and -6 gives 59. An angle that is not an exact multiple of 6 returns 0.
	 */
	private int minuteFromAngle(int a) {
		if (a >= 0) {
			for (int i = 0; i <= 30; i++) {
				if (a == i * 6) {
					return i;
				}
			}
			return 0;
		} else {
			for (int i = 1; i <= 29; i++) {
				if (Math.abs(a) == (180 - i * 6)) {
					return 30 + i;
				}
			}
			return 0;
		}
	}

	/**
	 * Converts a signed angle to 0..11 in 30-degree steps. Angles from 0 to 180 give 0..6, and
	 * angles from -30 to -150 give 7..11. For example, -60 gives i=4 and returns 10. Any other
	 * angle returns 0.
	 */
	private int hourFromAngle(int a) {
		if (a >= 0) {
			for (int i = 0; i <= 6; i++) {
				if (a == i * 30) {
					return i;
				}
			}
			return 0;
		} else {
			for (int i = 1; i <= 5; i++) {
				if (Math.abs(a) == (180 - i * 30)) {
					return 6 + i;
				}
			}
			return 0;
		}
	}

	/**
	 * The overlay shows unless AppConfig.showLoadingOverlay is false. In that case it is hidden
	 * once, and the flag is set back to true so the next creation shows it again.
	 */
	private void initLoadingTimer() {
		loadingGroup = ((Group) findViewById(R.id.groupLoading));
		if (AppConfig.showLoadingOverlay) {
			loadingGroup.setVisibility(View.VISIBLE);
		} else {
			AppConfig.showLoadingOverlay = true;
			loadingGroup.setVisibility(View.GONE);
		}

		// The duration comes from a string resource, and Integer.parseInt throws if that string is
		// not an integer. onTick does nothing; only the finish matters.
		loadingTimer = new CountdownTimer(Integer.parseInt(getString(R.string.loading_time_ms)), 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
				// The tutorial opens while the flag is missing or true. This code only reads the
				// flag and never writes it.
				if (preferences.getBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", true)) {
					startActivity(new Intent(MiniAppActivity.this, TutorialActivity.class));
				}

				loadingGroup.animate().alpha(0.0f)
						.setDuration(500)
						.setListener(new LoadingFadeListener());
			}

			// Once the 500 ms fade to transparent ends, the group is taken out of the layout.
			class LoadingFadeListener extends AnimatorListenerAdapter {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					loadingGroup.setVisibility(View.GONE);
				}
			}
		}.start();
	}

	/**
	 * The running flag is volatile because stop() is called on the main thread while the clock
	 * thread reads it.
	 */
	public class ClockTickTask implements Runnable {

		private volatile boolean running = true;

		public void stop() {
			running = false;
		}

		public void run() {
			// If stop() ran before run() began, the task tries to hide the second hand and exits
			// without ticking.
			if (!running) {
				try {
					secondHand.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Each pass posts one tick and then sleeps for a second. A stop therefore takes effect
			// only when the current sleep ends, so the join in HandTouchListener can wait up to
			// about a second.
			while (running) {
				try {
					tickSecondHand();
					Thread.sleep(1000); // 1 second.
				} catch (InterruptedException e) {
					// An interrupt restores the thread's interrupt flag and ends the loop. Any
					// other exception is ignored and ticking continues.
					Thread.currentThread().interrupt();
					running = false;
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * The rotation runs on the UI thread from the previous second's angle to the current one, 6
	 * degrees per second over 1000 ms. At second 15 it turns from 84 to 90 degrees. At second 0 it
	 * turns from -6 to 0, so the hand never sweeps backwards. Once the hand is GONE, the tick
	 * clears its animation instead.
	 */
	public void tickSecondHand() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					int sec = new Date().getSeconds();

					RotateAnimation rotate = new RotateAnimation((sec - 1)
							* (360 / 60), sec * (360 / 60),
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rotate.setInterpolator(new LinearInterpolator());
					rotate.setDuration(1000);
					rotate.setFillAfter(true);
					if (secondHand.getVisibility() != View.GONE) {
						secondHand.startAnimation(rotate);
					} else {
						secondHand.clearAnimation();
					}
				} catch (Exception e) {
				}
			}
		});

	}

	@Override
	public void onTouchRotation(int clockHand, int angle) {
		if (clockHand == 1) {
			ticks.setMonth(minuteFromAngle(angle));
		} else {
			ticks.setDay(hourFromAngle(angle));
		}

	}

	@Override
	public void onCameraError(int errorCode) {
	}

	/**
	 * Stays false until the first blue tap. Before then, red and yellow taps fall through to the
	 * final branch and disable both hands.
	 */
	boolean firstTouchDone = false;

	// Picks the touched control by the colour of the combined mask bitmaps at the touch point.
	public void handleTouch(int x, int y) {
		// The canvas is the size of the hour mask, and each hand mask is drawn with its hand's
		// current matrix, so the colours follow the hands' rotation. A touch outside the bitmap
		// makes getPixel throw.
		Bitmap canvasBitmap = Bitmap.createBitmap(hourMaskBitmap.getWidth(),
				hourMaskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(canvasBitmap);
		maskCanvas.drawBitmap(hourMaskBitmap, hourHand.getHandMatrix(), null);
		maskCanvas.drawBitmap(minuteMaskBitmap, minuteHand.getHandMatrix(), null);
		maskCanvas.drawBitmap(buttonMaskBitmap, maskView.getImageMatrix(), null);
		// Red selects the minute hand and yellow selects the hour hand, so only one hand can be
		// dragged at a time.
		if (canvasBitmap.getPixel(x, y) == Color.RED && firstTouchDone) {
			minuteHand.setTouchEnabled(true);
			hourHand.setTouchEnabled(false);
		} else if (canvasBitmap.getPixel(x, y) == Color.YELLOW && firstTouchDone) {
			minuteHand.setTouchEnabled(false);
			hourHand.setTouchEnabled(true);
		} else if (canvasBitmap.getPixel(x, y) == Color.BLUE) {
			minuteHand.setTouchEnabled(false);
			hourHand.setTouchEnabled(false);
			// The first blue tap freezes the clock. It stops and resets all three hands, zeroes
			// both tick values, hides the second hand and shows the button overlay.
			if (!firstTouchDone) {
				firstTouchDone = true;
				secondHand.stopTicking();
				minuteHand.stopTicking();
				hourHand.stopTicking();
				secondHand.animateReset();
				minuteHand.animateReset();
				hourHand.animateReset();
				ticks.setDay(0);
				ticks.setMonth(0);
				secondHand.setVisibility(View.GONE);
				maskView.setVisibility(View.VISIBLE);
			} else {
				SharedPreferences preferences = MiniAppActivity.this
						.getSharedPreferences(
								MiniAppActivity.this.getPackageName(),
								Context.MODE_PRIVATE);
				// A password that was never saved defaults to an empty string. The comparison then
				// fails unless the tick view reports an empty string too.
				String password = preferences.getString(
						"SHARED_PREF_PASSWORD_HOUR", "");
				String passwordMin = preferences.getString(
						"SHARED_PREF_PASSWORD_MIN", "");
				if (ticks.getDay().equals(password)
						&& ticks.getMonthText().equals(passwordMin)) {
					Intent intent = new Intent(this, VaultActivity.class);
					startActivity(intent);
					// The interstitial load is repeated only for modes 0 and 2. onBackPressed then
					// leaves the clock screen after the vault has been started.
					if (mode == 0 || mode == 2) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							progressDialog.show();
							new AdLoadTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							progressDialog.show();
							new AdLoadTask().execute();
						}
					}
					onBackPressed();
				} else {
					minuteHand.animateReset();
					hourHand.animateReset();
					ticks.setDay(0);
					ticks.setMonth(0);
					// A picture is taken only when both the per-attempt flag and the preference
					// allow it; the preference is on by default. The flag is cleared after every
					// wrong attempt either way.
					if (intruderCaptureEnabled && preferences.getBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", true)) {
						takePicture();
					}
					intruderCaptureEnabled = false;
					Toast.makeText(this, "Wrong password!", Toast.LENGTH_SHORT)
							.show();

				}
			}
		} else {
			minuteHand.setTouchEnabled(false);
			hourHand.setTouchEnabled(false);
		}
	}

	/**
	 * onDestroy calls this method. The views' bitmaps are recycled here, so they must not be drawn
	 * afterwards. One failure, such as a drawable that is not a BitmapDrawable, skips all the
	 * remaining steps.
	 */
	public void releaseResources() {
		try {
			if (hourMaskBitmap != null) {
				hourMaskBitmap.recycle();
				hourMaskBitmap = null;
			}

			if (minuteMaskBitmap != null) {
				minuteMaskBitmap.recycle();
				minuteMaskBitmap = null;
			}
			if (buttonMaskBitmap != null) {
				buttonMaskBitmap.recycle();
				buttonMaskBitmap = null;
			}
			((BitmapDrawable) secondHand.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) minuteHand.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) hourHand.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) ticks.getDrawable()).getBitmap().recycle();
			background.recycleImages();
			System.gc();

		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}
	}

	@Override
	public void onDialogResult(int id, String text) {
		// Opens the password setup screen for any button and text.
		startActivity(new Intent(this, SetClockPasswordActivity.class));
	}

	@Override
	public void onIntruderPhoto(File file) {
		// The stamp reads hour, minute, second, year, month and day, joined by underscores.
		SimpleDateFormat formatter = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd", Locale.getDefault());
		Date date = Calendar.getInstance().getTime();
		String timeStamp = formatter.format(date);

		// The directory is created first. storageDir is joined directly to the file name, so it
		// must end with a path separator.
		new File(AppConfig.storageDir).mkdirs();
		moveFile(file, new File(AppConfig.storageDir + "0_0_0_0intruder_" + timeStamp + ".jpeg"));
		getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
				.edit()
				.putBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", true)
				.apply();

		// Re-enables intruder capture for the next wrong attempt.
		intruderCaptureEnabled = true;
	}

	/**
	 * Wraps an Audience Network interstitial. Each loadAd call builds a new ad and shows it as
	 * soon as it loads. Load errors and other callbacks do nothing.
	 */
	public class FullScreenAd {

		Activity activity;
		String placementId;

		public FullScreenAd(Activity activity, String placementId) {
			this.activity = activity;
			this.placementId = placementId;
		}

		private InterstitialAd ad;

		/**
		 * Destroys only the ad created by the most recent loadAd call.
		 */
		public void destroy() {
			if (ad != null) {
				ad.destroy();
			}
		}

		public void loadAd() {
			ad = new InterstitialAd(activity, placementId);
			InterstitialAdListener adListener = new InterstitialAdListener() {
				@Override
				public void onAdLoaded(Ad adSource) {
					ad.show();
				}

				@Override
				public void onError(Ad adSource, AdError error) {

				}

				@Override
				public void onAdClicked(Ad adSource) {

				}

				@Override
				public void onLoggingImpression(Ad adSource) {

				}

				@Override
				public void onInterstitialDisplayed(Ad adSource) {

				}

				@Override
				public void onInterstitialDismissed(Ad adSource) {

				}
			};
			ad.setAdListener(adListener);
			ad.loadAd();
		}

	}

	/**
	 * Runs once, because it removes itself first. It scales the three masks to the minute hand's
	 * measured size so that touch coordinates on the overlay index them directly. It then sizes
	 * the overlay as a handWidth square, constrained to all four sides of the minute hand so it
	 * sits at the same centre.
	 */
	class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			minuteHand.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			handWidth = minuteHand.getWidth();
			handHeight = minuteHand.getHeight();

			hourMaskBitmap = Bitmap.createScaledBitmap(hourMaskBitmap,
					handWidth, handHeight, true);
			minuteMaskBitmap = Bitmap.createScaledBitmap(minuteMaskBitmap,
					handWidth, handHeight, true);
			buttonMaskBitmap = Bitmap.createScaledBitmap(buttonMaskBitmap,
					handWidth, handHeight, true);
			ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
					handWidth, handWidth);
			lp.bottomToBottom = R.id.imageMin;
			lp.topToTop = R.id.imageMin;
			lp.startToStart = R.id.imageMin;
			lp.endToEnd = R.id.imageMin;
			maskView.setLayoutParams(lp);
		}
	}

	class HandTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the down event is examined. Returning false leaves the event to the view's own
			// handling.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				handleTouch(x, y);
				// Hit-testing runs before the clock thread is stopped. On later touches the task
				// is already stopped, so the join returns at once.
				if (clockThread != null) {
					clockTask.stop();
					try {
						clockThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				secondHand.clearAnimation();
				secondHand.setVisibility(View.GONE);
			}

			return false;
		}
	}

	class InfoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			new SecurityQuestionDialog(MiniAppActivity.this, false, MiniAppActivity.this).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed while its window stands, and AdLoadTask's late dismiss and ad load are dropped
		// with the screen.
		progressDialog.dismiss();
		// Drops a pending delayed ad runnable, so no dismiss or ad load runs after the screen is
		// gone.
		handler.removeCallbacksAndMessages(null);
		// The tick thread is signalled but not joined here. It ends after its current one-second
		// sleep.
		clockTask.stop();
		getApplicationContext().unregisterReceiver(adminReceiver);
		if (fullAd != null) {
			fullAd.destroy();
		}
		try {
			// The bitmaps are recycled before the camera is stopped. An exception from either step
			// is only printed.
			releaseResources();
			stopCamera();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class AdLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The three-second wait happens on the main looper through the handler, not on the
			// task's worker thread, which returns at once.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					fullAd.loadAd();
				}
			}, 3000);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing only happens when the timer exists. timerPaused records that a pause took place
		// for onResume.
		if (loadingTimer != null) {
			loadingTimer.pause();
			timerPaused = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (loadingTimer != null && timerPaused) {
			loadingTimer.resume();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
}
