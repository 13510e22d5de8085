/*
 * Shows option strings as plain TextViews built in code, with the selected option in a different
 * text color. setOptions copies an array into the items and records the selected index; getView is
 * overridden to create and style the view itself, which is why the layout id is 0 and bindView
 * does nothing.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;

import java.util.ArrayList;

public final class OptionAdapter extends BaseListAdapter<String> {

	private int selectedIndex;
	private int minHeight;
	private Context context;

	public OptionAdapter(Context context) {
		// Keeps the application context for creating views, which outlives any single activity.
		this.context = context.getApplicationContext();
		// The 54 dp minimum row height is converted to pixels once here and reused for every row.
		minHeight = CommonUtils.dp2px(this.context, 54.0F);
	}

	@Override
	protected int getItemLayoutId(int pos) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final View getView(int i, View convertView, ViewGroup viewGroup) {
		View cell;
		if (convertView == null) {
			TextView itemView = new TextView(context);
			cell = itemView;
			itemView.setGravity(Gravity.CENTER);
			itemView.setTextSize(16);
			itemView.setMinHeight(minHeight);
			StateListDrawable stateListDrawable = new StateListDrawable();
			// The empty state set matches every state, so it must be added after the pressed state
			// or it would shadow it, since StateListDrawable uses the first matching entry.
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					new ColorDrawable(context.getResources().getColor(R.color.bg_tk_opt_press)));
			stateListDrawable.addState(new int[] {}, new ColorDrawable(
					context.getResources().getColor(R.color.bg_tk_opt_gen)));
			itemView.setBackgroundDrawable(stateListDrawable);
		} else {
			cell = convertView;
		}
		TextView tv = (TextView) cell;
		tv.setText(getItem(i).toString());
		// Only the row whose index equals selectedIndex is highlighted; an index such as -1 or one
		// past the end highlights none.
		if (i == selectedIndex)
			tv.setTextColor(0xffffb457);
		else
			tv.setTextColor(0xff484848);

		return cell;
	}

	@Override
	protected void bindView(View c, int pos) {

	}

	public final void setOptions(String[] optText, int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// A null array keeps the current items but still changes the selected index.
		if (optText != null) {
			ArrayList<String> l = new ArrayList<String>();
			for (int i = 0; i < optText.length; i++) {
				l.add(optText[i]);
			}
			setItems(l);
		}
	}

}
