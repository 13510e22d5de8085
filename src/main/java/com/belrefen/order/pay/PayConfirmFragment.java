/*
 * Confirms a purchase and pays for it. initData builds an OrderInfo from the selected live course
 * in LiveSession or, failing that, from the paper in ExamState's secondary state. submitOrder
 * validates buyer and invoice fields and starts a create-order request (id 1), whose success
 * starts a payment-key request (id 2). That result hands course name, pay price and order number
 * to AlipayPayer, which reports back through onStatus. Loading stays shown from submit until the
 * key result or a failure, and onRelease clears the shared selection state.
 */
package com.belrefen.order.pay;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.order.task.AlipayKeyTask;
import com.belrefen.order.task.CreateOrderTask;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.PaperOrder;
import com.belrefen.order.OrderInfo;
import com.belrefen.c.pay.AlipayPayer;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.zhibo.adapter.LiveSession;
import com.belrefen.zhibo.model.LiveRoom;
import com.ixberix.tiku.kjcy.R;
import com.sina.statistics.sdk.SinaStatistics;

/**
 * 订单确认
 */
public class PayConfirmFragment extends TitleBarFragment implements OnCheckedChangeListener, AlipayPayer.PayCallback, EventReceiver {
	private ImageView coverImage;
	private TextView priceText;
	private TextView titleText2;
	private TextView totalPriceText;
	private View couponViews;
	private View couponContainer;
	private View invoiceContainer;
	private EditText phoneEditText;
	private EditText locationEditText;
	private EditText nameEditText;
	private EditText invoiceTitleEditText;
	private EditText receiveNameEditText;
	private EditText phoneEditText2;
	private EditText addressEditText;
	private EditText postcodeEditText;
	private EditText remarkEditText;
	private CheckBox invoiceCheckBox;
	private CheckBox useCouponCheckBox;
	private CreateOrderTask orderTask;
	private OrderInfo orderInfo;
	private AlipayKeyTask payTask;
	/**
	 * Numeric price set by the bind methods and used for income statistics in onStatus; the String
	 * price locals in initData and submitOrder shadow it.
	 */
	private double price;
	/**
	 * Order number from the create-order result, passed to the payer and to the statistics call.
	 */
	private String orderNo;
	@Override
	public void initData() {
		setTitle(R.string.pay_order_detail);
		createBackButton();
		coverImage = (ImageView) rootView.findViewById(R.id.videoCover);
		titleText2 = (TextView) rootView.findViewById(R.id.tv_title);
		priceText = (TextView) rootView.findViewById(R.id.priceText);
		totalPriceText = (TextView) rootView.findViewById(R.id.totalPriceText);
		couponViews = rootView.findViewById(R.id.ll_coupon_views);
		couponViews.setVisibility(View.GONE);// 优惠券区域不显示
		phoneEditText = (EditText) rootView.findViewById(R.id.phoneEditText);
		phoneEditText.setText(User.getInstance().getPhone());
		locationEditText = (EditText) rootView.findViewById(R.id.et_location);
		nameEditText = (EditText) rootView.findViewById(R.id.nameEditText);
		nameEditText.setText(User.getInstance().getNickname());
		invoiceTitleEditText = (EditText) rootView.findViewById(R.id.taitouEditText);
		receiveNameEditText = (EditText) rootView.findViewById(R.id.et_receive_name);
		phoneEditText2 = (EditText) rootView.findViewById(R.id.phoneEditText2);
		addressEditText = (EditText) rootView.findViewById(R.id.addressEditText);
		postcodeEditText = (EditText) rootView.findViewById(R.id.postcodeEditText);
		remarkEditText = (EditText) rootView.findViewById(R.id.remarkEditText);
		rootView.findViewById(R.id.confrimOrderBtn).setOnClickListener(this);
		useCouponCheckBox = (CheckBox) rootView.findViewById(R.id.useCouponCheckBox);
		couponContainer = rootView.findViewById(R.id.llUseCoupons);
		invoiceContainer = rootView.findViewById(R.id.invoiceContainer);
		// Coupon and invoice sections start hidden and unchecked; onCheckedChanged shows each one
		// only while its box is checked.
		couponContainer.setVisibility(View.GONE);
		invoiceContainer.setVisibility(View.GONE);
		useCouponCheckBox.setChecked(false);
		useCouponCheckBox.setOnCheckedChangeListener(this);
		invoiceCheckBox = (CheckBox) rootView.findViewById(R.id.invoiceCheckBox);
		invoiceCheckBox.setChecked(false);
		invoiceCheckBox.setOnCheckedChangeListener(this);
		LiveRoom liveRoom = LiveSession.getInstance().selectedCourse;
		String price = "";
		String title = "";
		
		// A selected live course wins over a paper; if neither exists, no OrderInfo is built and
		// title and price show as empty strings.
		if (liveRoom != null) {
			bindLiveRoom(liveRoom);
			price = liveRoom.price+"";
			title = liveRoom.title;
			Glide.with(this).load(liveRoom.imgUrl).placeholder(com.belrefen.common.R.drawable.loading_pic).into(coverImage);
		}else{
			PaperOrder paper = ExamState.getSecondary().statusInfo;
			if (paper!=null) {
				bindTikuOrder(paper);
				title = paper.title ;
				price = paper.price+"";
				Glide.with(this).load(paper.remark).placeholder(com.belrefen.tiku.R.drawable.paper_default).into(coverImage);
			}
		}
		titleText2.setText(title);
		priceText.setText(price);
		totalPriceText.setText(price);
	}

