/*
 * A RelativeLayout that adds five centred circle views and animates each from scale 1 to 5 and
 * alpha 1 to 0, repeating forever. The start of each circle is staggered by duration / count.
 * startAnimation and stopAnimation show or hide the circles and start or end one shared
 * AnimatorSet, with the running flag preventing a double start. The circle colour is chosen at
 * draw time from the shared AppConfig.rippleColorIndex, which init resets to 0 and every draw
 * increments.
 */
package com.teltaza.photovideolocker.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.teltaza.photovideolocker.R;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {

	static final int DEFAULT_DURATION = 3000;
	static final float DEFAULT_SCALE = 5.0f;
	static final int DEFAULT_FILL_TYPE = 0;
	
	public int rippleDelay;
	
	private Paint paint;
	private int rippleCount;
	private int duration;
	private float scale;
	private int fillStyle;
	private float radius;
	private float strokeWidth;
	private int color;
	private LayoutParams layoutParams;
	private AnimatorSet animatorSet;
	private ArrayList<Animator> animators;

	// Is the animation currently running, or about to run?
	private boolean running = false;

	private ArrayList<RippleView> rippleViews = new ArrayList<RippleView>();
    Context context;

	/**
	 * Only the attribute constructors run init, so a view built here has no ripple views, paint or
	 * animator set.
	 */
	public RippleBackground(Context context) {
		super(context);
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs){
	    this.context = context;
        // The shared colour index is reset before the edit-mode check, so this happens even in the
        // layout preview.
        AppConfig.rippleColorIndex = 0;
		if (isInEditMode()) {
			return;
		}

		// Throws for null attributes, so the view must be inflated from XML or given an attribute
		// set.
		if (attrs == null) {
			throw new IllegalArgumentException("Attributes should be provided to this view,");
		}
		color = ContextCompat.getColor(context, R.color.ripple_color);



		strokeWidth = getResources().getDimensionPixelSize(R.dimen._2sdp);
		radius = getResources().getDimensionPixelSize(R.dimen._40sdp);
		duration = DEFAULT_DURATION;
		rippleCount = 5;
		scale = DEFAULT_SCALE;
		fillStyle = DEFAULT_FILL_TYPE;
		// 3000 / 5 = 600 ms, so ripple i starts after i × 600 ms: 0, 600, 1200, 1800 and 2400.
		rippleDelay = duration / rippleCount;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		// fillStyle is always DEFAULT_FILL_TYPE (0) here, so strokeWidth becomes 0 and the circles
		// are filled.
		if (fillStyle == 0) {
			strokeWidth = 0;
			paint.setStyle(Paint.Style.FILL);
		} else
			paint.setStyle(Paint.Style.STROKE);

		paint.setColor(color);

		// Create the layout parameters for our views
		layoutParams = new LayoutParams((int) (2 * (radius + strokeWidth)), (int) (2 * (radius + strokeWidth)));
		// Each ripple view is 2 × (radius + strokeWidth) square, centred. With a stroke of 0, that
		// is exactly the circle diameter.
		layoutParams.addRule(CENTER_IN_PARENT, TRUE);

		animatorSet = new AnimatorSet();
		animatorSet.setDuration(duration);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animators = new ArrayList<Animator>();

		for (int i = 0; i < rippleCount; i++) {
			final RippleView rippleView = new RippleView(getContext());
			addView(rippleView, layoutParams);
			this.rippleViews.add(rippleView);

			// ObjectAnimator finds the setter from the property name, so "ScaleX" drives setScaleX
			// on the ripple view.
			final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, scale);
			scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
			scaleXAnimator.setStartDelay(i * rippleDelay);
			animators.add(scaleXAnimator);

			final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, scale);
			scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
			scaleYAnimator.setStartDelay(i * rippleDelay);
			animators.add(scaleYAnimator);

			final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0f);
			alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
			alphaAnimator.setStartDelay(i * rippleDelay);
			animators.add(alphaAnimator);
		}

		// Every animator shares the set's duration and interpolator. Their start delays alone
		// produce the stagger.
		animatorSet.playTogether(animators);
	}

	/**
	 * Start the ripple animation
	 */
	public void startAnimation() {
		try {
			// The running flag keeps a second call from restarting the set. Exceptions are printed
			// rather than thrown.
			if (!isAnimating()) {
				for (final RippleView rippleView : rippleViews) {
					rippleView.setVisibility(VISIBLE);
				}
				animatorSet.start();
				running = true;
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stop the ripple animation
	 */
	public void stopAnimation() {
		try {
			if (isAnimating()) {
				for (final RippleView rippleView : rippleViews) {
					rippleView.setVisibility(GONE);
				}
				animatorSet.end();
				running = false;
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Determine if the animation is currently running, or about to run
	 */
	public boolean isAnimating() {
		return running;
	}
	
	private class RippleView extends View {

		public RippleView(Context context) {
			super(context);
			this.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
		    try {

                // Index values 0–3 choose one of four colours. Any higher value leaves the shared
                // color field at the last colour set. Because every draw increments the index,
                // draws after the first four keep that colour.
                if (AppConfig.rippleColorIndex == 0) {
                    color = ContextCompat.getColor(context, R.color.ripple_color);


                } else if (AppConfig.rippleColorIndex == 1) {
                    color = ContextCompat.getColor(context, R.color.ripple_color1);

                } else if (AppConfig.rippleColorIndex == 2) {
                    color = ContextCompat.getColor(context, R.color.ripple_color2);

                } else if (AppConfig.rippleColorIndex == 3) {
                    color = ContextCompat.getColor(context, R.color.ripple_color3);

                }
                AppConfig.rippleColorIndex++;
                paint.setColor(color);
                // Centres the circle in the view, using half the smaller side minus the stroke
                // width as the radius.
                int radius = Math.min(getWidth(), getHeight()) / 2;
                canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
            } catch (Exception e) {
		        e.printStackTrace();
            }

		}
	}
}
