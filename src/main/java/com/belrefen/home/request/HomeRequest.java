/*
 * Loads the home page. The constructor fills a parameter map once, and buildParams returns that
 * same map with the start-page url. onData keeps the raw JSON, builds the list of best live rooms
 * and parses the whole reply into a HomePageElement. getBestLives and getHomeIndex return null
 * until a reply has been handled.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.zhibo.model.LiveRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 首页请求
 */
public class HomeRequest extends ApiRequest {
    public HomeRequest(EventReceiver Receiver, short what) {
        super(Receiver, what);
        // The params field initializer runs before this constructor body, so the map already
        // exists here. Every later buildParams call returns this same instance.
        params.put("project_id", String.valueOf(User.getInstance().getProjectId()));
        params.put("subject_id", String.valueOf(User.getInstance().getSubjectId()));
        params.put("index_type", "chuji2");
        ApiUrls.putLoginParams(params, "home");

    }

    private List<LiveRoom> bestLives;
    private HomePageElement homeIndex;

    private Map<String, String> params = new ArrayMap<String, String>();

    public String homeJson;


    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.startPageUrl;
        Logger.warn(url, params);
        return params;
    }

    @Override
    protected void onData(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        homeJson = result;
        if (null == json) {
            return;
        }

        // The list is rebuilt only when "best_live" is present and non-empty. Otherwise bestLives
        // keeps its earlier value, which is null on a new request.
        JSONArray array = json.optJSONArray("best_live");
        if (array != null && array.length() > 0) {
            bestLives = new ArrayList<>();
            boolean stop = true;
            boolean canSelected = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.getJSONObject(i);
                // 初始化直播间的信息
                LiveRoom room = new LiveRoom(child);
                // Only rooms whose isLiving() is false are listed, but every room is still checked
                // for a teacher picture.
                if (!room.isLiving()) {
                    bestLives.add(room);
                }
                // The stop flag lets this fire once: as soon as any room has a non-empty
                // teacherPic, canSelected becomes true and stays true. For rooms [no pic, pic],
                // every listed room ends up with isSelected true.
                if (!CommonUtils.isEmptyString(room.teacherPic) && stop) {
                    stop = false;
                    canSelected = true;
                }

            }
            // 有老师头像时全部设为可选中
            for (int i = 0; i < bestLives.size(); i++) {
                bestLives.get(i).isSelected = canSelected;
            }

        }
        homeIndex = HomePageElement.parse(result);
    }


    public List<LiveRoom> getBestLives() {
        return bestLives;
    }

    public HomePageElement getHomeIndex() {
        return homeIndex;
    }


}
