/*
 * Lists the strings from the udesk_introduce array, one text row per entry, with each position
 * serving as the item id.
 */
package com.belrefen.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixberix.tiku.kjcy.R;

public class IntroduceAdapter extends BaseAdapter {
    private String[] items;
    private Context context;

    public IntroduceAdapter(Context context) {
        this.context = context;
        items = context.getResources().getStringArray(R.array.udesk_introduce);
    }

    @Override
    public int getCount() {
        // The row count is the array length, fixed at construction.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row each time and overwrites convertView, so rows are not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.udesk_item_introduce, parent, false);

        TextView title = (TextView) convertView.findViewById(R.id.udesk_item_content);
        title.setText(items[position]);

        return convertView;
    }
}
