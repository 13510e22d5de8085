/*
 * Shows two tabs of orders in a ViewFlipper: paper orders in an expandable list (child 0) and
 * course orders in a paged list (child 1), switched by the radio group. Each load starts a network
 * task with this fragment as listener. onTaskBack splits the reported value into request code and
 * result, then updates the matching list, empty view and refresh spinner. Course paging lives in
 * pageNum, which each load reads and each non-empty page advances. Adapter rows call back through
 * update and onUpdate to cancel, pay, open details or call the hotline, or to start, review, redo
 * and export papers through TikuRequestManager.
 */
package com.belrefen.order.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.framework.LayoutBuilder;
import com.belrefen.common.pub.UmengEvent;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.order.adapter.CourseOrderAdapter;
import com.belrefen.order.adapter.OrderCtrl;
import com.belrefen.order.adapter.PaperOrderAdapter;
import com.belrefen.order.model.PaperItem;
import com.belrefen.order.model.PaperOrder;
import com.belrefen.order.request.CancelOrderReq;
import com.belrefen.order.request.OrderListReq;
import com.belrefen.order.request.PapeOrderTask;
import com.belrefen.pay.model.Order;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.request.CreateMockPaperTask;
import com.belrefen.tiku.request.ExportPaperTask;
import com.belrefen.tiku.request.RepeatExamTask;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.OrderActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.List;

/**
 * @category 我的订单Fragment
 */
