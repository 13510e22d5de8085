/*
 * Shows one news article: a 16:9 cover image that grows when the page is pulled down at the top
 * and springs back on release, the title, HTML content, and share and support buttons. initData
 * takes the article from GlobalHolder.indexData and shows its content right away. It then starts a
 * ZixunRequest for the full detail, whose result replaces topic and reloads the web view. The
 * package-visible metrics, scrollView, coverImage, isDragging and touchStartY are shared with
 * ZixunTouchListener and ImageSizeUpdateListener, which read and write them during the drag and
 * the bounce.
 */
package com.belrefen.index.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.index.model.IndexData;
import com.belrefen.index.request.ZixunRequest;
import com.belrefen.util.GlobalHolder;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.R;

import java.util.Map;

/**
 * 资讯详情
 */
public class ZixunDetailFragment extends BaseFragment implements
		OnClickListener, EventReceiver {

	/**
	 * In initData each id here gets this fragment as its click listener and is handled in onClick.
	 */
	private static final int[] buttonIds = { R.id.zixunBack, R.id.zixunShare,
			R.id.zixunHelper };

	DisplayMetrics metrics;
	ScrollView scrollView;
	ImageView coverImage;

	private IndexData topic;
	private ZixunRequest detailRequest;
	private TextView titleView;
	private InnerWebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.idx_fm_zixun_detail;
	}

	@Override
	public void initData() {
		ShareSDK.initSDK(activity);
		topic = GlobalHolder.indexData;

		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		scrollView = (ScrollView) contentView.findViewById(R.id.scollview);
		coverImage = (ImageView) contentView.findViewById(R.id.img);
		titleView = (TextView) contentView.findViewById(R.id.detailTitle);
		webView = (InnerWebView) contentView.findViewById(R.id.detail_webview);

		for (int id : buttonIds) {
			contentView.findViewById(id).setOnClickListener(this);
		}

		LayoutParams layoutParams = coverImage.getLayoutParams();
		layoutParams.width = metrics.widthPixels;
		// The cover starts at screen width with a 16:9 height; for a 1080 pixel wide screen that
		// is 1080 * 9 / 16 = 607 after integer division.
		layoutParams.height = metrics.widthPixels * 9 / 16;
		coverImage.setLayoutParams(layoutParams);
		setupTouch();

		// Content from the list item shows at once; onTaskResult swaps in the fetched detail when
		// the request returns one.
		webView.loadHtml(topic.getContent()); // 设置网页数据
		titleView.setText(topic.getTitle());
		Glide.with(this).load(topic.getPicUrl())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.zixun_list_defpic)
				.error(R.drawable.zixun_list_defpic).into(coverImage);

		showLoading();
		detailRequest = new ZixunRequest(this, (short) 801, topic.getId());
		detailRequest.start();

		Map<String, String> map = new ArrayMap<String, String>();
		map.put("topicId", topic.getId() + "");
		map.put("topicTitle", topic.getTitle());
		AnalyticsUtils.recordEvent(activity, "ReadTopic", map);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zixunBack:// 返回
			finishActivity();
			break;
		case R.id.zixunShare:// 分享
			share();
			break;
		case R.id.zixunHelper:// 客服
			CommonUtils.openQQChat((Context) activity);
			break;
		}
	}

	@Override
	public void onRelease() {
		CommonUtils.close(detailRequest);
	}

	private void setupTouch() {
		scrollView.setOnTouchListener(new ZixunTouchListener(this));
	}

	boolean isDragging = false;
	float touchStartY = 0;

	/**
	 * Animates from whatever size the drag left back to the 16:9 resting size over 200 ms. The
	 * animator runs from 0 to 1, and ImageSizeUpdateListener interpolates both dimensions.
	 */
	final void animateBack() {
		final ViewGroup.LayoutParams params = coverImage.getLayoutParams();
		final float startWidth = coverImage.getLayoutParams().width;
		final float startHeight = coverImage.getLayoutParams().height;
		final float endWidth = metrics.widthPixels;
		final float endHeight = metrics.widthPixels * 9 / 16;
		ValueAnimator animator = ObjectAnimator.ofFloat(0f, 1f).setDuration(200);
		animator.addUpdateListener(new ImageSizeUpdateListener(this, params, startWidth,
				endWidth, startHeight, endHeight));
		animator.start();
	}

	private void share() {
		// share reads topic, so after onTaskResult it uses the fetched detail's title, link and
		// picture.
		ShareSDK.initSDK(activity);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(topic.getTitle());
		oks.setTitleUrl(topic.getUrl());
		oks.setText(topic.getTitle());
		oks.setImageUrl(topic.getPicUrl());
		oks.setUrl(topic.getUrl());
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(topic.getUrl());

		// 启动分享GUI
		oks.show(activity);

		Map<String, String> map = new ArrayMap<String, String>();
		map.put("topicId", topic.getId() + "");
		map.put("topicTitle", topic.getTitle());
		AnalyticsUtils.recordEvent(activity, "ShareTopic", map);
	}

	@Override
	public void onTaskResult(short stateCode) {
		hideLoading();
		// A null detail keeps the list item's content already loaded in initData.
		if( detailRequest.getDetail()!=null) {
			topic = detailRequest.getDetail();
			webView.loadHtml(topic.getContent()); // 设置网页数据
		}
	}

}
