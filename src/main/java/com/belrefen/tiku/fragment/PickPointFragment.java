/*
 * Lets the user pick knowledge points and three options (mode, hard, range), then builds a random
 * practice paper from them. The three option labels share one dropdown panel and list:
 * toggleOptions opens it for one option, and onItemClick stores the pick in selectedOptions.
 * currentOption tracks which option is open. The top-right button checks that points are chosen
 * and opens a duration popup, and a duration tap sends CreateRandomPaperRequest with code 1. On
 * success the questions and label go into ExamState and event 5 is dispatched; the point tree
 * loads through pointList.loadPoints(this) and reports back through onEvent.
 */
package com.belrefen.tiku.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.AnimationHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.OptionAdapter;
import com.belrefen.tiku.net.CreateRandomPaperRequest;
import com.belrefen.tiku.view.PointNodeListview;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.listener.DialogListener;

public final class PickPointFragment extends TitleBarFragment implements AdapterView.OnItemClickListener, EventReceiver, DialogListener, Runnable, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Maps the selected position of option 0 and option 1 to the code sent with the request.
     * Positions 0 to 4 give "0", "1", "2", "3" and "5", so position 4 sends "5", and a position
     * above 4 would run past the array.
     */
    private static final String[] optionCodes = new String[]{"0", "1", "2", "3", "5"};

    /**
     * Indexed by the range option's selected position: 0 sends true and 1 sends false, so that
     * selection has to stay at 0 or 1.
     */
    private static final boolean[] rangeFlags = new boolean[]{true, false};

    /**
     * Order of the three option labels; the same index picks the row in optionValues and
     * selectedOptions.
     */
    private static final int[] optionIds = new int[]{R.id.tv_option1, R.id.tv_option2, R.id.tv_option3};

    private TextView[] optionViews;
    /**
     * One string array per option, loaded in initData from the mode, hard and range resources; its
     * rows are what the dropdown shows.
     */
    private String[][] optionValues;
    /**
     * Selected position for each option, starting at 0 for all three.
     */
    private int[] selectedOptions;
    private Drawable arrowUp;
    private Drawable arrowDown;
    private int drawablePadding;
    private View optionsPanel;
    private OptionAdapter optionAdapter;
    /**
     * Index of the option whose dropdown is open, or -1 while the panel is closed.
     */
    private int currentOption;
    private ListView optionList;
    private SwipeRefreshLayout pointRefresh;
    private PointNodeListview pointList;
    private PopupWindow durationPopup;

    private CreateRandomPaperRequest practiceTask;

    @Override
    protected final int getLayoutId() {
        return R.layout.tk_fm_pickpoint;
    }

    @Override
    public final void initData() {
        createBackButton();
        setTitle(getString(R.string.tk_znxt_title));
        createTextButton(R.string.tk_znxt_chuti).setOnClickListener(this);
        // 4 dp converted to pixels, used as the gap between each label and its arrow.
        drawablePadding = CommonUtils.dp2px(activity, 4f);
        optionValues = new String[3][];
        optionValues[0] = getResources().getStringArray(R.array.tk_opt_mode);
        optionValues[1] = getResources().getStringArray(R.array.tk_opt_hard);
        optionValues[2] = getResources().getStringArray(R.array.tk_opt_range);
        selectedOptions = new int[3];
        selectedOptions[0] = 0;
        selectedOptions[1] = 0;
        selectedOptions[2] = 0;
        arrowUp = getResources().getDrawable(R.drawable.ic_opt_up);
        arrowDown = getResources().getDrawable(R.drawable.ic_opt_dn);
        optionViews = new TextView[3];
        for (int i = 0; i < 3; i++) {
            optionViews[i] = (TextView) rootView.findViewById(optionIds[i]);
            optionViews[i].setOnClickListener(this);
        }
        optionsPanel = rootView.findViewById(R.id.gp_options);
        optionsPanel.setOnClickListener(this);
        optionAdapter = new OptionAdapter(activity);
        // The fragment starts with no dropdown open and every arrow pointing down.
        setOptionItems(-1);
        optionList = (ListView) optionsPanel.findViewById(R.id.lv_menu);
        optionList.setDivider(new ColorDrawable(0xffd4d4d4));
        optionList.setDividerHeight(1);
        optionList.setAdapter(optionAdapter);
        optionList.setOnItemClickListener(this);
        highlightOption(-1);
        pointRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.tk_list_refresh);
        pointRefresh.setOnRefreshListener(this);
        pointRefresh.setDirection(SwipeRefreshLayout.Direction.TOP);
        pointList = (PointNodeListview) rootView.findViewById(R.id.lv_nodes);
        pointList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The spinner starts before the points load, and onEvent stops it on event 256.
        pointRefresh.startRefresh(activity);
        pointList.loadPoints(this);
        // The duration popup is built once and reused for every paper.
        createDurationPopup();
    }

    /**
     * Sets currentOption and loads the dropdown rows together with that option's current
     * selection; -1 passes null rows.
     */
    private final void setOptionItems(int optIndex) {
        currentOption = optIndex;
        if (optIndex < 0) {
            optionAdapter.setOptions(null, 0);
        } else {
            optionAdapter.setOptions(optionValues[optIndex], selectedOptions[optIndex]);
        }
    }

    @SuppressLint("InflateParams")
    private void createDurationPopup() {
        View content = LayoutInflater.from(activity).inflate(R.layout.fm_pop, null);
        // The background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup dismiss it.
        durationPopup = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        durationPopup.setBackgroundDrawable(new BitmapDrawable());
        durationPopup.setFocusable(true);
        durationPopup.setOutsideTouchable(true);
        durationPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        // Each duration button is handled in onClick, and the groups view dismisses the popup.
        content.findViewById(R.id.get_fifteen).setOnClickListener(this);
        content.findViewById(R.id.get_thirty).setOnClickListener(this);
        content.findViewById(R.id.get_sixty).setOnClickListener(this);
        content.findViewById(R.id.groups).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.gen_btn_topleft) {
            // canGoBack always returns true, so this always finishes the activity after it either
            // dismisses the popup or dispatches event 3.
            if (canGoBack()) {
                finishActivity();
            }
        } else if (viewId == R.id.tv_option1) {
            toggleOptions(0);
        } else if (viewId == R.id.tv_option2) {
            toggleOptions(1);
        } else if (viewId == R.id.tv_option3) {
            toggleOptions(2);
        } else if (viewId == R.id.gp_options) {
            // A tap on the panel outside its list passes currentOption back in, which
            // toggleOptions treats as closing.
            toggleOptions(currentOption);
        } else if (viewId == R.id.gen_btn_topright) {
            if (pointList != null) {
                String points = pointList.getChoosePointIds();
                // An id string of length 0 or 1 counts as no points chosen and shows a toast
                // instead of the popup.
                if (points.length() <= 1) {
                    showToast(R.string.fm_tk_toast_choose_point);
                } else {
                    durationPopup.showAtLocation(view, Gravity.CENTER, 0, 0); // 弹出窗体在中间
                }
            }
        } else if (viewId == R.id.groups) {
            durationPopup.dismiss();
        } else if (viewId == R.id.get_fifteen) {
            startPractice("15");
        } else if (viewId == R.id.get_thirty) {
            startPractice("30");
        } else if (viewId == R.id.get_sixty) {
            startPractice("60");
        }
    }

    /**
     * duration is "15", "30" or "60", taken from the popup button that was tapped.
     */
    private void startPractice(String duration) {
        durationPopup.dismiss();
        showLoading();
        String points = pointList.getChoosePointIds();
        String mode = optionCodes[selectedOptions[0]];
        String hard = optionCodes[selectedOptions[1]];
        // The label is written before sending and again on success, from whatever points are
        // chosen at that moment.
        ExamState.getInstance().label = points;
        // Code 1 is what onTaskResult uses to route the result back to this task.
        practiceTask = new CreateRandomPaperRequest(this, (short) 1, points, duration, rangeFlags[selectedOptions[2]], mode, hard);
        practiceTask.start();
    }

    private final void toggleOptions(int optIndex) {
        // Opening a different option shows the panel, hides the list, swaps its rows and then
        // posts run() after 31 ms, which animates the list back in. Tapping the open option closes
        // the panel and resets currentOption to -1.
        if (currentOption != optIndex) {
            if (optionsPanel.getVisibility() != View.VISIBLE) {
                optionsPanel.setVisibility(View.VISIBLE);
            }
            highlightOption(optIndex);
            optionList.setVisibility(View.GONE);
            setOptionItems(optIndex);
            optionList.postDelayed(this, 31L);
        } else {
            optionList.setVisibility(View.GONE);
            optionsPanel.setVisibility(View.GONE);
            setOptionItems(-1);
        }
    }

    /**
     * The arrow points up on the open option and down on the others; -1 turns all three down.
     */
    public final void highlightOption(int optIndex) {
        for (int i = 0; i < 3; i++) {
            if (optIndex == i) {
                optionViews[i].setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
            } else {
                optionViews[i].setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
            }
            optionViews[i].setCompoundDrawablePadding(drawablePadding);
        }
    }

    @Override
    public final boolean canGoBack() {
        // Back first only closes an open popup; otherwise event 3 is dispatched.
        if (durationPopup.isShowing()) {
            durationPopup.dismiss();
        } else {
            dispatchEvent((short) 3);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // currentOption is read before setOptionItems(-1) resets it; reading it afterwards would
        // index the arrays at -1.
        int optIndex = currentOption;
        optionList.setVisibility(View.GONE);
        optionsPanel.setVisibility(View.GONE);
        highlightOption(-1);
        setOptionItems(-1);
        selectedOptions[optIndex] = position;
        optionViews[optIndex].setText(optionValues[optIndex][position]);

        // For the range option, position 0 turns point checking off and any other position turns
        // it on.
        if (pointList != null && 2 == optIndex) {
            if (0 == position) {
                pointList.setCheckable(false);
            } else {
                pointList.setCheckable(true);
            }
        }
    }

    @Override
    public void run() {
        // Posted from toggleOptions, so the list appears with its slide-in animation after its
        // rows change.
        AnimationHelper.startAnimation(getActivity(), optionList, R.anim.anim_down_in);
        optionList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEvent(short event, Object... args) {
        switch (event) {
            // 256 stops the spinner, 257 shows the logout toast and dispatches event 100, and 258
            // and 259 check or uncheck all children of the point list.
            case 256:
                pointRefresh.setRefreshing(false);
                break;
            case 257:
                showToast(R.string.gen_logout);
                dispatchEvent((short) 100);
                break;
            case 258:
                pointList.setChildrenChecked(true);
                break;
            case 259:
                pointList.setChildrenChecked(false);
                break;
        }
    }

    @Override
    public void onTaskResult(short args) {
        // The loading indicator is hidden for every result before the code is read.
        hideLoading();
        int error = ApiRequest.getErrorType(args);
        // getErrorCode gives back the code the request was built with, and getErrorType gives the
        // outcome; only code 1, the practice task, is handled.
        switch (ApiRequest.getErrorCode(args)) {
            case 1:
                // A null task means this result was already handled, so a repeated callback does
                // nothing.
                if (null == practiceTask) {
                    return;
                }
                // Type 0 applies the paper, 4096 toasts the request's ret text, 8192 shows the
                // logout toast and dispatches event 100, and every other type shows the network
                // error toast.
                switch (error) {
                    case 0:
                        ExamState.getInstance().questions = practiceTask.items;
                        String label = pointList.getChoosePointIds();
                        ExamState.getInstance().label = label;
                        // Pending code 103 and lastCode 132 go into ExamState before event 5 is
                        // dispatched.
                        ExamState.pendingCode = 103;
                        ExamState.getInstance().lastCode = 132;
                        dispatchEvent((short) 5);
                        break;
                    case 4096:
                        showToast(practiceTask.ret);
                        break;
                    case 8192:
                        showToast(R.string.gen_logout);
                        dispatchEvent((short) 100);
                        break;
                    default:
                        showToast(R.string.gen_network_error);
                        break;
                }
                practiceTask = null;
                break;

        }
    }

    @Override
    public void onRelease() {
        // On release the pending paper request is closed, and ExamState mode and reviewMode go
        // back to -1 and false.
        CommonUtils.close(practiceTask);
        ExamState.getInstance().mode = -1;
        ExamState.getInstance().reviewMode = false;
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.Direction mode) {
        // A pull reloads the points with this fragment as receiver, and event 256 then stops the
        // spinner.
        pointList.loadPoints(this);
    }

}
