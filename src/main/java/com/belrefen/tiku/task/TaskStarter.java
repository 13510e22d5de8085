/*
 * Starts the exam-related network requests and turns their results into TaskListener callbacks.
 * Each start method calls onStart with a fixed code, keeps the request in its own field and wraps
 * the listener in a TaskCallback. When a result arrives, TaskCallback splits it into request code
 * and status and picks the matching handler. That handler may copy returned items into ExamState,
 * calls onComplete for status 0 or onError otherwise, and clears the field. The preload path
 * differs: ItemPreloader progress reaches the listener through ListenerAdapter.
 */
package com.belrefen.tiku.task;

import android.content.Context;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.ChargeListRequest;
import com.belrefen.tiku.net.ChargePaperRequest;
import com.belrefen.tiku.net.CreatePaperRequest;
import com.belrefen.tiku.net.ExportPaperRequest;
import com.belrefen.tiku.net.FavoriteExamRequest;
import com.belrefen.tiku.net.ItemPreloader;
import com.belrefen.tiku.net.OneByOneItemsRequest;
import com.belrefen.tiku.net.OneByOneSubmitRequest;
import com.belrefen.tiku.net.RepeatExamRequest;
import com.belrefen.tiku.net.SubmitPaperRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.List;

public class TaskStarter {
	/**
	 * cond is the code the start method used, errorId the decoded status and msg the request's ret
	 * text.
	 */
	public interface TaskListener {
		public void onStart(short cond);

		public void onComplete(short cond);

		public void onError(short cond, int errorId, String msg);
	}

	/**
	 * Each field holds the latest request of its kind. Starting another replaces it, and the
	 * matching handler reads results from whatever the field holds when the result arrives.
	 */
	private CreatePaperRequest textTask;
	private ExportPaperRequest listTask;
	private SubmitPaperRequest loginTask;
	private ChargeListRequest downloadTask;
	private ChargePaperRequest collectTask;
	private FavoriteExamRequest paperTask;
	private OneByOneSubmitRequest syncTask;
	private OneByOneItemsRequest saveTask;
	private RepeatExamRequest recordTask;

	public CreatePaperRequest startTextTask(int role, int chapterId,
			TaskListener listener) {
		if (null != listener) {
			listener.onStart((short) 256);
		}
		// The role goes into ExamState's mode before the request starts, as in startListTask and
		// startRecordTask.
		ExamState.getInstance().mode = role;
		textTask = new CreatePaperRequest(new TaskCallback(listener),
				(short) 256, "" + chapterId);
		textTask.start();
		return textTask;
	}

	public ExportPaperRequest startListTask(int role, int paperId,
			TaskListener listener) {
		if (null != listener) {
			listener.onStart((short) 512);
		}
		ExamState.getInstance().mode = role;
		listTask = new ExportPaperRequest(new TaskCallback(listener),
				(short) 512, paperId);
		listTask.start();
		return listTask;
	}

	public RepeatExamRequest startRecordTask(int role, int recordId,
			TaskListener listener) {
		if (null != listener) {
			listener.onStart((short) 1024);
		}
		ExamState.getInstance().mode = role;
		recordTask = new RepeatExamRequest(new TaskCallback(listener),
				(short) 1024, recordId);
		recordTask.start();
		return recordTask;
	}

	public FavoriteExamRequest startPaperTask(int paperId, boolean isCheckIn,
			TaskListener listener) {
		if (null != listener) {
			listener.onStart((short) 1);
		}
		// True maps to type 2 and false to type 1; ScanQuestionFragment passes the negated
		// collection flag, so favouring an unfavoured question sends 2.
		int type = isCheckIn ? 2 : 1;
		paperTask = new FavoriteExamRequest(paperId, type, new TaskCallback(
				listener), (short) 1);
		paperTask.start();
		return paperTask;
	}

	public OneByOneSubmitRequest startSyncTask(TaskListener listener) {
		if (null != listener) {
			listener.onStart((short) 4);
		}
		syncTask = new OneByOneSubmitRequest(new TaskCallback(listener),
				(short) 4);
		syncTask.start();
		return syncTask;
	}

	public OneByOneItemsRequest startSaveTask(Chapter c, TaskListener listener) {
		if (null != listener) {
			listener.onStart((short) 2);
		}
		saveTask = new OneByOneItemsRequest(c, new TaskCallback(listener),
				(short) 2);
		saveTask.start();
		return saveTask;
	}

	public SubmitPaperRequest startLoginTask(String pwd, int role,
			TaskListener listener) {
		if (null != listener) {
			listener.onStart((short) 8);
		}
		loginTask = new SubmitPaperRequest(new TaskCallback(listener),
				(short) 8, pwd, role);
		loginTask.start();
		return loginTask;
	}

	public ItemPreloader startDownloadTask(Context context,
			List<Question> itemList, TaskListener listener) {
		if (null != listener) {
			listener.onStart((short) 16);
		}
		// No field keeps the preloader and it gets a ListenerAdapter, so completion arrives as
		// onComplete(16) and not through TaskCallback.
		ItemPreloader pl = new ItemPreloader(context, itemList,
				new ListenerAdapter(listener));
		pl.start();
		return pl;
	}

