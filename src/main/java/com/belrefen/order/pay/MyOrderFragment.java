/*
 * Shows the user's orders in two tabs inside a ViewFlipper: child 0 lists tiku orders as
 * expandable groups and child 1 lists course orders. Each list sits in an EmptyView with a two-way
 * swipe refresh and is paged by its own counter. A load starts a list task with a fixed request
 * id, and onTaskResult picks the branch by ApiRequest.getErrorCode, clearing on page 1, appending
 * and advancing the page. Row actions arrive through onViewEvent, where exam tasks run through a
 * shared TaskStarter and report to OrderActionCallback, and through onEvent for calling,
 * cancelling, paying or opening details. Every task is kept in a field so onRelease can close them
 * all.
 */
package com.belrefen.order.pay;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.framework.TitleViews;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.order.adapter.OrderKeAdapter;
import com.belrefen.order.adapter.PayManager;
import com.belrefen.order.adapter.PaperOrderAdapter;
import com.belrefen.order.bean.PaperInfo;
import com.belrefen.order.bean.PaperOrder;
import com.belrefen.order.task.CancelOrderTask;
import com.belrefen.order.task.CompleteOrderListTask;
import com.belrefen.order.task.MyOrderListTask;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.net.CreatePaperRequest;
import com.belrefen.tiku.net.ExportPaperRequest;
import com.belrefen.tiku.net.RepeatExamRequest;
import com.belrefen.tiku.task.TaskStarter;
import com.belrefen.order.OrderInfo;
import com.belrefen.util.AppController;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.listener.CategoryListener;
import com.belrefen.util.ui.listener.DialogListener;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.OrderActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.List;

/**
 * 我的订单
 */
