/*
 * Builds a standalone header row for one Rank through the static create method. Every constructor
 * inflates idx_item_rank_header into the view itself and caches its child views. create then fills
 * those views with the avatar, nickname, count label, count, ranking number and a ranking word.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.index.model.Rank;
import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.kjcy.R;

/**
 * 列表item(自己)
 */

public class RankHeaderView extends LinearLayout {
    private RoundImageView avatarImage;
    private TextView nicknameText;
    private TextView rankTypeText;
    private TextView numText;
    private TextView rankingText;
    private TextView wordText;

    public RankHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RankHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RankHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.idx_item_rank_header, this);

        this.avatarImage = (RoundImageView) findViewById(R.id.idx_avatar_img);
        this.nicknameText = (TextView) findViewById(R.id.idx_nickname_text);
        this.rankTypeText = (TextView) findViewById(R.id.idx_rank_type_text);
        this.numText = (TextView) findViewById(R.id.idx_num_text);
        this.rankingText = (TextView) findViewById(R.id.idx_ranking_text);
        this.wordText = (TextView) findViewById(R.id.idx_word_text);
    }

    /**
     * Builds a header row for one Rank. A type of 100 labels the count with rk_question_num.
     * Any other value uses rk_note_num.
     */
    public static RankHeaderView create(Context context, Rank info, int type) {
        RankHeaderView view = new RankHeaderView(context);
        Glide.with(context)
                .load(info.getAvatar())
                .error(com.belrefen.zhibo.R.drawable.ac_default_avatar)
                .into(view.avatarImage);
        view.nicknameText.setText(info.getNickname());
        view.rankTypeText.setText(type == 100 ? R.string.rk_question_num : R.string.rk_note_num);
        // Appending the empty string selects the CharSequence overload of setText; an int passed
        // alone would be taken as a string resource id.
        view.numText.setText(info.getNum() + "");

        int ranking = info.getRanking();

        // A ranking of 0 shows "--" instead of a number.
        view.rankingText.setText(ranking == 0 ? "--" : (ranking + ""));

        // The word follows the ranking: 1 gives rk_top, 5 gives rk_on, and 0 or any negative value
        // gives rk_out. A negative ranking such as -2 therefore shows "-2" next to rk_out.
        int wordRes;
        if (ranking == 1) {
            wordRes = R.string.rk_top;
        } else if (ranking > 1) {
            wordRes = R.string.rk_on;
        } else {
            wordRes = R.string.rk_out;
        }

        view.wordText.setText(wordRes);

        return view;
    }
}
