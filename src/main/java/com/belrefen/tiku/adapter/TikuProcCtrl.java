/*
 * Holds the state passed between question-bank screens as public fields on shared instances.
 * exam() serves the current exam session, and analyse() and vipInfo() serve their own flows. Each
 * is created on first access and kept until clear(). Screens fill fields such as quesitons, etype
 * and jumpAction, then signal navigation by setting the static targetFM to an FM_ID_* value and
 * sending a UIEVENT_* code through a fragment, as startExam does. backExam and restoreExam park
 * one exam session while a fresh one runs, then bring the parked one back.
 */
package com.belrefen.tiku.adapter;

import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.model.PointNode;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.RecordItem;
import com.belrefen.tiku.model.VipPaper;
import com.belrefen.tiku.model.VipZhibo;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private, so the only instances are those made by exam(), analyse() and
 * vipInfo().
 */
public final class TikuProcCtrl {

	/**
	 * 从知识点进入做题页的标识
	 */
	public static final int ETYPE_POINTNODE = 2;
	/**
	 * 从非有序练习进入做题页的标识
	 */
	public static final int ETYPE_NOOPSYCHE = 1;
	/**
	 * 从有序练习进入做题页的标识
	 */
	public static final int ETYPE_DO_ITEM_ONE_BY_ONE = 0;
	public static final int ETYPE_TAG_SIMILAR = -1;
	public static final int ETYPE_PASTPAPER = 3;
	public static final int ETYPE_GROUPPAPER = 4;
	public static final int ETYPE_MY_PAPER_ORDER = 6;

	private TikuProcCtrl() {

	}

	public List<Question> doneQuestions;// 已踩过的题
	public int pdid;// 试卷id
	public String rank;// 成绩
	public Question currentQuestion;// 当前做的题
	public List<Question> wrongQuestions;// 错题
	/**
	 * Starts at -1, outside the 0-based range of question indices.
	 */
	public int selectedIndex = -1;
	// 当前做的题的序号，从0开始
	public String icids;// 从智课专家中打包做题时用到的icids_old,icids_old由知识点id组成。
	public boolean needToSubmitPager = false;
	public boolean hasSubmitted = false;
	public Chapter chapter;
	public String paperTitle;
	public String pointTitle;
	public int paperId;// 试卷id
	public List<Question> quesitons;
	public MockPaper selectMockPager;
	public int mockPaperTime;
	public String subjectId;
	/**
	 * Starts at -1; startExam and the paper-loading handlers in TikuRequestManager set it to 132.
	 */
	public short jumpAction = -1;// 将要跳转action
	public Category cat;
	public VipPaper vipPaper;
	public VipZhibo vipZhibo;
	public RecordItem selectedRecordItem;
	public int stuTime;
	/**
	 * Static like targetFM, so one value is shared by every instance instead of being kept per
	 * session.
	 */
	public static PointNode targetInfo;
	public boolean isShowFinishNum = false;// 是否显示已完成题目数量
	public boolean isRefPage = false;

	// 有序练习内部结果页和解析页传值
	// 0：有序
	// 1：非有序
	// 2：知识节点
	// 3: 历年真题
	// 4: 知识点点预测(组合卷)
	public int etype;
	public int questionTotal;

	public short from;
	public ArrayList<String> pointList;
	public String items_type;
	public String type;

	// ///操作处理
	public static short targetFM;
	/**
	 * FM ids reuse numbers that UIEVENT codes also use, such as 100, 101 and 103, so a value only
	 * has meaning in its own channel.
	 */
	public static final short FM_ID_CHAPTER_DOWNLOAD = 100;// 章节列表
	public static final short FM_ID_PICKPOINT = 2; // 系统固定结构中的选点
	public static final short FM_ID_PICK_CHAPTER = 102;// 任意选/针对练习的选点，获取
	// items
	public static final short FM_ID_PAST = 3;
	public static final short FM_ID_GROUP = 4;
	public static final short FM_ID_MOCK_DETAIL = 6;
	public static final short FM_ID_VIP = 5;
	public static final short FM_ID_REPORT = 7;
	public static final short FM_ID_ANSER_SHEET = 106;
	public static final short FM_ID_ANSER_PREVIEW = 105;

