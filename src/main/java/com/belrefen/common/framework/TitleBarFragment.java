/*
 * Wraps a page in a shared title bar. onCreateView, which subclasses cannot override, inflates
 * gen_fm_title and puts the subclass layout into its container view when getLayoutId is non-zero.
 * It then calls addTopRightButton so subclasses can add buttons to titleLayout. The title and
 * button helpers delegate to TitleViews with the attached activity as context, and
 * createBackButton sends its clicks to this fragment's onClick.
 */
package com.belrefen.common.framework;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;

public abstract class TitleBarFragment extends BaseFragment implements View.OnClickListener {

    protected View rootView;

    protected TextView titleText;

    protected RelativeLayout titleLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gen_fm_title, container, false);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
        int resourceId = getLayoutId();
        if (resourceId != 0) {
            // Attached directly into the container, so BaseFragment's contentView stays null for
            // these pages.
            inflater.inflate(resourceId, (ViewGroup) rootView.findViewById(R.id.container), true);
        }
        addTopRightButton();
        return rootView;
    }

    /**
     * 标题栏右上角的按钮, 默认没有
     */
    public void addTopRightButton() {
    }

    protected final void setTitle(int res) {
        setTitle(getString(res));
    }

    protected final void setTitle(String title) {
        // Looked up on each call, so titleText is null until setTitle has run once.
        titleText = (TextView) titleLayout.findViewById(R.id.titleText);
        titleText.setText(title);
    }

    protected final View createTextButton(int res) {
        return createTextButton(getString(res));
    }

    protected final View createTextButton(String text) {
        return TitleViews.createTextButton(activity, titleLayout, text);
    }

    protected final View createIconButton(@DrawableRes int resId) {
        return createIconButton(getResources().getDrawable(resId));
    }

    protected final View createIconButton(Drawable drawable) {
        return TitleViews.createIconButton(activity, titleLayout, drawable);
    }

    /**
     * 创建一个返回按钮
     */
    protected final View createBackButton() {
        View backButton = createIconButton(R.drawable.back);
        backButton.setOnClickListener(this);
        return backButton;
    }
}
