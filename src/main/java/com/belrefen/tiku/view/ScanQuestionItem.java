/*
 * Lays out one question for browsing. bindViews must run first; showQuestion then picks one of two
 * layouts. Type 5 gets the composite layout: a shared stem above a pager of sub-questions, whose
 * height the drag handle changes. Other types get the simple layout: stem, correct answer, an
 * optional user answer, note count, analysis and knowledge-point tags. Stem and analysis HTML are
 * read from local files through QuestionHelper, and when the text is empty a URL built from the
 * question id is loaded instead. User actions go to the DialogListener as event codes 16 and 32.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrefen.common.ui.InnerWebView;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ScanQuestionPagerAdapter;
import com.belrefen.tiku.fragment.ScanQuestionFragment;
import com.belrefen.tiku.html.QuestionHelper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.DragView;
import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.util.ui.view.RoundRectButton;

/**
 * 单个试题（组合）布局
 * 
 */
public class ScanQuestionItem extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener,
        TagGroup.OnTagClickListener {

    private Context context;

    public ScanQuestionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private RelativeLayout compositeLayout;
    private LinearLayout questionCompositeLayout;
    private InnerWebView compositeWebView;// 组合题干

    private ViewPager sonsPager;// 小题框

    private DragView pullButton;// 拖动按钮

    private ScrollView alongLayout;// 跟随拉动的布局

    private InnerWebView stemWebView;// 普通题干

    private TextView correctAnswerText;// 答案

    private InnerWebView analysisWebView;// 解析

    private LinearLayout myAnswerLayout;

    private TextView myAnswerText;// 我的答案 为空时提示未做

    private RoundRectButton noteButton;// 笔记按钮
    
    private TextView noteText;// 笔记数量

    private TagGroup tagGroup;// 知识点

    private Question question;

    private DialogListener listener;

    private RelativeLayout.LayoutParams compositeParams;

    protected int position;// 当前大题于list中的sn

    public void setUIEventListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before showQuestion, since every view field is null until it does; it also
     * registers the page, drag target, note button and tag listeners.
     */
    public void bindViews() {
        compositeLayout = (RelativeLayout) findViewById(R.id.tk_composite_layout);
        questionCompositeLayout = (LinearLayout) findViewById(R.id.tk_question_composite_layout);
        compositeWebView = (InnerWebView) findViewById(R.id.tk_question_composite_webview);
        sonsPager = (ViewPager) findViewById(R.id.tk_sons_viewpager);
        sonsPager.addOnPageChangeListener(this);
        
        pullButton = (DragView) findViewById(R.id.tk_show_pull_btn);
        pullButton.setTargetView(this);
        
        alongLayout = (ScrollView) findViewById(R.id.tk_along_layout);
        stemWebView = (InnerWebView) findViewById(R.id.tk_question_stem_webview);
        correctAnswerText = (TextView) findViewById(R.id.tk_correct_answer_text);
        analysisWebView = (InnerWebView) findViewById(R.id.tk_question_analysis_webview);
        myAnswerLayout = (LinearLayout) findViewById(R.id.tk_myanswer_layout);
        myAnswerText = (TextView) findViewById(R.id.tk_my_answer_text);
        noteButton = (RoundRectButton) findViewById(R.id.tk_note_btn);
        noteButton.setColors(0xff88ccdd, 0xff71c1c9, 0xff88ccdd);
        noteButton.setCorner(12);
        noteButton.setOnClickListener(this);
        noteText = (TextView) findViewById(R.id.tk_note_text);

        tagGroup = (TagGroup) findViewById(R.id.tk_tag_group);
        tagGroup.setOnTagClickListener(this);
    }

    public void showQuestion(Question question, int position) {
        this.question = question;
        this.position = position;
        // 5: 组合题
        if (this.question.getType() == 5) {
            showCompositeLayout();
        } else {
            showSimpleLayout();
        }
    }

    /** 显示组合题目 */
    private void showCompositeLayout() {
        compositeLayout.setVisibility(View.VISIBLE);
        alongLayout.setVisibility(View.GONE);
        // Empty or null local HTML falls back to loading the stem from a URL built from the id and
        // "title".
        String html = resolvePath(1);
        if (TextUtils.isEmpty(html)) {
            compositeWebView.loadUrl(QuestionHelper.buildItemUrl(question.getId(), "title"));
        } else {
            compositeWebView.loadHtml(html);
        }

        // A new adapter on each call replaces the pager's pages with this question's sub items.
        ScanQuestionPagerAdapter adapter = new ScanQuestionPagerAdapter(question.getSubItems(), listener);
        sonsPager.setAdapter(adapter);

        // A fresh drag listener is set on each call; it resizes questionCompositeLayout rather
        // than the pager.
        pullButton.setOnDragListener(new DragListener());
    }

    /** 显示普通题目 */
    private void showSimpleLayout() {
        compositeLayout.setVisibility(View.GONE);
        alongLayout.setVisibility(View.VISIBLE);

        String html = resolvePath(1);
        if (TextUtils.isEmpty(html)) {
            stemWebView
                    .loadUrl(QuestionHelper.buildItemUrl(question.getId(), "title"));
        } else {
            stemWebView.loadHtml(html);
        }

        String answer = question.getAnswer_();
        // 3: 判断题
        if (question.getType() == 3) {
            // For judgement questions, the stored answer is turned into option text through
            // QuestionHelper before display.
            answer = QuestionHelper.getJudgeOptionText(context, answer);
        }

        correctAnswerText.setText(answer);

        // Whether the user-answer block shows depends on the static flag
        // ScanQuestionFragment.favorChanged, not on this question. When it shows, an empty answer
        // is replaced by the undone text.
        if (ScanQuestionFragment.favorChanged) {
            myAnswerLayout.setVisibility(View.VISIBLE);
            String myAnswer = question.getAnswerTitle(context);

            if (TextUtils.isEmpty(myAnswer)) {
                myAnswerText.setText(R.string.tk_question_undo);
            } else {
                myAnswerText.setText(myAnswer);
            }
        } else {
            myAnswerLayout.setVisibility(View.GONE);
        }
        
        noteText.setText(getResources().getString(R.string.tk_note_num, question.getNoteNum()));

        String analysis = resolvePath(2);
        // Local analysis HTML is prefixed with the tips string and a line break. Without it, the
        // analysis page is loaded from a URL built from the id.
        if (!TextUtils.isEmpty(analysis)) {
            if (TextUtils.isEmpty(analysisTips)) {
                analysisTips = getResources().getString(R.string.tk_analysis_tips);
            }
            String htmlAmple = analysisTips + "<br />" + analysis;
            analysisWebView.loadHtml(htmlAmple);
        } else {
            analysisWebView
                    .loadUrl(QuestionHelper.buildItemUrl(question.getId(), "analysis"));
        }
        String[] tags = question.getKnowledgePointTitles();
        // A null or empty tag array hides the tag group instead of showing it empty.
        if (tags == null || tags.length == 0) {
            tagGroup.setVisibility(View.GONE);
        } else {
            tagGroup.setVisibility(View.VISIBLE);
            tagGroup.setTags(tags);
        }
    }

    /** 1: 题干html，其他: 解析html */
    private String resolvePath(int scope) {
        return scope == 1 ? QuestionHelper.readExamHtml(context, question.getId())
                : QuestionHelper.readAnalysisHtml(context, question.getId());
    }

    /**
     * Static, so the tips string is read from resources once and shared by every instance;
     * TextUtils.isEmpty also covers the first, null value.
     */
    private static String analysisTips;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tk_note_btn) {
            if (listener != null) {
                listener.onEvent((short) 16);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the selected page index on the Question through setSubIndex.
        question.setSubIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTagClick(int index, String str) {
        if (listener != null) {
            // Only the tag's index goes out with event 32; the text argument is not forwarded.
            listener.onEvent((short) 32, index);
        }
    }

    class DragListener implements DragView.OnDragListener {

        @Override
        public void onDragStart(DragView dragView) {
            // Takes a snapshot of the layout params at drag start; onDrag reads this snapshot, so
            // it needs onDragStart to have run first.
            compositeParams = (RelativeLayout.LayoutParams) questionCompositeLayout.getLayoutParams();
        }

        @Override
        public void onDrag(DragView dragView, int ch) {
            // The new params copy size, margins and animation parameters from the snapshot instead
            // of changing it, so every drag step is measured from the starting height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(compositeParams.width,
                    compositeParams.height);
            params.leftMargin = compositeParams.leftMargin;
            params.topMargin = compositeParams.topMargin;
            params.rightMargin = compositeParams.rightMargin;
            params.bottomMargin = compositeParams.bottomMargin;
            params.layoutAnimationParameters = compositeParams.layoutAnimationParameters;
            // ch is added to the starting height, not the current one: starting at 400 px, ch 50
            // gives 450, and a later ch 80 gives 480, not 530.
            params.height = compositeParams.height + ch;
            questionCompositeLayout.setLayoutParams(params);
        }

        @Override
        public void onDragEnd(DragView dragView) {
        }

    }

}
