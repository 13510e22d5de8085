package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import backend.Store;
import backend.handler.TikuHandler;

import com.belrefen.common.ui.TabBar;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.model.User;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.fragment.AnswerPreviewFragment;
import com.belrefen.tiku.fragment.AnswerSheetFragment;
import com.belrefen.tiku.fragment.DocDownloadFragment;
import com.belrefen.tiku.fragment.PickChapterFragment;
import com.belrefen.tiku.fragment.QuestionFloatFragment;
import com.belrefen.tiku.fragment.QuestionFragment;
import com.belrefen.tiku.fragment.TagDisplayFragment;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Chapter practice from the home grid's first icon: categories, chapters, handouts, doing
 * questions, the answer card and results, the first-use guide and the knowledge-point card.
 */
public class ChapterPracticeTest extends PracticeTestBase {

    private static final int XIAOHONG = Store.DEMO_ID + 1;

    @Test
    public void categoryListShowsWeightAndProgressAndOpensTheChapters() throws Exception {
        login("13800138000");
        TikuActivity cats = open((short) 101);
        final ListView list = cats.findViewById(R.id.tk_cat_list);
        waitFor("categories", () -> list.getAdapter() != null && list.getChildCount() == 3);
        // 第一章: exam weight 12%, 1 of 6 items done; 第二章: nothing done, so no progress bar
        assertEquals("[第一章 总论, 考试占比, 12%, 17%]", texts(list.getChildAt(0)).toString());
        assertEquals("[第二章 会计要素与会计等式, 考试占比, 20%]", texts(list.getChildAt(1)).toString());

        list.performItemClick(null, 1, 0);
        TikuActivity chapters = next(cats, TikuActivity.class);
        assertTrue(page(chapters) instanceof PickChapterFragment);
        assertEquals("第二章 会计要素与会计等式", text(chapters, R.id.tk_chapter_title_text));
    }

