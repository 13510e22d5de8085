/*
 * Builds the live-room entry URL by appending slash-separated key/value path segments to
 * ApiUrls.applyingUrl. The segments hold the room id, the student id, the URL-encoded nickname,
 * fixed source and tracking fields, and the app version. A token is appended last: an MD5 digest
 * over the student id, the live id and a constant salt. The loggable string is captured before the
 * token is added, so only the token-free prefix reaches the log.
 */
package com.belrefen.zhibo.link;

import android.content.Context;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveRoom;

import java.net.URLEncoder;

public class ZhiboUrlBuilder {

    public static final String buildUrl(Context pContext, LiveRoom pRoom) {
        StringBuilder sb = new StringBuilder().append(ApiUrls.applyingUrl);
        sb.append("id/").append(pRoom.liveId).append("/studentID/").append(User.getInstance().getStudentId()).append('/');

        String tSn = urlEncode(User.getInstance().getNickname());
        // An empty encoded nickname is replaced by a placeholder, so the studentNickName segment
        // always has a value between its slashes.
        sb.append("studentNickName/").append(CommonUtils.isEmptyString(tSn) ? "tempName" : tSn).append('/');

        sb.append("source/").append("36").append('/');
        sb.append("utm_source/").append(urlEncode(pContext.getString(R.string.app_name)))
          .append("/utm_medium/android/utm_term/APP/");
        sb.append("utm_content/").append(urlEncode(CommonUtils.getVersionName(pContext)))
          .append("/token/");
        // the token is kept out of the log
        String logUrl = sb.toString();
        // Concatenating with "" turns both ids into strings, so neither argument passed to
        // makeToken is null here.
        sb.append(makeToken(User.getInstance().getStudentId() + "", pRoom.liveId + ""));

        String out = sb.toString();
        Logger.error("zhibo url: " + logUrl);
        return out;
    }

    /**
     * Uses form encoding, so a space becomes '+'. If encoding throws, the raw input is returned
     * and goes into the path unchanged.
     */
    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (Exception e) {
            // ignore
        }
        return s;
    }

    /**
     * For student 12 and live 345, the digest input is "12345" followed by the salt. Null for
     * either id yields the literal token "0".
     */
    private static String makeToken(String pStudentId, String pLiveID) {
        return pStudentId != null && pLiveID != null
               ? CommonUtils.md5(pStudentId + pLiveID + "YOUR_TOKEN_SALT")
               : "0";
    }
}
