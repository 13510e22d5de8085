/*
 * Downloads title and analysis text for a list of questions on its own thread and reports progress
 * once on the main thread. run walks the list in order, skipping any part that Util reports as
 * already downloaded. After each question it posts a message to a main-looper Handler, which
 * decides whether to call the listener. cancel stops the loop between questions and drops the
 * listener, so no callback follows.
 */
package com.belrefen.tiku.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.Util;
import com.belrefen.util.network.HttpUtil;

import java.util.List;
import java.util.Map;

/***
 * 用于独立线程下载试题题目和解析，
 * 下载满 MIN_RESPONSE_SIZE 道题或全部下载完成时回调一次
 * 
 * */
public class DownloadQuestionInfoTask extends Thread {
	
	public interface IDownloadListener {
		public void onDownload(int pos, int size);
	}
	
	private static final int MIN_RESPONSE_SIZE = 5;
	
	private IDownloadListener mListener;
	private Context mContext;
	private List<Question> mQuestions;
	
	private int mQuestionSize;
	private int mCurrentIndex;
	private String url ;
	private boolean isCancelled ;
	private Handler mHandler;
	/**
	 * Set after the first listener call, so the listener fires at most once per task.
	 */
	private boolean isResponsed; 	
	
	public DownloadQuestionInfoTask(Context context, List<Question> questions, IDownloadListener listener){
		mContext = context;
		mListener = listener;
		mQuestions = questions;
		url = UrlSet.URL_TIKU;
		isCancelled = false;
		mHandler = new DownloadHanlder();
	}
	
	public boolean isCancelled(){
		return isCancelled;
	}
	
	public void cancel(){
		mListener = null;
		isCancelled = true;
	}
	
	@SuppressLint("HandlerLeak") private class DownloadHanlder extends Handler {
		final static int DOWNLOAD_ITEM = 1;
		final static int DOWNLOAD_END = 2;
		public DownloadHanlder() {
			super(Looper.getMainLooper());
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_ITEM :
				callback();
				break;
			case DOWNLOAD_END :
				// This message is posted only after the loop in run has ended, so the context and
				// list are released here; parse checks mContext for null.
				mContext = null;
				mQuestions = null;
				callback();
				break;
			default :
				break;
			}
		}
		
		private void callback(){
			// With 8 questions, the messages after questions 1 to 4 are ignored and onDownload(5,
			// 8) fires; with 3 questions it fires at 3. An empty list leaves both counts at 0, so
			// the end message still yields onDownload(0, 0).
			if(mListener == null || 
					isResponsed
						|| mCurrentIndex < MIN_RESPONSE_SIZE 
							&& mCurrentIndex != mQuestionSize){
				return;
			}
			isResponsed = true;
			mListener.onDownload(mCurrentIndex, mQuestionSize);
		}
	}
	
	public void run() {
		try {
			// Waits 512 ms before the first request; an interrupt just ends the wait early.
			sleep(512);
		} catch (InterruptedException e) {
		}
		
		if(mQuestions != null && mQuestions.size() > 0) {
			mQuestionSize = mQuestions.size();
			
			for (int i = 0; i < mQuestionSize; i++) {
				
				if(isCancelled()){
					break;
				}
				Question q = mQuestions.get(i);
				
				download(q);

				// Sons of a type-5 question are fetched before the index advances, so progress
				// counts top-level questions only.
				if(q.getType() == 5){
					List<Question> sons = q.getSons();
					if(sons!= null && sons.size() > 0){
						for (Question son : sons) {
							download(son);
						}
					}
				}
				mCurrentIndex = i + 1;
				mHandler.sendEmptyMessage(DownloadHanlder.DOWNLOAD_ITEM);
			}
		}
		mHandler.sendEmptyMessage(DownloadHanlder.DOWNLOAD_END);
		isCancelled = true;
	}
	
	/**
	 * The title is fetched before the analysis. An exception from either is printed and ends this
	 * question's download, and the loop goes on with the next question.
	 */
	private void download(Question q){
		
		try {
			String type = "title";
			
			if(!Util.isTitleDownloaded(mContext, q.getItemId())){
				String returnJson = new HttpUtil().setParam(
						getParams(q, type)).doPost(url);
				parse(q, returnJson, type);  
			}
			
			type = "analysis" ;
			if(!Util.isAnalysisDownloaded(mContext, q.getItemId())){
				String returnJson = new HttpUtil().setParam(
						getParams(q, type)).doPost(url);
				parse(q, returnJson, type);
			}
			
		} catch (Exception e) {
			e.printStackTrace();

		}
	
	}
	
	private Map<String, String> getParams(Question q, String type) {
		Map<String, String> param = new ArrayMap<String, String>();			
		param.put("item_id", q.getItemId() + "");
		param.put("type", type);			
		UrlSet.setDefParam(param, "getItemInfoByUrl");
		return param;
	}

	private void parse(Question q, String title, String type) {
		if(mContext == null)
			return;
		if ("title".equals(type)) {
			Util.saveTitle(mContext, title, q.getItemId());
		} else {
			Util.saveAnalysis(mContext, title, q.getItemId());
		}
	}

}
