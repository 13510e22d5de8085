/*
 * Fills one news-list row from an IndexData. initViews caches the title, info and picture views,
 * and bindData sets the text and starts an asynchronous Glide load of the picture URL.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrefen.index.model.IndexData;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.kjcy.R;

/**
 * @描述:资讯列表适配器
 */
public class ZixunListItemGroup extends AbsLinearLayout {

    private TextView titleText;
    private TextView infoText;
    private ImageView picImage;

    public ZixunListItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        this.titleText = (TextView) findViewById(R.id.zixunTitle);
        this.infoText = (TextView) findViewById(R.id.zixunInfo);
        this.picImage = (ImageView) findViewById(R.id.zixunPic);
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void bindData(Object data) {
        IndexData indexData = (IndexData) data;
        this.titleText.setText(indexData.getTitle());
        this.infoText.setText(indexData.getInfo());
        // DiskCacheStrategy.ALL keeps both the source image and the transformed result in Glide's
        // disk cache. zixun_list_defpic shows while the load is pending.
        Glide.with(this.getContext())
                .load(indexData.getPicUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.zixun_list_defpic)
                .into(picImage);
    }
}