public class MyOrderFragment extends AbsPuredFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, INetEventListener,
		IViewEventListener, RadioGroup.OnCheckedChangeListener, IUIEventListener,
		ConfirmDialogFragment.DialogListener {

	/** 拨打电话 */
	public static final short EVENT_HOTLINE = 250;
	/** 取消订单 */
	public static final short EVENT_CANCEL_ORDER = 251;
	/** 去付款 */
	public static final short EVENT_PAY = 252;
	/** 订单详情 */
	public static final short EVENT_DETAIL = 253;

	/**
	 * Request codes passed to each task and matched in onTaskBack after
	 * AbsJsonNetThread.getMaskedCode extracts them from the reported value, so they must stay
	 * distinct from one another.
	 */
	private static final short REQ_ORDER_LIST = 0x0F00;
	private static final short REQ_CODE_PAPER = 0x0F02;
	public static final short REQ_CANCEL_ORDER = 0xF01;

	private ViewFlipper mViewFlipper;

	private EmptyViewController mPaperController;
	private EmptyViewController keEmptyCtrl;
	private SwipeRefreshLayout mPaperRefreshLayout;
	private SwipeRefreshLayout keRefreshLayout;

	private ExpandableListView mPaperListView;
	private ListView keListView;

	private PaperOrderAdapter mPaperAdapter;
	private CourseOrderAdapter keAdapter;
	/**
	 * Current course-order request; loadCourseOrder closes the previous one before replacing it,
	 * and onTaskBack reads its orders and message.
	 */
	private OrderListReq req;
	/**
	 * Next course page to request; it is reset to 1 for a fresh load and incremented only after a
	 * page returns at least one order.
	 */
	private int pageNum;

	private CancelOrderReq cancelReq;
	/**
	 * Order targeted by the latest cancel, pay or detail event; pay and detail clear it at once,
	 * while a cancel keeps it until its reply arrives.
	 */
	private Order curOrder;

	private List<PaperOrder> mPaperOrders;
	private TikuRequestManager mManager;
	private ExportPaperTask mExportPaperTask;
	private CreateMockPaperTask mCreatePaperTask;
	private RepeatExamTask mRepeatExamTask;
	private PapeOrderTask mPaperTask;

	/**
	 * 更新的消息类别：开始考试
	 */
	public final static int UPDATE_TYPE_START = 1;
	/**
	 * 更新的消息类别：查看报告
	 */
	public final static int UPDATE_TYPE_REPORT = 2;
	/**
	 * 更新的消息类别：重做试卷
	 */
	public final static int UPDATE_TYPE_REPEAT = 4;
	/**
	 * 更新的消息类别：导出试卷
	 */
	public final static int UPDATE_TYPE_CONTINUE = 8;

	/**
	 * Paper id copied from TikuProcCtrl's exam state during onInit; it stays -1 until then.
	 */
	public int initPaperId = -1;

	@Override
	protected int getBody() {
		return R.layout.pay_fm_myorder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onInit() {
		LayoutBuilder.addLeftImageView(mActivity, (RelativeLayout) root
				.findViewById(com.belrefen.zhibo.R.id.titleLayout), com.belrefen.tiku.R.drawable.back)
				.setOnClickListener(this);
		LayoutBuilder.addRightText(mActivity,
				(RelativeLayout) root.findViewById(com.belrefen.zhibo.R.id.titleLayout),
				R.string.option_zixun).setOnClickListener(this);

		mViewFlipper = (ViewFlipper) root.findViewById(R.id.pay_container);

		RadioGroup rbGroup = (RadioGroup) root.findViewById(R.id.pay_rb_group);
		rbGroup.setOnCheckedChangeListener(this);

		mPaperController = new EmptyViewController();
		mPaperController.initExpandableListView(root.findViewById(R.id.pay_tiku));

		mPaperListView = mPaperController.getExpandableListView();
		mPaperRefreshLayout = mPaperController.getRefreshLayout();
		// The paper list only refreshes from the top because it is loaded whole, while the course
		// list below accepts both directions so a bottom pull fetches the next page.
		mPaperRefreshLayout
				.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
		mPaperRefreshLayout.setOnRefreshListener(this);

		keEmptyCtrl = new EmptyViewController();
		keEmptyCtrl.initListView(root.findViewById(R.id.pay_ke));

		keListView = keEmptyCtrl.getListView();
		keRefreshLayout = keEmptyCtrl.getRefreshLayout();
		keRefreshLayout
				.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
		keRefreshLayout.setOnRefreshListener(this);

		keAdapter = new CourseOrderAdapter(this);
		keListView.setAdapter(keAdapter);

		initPaperId = TikuProcCtrl.exam().paperId;
		// Paper orders load at once, while course orders wait until their tab is selected or
		// onResume finds them due; pageNum is set after loadPaper because only course requests
		// read it.
		loadPaper();
		pageNum = 1;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the shared exam state reports a submission, paper orders reload on return to this
		// screen.
		if (TikuProcCtrl.exam().hasSubmitted) {
			loadPaper();
		}
		// Course orders reload from page 1 only while their tab is showing and BackgroundManager
		// reports key 1 as due.
		if (mViewFlipper.getDisplayedChild() == 1
				&& BackgroundManager.getInstance().needRefresh(1)) {
			pageNum = 1;
			loadCourseOrder();
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.pay_rb_tk:
			mViewFlipper.setDisplayedChild(0);
			break;

		case R.id.pay_rb_ke:
			if (keAdapter != null) {
				// 需要刷新 || 上次加载失败更新
				if (BackgroundManager.getInstance().needRefresh(1)
						|| keAdapter.getCount() == 0) {
					pageNum = 1;
					loadCourseOrder();
					BackgroundManager.getInstance().resetTime(1, true);
				}
				mViewFlipper.setDisplayedChild(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			finish();
			break;
		case R.id.gen_btn_topright:
			UmengEvent.onEvent(mActivity, "Zixun");
			Utils.startServiceQQ(mActivity);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClose() {
		// Closes every task the fragment may still have running, including the paper actions, the
		// course list request and the cancel request.
		Utils.closeTasks(mPaperTask,mExportPaperTask,mCreatePaperTask,mRepeatExamTask);
		Utils.closeTasks(req, cancelReq);
	}

	/** 加载课程订单 */
	private void loadCourseOrder() {
		keRefreshLayout.showRefresh(mActivity);
		// Any earlier course request is closed before req is replaced, so onTaskBack always reads
		// the request started last.
		Utils.closeTasks(req);
		req = new OrderListReq(this, pageNum, REQ_ORDER_LIST);
		req.start();
	}

	private void loadPaper() {
		mPaperRefreshLayout.showRefresh(mActivity);
		Utils.closeTasks(mPaperTask);
		// Papers are requested with a fixed 1 as the last argument, unlike course orders, which
		// pass pageNum.
		mPaperTask = new PapeOrderTask(this, REQ_CODE_PAPER, 1);
		mPaperTask.start();
	}

	@Override
	public void onTaskBack(short which) {
		// The single value a task reports carries both its request code and its result, so both
		// are extracted before dispatch.
		short code = AbsJsonNetThread.getMaskedCode(which);
		short result = AbsJsonNetThread.getResult(which);

		switch (code) {
		case REQ_ORDER_LIST:
			keRefreshLayout.setRefreshing(false);
			if (null != req) {
				switch (result) {
				case 0:
					List<Order> it = req.getOrders();
					// Example: on page 1 with ten orders, the adapter is cleared and refilled and
					// pageNum becomes 2, so the next bottom pull asks for page 2; an empty later
					// page leaves both the list and pageNum unchanged.
					if (null != it && it.size() > 0) {
						if (pageNum == 1) {
							keAdapter.clear();
						}
						keAdapter.addAll(it);
						pageNum++;
						keEmptyCtrl.show(false);
					} else if (pageNum == 1) {
						keEmptyCtrl.show(true);
					}
					break;
				// Result 8192 logs the user out, shows the server message and opens
				// AccountActivity with type 1.
				case 8192:
					User.me().logout(mActivity);
					toast(req.msg);
					AccountActivity.startMeByType(mActivity, (short) 1);
					break;
				default:
					// Errors show the empty view only on the first page, so rows already loaded
					// stay visible when a later page fails.
					if (pageNum == 1) {
						keEmptyCtrl.show(true);
					}
					toast(req.msg);
					break;

				}

			}
			break;
		case REQ_CANCEL_ORDER:
			// The event is logged for every cancel reply, whether it succeeded or failed.
			UmengEvent.onEvent(mActivity, "CancelOrder");
			hideProgressDialog();
			if (null != cancelReq) {
				// A successful cancel sets the order's status to 0 in place and redraws; curOrder
				// and cancelReq are cleared either way, so a duplicate reply fails the null check.
				if (result == 0 && null != curOrder) {
					curOrder.orderStatus = 0;

					keAdapter.notifyDataSetChanged();

				} else {
					toast(cancelReq.msg);
				}
				curOrder = null;
				cancelReq = null;
			}
			break;

		case REQ_CODE_PAPER:
			mPaperRefreshLayout.setRefreshing(false);
			switch (result) {
			case 0:
				// Each success builds a new adapter over the task's list and returns early,
				// skipping the empty-view setup below.
				mPaperOrders = mPaperTask.pagerOrders;

				mPaperAdapter = new PaperOrderAdapter(mActivity, mPaperOrders,
						this);
				mPaperListView.setAdapter(mPaperAdapter);
				mPaperController.show(false);
				return;
			case 8192:
				User.me().logout(mActivity);
				break;
			default:
				break;
			}
			// Every failure, including the 8192 logout case, shows the empty view with a button
			// that opens TikuActivity with type 5, then toasts the task message.
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TikuActivity.startMeByType(mActivity, (short) 5);
				}
			};
			mPaperController
					.setEmptyBtn(getString(R.string.od_buy_page), l);
			mPaperController.show(true);
			toast(mPaperTask.msg);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout layout,
			SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		// Papers always reload whole; a top pull on the course list restarts at page 1, while a
		// bottom pull keeps pageNum to fetch the next page.
		if (layout == mPaperRefreshLayout) {
			loadPaper();
		} else if (layout == keRefreshLayout) {
			if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
				pageNum = 1;
			}
			loadCourseOrder();
		}

	}

	@Override
	public void onUpdate(View view, int type) {
		// Rows carry their PaperItem as the view tag; clicks on views with any other tag are
		// ignored.
		Object tag = view.getTag();
		if (null == tag || !(tag instanceof PaperItem)) {
			return;
		}

		PaperItem paper = (PaperItem) tag;
		switch (type) {

		// 开始考试
		case UPDATE_TYPE_START:
			// The manager is created on first use and shared by all three paper actions.
			if (mManager == null) {
				mManager = new TikuRequestManager();
			}
			// Each action passes 6 and an ExamCallback, and the returned task is kept in a field
			// so onClose can close it.
			mCreatePaperTask = mManager.startMock(
					6,
					paper.getPagerId(),
					new ExamCallback());
			break;
		// 查看报告
		case UPDATE_TYPE_REPORT:
			// The report screen reads pdid from the shared exam state, so it is set before
			// TikuActivity opens with type 7.
			TikuProcCtrl.exam().pdid = paper.getPdid();
			TikuActivity.startMeByType(mActivity, (short) 7);
			break;
		// 重做试卷
		case UPDATE_TYPE_REPEAT:
			if (mManager == null) {
				mManager = new TikuRequestManager();
			}
			mRepeatExamTask = mManager.repeatExam(
					6, paper.getPdid(),
					new ExamCallback());
			break;
		// 导出试卷
		case UPDATE_TYPE_CONTINUE:
			if (mManager == null) {
				mManager = new TikuRequestManager();
			}
			mExportPaperTask = mManager.exportPaper(
					6, paper.getPdid(),
					new ExamCallback());
			break;
		}
	}

	/**
	 * Tracks the paper tasks: for codes 256, 512 and 1024 it shows a progress dialog on start,
	 * hides it and opens TikuActivity with type 103 on success, or hides it and toasts the message
	 * on failure; other codes are ignored.
	 */
	class ExamCallback implements TikuRequestManager.ITikuCallback {

		@Override
		public void onStart(short reqCode) {
			switch (reqCode) {
			case 256:
			case 512:
			case 1024:
				showProgressDialog();
				break;
			}

		}

		@Override
		public void onSuccess(short reqCode) {
			switch (reqCode) {
			case 256:
			case 512:
			case 1024:
				hideProgressDialog();
				TikuActivity.startMeByType(mActivity, (short) 103);
				break;
			default:
				break;
			}

		}

		@Override
		public void onFail(short reqCode, int status, String msg) {
			switch (reqCode) {
			case 256:
			case 512:
			case 1024:
				hideProgressDialog();
				toast(msg);
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void update(short event, Object... params) {
		switch (event) {
		// 拨打电话
		case EVENT_HOTLINE:
			// The dialog only asks for confirmation; onConfirm places the call.
			new ConfirmDialogFragment(getString(
					R.string.ac_hotline_tips, "4000000000"))
					.setDialogListener(this).show(
							getChildFragmentManager());
			break;
		// 取消订单
		case EVENT_CANCEL_ORDER:
			// params[0] must be an Order; cancel keeps it in curOrder so the reply in onTaskBack
			// can mark it cancelled.
			curOrder = (Order) params[0];
			if (null != curOrder) {
				showProgressDialog();
				cancelReq = new CancelOrderReq(this, curOrder, REQ_CANCEL_ORDER);
				cancelReq.start();
			}
			break;
		// 去付款
		case EVENT_PAY:
			curOrder = (Order) params[0];
			if (curOrder != null) {
				// Pay and detail hand the order over through OrderCtrl's shared payOrder field,
				// which OrderDetailFragment reads as the order to load, then drop curOrder.
				OrderCtrl.getInstance().payOrder = curOrder;
				OrderCtrl.startPayWeb(curOrder, mActivity, true);
				curOrder = null;
			}
			break;
		// 订单详情
		case EVENT_DETAIL:
			curOrder = (Order) params[0];
			if (curOrder != null) {
				OrderCtrl.getInstance().payOrder = curOrder;
				OrderActivity.startMeByType(mActivity,
						(short) 7);
				curOrder = null;
			}
			break;

		}
	}

	@Override
	public void onConfirm() {
		// ACTION_CALL dials directly instead of opening the dialer, so it needs the call-phone
		// permission.
		Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
		startActivity(i);
	}

	/**
	 * Declining the hotline dialog does nothing.
	 */
	@Override
	public void onCancel() {

	}
}
