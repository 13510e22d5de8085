/*
 * Maps numeric question type codes to display labels and choice flags, turns a judge answer value
 * into its text from string resources, builds the item info request URL, and stores question and
 * analysis HTML as one file per id. The save, read and isDownloaded wrappers all resolve to the
 * same path, html/<type>/<id>.html. So a page written by saveTitle is the one readTitle and
 * isTitleDownloaded find, and it counts as downloaded only within CACHE_EXPIRE of its last write.
 */
package com.belrefen.tiku.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.FileUtil;
import com.belrefen.common.pub.Utils;
import com.belrefen.tiku.R;

import java.io.File;
import java.util.Map;

public class Util {
	
	public static final String INFO_TITLE = "title";
	public static final String INFO_ANALYSIS = "analysis";
	/**
	 * Three days in milliseconds, 3*24*3600*1000 = 259,200,000, computed as a long.
	 */
	private static final long CACHE_EXPIRE = 3 * 24 * 3600 * 1000L;
	
	/**
	 * Codes 5 and 7 share one label; any other code, including 0 or a negative, yields an empty
	 * string.
	 */
	public static String getQuestionType(int type) {
		String name = "";
		switch (type) {
		case 1:
			name = "单选题";
			break;
		case 2:
			name = "多选题";
			break;
		case 3:
			name = "判断题";
			break;
		case 4:
			name = "填空题";
			break;
		case 5:case 7:
			name = "不定项选择";
			break;
		}
		return name;
	}
	/**
	 * 是否是选项类题目
	 * @param type
	 * @return
	 */
	public static boolean isChioce(int type){
		// Same codes as getQuestionType except 4, so a type-4 question is not a choice question.
		int[] types = {1, 2, 3, 5, 7};
		for(int t:types){
			if(type==t)
				return true;
		}
		return false;
	}
	
	/**
	 * Loaded from resources on the first getJudgeAnswer call and reused after that; answers[i] is
	 * the text for values[i], so both arrays must line up index by index.
	 */
	private static String[] answers,values;
	/**
	 * 获取判断题答案
	 * 
	 * @param context
	 * @param answer
	 * @return
	 */
	public static String getJudgeAnswer(Context context, String answer) {
		String  text = "";
        Resources res = context.getResources();
        // Only the text array is checked, because values is filled in the same step.
        if ( null == answers || 0 == answers.length ) {
            answers = res.getStringArray(R.array.tk_judge_option_text);
            values = res.getStringArray(R.array.tk_judge_option_value);
        }
        int i = 0;
        // Linear search that takes the text at the first index whose value equals answer; no
        // match, or a null answer, leaves the empty string.
        do {
            if ( i < values.length ) {
                if ( values[i].equals(answer) ) {
                    text = answers[i];
                    break;
                }
                i++;
            } else {
                break;
            }
        } while (true);
        return text;
	}
	
	/**
	 * The token is derived from the action name, and the concatenated parameters are appended
	 * directly to the base tiku URL.
	 */
	public static final String infoUrl(int id, String type) {
		String act = "getItemInfoByUrl";
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("act", act);
		param.put("session_id", "");
		param.put("source", "36");
		param.put("item_id", ""+id);
		param.put("token", UrlSet.getIdeaToken(null, null, act));
		param.put("type", type);
		return new StringBuilder(String.valueOf(UrlSet.URL_TIKU)).append(Utils.concatUrl(param)).toString();
	}
	
	public static final boolean saveTitle(Context context, String html, int id) {
		return save(context, html, id, "exam");
	}
	
	public static final boolean saveAnalysis(Context context, String html, int id) {
		return save(context, html, id, INFO_ANALYSIS);
	}
	
	public static final String readTitle(Context context, int id) {
		return read(context, id, "exam");
	}
	
	public static final String readAnalysis(Context context, int id) {
		return read(context, id, INFO_ANALYSIS);
	}
	
	public static final boolean isTitleDownloaded(Context context, int id) {
		return isDownloaded(context, id, "exam");
	}
	
	public static final boolean isAnalysisDownloaded(Context context, int id) {
		return isDownloaded(context, id, INFO_ANALYSIS);
	}
	
	private static final boolean isDownloaded(Context context, int id, String type) {
		// The file counts only while it exists and was modified less than three days ago; a file
		// written 80 hours ago is past the 72-hour limit, so this returns false.
		File file = new File(FileUtil.getCacheDir(context, "html/"+type), id+".html");
		return file.exists() 
				&& System.currentTimeMillis() - file.lastModified() < CACHE_EXPIRE;
	}

	private static final boolean save(Context context, String html, int id, String type){
		File file = new File(FileUtil.getCacheDir(context, "html/"+type), id+".html");
		// The result is whatever FileUtil.write reports for this file.
		return FileUtil.write(file, html);
	}
	
	private static final String read(Context context, int id, String type){
		File file = new File(FileUtil.getCacheDir(context, "html/"+type), id+".html");
		return FileUtil.read(file);
	}
}
