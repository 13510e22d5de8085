/*
 * Background thread that waits briefly, then downloads the question HTML and the analysis HTML for
 * each question in a list, plus the children of type 5 questions, and stores each through
 * QuestionHelper unless a copy already exists. Progress counts are written on this thread and
 * posted to a handler on the main looper, which calls the listener once. A final message clears
 * the context and the list on the main thread. cancel stops the loop before the next question
 * starts.
 */
package com.belrefen.tiku.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import java.util.List;
import java.util.Map;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.tiku.html.QuestionHelper;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.net.RequestBuilder;

public class ItemPreloader extends Thread {
    private Context context;
    private ProgressListener listener;

    /**
     * 总的要下载的题数
     */
    private int totalCount;
    /**
     * 已经下载的题数
     */
    private int doneCount;

    private String logTag;

    /**
     * Set by cancel or at the end of run. The loop checks it before each question, so a question
     * already started still finishes.
     */
    private boolean finished;

    private List<Question> items;

    private Handler handler;

    /**
     * Limits the listener to a single onProgress call for the whole run.
     */
    private boolean notified;

    public ItemPreloader(Context context, List<Question> items, ProgressListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.logTag = ApiUrls.tikuUrl;
        this.finished = false;
        this.handler = new ProgressHandler();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * With the listener cleared first, any progress message still queued finds no one to notify.
     */
    public void cancel() {
        listener = null;
        finished = true;
    }

    @Override
    public void run() {
        try {
            // 稍等片刻再开始预下载
            Thread.sleep(512L);
        } catch (InterruptedException e) {
            // ignored
        }

        // If items is null, totalCount stays 0 and the loop is skipped, yet the final message is
        // still sent.
        if (items != null && (totalCount = items.size()) > 0) {
            for (int i = 0; i < totalCount && !finished; i++) {
                Question item = items.get(i);
                preloadItem(item);

                // 预下载外层题的子题
                if (item.getType() == 5) {
                    List<Question> subItems = item.getSubItems();
                    if (subItems != null && subItems.size() > 0) {
                        for (Question subItem : subItems) {
                            preloadItem(subItem);
                        }
                    }
                }

                // doneCount counts top-level questions only; children of a type 5 question add
                // nothing to it.
                doneCount = i + 1;
                handler.sendEmptyMessage(1);
            }
        }
        handler.sendEmptyMessage(2);
        finished = true;
    }

    /**
     * 下载一道题
     */
    private void preloadItem(Question item) {
        // Failures are printed and swallowed, so one failing question does not stop the rest of
        // the list.
        try {
            boolean has;

            has = QuestionHelper.hasExamHtml(context, item.getId());
            if (!has) {
                // The string returned by request is passed to saveContent as the HTML to store.
                String url = new RequestBuilder()
                        .setParams(buildParams(item, "title"))
                        .request(logTag);
                saveContent(item, url, "title");
            }

            has = QuestionHelper.hasAnalysisHtml(context, item.getId());
            if (!has) {
                String url = new RequestBuilder()
                        .setParams(buildParams(item, "analysis"))
                        .request(logTag);
                saveContent(item, url, "analysis");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Map<String, String> buildParams(Question item, String type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("item_id", item.getId() + "");
        params.put("type", type);
        ApiUrls.putCommonParams(params, "getItemInfoByUrl");
        return params;
    }

    /**
     * 存储下载的内容
     *
     * @param field   考试html，解析html
     */
    private void saveContent(Question item, String content, String field) {
        if (context != null) {
            // Any field other than "title" is stored as analysis HTML.
            if ("title".equals(field)) {
                QuestionHelper.saveExamHtml(context, content, item.getId());
            } else {
                QuestionHelper.saveAnalysisHtml(context, content, item.getId());
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class ProgressHandler extends Handler {
        public ProgressHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateProgress();
                    break;
                case 2:
                    context = null;
                    items = null;
                    updateProgress();
                    break;
            }
        }

        /**
         * 通知更新进度
         */
        private void updateProgress() {
            if (listener != null) {
                if (!notified) {
                    // The listener is called once at least five questions are done or the list is
                    // complete. With 10 questions the call comes after the fifth, with 3 after the
                    // third, and with an empty list the final message gives onProgress(0, 0).
                    if (doneCount >= 5 || doneCount == totalCount) {
                        notified = true;
                        listener.onProgress(doneCount, totalCount);
                    }
                }

            }
        }
    }

    public interface ProgressListener {
        void onProgress(int done, int total);
    }
}
