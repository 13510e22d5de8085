/*
 * Fragment base that places the subclass body under a shared title bar and offers helpers that set
 * the title text and add image or text buttons to either end of that bar through LayoutBuilder.
 * The title helpers all need titleBar, so they can only run after onCreateView, for example from
 * onInit.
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

/**
 * 带标题的 Fragment 是最常用的一种界面形式
 *
 *
 */
public abstract class AbsTitledFragment extends AbsPuredFragment implements
        View.OnClickListener {

    protected RelativeLayout titleBar;
    protected TextView mTitleText;

    protected View root;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // The frame layout supplies titleLayout and container; the body is inflated into container
        // with attach set to true, so it becomes a child there, while a body of 0 leaves only the
        // bar.
        root = inflater.inflate(R.layout.gen_fm_title, container, false);
        titleBar = (RelativeLayout) root.findViewById(R.id.titleLayout);

        int body = getBody();
        if (body != 0)
            inflater.inflate(body,
                    (ViewGroup) root.findViewById(R.id.container), true);

        return root;
    }

    /**
     * 设置标题
     *
     * @param title
     * @see #setTitle(String)
     */
    protected final void setTitle(int title) {
        setTitle(getString(title));
    }

    /**
     * 设置标题
     *
     * @param title
     */
    protected final void setTitle(String title) {
        // The title view is looked up from the bar on every call instead of being kept from
        // creation.
        mTitleText = (TextView) titleBar.findViewById(R.id.titleText);
        mTitleText.setText(title);
    }

    /**
     * 在标题最右边添加一个带背景的文本框
     *
     * @param txt
     * @return
     */
    protected final View addRightText(int txt) {
        return addRightText(getString(txt));
    }

    /**
     * 在标题最右边添加一个带背景的文本框
     *
     * @param txt
     * @return
     */
    protected final View addRightText(String txt) {
        // Passes mActivity as the context, which is set in onAttach and cleared in onDestroy.
        return LayoutBuilder.addRightText(mActivity, titleBar, txt);
    }

    protected final View addLeftImage(@DrawableRes int res) {
        return addLeftImage(getResources().getDrawable(res));
    }

    protected final View addRightImage(@DrawableRes int res) {
        return addRightImage(getResources().getDrawable(res));
    }

    protected final View addLeftImage(Drawable drawable) {
        return LayoutBuilder.addLeftImageView(mActivity, titleBar, drawable);
    }

    protected final View addRightImage(Drawable drawable) {
        return LayoutBuilder.addRightImageView(mActivity, titleBar, drawable);
    }

    protected final View addBackImage() {
        View v = addLeftImage(R.drawable.back);
        // This fragment is the click listener, so the subclass's onClick receives the back tap;
        // the view carries the id gen_btn_topleft set by LayoutBuilder, which onClick can match
        // on.
        v.setOnClickListener(this);
        return v;
    }
}
