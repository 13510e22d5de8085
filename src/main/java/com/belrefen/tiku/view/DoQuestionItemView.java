/*
 * Renders one practice page, either as a composite question whose stem sits above a nested pager
 * of sub-questions, or as a simple question with stem, options, answer block and analysis.
 * initViews must run first; bindQuestion then stores the question, position and total, and
 * updateView picks the layout. Stem and analysis HTML come from QuestionHelper's disk cache, and
 * an empty read makes the web view load the item URL instead. Events leave as short codes through
 * the DialogListener. The view passes itself to the sub-question adapter, and its own onEvent
 * advances the nested pager on 1 and forwards 4, 8 and 100.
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

import com.belrefen.model.User;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.DoQuestionPagerAdapter;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.html.QuestionHelper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.DragView;
import com.belrefen.tiku.widget.OptionContainer;
import com.belrefen.tiku.widget.StepButton;
import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.util.ui.view.RoundRectButton;

/**
 * 做题ViewPager的每一页的内容视图
 */
public class DoQuestionItemView extends FrameLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		TagGroup.OnTagClickListener, OptionContainer.OnCheckedChangedListener,
		StepButton.OnStepChangeListener, DialogListener {

	public DoQuestionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Receives the outgoing event codes; every send checks it for null, so with no listener set
	 * the events are dropped.
	 */
	private DialogListener listener;

	/**
	 * 是否可以展示答案
	 */
	private boolean canShowAnswer;
	/** 是不是复合题的子项 */
	private boolean isChild;

	/** 父复合题内容视图 */
	private RelativeLayout compositeLayout;
	/*** 小题的容器 */
	private LinearLayout questionCompositeLayout;
	/*** 通过Url获取到的复合题的内容 */
	private InnerWebView compositeWebView;
	private ViewPager sonsPager;
	/** 用于模拟一个可拉伸的效果容器 */
	private DragView pullButton;

	private ScrollView alongLayout;

	private InnerWebView stemWebView;
	private OptionContainer optionContainer;
	private LinearLayout answerLayout;
	private TextView myAnswerText;
	private TextView correctAnswerText;
	private InnerWebView analysisWebView;
	private LinearLayout extLayout;

	private TextView noteText;
	private TagGroup tagGroup;
	private StepButton stepButton;

	private RoundRectButton noteButton;

	private Question question;
	private int position;
	private int total;
	/**
	 * Snapshot of the sub-question container's layout params taken at drag start; each drag step
	 * sizes from this snapshot, not from the previous step.
	 */
	private RelativeLayout.LayoutParams originalParams;

	public void setUIEventListener(DialogListener listener) {
		this.listener = listener;
	}

	private Context context;

	public void setCanShowAnswer(boolean canShowAnswer) {
		this.canShowAnswer = canShowAnswer;
	}

	public void setIsChild(boolean isChild) {
		this.isChild = isChild;
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		compositeLayout = (RelativeLayout) findViewById(R.id.tk_composite_layout);
		questionCompositeLayout = (LinearLayout) findViewById(R.id.tk_question_composite_layout);
		compositeWebView = (InnerWebView) findViewById(R.id.tk_question_composite_webview);
		sonsPager = (ViewPager) findViewById(R.id.tk_sons_viewpager);
		sonsPager.addOnPageChangeListener(this);
		pullButton = (DragView) findViewById(R.id.tk_show_pull_btn);
		pullButton.setTargetView(this);
		alongLayout = (ScrollView) findViewById(R.id.tk_along_layout);
		stemWebView = (InnerWebView) findViewById(R.id.tk_question_stem_webview);
		optionContainer = (OptionContainer) findViewById(R.id.tk_option_container);
		optionContainer.setOnCheckedChangedListener(this);
		answerLayout = (LinearLayout) findViewById(R.id.tk_answer_layout);
		myAnswerText = (TextView) findViewById(R.id.tk_my_answer_text);
		correctAnswerText = (TextView) findViewById(R.id.tk_correct_answer_text);
		analysisWebView = (InnerWebView) findViewById(R.id.tk_question_analysis_webview);
		stepButton = (StepButton) findViewById(R.id.tk_question_step_btn);
		// Images and texts line up by index: step 0 reveals the analysis and step 1 moves on,
		// matching onStepChanged.
		int[] images = { R.drawable.tk_step_show, R.drawable.tk_step_next };
		String[] texts = getResources().getStringArray(R.array.tk_step_btn);
		stepButton.setSteps(images, texts);
		stepButton.setOnStepChangeListener(this);
		extLayout = (LinearLayout) findViewById(R.id.tk_question_ext_layout);
		noteButton = (RoundRectButton) findViewById(R.id.tk_note_btn);
		noteButton.setColors(0xff88ccdd, 0xff71c1c9, 0xff88ccdd);
		noteButton.setCorner(12);
		noteButton.setOnClickListener(this);
		noteText = (TextView) findViewById(R.id.tk_note_text);
		tagGroup = (TagGroup) findViewById(R.id.tk_tag_group);
		tagGroup.setOnTagClickListener(this);

	}

	/**
	 * 绑定要显示题目内容的对象
	 */
	public void bindQuestion(Question question, int current, int total) {
		this.question = question;
		this.position = current;
		this.total = total;
		updateView();
	}

	/**
	 * 更新视图
	 */
	private void updateView() {
		int type = question.getType();
		// Only type 5 takes the composite layout; every other type, unsupported ones included,
		// goes through the simple layout.
		if (type == 5) {// 复合题
			showCompositeView();
		} else {// 简单题
			showSimpleView();
		}
	}

	/**
	 * 显示复合题视图
	 */
	private void showCompositeView() {
		compositeLayout.setVisibility(View.VISIBLE);
		alongLayout.setVisibility(View.GONE);
		// Cached stem HTML is preferred; an empty read loads the "title" item URL instead, and
		// nothing here writes the fetched page to the cache.
		String content = getAnswerText(1);
		if (TextUtils.isEmpty(content)) {
			compositeWebView.loadUrl(QuestionHelper.buildItemUrl(question.getId(), "title"));
		} else {
			compositeWebView.loadHtml(content);
		}
		// A new adapter is built on each bind, so sub-question pages are recreated from the
		// current sub-items and canShowAnswer.
		DoQuestionPagerAdapter adapter = new DoQuestionPagerAdapter(
				question.getSubItems(), this, canShowAnswer, true);
		sonsPager.setAdapter(adapter);
		pullButton.setOnDragListener(new DragCallback());
	}

	/**
	 * 显示简单题视图
	 */
	private void showSimpleView() {
		compositeLayout.setVisibility(View.GONE);
		alongLayout.setVisibility(View.VISIBLE);
		String content = getAnswerText(1);
		if (TextUtils.isEmpty(content)) {
			stemWebView.loadUrl(QuestionHelper.buildItemUrl(question.getId(), "title"));
		} else {
			if (isChild) {
				// A child's number is 1-based: position 0 shows "1&nbsp;" before the stem. It is
				// added only on the cached-HTML path.
				content = (position + 1) + "&nbsp;" + content;
			}
			stemWebView.loadHtml(content);
		}
		int type = question.getType();
		// Types 3 and 1 allow one selection; 2 and 7 allow several.
		optionContainer.setSingleSelection(type == 3
				|| type == 1);
		// Clearing before re-adding keeps a reused view from holding the previous question's
		// options; a type outside 1, 2, 3 and 7 leaves the container empty.
		optionContainer.removeAllViews();
		if (type == 3) {// 判断题
			optionContainer.addJudgeOptions();
		} else if (type == 1
				|| type == 2
				|| type == 7) { // 单选、多选、不定向
			optionContainer.addOptions(question.getPartnum());
		}

		if (question.isParse()) {// 显示答案

			// There is no next question from the last page: with total 10, position 9 hides the
			// step button.
			if (!canShowAnswer || position >= total - 1) {// 末道题
				stepButton.setVisibility(View.GONE);
			} else {
				stepButton.setVisibility(View.VISIBLE);
				stepButton.setStep(1);
			}
			optionContainer.setEnabled(false); // 禁用用户操作

			if (canShowAnswer) {
				// 更新答案状态
				optionContainer.setResultOptionStatus(question
						.getStateData());
				// Analysis follows the same cache-first rule as the stem. On a cache hit it is
				// prefixed with a tips line, read once into the static analysisTips, and a line
				// break.
				content = getAnswerText(2);
				if (TextUtils.isEmpty(content)) {// 加载解析
					analysisWebView
							.loadUrl(QuestionHelper.buildItemUrl(question.getId(), "analysis"));
				} else {
					if (TextUtils.isEmpty(analysisTips)) {
						analysisTips = getResources().getString(
								R.string.tk_analysis_tips);
					}
					content = analysisTips + "<br />" + content;

					analysisWebView.loadHtml(content);
				}
				// 收藏、备注
				extLayout.setVisibility(View.VISIBLE);
				noteText.setText(getResources().getString(R.string.tk_note_num,
						question.getNoteNum()));

				analysisWebView.setVisibility(View.VISIBLE);
				answerLayout.setVisibility(View.VISIBLE);
				// An empty answer label means the question was not answered, shown with the undone
				// text.
				String answer = question.getAnswerLabel(context);
				if (TextUtils.isEmpty(answer)) {
					myAnswerText.setText(R.string.tk_question_undo);
				} else {
					myAnswerText.setText(answer);
				}
				correctAnswerText.setText(question
						.getCorrectAnswerTitle(context));

				// Knowledge-point tags show only when there is at least one; a null or empty array
				// hides the group.
				String[] tags = question.getKnowledgePointTitles();
				if (tags != null && tags.length != 0) {
					tagGroup.setVisibility(View.VISIBLE);
					tagGroup.setTags(tags);
				} else {
					tagGroup.setVisibility(View.GONE);
				}

			} else { // 不能显示用户答案情况，简单题也显示用户的答题状态
				answerLayout.setVisibility(View.GONE);
				optionContainer.setUserOptionStatus(question.getAnswers());
			}

		} else {
			optionContainer.setEnabled(true);
			optionContainer.setUserOptionStatus(question.getAnswers());
			answerLayout.setVisibility(View.GONE);
			analysisWebView.setVisibility(View.GONE);
			extLayout.setVisibility(View.GONE);

			if (!canShowAnswer) {
				stepButton.setVisibility(View.GONE);
			} else {
				// The button appears only once the user has an answer; isParse is false in this
				// branch, so the step is always reset to 0.
				stepButton
						.setVisibility(TextUtils.isEmpty(question
								.getAnswer()) ? View.GONE : View.VISIBLE);
				stepButton.setStep(question.isParse() ? 1 : 0);
			}

		}
	}

	/**
	 * 选项状态变化的监听实现
	 */
	@Override
	public void onCheckedChanged(OptionContainer child, String answer) {
		Logger.debug("my answer: " + answer + " and right answer: "
				+ question.getCorrectAnswerTitle(context) + "; can "
				+ canShowAnswer);// 用户选择的答案与正确答案
		// The answer is stored on the question and the shared ExamState flag raised before any UI
		// reaction.
		question.setAnswer(answer);
		ExamState.getInstance().flag = true;
		// With answers shown, the step button tracks whether any option is chosen. Otherwise
		// single-choice and judge questions send code 1, so the host can move on at once.
		if (canShowAnswer) {
			if (TextUtils.isEmpty(answer)) {
				stepButton.setVisibility(View.GONE);
			} else {
				stepButton.setVisibility(View.VISIBLE);
			}
		} else {
			int type = question.getType();
			if ((type == 1 || type == 3)
					&& null != listener) {
				listener.onEvent((short) 1);
			}
		}
	}

	/**
	 * Shared by all instances and filled on first use, so the tips string comes from resources
	 * just once while it stays non-empty.
	 */
	private static String analysisTips;

	/**
	 * 1 reads the cached exam HTML and any other value reads the cached analysis HTML; cache age
	 * is not checked here.
	 */
	private String getAnswerText(int type) {
		return type == 1 ? QuestionHelper.readExamHtml(context,
				question.getId()) : QuestionHelper.readAnalysisHtml(
				context, question.getId());
	}

	/**
	 * 提交答案的监听实现
	 */
	@Override
	public void onStepChanged(StepButton dialog, int position) {
		// Step 0 reveals the analysis. A logged-out user triggers code 100 and the button goes
		// back to step 0; a logged-in user marks the question parsed and redraws.
		if (position == 0) { // 显示解析
			if (!User.getInstance().isLoggedIn()) {// 未登录
				if (null != listener) {
					listener.onEvent((short) 100);// 登录
				}
				stepButton.setStep(0);
			} else {
				question.setParse(true);
				updateView();
				// Only top-level pages report code 2; sub-questions of a composite do not.
				if (!isChild) {
					// 此处应该触发 答题卡的更改
					if (null != listener) {
						listener.onEvent((short) 2);
					}
				}
			}

		} else {// 下一题
			if (null != listener) {
				listener.onEvent((short) 1);
			}
		}
	}

	@Override
	public void onEvent(short event, Object... sender) {
		// Code 1 advances the nested pager; 4, 8 and 100 are passed on to the outer listener, and
		// other codes are ignored.
		switch (event) {
		case 1:// 下一题
			// With 4 sub-pages, item 3 is the last (count - 1) and nothing happens; from item 2 it
			// moves to 3.
			int currentItem = sonsPager.getCurrentItem();
			if (sonsPager.getAdapter() != null
					&& currentItem < sonsPager.getAdapter().getCount() - 1) {
				sonsPager.setCurrentItem(++currentItem);
			}
			break;
		case 4:
			if (null != listener) {
				listener.onEvent((short) 4);
			}
			break;
		case 8:
			if (null != listener) {
				int pos = 0;
				// A missing or non-Integer first argument leaves pos at 0 instead of failing.
				try {
					pos = (Integer) sender[0];
				} catch (Exception e) {
				}
				listener.onEvent((short) 8, pos);
			}
			break;
		case 100:
			if (null != listener) {
				listener.onEvent((short) 100);
			}
			break;
		}
	}

	/***
	 * 复合题的Pull效果的拖动监听事件实现
	 */
	class DragCallback implements DragView.OnDragListener {

		// 首先拖动的回调函数
		@Override
		public void onDragStart(DragView dragListView) {
			// Taken once per drag so each onDrag can add its movement to the starting height.
			originalParams = (RelativeLayout.LayoutParams) questionCompositeLayout
					.getLayoutParams();
		}

		// 拖动过程中的回调函数
		@Override
		public void onDrag(DragView dragListView, int movedHeight) {
			// The new height is the start height plus movedHeight, e.g. 300 + 120 = 420. Margins
			// and animation parameters are copied so only the height differs.
			int height = originalParams.height + movedHeight;
			RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(originalParams.width, height);
			newParams.leftMargin = originalParams.leftMargin;
			newParams.topMargin = originalParams.topMargin;
			newParams.rightMargin = originalParams.rightMargin;
			newParams.bottomMargin = originalParams.bottomMargin;
			newParams.layoutAnimationParameters = originalParams.layoutAnimationParameters;
			newParams.height = originalParams.height + movedHeight;
			questionCompositeLayout.setLayoutParams(newParams);
		}

		// 拖动结束后的回调函数
		@Override
		public void onDragEnd(DragView dragListView) {

		}

	}

	/**
	 * 当前页面滚动回调
	 */
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	/*
	 * 当前页面被选中时的回调
	 */
	@Override
	public void onPageSelected(int position) {
		question.setSubIndex(position);
		Logger.info("question = " + question);
	}

	/**
	 * 页面变化时的回调
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 点击知识点
	 */
	@Override
	public void onTagClick(int position, String name) {
		Logger.info("tag clicked, position = " + position + "; tag = " + name);
		if (null != listener) {
			// Tag taps send the tag position with code 8, the same code onEvent forwards with a
			// position.
			listener.onEvent((short) 8, position);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tk_note_btn && null != listener) {
			listener.onEvent((short) 4);
		}
	}

}
