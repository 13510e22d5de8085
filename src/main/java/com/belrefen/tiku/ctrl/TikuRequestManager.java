/*
 * Starts the question-bank network requests and turns their completions into ITikuCallback calls.
 * Each request method reports onStart, keeps the new task in a field for its kind, starts it and
 * returns it. When a task finishes, NetCallback splits the returned code into a result and a
 * request id and routes it to that kind's handler. A result of 0 counts as success: paper-loading
 * handlers first copy the task's questions into TikuProcCtrl.exam() and then call onSuccess. Any
 * other result goes to onFail with the task's msg. Question-info downloads report through
 * DownloadInfo instead.
 */
package com.belrefen.tiku.ctrl;

import android.content.Context;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.CreateMockPaperTask;
import com.belrefen.tiku.request.DownloadQuestionInfoTask;
import com.belrefen.tiku.request.ExportPaperTask;
import com.belrefen.tiku.request.FavorTask;
import com.belrefen.tiku.request.ListItemOneByOneTask;
import com.belrefen.tiku.request.RepeatExamTask;
import com.belrefen.tiku.request.SubmitMockTask;
import com.belrefen.tiku.request.SubmitPaperTask;
import com.belrefen.tiku.request.VipPaperListTask;
import com.belrefen.tiku.request.VipZhiboListTask;
import com.belrefen.util.network.INetEventListener;

import java.util.List;

public class TikuRequestManager {

	/**
	 * Request ids are handed to each task and come back to onTaskBack, so they must stay distinct
	 * for its switch to tell the kinds apart.
	 */
	public static final short REQ_CODE_FAVOR = 0x0001;
	public static final short REQ_CODE_LIST_ITEM = 0x0002;
	public static final short REQ_CODE_SUBMIT_ITEM = 0x0004;
	public static final short REQ_CODE_SUBMIT_MOCK = 0x0008;
	public static final short REQ_CODE_DOWNLOAD_INFO = 0x0010;
	public static final short REQ_CODE_START = 0x0100;
	public static final short REQ_CODE_EXPORT = 0x0200;
	public static final short REQ_CODE_REPEAT = 0x0400;
	public static final short REQ_CODE_VIP_ZHIBO = 0x0900;
	public static final short REQ_CODE_VIP_PAPER = 0x0901;

	/**
	 * onStart is called synchronously by the request method before its task starts. onSuccess and
	 * onFail come later from the listener, carrying the same request code.
	 */
	public interface ITikuCallback {
		public void onStart(short reqCode);

		public void onSuccess(short reqCode);

		public void onFail(short reqCode, int code, String msg);
	}

	/**
	 * Each field holds the latest task of its kind. Starting another request of that kind replaces
	 * the field, and the handler reads questions and msg from whichever task the field holds when
	 * the result arrives.
	 */
	private FavorTask mFavorTask;
	private SubmitMockTask mSubmitMockTask;
	private SubmitPaperTask mSubmitPaperTask;
	private ListItemOneByOneTask mListItemTask;
	private CreateMockPaperTask mCreatePaperTask;
	private ExportPaperTask mExportPaperTask;
	private RepeatExamTask mRepeatExamTask;
	private VipZhiboListTask mVipZhiboListTask;
	private VipPaperListTask mVipPaperListTask;

	/**
	 * Records etype in exam() before the task starts, so the entry type is in place when the
	 * questions arrive. paperId is sent as a decimal string, for example 57 becomes "57".
	 */
	public CreateMockPaperTask startMock(int etype, int paperId,
			ITikuCallback cb) {
		if (cb != null) {
			cb.onStart(REQ_CODE_START);
		}
		TikuProcCtrl.exam().etype = etype;
		mCreatePaperTask = new CreateMockPaperTask(new NetCallback(cb),
				REQ_CODE_START, paperId + "");
		mCreatePaperTask.start();
		return mCreatePaperTask;
	}

	public ExportPaperTask exportPaper(int etype, int pdid, ITikuCallback cb) {
		if (cb != null) {
			cb.onStart(REQ_CODE_EXPORT);
		}
		TikuProcCtrl.exam().etype = etype;
		mExportPaperTask = new ExportPaperTask(new NetCallback(cb),
				REQ_CODE_EXPORT, pdid);
		mExportPaperTask.start();
		return mExportPaperTask;
	}

	public RepeatExamTask repeatExam(int etype, int pdid, ITikuCallback cb) {
		if (cb != null) {
			cb.onStart(REQ_CODE_REPEAT);
		}
		TikuProcCtrl.exam().etype = etype;
		mRepeatExamTask = new RepeatExamTask(new NetCallback(cb),
				REQ_CODE_REPEAT, pdid);
		mRepeatExamTask.start();
		return mRepeatExamTask;
	}

