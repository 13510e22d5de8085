/*
 * Shows the outcome of a submission from ExamState.markedQuestions and wrongQuestions: right and
 * total counts, a smile or sad header, and a grid with answers shown where unanswered questions
 * count as wrong. The all and wrong buttons and grid taps open the analysis screen by writing the
 * position, lastCode 130, the chosen list and pendingCode 103 into ExamState and dispatching event
 * 5.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.SubmitGridAdapter;
import com.belrefen.tiku.model.Question;

import java.util.List;

public class AnswerSheetFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView topRightText;

    private LinearLayout topLayout;
    private TextView resultText;
    private ImageView faceImage;

    private TextView rightCountText;
    private TextView totalCountText;

    private ScrollLessGridView analysisGrid;
    private SubmitGridAdapter analysisAdapter;

    private Button allButton;
    private Button wrongButton;

    private List<Question> allQuestions;
    private List<Question> wrongQuestions;
    private int totalCount = 0;
    private int rightCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_answer_sheet;
    }

    @Override
    public void initData() {
        topRightText = (TextView) contentView.findViewById(R.id.gen_btn_topright);
        topRightText.setOnClickListener(this);
        topLayout = (LinearLayout) contentView.findViewById(R.id.tk_sheet_top_layout);
        faceImage = (ImageView) contentView.findViewById(R.id.tk_face_img);
        resultText = (TextView) contentView.findViewById(R.id.tk_result_text);

        rightCountText = (TextView) contentView.findViewById(R.id.tk_num_right);
        totalCountText = (TextView) contentView.findViewById(R.id.tk_num_size);

        analysisGrid = (ScrollLessGridView) contentView.findViewById(R.id.tk_analysis_grid);
        analysisGrid.setOnItemClickListener(this);
        allButton = (Button) contentView.findViewById(R.id.tk_analysis_all);
        allButton.setOnClickListener(this);
        wrongButton = (Button) contentView.findViewById(R.id.tk_analysis_wrong);
        wrongButton.setOnClickListener(this);

        contentView.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

        allQuestions = ExamState.getInstance().markedQuestions;
        wrongQuestions = ExamState.getInstance().wrongQuestions;

        // A missing or empty result closes the screen; this also keeps totalCount above zero for
        // the percentage in showResult.
        if (allQuestions == null || allQuestions.size() == 0) {
            finishActivity();
            return;
        }

        totalCount = allQuestions.size();
        // Right answers are all marked questions not in the wrong list, e.g. 12 marked and 5 wrong
        // give 7 right.
        rightCount = totalCount - wrongQuestions.size();

        showResult();
    }

    @Override
    public void onRelease() {
        // Clears the shared question list when this screen is released; openAnalysis assigns it
        // again each time analysis is opened.
        ExamState.getInstance().questions = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finishActivity();

        } else if (id == R.id.tk_analysis_all) {
            openAnalysis(allQuestions, 0);

        } else if (id == R.id.tk_analysis_wrong) {
            openAnalysis(wrongQuestions, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid adapter is built on allQuestions, so the tapped position indexes that list.
        openAnalysis(allQuestions, position);
    }

    private void openAnalysis(List<Question> questions, int position) {
        ExamState.getInstance().position = position;
        ExamState.getInstance().lastCode = 130;
        ExamState.getInstance().questions = questions;
        ExamState.pendingCode = 103;
        dispatchEvent((short) 5);
    }

    private void showResult() {
        analysisAdapter = new SubmitGridAdapter(allQuestions);
        analysisAdapter.setShowAnswer(true);
        analysisAdapter.setUndoAsWrong(true);
        analysisGrid.setAdapter(analysisAdapter);

        rightCountText.setText(getString(R.string.tk_num_size, rightCount));
        totalCountText.setText(getString(R.string.tk_num_size, totalCount));

        // Integer percentage against a 60 threshold: 7 of 12 gives 700 / 12 = 58, sad; 8 of 12
        // gives 800 / 12 = 66, smile.
        if (rightCount * 100 / totalCount >= 60) {
            topLayout.setBackgroundColor(0xffa4d077);
            faceImage.setImageResource(R.drawable.tk_face_smile);
            resultText.setText(getString(R.string.tk_face_smile));
        } else {
            topLayout.setBackgroundColor(0xffff8291);
            faceImage.setImageResource(R.drawable.tk_face_sad);
            resultText.setText(getString(R.string.tk_face_sad));
        }

        // All right means the wrong list is empty, so its button is disabled.
        if (rightCount == totalCount) {
            wrongButton.setEnabled(false);
        }
    }
}
