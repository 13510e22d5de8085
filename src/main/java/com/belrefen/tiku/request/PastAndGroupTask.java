/*
 * Requests the list of papers for the current project and subject. The type parameter depends on
 * TikuProcCtrl.exam().etype when getParams runs. parse fills list with one MockPaper per entry,
 * but only for a status-100 reply with a non-empty data array. getParams and parse are final, so
 * subclasses cannot change either step.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PastAndGroupTask extends AbsNetThread {


    private static final int TYPE_PASTEXAM_ACTIVITY = 1;
    private static final int TYPE_GROUP_ACTIVITY = 2;

    private String ACT = "testPaper";

    public PastAndGroupTask(INetEventListener listener, short taskType) {
        super(listener, taskType);
        url = UrlSet.URL_TIKU;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("act", ACT);
        // etype 4 sends type "2"; any other etype, such as 0, sends "1".
        if (TikuProcCtrl.exam().etype == 4) {
            map.put("type", TYPE_GROUP_ACTIVITY + "");
        } else {
            map.put("type", TYPE_PASTEXAM_ACTIVITY + "");
        }
        map.put("project_id", User.me().getProjectId());
        map.put("subject_id", User.me().getSubjectId());
        UrlSet.setDefParam(map, ACT);
        return map;
    }

    /**
     * Stays null unless a reply passes every check below; a rejected reply does not clear an
     * earlier list.
     */
    public ArrayList<MockPaper> list;

    @Override
    protected final void parse(String result) throws Exception {

        // Each early return leaves list as it was. getInt throws a JSONException if status is
        // missing.
        if (result == null)
            return;
        JSONObject jsObj = new JSONObject(result);
        if (jsObj.getInt("status") != 100)
            return;
        JSONArray jArr = jsObj.getJSONArray("data");
        if (jArr.length() <= 0)
            return;
        list = new ArrayList<MockPaper>();

        for (int i = 0; i < jArr.length(); i++) {
            // Each data entry is handed whole to the MockPaper constructor.
            MockPaper paper = new MockPaper(jArr.getJSONObject(i));
            list.add(paper);
        }
    }

}
