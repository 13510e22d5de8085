/*
 * Draws a looping four-dot loading animation whose steps are chained through the listener classes
 * in this package. start() resets the fields and runs the morph (phase 1), where each dot
 * stretches into a capsule while the group spins. MorphEndListener then switches to phase 2, a
 * spin of round dots. PulseEndListener switches to phase 3, where the dots slide outward and back,
 * and ShrinkEndListener returns to phase 1. Each listener starts the next step only while running
 * is true. The updater classes write rotation, arcSpread and offset directly, onDraw reads them,
 * and every live animator is kept in animators so stop() can cancel it.
 */
package com.belrefen.util.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoadingView extends View {
	private float centerX, centerY;
	private Paint paint;
	/**
	 * The list is rebuilt on every onMeasure. Drawing before the first measure fails on null.
	 */
	private ArrayList<float[]> centers;
	/**
	 * One color per dot, read with the same index as centers, so both need four entries.
	 */
	private int[] colors = { 0xB07ECBDA, 0xB0E6A92C, 0xB0D6014D, 0xB05ABA94 };
	private int dotRadius = 20;
	private int sizeLimit = 100;
	private int startSize = 0;
	int rotation = 0;
	int phase = 1;
	int offset = 0;
	int arcSpread;
	boolean running = false;
	List<Animator> animators = new ArrayList<Animator>();

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(colors[0]);

		resetState();

	}

	/**
	 * Also called by start(), because a stopped cycle leaves phase, rotation and offset wherever
	 * cancellation left them.
	 */
	private void resetState() {
		dotRadius = 20;
		sizeLimit = 100;
		startSize = 0;
		rotation = 0;
		phase = 1;
		offset = 0;
		arcSpread = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		switch (phase) {
		case 1:
			canvas.rotate(rotation, centerX, centerY);
			for (int i = 0; i < centers.size(); i++) {
				paint.setColor(colors[i]);
				float[] center = centers.get(i);
				switch (i) {
				// Each dot becomes a capsule: a half circle on the fixed side, a rectangle of
				// length arcSpread, and the opposite half circle at the far end. Dot 0 stretches
				// right, 1 down, 2 left and 3 up. At arcSpread 0 the two halves meet as a full
				// circle.
				case 0:
					canvas.drawArc(new RectF(center[0] - dotRadius, center[1]
							- dotRadius, center[0] + dotRadius, center[1]
							+ dotRadius), 90, 180, true, paint);
					canvas.drawRect(center[0], center[1] - dotRadius, center[0]
							+ arcSpread, center[1] + dotRadius, paint);
					canvas.drawArc(new RectF(center[0] + arcSpread - dotRadius,
							center[1] - dotRadius, center[0] + arcSpread
									+ dotRadius, center[1] + dotRadius), 270,
							180, true, paint);
					break;
				case 1:
					canvas.drawArc(new RectF(center[0] - dotRadius, center[1]
							- dotRadius, center[0] + dotRadius, center[1]
							+ dotRadius), 180, 180, true, paint);
					canvas.drawRect(center[0] - dotRadius, center[1], center[0]
							+ dotRadius, center[1] + arcSpread, paint);
					canvas.drawArc(new RectF(center[0] - dotRadius, center[1]
							+ arcSpread - dotRadius, center[0] + dotRadius,
							center[1] + arcSpread + dotRadius), 0, 180, true,
							paint);
					break;
				case 2:
					canvas.drawArc(new RectF(center[0] - dotRadius, center[1]
							- dotRadius, center[0] + dotRadius, center[1]
							+ dotRadius), 270, 180, true, paint);
					canvas.drawRect(center[0] - arcSpread, center[1] - dotRadius,
							center[0], center[1] + dotRadius, paint);
					canvas.drawArc(new RectF(center[0] - arcSpread - dotRadius,
							center[1] - dotRadius, center[0] - arcSpread
									+ dotRadius, center[1] + dotRadius), 90,
							180, true, paint);
					break;
				case 3:
					canvas.drawArc(new RectF(center[0] - dotRadius, center[1]
							- arcSpread - dotRadius, center[0] + dotRadius,
							center[1] - arcSpread + dotRadius), 180, 180, true,
							paint);
					canvas.drawRect(center[0] - dotRadius, center[1]
							- arcSpread, center[0] + dotRadius, center[1],
							paint);
					canvas.drawArc(new RectF(center[0] - dotRadius, center[1]
							- dotRadius, center[0] + dotRadius, center[1]
							+ dotRadius), 0, 180, true, paint);
					break;
				}
			}
			break;
		case 2:
			canvas.rotate(rotation, centerX, centerY);
			for (int i = 0; i < centers.size(); i++) {
				paint.setColor(colors[i]);
				float[] center = centers.get(i);
				canvas.drawCircle(center[0], center[1], dotRadius, paint);
			}
			break;
		// No rotation is applied here. Each earlier step ends rotation on a multiple of 360, so
		// the unrotated layout matches what phase 2 last drew.
		case 3:
			for (int i = 0; i < centers.size(); i++) {
				paint.setColor(colors[i]);
				float[] center = centers.get(i);
				switch (i) {
				case 0:
					canvas.drawCircle(center[0] + offset, center[1],
							dotRadius, paint);
					break;
				case 1:
					canvas.drawCircle(center[0], center[1] + offset,
							dotRadius, paint);

					break;
				case 2:
					canvas.drawCircle(center[0] - offset, center[1],
							dotRadius, paint);
					break;
				case 3:
					canvas.drawCircle(center[0], center[1] - offset,
							dotRadius, paint);
					break;
				}
			}
			break;
		}
	}

	final void startPulse() {
		animators.clear();
		// With sizeLimit 100, offset goes 0 → 50 → 0, so the dots return to their centers before
		// the next morph.
		ValueAnimator pulseAnimator = ValueAnimator.ofInt(0,
				(int) (sizeLimit * 0.5), 0);
		pulseAnimator
				.addUpdateListener(new OffsetUpdater(this));
		pulseAnimator.setRepeatCount(0);
		pulseAnimator.setDuration(1000);
		pulseAnimator.setInterpolator(new LinearInterpolator());
		pulseAnimator
				.addListener(new ShrinkEndListener(this));
		animators.add(pulseAnimator);
		pulseAnimator.start();
	}

	final void startRotation() {
		animators.clear();
		ValueAnimator rotateAnimator = ValueAnimator.ofInt(rotation
				+ 0, rotation + 360);
		rotateAnimator
				.addUpdateListener(new RotationUpdater(this));
		rotateAnimator.setRepeatCount(0);
		rotateAnimator.setDuration(1000);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator
				.addListener(new PulseEndListener(this));
		rotateAnimator.start();
		animators.add(rotateAnimator);

	}

	/**
	 * The local collection feeds playTogether, while this.animators holds both children and the
	 * set, so stop() cancels every one of them.
	 */
	final void startMorph() {
		this.animators.clear();
		Collection<Animator> animators = new ArrayList<Animator>();
		// arcSpread runs 0 → 100 → 0 while rotation gains a full turn, for example 0 to 360, both
		// over 1500 ms.
		ValueAnimator animator = ValueAnimator.ofInt(startSize, sizeLimit,
				startSize);
		animator.addUpdateListener(new ScaleUpdater(this));
		ValueAnimator spinAnimator = ValueAnimator.ofInt(rotation + 0,
				rotation + 360);
		spinAnimator.addUpdateListener(new SpinUpdater(this));
		animators.add(spinAnimator);
		animators.add(animator);
		this.animators.add(spinAnimator);
		this.animators.add(animator);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animators);
		animatorSet.setDuration(1500);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.addListener(new MorphEndListener(this));
		this.animators.add(animatorSet);
		animatorSet.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Dots sit at (±75, ±23) offsets, each a quarter turn from the last. For a 200×200 view
		// the centers are (25,77), (123,25), (175,123) and (77,175). These pixel offsets do not
		// scale with the view size.
		centers = new ArrayList<float[]>();
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		centers.add(new float[] { centerX - 75, centerY - 23 });
		centers.add(new float[] { centerX + 23, centerY - 75 });
		centers.add(new float[] { centerX + 75, centerY + 23 });
		centers.add(new float[] { centerX - 23, centerY + 75 });
	}

	public void start() {
		if (!running) {
			running = true;
			resetState();
			startMorph();
		}
	}

	public void stop() {
		if (running) {
			// running is cleared before cancelling because cancel also fires each end listener.
			// With running false, no listener starts a next step, and the list is not changed
			// during this loop.
			running = false;
			for (Animator animator : animators) {
				animator.cancel();
			}
			animators.clear();
		}
	}
}