    @Test
    public void categoriesFromHomeShowTheProgressAfterHandIns() throws Exception {
        login("13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(com.ixberix.tiku.kjcy.R.id.home_ad);
        grid.performItemClick(null, 0, 0);
        TikuActivity cats = next(main, TikuActivity.class);
        final ListView list = cats.findViewById(R.id.tk_cat_list);
        waitFor("categories", () -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        handIn(openQuestions(next(cats, TikuActivity.class), 0), 1); // its first item was done before

        grid.performItemClick(null, 1, 1); // smart practice: a paper of the first point
        final TikuActivity points = next(main, TikuActivity.class);
        final ListView nodes = points.findViewById(R.id.lv_nodes);
        waitFor("points", () -> nodes.getChildCount() == 3);
        nodes.getChildAt(0).findViewById(R.id.img_doexercrise).performClick();
        points.findViewById(R.id.gen_btn_topright).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.get_fifteen).performClick();
        TikuActivity paper = nextOf(points, TikuActivity.class, 103);
        final ViewPager pager = paper.findViewById(R.id.tk_question_viewpager);
        waitFor("paper", () -> pager.getAdapter() != null);
        handIn(paper, 0);

        grid.performItemClick(null, 0, 0);
        final ListView again = nextOf(main, TikuActivity.class, 101).findViewById(R.id.tk_cat_list);
        waitFor("rows", () -> again.getChildCount() == 3);
        // 第一章: 2 of its 6 items are done now
        assertEquals("[第一章 总论, 考试占比, 12%, 33%]", texts(again.getChildAt(0)).toString());
    }

    /** Answers one question with A and hands the paper in from the answer card, blanks and all. */
    private static void handIn(TikuActivity questions, int page) {
        ((ViewPager) questions.findViewById(R.id.tk_question_viewpager)).setCurrentItem(page);
        choose(questionPage(questions, page), 0);
        questions.findViewById(R.id.tk_answer_sheet).performClick();
        final TikuActivity card = next(questions, TikuActivity.class);
        card.findViewById(R.id.tk_submit_btn).performClick();
        confirm(card.getSupportFragmentManager());
        waitFor("handed in", () -> card.isFinishing());
    }

    @Test
    public void categoriesFollowTheSubjectThePickerLeaves() {
        User.getInstance().setSubjectId("29");
        TikuActivity cats = open((short) 101);
        final ListView list = cats.findViewById(R.id.tk_cat_list);
        waitFor("categories", () -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("第一章 会计法律制度", texts(list.getChildAt(0)).get(0));
    }

    @Test
    public void chapterListShowsBothTabsAndClearsTheRecords() throws Exception {
        login("13800138000");
        final TikuActivity chapters = openChapters(0);
        final ExpandableListView exam = chapterList(chapters, R.id.tk_exam_layout);
        waitFor("rows", () -> exam.getChildCount() == 2);
        assertEquals("[第一节 会计概念与职能, 1/3, 做题]", texts(exam.getChildAt(0)).toString());
        assertEquals("17%", text(chapters, R.id.tk_study_percent_text));
        assertEquals(View.VISIBLE, chapters.findViewById(R.id.tk_del_record_btn).getVisibility());

        TabBar tabs = chapters.findViewById(R.id.tk_tabbar);
        tabs.getChildAt(0).performClick();
        final ExpandableListView classic = chapterList(chapters, R.id.tk_classic_layout);
        waitFor("classic rows", () -> classic.getChildCount() == 2);
        assertEquals("[第一节 会计概念与职能, 2, 做题]", texts(classic.getChildAt(0)).toString());
        assertEquals("0%", text(chapters, R.id.tk_study_percent_text));

        tabs.getChildAt(1).performClick();
        chapters.findViewById(R.id.tk_del_record_btn).performClick();
        assertEquals("确定清除考点练习记录吗？", confirm(page(chapters).getChildFragmentManager()));
        waitFor("reloaded", () -> exam.getChildCount() == 2
                && "[第一节 会计概念与职能, 3, 做题]".equals(texts(exam.getChildAt(0)).toString()));
        assertEquals("0%", text(chapters, R.id.tk_study_percent_text));
        assertTrue(backend.tiku.oneByOne.get(Store.DEMO_ID + "/normal").isEmpty());
        assertTrue(ExamState.getInstance().submitted);
    }

    @Test
    public void handoutsWhenLoggedOutAskForLoginAndShowTheClassicTab() {
        TikuActivity chapters = openChapters(0);
        chapterList(chapters, R.id.tk_exam_layout);
        ((TabBar) chapters.findViewById(R.id.tk_tabbar)).getChildAt(2).performClick();
        assertEquals(AccountActivity.class.getName(),
                shadowOf(chapters).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((ViewFlipper) chapters.findViewById(R.id.tk_pick_chapter_flipper)).getDisplayedChild());
        chapterList(chapters, R.id.tk_classic_layout); // its chapters load
    }

    @Test
    public void handoutDownloadsOnceAndOpensInTheReaderUnderItsTitle() throws Exception {
        login("13800138000");
        TikuActivity chapters = openChapters(0);
        ((TabBar) chapters.findViewById(R.id.tk_tabbar)).getChildAt(2).performClick();
        final ListView docs = (ListView) chapters.findViewById(R.id.tk_doc_layout)
                .findViewById(R.id.gen_empty_data_container);
        waitFor("handouts", () -> docs.getAdapter() != null);
        docs.performItemClick(null, 0, 0);

        final TikuActivity download = next(chapters, TikuActivity.class);
        assertTrue(page(download) instanceof DocDownloadFragment);
        assertEquals("第一节 会计概念与职能", text(download, R.id.tk_download_title_text));
        waitFor("download", () -> download.isFinishing());
        PDFReaderActivity reader = next(download, PDFReaderActivity.class);
        assertEquals("第一节 会计概念与职能 讲义", text(reader, R.id.docNameText));
        assertEquals("1 / 1", text(reader, R.id.pageNumber));
        File pdf = new File(reader.getIntent().getStringExtra("path"));
        assertEquals(ExamState.getInstance().currentChapter.getExtra().getModifyDate(), pdf.length());

        // the same handout again opens the downloaded file at once
        docs.performItemClick(null, 0, 0);
        assertEquals(pdf.getPath(), next(chapters, PDFReaderActivity.class).getIntent().getStringExtra("path"));
    }

    @Test
    public void doingQuestionsChoosesMovesFavouritesAndSavesOnExit() throws Exception {
        login("13800138001");
        final TikuActivity questions = openQuestions(openChapters(0), 0);
        final ViewPager pager = questions.findViewById(R.id.tk_question_viewpager);
        assertEquals("1 / 3", text(questions, R.id.tk_qustion_serial_text));
        assertEquals("单选题", text(questions, R.id.tk_question_type_text));

        View first = questionPage(questions, 0);
        choose(first, 0);
        View step = first.findViewById(R.id.tk_question_step_btn);
        assertEquals(View.VISIBLE, step.getVisibility());
        step.performClick(); // show the answer
        assertEquals("回答正确", text(questions, R.id.tk_isdone_tips_text));
        step.performClick(); // next question
        assertEquals(1, pager.getCurrentItem());
        assertEquals("多选题", text(questions, R.id.tk_question_type_text));
        choose(questionPage(questions, 1), 0, 2);

        pager.setCurrentItem(2);
        assertEquals("3 / 3", text(questions, R.id.tk_qustion_serial_text));
        final CheckBox favour = questions.findViewById(R.id.tk_favor);
        favour.performClick();
        waitFor("favourite", () -> favour.isEnabled());
        assertEquals("收藏成功", toast());
        assertEquals("已收藏", favour.getText().toString());
        assertTrue(backend.tiku.favourites.get(XIAOHONG).contains(1003));

        questions.findViewById(R.id.gen_btn_topleft).performClick();
        assertEquals("是否保存本次的答题记录？", confirm(page(questions).getChildFragmentManager()));
        waitFor("saved", () -> questions.isFinishing());
        assertEquals("A", backend.tiku.oneByOne.get(XIAOHONG + "/normal").get(1001));
        assertEquals("A,C", backend.tiku.oneByOne.get(XIAOHONG + "/normal").get(1002));
    }

    @Test
    public void answerCardAsksAboutBlanksThenSubmitsAndShowsTheRightCount() throws Exception {
        login("13800138001");
        final TikuActivity questions = openQuestions(openChapters(0), 0);
        choose(questionPage(questions, 0), 0); // A: right
        ((ViewPager) questions.findViewById(R.id.tk_question_viewpager)).setCurrentItem(1);
        choose(questionPage(questions, 1), 0, 1); // A,B: wrong; the judge question stays blank

        questions.findViewById(R.id.tk_answer_sheet).performClick();
        final TikuActivity card = next(questions, TikuActivity.class);
        assertTrue(page(card) instanceof AnswerPreviewFragment);
        card.findViewById(R.id.tk_radio_type).performClick();
        final ListView byType = card.findViewById(R.id.tk_submit_list);
        waitFor("by type", () -> byType.getChildCount() == 3);
        assertEquals("[多选题, 2]", texts(byType.getChildAt(1)).toString());
        card.findViewById(R.id.tk_submit_btn).performClick();
        assertEquals("还有题目没有做，确定提交吗？", confirm(card.getSupportFragmentManager()));
        waitFor("submitted", () -> card.isFinishing());
        assertTrue(questions.isFinishing());

        TikuActivity results = next(card, TikuActivity.class);
        assertTrue(page(results) instanceof AnswerSheetFragment);
        assertEquals("1题", text(results, R.id.tk_num_right));
        assertEquals("2题", text(results, R.id.tk_num_size));
        assertEquals("还需努力哦！", text(results, R.id.tk_result_text));
        assertTrue(results.findViewById(R.id.tk_analysis_wrong).isEnabled());
        TikuHandler.Answer last = backend.tiku.answers.get(backend.tiku.answers.size() - 1);
        assertEquals(1002, last.itemId());
        assertFalse(last.right());
        assertTrue(backend.tiku.wrongBook.get(XIAOHONG).contains(1002));
    }

    @Test
    public void guideShowsOnceAndTheAnswerOverlayTellsRight() throws Exception {
        login("13800138001");
        TikuActivity chapters = openChapters(0);
        TikuActivity questions = openQuestions(chapters, 0);
        CustomDialogActivity guide = nextOf(questions, CustomDialogActivity.class, 8);
        assertTrue(page(guide) instanceof QuestionFloatFragment);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tk_question_guide).getVisibility());
        guide.findViewById(R.id.tk_question_guide).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(QuestionFloatFragment.isFirstQuestion(questions));

        View first = questionPage(questions, 0);
        choose(first, 0);
        first.findViewById(R.id.tk_question_step_btn).performClick();
        CustomDialogActivity overlay = nextOf(questions, CustomDialogActivity.class, 8);
        assertEquals(View.GONE, overlay.findViewById(R.id.tk_question_guide).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.tk_result_img).getVisibility());
        assertEquals(2, QuestionFloatFragment.state);

