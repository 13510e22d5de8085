/*
 * Shows a tip overlay built around the static blankRect, and the overlay closes when tapped. The
 * caller sets blankRect before opening the fragment. onInit hands the rect to TipsLayout and lines
 * the tip image up with it. onClose clears the rect and sets the first_into_index preference to
 * false.
 */
package com.belrefen.index.fragment;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.common.pub.PreferenceUtils;
import com.belrefen.index.view.TipsLayout;
import com.ixberix.tiku.kjcy.R;

public class IndexTipFragment extends AbsPuredFragment implements View.OnClickListener {
    public static Rect blankRect;
    private TipsLayout mTipsLayout;
    private ImageView mTipsImage;

    @Override
    public void onInit() {
        mTipsLayout = (TipsLayout) root.findViewById(R.id.idx_tip_layout);
        mTipsLayout.setOnClickListener(this);
        mTipsLayout.setRect(blankRect);

        mTipsImage = (ImageView) root.findViewById(R.id.idx_tip_image);
        if (blankRect != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTipsImage.getLayoutParams();
            // The top margin is the rect's vertical midpoint: top 100 and bottom 300 give 400 >> 1
            // = 200.
            int offsetPx = (blankRect.top + blankRect.bottom) >> 1;
            lp.topMargin = offsetPx;
            mTipsImage.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.idx_tip_layout) {
            finish();
        }
    }

    @Override
    public void onClose() {
        PreferenceUtils.setBoolean(mActivity, "first_into_index", false);
        blankRect = null;
    }

    @Override
    protected int getBody() {
        return R.layout.idx_fm_tip;
    }
}
