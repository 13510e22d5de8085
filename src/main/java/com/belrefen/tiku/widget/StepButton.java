/*
 * A button that walks through a fixed sequence of steps, each with its own left drawable and
 * label. setSteps must run before any click or setStep call, because stepCount stays 0 until then
 * and setStep rejects every step. Each click moves forward one step until the last, where it
 * stays. It also reports the step that was showing before the click.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.belrefen.tiku.R;

public class StepButton extends Button implements View.OnClickListener {

	private int[] drawableIds;
	private String[] labels;
	private int currentStep;
	private int stepCount;
	private OnStepChangeListener stepChangeListener;
	
	public StepButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public StepButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StepButton(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setBackgroundResource(R.drawable.gen_btn_bg);
		setCompoundDrawablePadding(12);
		
		setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int step = currentStep;
		// On the last step the index stays where it is, but the listener below is still called.
		if (step < stepCount - 1) {
			setStep(step + 1);
		}
		
		if (stepChangeListener != null) {
			// Example: with 3 steps, successive clicks report 0, 1, 2, 2 while the button shows
			// steps 1, 2, 2, 2.
			stepChangeListener.onStepChanged(StepButton.this, step);
		}
	}

	public void setOnStepChangeListener(OnStepChangeListener listener) {
		stepChangeListener = listener;
	}
	
	/**
	 * Init the params for showing steps
	 */
	public void setSteps(int[] drawables, String[] texts) {
		if (drawables == null || texts == null || drawables.length == 0 ||
				drawables.length != texts.length) {
			throw new IllegalArgumentException("drawables or texts cannot be null " +
					"and drawables's length must be equal texts's length");
		}
		
		drawableIds = drawables;
		labels = texts;
		stepCount = drawables.length;
		
		setStep(0);
	}
	
	/**
	 * Set current step
	 */
	public void setStep(int step) {
		if (step < 0 || step >= stepCount) {
			throw new IllegalArgumentException("step must be great than 0 and less than " + stepCount);
		}
		
		currentStep = step;
		Drawable d = getResources().getDrawable(drawableIds[step]);
		// setCompoundDrawables draws the drawable with the bounds it already has, so the bounds
		// are set to its intrinsic size first.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

		setCompoundDrawables(d, null, null, null);
		setText(labels[step]);
	}
	
	public int getStep() {
		return currentStep;
	}
	
	public int getSteps() {
		return stepCount;
	}
	
	/**
	 * Listener called on click with the step shown before the click
	 * 
	 */
	public interface OnStepChangeListener {
		void onStepChanged(StepButton button, int step);
	}
}
