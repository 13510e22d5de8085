/*
 * Supplies the fixed grid of home entrance tiles, pairing each icon in iconIds with the name at
 * the same index in the home_entrance_names string array. The count comes from iconIds, so the
 * array needs at least as many names, or getItem and getView go out of bounds.
 */
package com.belrefen.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberix.tiku.kjcy.R;

public class EntranceAdapter extends BaseAdapter {
    /**
     * Order matters: HomeHeadController.onItemClick dispatches by tile position, so reordering
     * these icons changes which screen each tile opens.
     */
    private int[] iconIds = {R.drawable.home_entrance_1, R.drawable.home_entrance_2, R.drawable.home_entrance_3,
            R.drawable.home_entrance_4, R.drawable.home_entrance_7, R.drawable.home_entrance_5, R.drawable.home_entrance_6};
    private String[] names;

    private Context context;
    private LayoutInflater inflater;

    public EntranceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        names = context.getResources().getStringArray(R.array.home_entrance_names);
    }

    @Override
    public int getCount() {
        return iconIds.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no row is recycled.
        View view = inflater.inflate(R.layout.home_item_entrance, parent, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.home_entrance_img);
        TextView textView = (TextView) view.findViewById(R.id.home_entrance_text);

        imageView.setImageResource(iconIds[position]);
        textView.setText(names[position]);

        return view;
    }
}