	public static final short FM_ID_CAT = 101;
	public static final short FM_ID_RECORD = 151;
	public static final short FM_ID_ABILITY = 152;
	public static final short FM_ID_DO_QUESTION = 103;
	public static final short FM_ID_SUBMIT_ERROR = 104;

	public static final short FM_ID_NOTE = 200;
	public static final short FM_ID_NOTE_MINE = 203;
	public static final short FM_ID_NOTE_EDIT = 201;
	public static final short FM_ID_NOTE_PERMISSION = 202;
	public static final short FM_ID_SCAN = 8;

	/********** activity返回事件 ***********/
	public static final short UIEVENT_OPEN_LOGIN = 100;
	public static final short UIEVENT_OPEN_ZHIBO = 101;
	public static final short UIEVENT_OPEN_ORDER = 103;

	public static final short UIEVENT_OPEN_DIALOG = 104;

	public static final short UIEVENT_FRAGMENT_SHOWN = 1; // fragmnent显示出来
	public static final short UIEVENT_FRAGMENT_HIDDEN = 2;// fragmnent隐藏
	public static final short UIEVENT_FRAGMENT_VIEWBACK = 3;// fragmnent修改样式（由全屏变半屏）
	public static final short UIEVENT_FRAGMENT_EXAMDONE = 4;// 成绩单完成
	public static final short UIEVENT_FRAGMENT_OPEN_FM = 5;// 打开指定fm
	public static final short UIEVENT_FRAGMENT_CLOSE_DO_QUESTION = 6;// 关闭做题页

	public static final short UIEVENT_OPEN_ZIXUN = 107;

	public static final short UIEVENT_SELECT_SUBJECTS = 105;
	public static final short UIEVENT_QUESTION_FLOAT = 106;

	private static TikuProcCtrl _exam;
	private static TikuProcCtrl _examBackup;
	private static TikuProcCtrl _analyse;
	private static TikuProcCtrl _vip;

	public static final short UIEVENT_DOQUESTION_SELECT_INDEX = 129;

	public static final short UIEVENT_DOQUESTION = 130;

	public static final short UIEVENT_PAPER_ORDER = 131;

	public static final TikuProcCtrl exam() {
		if (_exam == null) {
			_exam = new TikuProcCtrl();
		}
		return _exam;
	}

	/**
	 * Acts on the static slots, not on this instance: it parks the current exam so the next exam()
	 * builds a fresh one. A second call before restoreExam overwrites the parked instance.
	 */
	public final void backExam() {
		_examBackup = _exam;
		_exam = null;
	}

	/**
	 * Puts the parked instance back and empties the parking slot. Without a prior backExam this
	 * sets _exam to null, so the next exam() creates a new instance.
	 */
	public final void restoreExam() {
		_exam = _examBackup;
		_examBackup = null;
	}

	public static final TikuProcCtrl analyse() {
		if (_analyse == null) {
			_analyse = new TikuProcCtrl();
		}
		return _analyse;
	}

	public static final TikuProcCtrl vipInfo() {
		if (_vip == null) {
			_vip = new TikuProcCtrl();
		}
		return _vip;
	}

	/**
	 * Drops the three shared instances but leaves _examBackup as it is, so a later restoreExam
	 * still returns a parked exam.
	 */
	public void clear() {
		_exam = null;
		_analyse = null;
		_vip = null;
	}

	/**
	 * Always writes to the shared exam() instance, whichever instance it is called on. The fields
	 * and targetFM are set before the event is sent.
	 */
	public void startExam(List<Question> data, AbsPuredFragment fg) {
		TikuProcCtrl.exam().quesitons = data;
		TikuProcCtrl.exam().jumpAction = 132;
		TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;// 进入做题页
		fg.sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
	}
}
