/*
 * Holds one live session parsed from a server JSON object, with its display, pricing, encryption
 * and series data. The JSON constructor cleans up values as it reads them: a literal "null"
 * subject name becomes null, a "sewise" object marks new encryption and can supply the vid, and
 * state 4 without a vid drops to state 5. Every state helper reads roomState. isEnd, getPlayState,
 * hasOrder and getStateInList map it to flags or list states, while changeOrderState and
 * changePlayState change it in place. The time helpers format startTime and endTime through
 * Calendar.
 */
package com.belrefen.zhibo.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.common.pub.Calendar;
import com.belrefen.zhibo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Zhibo implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * 直播中，并且可以报名, 请注意该状态与时间的逻辑关系
     */
    public static final int INFIFTEEN_NOT_ORDER = 1;

    /**
     * 直播中，并且已经报名
     */
    public static final int INFIFTEEN_HAS_ORDER = 2;

    /**
     * 直播正在播放
     */
    public static final int PLAYING = 3;

    /**
     * 直播结束并且有回放
     */
    public static final int END_REPLAY = 4;

    /**
     * 直播结束并且没有回放
     */
    public static final int END = 5;

    /**
     * Outside-the-window counterparts of states 2 and 1; changeOrderState moves only between 6 and
     * 7.
     */
    public static final int OUTFIFTEEN_HAS_ORDER = 6;

    public static final int OUTFIFTEEN_NOT_ORDER = 7;

    /**
     * List display states 0 to 4, returned by getStateInList and getPlayState rather than stored
     * in roomState.
     */
    public static final int LISTSTATE_IN15S = 0;

    public static final int LISTSTATE_OUT15S = 1;

    public static final int LISTSTATE_PLAYING = 2;

    public static final int LISTSTATE_REPLAY = 3;

    public static final int LISTSTATE_END = 4;

    public static final String ZHANSHI = "0";

    public boolean isZhanshi;
    public long id;// id
    public String title;// 直播名称

    public String desc;// 描述
    public boolean isTop;// 是否置顶
    public String subject;//学科id
    public String subjectName;
    public String project;//项目
    public String projectName;
    public String vid;

    public String nickname;//主讲老师
    public String teacherPicUrl; //老师头像地址
    public String tName; //老师姓名
    public int countBespeak; //	预约人数
    public int countInlive; //当前在线人数
    public int roomState;

    public long startTime;//	直播开始时间
    public long endTime;//直播结束时间
    public int ret;
    public String imgUrl;//直播封面

    public int ordeman;// 预约人
    public double price;
    public String projectId;//	项目id
    public boolean isBuy;
    public boolean isNeedPay; //是否需要付费，0为免费，1为付费

    public int isPlayback; //是否有回放1为有  0为没有
    public boolean isNewVideo; //是否为新加密

    public String studentID;
    public String videoID;
    public String encVid;

    public boolean isSeries;
    public String summary;
    public List<Series> seriesList;

    //加密方式
    public int encType;
    public String encSourceid;

    public String livePwd;
    public String liveSalt;
    public String liveConfirm;
    public String liveConfig;
    public String livePPT;

    public boolean haveTeacherPhoto;

    public Zhibo() {
    }

    public Zhibo(JSONObject obj) {

        id = obj.optLong("liveId"); // id
        // isZhanshi is true when "isnewlive" is "0" and also when the key is missing, because the
        // default passed is "0".
        isZhanshi = "0".equals(obj.optString("isnewlive", "0"));
        projectName = obj.optString("projectName");
        String sName = obj.optString("subjectName");//学科名称
        // The server can send the text "null", which is stored as a real null so callers need only
        // one empty check.
        if (null != sName && sName.equals("null")) {
            sName = null;
        }
        subjectName = sName;
        title = obj.optString("title");//直播名称

        tName = obj.optString("teacherName"); //老师姓名

        imgUrl = obj.optString("imgUrl"); //直播封面
        roomState = obj.optInt("nowStatus");
        countBespeak = obj.optInt("countBespeak"); //	预约人数
        countInlive = obj.optInt("countInlive"); //当前在线人数

        startTime = obj.optLong("startTime"); //	直播开始时间
        endTime = obj.optLong("endTime"); //直播结束时间
        isPlayback = obj.optInt("isPlayback"); //是否有回放1为有  0为没有
        // optDouble yields NaN, not 0, when "price" is missing.
        price = obj.optDouble("price");
        vid = obj.optString("vid");
        projectId = obj.optString("project_id"); //	项目id
        // Only the exact value 1 counts as true; a missing key reads as 0 and gives false.
        isBuy = (1 == obj.optInt("isBuy")); //	是否购买 1为购买0为未购买
        isNeedPay = (1 == obj.optInt("isNeedPay")); //是否需要付费，0为免费，1为付费
        isSeries = (1 == obj.optInt("isseries")); //是否为系列课程，0为否，1为是

        summary = obj.optString("summary");
        livePwd = obj.optString("livePwd");
        liveSalt = obj.optString("liveSalt");
        liveConfirm = obj.optString("liveConfirm");
        liveConfig = obj.optString("liveConfig");
        livePPT = obj.optString("livePPT");
        // isNull is true for a missing key as well as a JSON null, so both paths leave isNewVideo
        // false and encType 0.
        if (!obj.isNull("sewise")) {
            JSONObject json = obj.optJSONObject("sewise");
            encType = json.optInt("enctype");
            encSourceid = json.optString("sourceid");
            // An empty vid falls back to the encrypted source id, so an encrypted recording still
            // counts as having a video in the state check below.
            vid = TextUtils.isEmpty(vid) ? encSourceid : vid;
            isNewVideo = true;
        } else {
            isNewVideo = false;
        }
        //取系列课程
        if (!obj.isNull("seriesList")) {
            JSONArray array = obj.optJSONArray("seriesList");
            seriesList = new ArrayList<Series>();
            for (int i = 0; i < array.length(); i++) {
                Series series = new Series(array.optJSONObject(i));
                seriesList.add(series);
            }
        }

        // 结束但没有回放视频时视为无回放结束
        if (4 == roomState) {
            if (vid == null || vid.trim().length() <= 0) {
                roomState = 5;
            }
        }

        teacherPicUrl = obj.optString("teacherPic");
    }

    /**
     * True for states 4 and 5, with or without a replay; ListTask uses this to drop ended
     * sessions.
     */
    public final boolean isEnd() {
        boolean result = false;
        switch (roomState) {
            case Zhibo.END_REPLAY:
            case Zhibo.END:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Coarser than getStateInList: both end states give LISTSTATE_REPLAY, and states 1, 2, 6, 7
     * and any unknown value give LISTSTATE_OUT15S.
     */
    public final int getPlayState() {
        int state = LISTSTATE_OUT15S;
        switch (roomState) {
            case Zhibo.PLAYING:
                state = LISTSTATE_PLAYING;
                break;
            case Zhibo.END_REPLAY:
            case Zhibo.END:
                state = LISTSTATE_REPLAY;
                break;
        }
        return state;
    }

    /**
     * True only for the two booked states 2 and 6.
     */
    public final boolean hasOrder() {
        boolean result = false;
        switch (roomState) {
            case Zhibo.INFIFTEEN_HAS_ORDER:
            case Zhibo.OUTFIFTEEN_HAS_ORDER:
                result = true;
                break;
        }
        return result;
    }

    /**
     * 改变预约状态，需要手动更新, 如果是预约了直播，得把NOT_ORDER状态换成HAS_ORDER状态
     *
     * @param isOrder
     */
    public final void changeOrderState(boolean isOrder) {
        // Each case flips booked and unbooked within the same window (1 and 2, or 6 and 7); states
        // 3, 4 and 5 are left as they are.
        switch (roomState) {
            case INFIFTEEN_NOT_ORDER:
                if (isOrder) {
                    roomState = INFIFTEEN_HAS_ORDER;
                }
                break;
            case INFIFTEEN_HAS_ORDER:
                if (!isOrder) {
                    roomState = INFIFTEEN_NOT_ORDER;
                }
                break;
            case OUTFIFTEEN_HAS_ORDER:
                if (!isOrder) {
                    roomState = OUTFIFTEEN_NOT_ORDER;
                }
                break;
            case OUTFIFTEEN_NOT_ORDER:
                if (isOrder) {
                    roomState = OUTFIFTEEN_HAS_ORDER;
                }
                break;
        }
    }

    // 将直播间状态转换为列表中的显示状态
    public final int getStateInList() {
        // States 1, 2 and any unknown value fall through to LISTSTATE_IN15S.
        int state = LISTSTATE_IN15S;
        switch (roomState) {
            case Zhibo.PLAYING:
                state = LISTSTATE_PLAYING;
                break;
            case Zhibo.END_REPLAY:
                state = LISTSTATE_REPLAY;
                break;
            case Zhibo.END:
                state = LISTSTATE_END;
                break;
            case Zhibo.OUTFIFTEEN_HAS_ORDER:
            case Zhibo.OUTFIFTEEN_NOT_ORDER:
                state = LISTSTATE_OUT15S;
                break;
        }
        return state;
    }

    /**
     * Sets PLAYING from any state, including booked or ended ones.
     */
    public final void changePlayState() {
        roomState = PLAYING;
    }

    public int getRoomState() {
        return roomState;
    }

    public void setRoomState(int roomState) {
        this.roomState = roomState;
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * Uses startTime and endTime as stored, with no scaling; the start shows month and date, the
     * end only the hour.
     */
    public final String getDurTime() {
        return Calendar.formatDateMonth(this.startTime)
                + "-" + Calendar.formatDateHour(this.endTime);
    }

    public final String getNewDurTime() {
        return Calendar.formatDateHour(this.startTime)
                + "-" + Calendar.formatDateHour(this.endTime);
    }

    /**
     * Cache shared by all instances, loaded from resources on the first getNewStartTime call and
     * reused after that.
     */
    private static String[] startData;

    /**
     * startTime is taken as seconds and scaled by 1000. If its day string equals today's, the
     * first resource label is returned; if it equals the string for now plus 86,400,000 ms, the
     * second label is returned. Otherwise the month and date are formatted.
     */
    public final String getNewStartTime(Context context) {
        if (null == startData || startData.length < 1) {
            startData = context.getResources().getStringArray(R.array.zb_start_data);
        }
        String data = Calendar.formatYearMouthDate(startTime * 1000L);
        if (data.equals(Calendar.formatYearMouthDate(System.currentTimeMillis()))) {
            return startData[0];
        } else if (data.equals(Calendar.formatYearMouthDate(System.currentTimeMillis() + 24 * 60 * 60 * 1000L))) {
            return startData[1];
        } else {
            return Calendar.formatMouthDate(startTime * 1000L);
        }
    }

}