	public ChargePaperRequest startCollectTask(int ids, TaskListener callback) {
		if (null != callback) {
			callback.onStart((short) 2305);
		}
		collectTask = new ChargePaperRequest(ids, (short) 2305,
				new TaskCallback(callback));
		collectTask.start();
		return collectTask;
	}

	private class ListenerAdapter implements ItemPreloader.ProgressListener {
		private TaskListener listener;

		public ListenerAdapter(TaskListener listener) {
			this.listener = listener;
		}

		/**
		 * Every progress report, whatever its total and current, is forwarded as onComplete(16).
		 */
		@Override
		public void onProgress(int total, int current) {
			if (null != listener) {
				listener.onComplete((short) 16);
			}
		}
	}

	/** Routes a finished request to its result handler by task code. */
	private class TaskCallback implements EventReceiver {
		private TaskListener listener;

		public TaskCallback(TaskListener listener) {
			this.listener = listener;
		}

		@Override
		public void onTaskResult(short code) {
			// status is the outcome and getErrorCode yields the code the request was started with;
			// unknown codes are ignored.
			short status = ApiRequest.getErrorType(code);
			switch (ApiRequest.getErrorCode(code)) {
			case 256:
				onTextResult(status);
				break;
			case 512:
				onListResult(status);
				break;
			case 1024:
				onRecordResult(status);
				break;
			case 1:
				onPaperResult(status);
				break;
			case 4:
				onSyncResult(status);
				break;
			case 2:
				onSaveResult(status);
				break;
			case 8:
				onLoginResult(status);
				break;
			case 2304:
				onDownloadResult(status);
				break;
			case 2305:
				onCollectResult(status);
				break;
			}
		}

		private void onCollectResult(int status) {
			// A null field means the result was already handled, so it is dropped without calling
			// the listener; every handler below follows this pattern.
			if (null == collectTask)
				return;
			if (status == 0) {
				if (null != listener) {
					listener.onComplete((short) 2305);
				}
			} else {
				if (null != listener) {
					listener.onError((short) 2305,
							status, collectTask.ret);
				}
			}
			collectTask = null;
		}

		private void onDownloadResult(int status) {
			if (null == downloadTask)
				return;
			if (status == 0) {
				if (null != listener) {
					listener.onComplete((short) 2304);
				}
			} else {
				if (null != listener) {
					listener.onError((short) 2304,
							status, downloadTask.ret);
				}
			}
			downloadTask = null;
		}

		private void onSaveResult(int status) {
			if (null == saveTask)
				return;
			if (status == 0) {
				// Items are copied into ExamState before the listener is told, so it can read them
				// there.
				ExamState.getInstance().questions = saveTask.items;
				if (null != listener) {
					listener.onComplete((short) 2);
				}
			} else {
				if (null != listener) {
					listener.onError((short) 2,
							status, saveTask.ret);
				}
			}
			saveTask = null;
		}

		private void onSyncResult(int status) {
			if (null == syncTask)
				return;
			if (status == 0) {
				if (null != listener) {
					listener.onComplete((short) 4);
				}
			} else {
				if (null != listener) {
					listener.onError((short) 4,
							status, syncTask.ret);
				}
			}
			syncTask = null;
		}

		private void onPaperResult(int status) {
			if (null == paperTask)
				return;
			if (status == 0) {
				if (null != listener) {
					listener.onComplete((short) 1);
				}
			} else {
				if (null != listener) {
					listener.onError((short) 1,
							status, paperTask.ret);
				}
			}
			paperTask = null;
		}

		private void onRecordResult(int status) {
			if (null == recordTask)
				return;
			if (status == 0) {
				ExamState.getInstance().questions = recordTask.items;
				// Record, text and list results also set lastCode 132; save results only set
				// questions.
				ExamState.getInstance().lastCode = 132;
				if (null != listener) {
					listener.onComplete((short) 1024);
				}
			} else {
				if (null != listener) {
					listener.onError((short) 1024,
							status, recordTask.ret);
				}
			}
			recordTask = null;

		}

		private void onLoginResult(int status) {
			if (null == loginTask)
				return;
			if (status == 0) {
				if (null != listener) {
					listener.onComplete((short) 8);
				}
			} else {
				if (null != listener) {
					listener.onError((short) 8,
							status, loginTask.ret);
				}
			}
			loginTask = null;
		}

		private void onTextResult(int status) {
			if (null == textTask)
				return;
			if (status == 0) {
				ExamState.getInstance().questions = textTask.items;
				ExamState.getInstance().lastCode = 132;
				if (null != listener) {
					listener.onComplete((short) 256);
				}
			} else {
				if (null != listener) {
					listener.onError((short) 256,
							status, textTask.ret);
				}
			}
			textTask = null;
		}

		private void onListResult(int status) {
			if (null == listTask)
				return;
			if (status == 0) {
				ExamState.getInstance().questions = listTask.items;
				ExamState.getInstance().lastCode = 132;
				if (null != listener) {
					listener.onComplete((short) 512);
				}
			} else {
				if (null != listener) {
					listener.onError((short) 512,
							status, listTask.ret);
				}
			}
			listTask = null;
		}
	}
}
