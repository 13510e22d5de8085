/*
 * Lays out a set of OptionButtons and tracks which of them are checked. addOptions or
 * addJudgeOptions creates the buttons and places each one by margins in a grid of four columns
 * across the screen width. The container listens to every button, clears the other buttons in
 * single-selection mode and reports the checked options joined by commas. setUserOptionStatus and
 * setResultOptionStatus restyle the same buttons for answering or for showing results, and they
 * expect every child to be an OptionButton.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;

public class OptionContainer extends RelativeLayout implements OptionButton.OnOptionStatusChangedListener {

    /**
     * Both arrays are static, so each constructor overwrites arrays that every instance shares.
     */
    private static String[] optionTexts ;
 	private static String[] optionValues ;
    
    private int availableWidth;
    private int buttonSize;
    private int verticalGap = 24;
    private boolean singleSelection;
    private OnCheckedChangedListener checkedListener;

	public OptionContainer(Context context) {
		super(context);
        initResources(context);
	}

	public OptionContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
        initResources(context);
	}

	public OptionContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initResources(context);
	}

    private void initResources(Context context) {
        Resources resources = getResources();

        int padding = resources.getDimensionPixelSize(R.dimen.tk_option_container_padding);
        // The width comes from the screen size minus padding on both sides, not from this view's
        // measured width.
        availableWidth = CommonUtils.getScreenSize(getContext()).x - (padding * 2);
        buttonSize = resources.getDimensionPixelSize(R.dimen.tk_option_btn_size);

        optionTexts = resources.getStringArray(R.array.tk_judge_option_text);
        optionValues = resources.getStringArray(R.array.tk_judge_option_value);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	    // intercept touch event if not enabled
	    if (!isEnabled()) return true;

	    return super.dispatchTouchEvent(ev);
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        checkedListener = listener;
    }

    public String getOption() {
        // Example: with buttons A, B and C where only A and C are checked, this builds "A,C," and
        // then drops the trailing comma to return "A,C"; with nothing checked it returns an empty
        // string.
        StringBuffer option = new StringBuffer();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            OptionButton o = (OptionButton) getChildAt(i);
            if (o.isChecked()) {
                option.append(o.getOption() + ",");
            }
        }

        String result = option.toString();
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    public void setSingleSelection(boolean single) {
        singleSelection = single;
    }

    public void setUserOptionStatus(boolean[] options) {
        int child = getChildCount();
        // The call only takes effect when the array has exactly one entry per child; otherwise it
        // is ignored without notice.
        if ( options == null || child <= 0 || child != options.length) {
            return;
        }

        for ( int i=0;i<child;i++ ) {
            OptionButton o = (OptionButton)getChildAt( i );
            if(singleSelection){
            	 o.setStatus( 0 );
            }else{
                o.setStatus( 1 );
            }
            // setChecked does not reach onClick, so restoring a user's answer here fires no
            // listener.
            o.setChecked( options[i] );
        }
    }

    public void setResultOptionStatus(int[] options){
    	 int child = getChildCount();
         if ( options == null || child <= 0 || child != options.length) {
             return;
         }

         for ( int i=0;i<child;i++ ) {
             OptionButton o = (OptionButton)getChildAt( i );
             if(singleSelection){
            	 o.setStatus( 2 );
             }else{
                 o.setStatus( 4 );
             }
             // Unlike the user version, one mask value per option sets both the checked and the
             // selected state.
             o.setCheckedStatus( options[i] );
         }
    }
    
    /**
     * add's judge questions option,
     * this method will place two option button in a row
     */
    public void addJudgeOptions() {
        Context context = getContext();

        // The interval is a quarter of the available width, so the two judge buttons take the
        // first two of four columns.
        int interval = availableWidth / 4;
        int icount = 2;
        for (int i = 0; i < icount; i++) {
            OptionButton btn = new OptionButton(context);
            btn.setOnOptionStatusChangedListener(this);
            // optionTexts and optionValues need at least two entries, or this index throws.
            btn.setText(optionTexts[i]);
            btn.setOption(optionValues[i]);
            btn.setBackgroundResource(R.drawable.tk_sel_option_do_question_mutil);

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = i * interval;
            // Unlike addView, addViewInLayout does not call requestLayout on the container itself.
            addViewInLayout(btn, i, lp);
        }
    }
    
    /**
     * add's question option, four in a row
     * @throws IllegalArgumentException if size is less than 1
     */
    public void addOptions(int size) {
        if (size <= 0) {
        	throw new IllegalArgumentException("param size cannot be less than 1");
        }

        Context context = getContext();

        int interval = availableWidth / 4;
        // Example: size 6 gives ceil(1.5) = 2 rows; row 0 gets A to D, and row 1 gets E and F
        // before pos reaches 6.
        int row = (int) Math.ceil(size * 1D / 4);

        int icount = 4;
        for (int r = 0; r < row; r++) {
            int i;
            for (i = 0; i < icount; i++) {
                int pos = r * icount + i;
                if (pos >= size) break;
                OptionButton btn = new OptionButton(context);
                btn.setOnOptionStatusChangedListener(this);

                // The letter comes from pos, so a size above 26 throws
                // StringIndexOutOfBoundsException.
                String text = "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(pos);
                btn.setText(text);
                btn.setOption(text);
                btn.setBackgroundResource(R.drawable.tk_sel_option_do_question_mutil);

                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = i * interval;
                // Rows are stacked by top margin, so row r sits r times (24 + buttonSize) pixels
                // down.
                lp.topMargin = r * (verticalGap + buttonSize);
                addViewInLayout(btn, pos, lp);
            }

            // A short row means every option has been placed, so the outer loop stops.
            if (i < icount) break;
        }
    }

    @Override
    public void onOptionStatusChanged(OptionButton v, boolean checked) {
        if (singleSelection) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                OptionButton o = (OptionButton) getChildAt(i);
                // The others are cleared only when v became checked; unchecking v leaves them as
                // they are.
                if (checked && v != o) {
                    o.setChecked(false);
                }
            }
        }

        if (checkedListener != null) {
            // Reports the full selection string after any clearing above.
            checkedListener.onCheckedChanged(OptionContainer.this, getOption());
        }
    }

    public interface OnCheckedChangedListener {

        void onCheckedChanged(OptionContainer option, String options);
    }
}
