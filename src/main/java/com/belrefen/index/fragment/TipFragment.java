/*
 * Tip overlay that highlights highlightRect through TipsLayout and places a tip image at the
 * rectangle's vertical middle; a tap on the overlay closes it.
 */
package com.belrefen.index.fragment;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.PrefUtils;
import com.belrefen.index.view.TipsLayout;
import com.ixberix.tiku.kjcy.R;

/**
 * Overlay around the static highlightRect, which must be set before opening. onRelease clears it
 * and stores first_into_index as false.
 */
public class TipFragment extends BaseFragment implements View.OnClickListener {
	public static Rect highlightRect;
	private TipsLayout tipLayout;
	private ImageView tipImage;

	@Override
	public void initData() {
		tipLayout = (TipsLayout) contentView.findViewById(R.id.idx_tip_layout);
		tipLayout.setOnClickListener(this);
		tipLayout.setRect(highlightRect);
		
		tipImage = (ImageView) contentView.findViewById(R.id.idx_tip_image);
		if (highlightRect != null) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipImage.getLayoutParams();
			// Midpoint of top and bottom: top 200 and bottom 300 give a margin of 250. With a null
			// rect the image keeps the margin from its layout.
			lp.topMargin = (highlightRect.top + highlightRect.bottom) >> 1;
			tipImage.setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.idx_tip_layout:
			finishActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRelease() {
		// Recorded on release, so it is stored however the overlay was closed.
		PrefUtils.putBoolean2(activity, "first_into_index", false);
		highlightRect = null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.idx_fm_tip;
	}

}
