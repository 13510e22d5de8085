package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.index.fragment.CountDownFragment;
import com.belrefen.index.fragment.DetailFragment;
import com.belrefen.index.fragment.InfoFragment;
import com.belrefen.index.fragment.QrCodeFragment;
import com.belrefen.index.fragment.QuestionListFragment;
import com.belrefen.index.fragment.RankFragment;
import com.belrefen.index.fragment.ZixunDetailFragment;
import com.belrefen.index.fragment.ZixunListFragment;

/**
 * 首页入口打开的页面: 考试倒计时, 资讯列表/详情, 系统消息列表/详情, 二维码, 答疑, 排行榜
 */
public class IndexActivity extends AbsFragmentActivity {

	@Override
	protected Fragment createFragment(short key) {
		Fragment fm = null;
		// Any other key returns null, and the activity closes.
		switch (key) {
		case 1:
			fm = new CountDownFragment();
			break;
		case 2:
			fm = new ZixunListFragment();
			break;
		case 3:
			fm = new ZixunDetailFragment();
			break;
		case 4:
			fm = new InfoFragment();
			break;
		case 5:
			fm = new DetailFragment();
			break;
		case 6:
			fm = new QrCodeFragment();
			break;
		case 7:
			fm = new QuestionListFragment();
			break;
		case 8:
			fm = new RankFragment();
			break;
		default:
			break;
		}
		return fm;
	}

	/**
	 * 启动该Activity, key 存为 short 型的 "KEY"
	 */
	public static final void launch(Activity activity, short key) {
		Intent intent = new Intent();
		intent.putExtra("KEY", key);
		intent.setClass(activity, IndexActivity.class);
		activity.startActivity(intent);
	}

}
