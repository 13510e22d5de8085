/*
 * Shows one home-page ad tile. initViews finds the image and the live badge. bindData loads the
 * picture through Glide and shows the badge for live items. A tap on the image forwards event 254
 * with the bound item to eventListener.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.kjcy.R;

/**
 * Description: 首页广告
 */
public class ADItemView extends AbsRelativeLayout implements View.OnClickListener {

    private ImageView itemImage;//图片
    private ImageView liveTagImage;//直播中图标

    private HomePageElement.LiveItem adData;//广告数据

    public ADItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ADItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADItemView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        itemImage = (ImageView) findViewById(R.id.ad_item_img);
        itemImage.setOnClickListener(this);
        liveTagImage = (ImageView) findViewById(R.id.ad_live_tag_img);
    }

    @Override
    public void bindData(Object obj) {

        // The cast is unchecked, so anything other than a HomePageElement.LiveItem throws
        // ClassCastException, and null fails on the next line.
        adData = (HomePageElement.LiveItem) obj;

        // The badge shows only when type and status are both 1. Any other combination hides it
        // with GONE, so it takes no space.
        if (adData.getType() == 1 && adData.getStatus() == 1) {
            //直播中
            liveTagImage.setVisibility(VISIBLE);
        } else {
            liveTagImage.setVisibility(GONE);
        }

        // The default image is shown both while loading and when the load fails.
        Glide.with(context)
                .load(adData.getPic())
                .placeholder(R.drawable.ke_img_default)
                .error(R.drawable.ke_img_default)
                .into(itemImage);

    }

    @Override
    public void onRelease() {
        // A tap after release still fires event 254, but with null data.
        adData = null;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ad_item_img:
                if (eventListener != null) {
                    eventListener.onEvent((short) 254, adData);
                }
                break;
        }
    }

}
