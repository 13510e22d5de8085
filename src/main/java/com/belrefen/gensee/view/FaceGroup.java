/*
 * Builds a paged emoticon picker and feeds the picks into a chat input. bindData counts the
 * emoticons known to SpanResource, splits them into pages of 18, and gives each page a GridView
 * whose FaceAdapter reports taps back through selectAvatar. selectAvatar turns the chosen name
 * into a span and inserts it into the ChatEditText passed to setChatEditText, so that setter must
 * be called before picks have any effect.
 */
package com.belrefen.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belrefen.gensee.R;
import com.belrefen.gensee.chat.FaceAdapter;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.gensee.adapter.ChatViewPageAdapter;
import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.chat.gif.SpanResource;
import com.gensee.view.ChatEditText;

import java.util.ArrayList;
import java.util.List;

public class FaceGroup extends AbsLinearLayout implements
        SelectAvatarInterface {

    public FaceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 表情ViewPager
     */
    private ViewPager facePager;

    /**
     * dots
     */
    private LinearLayout dotsContainer;

    /**
     * 数据
     */
    private ChatViewPageAdapter pageAdapter;
    /**
     * 总页数
     */
    private int pageCount;
    /**
     * ChatEditText
     */
    private ChatEditText chatEditText;

    @Override
    protected void initViews() {
        facePager = (ViewPager) findViewById(R.id.gs_vp_face);
        dotsContainer = (LinearLayout) findViewById(R.id.gs_face_dots_container);
    }

    @Override
    protected void bindData(Object obj) {
        int page_Number = 18;
        // Only the number of keys in the emoticon map matters here.
        int imageCount = SpanResource.getBrowMap(getContext()).keySet()
                .toArray().length;
        // This is ceiling division: 36 emoticons give 2 pages, while 40 give 2 plus 1 for the
        // remaining 4, so 3.
        if (imageCount % page_Number == 0) {
            pageCount = imageCount / page_Number;
        } else {
            pageCount = imageCount / page_Number + 1;
        }
        List<View> views = new ArrayList<View>();
        View tmpView = null;
        FaceAdapter adapter = null;
        for (int i = 0; i < pageCount; i++) {
            // Each page gets its own inflated layout, and the views are handed to
            // ChatViewPageAdapter in page order.
            tmpView = LayoutInflater.from(getContext()).inflate(
                    R.layout.gs_face_vp_item, null);
            int page = i % pageCount;
            // This view is passed as the SelectAvatarInterface, so taps in any page's grid come
            // back to selectAvatar.
            adapter = new FaceAdapter(getContext(), this, page, page_Number - page
                    * page);
            GridView gridView = (GridView) tmpView.findViewById(R.id.gs_gv_face);
            gridView.setAdapter(adapter);
            views.add(tmpView);
        }
        pageAdapter = new ChatViewPageAdapter(views);
        facePager.setAdapter(pageAdapter);
    }

    @Override
    protected void onRelease() {
    }

    /**
     * @param chatEditText 要设置的 chatEditText
     */
    public void setChatEditText(ChatEditText chatEditText) {
        this.chatEditText = chatEditText;
    }

    /**
     * 选择某个表情
     */
    @Override
    public void selectAvatar(String name, Drawable pic) {

        // If no edit text has been set, the selection is dropped.
        if (null != this.chatEditText) {
            // Inserts at the cursor start instead of replacing any selected range.
            this.chatEditText.getText().insert(
                    this.chatEditText.getSelectionStart(),
                    SpanResource.convetToSpan(name.toString(), getContext()));
        }
    }
}
