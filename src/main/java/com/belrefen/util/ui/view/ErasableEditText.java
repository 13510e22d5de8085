package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belrefen.common.R;

/**
 * 带清除按钮的输入框: 有焦点且有内容时右侧显示橡皮擦图标, 点击清空内容
 */
public class ErasableEditText extends EditText implements TextWatcher {

    private Drawable eraser;

    public ErasableEditText(Context context) {
        super(context);
        init();
    }

    public ErasableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErasableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        eraser = getResources().getDrawable(R.drawable.gen_icon_eraser);
        eraser.setBounds(0, 0, eraser.getIntrinsicWidth(), eraser.getIntrinsicHeight());
        addTextChangedListener(this);
        updateEraser();
    }

    private void updateEraser() {
        // 父类构造时可能已回调, 那时还没有图标
        if (eraser == null) {
            return;
        }
        Drawable[] ds = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(ds[0], ds[1], show ? eraser : null, ds[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - eraser.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateEraser();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateEraser();
    }
}
