/*
 * Maps numeric question types to labels and a supported flag, turns judge answer values into
 * display text, builds the request URL for an item's stem, analysis or material, and caches item
 * HTML on disk. Each public save, read and has method delegates to a private helper that builds
 * the same path, cacheDir("html/" + type)/itemId.html. So what saveExamHtml writes is what
 * readExamHtml returns and hasExamHtml checks. Reading ignores file age; only the has methods
 * apply the three-day limit.
 */
package com.belrefen.tiku.html;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.tiku.R;

import java.io.File;
import java.util.Map;

/**
 * 题目帮助类
 */
public class QuestionHelper {

	/**
	 * Any code without a case, such as 6, gives an empty string; 5 and 7 share one label, and 4
	 * has a label although isSupportedType rejects it.
	 */
	public static String getTypeName(int type) {
		String ret = "";
		switch (type) {
		case 1:
			ret = "单选题";
			break;
		case 2:
			ret = "多选题";
			break;
		case 3:
			ret = "判断题";
			break;
		case 4:
			ret = "填空题";
			break;
		case 5:
			ret = "不定项选择";
			break;
		case 7:
			ret = "不定项选择";
			break;
		}
		return ret;
	}

	/**
	 * 判断当前题目类型是否支持
	 */
	public static boolean isSupportedType(int type) {
		boolean ret = false;
		// The scan only accepts these codes, so isSupportedType(4) is false.
		int[] types = { 1, 2, 3, 5, 7 };
		for (int temp : types) {
			if (type == temp) {
				ret = true;
				break;
			}

		}
		return ret;
	}

	/**
	 * Parallel arrays loaded lazily from resources: values[i] is matched against the stored answer
	 * and options[i] is the text shown for it. After the first non-empty load they stay cached in
	 * these static fields.
	 */
	private static String[] options;
	private static String[] values;

	/**
	 * 获取题目选项显示的文本内容
	 */
	public static String getJudgeOptionText(Context context, String value) {
		String ret = "";
		Resources resources = context.getResources();
		if (options == null || options.length == 0) {
			options = resources.getStringArray(R.array.tk_judge_option_text);
			values = resources.getStringArray(R.array.tk_judge_option_value);
		}
		// Returns the option at the first matching index, or an empty string when nothing matches,
		// including a null value.
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				ret = options[i];
				break;
			}
		}
		return ret;
	}

	/**
	 * 根据type和id，拼装取题解析和材料内容的url
	 * 
	 * @param type
	 *            解析：analysis,习题:exam,材料:title
	 */
	public static final String buildItemUrl(int itemId, String type) {
		Map<String, String> param = new ArrayMap<>();
		param.put("act", "getItemInfoByUrl");
		param.put("session_id", "");
		param.put("source", "36");
		param.put("item_id", "" + itemId);
		param.put("token",
				ApiUrls.buildToken(null, null, "getItemInfoByUrl"));
		param.put("type", type);
		return ApiUrls.tikuUrl + CommonUtils.buildQuery(param);
	}

	/**
	 * 保存习题内容
	 */
	public static final boolean saveExamHtml(Context context, String content,
			int itemid) {
		return writeHtml(context, content, itemid, "exam");
	}

	/**
	 * 保存解析内容
	 */
	public static final boolean saveAnalysisHtml(Context context,
			String content, int itemid) {
		return writeHtml(context, content, itemid, "analysis");
	}

	/**
	 * 读取习题内容
	 */
	public static final String readExamHtml(Context context, int itemid) {
		return readHtml(context, itemid, "exam");
	}

	/**
	 * 读取解析内容
	 */
	public static final String readAnalysisHtml(Context context, int itemid) {
		return readHtml(context, itemid, "analysis");
	}

	/**
	 * 判断当前题目的习题内容是否已缓存
	 */
	public static final boolean hasExamHtml(Context context, int itemid) {
		return isHtmlFresh(context, itemid, "exam");
	}

	/**
	 * 判断当前题目的解析内容是否已缓存
	 */
	public static final boolean hasAnalysisHtml(Context context, int itemid) {
		return isHtmlFresh(context, itemid, "analysis");
	}

	/**
	 * 判断当前内容，是否已缓存（三天内有效）
	 */
	private static final boolean isHtmlFresh(Context context, int itemid,
			String type) {
		File file = new File(FileUtils.getCacheDir(context, "html/" + type),
				itemid + ".html");
		// Fresh means the file exists and was modified less than 3 × 24 × 60 × 60 × 1000 =
		// 259,200,000 ms ago; the product fits in an int.
		return file.exists()
				&& System.currentTimeMillis() - file.lastModified() < 1000 * 60 * 60 * 24 * 3;
	}

	/**
	 * 写入HTML
	 */
	private static final boolean writeHtml(Context context, String content,
			int itemid, String type) {
		File file = new File(FileUtils.getCacheDir(context, "html/" + type),
				itemid + ".html");

		return FileUtils.writeFile(file, content);
	}

	/**
	 * 读取HTML
	 */
	private static final String readHtml(Context context, int itemid,
			String type) {
		File file = new File(FileUtils.getCacheDir(context, "html/" + type),
				itemid + ".html");
		return FileUtils.readFile(file);
	}

}
