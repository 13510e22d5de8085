/*
 * Builds title-bar buttons by adding new views directly into a given RelativeLayout. Icon buttons
 * are pinned left with a fixed width from gen_size_btn_intilte, and text buttons are pinned right
 * and sized to their text. The arrow button is a text button with a triangle on its right. Each
 * view gets the gen_bg background and the bar's full height, and the resource-id overloads only
 * resolve the drawable or string and delegate. setHeightByRatio sizes a view from the screen
 * width, not from the view's own width.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.util.CommonUtils;

/**
 * title: 标题View扩展工具类
 */
public final class TitleViews {

    /**
     * 在标题处创建一个 图标按钮
     *
     * @param context
     * @param titleLayout
     * @param resId
     * @return
     */
    public static final View createIconButton(Context context, RelativeLayout titleLayout, @DrawableRes int resId) {
        return createIconButton(context, titleLayout, context.getResources().getDrawable(resId));
    }

    /**
     * 在标题处创建一个 图标按钮
     *
     * @param context
     * @param titleLayout
     * @param image
     * @return
     */
    public static final View createIconButton(Context context, RelativeLayout titleLayout, Drawable image) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.gen_bg);
        imageView.setImageDrawable(image);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // Every icon button gets the id gen_btn_topleft, so several buttons in one bar share it
        // and findViewById returns only one of them.
        imageView.setId(R.id.gen_btn_topleft);
        // A pixel offset truncates the dimension, so for example 48.6px becomes 48.
        int width = context.getResources().getDimensionPixelOffset(R.dimen.gen_size_btn_intilte);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayout.addView(imageView, params);
        return imageView;
    }

    /**
     * 在标题栏处 创建一个 文字按钮
     *
     * @param context
     * @param titleLayout
     * @param res
     * @return
     */
    public static final View createTextButton(Context context, RelativeLayout titleLayout, @StringRes int res) {
        return createTextButton(context, titleLayout, context.getString(res));
    }

    /**
     * 在标题栏处 创建一个 文字按钮
     *
     * @param context
     * @param titleLayout
     * @param text
     * @return
     */
    public static final View createTextButton(Context context, RelativeLayout titleLayout, String text) {
        Resources res = context.getResources();
        TextView textView = new TextView(context);
        // Every text button likewise shares the id gen_btn_topright.
        textView.setId(R.id.gen_btn_topright);
        textView.setText(text);
        textView.setBackgroundResource(R.drawable.gen_bg);
        // The size is given in pixels, so the dimension's density scaling is not applied a second
        // time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            res.getDimensionPixelSize(R.dimen.gen_txt_intiltebtn));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(res.getColor(R.color.txt_in_title));
        int padding = res.getDimensionPixelSize(R.dimen.gen_title_txtpadding);
        textView.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleLayout.addView(textView, params);
        return textView;
    }

    /**
     * 创建一个 右侧带三角图标的 文字按钮
     * 
     * @param context
     * @param titleLayout
     * @param text
     * @return
     */
    public static final TextView createArrowButton(Context context, RelativeLayout titleLayout, String text) {
        TextView textView = (TextView) createTextButton(context, titleLayout, text);
        Drawable arrow = context.getResources().getDrawable(R.drawable.triangle);
        // setCompoundDrawables draws only a drawable with bounds, so the drawable's natural size
        // is set here.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(),
            arrow.getMinimumHeight());
        // This padding is in pixels, not dp.
        textView.setCompoundDrawablePadding(8);
        textView.setCompoundDrawables(null, null, arrow, null);
        return textView;
    }

    /**
     * 按照比例调整控件高度
     * 
     * @param context
     * @param view
     * @param ratio
     */
    public static final void setHeightByRatio(Context context, View view, float ratio) {
        // ratio is width over height: a 1080-pixel-wide screen with ratio 2.0 gives 540, and the
        // cast truncates.
        int h = (int) (CommonUtils.getScreenSize(context).x / ratio);
        // The view must already have layout params, and the new height applies at the next layout
        // pass.
        view.getLayoutParams().height = h;
    }
}
