/*
 * Creates a new note on an item, or edits an existing one, and keeps the resulting Note in the
 * public note field. Passing a null note means create: the id sent is 0. After a status-100 reply,
 * a new Note is built from the sent values, the current user and the returned note_id. An existing
 * note only gets its content replaced.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.Note;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class NoteEditTask extends AbsNetThread {

    private static final String ACTION = "noteHandle";

    private boolean isPub;
    private String content;
    private int itemid;
    private int noteId;
    public Note note;

    public int netStatus;
    public String msg;


    public NoteEditTask(INetEventListener listener, short taskType,
                        //公开时isself传0，私密时传1
                        boolean isPublic, String content, int itemid, Note note) {
        super(listener, taskType);
        this.isPub = isPublic;
        this.content = content;
        this.itemid = itemid;
        this.note = note;
        // A null note gives 0, otherwise the existing id. The value is sent under the "type" key.
        noteId = (null == note) ? 0 : note.getNoteId();
        this.url = UrlSet.URL_NOTE;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("project_id", User.me().getProjectId());
        param.put("subject_id", User.me().getSubjectId());
        param.put("item_id", String.valueOf(itemid));
        param.put("type", String.valueOf(noteId));
        // isPub true sends "0" and false sends "1".
        param.put("isself", isPub ? "0" : "1");
        param.put("content", content);
        UrlSet.setDefParam(param, ACTION);
        return param;
    }

    @Override
    protected void parse(String result) throws Exception {
        JSONObject root = new JSONObject(result);
        netStatus = root.optInt("status");
        msg = root.optString("ret");
        // Any other status leaves note untouched, so it stays null after a failed create.
        if (netStatus == 100) {
            JSONObject json = root.optJSONObject("data");
            // The returned id is used only when building a new note; an edited note keeps the id
            // it already had.
            int id = json.optInt("note_id");
            if (null == note) {//新增
                note = new Note();
                User user = User.me();
                note.setNoteId(id);
                note.setPub(isPub);
                note.setItemId(itemid);
                note.setCollected(false);
                note.setContent(content);
                note.setFollows(0);
                note.setMine(true);
                note.setNickName(user.getNickname());
                note.setStudentId(user.getStudentId());
                note.setAvatar(user.getImg());
                // Stored in seconds. For example 1500000000123 ms becomes 1500000000.
                note.setRegdate(System.currentTimeMillis() / 1000);
            } else {
                note.setContent(content);
            }
        }
    }
}