        TikuActivity again = openQuestions(openChapters(0), 1);
        assertEquals(null, org.robolectric.Shadows.shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void knowledgePointCardOpensSimilarQuestions() throws Exception {
        login("13800138000");
        TikuActivity questions = openQuestions(openChapters(0), 0);
        // the first item was answered before, so its answer and knowledge points show at once
        TagGroup tags = questionPage(questions, 0).findViewById(R.id.tk_tag_group);
        assertEquals(View.VISIBLE, tags.getVisibility());
        tags.getChildAt(0).performClick();

        CustomDialogActivity card = nextOf(questions, CustomDialogActivity.class, 2);
        assertTrue(page(card) instanceof TagDisplayFragment);
        assertShows(card, "会计的基本职能", "会计的基本职能是核算与监督，核算是首要职能。");
        card.findViewById(R.id.tk_tag_smilar_btn).performClick();
        TikuActivity similar = nextOf(card, TikuActivity.class, 103);
        final ViewPager pager = similar.findViewById(R.id.tk_question_viewpager);
        waitFor("similar questions", () -> pager.getAdapter() != null);
        assertTrue(page(similar) instanceof QuestionFragment);
        assertEquals("1 / 2", text(similar, R.id.tk_qustion_serial_text));
        assertEquals(View.GONE, similar.findViewById(R.id.tk_answer_sheet).getVisibility());
        assertEquals(-1, ExamState.getInstance().mode);
    }
}
