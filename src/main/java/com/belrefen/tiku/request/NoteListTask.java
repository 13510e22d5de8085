/*
 * Loads one page of notes, either for a question or the user's own, in the current project and
 * subject. The constructor rejects any other list type before storing anything. On a status-100
 * reply, each entry in the data array becomes a Note through get. Entries flagged as the user's
 * own take their avatar and nickname from User.me(); others take them from the entry.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.Note;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteListTask extends AbsNetThread {

    private static final String ACTION = "noteList";

    /**
     * The only values accepted for type, sent as the "type" parameter.
     */
    public static final int REQ_TYPE_QUESTION = 0;
    public static final int REQ_TYPE_MINE = 1;

    private int type;
    private int itemid;
    private boolean isMine;
    private int page;//页码

    public int netStatus;
    public String msg;
    public List<Note> notes;

    /**
     * @param type     笔记类型 0 问题笔记 1 我的笔记
     * @param itemid   题目id
     * @param ismine   为true时style传0，否则传1
     * @param page     页码
     */
    public NoteListTask(INetEventListener listener, short taskType, int type, int itemid, boolean ismine, int page) {
        super(listener, taskType);

        // For example type 2 throws IllegalArgumentException, after the superclass constructor has
        // already run.
        if (type != REQ_TYPE_MINE && type != REQ_TYPE_QUESTION) {
            throw new IllegalArgumentException("type is wrong");
        }

        this.type = type;
        this.itemid = itemid;
        this.isMine = ismine;
        this.page = page;

        this.url = UrlSet.URL_NOTE;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("type", String.valueOf(type));
        // isMine true sends "0" and false sends "1".
        param.put("style", isMine ? "0" : "1");
        param.put("item_id", String.valueOf(itemid));
        param.put("subject_id", User.me().getSubjectId());
        param.put("project_id", User.me().getProjectId());
        param.put("page_num", String.valueOf(page));
        UrlSet.setDefParam(param, ACTION);
        return param;
    }

    @Override
    protected void parse(String result) throws Exception {
        JSONObject root = new JSONObject(result);
        netStatus = root.optInt("status");
        msg = root.optString("ret");
        // On any status other than 100, notes stays null while netStatus and msg are still set.
        if (netStatus != 100) {
            return;
        }

        notes = new ArrayList<>();
        // Unlike the opt reads elsewhere, getJSONArray and getJSONObject throw a JSONException out
        // of parse if data is missing or an entry is not an object.
        JSONArray array = root.getJSONArray("data");
        JSONObject json;
        for (int i = 0, length = array.length(); i < length; i++) {
            json = array.getJSONObject(i);
            notes.add(get(json));
        }

    }


    private Note get(JSONObject json) {
        Note note = new Note();
        note.setItemId(json.optInt("item_id"));
        note.setNoteId(json.optInt("note_id"));
        note.setFollows(json.optInt("num"));
        note.setContent(json.optString("content"));
        note.setStudentId(json.optInt("student_id"));
        // An entry's type of 0 decides that the note counts as the user's own, which chooses where
        // the avatar and nickname come from.
        boolean mine = json.optInt("type") == 0;
        note.setMine(mine);
        if (mine) {
            User user = User.me();
            note.setAvatar(user.getAvatar());
            note.setNickName(user.getNickname());
            // The user's own notes are public only when isself is 0; other people's notes are
            // always marked public.
            note.setPub(json.optInt("isself") == 0);
        } else {
            note.setAvatar(json.optString("img"));
            note.setNickName(json.optString("nickname"));
            note.setPub(true);
        }

        // Collected only when cai equals 1.
        note.setCollected(json.optInt("cai") == 1);
        note.setRegdate(json.optLong("regdate"));
        return note;
    }
}
