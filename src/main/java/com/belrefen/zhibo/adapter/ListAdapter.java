/*
 * Binds live-stream items to list rows, giving each row the event listener and its item, and gives
 * the last row a bottom padding equal to its top padding.
 */
package com.belrefen.zhibo.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.view.ListItemView;

import java.util.List;

/**直播列表**/
public class ListAdapter extends AbsListAdapter<Zhibo> {
	
	private IUIEventListener mEventListener;
	
	public ListAdapter(List<Zhibo> lists) {
		super(lists);
	}
	
	public void setEventListener(IUIEventListener l) {
		mEventListener = l;
	}
	
	@Override
	protected int getLayout(int position) {
		return R.layout.zb_item_list;
	}

	@Override
	protected void setData(View convertView, int position) {
		ListItemView item = (ListItemView) convertView;
		item.setUIEventListener(mEventListener);
		item.setData(mDataLists.get(position), position);
		
		// Only the last position changes padding; for example, position 4 when getCount is 5 gets
		// its bottom padding set to its top padding.
		if(position + 1 == getCount()){
			int left = convertView.getPaddingLeft();
			int right = convertView.getPaddingRight();
			int top = convertView.getPaddingTop();
			convertView.setPadding(left, top, right, top);
		}
		
	}
	
}