	/**
	 * itemType 2 marks a paper order; the price is stored both as text and as the numeric payPrice
	 * later sent to the payer.
	 */
	private void bindTikuOrder(PaperOrder paper) {
		orderInfo = new OrderInfo();
		orderInfo.itemType = 2;// 题库
		orderInfo.itemId = paper.paperId;
		orderInfo.price = paper.price+"";
		orderInfo.payPrice = paper.price;
		price = paper.price;
		orderInfo.courseName = paper.title;
		orderInfo.teacherName = paper.teacherName;
	}

	/**
	 * itemType 1 marks a live course; the fields are otherwise filled as in bindTikuOrder.
	 */
	private void bindLiveRoom(LiveRoom liveRoom) {
		orderInfo = new OrderInfo();
		orderInfo.itemType = 1;// 直播
		orderInfo.itemId = liveRoom.liveId;
		orderInfo.price = liveRoom.price+"";
		orderInfo.payPrice = liveRoom.price;
		price = liveRoom.price;
		orderInfo.courseName = liveRoom.title;
		orderInfo.teacherName = liveRoom.teacherName;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.od_fm_confirm;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			CommonUtils.hideKeyboard(activity);
			finishActivity();
			break;
		case R.id.confrimOrderBtn:
			submitOrder();
			break;
		}
	}

	private void submitOrder() {
		// The price is read back from the label set in initData, not from the numeric field.
		String price = priceText.getText().toString().trim();
		String name = nameEditText.getText().toString().trim();
		String phone = phoneEditText.getText().toString().trim();
		String billTitle = invoiceTitleEditText.getText().toString().trim();
		String billName = receiveNameEditText.getText().toString().trim();
		String billPhone = phoneEditText2.getText().toString().trim();
		String billAddress = addressEditText.getText().toString().trim();
		String billCode = postcodeEditText.getText().toString().trim();
		String billNote = remarkEditText.getText().toString().trim();
		String billArea = locationEditText.getText().toString().trim();
		// Name and phone are written to orderInfo before validation, so they stay set after a
		// failed attempt.
		orderInfo.userName = name;
		orderInfo.userPhone = phone;
		// Checks run in order and stop at the first failure: non-empty name, non-empty phone, then
		// phone format.
		if (name.length() < 1) {
			showToast(R.string.ac_input_username);
		} else if (phone.length() <1) {
			showToast(R.string.ac_err_phone_is_notnull);
		} else if (!CommonUtils.isPhoneNumber(phone)) {
			showToast(R.string.ac_err_phone);
		} else {
			// Invoice checks: title at least 2 characters, recipient name 2 to 15 (16 fails), area
			// non-empty, address 5 to 60; invoice phone, postcode and note are copied without
			// checks.
			if (invoiceCheckBox.isChecked()) {
				if (billTitle.length() < 2) {
					showToast(getString(R.string.bill_request));
					return;
				} else if (billName.length()< 2 || billName.length() > 15) {
					showToast(R.string.text_recipients_name);
					return;
				} else if (billArea.length() <= 0) {
					showToast(getString(R.string.choose_right_area));
					return;
				}  else if (billAddress.length() < 5 || billAddress.length() > 60) {
					showToast(R.string.text_recipients_address);
					return;
				}
				orderInfo.billTitle = billTitle;
				orderInfo.billName = billName;
				orderInfo.billPhone = billPhone;
				orderInfo.billAddress = billAddress;
				orderInfo.billNote = billNote;
				orderInfo.billArea = billArea;
				orderInfo.billCode = billCode;
			}
			// A price that parses to 0, such as "0.00", starts no order and shows no message.
			double wantPayPrice = Double.parseDouble(price);
			if (wantPayPrice != 0) {
				showLoading();
				orderTask = new CreateOrderTask(this, orderInfo, invoiceCheckBox.isChecked(), (short) 1);
				orderTask.start();
			}
		}
	}

	@Override
	public void onTaskResult(short taskId) {
		// code holds the result type, while the switch selects the request by its code.
		short code = ApiRequest.getErrorType(taskId);
		switch (ApiRequest.getErrorCode(taskId)) {
		case 1:// 创建订单
			// On success loading stays up, because the payment-key request follows and hides it.
			if (code != 0) {
				hideLoading();
			}
			if (orderTask != null) {
				switch (code) {
				case 4096:
					showToast(orderTask.ret);
					break;
				case 8192:// 未登录
					showToast(com.belrefen.zhibo.R.string.gen_logout);
					dispatchEvent((short) 100);
					break;
				case 0:
					orderNo = orderTask.orderId;
					payTask = new AlipayKeyTask(this, (short) 2, orderNo);
					payTask.start();
					break;
				default:
					showToast(com.belrefen.zhibo.R.string.gen_network_error);
					break;
				}
			}
			// Cleared on every result, so onRelease has nothing left to close for a finished
			// request.
			orderTask = null;
			
			break;
		case 2:// 获取支付账号
			hideLoading();
			if (payTask != null) {
				switch (code) {
				case 4096:
					showToast(payTask.ret);
					break;
				case 8192:
					showToast(com.belrefen.zhibo.R.string.gen_logout);
					dispatchEvent((short) 100);
					break;
				case 0:
					AlipayPayer payer = new AlipayPayer(activity);
					payer.setAccount(payTask.partnerId, payTask.sellerId, payTask.rsaPrivateKey);
					// The keys come from the key request; the course name is passed as both of the
					// first two arguments, and payPrice is sent as its decimal string, e.g. 99.9
					// becomes "99.9".
					payer.pay(orderInfo.courseName, orderInfo.courseName, orderInfo.payPrice+"", orderNo, this);
					break;
				default:
					showToast(com.belrefen.zhibo.R.string.gen_network_error);
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		if (checkBox.getId() == R.id.useCouponCheckBox) {
			if (isChecked) {
				couponContainer.setVisibility(View.VISIBLE);
			} else {
				couponContainer.setVisibility(View.GONE);
			}
		}
		if (checkBox.getId() == R.id.invoiceCheckBox) {
			if (isChecked) {
				invoiceContainer.setVisibility(View.VISIBLE);
			} else {
				invoiceContainer.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRelease() {
		// Besides closing the create-order request, it clears the shared live course and secondary
		// exam state, so a later confirm screen starts from a fresh selection.
		CommonUtils.close(orderTask);
		LiveSession.reset();
		ExamState.getSecondary().clearAll();
	}

	@Override
	public void onResult(boolean isSuccess) {
		
	}

	@Override
	public void onStatus(int status) {
		switch (status) {
		case 0:// 支付成功
			// 统计
			AnalyticsUtils.recordEvent(activity, "Buy");
			// Income is recorded in hundredths: price 99.9 gives Math.round(9990.0) = 9990, and
			// rounding turns 0.29 * 100, which is 28.999999999999996 as a double, into 29.
			AnalyticsUtils.recordEvent(activity, "TotalIncome", (int) Math.round(price*100));
			SinaStatistics.getInstance().onPay(activity, orderNo, price+"");
			ExamState.getInstance().loaded=true; 
			LiveSession.getInstance().needsReload = true;
			showToast(getString(R.string.pay_success));
			finishActivity();
			break;
		case 1:
			// Statuses 1 and 2 only show a message and keep the screen open.
			showToast(getString(R.string.pay_submit));
			break;
		case 2:
			showToast(getString(R.string.pay_fail));
			break;
		}	
	}
}
