/*
 * Shows the chapter picker for the category held in ExamState.currentCat, with three tabs in one
 * ViewFlipper: classic questions (0), exam points (1) and handouts (2). Each tab loads through its
 * own request, built with a short code (8, 1 or 4) that onTaskResult routes to a matching handler.
 * The handler fills the adapter, toggles the empty page and updates the shared header progress.
 * tabProgress and tabEnabled cache the header values per tab, so switching tabs redraws the header
 * without reloading. Taps on chapters or handouts write the choice into ExamState and dispatch
 * event 5, and clearing records goes through a confirm dialog and ClearRecordCallback back into
 * clearRecords.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.TabBar;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ChapterDocAdapter;
import com.belrefen.tiku.adapter.ChapterExpandableAdapter;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.net.AnotherCategoryRequest;
import com.belrefen.tiku.net.CategoryHandoutRequest;
import com.belrefen.tiku.net.EmptyOneByOneRequest;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.listener.DialogListener;

import java.io.File;
import java.util.List;

/**
 * 做题-选章页<br>
 */
public class PickChapterFragment extends BaseFragment implements View.OnClickListener, EventReceiver, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, DialogListener, TabBar.OnTabCheckedChangeListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView chapterTitleText; // 考试名称
    private TextView examPercentText; // 考试占比
    private TextView chapterNumText; // 章节数
    private TextView studyPercentText; // 学习进度
    private ProgressBar studyProgress; // 学习进度
    private ImageButton delRecordBtn; // 清除记录按钮
    private TabBar tabBar; // 导航条
    private ViewFlipper pickChapterFlipper; // 页面切换
    private EmptyView examPage; // 考点页面
    private SwipeRefreshLayout examRefresh; // 考点刷新
    private ExpandableListView examList; // 考点列表
    private ChapterExpandableAdapter examAdapter; // 考点Adapter
    private EmptyView classicPage; // 经典试题页面
    private SwipeRefreshLayout classicRefresh; // 经典试题刷新
    private ExpandableListView classicList; // 经典试题列表
    private ChapterExpandableAdapter classicAdapter; // 经典试题Adapter
    private EmptyView docPage; // 讲义页面
    private SwipeRefreshLayout docRefresh; // 讲义刷新
    private ListView docList; // 讲义列表
    private ChapterDocAdapter docAdapter; // 讲义Adapter
    /**
     * Handout chapters from the last successful handout load; onItemClick indexes into it by row
     * position, so it must be the list the current docAdapter was built from.
     */
    private List<Chapter> docs; // 讲义

    /**
     * normalTask, classicTask and chapterTask are closed before being replaced and set to null by
     * their handlers, so a null field there means no result is pending for that code.
     */
    private AnotherCategoryRequest normalTask; // 获取考点任务
    private AnotherCategoryRequest classicTask; // 获取经典试题考点任务
    private CategoryHandoutRequest chapterTask; // 获取讲义任务
    private EmptyOneByOneRequest clearTask; // 清除记录任务

    /** 考试章节 */
    private Category chapterSummary;

    /** 学习进度是否可用，按经典试题，考点，讲义的顺序排列 */
    private boolean[] tabEnabled = new boolean[]{false, false, false};
    /** 学习进度，按经典试题，考点，讲义的顺序排列 */
    private int[] tabProgress = new int[]{0, 0, 0};

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_pick_chapter;
    }

    @Override
    public void initData() {
        // initData needs a category chosen earlier; without one the activity is finished and no
        // views are bound.
        chapterSummary = ExamState.getInstance().currentCat;
        if (chapterSummary == null) {
            finishActivity();
            return;
        }
        chapterTitleText = (TextView) contentView.findViewById(R.id.tk_chapter_title_text);
        examPercentText = (TextView) contentView.findViewById(R.id.tk_exam_percent_text);
        chapterNumText = (TextView) contentView.findViewById(R.id.tk_chapter_num_text);
        studyPercentText = (TextView) contentView.findViewById(R.id.tk_study_percent_text);
        studyProgress = (ProgressBar) contentView.findViewById(R.id.tk_study_percent_progress);
        // A max of 100 lets the header take the percentage values from tabProgress directly.
        studyProgress.setMax(100);
        delRecordBtn = (ImageButton) contentView.findViewById(R.id.tk_del_record_btn);
        delRecordBtn.setOnClickListener(this);
        tabBar = (TabBar) contentView.findViewById(R.id.tk_tabbar);
        tabBar.setHorizontalPadding(48);
        tabBar.setTabs(getResources().getStringArray(R.array.tk_tabs));
        tabBar.setOnTabCheckedChangeListener(this);
        pickChapterFlipper = (ViewFlipper) contentView.findViewById(R.id.tk_pick_chapter_flipper);
        // 经典考题
        classicPage = new EmptyView();
        // Each of the three pages is wired the same way, with this fragment as refresh, click and
        // adapter listener, so the callbacks tell the pages apart by comparing the source view.
        classicPage.initExpandableListView(contentView.findViewById(R.id.tk_classic_layout));
        classicRefresh = classicPage.getRefreshLayout();
        classicRefresh.setDirection(SwipeRefreshLayout.Direction.TOP);
        classicRefresh.setOnRefreshListener(this);
        classicList = classicPage.getExpandableListView();
        classicList.setOnGroupClickListener(this);
        classicList.setOnChildClickListener(this);
        classicAdapter = new ChapterExpandableAdapter();
        classicAdapter.setListener(this);
        classicList.setAdapter(classicAdapter);
        // 考点
        examPage = new EmptyView();
        examPage.initExpandableListView(contentView.findViewById(R.id.tk_exam_layout));
        examRefresh = examPage.getRefreshLayout();
        examRefresh.setDirection(SwipeRefreshLayout.Direction.TOP);
        examRefresh.setOnRefreshListener(this);
        examList = examPage.getExpandableListView();
        examList.setOnGroupClickListener(this);
        examList.setOnChildClickListener(this);
        examAdapter = new ChapterExpandableAdapter();
        examAdapter.setListener(this);
        examList.setAdapter(examAdapter);
        // 讲义
        docPage = new EmptyView();
        docPage.initListView(contentView.findViewById(R.id.tk_doc_layout));
        docRefresh = docPage.getRefreshLayout();
        docRefresh.setDirection(SwipeRefreshLayout.Direction.TOP);
        docRefresh.setOnRefreshListener(this);
        docList = docPage.getListView();
        docList.setOnItemClickListener(this);
        // 标题栏按钮
        contentView.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        contentView.findViewById(R.id.gen_btn_topright).setOnClickListener(this);

        // 学习进度：默认选中考点tab，进度先取章节摘要中的值，等考点进度加载好后再更新。
        tabProgress[1] = tabProgress[2] = chapterSummary.getRate();
        // Only a positive summary rate shows the delete button on the exam-point tab;
        // tabEnabled[2] keeps its false default here.
        tabEnabled[1] = chapterSummary.getRate() > 0;
        chapterTitleText.setText(chapterSummary.getTitle());
        examPercentText.setText(chapterSummary.getExamRate() + "%");
        chapterNumText.setText(chapterSummary.getNum() + "");
        delRecordBtn.setVisibility(tabEnabled[1] ? View.VISIBLE : View.INVISIBLE);
        studyProgress.setProgress(tabProgress[1]);
        studyPercentText.setText(tabProgress[1] + "%");

        // Tab 1 is selected and shown first, and only the exam-point list loads now; the classic
        // and handout lists load the first time their tabs are opened.
        tabBar.setSelectionIndex(1);
        pickChapterFlipper.setDisplayedChild(1);
        loadNormalChapters();
    }

    /** 加载经典试题章节 */
    private void loadClassicChapters() {
        // startRefresh shows the spinner, and handleClassicResult stops it.
        classicRefresh.startRefresh(activity);
        // Any earlier classic request is closed before the field is replaced. Code 8 is what
        // onTaskResult routes to handleClassicResult.
        CommonUtils.close(classicTask);
        classicTask = new AnotherCategoryRequest(this, (short) 8, chapterSummary.getIcid(), "classic");
        classicTask.start();
    }

    /** 加载普通(考点)章节 */
    private void loadNormalChapters() {
        examRefresh.startRefresh(activity);
        // Closing the previous request before replacing the field leaves only the newest
        // exam-point request running; code 1 routes its result to handleNormalResult.
        CommonUtils.close(normalTask);
        normalTask = new AnotherCategoryRequest(this, (short) 1, chapterSummary.getIcid(), "normal");
        normalTask.start();
    }

    /** 加载讲义章节 */
    private void loadChapterList() {
        // The spinner is stopped by handleChapterListResult, which code 4 routes to.
        docRefresh.setRefreshing(true);
        CommonUtils.close(chapterTask);
        chapterTask = new CategoryHandoutRequest(this, (short) 4, chapterSummary.getIcid());
        chapterTask.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this page drops any question list left in ExamState.
        ExamState.getInstance().questions = null;
        // When the submitted flag is set (for example by onTaskResult after a clear), every resume
        // reloads the visible list so progress stays current. Tab 2 reloads the exam-point list
        // because it shares progress with tab 1. The flag is not reset here, so the reload repeats
        // on each later resume.
        if (ExamState.getInstance().submitted) {
            delRecordBtn.setVisibility(View.VISIBLE);
            if (tabBar.getCurrentDisplayIndex() == 0) {
                loadClassicChapters();
            } else {
                loadNormalChapters();
            }
        }
    }

    @Override
    public void onRelease() {
        // All four request fields are passed, including ones that their handlers may already have
        // set to null.
        CommonUtils.closeAll(chapterTask, clearTask, normalTask, classicTask);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.gen_btn_topleft) {
            finishActivity();
        } else if (viewId == R.id.tk_del_record_btn) {
            // The confirm text depends on the tab: the classic message for tab 0 and the default
            // message for tabs 1 and 2. Confirming reaches clearRecords through
            // ClearRecordCallback.
            int resId = R.string.tk_chapter_del_default_record;
            int position = tabBar.getCurrentDisplayIndex();
            if (position == 0) {
                resId = R.string.tk_chapter_del_classic_record;
            }
            new ConfirmDialog().setMessage(getString(resId)).setListener(new ClearRecordCallback(this)).show(getChildFragmentManager());
        } else if (viewId == R.id.gen_btn_topright) {
            // Event 107 is dispatched for a logged-in user and event 100 otherwise.
            if (User.getInstance().isLoggedIn()) {
                dispatchEvent((short) 107);
            } else {
                dispatchEvent((short) 100);
            }
        }
    }

    /**
     * Runs after the user confirms. It clears the records of the visible tab, sending type
     * "classic" for tab 0 and an empty type for tabs 1 and 2, and shows a loading indicator that
     * onTaskResult hides.
     */
    final void clearRecords() {
        int tabIndex = tabBar.getCurrentDisplayIndex();
        String type = tabIndex == 0 ? "classic" : "";
        showLoading();
        // The request is built with code 2, which routes to the clear-records branch of
        // onTaskResult.
        clearTask = new EmptyOneByOneRequest(this, (short) 2, chapterSummary.getIcid(), type);
        clearTask.start();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.Direction mode) {
        // One listener serves all three refresh layouts, so the source layout decides which list
        // reloads.
        if (refreshLayout == examRefresh) {
            loadNormalChapters();
        } else if (refreshLayout == docRefresh) {
            loadChapterList();
        } else if (refreshLayout == classicRefresh) {
            loadClassicChapters();
        }
    }

    @Override
    public void onTaskResult(short args) {
        // The short code is widened to int and matched against the codes the requests were built
        // with: 1 exam points, 2 clear records, 4 handouts, 8 classic.
        int code = args;
        switch (code) {
            case 1:
                handleNormalResult();
                break;
            case 2:
                hideLoading();
                // Status 100 zeroes the header, hides the delete button and reloads the list of
                // the visible tab; any other status shows the request's message. Setting submitted
                // makes later onResume calls reload too.
                if (clearTask.status == 100) {
                    delRecordBtn.setVisibility(View.INVISIBLE);
                    studyProgress.setProgress(0);
                    studyPercentText.setText("0%");
                    if (tabBar.getCurrentDisplayIndex() == 0) {
                        loadClassicChapters();
                    } else {
                        loadNormalChapters();
                    }
                    ExamState.getInstance().submitted = true;
                } else {
                    showToast(clearTask.message);
                }
                break;
            case 4:
                // Unlike the other handlers, the handout handler reads its outcome from the
                // callback code through ApiRequest.getErrorType.
                handleChapterListResult(args);
                break;
            case 8:
                handleClassicResult();
                break;
        }
    }

    private void handleClassicResult() {
        // The spinner stops before the null check, so it does not stay on when no request is
        // pending.
        classicRefresh.setRefreshing(false);
        if (null == classicTask) {
            return;
        }
        int code = classicTask.status;
        switch (code) {
            case 100:
                // totalRate serves as the done count, and progress is its share of totalNum
                // rounded half up: 1 of 3 gives floor(33.33 + 0.5) = 33, and 2 of 3 gives 67. A
                // zero total leaves progress at 0 instead of dividing by zero.
                int totalNum = classicTask.totalNum;
                int done = classicTask.totalRate;
                int realProgress = 0;
                if (totalNum > 0) {
                    realProgress = (int) Math.floor((done * 100f / totalNum) + 0.5f);
                }
                tabProgress[0] = realProgress;
                // Any positive done count shows the delete button for tab 0.
                tabEnabled[0] = done > 0;
                // The header shows these values only while the classic tab is selected.
                if (tabBar.getCurrentDisplayIndex() == 0) {
                    studyProgress.setProgress(realProgress);
                    studyPercentText.setText(realProgress + "%");
                    delRecordBtn.setVisibility(tabEnabled[0] ? View.VISIBLE : View.INVISIBLE);
                }
                classicAdapter.setItems(classicTask.categories);
                // A null or empty list shows the empty page.
                if (classicTask.categories == null || classicTask.categories.size() == 0) {
                    classicPage.setVisible(true);
                } else {
                    classicPage.setVisible(false);
                }
                break;
            case 104:
            // Statuses 104 and 105 show the logout toast and dispatch event 100 without touching
            // the list.
            case 105:
                showToast(R.string.gen_logout);
                dispatchEvent((short) 100);
                break;
            default:
                // Any other status clears the list, toasts the request's ret text and shows the
                // empty page.
                classicAdapter.setItems(null);
                showToast(classicTask.ret);
                classicPage.setVisible(true);
                break;
        }
        // Clearing the field marks the result as handled, so a repeated code-8 callback returns at
        // the null check.
        classicTask = null;
    }

    private void handleNormalResult() {
        examRefresh.setRefreshing(false);
        if (null == normalTask) {
            return;
        }
        int code = normalTask.status;
        switch (code) {
            case 100:
                int totalNum = normalTask.totalNum;
                int done = normalTask.totalRate;
                int realProgress = 0;
                if (totalNum > 0) {
                    // Unlike the classic handler this rounds up, so 1 of 3 gives ceil(33.33) = 34,
                    // and any done count above zero gives at least 1. The value goes to both tab 1
                    // and tab 2, which share one progress.
                    realProgress = (int) Math.ceil(done * 100f / totalNum);
                }
                tabProgress[1] = tabProgress[2] = realProgress;
                tabEnabled[1] = done > 0;
                // The header shows these only while the exam-point or handout tab is selected.
                if (tabBar.getCurrentDisplayIndex() != 0) {
                    studyProgress.setProgress(realProgress);
                    studyPercentText.setText(realProgress + "%");
                    delRecordBtn.setVisibility(tabEnabled[1] ? View.VISIBLE : View.INVISIBLE);
                }
                examAdapter.setItems(normalTask.categories);
                if (normalTask.categories == null || normalTask.categories.size() == 0) {
                    examPage.setVisible(true);
                } else {
                    examPage.setVisible(false);
                }
                break;
            case 104:
            case 105:
                showToast(R.string.gen_logout);
                dispatchEvent((short) 100);
                break;
            default:
                examAdapter.setItems(null);
                showToast(normalTask.ret);
                examPage.setVisible(true);
                break;
        }
        // As in handleClassicResult, setting the field to null makes later code-1 callbacks return
        // early.
        normalTask = null;
    }

    private void handleChapterListResult(short args) {
        // Error type 0 binds the list. Types 4096, 8192 and 16384 each show the empty page with a
        // different toast, and 8192 also dispatches event 100. Any other type falls through with
        // the page left as it was.
        int error = ApiRequest.getErrorType(args);
        docRefresh.setRefreshing(false);
        if (null == chapterTask) {
            return;
        }
        switch (error) {
            case 0:
                docs = chapterTask.categories;
                // A new adapter is built on each success; once it is non-null, onTabChanged no
                // longer reloads handouts on later visits.
                docAdapter = new ChapterDocAdapter(docs);
                docList.setAdapter(docAdapter);
                docPage.setVisible(false);
                break;
            case 4096:
                docPage.setVisible(true);
                showToast(chapterTask.ret);
                break;
            case 8192:
                docPage.setVisible(true);
                showToast(R.string.gen_logout);
                dispatchEvent((short) 100);
                break;
            case 16384:
                docPage.setVisible(true);
                showToast(R.string.gen_network_error);
                break;
        }
        chapterTask = null;
    }

    @Override
    public void onEvent(short event, Object... args) {
        switch (event) {
            case 130:
                // Event 130 carries the chosen Chapter in args[0]. Unlike the list click paths, it
                // leaves ExamState.mode as it is before setting pending code 103 and dispatching
                // event 5.
                Chapter chapter = (Chapter) args[0];
                ExamState.getInstance().currentChapter = chapter;
                ExamState.pendingCode = 103;
                dispatchEvent((short) 5);
                break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Only a group whose chapter has no sons acts as a chapter itself. It sets mode 0 and the
        // current chapter, dispatches event 5 and returns true so the group does not expand.
        // Groups with sons return false, so the list expands or collapses them.
        Chapter chapter = null;
        if (parent == examList) {
            chapter = (Chapter) examAdapter.getGroup(groupPosition);
        } else if (parent == classicList) {
            chapter = (Chapter) classicAdapter.getGroup(groupPosition);
        }
        List<Chapter> children = chapter != null ? chapter.getSons() : null;
        if (children == null || children.size() == 0) {
            ExamState.getInstance().mode = 0;
            ExamState.getInstance().currentChapter = chapter;
            ExamState.pendingCode = 103;
            dispatchEvent((short) 5);
            return true;
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A child is always taken as a selectable chapter and the click is marked handled. If the
        // parent is neither list, the chapter stays null and false is returned.
        Chapter chapter = null;
        if (parent == examList) {
            chapter = (Chapter) examAdapter.getChild(groupPosition, childPosition);
        } else if (parent == classicList) {
            chapter = (Chapter) classicAdapter.getChild(groupPosition, childPosition);
        }
        if (chapter != null) {
            ExamState.getInstance().mode = 0;
            ExamState.getInstance().currentChapter = chapter;
            ExamState.pendingCode = 103;
            dispatchEvent((short) 5);
            return true;
        }
        return false;
    }

    @Override
    public void onTabChanged(TabBar bar, int position) {
        // 讲义需要登录才能查看
        if (position == 2) {
            // Without login, event 100 is dispatched and the tab bar moves back to tab 0. The
            // recursive call then shows the classic page and its header, and the return skips the
            // header update for index 2.
            if (!User.getInstance().isLoggedIn()) {
                dispatchEvent((short) 100);
                tabBar.setSelectionIndex(0);
                onTabChanged(bar, 0);
                return;
            } else {
                // Handouts load only while docAdapter is still null; later visits reuse the list
                // and refresh only by swipe.
                pickChapterFlipper.setDisplayedChild(2);
                if (docAdapter == null) { // 判空
                    loadChapterList();
                }
            }
        } else {
            pickChapterFlipper.setDisplayedChild(position);
            // The classic and exam-point lists load only when their adapter has no groups, so an
            // empty result reloads on every visit to that tab.
            if (position == 0 && classicAdapter.getGroupCount() == 0) {
                loadClassicChapters();
            } else if (position == 1 && examAdapter.getGroupCount() == 0) {
                loadNormalChapters();
            }
        }
        // The header is redrawn from the cached per-tab values. For example, switching to tab 0
        // before any classic result shows 0% with the delete button hidden.
        delRecordBtn.setVisibility(tabEnabled[position] ? View.VISIBLE : View.INVISIBLE);
        studyProgress.setProgress(tabProgress[position]);
        studyPercentText.setText(tabProgress[position] + "%");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == docList) {
            // position is the docList row, which matches docs because docAdapter was built from
            // that same list.
            Chapter dbChapter = docs.get(position);
            Chapter.ChapterExtra extra = dbChapter.getExtra();
            if (null == extra) {
                showToast(R.string.tk_chapter_no_doc);
                return;
            }
            File pdf = new File(FileUtils.getFilesDir(activity, "handout/pdf"), dbChapter.getIcid() + ".pdf");
            Logger.debug("pdf path = " + pdf.getAbsolutePath());
            // A cached PDF named by icid under handout/pdf opens only when its byte length equals
            // extra.getModifyDate(). Otherwise the chapter is passed on with pending code 100 and
            // event 5. An item without extra records no analytics event.
            if (pdf.exists() && pdf.length() == extra.getModifyDate()) {
                PDFReaderActivity.open(activity, pdf.getAbsolutePath(), extra.getName());
            } else {
                ExamState.getInstance().currentChapter = dbChapter;
                ExamState.pendingCode = 100;
                dispatchEvent((short) 5);
            }
            // The event is recorded on both the open path and the hand-off path.
            AnalyticsUtils.recordEvent(activity, "ReadPDF");
        }
    }

}
