/*
 * Builds HTTP endpoints for the API, live and video hosts, and fills request parameter maps with
 * identity fields and an MD5 token. The endpoint constants are concatenated once, at class load,
 * from apiBase, zhiboBase or payUrl. putCommonParams always adds source, student_id and session_id
 * from the current User, and adds act and token only when act is non-null. putLoginParams writes
 * nothing unless act is non-null, and it sends uid 0 and an empty session when no user is logged
 * in. Both compute the token through buildToken.
 */
package com.belrefen.common.url;

import android.text.TextUtils;

import com.belrefen.model.User;
import com.belrefen.common.util.Md5Utils;

import java.util.Map;

public final class ApiUrls {

    /**
     * Most constants call apiBase(), a method, so their order doesn't matter; alipayNotifyUrl
     * reads payUrl and must stay below it.
     */
    public static final String membersUrl = apiBase() + "Members";
    // 用户中心 (优惠券等), 与会员接口同一路径
    public static final String userApiUrl = apiBase() + "Members";
    public static final String settingUrl = apiBase() + "Set";
    public static final String careUrl = apiBase() + "Care";
    public static final String payUrl = apiBase() + "Pay";
    /**
     * 支付, 支付宝回信息调地址
     */
    public static final String alipayNotifyUrl = payUrl + "/alipayNotifyUrl";

    public static final String tikuUrl = apiBase() + "Tiku";
    public static final String noteUrl = apiBase() + "Note";
    public static final String otherUrl = apiBase() + "Other";
    public static final String projectUrl = apiBase() + "Project";
    public static final String signUrl = apiBase() + "Sign";// 签到
    public static final String questionBankUrl = apiBase() + "QuestionBank";
    public static final String zhiboUrl = apiBase() + "Zhibo";
    public static final String applyingUrl = zhiboBase() + "index/applaying/";
    public static final String courseLearningUrl = apiBase() + "CourseLearning";
    public static final String courseUrl = apiBase() + "Course";
    public static final String versionUrl = apiBase() + "Version/index";

    public static final String kjcyUrl = apiBase() + "Kjcy";
    public static final String orderUrl = apiBase() + "Order";

    public static final String redEnvelopeUrl = apiBase() + "RedEnvelope";

    /**
     * 启动页
     */
    public static final String startPageUrl = apiBase() + "StartPage";

    public static final String tikuAltUrl = apiBase() + "Tiku";

    public static final String apiBase() {
        return "http://api.edu-app.example/";
    }

    public static final String zhiboBase() {
        return "http://live.edu-app.example/";
    }
    public static final String videoBase(){
        return "http://v.edu-app.example/";
    }

    /**
     * 生成token: md5(盐 + sid + act + uid)
     */
    public static final String buildToken(String uid, String sid, String act) {
        // Null or empty inputs are normalised before hashing: a missing uid hashes as "0", and a
        // missing sid or act hashes as nothing. The hashed string is the salt followed by sid, act
        // and uid, in that order.
        if (TextUtils.isEmpty(sid)) {
            sid = "";
        }
        if (TextUtils.isEmpty(act)) {
            act = "";
        }
        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }
        return Md5Utils.md5Hex("TOKEN_SALT" + sid + act + uid);
    }

    public static final void putCommonParams(Map<String, String> param, String act) {
        // Concatenation turns the numeric id into decimal text, e.g. 1234 becomes "1234".
        String uid = "" + User.getInstance().getStudentId();
        String sid = User.getInstance().getSessionId();
        param.put("source", "36");
        param.put("student_id", uid);
        param.put("session_id", sid);
        if (act != null) {
            param.put("act", act);
            String token = buildToken(uid, sid, act);
            param.put("token", token);
        }

    }

    /**
     * 请求参数辅助方法
     */
    public static final void putLoginParams(Map<String, String> param, String act) {
        if (act != null) {
            int uid;
            String sid;
            if (User.getInstance().isLoggedIn()) {
                uid = User.getInstance().getStudentId();
                sid = User.getInstance().getSessionId();
            } else {
                uid = 0;
                sid = "";
            }
            param.put("student_id", "" + uid);
            param.put("session_id", sid);
            param.put("source", "36");
            param.put("act", act);
            param.put("token", buildToken("" + uid, sid, act));
        }
    }

    /**
     * Trims whitespace from the id before putting it in the path, so a null id throws
     * NullPointerException. The built URL is printed to standard error.
     */
    public static final String getEncodeVideoUrl(String videoId) {
        String url = "http://video1.cdn.edu-app.example/pub/" + videoId.trim()
                + "/LD.mp4";
        System.err.println("getEncodeVideoUrl :: " + url);
        return url;
    }

    public static final String getBokeccVideoUrl(String videoId) {
        String url = "http://union.bokecc.com/file/YOUR_BOKECC_ACCOUNT_ID/"
                + videoId.trim() + ".mp4";
        return url;
    }


}
