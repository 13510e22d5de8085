/*
 * Adds or removes one question from favorites through the "favoriteExam" action. isDel is sent as
 * "isdel" and also sets the public isFavorite flag, which is fixed at construction, before any
 * reply arrives.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.EventReceiver;

/**
 * 收藏题目
 */
public class FavoriteExamRequest extends ApiRequest {
    /**
     * 题目id
     */
    private int itemId;

    /**
     * 是收藏还是取消收藏
     */
    private int isDel;


    public boolean isFavorite;

    public FavoriteExamRequest(int itemId, int isDel, EventReceiver receiver, short requestID) {
        super(receiver, requestID);
        this.itemId = itemId;
        this.isDel = isDel;

        // Only isDel 2 marks the question as favorited, the same value 2 that the item parsers
        // read from "isfavorite" as collected.
        isFavorite = (isDel == 2);

        url = ApiUrls.tikuUrl;
    }

    @Override
    protected Map<String, String> buildParams() {

        Map<String, String> params = new ArrayMap<>();

        params.put("item_id", itemId + "");
        params.put("isdel", isDel + "");
        // Paper and course ids are always sent as "0" for this request.
        params.put("paper_id", "0");
        params.put("course_id", "0");


        ApiUrls.putCommonParams(params, "favoriteExam");
        Logger.warn(url, params);

        return params;
    }

    @Override
    protected void onData(String data) {
        // 直接成功
    }
}