public class MyOrderFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ConfirmDialog.Listener, SwipeRefreshLayout.OnRefreshListener,
		EventReceiver, DialogListener, CategoryListener {
	private ViewFlipper viewFlipper;
	private EmptyView tikuPager;
	private EmptyView kePager;
	/**
	 * Next page to request for the tiku list; while it is 1, the next non-empty result replaces
	 * the list instead of appending to it.
	 */
	private int tikuCurrentPage;
	/**
	 * Next page to request for the course list, with the same page-1 replace rule as
	 * tikuCurrentPage.
	 */
	private int keCurrentPage;
	private SwipeRefreshLayout tikuRefreshLayout;
	private SwipeRefreshLayout keRefreshLayout;
	private ExpandableListView tikuListView;
	private ListView keListView;
	private PaperOrderAdapter tikuAdapter;
	private OrderKeAdapter keAdapter;
	private CompleteOrderListTask tikuListTask;
	private MyOrderListTask keListTask;
	private List<PaperOrder> tikuOrders;
	private CreatePaperRequest startExamTask;
	private ExportPaperRequest continueExamTask;
	private RepeatExamRequest repeatExamTask;
	/**
	 * Created on the first exam action in onViewEvent and reused for every later one.
	 */
	private TaskStarter examTaskFactory;
	private CancelOrderTask cancelTask;
	/**
	 * Order a cancel request is running for; it is kept until the 3841 result, or cleared right
	 * after being handed to PayManager.
	 */
	private OrderInfo selectedOrder;
	public int initialTab = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.pay_fm_myorder;
	}

	/**
	 * Builds both pagers, but only the tiku list is loaded here; the course counter is set to 1
	 * and that list is first loaded when its tab is checked.
	 */
	@Override
	public void initData() {
		RelativeLayout titleLayout = (RelativeLayout) contentView.findViewById(com.belrefen.zhibo.R.id.titleLayout);
		TitleViews.createIconButton(activity, titleLayout, com.belrefen.tiku.R.drawable.back).setOnClickListener(this);
		TitleViews.createTextButton(activity, titleLayout, R.string.option_zixun).setOnClickListener(this);
		viewFlipper = (ViewFlipper) contentView.findViewById(R.id.pay_container);
		((RadioGroup) contentView.findViewById(R.id.pay_rb_group)).setOnCheckedChangeListener(this);
		tikuPager = new EmptyView();
		tikuPager.initExpandableListView(contentView.findViewById(R.id.pay_tiku));
		tikuListView = tikuPager.getExpandableListView();
		tikuRefreshLayout = tikuPager.getRefreshLayout();
		// BOTH lets a pull from the top reload page 1 and a pull from the bottom fetch the next
		// page, as decided in onRefresh.
		tikuRefreshLayout.setDirection(SwipeRefreshLayout.Direction.BOTH);
		tikuRefreshLayout.setOnRefreshListener(this);
		kePager = new EmptyView();
		kePager.initListView(contentView.findViewById(R.id.pay_ke));
		keListView = kePager.getListView();
		keRefreshLayout = kePager.getRefreshLayout();
		keRefreshLayout.setDirection(SwipeRefreshLayout.Direction.BOTH);
		keRefreshLayout.setOnRefreshListener(this);
		keAdapter = new OrderKeAdapter(this);
		keListView.setAdapter(keAdapter);
		initialTab = ExamState.getInstance().total;
		tikuCurrentPage = 1;
		tikuAdapter = new PaperOrderAdapter(activity, this);
		tikuListView.setAdapter(tikuAdapter);
		loadTikuOrders();
		keCurrentPage = 1;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The submitted flag in ExamState is reset before reloading, so one submission triggers
		// one tiku reload.
		if (ExamState.getInstance().submitted) {
			ExamState.getInstance().submitted = false;
			loadTikuOrders();
		}
		// The course list is reloaded from page 1 only while its tab is shown and AppController
		// reports slot 1 as due.
		if (viewFlipper.getDisplayedChild() == 1) {
			if (AppController.getInstance().needRefresh(1)) {
				keCurrentPage = 1;
				loadKeOrders();
			}
		}
	}

	/**
	 * Feedback for the exam tasks started in onViewEvent: for task ids 256, 512 and 1024 it shows
	 * loading on start, hides it and opens TikuActivity on completion, and hides it and toasts the
	 * message on error. Other ids are ignored.
	 */
	class OrderActionCallback implements TaskStarter.TaskListener {

		@Override
		public void onStart(short taskId) {
			switch (taskId) {
			case 256:
			case 512:
			case 1024:
				showLoading();
				break;
			default:
				break;
			}
		}

		@Override
		public void onComplete(short taskId) {
			switch (taskId) {
			case 256:
			case 512:
			case 1024:
				hideLoading();
				TikuActivity.start(MyOrderFragment.this.activity, (short) 103);
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(short taskId, int errorCode, String errorMsg) {
			switch (taskId) {
			case 256:
			case 512:
			case 1024:
				hideLoading();
				showToast(errorMsg);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.pay_rb_tk:
			viewFlipper.setDisplayedChild(0);
			break;
		case R.id.pay_rb_ke:
			if (keAdapter != null) {
				// Page 1 is loaded when AppController says slot 1 needs a refresh or the adapter
				// is still empty, as on the first visit; the refresh time is then recorded for
				// slot 1.
				if (AppController.getInstance().needRefresh(1) || keAdapter.getCount() == 0) {
					keCurrentPage = 1;
					loadKeOrders();
					AppController.getInstance().setRefreshTime(1, true);
				}
				viewFlipper.setDisplayedChild(1);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			finishActivity();
			break;
		case com.belrefen.gensee.R.id.gen_btn_topright:
			AnalyticsUtils.recordEvent(activity, "Zixun");
			CommonUtils.openQQChat(activity);
			break;
		}
	}

	@Override
	public void onRelease() {
		// Closes every request this fragment may still hold when it is released.
		CommonUtils.closeAll(tikuListTask, continueExamTask, startExamTask, repeatExamTask, keListTask, cancelTask);
	}

	private void loadKeOrders() {
		keRefreshLayout.startRefresh(activity);
		// The old course task is closed before the field is replaced, so at most one course list
		// request is held and onRelease can close it.
		CommonUtils.closeAll(keListTask);
		keListTask = new MyOrderListTask(this, keCurrentPage, (short) 3840);
		keListTask.start();
	}

	private void loadTikuOrders() {
		tikuRefreshLayout.startRefresh(activity);
		// Same replacement rule as loadKeOrders for the tiku list task.
		CommonUtils.closeAll(tikuListTask);
		tikuListTask = new CompleteOrderListTask(this, (short) 3842, tikuCurrentPage);
		tikuListTask.start();
	}

	@Override
	public void onTaskResult(short taskId) {
		// The task id carries a request code, read with getErrorCode, and a result type, read with
		// getErrorType; type 0 is handled as success.
		short code = ApiRequest.getErrorCode(taskId);
		switch (code) {
		case 3840:// 课程订单列表
			keRefreshLayout.setRefreshing(false);
			if (keListTask != null) {
				switch (ApiRequest.getErrorType(taskId)) {
				case 0:
					List<OrderInfo> orders = keListTask.getOrders();
					// Example: on page 1 the adapter is cleared and filled and keCurrentPage
					// becomes 2; an empty later page leaves the list and counter as they are,
					// while an empty page 1 shows the empty view.
					if (orders != null && orders.size() > 0) {
						if (keCurrentPage == 1) {
							keAdapter.clear();
						}
						keAdapter.addItems(orders);
						keCurrentPage++;
						kePager.setVisible(false);
					} else if (keCurrentPage == 1) {
						kePager.setVisible(true);
					}
					break;
				// This result type drops the stored user, shows the server message and opens
				// AccountActivity.
				case 8192:
					User.getInstance().clearUser(activity);
					showToast(keListTask.ret);
					AccountActivity.start(activity, (short) 1);
					break;
				default:
					if (keCurrentPage == 1) {
						kePager.setVisible(true);
					}
					showToast(keListTask.ret);
					break;
				}
			}
			break;
		case 3842:// 题库订单列表
			tikuRefreshLayout.setRefreshing(false);
			// Success returns early, so only failure types reach the fallback after this switch,
			// which puts a buy-page button on the empty view.
			switch (ApiRequest.getErrorType(taskId)) {
			case 0:
				if (tikuListTask != null) {
					tikuOrders = tikuListTask.orders;
					tikuPager.setVisible(false);
					if (tikuOrders != null && tikuOrders.size() > 0) {
						if (tikuCurrentPage == 1) {
							tikuAdapter.clearGroups();
						}
						tikuAdapter.addGroups(tikuOrders);
						tikuCurrentPage++;
					} else {
						if (tikuCurrentPage == 1) {
							tikuPager.setVisible(true);
						}
						showToast(tikuListTask.ret);
					}
					if (initialTab > 0) {
					}
				}
				return;
			// This type also clears the stored user before falling through to the shared failure
			// handling.
			case 8192:
				User.getInstance().clearUser(activity);
				break;
			default:
				break;
			}

			BuyPageClickListener listener = new BuyPageClickListener(this);
			tikuPager.setButton(getString(R.string.od_buy_page), listener);
			tikuPager.setVisible(true);
			showToast(tikuListTask.ret);
			break;
		case 3841:// 取消订单
			AnalyticsUtils.recordEvent(activity, "CancelOrder");
			hideLoading();
			// Both fields are cleared after handling, so a repeated 3841 result is ignored; on
			// success the order is marked with status 0 locally and the course adapter is redrawn
			// rather than reloaded.
			if (cancelTask != null) {
				if (ApiRequest.getErrorType(taskId) == 0 && selectedOrder != null) {
					selectedOrder.orderStatus = 0;
					keAdapter.notifyDataSetChanged();
				} else {
					showToast(cancelTask.ret);
				}
				selectedOrder = null;
				cancelTask = null;
			}
			break;
		}
	}

	/**
	 * TOP resets that tab's page to 1 so the list is replaced; any other direction keeps the
	 * counter and appends. For example, after two successful course loads keCurrentPage is 3, so a
	 * bottom pull requests page 3.
	 */
	@Override
	public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.Direction direction) {
		if (swipeRefreshLayout == tikuRefreshLayout) {
			if (direction == SwipeRefreshLayout.Direction.TOP) {
				tikuCurrentPage = 1;
			}
			loadTikuOrders();
		} else if (swipeRefreshLayout == keRefreshLayout) {
			if (direction == SwipeRefreshLayout.Direction.TOP) {
				keCurrentPage = 1;
			}
			loadKeOrders();
		}
	}

	@Override
	public void onViewEvent(View v, int action) {
		Object obj = v.getTag();
		// Rows carry their PaperInfo as the view tag, and views without one are ignored; action 1
		// starts from the paper id, while actions 2, 4 and 8 use the pdid.
		if (obj != null && obj instanceof PaperInfo) {
			PaperInfo info = (PaperInfo) obj;
			switch (action) {
			case 1:
				Logger.debug("start exam");
				if (examTaskFactory == null) {
					examTaskFactory = new TaskStarter();
				}
				startExamTask = examTaskFactory.startTextTask(6, info.getPaperId(), new OrderActionCallback());
				break;
			case 2:// 查看报告
				// The pdid is passed on through ExamState's shared score field before TikuActivity
				// opens.
				ExamState.getInstance().score = info.getPdid();
				TikuActivity.start(activity, (short) 7);
				break;
			case 4:
				Logger.debug("repeat exam");
				if (examTaskFactory == null) {
					examTaskFactory = new TaskStarter();
				}
				repeatExamTask = examTaskFactory.startRecordTask(6, info.getPdid(), new OrderActionCallback());
				break;
			case 8:
				Logger.debug("continue exam");
				if (examTaskFactory == null) {
					examTaskFactory = new TaskStarter();
				}
				continueExamTask = examTaskFactory.startListTask(6, info.getPdid(), new OrderActionCallback());
				break;
			}
		}
	}

	@Override
	public void onEvent(short event, Object... args) {
		// Events from the course order rows; for 251 to 253, args[0] is cast to the row's
		// OrderInfo.
		switch (event) {
		case 250:// 拨打电话
			// The dialog reports back through onConfirm, which places the call.
			new ConfirmDialog(getString(R.string.ac_hotline_tips, "4000000000")).setListener(this).show(this.getChildFragmentManager());
			break;
		case 251:// 取消订单
			// selectedOrder stays set until the 3841 result arrives in onTaskResult.
			selectedOrder = (OrderInfo) args[0];
			if (selectedOrder != null) {
				showLoading();
				cancelTask = new CancelOrderTask(this, selectedOrder, (short) 3841);
				cancelTask.start();
			}
			break;
		case 252:
			selectedOrder = (OrderInfo) args[0];
			if (selectedOrder != null) {
				// The order reaches the next screen through PayManager's shared order, which
				// OrderDetailFragment also reads; no result is awaited, so selectedOrder is
				// cleared at once.
				PayManager.getInstance().order = selectedOrder;
				PayManager.openShoppingPage(selectedOrder, activity, true);
				selectedOrder = null;
			}
			break;
		case 253:
			selectedOrder = (OrderInfo) args[0];
			if (selectedOrder != null) {
				// Same hand-off through PayManager as event 252, but it opens OrderActivity
				// instead of the shopping page.
				PayManager.getInstance().order = selectedOrder;
				OrderActivity.start(activity, (short) 7);
				selectedOrder = null;
			}
			break;
		}
	}

	@Override
	public void onConfirm() {
		// ACTION_CALL dials without going through the dialer, which Android allows only with the
		// CALL_PHONE permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
	}

	@Override
	public void onCancel() {
	}
}