	public FavorTask favor(int iid, boolean isFavor, ITikuCallback cb) {
		if (cb != null) {
			cb.onStart(REQ_CODE_FAVOR);
		}
		// isFavor true sends type 2; false sends type 1.
		int type = isFavor ? 2 : 1;
		mFavorTask = new FavorTask(iid, type, new NetCallback(cb),
				REQ_CODE_FAVOR);
		mFavorTask.start();
		return mFavorTask;
	}

	public SubmitPaperTask submitItem(ITikuCallback cb) {
		if (cb != null) {
			cb.onStart(REQ_CODE_SUBMIT_ITEM);
		}
		mSubmitPaperTask = new SubmitPaperTask(
				new NetCallback(cb), REQ_CODE_SUBMIT_ITEM);
		mSubmitPaperTask.start();
		return mSubmitPaperTask;
	}

	public SubmitMockTask submitMock(String order_id, int stime,
			ITikuCallback cb) {
		if (cb != null) {
			cb.onStart(REQ_CODE_SUBMIT_MOCK);
		}
		mSubmitMockTask = new SubmitMockTask(new NetCallback(cb),
				REQ_CODE_SUBMIT_MOCK, order_id, stime);
		mSubmitMockTask.start();
		return mSubmitMockTask;
	}

	public ListItemOneByOneTask listItem(Chapter chapter, ITikuCallback cb) {
		if (cb != null) {
			cb.onStart(REQ_CODE_LIST_ITEM);
		}
		mListItemTask = new ListItemOneByOneTask(chapter, new NetCallback(cb),
				REQ_CODE_LIST_ITEM);
		mListItemTask.start();
		return mListItemTask;
	}

	/**
	 * This task is not stored in a field, so NetCallback never handles it; its progress arrives
	 * through DownloadInfo.
	 */
	public DownloadQuestionInfoTask downloadQuestionInfo(Context ctx,
			List<Question> questions, ITikuCallback cb) {
		if (cb != null) {
			cb.onStart(REQ_CODE_DOWNLOAD_INFO);
		}
		DownloadQuestionInfoTask task = new DownloadQuestionInfoTask(ctx,
				questions, new DownloadInfo(cb));
		task.start();
		return task;
	}

	public VipZhiboListTask vipZhibo(int issue, ITikuCallback cb) {
		if (cb != null) {
			cb.onStart(REQ_CODE_VIP_ZHIBO);
		}
		mVipZhiboListTask = new VipZhiboListTask(issue, REQ_CODE_VIP_ZHIBO,
				new NetCallback(cb));
		mVipZhiboListTask.start();
		return mVipZhiboListTask;
	}

	public VipPaperListTask vipPaper(int issue, ITikuCallback cb) {
		if (cb != null) {
			cb.onStart(REQ_CODE_VIP_PAPER);
		}
		mVipPaperListTask = new VipPaperListTask(issue, REQ_CODE_VIP_PAPER,
				new NetCallback(cb));
		mVipPaperListTask.start();
		return mVipPaperListTask;
	}

	/**
	 * An inner class, so its handlers can read and clear the manager's task fields. Each instance
	 * wraps one caller's callback, and every use of that callback is null-checked.
	 */
	private class NetCallback implements INetEventListener {
		private ITikuCallback callback;

