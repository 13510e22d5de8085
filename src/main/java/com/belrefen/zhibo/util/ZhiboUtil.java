/*
 * Builds the URL of the mobile web live room as a chain of key/value path segments on a base URL.
 * The segments carry the live id, the student id, the encoded nickname, a fixed source of 36, utm
 * values from the app name and version, and a final token. The token is an MD5 of the student id,
 * the live id and a fixed salt.
 */
package com.belrefen.zhibo.util;

import android.content.Context;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Utils;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.Zhibo;

import java.net.URLEncoder;

/**
 * Description: 直播辅助类
 */
public class ZhiboUtil {

    /**
     * 打开web手机直播间
     *
     * @param context
     * @param zb
     */
    public static final String openWeb(Context context, Zhibo zb) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(UrlSet.BASE_URL_GET_APPLAY)
                .append("id/").append(zb.id)
                .append("/studentID/").append(User.me().getStudentId())
                .append('/');
        // If encoding throws, urlencoding returns the raw input; when Utils.isStringEmpty reports
        // the result empty, the placeholder "tempName" is used instead.
        String nickName = urlencoding(User.me().getNickname());
        if (Utils.isStringEmpty(nickName)) {
            nickName = "tempName";
        }
        sBuilder.append("studentNickName/").append(nickName).append('/');
        sBuilder.append("source/").append(36).append('/');
        String source = urlencoding(context.getString(R.string.app_name));
        sBuilder.append("utm_source/").append(source).append("/")
                .append("utm_medium/android/")
                .append("utm_term/APP/");
        String version = urlencoding(Utils.getVersionName(context));
        sBuilder.append("utm_content/").append(version).append("/")
                .append("token/").append(getZhiboToken(User.me().getStudentId() + "", (zb.id + ""))) // 一个md值
        ;

        String url = sBuilder.toString();
        return url;
    }

    private static String urlencoding(String name) {
        try {
            name = URLEncoder.encode(name, "utf-8");
        } catch (Exception e) {
        }
        return name;
    }

    public static final String FLOWER_STRING = "./command|addFlower";

    /**
     * Returns "0" when either id is null; otherwise returns the MD5 of the student id, then the
     * live id, then the fixed salt, joined with no separator.
     */
    private static String getZhiboToken(String studentID, String zhiboID) {
        if (studentID != null && zhiboID != null) {
            String token = Utils.getMD5Str(studentID + zhiboID + "YOUR_TOKEN_SALT");
            return token;
        } else {
            return "0";
        }
    }

}
