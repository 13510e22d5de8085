package com.belrefen.common.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * 视图动画工具
 */
public final class AnimationHelper {

    /**
     * 在视图上播放一个补间动画资源
     */
    public static void startAnimation(Context context, View view, int animRes) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }

    private AnimationHelper() {
    }
}
