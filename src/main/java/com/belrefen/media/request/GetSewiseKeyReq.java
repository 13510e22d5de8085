package com.belrefen.media.request;

import android.util.SparseIntArray;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Encryptor;
import com.belrefen.media.VideoInfo;
import com.belrefen.pay.ali.Base64;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 * 獲取videoID對應的key、iv。解碼key、iv所用的key為token的前半部，iv為token的後半部
 * </pre>
 * 
 */
public class GetSewiseKeyReq extends AbsJsonNetThread {

	public static final short REQ_GET_SEWISE_KEY = 4073;

	private HashMap<String, String> map;

	private String ACT = "getSewiseKey";

	private String token;

	/** Decrypted key and iv. **/
	public String key;

	public GetSewiseKeyReq(INetEventListener listener, short event,
			VideoInfo mInfo) {
		super(listener, event);

		url = UrlSet.URL_COURSE_LEARNING;

		setData(mInfo);
	}

	private void setData(VideoInfo mInfo) {
		map = new HashMap<String, String>();
		String encSourceid = mInfo.getEncSourceid();
		if (encSourceid != null && ((encSourceid.length()) > 0)) {
			map.put("sourceid", encSourceid);
		}

		int cid = mInfo.getCourseId();
		if (cid > 0) {
			map.put("course_id", String.valueOf(cid));
		}

		int liveId = mInfo.getLiveId();
		if (liveId > 0) {
			map.put("live_id", String.valueOf(liveId));
		}

		int videoType = mInfo.getVideoType();
		if (videoType == 2) {
			int subjectId = mInfo.getSubjectId();
			if (subjectId > 0) {
				map.put("subject_id", String.valueOf(subjectId));
			}
		}

		String stu = "" + User.me().getStudentId();
		String sid = User.me().getSessionId();
		token = UrlSet.getIdeaToken(stu, sid, ACT);

		UrlSet.setDefParam(map, ACT);
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected SparseIntArray statusMap() {

		SparseIntArray map = super.statusMap();
		map.put(2100, 0);

		return map;
	}

	@Override
	protected void decode(String respone) throws Exception {

		JSONObject dj = new JSONObject(respone);
		JSONObject jo = dj.getJSONObject("sewise");

		String keyString = jo.getString("key_iv");
		byte[] b = Base64.decode(keyString);

		String type = token.substring(0, token.length() / 2);
		String model = token.substring(token.length() / 2);

		key = Encryptor.decodeAes(b, type, model);
	}

}
