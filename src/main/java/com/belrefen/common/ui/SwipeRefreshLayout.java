package com.belrefen.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.belrefen.common.R;

/**
 * 双向拉动刷新布局, 包着一个可滚动的子控件 (列表等):
 * 子控件已在顶部时下拉, 松手后刷新 {@link Direction#TOP}; 已在底部时上拉, 松手后刷新
 * {@link Direction#BOTTOM}。允许的方向由 {@link #setDirection} 或属性 direction (0 顶部, 1 底部,
 * 2 两端) 决定。刷新中在拉开的一端显示转圈, 直到 setRefreshing(false)。
 */
public class SwipeRefreshLayout extends ViewGroup {

    public enum Direction {
        TOP, BOTTOM, BOTH
    }

    public interface OnRefreshListener {
        /**
         * 用户拉动触发了刷新
         *
         * @param direction TOP 或 BOTTOM
         */
        void onRefresh(SwipeRefreshLayout layout, Direction direction);
    }

    /** 手指移动距离换算成内容偏移的比例 */
    private static final float DRAG_RATE = 0.5f;

    private final ProgressBar topProgress;

    private final ProgressBar bottomProgress;

    /** 被拉动的子控件 */
    private View target;

    private Direction direction;

    /** 正在拉动或刷新的一端: TOP 或 BOTTOM */
    private Direction current = Direction.TOP;

    private OnRefreshListener listener;

    private boolean refreshing;

    private boolean notRefresh;

    /** 内容偏移 (px): 正数下移露出顶部指示器, 负数上移露出底部指示器 */
    private int offset;

    /** 指示器区域的高度, 也是松手触发刷新的距离 */
    private final int indicatorSize;

    private final int progressSize;

    private final int touchSlop;

    private float downY;

    private boolean dragging;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRefreshLayout);
        direction = Direction.values()[a.getInt(R.styleable.SwipeRefreshLayout_direction, 0)];
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        indicatorSize = (int) (48 * density);
        progressSize = (int) (28 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        topProgress = new ProgressBar(context);
        bottomProgress = new ProgressBar(context);
        topProgress.setVisibility(View.GONE);
        bottomProgress.setVisibility(View.GONE);
        addView(topProgress);
        addView(bottomProgress);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * 显示或结束刷新状态; 不通知监听者
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            moveTo(current == Direction.BOTTOM ? -indicatorSize : indicatorSize);
        } else {
            dragging = false;
            moveTo(0);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 为 true 时不响应拉动 (如手指正按在会横向滑动的子控件上)
     */
    public void setNotRefresh(boolean notRefresh) {
        this.notRefresh = notRefresh;
    }

    /**
     * 页面开始加载时显示刷新状态 (顶部, 只允许底部时在底部); 不通知监听者, 由调用者自己发起请求
     */
    public void startRefresh(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        current = direction == Direction.BOTTOM ? Direction.BOTTOM : Direction.TOP;
        setRefreshing(true);
    }

    private void ensureTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != topProgress && child != bottomProgress) {
                    target = child;
                    break;
                }
            }
        }
    }

    private boolean canPull(Direction end) {
        if (direction != end && direction != Direction.BOTH) {
            return false;
        }
        return !canScroll(target, end == Direction.TOP ? -1 : 1);
    }

    /**
     * 控件或其中可见的子控件能否朝 dir 方向 (-1 向上, 1 向下) 继续滚动
     */
    private static boolean canScroll(View v, int dir) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(dir)) {
            return true;
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), dir)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canDrag() {
        ensureTarget();
        return isEnabled() && !notRefresh && !refreshing && target != null;
    }

    /**
     * 手指移过阈值且子控件已到那一端时开始拉动
     */
    private void checkDragStart(float y) {
        float dy = y - downY;
        if (dy > touchSlop && canPull(Direction.TOP)) {
            dragging = true;
            current = Direction.TOP;
            downY += touchSlop;
        } else if (dy < -touchSlop && canPull(Direction.BOTTOM)) {
            dragging = true;
            current = Direction.BOTTOM;
            downY -= touchSlop;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkDragStart(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkDragStart(ev.getY());
                }
                if (dragging) {
                    float dy = (ev.getY() - downY) * DRAG_RATE;
                    int max = indicatorSize * 3;
                    if (current == Direction.TOP) {
                        moveTo((int) Math.min(Math.max(dy, 0), max));
                    } else {
                        moveTo((int) Math.max(Math.min(dy, 0), -max));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(offset) >= indicatorSize) {
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh(this, current);
                        }
                    } else {
                        moveTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        topProgress.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        bottomProgress.setVisibility(offset < 0 ? View.VISIBLE : View.GONE);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        ensureTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
                            - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop()
                            - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int spec = MeasureSpec.makeMeasureSpec(progressSize, MeasureSpec.EXACTLY);
        topProgress.measure(spec, spec);
        bottomProgress.measure(spec, spec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop() + offset,
                    width - getPaddingRight(), height - getPaddingBottom() + offset);
        }
        int left = (width - progressSize) / 2;
        int gap = (indicatorSize - progressSize) / 2;
        int top = offset - indicatorSize + gap;
        topProgress.layout(left, top, left + progressSize, top + progressSize);
        top = height + offset + gap;
        bottomProgress.layout(left, top, left + progressSize, top + progressSize);
    }
}
