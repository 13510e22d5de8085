/*
 * Glide bitmap transformation that scales an image to the output size and rounds chosen corners.
 * It paints a white rounded rectangle as a mask and squares off each corner whose bit is clear in
 * the corners mask. It then draws the source with SRC_IN, so only pixels over the mask remain. The
 * cache id comes from toString, so it changes with the radius and the mask.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundCornerTransform extends BitmapTransformation {

    private int cornerRadius;
    private int corners;

    public RoundCornerTransform(Context context, int cornerRadius) {
        // 15 sets all four bits (1|2|4|8), so every corner is rounded.
        this(context, cornerRadius, 15);
    }

    /**
     * @param cornerRadius 半径
     * @param corners      需要剪切的角 (位掩码: 1 左上, 2 右上, 4 左下, 8 右下)
     */
    public RoundCornerTransform(Context context, int cornerRadius,
                                int corners) {
        super(context);
        // The radius arrives in dp and is stored in pixels, so toString and the cache id show the
        // pixel value.
        this.cornerRadius = CommonUtils.dp2px(context, cornerRadius);
        this.corners = corners;
    }

    @Override
    public String getId() {
        return toString();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                               int outWidth, int outHeight) {
        // ARGB_8888 keeps an alpha channel, so pixels outside the mask stay transparent.
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect srcRect = new Rect(0, 0, toTransform.getWidth(), toTransform.getHeight());
        Rect destRect = new Rect(0, 0, outWidth, outHeight);
        RectF rectF = new RectF(destRect);
        paint.setAntiAlias(true);

        // draw roundCorner
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xffffffff);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // draw rectangle corner for corners not in the mask
        if ((corners & 1) == 0) {
            canvas.drawRect(new Rect(0, 0, cornerRadius, cornerRadius), paint);
        }
        if ((corners & 2) == 0) {
            canvas.drawRect(new Rect(outWidth - cornerRadius, 0, outWidth,
                    cornerRadius), paint);
        }
        if ((corners & 4) == 0) {
            canvas.drawRect(new Rect(0, outHeight - cornerRadius, cornerRadius,
                    outHeight), paint);
        }
        if ((corners & 8) == 0) {
            canvas.drawRect(new Rect(outWidth - cornerRadius, outHeight
                    - cornerRadius, outWidth, outHeight), paint);
        }
        // draw ImageView
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source is scaled into the output rectangle, without keeping its aspect ratio.
        canvas.drawBitmap(toTransform, srcRect, destRect, paint);

        return result;
    }

    @Override
    public String toString() {
        return "com.belrefen.lib.glide.GlideRoundCornerTransform [cornerRadius="
                + cornerRadius + ", corners=" + corners + "]";
    }

}
