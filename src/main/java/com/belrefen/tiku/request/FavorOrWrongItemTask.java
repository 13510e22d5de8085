/*
 * Pages through the user's favorite or wrong questions, optionally asking for per-type counts as
 * well. getParams builds the query from the constructor arguments. decode turns the num object
 * into questionTypes and the item array into lightweight Question objects. statusMap adds one
 * extra server code on top of the inherited mapping.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavorOrWrongItemTask extends AbsJsonNetThread {
	
	private static final String ACTION = "getUserItem";
	
	public List<Question> questions;
	public List<QuestionType> questionTypes;
	
	private int type;
	private int page;
	private QuestionType questionType;
	private boolean needStat;

	public FavorOrWrongItemTask(INetEventListener l, short code, 
			int type, int page, QuestionType questionType, boolean needStat) {
		super(l, code);
		this.type = type;
		this.page = page;
		this.questionType = questionType;
		this.needStat = needStat;
		url = UrlSet.URL_TIKU;
	}

	@Override
	protected void decode(String data) throws Exception {
		JSONObject json = new JSONObject(data);
		JSONObject obj;
		if(json.has("num")){
			obj = json.optJSONObject("num");
			questionTypes = QuestionType.parse(obj);
		}
		
		JSONArray array = json.optJSONArray("item");
		// questions stays null when the item array is missing or empty, while questionTypes may
		// still have been set.
		if(array == null || array.length() <= 0){
			return;
		}
		questions = new ArrayList<Question>();
		int length = array.length();
		Question q;
		for(int i = 0; i < length; i++){
			obj = array.getJSONObject(i);
			q = new Question();
			q.setItemId(obj.optInt("item_id"));
			q.setTitle(obj.optString("title"));
			q.setType(obj.optInt("type"));
			questions.add(q);
		}

	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String,String>();
		param.put("project_id", User.me().getProjectId());
		param.put("subject_id", User.me().getSubjectId());
		// Only 3 selects favorites; every other type value asks for wrong questions.
		param.put("r_type", type == 3 ? "favorite" : "wrong");
		param.put("page_num", page + "");
		// Without a question type, the type filter is omitted.
		if(questionType!= null){
			param.put("type", questionType.getType() + "");
		}
		// Sent as "true" or "false".
		param.put("is_num", needStat+"");
		UrlSet.setDefParam(param, ACTION);
		return param;
	}

	@Override
	protected SparseIntArray statusMap() {
		// Starts from the parent's mapping, so the other codes keep their meaning.
		SparseIntArray arr = super.statusMap();
		// 服务端状态码 3118 映射为 0
		arr.put(3118, 0);
		return arr;
	}
}
