/*
 * Shows either a paper order header or one paper inside it, switching ViewFlipper pages by the
 * type of the bound object. For a paper, its status decides which action buttons appear, and each
 * shown button gets a fresh ItemClickListener that remembers the paper and an action number. On a
 * click the listener tags the clicked view with the paper and hands the view and number to the
 * CategoryListener set through setViewEventListener.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.order.bean.PaperInfo;
import com.belrefen.order.bean.PaperOrder;
import com.belrefen.util.ui.listener.CategoryListener;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.belrefen.util.ui.view.RoundRectButton;
import com.ixberix.tiku.kjcy.R;

public class PaperOrderItem extends AbsRelativeLayout  {
	private ViewFlipper flipper;
	private TextView titleText;
	private TextView priceText;
	private TextView sonTitleText;
	private RoundRectButton reportButton;
	private RoundRectButton startButton;

	private ImageButton startImageButton;
	/**
	 * Read at click time, so it may be set after binding; clicks do nothing while it is null.
	 */
	private CategoryListener listener;


	public PaperOrderItem(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public PaperOrderItem(Context context) {
		super(context);
	}
	
	public void setViewEventListener(CategoryListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initViews() {
		flipper = (ViewFlipper) findViewById(R.id.od_flipper);
		titleText = (TextView) findViewById(R.id.od_parent_title);
		priceText = (TextView) findViewById(R.id.od_parent_price);
		
		sonTitleText = (TextView) findViewById(R.id.od_son_title_text);
		reportButton = (RoundRectButton) findViewById(R.id.od_report_btn);
		startButton = (RoundRectButton) findViewById(R.id.od_start_btn);
		startImageButton = (ImageButton) findViewById(R.id.od_start_img);
		reportButton.setBgColor(0xffa4d077);
		startButton.setBgColor(0xff88cddd);
	}

	@Override
	protected void onRelease() {

	}

	/* 
	 * 
	 * @see com.belrefen.util.ui.view.AbsRelativeLayout#bindData(java.lang.Object)
	 */
	@Override
	protected void bindData(Object object) {
		if(object instanceof PaperOrder) {
			bindParentItem((PaperOrder)object);
		} 
		else {
			// Anything that is not a PaperOrder is cast to PaperInfo, so other types throw
			// ClassCastException here.
			bindOrderItem((PaperInfo)object);
		}
	}


	private void bindOrderItem(final PaperInfo bean) {
		flipper.setDisplayedChild(1);
		sonTitleText.setText(bean.getTitle());
		
		// All three controls are hidden first, so a reused item shows only the ones for the
		// current status.
		reportButton.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);
		startImageButton.setVisibility(View.GONE);

		Resources res = getContext().getResources();
		// Status 1 offers report (action 2) and redo (action 4); status 0 offers continue (action
		// 8); any other status shows only the image button (action 1).
		if(bean.getStatus() == 1) {
			reportButton.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.VISIBLE);
			reportButton.setText(res.getString(R.string.tk_report));
			startButton.setText(res.getString(R.string.tk_redo));

			reportButton.setOnClickListener(new ItemClickListener(bean,2));
			startButton.setOnClickListener(new ItemClickListener(bean,4));
		}
		else if(bean.getStatus() == 0) {
			startButton.setVisibility(View.VISIBLE);
			startButton.setText(res.getString(R.string.tk_continue));

			startButton.setOnClickListener(new ItemClickListener(bean,8));
		}
		else {
			startImageButton.setVisibility(View.VISIBLE);
			startImageButton.setOnClickListener(new ItemClickListener(bean,1));

		}
	}

	private void bindParentItem(PaperOrder bean) {
		flipper.setDisplayedChild(0);

		titleText.setText(bean.getTitle());
		// The pay price is shown as given, after a yuan sign.
		priceText.setText("￥"+bean.getPayPrice());
	}
	class ItemClickListener implements View.OnClickListener {
		private PaperInfo order;
		private int position;
		
		public ItemClickListener(PaperInfo order, int position) {
			this.order = order;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Tagging the view lets the receiver read the paper from the view it gets.
			if(listener != null) {
				v.setTag(order);
				listener.onViewEvent(v, position);
			}
		}
		
	}

}
