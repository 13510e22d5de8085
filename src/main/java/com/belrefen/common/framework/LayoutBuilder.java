/*
 * Static helpers that create image or text buttons and add them to a title-bar RelativeLayout,
 * pinned to its left or right edge at the bar's full height, plus a helper that sets a view's
 * height from the screen width. Each builder returns the new view so callers can attach click
 * listeners. Left-side views get the id gen_btn_topleft and right-side views gen_btn_topright, so
 * one click handler can tell the two sides apart by id.
 */
package com.belrefen.common.framework;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.pub.Utils;

public final class LayoutBuilder {

    public static final View addLeftImageView(Context context, RelativeLayout layout, @DrawableRes int res) {
        return addLeftImageView(context, layout, context.getResources().getDrawable(res));
    }

    public static final View addLeftImageView(Context context, RelativeLayout layout, Drawable res) {

        ImageView menus = new ImageView(context);
        menus.setBackgroundResource(R.drawable.gen_bg);
        menus.setImageDrawable(res);
        menus.setScaleType(ScaleType.CENTER);
        menus.setId(R.id.gen_btn_topleft);
        // getDimensionPixelOffset truncates the dimension to whole pixels, while the right-side
        // builder uses getDimensionPixelSize, which rounds and gives at least 1 px for a nonzero
        // value, so the two widths can differ by one pixel.
        int width = context.getResources().getDimensionPixelOffset(R.dimen.gen_size_btn_intilte);
        // Fixed width from resources and full bar height; ALIGN_PARENT_LEFT pins the button to the
        // bar's left edge regardless of the other children.
        RelativeLayout.LayoutParams rpar = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        rpar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        layout.addView(menus, rpar);
        return menus;
    }

    public static final View addRightImageView(Context context, RelativeLayout layout, @DrawableRes int res) {
        return addRightImageView(context, layout, context.getResources().getDrawable(res));
    }

    public static final View addRightImageView(Context context, RelativeLayout layout, Drawable res) {
        ImageView menus = new ImageView(context);
        menus.setImageDrawable(res);
        menus.setBackgroundResource(R.drawable.gen_bg);
        menus.setScaleType(ScaleType.CENTER);
        menus.setId(R.id.gen_btn_topright);
        int width = context.getResources().getDimensionPixelSize(R.dimen.gen_size_btn_intilte);
        RelativeLayout.LayoutParams rpar = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        rpar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(menus, rpar);
        return menus;
    }

    /**
     * 在标题最右边添加一个带背景的文本框
     *
     * @param txt
     * @return
     */
    public static final View addRightText(Context context, RelativeLayout titleBar, @StringRes int txt) {
        return addRightText(context, titleBar, context.getString(txt));
    }

    public static final View addRightText(Context context, RelativeLayout titleBar, String txt) {
        Resources rss = context.getResources();
        TextView tv = new TextView(context);
        tv.setId(R.id.gen_btn_topright);
        tv.setText(txt);
        tv.setBackgroundResource(R.drawable.gen_bg);
        int textSize = rss.getDimensionPixelSize(R.dimen.gen_txt_intiltebtn);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps setTextSize from scaling it
        // again as sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(rss.getColor(R.color.txt_in_title));

        int txtPadding = rss.getDimensionPixelSize(R.dimen.gen_title_txtpadding);
        // Horizontal padding only, since the width is WRAP_CONTENT and grows with the text; the
        // left text builder below uses a fixed width and no padding.
        tv.setPadding(txtPadding, 0, txtPadding, 0);

        RelativeLayout.LayoutParams rpar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rpar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        titleBar.addView(tv, rpar);

        return tv;
    }

    public static final View addLeftTopText(Context context, RelativeLayout titleBar, @StringRes int txt) {
        return addLeftTopText(context, titleBar, context.getString(txt));
    }

    public static final View addLeftTopText(Context context, RelativeLayout titleBar, String txt) {

        Resources res = context.getResources();
        TextView tv = new TextView(context);
        tv.setId(R.id.gen_btn_topleft);
        tv.setText(txt);
        tv.setBackgroundResource(R.drawable.gen_bg);

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                res.getDimensionPixelOffset(R.dimen.gen_txt_intiltebtn));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(res.getColor(R.color.txt_in_title));
        int width = res.getDimensionPixelOffset(R.dimen.gen_size_btn_intilte);
        RelativeLayout.LayoutParams rpar = new RelativeLayout.LayoutParams(
                width, LayoutParams.MATCH_PARENT);
        rpar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        titleBar.addView(tv, rpar);
        return tv;
    }

    /*
     * title右上科目切换
     */
    public static final TextView addSubjectSelectView(Context context, RelativeLayout titleBar, String txt) {
        TextView resetOrCancel = (TextView) addRightText(context, titleBar, txt);
        Drawable right = context.getResources().getDrawable(R.drawable.triangle);
        // setCompoundDrawables draws with the drawable's own bounds, so these must be set first;
        // here they are its minimum size, so a 24 by 12 drawable gets bounds (0, 0, 24, 12).
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        // A gap of 8 pixels between the label and the triangle on its right.
        resetOrCancel.setCompoundDrawablePadding(8);
        resetOrCancel.setCompoundDrawables(null, null, right, null);
        return resetOrCancel;
    }

    public static final void calculateScale(Context context, View root, float scale) {
        int screenWidth = Utils.getScreenSize(context).x;
        // Height is width divided by scale, so scale is width over height: a 1080 px wide screen
        // with scale 1.5 gives 720, and the cast truncates any fraction.
        int height = (int) ((float) screenWidth / scale);
        LayoutParams iparam = root.getLayoutParams();
        // Only the existing LayoutParams object is changed, so root must already have layout
        // params, and no new layout pass is requested here.
        iparam.height = height;
    }
}
