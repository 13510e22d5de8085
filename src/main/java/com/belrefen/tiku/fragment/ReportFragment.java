/*
 * Shows the report for a test paper. On init it sends a TestReportRequest keyed by ExamState's
 * score, which RecordFragment fills from the record type. The response fills the score texts,
 * per-type stats and a grid of all questions. The analysis buttons and grid taps open the question
 * viewer through openQuestions. allQuestions and wrongQuestions are set only when the report
 * arrives.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.ui.ScrollLessListView;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.ReportStatsAdapter;
import com.belrefen.tiku.adapter.SubmitGridAdapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.TestReportRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.List;

/**
 * 试卷模块报告界面
 * 
 */
public class ReportFragment extends TitleBarFragment implements AdapterView.OnItemClickListener, EventReceiver {
    private TextView scoreText, avgText, beatText, rankText;

    private Button allAnalysisButton, wrongAnalysisButton;

    private ScrollLessListView statsList;
    private ReportStatsAdapter statsAdapter;

    /**
     * 题目列表
     */
    private ScrollLessGridView gridView;

    private SubmitGridAdapter gridAdapter;

    private List<Question> allQuestions;

    private List<Question> wrongQuestions;

    private TestReportRequest reportTask;

    /**
     * Id that marks this fragment's report response in onTaskResult; any other id only hides the
     * loading indicator.
     */
    private short taskId = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_report;
    }

    @Override
    public void initData() {
        createBackButton();
        setTitle(getString(R.string.tk_report_title));

        scoreText = (TextView) rootView.findViewById(R.id.tk_report_score_text);
        avgText = (TextView) rootView.findViewById(R.id.tk_report_avg_text);
        beatText = (TextView) rootView.findViewById(R.id.tk_report_beat_text);
        rankText = (TextView) rootView.findViewById(R.id.tk_report_rank_text);
        allAnalysisButton = (Button) rootView.findViewById(R.id.tk_report_analysis_all);
        allAnalysisButton.setOnClickListener(this);
        wrongAnalysisButton = (Button) rootView.findViewById(R.id.tk_report_analysis_wrong);
        wrongAnalysisButton.setOnClickListener(this);

        statsList = (ScrollLessListView) rootView.findViewById(R.id.tk_report_stats_list);
        statsAdapter = new ReportStatsAdapter(activity);
        statsList.setAdapter(statsAdapter);

        gridView = (ScrollLessGridView) rootView.findViewById(R.id.tk_report_grid);
        gridView.setOnItemClickListener(this);

        showLoading();
        reportTask = new TestReportRequest(this, taskId,
                ExamState.getInstance().score);
        reportTask.start();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finishActivity();
        } else if (id == R.id.tk_report_analysis_all) {
            // Both buttons start the viewer at the first question, while a grid tap starts at the
            // tapped cell.
            openQuestions(allQuestions, 0);
        } else if (id == R.id.tk_report_analysis_wrong) {
            openQuestions(wrongQuestions, 0);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        openQuestions(allQuestions, position);

    }

    /**
     * Stores the list in ExamState and the start position in ScanQuestionFragment, sets
     * favorChanged, then dispatches event 5 with pendingCode 8.
     */
    private void openQuestions(List<Question> questions, int position) {
        ExamState.getInstance().markedQuestions = questions;
        ScanQuestionFragment.savedPosition = position;
        ScanQuestionFragment.favorChanged = true;
        ExamState.pendingCode = 8;
        this.dispatchEvent((short) 5);
    }

    @Override
    public void onTaskResult(short taskId) {
        if (taskId == this.taskId) {
            hideLoading();
            scoreText.setText(reportTask.score);
            avgText.setText(reportTask.avgScore);
            beatText.setText("" + reportTask.level);
            rankText.setText("" + reportTask.paperCount);
            statsAdapter.addItems(reportTask.typeScores);
            wrongQuestions = reportTask.errorQuestions;
            // A report with no wrong questions, whether null or empty, disables the wrong-analysis
            // button. This class never enables it again.
            if (wrongQuestions == null || wrongQuestions.size() == 0) {
                wrongAnalysisButton.setEnabled(false);
            }
            // The grid and the all-analysis button share this list, so grid positions match the
            // viewer's start position.
            allQuestions = reportTask.questions;
            gridAdapter = new SubmitGridAdapter(allQuestions);
            gridAdapter.setShowAnswer(true);
            gridAdapter.setUndoAsWrong(true);
            gridView.setAdapter(gridAdapter);
        } else {
            hideLoading();
        }

    }

    @Override
    public void onRelease() {
        // Closes the report request when the fragment is released.
        CommonUtils.close(reportTask);

    }

}
