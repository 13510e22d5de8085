package com.belrefen.common.ui.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 按月纵向排列的日历, 在 {@link #setDateRange} 给出的范围内 (含起始日、不含结束日) 选择日期。
 * <p>
 * 每月由 calendar_month 布局显示: id title 的月份标题和 id calendar_grid 的纵向 LinearLayout;
 * 其中每行 (星期标题行与各周) 是一个 calendar_week 布局, 即横排的 7 个 {@link CalendarCellView}。
 */
public class CalendarView extends ListView {

    public enum SelectionMode {
        /** 只选一天 */
        SINGLE
    }

    /**
     * 点击可选日期时先询问; 返回 true 表示已自行处理, 不再选中
     */
    public interface CellClickInterceptor {
        boolean onCellClick(Date date);
    }

    /**
     * setDateRange 之后设置选择方式与已选日期
     */
    public class DateSelector {

        public DateSelector setSelectionMode(SelectionMode mode) {
            selectionMode = mode;
            return this;
        }

        /**
         * 选中一天并滚动到它所在的月; 日期必须在范围内
         */
        public DateSelector selectDate(Date date) {
            if (!isInRange(date)) {
                throw new IllegalArgumentException("date out of range: " + date);
            }
            selectedDate = date;
            monthAdapter.notifyDataSetChanged();
            int index = indexOfMonth(date);
            if (index >= 0) {
                post(new CalendarScrollTask(CalendarView.this, false, index));
            }
            return this;
        }
    }

    private static final int MAX_WEEKS = 6;

    private final MonthAdapter monthAdapter = new MonthAdapter();

    private final List<MonthDescriptor> months = new ArrayList<MonthDescriptor>();

    private final Locale locale = Locale.getDefault();

    private final SimpleDateFormat monthNameFormat = new SimpleDateFormat("yyyy年M月", locale);

    private final SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", locale);

    private Calendar minCal;

    private Calendar maxCal;

    private Calendar today;

    private Date selectedDate;

    private SelectionMode selectionMode = SelectionMode.SINGLE;

    private CellClickInterceptor cellClickInterceptor;

    private final int dayBackgroundResId;

    private final int dayTextColorResId;

    private final int titleTextColor;

    private final boolean displayHeader;

    private final int headerTextColor;

    private final View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MonthCellDescriptor cell = (MonthCellDescriptor) v.getTag();
            if (cell == null || !cell.isSelectable()) {
                return;
            }
            if (cellClickInterceptor != null && cellClickInterceptor.onCellClick(cell.getDate())) {
                return;
            }
            selectedDate = cell.getDate();
            monthAdapter.notifyDataSetChanged();
        }
    };

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        int bg = a.getColor(R.styleable.CalendarView_android_background,
                res.getColor(R.color.calendar_bg));
        int dividerColor = a.getColor(R.styleable.CalendarView_dividerColor,
                res.getColor(R.color.calendar_divider));
        dayBackgroundResId = a.getResourceId(R.styleable.CalendarView_dayBackground,
                R.drawable.calendar_bg_selector);
        dayTextColorResId = a.getResourceId(R.styleable.CalendarView_dayTextColor,
                R.drawable.calendar_text_selector);
        titleTextColor = a.getColor(R.styleable.CalendarView_titleTextColor,
                res.getColor(R.color.calendar_text_active));
        displayHeader = a.getBoolean(R.styleable.CalendarView_displayHeader, true);
        headerTextColor = a.getColor(R.styleable.CalendarView_headerTextColor,
                res.getColor(R.color.calendar_text_active));
        a.recycle();
        setBackgroundColor(bg);
        setCacheColorHint(bg);
        setDivider(new ColorDrawable(dividerColor));
        setDividerHeight(1);
        setAdapter(monthAdapter);
    }

    public void setCellClickInterceptor(CellClickInterceptor interceptor) {
        this.cellClickInterceptor = interceptor;
    }

    /**
     * 设置可选范围: minDate 那天起, 到 maxDate 那天之前; 清除已选日期
     */
    public DateSelector setDateRange(Date minDate, Date maxDate) {
        if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
            throw new IllegalArgumentException("bad date range: " + minDate + " - " + maxDate);
        }
        today = Calendar.getInstance(locale);
        minCal = midnightOf(minDate);
        maxCal = midnightOf(maxDate);
        selectedDate = null;
        months.clear();
        Calendar month = midnightOf(minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.before(maxCal)) {
            Date date = month.getTime();
            months.add(new MonthDescriptor(month.get(Calendar.MONTH), month.get(Calendar.YEAR),
                    date, monthNameFormat.format(date)));
            month.add(Calendar.MONTH, 1);
        }
        monthAdapter.notifyDataSetChanged();
        return new DateSelector();
    }

    private Calendar midnightOf(Date date) {
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private boolean isInRange(Date date) {
        return minCal != null && !date.before(minCal.getTime()) && date.before(maxCal.getTime());
    }

    private int indexOfMonth(Date date) {
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);
        for (int i = 0; i < months.size(); i++) {
            MonthDescriptor month = months.get(i);
            if (month.getYear() == cal.get(Calendar.YEAR)
                    && month.getMonth() == cal.get(Calendar.MONTH)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean sameDay(Calendar cal, Calendar other) {
        return cal.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 一个月的各周, 从包含 1 号的那周到包含月末的那周, 每周 7 天
     */
    List<List<MonthCellDescriptor>> getMonthCells(MonthDescriptor month) {
        Calendar selectedCal = null;
        if (selectedDate != null) {
            selectedCal = Calendar.getInstance(locale);
            selectedCal.setTime(selectedDate);
        }
        Calendar cal = midnightOf(month.getDate());
        int offset = cal.getFirstDayOfWeek() - cal.get(Calendar.DAY_OF_WEEK);
        if (offset > 0) {
            offset -= 7;
        }
        cal.add(Calendar.DATE, offset);
        List<List<MonthCellDescriptor>> weeks = new ArrayList<List<MonthCellDescriptor>>();
        do {
            List<MonthCellDescriptor> week = new ArrayList<MonthCellDescriptor>();
            for (int i = 0; i < 7; i++) {
                Date date = cal.getTime();
                boolean currentMonth = cal.get(Calendar.MONTH) == month.getMonth();
                boolean selected = currentMonth && selectedCal != null && sameDay(cal, selectedCal);
                boolean selectable = currentMonth && isInRange(date);
                week.add(new MonthCellDescriptor(date, currentMonth, selectable, selected,
                        sameDay(cal, today), false, cal.get(Calendar.DAY_OF_MONTH),
                        MonthCellDescriptor.RangeState.NONE));
                cal.add(Calendar.DATE, 1);
            }
            weeks.add(week);
        } while (cal.get(Calendar.MONTH) == month.getMonth());
        return weeks;
    }

    private View createMonthView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View monthView = inflater.inflate(R.layout.calendar_month, parent, false);
        ((TextView) monthView.findViewById(R.id.title)).setTextColor(titleTextColor);
        ViewGroup grid = (ViewGroup) monthView.findViewById(R.id.calendar_grid);
        if (displayHeader) {
            ViewGroup header = (ViewGroup) inflater.inflate(R.layout.calendar_week, grid, false);
            Calendar cal = Calendar.getInstance(locale);
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
            for (int i = 0; i < 7; i++) {
                TextView day = (TextView) header.getChildAt(i);
                day.setText(weekdayNameFormat.format(cal.getTime()));
                day.setTextColor(headerTextColor);
                cal.add(Calendar.DATE, 1);
            }
            grid.addView(header);
        }
        ColorStateList dayTextColor = getResources().getColorStateList(dayTextColorResId);
        for (int w = 0; w < MAX_WEEKS; w++) {
            ViewGroup week = (ViewGroup) inflater.inflate(R.layout.calendar_week, grid, false);
            for (int i = 0; i < 7; i++) {
                CalendarCellView cell = (CalendarCellView) week.getChildAt(i);
                cell.setBackgroundResource(dayBackgroundResId);
                cell.setTextColor(dayTextColor);
                cell.setOnClickListener(cellClickListener);
            }
            grid.addView(week);
        }
        return monthView;
    }

    private void bindMonthView(View monthView, MonthDescriptor month) {
        ((TextView) monthView.findViewById(R.id.title)).setText(month.getLabel());
        ViewGroup grid = (ViewGroup) monthView.findViewById(R.id.calendar_grid);
        int first = displayHeader ? 1 : 0;
        List<List<MonthCellDescriptor>> weeks = getMonthCells(month);
        for (int w = 0; w < MAX_WEEKS; w++) {
            ViewGroup week = (ViewGroup) grid.getChildAt(first + w);
            if (w >= weeks.size()) {
                week.setVisibility(View.GONE);
                continue;
            }
            week.setVisibility(View.VISIBLE);
            for (int i = 0; i < 7; i++) {
                CalendarCellView cell = (CalendarCellView) week.getChildAt(i);
                MonthCellDescriptor descriptor = weeks.get(w).get(i);
                cell.setTag(descriptor);
                cell.bind(descriptor);
            }
        }
    }

    class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // 月份本身不可点, 只响应其中的日期
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View monthView = convertView;
            if (monthView == null) {
                monthView = createMonthView(parent);
            }
            bindMonthView(monthView, months.get(position));
            return monthView;
        }
    }
}
