/*
 * Shows the detail page for the news item in DataHolder.selectedZixun: its title, a header image
 * sized to a 16:9 box of the screen width, and its body in an InnerWebView. initViews renders the
 * content already on hand at once, then starts a ZixunTask. onTaskFinished reloads the body from
 * the fetched detail and keeps its share URL for share(). animateImageSize animates the header
 * toward that 16:9 size over 200ms, and onRelease cancels the detail task.
 */
package com.belrefen.home.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.home.model.ZixunItem;
import com.belrefen.home.task.ZixunTask;
import com.belrefen.util.DataHolder;
import com.belrefen.util.net.OnRequestListener;
import com.ixberix.tiku.kjcy.R;

import java.util.Map;

/**
 * @des 资讯详情页面
 */
public class ZixunDetailFragment extends BaseFragment implements
		View.OnClickListener, OnRequestListener {

	private static final short ZIXUN_TASK_TYPE = 801;

	private TextView titleView;
	private InnerWebView webView;

	private ZixunItem zixunItem;
	private ZixunTask detailTask;

	ImageView imageView;
	ScrollView scrollView;
	DisplayMetrics metrics;
	float imageRatio = 0;
	Boolean loaded = false;
	private String shareUrl="";

	@Override
	public void initViews() {
		ShareSDK.initSDK(activity);
		// zixunItem must be non-null, because it is read without a check in the rest of this
		// method.
		zixunItem = DataHolder.selectedZixun;

		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		scrollView = (ScrollView) rootView.findViewById(R.id.scollview);
		imageView = (ImageView) rootView.findViewById(R.id.img);
		titleView = (TextView) rootView.findViewById(R.id.detailTitle);
		webView = (InnerWebView) rootView.findViewById(R.id.detail_webview);
		rootView.findViewById(R.id.zixunBack).setOnClickListener(this);
		rootView.findViewById(R.id.zixunShare).setOnClickListener(this);

		ViewGroup.LayoutParams p = imageView.getLayoutParams();
		p.width = metrics.widthPixels;
		// This uses integer math: a 1080px-wide screen gives 1080 * 9 / 16 = 607px.
		p.height = metrics.widthPixels * 9 / 16;
		imageView.setLayoutParams(p);

		setupTouchListener();

		webView.loadContent(zixunItem.getContent());
		titleView.setText(zixunItem.getTitle());
		Glide.with(this).load(zixunItem.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.zixun_list_defpic)
				.error(R.drawable.zixun_list_defpic).into(imageView);
		// The loading indicator stays until onTaskFinished hides it.
		this.showLoading();
		detailTask = new ZixunTask(this, ZIXUN_TASK_TYPE, zixunItem.getId());
		detailTask.start();

		Map<String, String> props = new android.support.v4.n.a<String, String>();
		props.put("topicId", zixunItem.getId() + "");
		props.put("topicTitle", zixunItem.getTitle());
		Analytics.trackEventWithProps(activity, "ReadTopic", props);
	}
	
	@Override
	public void onRelease(){
		CommonUtils.cancelTask(detailTask);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setupTouchListener() {
		scrollView.setOnTouchListener(new ScrollTouchListener(this));
	}

	final void animateImageSize() {
		// Set width and height values upon which to enlarge the image view
		final float TARGET_WIDTH = metrics.widthPixels;
		// The division happens in int before widening to float. For a 1080px screen the target is
		// therefore 607, the same height set in initViews, rather than 607.5.
		final float TARGET_HEIGHT = metrics.widthPixels * 9 / 16;

		// Use a ValueAnimator to increase width from the initial
		// width of the image to the (full screen) target width
		ViewGroup.LayoutParams params = imageView.getLayoutParams();

		// Record initial view size for interpolation
		final float INITIAL_WIDTH = imageView.getLayoutParams().width;
		final float INITIAL_HEIGHT = imageView.getLayoutParams().height;

		// Create a new ValueAnimator from 0 to 1 (fraction used for
		// interpolation between initial and target sizes)
		ValueAnimator imageAnimator = ObjectAnimator.ofFloat(0, 1).setDuration(
				200);
		// The listener receives the shared params object together with the initial and target
		// sizes, and is driven by the 0-to-1 fraction on each frame.
		imageAnimator
				.addUpdateListener(new ImageResizeListener(this, params,
						INITIAL_WIDTH, TARGET_WIDTH, INITIAL_HEIGHT,
						TARGET_HEIGHT));
		imageAnimator.start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.home_fm_zixun_detail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zixunBack:
			this.finish();
			break;
		case R.id.zixunShare:
			share();
			break;
		default:
			break;
		}
	}

	private void share() {
		ShareSDK.initSDK(activity);
		OnekeyShare oks = new OnekeyShare();

		oks.disableSSOWhenAuthorize();
		oks.setTitle(zixunItem.getTitle());
		// shareUrl stays empty until the detail task returns one, so sharing before then passes an
		// empty link.
		oks.setTitleUrl(shareUrl);
		oks.setText(zixunItem.getTitle());
		oks.setImageUrl(zixunItem.getImageUrl());
		oks.setUrl(shareUrl);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		oks.show(activity);

		Map<String, String> props = new android.support.v4.n.a<String, String>();
		props.put("topicId", zixunItem.getId() + "");
		props.put("topicTitle", zixunItem.getTitle());
		Analytics.trackEventWithProps(activity, "ShareTopic", props);
	}

	@Override
	public void onTaskFinished(short taskId) {
		this.hideLoading();
		// Only a non-null detail replaces the body and the share URL; otherwise the content from
		// the selected item stays on screen.
		ZixunItem item = detailTask.getDetail();
		if (null != item) {
			this.shareUrl=detailTask.getDetail().getShareUrl();
			webView.loadContent(item.getContent());
		}
	}

}
