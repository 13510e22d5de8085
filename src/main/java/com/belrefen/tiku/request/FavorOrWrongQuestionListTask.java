/*
 * Loads the full favorite or wrong question list for the record item currently selected in
 * TikuProcCtrl.exam(). getParams takes the icid and count from that item at send time. parse
 * builds Question objects and attaches sub-questions to type-5 questions.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.RecordItem;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavorOrWrongQuestionListTask extends AbsNetThread {

	private static final String ACTION = "errorOrFavoriteList";

	public List<Question> questions;
	public String msg;
	private int mType;

	public FavorOrWrongQuestionListTask(INetEventListener listener, short code, int type){
		super(listener, code);
		mType = type;
		url = UrlSet.URL_TIKU;
	}
	
	@Override
	protected Map<String, String> getParams() {
		// selectedRecordItem must be set before the request is sent, because it is dereferenced
		// without a null check.
		RecordItem item = TikuProcCtrl.exam().selectedRecordItem;
		
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("project_id", User.me().getProjectId());
		param.put("subject_id", User.me().getSubjectId());
		param.put("icid", item.getIcid() + "");
		param.put("num", item.getCount() + "");
		param.put("type", mType + "");
		UrlSet.setDefParam(param, ACTION);
		return param;
	}
	
	@Override
	protected void parse(String result) throws Exception {
		JSONObject rootJson = new JSONObject(result);
		if(rootJson.optInt("status") == 100){
			JSONArray array = rootJson.optJSONArray("data");
			// A success without data leaves questions null; a non-100 status only sets msg.
			if(array == null){
				return;
			}
			questions = new ArrayList<Question>();
			int length = array.length();
			JSONObject json;
			for(int i = 0 ; i < length; i++){
				json = array.getJSONObject(i);
				Question question = get(json);
				if(question.getType() == 5){ //大题
					JSONArray sons = json.optJSONArray("sonitem");
					if(sons != null && sons.length() > 0){
						int sonscount = sons.length();
						JSONObject obj;
						Question q;
						for(int j = 0; j < sonscount; j++){
							obj = sons.getJSONObject(j);
							q = get(obj);
							if(q == null){
								continue ;
							}
							// Sons are given the parent question's tags, set after get has parsed
							// their own.
							q.setTags(question.getTags());
							question.addSon(q);
						}
					}
				}
				// The parent is added only after its sons, so the list holds top-level questions
				// with sons nested inside them.
				questions.add(question);
			}	
		}else{
			msg = rootJson.optString("ret");
		}
	}
	
	private Question get(JSONObject json){
		Question q = null;
		if(json == null) return q;
		q = new Question();
		q.setItemId(json.optInt("item_id"));
		q.setType(json.optInt("type"));
		q.setCorrectAnswer(json.optString("yanswer"));
		// Only isfavorite equal to 2 counts as favorite; 0, 1 or a missing key give false.
		q.setFavor(json.optInt("isfavorite") == 2);
		q.setNoteNum(json.optInt("notenum"));
		q.parseTags(json.optJSONArray("knowledge_point_tag"));
		return q;
	}

}
