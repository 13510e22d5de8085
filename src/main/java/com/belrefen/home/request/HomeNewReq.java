/*
 * Fetches home information from the marketing base URL with the "homeInfo" action. It decodes the
 * reply into a list of Zhibo entries from the "live" array, plus a CourseInfo built from the whole
 * reply object. The parameter map is filled once in the constructor, and the same map is returned
 * on every getParams call.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Utils;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeNewReq extends AbsJsonNetThread {

	private Map<String, String> map = new ArrayMap<String, String>();
	private List<Zhibo> zbList;
	private CourseInfo courseInfo;
	private static final String ACT = "homeInfo";
	
	public HomeNewReq(INetEventListener l, short op_code) {
		super(l, op_code);
		UrlSet.setApideaArg(map, ACT);
	}


	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_MARKETING_BASE;
		return map;
	}

	@Override
	protected void decode(String json) throws Exception {
		JSONObject object = new JSONObject(json);
		if (object != null) {
			JSONArray array = object.optJSONArray("live");
			// A missing or empty "live" array leaves zbList null rather than empty.
			if (array != null && array.length()>0) {
				zbList = new ArrayList<Zhibo>();
				int i = 0;
				JSONObject o;
				Zhibo zhibo;
				boolean flag = true;
				boolean hasTeacherPhoto = false;
				for (; i < array.length(); i++) {
					o = array.getJSONObject(i);
					zhibo = new Zhibo(o);
					zbList.add(zhibo);
					// Because of flag, only the first entry with a non-empty teacher picture sets
					// hasTeacherPhoto. The second loop copies that single result onto every entry,
					// so for entries [no picture, picture] both get true.
					if (!Utils.isStringEmpty(zhibo.teacherPicUrl) && flag) {
						flag = false;
						hasTeacherPhoto = true;
					}
				}
				for (i = 0; i < zbList.size(); i++) {
					zbList.get(i).haveTeacherPhoto = hasTeacherPhoto;
				}
			}
			courseInfo = new CourseInfo(object);
		}
	}

	public List<Zhibo> getZhiboList(){
		return zbList;
	}
	
	public CourseInfo getCouseInfo(){
		return courseInfo;
	}
	
}
