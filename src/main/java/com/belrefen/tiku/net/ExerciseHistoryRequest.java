/*
 * Fetches one page of the user's practice history for the current project and subject, and turns
 * each entry of the reply's "data" array into a PracticeStat. The page number is public and sent
 * as "page_num". On status 100 records is replaced with the parsed list; on any other status only
 * message is filled from "ret".
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.model.User;
import com.belrefen.tiku.model.PracticeStat;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * 获取历史练习列表
 */
public class ExerciseHistoryRequest extends ApiRequest {

    public int pageNum;

    public List<PracticeStat> records;

	public String message;

	public ExerciseHistoryRequest(EventReceiver receiver, short requestID, int pageNum) {
		super(receiver, requestID);
		this.pageNum = pageNum;

		url = ApiUrls.tikuUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
        User user = User.getInstance();

		Map<String, String> params = new ArrayMap<>();
		params.put("project_id", user.getProjectId());
		params.put("subject_id", user.getSubjectId());

		params.put("page_num", pageNum + "");

		ApiUrls.putCommonParams(params, "exerciesHistoryList");
		return params;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		Logger.warnSection(url, buildParams(), result);

		JSONObject jatData = new JSONObject(result);
        // The status is kept only in this local, so a request that never succeeded leaves records
        // null while message holds the reply text.
        int status = jatData.optInt("status");
        if (status == 100) {
            // 成功
            records = new ArrayList<>();
            JSONArray jatRecords = jatData.optJSONArray("data");
            if (jatRecords != null && jatRecords.length() > 0) {
                int M = jatRecords.length();
                for (int i = 0; i < M; i++) {
                    JSONObject jatRecord = jatRecords.getJSONObject(i);
                    PracticeStat record = parseRecord(jatRecord);
                    records.add(record);
                }
            }
        } else {
            // 出错误了
            message = jatData.optString("ret");
        }
	}

    /**
     * 解析一条练习记录
     */
    private PracticeStat parseRecord(JSONObject jatRecord) {
        PracticeStat record = new PracticeStat();

        // Each setter takes the JSON key beside it. optInt and optLong give 0 for a missing key,
        // so a partial record still parses.
        record.setType(jatRecord.optInt("pdid"));
        record.setTotal(jatRecord.optInt("project_id"));
        record.setCorrect(jatRecord.optInt("status"));
        record.setDone(jatRecord.optInt("subject_id"));
        record.setTime(jatRecord.optLong("sub_time"));
        // 其实是名字
        record.setName(jatRecord.optString("title"));
        record.setWrong(jatRecord.optInt("type"));

        return record;
    }
}
