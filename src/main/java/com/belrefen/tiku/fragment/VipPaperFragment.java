/*
 * Lists paid papers for the user's current subject in a swipe-refresh list and shows a payment
 * panel for a tapped paper. Page loads go through TaskStarter, are posted 150 ms later by
 * loadData, and report under task id 2305 to onStart, onComplete and onError; the detail request
 * reports to onTaskResult under requestCode. onResume reloads from page 1 when ExamState.loaded is
 * set or the subject has changed. The tapped order is kept in ExamState.getSecondary().statusInfo,
 * which showPaperInfo reads for the price and updates with the remark.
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
import com.belrefen.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.framework.TitleViews;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.RoundCornerTransform;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.VipPaperAdapter;
import com.belrefen.tiku.model.PaperOrder;
import com.belrefen.tiku.model.ResourceItem;
import com.belrefen.tiku.net.ChargePaperDetailRequest;
import com.belrefen.tiku.net.ChargePaperRequest;
import com.belrefen.tiku.task.TaskStarter;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.listener.CategoryListener;

public final class VipPaperFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskStarter.TaskListener, EventReceiver, CategoryListener {

    /**
     * Id for the detail request. onTaskResult matches on this value, so no other request of
     * this fragment may use it.
     */
    private final short requestCode = 0x2000;
    private static final int[] topLeftIds = {R.id.gen_btn_topleft};
    private EmptyView listHelper;
    private View payDetailView;
    private TextView paperNameText;
    private TextView paperTitleText;
    private TextView priceText;
    private ImageView coverImage;

    private ListView listView;
    private VipPaperAdapter paperAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Page to request next; reset to 1 on reload and top refresh, advanced after each successful
     * load. Package-private, like paperData and paperLoader, so DelayedLoadTask can reach it.
     */
    int pageIndex = 1;

    ChargePaperRequest paperData;
    TaskStarter paperLoader;
    private ChargePaperDetailRequest loadTask;
    private RelativeLayout titleLayout;
    private TextView topTitleText;
    /**
     * Subject id at the last load, compared in onResume to detect a subject switch.
     */
    private int courseId;

    @Override
    protected final int getLayoutId() {
        return R.layout.tk_fm_vip;
    }

    @Override
    public final void initData() {

        payDetailView = contentView.findViewById(R.id.rl_pay_detail);
        paperNameText = (TextView) contentView.findViewById(R.id.tv_paper_name);
        paperTitleText = (TextView) contentView.findViewById(R.id.tv_title);
        priceText = (TextView) contentView.findViewById(R.id.tv_price);
        coverImage = (ImageView) contentView.findViewById(R.id.img_pic);

        payDetailView.setOnClickListener(this);
        // The panel stays hidden until a detail request succeeds in onTaskResult.
        payDetailView.setVisibility(View.GONE);
        contentView.findViewById(R.id.btn_pay).setOnClickListener(this);
        contentView.findViewById(R.id.imgBtn_cancel).setOnClickListener(this);
        // The panel and its content area take clicks that match no branch in onClick, so tapping
        // them does nothing.
        contentView.findViewById(R.id.rl_detail_content).setOnClickListener(this);

        listHelper = new EmptyView();
        listHelper.initListView(contentView);
        refreshLayout = listHelper.getRefreshLayout();
        refreshLayout.setDirection(SwipeRefreshLayout.Direction.TOP);
        refreshLayout.setOnRefreshListener(this);
        listView = listHelper.getListView();
        listView.setOnItemClickListener(this);
        for (int id : topLeftIds) {
            contentView.findViewById(id).setOnClickListener(this);
        }
        paperLoader = new TaskStarter();
        titleLayout = (RelativeLayout) contentView.findViewById(R.id.titleLayout);
        topTitleText = TitleViews.createArrowButton(activity, titleLayout, "");
        topTitleText.setOnClickListener(this);
        // Integer.parseInt throws NumberFormatException if the subject id is not a decimal number.
        courseId = Integer.parseInt(User.getInstance().getSubjectId());
        refreshTitle();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loaded flag is consumed here: it is reset to false, so the next resume reloads only
        // if it is set again.
        boolean upFlag = ExamState.getInstance().loaded;
        int cId = Integer.parseInt(User.getInstance().getSubjectId());
        if (cId != courseId) {
            // A different subject drops the old list at once and forces a reload from page 1.
            paperAdapter = null;
            listView.setAdapter(null);
            upFlag = true;
            courseId = cId;
            refreshTitle();
        }
        if (upFlag) {
            ExamState.getInstance().loaded = false;
            pageIndex = 1;
            loadData();
        }
    }

    private void refreshTitle() {
        topTitleText.setText(User.getInstance().getSubjectName());
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finishActivity();

        } else if (id == R.id.btn_pay) {
            if (User.getInstance().isLoggedIn()) {
                dispatchEvent((short) 103);
                payDetailView.setVisibility(View.GONE);
            } else {
                dispatchEvent((short) 100);
            }

        } else if (id == R.id.imgBtn_cancel) {
            payDetailView.setVisibility(View.GONE);

        } else if (id == R.id.gen_btn_topright) {
            dispatchEvent((short) 105);
        }
    }

    private void loadData() {
        // The load runs 150 ms later on a Handler bound to the calling thread's looper instead of
        // starting directly.
        new Handler().postDelayed(new DelayedLoadTask(this), 150L);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout srl, SwipeRefreshLayout.Direction direction) {
        // Only a top pull restarts at page 1; any other direction requests the current pageIndex.
        if (direction == SwipeRefreshLayout.Direction.TOP) {
            pageIndex = 1;
        }
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PaperOrder order = (PaperOrder) parent.getItemAtPosition(position);
        // statusInfo is set before the request so showPaperInfo can read the price and store the
        // remark.
        ExamState.getSecondary().statusInfo = order;

        showLoading();
        // The previous detail request is closed first, so only the last tapped paper's detail
        // reaches onTaskResult.
        CommonUtils.close(loadTask);
        loadTask = new ChargePaperDetailRequest(this, requestCode, order.paperId + "");
        loadTask.start();
    }

    @Override
    public final void onRelease() {
        CommonUtils.closeAll(paperData, loadTask);
    }

    @Override
    public void onStart(short taskID) {
        if (taskID == 2305) {
            refreshLayout.startRefresh(activity);
        }
    }

    @Override
    public void onComplete(short taskID) {
        if (taskID == 2305) {
            refreshLayout.setRefreshing(false);
            // Each completed page replaces the adapter with one built from that response's
            // chargePapers.
            paperAdapter = new VipPaperAdapter(paperData.chargePapers, this);
            listView.setAdapter(paperAdapter);
            listHelper.setVisible(false);
            // Advanced only on success, so a failed load retries the same page.
            pageIndex++;
        }
    }

    @Override
    public void onError(short taskID, int code, String msg) {
        if (taskID == 2305) {
            refreshLayout.setRefreshing(false);
            listHelper.setVisible(true);
            showToast(msg);
        }
    }

    @Override
    public void onTaskResult(short errorCode) {
        switch (errorCode) {
            case requestCode:
                // status 100 means the paper detail was loaded
                if (loadTask.getStatus() == 100) {
                    payDetailView.setVisibility(View.VISIBLE);
                    showPaperInfo(loadTask.getDetail());
                } else {
                    showToast(loadTask.getMessage());
                }
                // Pairs with showLoading in onItemClick, on success and failure alike.
                hideLoading();
                break;
        }
    }

    private void showPaperInfo(ResourceItem item) {
        paperTitleText.setText(String.format(getResources().getString(R.string.tk_vip_paper_title), item.getUrl(), item.getNum()));
        priceText.setText("\uffe5" + ExamState.getSecondary().statusInfo.price);
        paperNameText.setText(item.getImg());
        if (ExamState.getSecondary().statusInfo != null) {
            // The order keeps the string returned by getTitle as its remark; the same string is
            // the Glide source for the cover below.
            ExamState.getSecondary().statusInfo.remark = item.getTitle();
        }
        // Corners are rounded by RoundCornerTransform; default_paper_cover shows while loading and
        // when loading fails.
        Glide.with(activity)
                .load(item.getTitle())
                .transform(new RoundCornerTransform(activity, 20, 3))
                .error(R.drawable.default_paper_cover)
                .placeholder(R.drawable.default_paper_cover)
                .into(coverImage);
    }


    @Override
    public void onViewEvent(View convertView, int action) {
        // Action 1 comes from a list row: the row view's tag holds its PaperOrder, whose paperId
        // is put into ExamState.total before event 131. Any exception, such as a tag of another
        // type, is swallowed.
        if (action == 1) {
            try {
                PaperOrder order = (PaperOrder) convertView.getTag();
                if (order != null) {
                    ExamState.getInstance().total = order.paperId;
                    dispatchEvent((short) 131);
                }
            } catch (Exception e) {

            }

        }

    }
}
