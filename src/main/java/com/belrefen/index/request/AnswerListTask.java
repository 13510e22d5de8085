/*
 * Loads the list of answering teachers from the care endpoint with the "answerTeacherInfo" action,
 * sending only the default parameters. parse reads "status" and "ret", then maps each element of
 * the "data" array to a TeacherInfo, copying name, image, introduction, working hours, QQ and up
 * to five tags. getTeacherInfos hands the result to callers.
 */
package com.belrefen.index.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.index.model.TeacherInfo;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerListTask extends AbsNetThread {
	private final String ACT = "answerTeacherInfo";
	private String msg;
	private int statusCode;

	private List<TeacherInfo> teacherInfos;

	public AnswerListTask(INetEventListener l, short tag) {
		super(l, tag);
		url = UrlSet.URL_CARE;
	}
	

	@Override
	protected Map<String, String> getParams() {
		// Assigns the inherited param field rather than a local variable, then returns that same
		// map.
		param = new ArrayMap<String, String>();

		UrlSet.setDefParam(param, ACT);
		return param;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrefen.util.network.AbsNetThread#parse(java.lang.String)
	 */
	@Override
	protected void parse(String responseStr) throws Exception {
		super.parse(responseStr);
		JSONObject responseJson = new JSONObject(responseStr);
		statusCode = responseJson.optInt("status");
		msg = responseJson.optString("ret");
		JSONArray dataArray = responseJson.optJSONArray("data");
		teacherInfos = new ArrayList<TeacherInfo>();
		for (int i = 0, arraySize = dataArray.length(); i < arraySize; i++) {
			TeacherInfo teacherInfo = new TeacherInfo();
			JSONObject dataObj = dataArray.optJSONObject(i);
			teacherInfo.setName(dataObj.optString("name"));
			teacherInfo.setImgUrl(dataObj.optString("img"));
			teacherInfo.setIntroduction(dataObj.optString("jianjie"));
			teacherInfo.setWorkingHours(dataObj.optString("time"));
			teacherInfo.setQq(dataObj.optString("qq"));
			JSONArray tagArray = dataObj.optJSONArray("tag");
			// Tags always come as a five-slot array: a tag array of 7 keeps the first 5, one of 2
			// fills slots 0 and 1 and leaves 2 to 4 null, and a missing tag array leaves all five
			// null.
			String[] tags=new String[5];
			for (int j = 0, tagArraySize = tagArray == null ? 0 : Math.min(tagArray.length(), tags.length); j < tagArraySize; j++) {
				tags[j]=tagArray.optString(j);
			}
			teacherInfo.setTags(tags);
			teacherInfos.add(teacherInfo);
		}
	}

	public String getMsg() {
		return msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public List<TeacherInfo> getTeacherInfos() {
		// Never returns null: when parse has not filled the list or it is empty, a fresh empty
		// list is returned instead.
		return teacherInfos == null || teacherInfos.size() <= 0 ? new ArrayList<TeacherInfo>()
				: teacherInfos;
	}
}
