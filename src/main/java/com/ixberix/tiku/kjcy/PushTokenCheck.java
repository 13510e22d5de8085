package com.ixberix.tiku.kjcy;

import android.text.TextUtils;

import com.belrefen.common.util.Logger;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

/**
 * Enables push, then re-posts pushRunnable every 3000 ms until a registration id appears or the
 * activity is finishing. There is no retry limit.
 */
class PushTokenCheck implements Runnable{
    final SplashScreenActivity activity;
    PushTokenCheck(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PushAgent mPushAgent = PushAgent.getInstance(activity);
        mPushAgent.enable();
        String pushToken = UmengRegistrar.getRegistrationId(activity);
        if(TextUtils.isEmpty(pushToken)){
            if(activity.isFinishing()){
                return;
            }
            activity.handler.postDelayed(activity.pushRunnable,3000);
            Logger.error("device token is null and try again");
        }else{
            Logger.error("device token is "+pushToken);
        }
    }
}
