/*
 * Shows one Rank as a list row with its position, avatar, nickname and count. initViews caches the
 * child views and gives the ranking number a font loaded from the asset fonts/miaowu.ttf. bindData
 * shows the position either as an image or as a number and colours the count by rank. setType
 * chooses the count label and has to be called before bindData, because bindData is the only place
 * the type is read.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.index.model.Rank;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.kjcy.R;

/**
 * 列表item
 */
public class RankItemView extends AbsLinearLayout {

    private TextView rankingText;
    private TextView rankTypeText;
    private TextView rankNumText;
    private TextView nicknameText;
    private ImageView rankingImage;
    private ImageView avatarImage;
    /**
     * bindData compares this with 100; left at its default of 0, it selects rk_note_num.
     */
    private int type;

    public RankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankItemView(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void initViews() {
        rankingImage = (ImageView) findViewById(R.id.idx_ranking_img);
        avatarImage = (ImageView) findViewById(R.id.idx_avatar_img);
        rankingText = (TextView) findViewById(R.id.idx_ranking_text);
        nicknameText = (TextView) findViewById(R.id.idx_nickname_text);
        rankTypeText = (TextView) findViewById(R.id.idx_rank_type_text);
        rankNumText = (TextView) findViewById(R.id.idx_rank_num_text);

        // initViews creates a new Typeface from the asset each time it runs.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/miaowu.ttf");
        rankingText.setTypeface(tf);
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void bindData(Object data) {
        Rank mRankInfo = (Rank) data;

        // Rankings 1 to 3 replace the number with a medal image and give the count its own colour.
        // Every other value, including 0, shows the number and keeps this default colour. The
        // number is made INVISIBLE rather than GONE so it still takes up its space. Every branch
        // sets the visibility of both views, so a reused row doesn't keep the state of the rank it
        // showed before.
        int color = 0xff868583;
        switch (mRankInfo.getRanking()) {
            case 1:
                color = 0xffff7600;
                rankingImage.setVisibility(View.VISIBLE);
                rankingImage.setImageResource(R.drawable.rank_top);
                rankingText.setVisibility(View.INVISIBLE);
                break;
            case 2:
                color = 0xff8da2b5;
                rankingImage.setVisibility(View.VISIBLE);
                rankingImage.setImageResource(R.drawable.rank_second);
                rankingText.setVisibility(View.INVISIBLE);
                break;
            case 3:
                color = 0xffc37859;
                rankingImage.setVisibility(View.VISIBLE);
                rankingImage.setImageResource(R.drawable.rank_third);
                rankingText.setVisibility(View.INVISIBLE);
                break;
            default:
                rankingImage.setVisibility(View.GONE);
                rankingText.setVisibility(View.VISIBLE);
                rankingText.setText(mRankInfo.getRanking() + "");
        }

        Glide.with(context)
                .load(mRankInfo.getAvatar())
                .error(com.belrefen.zhibo.R.drawable.ac_default_avatar)
                .into(avatarImage);
        nicknameText.setText(mRankInfo.getNickname());
        rankTypeText.setText(type == 100 ? R.string.rk_question_num : R.string.rk_note_num);
        rankNumText.setTextColor(color);
        rankNumText.setText(mRankInfo.getNum() + "");
    }
}