		public NetCallback(ITikuCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onTaskBack(short reqCode) {
			// AbsJsonNetThread splits the single short into the outcome and the request id the
			// task was built with.
			int result = AbsJsonNetThread.getResult(reqCode);
			int reqId = AbsJsonNetThread.getMaskedCode(reqCode);
			switch (reqId) {
			case REQ_CODE_FAVOR:
				callbackFavor(result);
				break;
			case REQ_CODE_LIST_ITEM:
				callbackListItem(result);
				break;
			case REQ_CODE_SUBMIT_ITEM:
				callbackSubmitItem(result);
				break;
			case REQ_CODE_SUBMIT_MOCK:
				callSubmitMock(result);
				break;
			case REQ_CODE_REPEAT:
				callbackRepeat(result);
				break;
			case REQ_CODE_EXPORT:
				callbackExport(result);
				break;
			case REQ_CODE_START:
				callbackCreatePaper(result);
				break;
			case REQ_CODE_VIP_PAPER:
				callbackVipPaper(result);
				break;
			case REQ_CODE_VIP_ZHIBO:
				callbackVipZhibo(result);
				break;
			// Codes not listed here, including REQ_CODE_DOWNLOAD_INFO, are dropped without telling
			// the caller.
			default:
				break;
			}
		}

		private void callbackVipPaper(int result) {
			// A result for a kind whose field is already null is ignored. Clearing the field after
			// reporting makes any repeat callback for that task do nothing.
			if (null != mVipPaperListTask) {
				if (result == 0) {
					if (callback != null) {
						callback.onSuccess(REQ_CODE_VIP_PAPER);
					}
				} else {
					if (callback != null) {
						callback.onFail(REQ_CODE_VIP_PAPER, result,
								mVipPaperListTask.msg);
					}
				}
				mVipPaperListTask = null;
			}
		}

		private void callbackVipZhibo(int result) {
			if (null != mVipZhiboListTask) {
				if (result == 0) {
					if (callback != null) {
						callback.onSuccess(REQ_CODE_VIP_ZHIBO);
					}
				} else {
					if (callback != null) {
						callback.onFail(REQ_CODE_VIP_ZHIBO, result,
								mVipZhiboListTask.msg);
					}
				}
				mVipZhiboListTask = null;
			}
		}

		private void callbackListItem(int result) {
			if (null != mListItemTask) {
				if (result == 0) {
					// The chapter's questions replace exam().quesitons before onSuccess, but
					// jumpAction is left unchanged, unlike the paper-loading handlers.
					TikuProcCtrl.exam().quesitons = mListItemTask.questions;
					if (callback != null) {
						callback.onSuccess(REQ_CODE_LIST_ITEM);
					}
				} else {
					if (callback != null) {
						callback.onFail(REQ_CODE_LIST_ITEM, result,
								mListItemTask.msg);
					}
				}
				mListItemTask = null;
			}
		}

		private void callbackSubmitItem(int result) {
			// This handler and callSubmitMock leave their task field set after reporting, while
			// the others clear it.
			if (null != mSubmitPaperTask) {
				if (result == 0) {
					if (callback != null) {
						callback.onSuccess(REQ_CODE_SUBMIT_ITEM);
					}
				} else {
					if (callback != null) {
						callback.onFail(REQ_CODE_SUBMIT_ITEM, result,
								mSubmitPaperTask.msg);
					}
				}
			}
		}

		private void callbackFavor(int result) {
			// The callback is checked once around both outcomes, and the field is cleared even
			// when there is no callback.
			if (null != mFavorTask) {
				if (callback != null) {
					if (result == 0) {
						callback.onSuccess(REQ_CODE_FAVOR);
					} else {
						callback.onFail(REQ_CODE_FAVOR, result, mFavorTask.msg);
					}
				}
				mFavorTask = null;
			}
		}

		private void callSubmitMock(int result) {
			if (null != mSubmitMockTask) {
				if (result == 0) {
					if (callback != null) {
						callback.onSuccess(REQ_CODE_SUBMIT_MOCK);
					}
				} else {
					if (callback != null) {
						callback.onFail(REQ_CODE_SUBMIT_MOCK, result,
								mSubmitMockTask.msg);
					}
				}
			}
		}

		private void callbackRepeat(int result) {
			if (null != mRepeatExamTask) {
				if (result == 0) {
					// quesitons and jumpAction 132 are written before onSuccess, so the callback
					// already finds them in exam(); export and create-paper follow the same order.
					TikuProcCtrl.exam().quesitons = mRepeatExamTask.questions;
					TikuProcCtrl.exam().jumpAction = 132;
					if (callback != null) {
						callback.onSuccess(REQ_CODE_REPEAT);
					}
				} else {
					if (callback != null) {
						callback.onFail(REQ_CODE_REPEAT, result,
								mRepeatExamTask.msg);
					}
				}
				mRepeatExamTask = null;
			}
		}

		private void callbackExport(int result) {
			if (null != mExportPaperTask) {
				if (result == 0) {
					TikuProcCtrl.exam().quesitons = mExportPaperTask.questions;
					TikuProcCtrl.exam().jumpAction = 132;
					if (callback != null) {
						callback.onSuccess(REQ_CODE_EXPORT);
					}
				} else {
					if (callback != null) {
						callback.onFail(REQ_CODE_EXPORT, result,
								mExportPaperTask.msg);
					}
				}
				mExportPaperTask = null;
			}
		}

		private void callbackCreatePaper(int result) {
			if (null != mCreatePaperTask) {
				if (result == 0) {
					TikuProcCtrl.exam().quesitons = mCreatePaperTask.questions;
					// The result of startMock is reported under REQ_CODE_START.
					TikuProcCtrl.exam().jumpAction = 132;
					if (callback != null) {
						callback.onSuccess(REQ_CODE_START);
					}
				} else {
					if (callback != null) {
						callback.onFail(REQ_CODE_START, result,
								mCreatePaperTask.msg);
					}
				}
				mCreatePaperTask = null;
			}
		}
	}

	private class DownloadInfo implements DownloadQuestionInfoTask.IDownloadListener {

		private ITikuCallback callback;

		public DownloadInfo(ITikuCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onDownload(int num, int total) {
			if (callback != null) {
				callback.onSuccess(REQ_CODE_DOWNLOAD_INFO);
			}
		}
	}
}
