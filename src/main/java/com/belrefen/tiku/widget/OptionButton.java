/*
 * A square answer-option button whose look and click reporting are driven by its container.
 * onMeasure fixes its size from a dimension resource, and setStatus picks the background and
 * text-color drawables for the question mode. setCheckedStatus maps a bit mask onto the checked
 * and selected states. Each click passes the new checked state to one status listener, and the
 * package-level handler, defaultText and blinkTask let a BlinkTask flash the text.
 */
package com.belrefen.tiku.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.belrefen.tiku.R;

public class OptionButton extends CompoundButton implements View.OnClickListener {

    private boolean readOnly;
    private CharSequence option;
    private OnOptionStatusChangedListener statusListener;

	public OptionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public OptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}

	public OptionButton(Context context) {
		super(context);
        init(context);
	}

    private void init(Context context) {
        // Removes the compound button's check mark so only the background and text show.
        setButtonDrawable(null);
        setBackgroundColor(0x00000000);
        setGravity(Gravity.CENTER);
        setClickable(true);

        // The button is its own click listener; replacing it through setOnClickListener would stop
        // status reports.
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The measure specs are ignored, so the button is always diameter by diameter whatever its
        // layout params say.
        Resources resources = getResources();
        int diameter = resources.getDimensionPixelSize(R.dimen.tk_option_btn_size);
        setMeasuredDimension(diameter, diameter);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while read-only drops the whole gesture, so the checked state cannot
        // toggle and no click reaches the listener.
        if (readOnly) return false;
        return super.onTouchEvent(event);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setOption(CharSequence option) {
        this.option = option;
    }

    public CharSequence getOption() {
        return option;
    }

    public void setCheckedStatus(int status) {
        // Bit 0x2 sets checked and bit 0x1 sets selected; for example 3 sets both, 2 only checked
        // and 0 neither.
        setChecked((status & 0x2) > 0);
        setSelected((status & 0x1) > 0);
    }

    public void setStatus(int status) {
        int backgroundRes = 0;
        int textColorRes = 0;

        // The handled statuses are 0, 1, 2, 4 and 8; any other value, including 3, falls through
        // to the show-answer default.
        switch (status) {
            case 0:
                backgroundRes = R.drawable.tk_sel_option_do_question_single;
                textColorRes = R.drawable.tk_color_option_do_question;
                break;

            case 1:
                backgroundRes = R.drawable.tk_sel_option_do_question_mutil;
                textColorRes = R.drawable.tk_color_option_do_question;
                break;

            case 2:
                backgroundRes = R.drawable.tk_sel_option_show_answer_single;
                textColorRes = R.drawable.tk_color_option_show_answer;
                break;

            case 4:
                backgroundRes = R.drawable.tk_sel_option_show_answer_mutil;
                textColorRes = R.drawable.tk_color_option_show_answer;
                break;

            case 8:
                backgroundRes = R.drawable.tk_sel_option_show_done;
                textColorRes = R.drawable.tk_color_option_show_done;
                break;

            default:
                backgroundRes = R.drawable.tk_sel_option_show_answer;
                textColorRes = R.drawable.tk_color_option_show_answer;
                break;
        }

        setBackgroundResource(backgroundRes);
        setTextColor(getResources().getColorStateList(textColorRes));
    }

    public void setOnOptionStatusChangedListener(OnOptionStatusChangedListener listener) {
        statusListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (statusListener != null) {
            // CompoundButton toggles its checked state before it calls click listeners, so
            // isChecked already holds the new state here.
            statusListener.onOptionStatusChanged(this, isChecked());
        }
    }

    interface OnOptionStatusChangedListener {
        void onOptionStatusChanged(OptionButton button, boolean checked);
    }
    
    
    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the button;
     * BlinkTask reposts itself on it.
     */
    Handler handler = new Handler();
    String defaultText;

    Runnable blinkTask = new BlinkTask(this);
}
