/*
 * Shows a paged list of VIP papers for the user's current subject and a pay-detail panel for the
 * paper the user taps. The list is requested through TikuRequestManager 150 ms after onInit, a
 * swipe refresh or a subject change seen in onResume; results come back through onStart, onSuccess
 * and onFail. Tapping a row stores the paper in TikuProcCtrl.vipInfo() and starts a
 * PaperDetailTask, whose result in onTaskBack fills and shows the panel. paperPage and
 * lastSubjectId are the paging and subject state shared by these callbacks, and the shared
 * TikuProcCtrl objects carry the chosen paper to other screens.
 */
package com.belrefen.tiku.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.Subject;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.framework.LayoutBuilder;
import com.belrefen.common.pub.GlideRoundCornerTransform;
import com.belrefen.common.pub.Global;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.adapter.VipPaperAdapter;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.model.PaperDetail;
import com.belrefen.tiku.model.VipPaper;
import com.belrefen.tiku.request.PaperDetailTask;
import com.belrefen.tiku.request.VipPaperListTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;

import java.util.List;

public final class VipFragment extends AbsPuredFragment implements IViewEventListener,
	TikuRequestManager.ITikuCallback,SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener, INetEventListener  {
	
	/**
	 * Event value handled by onUpdate, which reads the VipPaper from the tag of the view that
	 * raised it.
	 */
	public static final int EVENT_PAPER_ORDER 	= 1; 

	private ImageView imgPic;
	private TextView tvTitle; 
	private TextView tvPrice;
	private TextView tvPaperName;
	
	private View rlPayDetail;

	private ListView paperListView;
	private VipPaperAdapter paperAdapter;
	private EmptyViewController paperController;
	private SwipeRefreshLayout paperRefreshLayout;
	/**
	 * Page to request next: set to 1 on a top refresh or a subject change, and incremented after
	 * each successful list load.
	 */
	private int paperPage = 1;
	private VipPaperListTask mVipPaperTask;
	private PaperDetailTask paperDetailTask;
	/**
	 * Request code given to PaperDetailTask and matched in onTaskBack to tell its result apart.
	 */
	private final short REQ_CODE_PAPER_DETAIL = 8192;
	
	// 标题栏
	private RelativeLayout titleBar;
	private TextView rightText;
	private TikuRequestManager mRequestManager;
	private int lastSubjectId;// 当前科目ID
	
	/**
	 * Extra views whose clicks onInit routes to onClick.
	 */
	private static final int[] IDS = { R.id.gen_btn_topleft };

	@Override
	public final void onInit() {

		rlPayDetail = (View) root.findViewById(R.id.rl_pay_detail);
		tvPaperName = (TextView) root.findViewById(R.id.tv_paper_name);
		tvTitle = (TextView) root.findViewById(R.id.tv_title);
		tvPrice = (TextView) root.findViewById(R.id.tv_price);
		imgPic = (ImageView) root.findViewById(R.id.img_pic);

		rlPayDetail.setOnClickListener(this);
		// The panel stays hidden until a paper detail has loaded.
		rlPayDetail.setVisibility(View.GONE);

		root.findViewById(R.id.btn_pay).setOnClickListener(this);
		root.findViewById(R.id.imgBtn_cancel).setOnClickListener(this);
		root.findViewById(R.id.rl_detail_content).setOnClickListener(this);

		paperController = new EmptyViewController();
		paperController.initListView(root);
		
		paperRefreshLayout = paperController.getRefreshLayout();
		paperRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
		paperRefreshLayout.setOnRefreshListener(this);

		paperListView = paperController.getListView();
		paperListView.setOnItemClickListener(this);

		for (int id : IDS) {
			root.findViewById(id).setOnClickListener(this);
		}
		
		mRequestManager = new TikuRequestManager();
		// 标题栏
		titleBar = (RelativeLayout) root.findViewById(R.id.titleLayout);
		rightText = LayoutBuilder.addSubjectSelectView(mActivity, titleBar, "");
		rightText.setOnClickListener(this);
		
		// Remembers the subject that the list was loaded for, so onResume can detect a change; a
		// non-numeric subject id makes parseInt throw.
		lastSubjectId = Integer.parseInt(User.me().getSubjectId());
		setSubjectText();
		

		loadingPaper();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The shared flag asks for a reload even when the subject is unchanged; it is cleared once
		// the reload is started.
		boolean needRefresh = TikuProcCtrl.exam().isRefPage;
		int sid = Integer.parseInt(User.me().getSubjectId());
		if(sid != lastSubjectId){
			// Drops the old subject's rows right away so they are not shown while the new list
			// loads.
			paperAdapter = null;
			paperListView.setAdapter(null);
			lastSubjectId = sid;
			setSubjectText() ;
			needRefresh = true;
		}
		if(needRefresh){
			TikuProcCtrl.exam().isRefPage = false;
			paperPage = 1;
			loadingPaper();
		}
	}
	
	/**显示当前科目名称*/
	private void setSubjectText(){
		List<Subject> subjects = Global.subjects;
		if ( subjects != null ) {
			for ( Subject subject : subjects ){
				// If the subject list is null or has no matching id, the title text is left as it
				// was.
				if ( subject.getId() == lastSubjectId ) {
					rightText.setText(subject.getName());
					break;
				}
			}
		}
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		} else if (id == R.id.btn_pay) {
			if ( User.me().isLogin() ) {
				// A logged-in user gets event 103 and the panel closes; otherwise event 100 is
				// sent and the panel stays open.
				sendUIEvent((short) 103);
				rlPayDetail.setVisibility(View.GONE);
			}else{
				sendUIEvent((short) 100);
			}
		} else if (id == R.id.imgBtn_cancel) {
			rlPayDetail.setVisibility(View.GONE);
		} else if (id == R.id.gen_btn_topright) {
			sendUIEvent((short) 105);
		}
	}

	private void loadingPaper() {
		// The no-argument Handler posts to the calling thread's looper, so the request starts 150
		// ms later on that thread and replaces mVipPaperTask.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mVipPaperTask = mRequestManager.vipPaper(paperPage, VipFragment.this);
			}
		}, 150);
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout,
			SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		// Only a top refresh restarts at page 1; any other direction keeps paperPage and asks for
		// the next page.
		if(direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP){
			paperPage = 1;
		}
		loadingPaper();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VipPaper vipPaper = (VipPaper) parent.getItemAtPosition(position);
		// Stored in the shared object because setPaperData later reads the price from it.
		TikuProcCtrl.vipInfo().vipPaper = vipPaper;
		showProgressDialog();
		// Any earlier detail task is handed to Utils.closeTask before a new one is created for the
		// tapped paper.
		Utils.closeTask(paperDetailTask);
		paperDetailTask = new PaperDetailTask(this, REQ_CODE_PAPER_DETAIL, vipPaper.id + "");
		paperDetailTask.start();
	}

	@Override
	public final void onClose() {
		// Both the list task and the detail task are passed to Utils.closeTasks when the fragment
		// closes.
		Utils.closeTasks(mVipPaperTask, paperDetailTask);
	}

	@Override
	public void onUpdate(View v, int event) {
		switch (event) {
			case EVENT_PAPER_ORDER:
				try {
					// The paper id is stored before event 131 is sent; a failed cast or a missing
					// tag is swallowed and sends nothing.
					VipPaper paper = (VipPaper) v.getTag();
					if (paper != null) {
						TikuProcCtrl.exam().paperId = paper.id;
						sendUIEvent((short) 131);
					}
				} catch (Exception e) {}
				break;
		}
	}

	@Override
	protected final int getBody() {
		return R.layout.tk_fm_vip;
	}

	@Override
	public void onStart(short reqCode) {
		// Only request code 2305 is handled in onStart, onSuccess and onFail.
		if (reqCode == 2305) {
			paperRefreshLayout.showRefresh(mActivity);
		}
	}

	@Override
	public void onSuccess(short reqCode) {
		if (reqCode == 2305) {
			paperRefreshLayout.setRefreshing(false);
			
			// A new adapter is built from the task's whole list on each success, replacing the
			// previous one, and then paperPage moves on.
			paperAdapter = new VipPaperAdapter(mVipPaperTask.list, VipFragment.this);
			paperListView.setAdapter(paperAdapter);
			paperController.show(false);
			paperPage++;
		} 
	}

	@Override
	public void onFail(short reqCode, int status, String msg) {
		if (reqCode == 2305) {
			paperRefreshLayout.setRefreshing(false);
			// Failure passes true to paperController.show, where success passes false, and shows
			// the server message.
			paperController.show(true);
			toast(msg);
			return;
		}
	}

	@Override
	public void onTaskBack(short which) {
		switch (which) {
			case REQ_CODE_PAPER_DETAIL:
				// Status 100 fills and shows the pay panel, any other status only shows the task's
				// message, and the progress dialog is hidden in both cases.
				if (paperDetailTask.getStatusCode() == 100) {
					rlPayDetail.setVisibility(View.VISIBLE);
					setPaperData(paperDetailTask.getPaperDetail());
				} else {
					toast(paperDetailTask.getMsg());
				}
				hideProgressDialog();
				break;
			default:
				break;
		}
	}

	private void setPaperData(PaperDetail mPaperDetail) {
		
		// The title format string receives the title name and then the paper number.
		tvTitle.setText(String.format(getResources().getString(R.string.tk_vip_paper_title),mPaperDetail.getTitleName(),mPaperDetail.getPaperNumber()));
		tvPrice.setText("￥" + TikuProcCtrl.vipInfo().vipPaper.price);
		tvPaperName.setText(mPaperDetail.getPaperName());
		if (TikuProcCtrl.vipInfo().vipPaper != null) {
			// Copies the cover URL onto the shared paper so later screens can use it.
			TikuProcCtrl.vipInfo().vipPaper.img = mPaperDetail.getImgUrl() ;
		}
		// 设置图片
		int increase = 20 ;
		int borderSize = 3;
		// The cover is drawn with corner value 20 and border 3, and the default cover is shown
		// while loading and if loading fails.
		Glide.with(mActivity).load(mPaperDetail.getImgUrl())
			.transform(new GlideRoundCornerTransform(mActivity,increase,borderSize))
			.error(R.drawable.default_paper_cover)
			.placeholder(R.drawable.default_paper_cover)
			.into(imgPic);
	}
}
