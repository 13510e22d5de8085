/*
 * Side drawer menu. onInit binds a list whose labels and icons come from two resource arrays, plus
 * a user header and a bottom link, and onResume refreshes the header from User.me(). Menu items 0
 * to 3 send logged-out users to the account screen. After a click, closeDrawer shuts the drawer
 * 300 ms later through findDrawer, which returns the stored DrawerLayout or searches the view's
 * parents for one.
 */
package com.belrefen.home.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsPuredFragment;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.OrderActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.SettingsActivity;
import com.ixberix.tiku.kjcy.TikuActivity;

public class DrawerSliderFragment extends AbsPuredFragment implements AdapterView.OnItemClickListener ,View.OnClickListener{
	
	private MenuAdapter menuAdapter;
	private ListView menuListView;
	private TextView usernameText;
	private ImageView avatarImageView;

	private DrawerLayout mDrawerLayout;
	
	/**
	 * The drawer is kept in a field; if it is missing, closeDrawer looks it up among the parent views.
	 */
	public static DrawerSliderFragment newInstance(DrawerLayout drawerLayout){
		DrawerSliderFragment fg = new DrawerSliderFragment();
		fg.mDrawerLayout=drawerLayout;
		return fg;
	}

	@Override
	protected int getBody() {
		return R.layout.home_drawer_slider;
	}

	@Override
	public void onInit() {
		menuListView=(ListView)root.findViewById(R.id.slideMenuListView);
		menuAdapter=new MenuAdapter();
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(this);
		usernameText=(TextView)root.findViewById(R.id.usernameText);
		avatarImageView=(ImageView)root.findViewById(R.id.civHead);
		root.findViewById(R.id.slideBottomText).setOnClickListener(this);
		root.findViewById(R.id.userInfoLayout).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		initUser();
	}

	/**
	 * Logged-in users get their nickname and avatar, with the default avatar as placeholder and on
	 * error. Everyone else gets the login prompt and the default avatar.
	 */
	public void initUser(){
		User user=User.me();
		if(user.isLogin()){
			usernameText.setText(user.getNickname());
			Glide.with(this)
					.load(user.getAvatar())
					.placeholder(
							com.belrefen.zhibo.R.drawable.ac_default_avatar)
					.error(com.belrefen.zhibo.R.drawable.ac_default_avatar)
					.into(avatarImageView);
		}else{
			usernameText.setText(getString(R.string.ac_hi_login));
			avatarImageView
					.setImageResource(com.belrefen.zhibo.R.drawable.ac_default_avatar);
		}
	}
	
	/**
	 * Labels come from menu_items and icons from menu_item_resids at the same index. The label
	 * array alone sets the item count.
	 */
	class MenuAdapter extends BaseAdapter {

		private String[] menuItems;
		private int[] menuItemResids;
		private LayoutInflater mInflater;
		
		static final int MSG_INDEX=4;

		MenuAdapter() {
			mInflater=LayoutInflater.from(mActivity);
			Resources resource = getResources();
			menuItems = resource.getStringArray(R.array.menu_items);
			TypedArray ta = resource.obtainTypedArray(R.array.menu_item_resids);
			// The icon array is sized by the label array so positions line up. getResourceId
			// yields 0 where the icon array is shorter.
			menuItemResids = new int[menuItems.length];
			for (int i = 0; i < menuItems.length; i++) {
				menuItemResids[i] = ta.getResourceId(i, 0);
			}
			// The TypedArray is recycled only after its ids have been copied out, because it
			// cannot be read afterwards.
			ta.recycle();
		}

		@Override
		public int getCount() {
			return menuItems.length;
		}

		@Override
		public Object getItem(int position) {
			return menuItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored; the lint suppression
			// above allows this.
			View view = mInflater.inflate(R.layout.home_item_menu, parent,false);
			ImageView img=(ImageView)view.findViewById(R.id.menuTag);
			TextView title=(TextView)view.findViewById(R.id.menuTitle);
			img.setImageResource(menuItemResids[position]);
			title.setText(menuItems[position]);
			
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 3 need a login and otherwise open the account screen. Position 4 always
		// opens settings. The drawer closes after any position, including ones without a case.
		switch (position) {
		case 0:
			if(User.me().isLogin()){
			    TikuActivity.startMeByType(mActivity, (short) 151);
			}else{
				AccountActivity.startMeByType(mActivity, (short) 1);
			}
			break;
		case 1:
			if(User.me().isLogin()){
			    TikuActivity.startMeByType(mActivity, (short) 203);
			}else{
				AccountActivity.startMeByType(mActivity, (short) 1);
			}
			break;
		case 2:
			if(User.me().isLogin()){
			    IndexActivity.startMeByType(mActivity, (short) 7);
			}else{
				AccountActivity.startMeByType(mActivity, (short) 1);
			}
			break;
		case 3:
			if(User.me().isLogin()){
			    OrderActivity.startMeByType(mActivity, (short) 3);
			}else{
				AccountActivity.startMeByType(mActivity, (short) 1);
			}
			break;
		case 4:
			SettingsActivity.startMeByType(mActivity, (short) 1);
			break;
		}
		closeDrawer();
	}
	
	private void closeDrawer(){
		// The close runs 300 ms later on a Handler bound to the calling thread's looper. If no
		// drawer is stored and the view has detached by then, nothing is closed.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				DrawerLayout drawer=findDrawer();
				if(drawer!=null){
					drawer.closeDrawers();
				}
			}
		}, 300);
	}

	/**
	 * The first DrawerLayout found while walking up the parents is stored in mDrawerLayout, so
	 * later calls skip the walk.
	 */
	private DrawerLayout findDrawer(){
		View view=getView();
		if(mDrawerLayout==null && view!=null){
			for(ViewParent p=view.getParent(); p!=null; p=p.getParent()){
				if(p instanceof DrawerLayout){
					mDrawerLayout=(DrawerLayout)p;
					break;
				}
			}
		}
		return mDrawerLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userInfoLayout:
			if(!User.me().isLogin()){
				AccountActivity.startMeByType(mActivity, (short) 1);
			}else{
				AccountActivity.startMeByType(mActivity, (short) 16);
			}
			closeDrawer();
			break;
		case R.id.slideBottomText:
			IndexActivity.startMeByType(mActivity, (short) 6);
			closeDrawer();
			break;
		}
	}

}
