package com.belrefen.common.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * 日历中的一天: 把可选、本月、今天、高亮和区间位置作为自定义状态交给背景与文字的 selector
 */
public class CalendarCellView extends TextView {

    private static final int[] STATE_SELECTABLE = { R.attr.state_selectable };
    private static final int[] STATE_CURRENT_MONTH = { R.attr.state_current_month };
    private static final int[] STATE_TODAY = { R.attr.state_today };
    private static final int[] STATE_HIGHLIGHTED = { R.attr.state_highlighted };
    private static final int[] STATE_RANGE_FIRST = { R.attr.state_range_first };
    private static final int[] STATE_RANGE_MIDDLE = { R.attr.state_range_middle };
    private static final int[] STATE_RANGE_LAST = { R.attr.state_range_last };

    private boolean selectable;
    private boolean currentMonth;
    private boolean today;
    private boolean highlighted;
    private MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;

    public CalendarCellView(Context context) {
        super(context);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 按一天的描述设置文字与各状态
     */
    void bind(MonthCellDescriptor cell) {
        setText(Integer.toString(cell.getValue()));
        setEnabled(cell.isCurrentMonth());
        setSelected(cell.isSelected());
        selectable = cell.isSelectable();
        currentMonth = cell.isCurrentMonth();
        today = cell.isToday();
        highlighted = cell.isHighlighted();
        rangeState = cell.getRangeState();
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 5);
        if (selectable) {
            mergeDrawableStates(state, STATE_SELECTABLE);
        }
        if (currentMonth) {
            mergeDrawableStates(state, STATE_CURRENT_MONTH);
        }
        if (today) {
            mergeDrawableStates(state, STATE_TODAY);
        }
        if (highlighted) {
            mergeDrawableStates(state, STATE_HIGHLIGHTED);
        }
        if (rangeState == MonthCellDescriptor.RangeState.FIRST) {
            mergeDrawableStates(state, STATE_RANGE_FIRST);
        } else if (rangeState == MonthCellDescriptor.RangeState.MIDDLE) {
            mergeDrawableStates(state, STATE_RANGE_MIDDLE);
        } else if (rangeState == MonthCellDescriptor.RangeState.LAST) {
            mergeDrawableStates(state, STATE_RANGE_LAST);
        }
        return state;
    }
}
