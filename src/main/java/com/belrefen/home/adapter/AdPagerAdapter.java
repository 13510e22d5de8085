/*
 * Pager adapter for the home banner. Each page inflates an ADItemView, wires it to the shared
 * DialogListener and binds one LiveItem. LoopPagerAdapter may report far more pages than there are
 * items, so positions wrap onto the list.
 */
package com.belrefen.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.belrefen.home.model.HomePageElement;
import com.belrefen.home.view.ADItemView;
import com.belrefen.util.ui.listener.DialogListener;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

/**
 * 广告页适配器
 */
public class AdPagerAdapter extends LoopPagerAdapter {
    private List<HomePageElement.LiveItem> ads;
    private DialogListener listener;

    public AdPagerAdapter(List<HomePageElement.LiveItem> data) {
        ads = data;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty, which makes getCount report 0.
        return ads == null ? 0 : ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ADItemView view = (ADItemView) View.inflate(container.getContext(), R.layout.home_item_ad, null);
        // Pages built before setListener is called keep the listener they were given.
        view.setUIEventListener(listener);
        // Wraps a page position onto the list, e.g. page 7 with 3 items binds item 1.
        position %= ads.size();
        view.bind(ads.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
