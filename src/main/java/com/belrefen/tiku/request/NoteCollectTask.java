/*
 * Sends one request that marks or unmarks a note on an item. The request carries the current
 * user's project and subject from User.me(), the item, friend and note ids, and a status flag.
 * Parsing only records the reply's status and ret text for the caller.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class NoteCollectTask extends AbsNetThread {

    private static final String ACTION = "collect";

    /**
     * uid is sent under the friend_id key.
     */
    private int itemid, uid, noteid;

    private boolean isCollect;

    public int netStatus;

    public String msg;


    /**
     * @param isCollect 为true时status传0，否则传1
     */
    public NoteCollectTask(INetEventListener listener, short taskType, int itemid, int uid, int noteid, boolean isCollect) {
        super(listener, taskType);
        this.itemid = itemid;
        this.uid = uid;
        this.noteid = noteid;
        this.isCollect = isCollect;
        this.url = UrlSet.URL_NOTE;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("project_id", User.me().getProjectId());
        param.put("subject_id", User.me().getSubjectId());
        param.put("item_id", String.valueOf(itemid));
        param.put("friend_id", String.valueOf(uid));
        param.put("note_id", String.valueOf(noteid));
        // The flag is inverted into text: true sends "0" and false sends "1".
        param.put("status", isCollect ? "0" : "1");
        UrlSet.setDefParam(param, ACTION);
        return param;
    }

    @Override
    protected void parse(String result) throws Exception {
        JSONObject root = new JSONObject(result);
        // Nothing here interprets the status; the caller compares netStatus itself.
        netStatus = root.optInt("status");
        msg = root.optString("ret");
    }

}
