/*
 * Shows one purchasable paper with its title and either its price or an order button, and passes
 * order taps to a CategoryListener.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.PaperOrder;
import com.belrefen.util.ui.listener.CategoryListener;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public class VipPaperItemView extends AbsRelativeLayout implements View.OnClickListener {

    public VipPaperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private TextView nameText;

    private TextView priceText;

    private View orderButton;

    private PaperOrder paper;

    private CategoryListener listener;

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_order && listener != null) {
            // The bound paper goes out as the view's tag, so the listener gets the item from
            // v.getTag() with event code 1; taps before setListener are dropped.
            v.setTag(paper);
            listener.onViewEvent(v, 1);
        }
    }

    @Override
    protected void initViews() {
        nameText = (TextView) findViewById(R.id.tv_paper_name);
        priceText = (TextView) findViewById(R.id.tv_paper_price);
        orderButton = findViewById(R.id.btn_order);
        orderButton.setOnClickListener(this);
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void bindData(Object data) {
        paper = (PaperOrder) data;

        nameText.setText(paper.title);
        // The price is shown with a fixed character in front.
        priceText.setText("\uffe5" + paper.price);

        // Only one of the two is visible: completed papers show the order button, all others show
        // the price.
        if (paper.completed) {
            orderButton.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.GONE);
        } else {
            orderButton.setVisibility(View.GONE);
            priceText.setVisibility(View.VISIBLE);
        }
    }

}
