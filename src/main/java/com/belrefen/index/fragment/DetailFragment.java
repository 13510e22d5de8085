/*
 * Shows the title and body of one system message taken from GlobalHolder.indexConfig. A caller
 * such as InfoFragment's item click must set that field before this screen opens. The title bar
 * back button closes the activity.
 */
package com.belrefen.index.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.util.GlobalHolder;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.R;

/**
 * 系统消息详情
 */
public class DetailFragment extends TitleBarFragment implements EventReceiver {

	private TextView detailView;

	@Override
	protected int getLayoutId() {
		return R.layout.idx_fm_detail;
	}

	@Override
	public void initData() {
		createBackButton();
		setTitle(GlobalHolder.indexConfig.getTitle());
		detailView = (TextView) rootView.findViewById(R.id.tvDetail);
		detailView.setText(GlobalHolder.indexConfig.getContent());
	}

	@Override
	public void onTaskResult(short stateCode) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			finishActivity();
			break;
		}
	}
}
