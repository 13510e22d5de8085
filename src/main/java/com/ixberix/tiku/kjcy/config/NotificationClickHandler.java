/*
 * Turns clicks on push notifications into navigation inside the app. openUrl shows a non-empty URL
 * in WebViewActivity. openActivity targets the class named by the message, trims its extras into a
 * map and copies a parsed KEY code onto the intent. A per-target check then validates that code
 * and sets shared state in ExamState, GlobalHolder or LiveSession. A type extra overrides that
 * verdict, and nothing starts unless the final verdict is valid.
 */
package com.ixberix.tiku.kjcy.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.model.User;
import com.belrefen.common.util.Logger;
import com.belrefen.index.model.IndexData;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.util.GlobalHolder;
import com.belrefen.zhibo.adapter.LiveSession;
import com.belrefen.zhibo.model.LiveRoom;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.SplashScreenActivity;
import com.ixberix.tiku.kjcy.TikuActivity;
import com.ixberix.tiku.kjcy.WebViewActivity;
import com.ixberix.tiku.kjcy.ZhiboActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class NotificationClickHandler extends UmengNotificationClickHandler {
    @Override
    public void openUrl(Context context, UMessage msg) {
        String url = msg.url;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            // NEW_TASK lets the start succeed from a context that is not an Activity; the screen
            // is also kept out of the recents list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    @Override
    public void openActivity(Context context, UMessage msg) {
        String activityName = msg.activity.trim();
        Logger.info("activityName  ::  " + activityName);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setClassName(context, activityName);

        Map<String, String> infoMap = null;

        if (msg.extra != null) {
            infoMap = new ArrayMap<>();
            for (String key : msg.extra.keySet()) {
                if (key != null) {
                    String value = msg.extra.get(key);
                    // Keys and values are trimmed and a null value becomes an empty string, so
                    // later containsKey and parse calls see clean text.
                    infoMap.put(key.trim(), value == null ? "" : value.trim());
                    Logger.info("key :: " + key + "  value:: " + value);
                }
            }
        }
        boolean isValid = false;


        short type;
        if (infoMap != null && infoMap.containsKey("KEY")) {
            // Fallback when parsing fails: a KEY of "abc", or "70000" (beyond the short range),
            // leaves type at 0, which no per-target check accepts.
            type = 0;
            try {
                type = Short.parseShort(infoMap.get("KEY"));
            } catch (Exception e) {
            }
            intent.putExtra("KEY", type);

            if (infoMap.containsKey("SUBJECTID")) {
                int subjectId = 0;
                try {
                    subjectId = Integer.parseInt(infoMap.get("SUBJECTID"));
                } catch (Exception e) {
                }
                // Only subject ids 28, 29 and 30 are applied; SUBJECTID "29" sets the user's
                // subject to "29", while "31" or unparseable text (left at 0) is ignored.
                if (subjectId == 28 || subjectId == 29 || subjectId == 30) {
                    User.getInstance().setSubjectId(subjectId + "");
                }
            }


            if (TikuActivity.class.getName().equals(activityName)) {
                isValid = handleTikuLink(type);
            } else if (IndexActivity.class.getName().equals(activityName)) {
                isValid = handleIndexLink(type, infoMap);
            } else if (ZhiboActivity.class.getName().equals(activityName)) {
                // A list request (type 1) is refused while the live session is already ready.
                if (LiveSession.getInstance().ready && 1 == type) {
                    isValid = false;
                } else
                    isValid = handleZhiboLink(type, infoMap);
            } else {
                isValid=false;
            }
        }
        //存在type 专为系统 version update设定
        if (infoMap != null && infoMap.containsKey("type")) {
            intent.setClassName(context, SplashScreenActivity.class.getName());
            //系统通知，强制覆盖版本更新
            isValid = isSpecialType(infoMap);
            if (isValid && MainActivity.instance != null) {
                MainActivity.instance.finish();
            }
        }
        if (isValid)
            context.startActivity(intent);
    }

    /**
     * Type 1 is accepted as is. Type 3 needs a numeric ID, and the new LiveRoom carries only that
     * liveId as the selected course. Anything else, or an ID that fails to parse, returns false.
     */
    private boolean handleZhiboLink(short type, Map<String, String> infoMap) {
        if (1 == type) {
            return true;
        } else if (3 == type) {
            if (infoMap.containsKey("ID")) {
                int liveId = -1;

                try {
                    liveId = Integer.parseInt(infoMap.get("ID"));
                } catch (Exception e) {
                    return false;
                }

                LiveRoom liveRoom = new LiveRoom();
                liveRoom.liveId = liveId;
                LiveSession.getInstance().selectedCourse = liveRoom;
                return true;
            }
        }
        return false;
    }

    /**
     * Type 2 is accepted as is. Type 3 needs both TITLE and a numeric ID, and stores an IndexData
     * in GlobalHolder with an empty description; the picture URL is null when PICURL is absent.
     */
    private boolean handleIndexLink(short type, Map<String, String> infoMap) {
        if (2 == type) {
            return true;
        } else if (3 == type) {
            if (infoMap.containsKey("TITLE") && infoMap.containsKey("ID")) {
                int articleId = -1;
                try {
                    articleId = Integer.parseInt(infoMap.get("ID"));
                } catch (Exception e) {
                    return false;
                }

                String title = infoMap.get("TITLE");
                String pictureUrl = infoMap.get("PICURL");
                IndexData data = new IndexData();
                data.setId(articleId + "");
                data.setTitle(title);
                data.setPicUrl(pictureUrl);
                data.setDescription("");
                GlobalHolder.indexData = data;
                return true;
            }
        }
        return false;
    }

    /**
     * Types 4 and 3 set the matching exam mode, 5 is accepted with no change, and 152 is accepted
     * only for a logged-in user; every other code returns false.
     */
    private boolean handleTikuLink(short type) {
        if (type == 4) {
            ExamState.getInstance().mode = 4;
        } else if (type == 3) {
            ExamState.getInstance().mode = 3;
        } else if (type == 5 || (type == 152 && User.getInstance().isLoggedIn())) {
        } else {
            return false;
        }
        return true;
    }

    /**
     * True only for a type value that parses to 21; a non-numeric value prints its exception and
     * gives false.
     */
    private boolean isSpecialType(Map<String, String> infoMap) {
        if (infoMap.containsKey("type")) {
            try {
                int type = (int) Integer.parseInt(infoMap.get("type"));
                if (type == 21) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        // The custom payload becomes the data URI of an intent with the app's DISPATCH action, so
        // whichever component handles that action receives it.
        Uri uri = android.net.Uri.parse(msg.custom.trim());
        Intent it = new Intent("com.ixberix.tiku.kjcy.DISPATCH", uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    @Override
    public void launchApp(Context context, UMessage msg) {
        super.launchApp(context, msg);
    }
}
