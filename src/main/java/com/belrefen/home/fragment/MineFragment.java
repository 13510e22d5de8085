/*
 * Profile tab that shows the user's avatar and nickname above a fixed menu list built from string
 * and icon array resources. The header is refreshed in initData and on every onShow, so a login or
 * logout done on another screen shows up when the tab returns. Menu rows are matched by position
 * in onItemClick, where rows 0 to 5 send a logged-out user to login first and row 6 opens settings
 * directly.
 */
package com.belrefen.home.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.model.User;
import com.belrefen.util.AppController;
import com.belrefen.util.ui.TopRightFragment;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CourseActivity;
import com.ixberix.tiku.kjcy.OptionActivity;
import com.ixberix.tiku.kjcy.OrderActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.SettingsActivity;
import com.ixberix.tiku.kjcy.TikuActivity;
import com.ixberix.tiku.kjcy.ZhiboActivity;

public class MineFragment extends TopRightFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Holds the menu ListView.
	 */
	private ListView initViews;
	private MenuAdapter menuAdapter;
	private TextView userNameView;
	private ImageView avatarView;

	@Override
	protected int getLayoutId() {
		return R.layout.home_fm_mine;
	}

	@Override
	public void initData() {
		super.initData();
		setTitle(R.string.option_mine);
		titleText.setTextColor(getResources().getColor(com.belrefen.common.R.color.white));
		initViews = (ListView) rootView.findViewById(R.id.slideMenuListView);
		menuAdapter = new MenuAdapter();
		initViews.setAdapter(menuAdapter);
		initViews.setOnItemClickListener(this);

		userNameView = (TextView) rootView.findViewById(R.id.usernameText);
		avatarView = (ImageView) rootView.findViewById(R.id.civHead);
		rootView.findViewById(R.id.userInfoLayout).setOnClickListener(this);

		refreshUserInfo();
	}

	@Override
	public void onShow() {
		super.onShow();
		refreshUserInfo();
	}

	/**
	 * Logged in shows the nickname and loads the avatar with Glide, using the default avatar as
	 * placeholder and on error; logged out shows the login hint and the default avatar.
	 */
	public void refreshUserInfo() {
		User user = User.getInstance();
		if (user.isLoggedIn()) {
			userNameView.setText(user.getNickname());
			Glide.with(this).load(user.getTimedImgUrl()).placeholder(com.belrefen.zhibo.R.drawable.ac_default_avatar).error(com.belrefen.zhibo.R.drawable.ac_default_avatar).into(avatarView);
		} else {
			userNameView.setText(getString(R.string.ac_hi_login));
			avatarView.setImageResource(com.belrefen.zhibo.R.drawable.ac_default_avatar);
		}
	}

	/**
	 * Titles come from menu_items and icons from menu_item_resids by the same index; the icon
	 * array is sized by the title count, and an index with no resource id gets 0.
	 */
	class MenuAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String[] menuItems;
		private int[] menuIconIds;

		MenuAdapter() {
			inflater = LayoutInflater.from(activity);

			Resources res = getResources();
			menuItems = res.getStringArray(R.array.menu_items);

			TypedArray ids = res.obtainTypedArray(R.array.menu_item_resids);
			int count = menuItems.length;
			menuIconIds = new int[count];
			for (int i = 0; i < count; i++) {
				menuIconIds[i] = ids.getResourceId(i, 0);
			}
			// The TypedArray is recycled once the ids are copied into menuIconIds.
			ids.recycle();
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
			// A new row is inflated on every call and convertView is not used, which the
			// ViewHolder lint suppression above acknowledges.
			View rootView = inflater.inflate(R.layout.home_item_menu, parent,
					false);
			ImageView tagView = (ImageView) rootView.findViewById(R.id.menuTag);
			TextView titleView = (TextView) rootView
					.findViewById(R.id.menuTitle);
			View v = rootView.findViewById(R.id.vw_have_new_apk);
			// Row 6, the settings row in onItemClick, shows its new-version dot only while
			// AppController's enabled flag is set.
			if (position == 6 && AppController.getInstance().enabled) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
			tagView.setImageResource(menuIconIds[position]);
			titleView.setText(menuItems[position]);
			return rootView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cases assume the resource array order; rows 0 to 5 check login first, and row 6
		// never does.
		switch (position) {
		case 0:
			if (!User.getInstance().isLoggedIn()) {
				AccountActivity.start(activity, (short) 1);
			} else {
				TikuActivity.start(activity, (short) 151);
			}
			break;
		case 1:
			if (!User.getInstance().isLoggedIn()) {
				AccountActivity.start(activity, (short) 1);
			} else {
				TikuActivity.start(activity, (short) 203);
			}
			break;
		case 2: // 课程
			if (!User.getInstance().isLoggedIn()) {
				AccountActivity.start(activity, (short) 1);
			} else {
				CourseActivity.start(activity, (short) 18);
			}
			break;
		case 3:
			if (!User.getInstance().isLoggedIn()) {
				AccountActivity.start(activity, (short) 1);
			} else {
				ZhiboActivity.launch(activity, (short) 5);
			}
			break;
		case 4:
			if (!User.getInstance().isLoggedIn()) {
				AccountActivity.start(activity, (short) 1);
			} else {
				OptionActivity.start(activity, (short) 77);
			}
			break;
		case 5: // 我的订单
			if (!User.getInstance().isLoggedIn()) {
				AccountActivity.start(activity, (short) 1);
			} else {
				OrderActivity.start(activity, (short) 3);
			}
			break;
		case 6: // 设置
			SettingsActivity.start(activity, (short) 1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; a header tap then opens login in mode 1 when
		// logged out or the account screen in mode 16 when logged in.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.userInfoLayout:
			if (!User.getInstance().isLoggedIn()) {
				AccountActivity.start(activity, (short) 1);
			} else {
				AccountActivity.start(activity, (short) 16);
			}
			break;
		default:
			break;
		}
	}
	
}
