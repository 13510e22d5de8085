/*
 * Side drawer menu that shows a header with the user's name and avatar and a list of entries built
 * from resource arrays. Clicks on entries, the bottom text or the header open another screen,
 * several asking for login first. They then post a CloseDrawerTask that closes the drawer 300 ms
 * later. The DrawerLayout comes from newInstance and stays package-visible so CloseDrawerTask can
 * reach it. The header is refreshed on every resume, so a login finished elsewhere shows when the
 * menu comes back.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.OrderActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.SettingsActivity;
import com.ixberix.tiku.kjcy.TikuActivity;

public class SlideMenuFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * The drawer is set only here; a fragment built any other way has a null drawer when
     * CloseDrawerTask runs.
     */
    public static SlideMenuFragment newInstance(DrawerLayout d) {
        SlideMenuFragment fragment = new SlideMenuFragment();
        fragment.drawerLayout = d;
        return fragment;
    }

    DrawerLayout drawerLayout;
    private ListView menuListView;
    private MenuAdapter menuAdapter;
    private TextView usernameText;
    private ImageView avatarView;

    @Override
    public void initData() {

        menuListView = (ListView) contentView.findViewById(R.id.slideMenuListView);
        menuAdapter = new MenuAdapter();
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(this);

        usernameText = (TextView) contentView.findViewById(R.id.usernameText);
        avatarView = (ImageView) contentView.findViewById(R.id.civHead);
        contentView.findViewById(R.id.slideBottomText).setOnClickListener(this);
        contentView.findViewById(R.id.userInfoLayout).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_drawer_slider;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Entries 0 to 3 open their screen only when logged in and the login screen otherwise;
        // entry 4 opens settings for anyone.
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
            case 2:
                if (!User.getInstance().isLoggedIn()) {
                    AccountActivity.start(activity, (short) 1);
                } else {
                    IndexActivity.launch(activity, (short) 7);
                }
                break;
            case 3:// 我的订单
                if (!User.getInstance().isLoggedIn()) {
                    AccountActivity.start(activity, (short) 1);
                } else {
                    OrderActivity.start(activity, (short) 3);
                }
                break;
            case 4:// 设置
                SettingsActivity.start(activity, (short) 1);
                break;
            default:
                break;
        }
        // The close is posted for every position, including ones with no action.
        closeMenuDelayed();
    }

    /**
     * new Handler() binds to the calling thread's Looper, here the UI thread of the click
     * callback, so the task runs there 300 ms later while the chosen screen starts.
     */
    private void closeMenuDelayed() {
        new Handler().postDelayed(new CloseDrawerTask(this), 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slideBottomText:
                IndexActivity.launch(activity, (short) 6);
                closeMenuDelayed();
                break;
            case R.id.userInfoLayout:
                // The header leads to login when logged out and to another account screen type
                // when logged in.
                if (!User.getInstance().isLoggedIn()) {
                    AccountActivity.start(activity, (short) 1);
                } else {
                    AccountActivity.start(activity, (short) 16);
                }
                closeMenuDelayed();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over two parallel resource arrays, titles and icon ids, both indexed by list
     * position.
     */
    class MenuAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private String[] menuTitles;
        private int[] menuIcons;

        MenuAdapter() {
            this.inflater = LayoutInflater.from(activity);
            Resources res = getResources();
            menuTitles = res.getStringArray(R.array.menu_items);
            // The TypedArray must be recycled after use; the loop runs over the title count, and
            // an entry that is not a resource gives the default 0.
            TypedArray resIds = res.obtainTypedArray(R.array.menu_item_resids);
            menuIcons = new int[menuTitles.length];
            for (int index = 0; index < menuTitles.length; index++) {
                menuIcons[index] = resIds.getResourceId(index, 0);
            }
            resIds.recycle();
        }

        @Override
        public int getCount() {
            return menuTitles.length;
        }

        @Override
        public Object getItem(int arg0) {
            return menuTitles[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the item id.
            return arg0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            // A new row is inflated on every call and arg1 is not reused; the SuppressLint
            // annotation silences the lint hint about that.
            View view = inflater.inflate(R.layout.home_item_menu, arg2, false);

            ImageView tag = (ImageView) view.findViewById(R.id.menuTag);
            TextView title = (TextView) view.findViewById(R.id.menuTitle);
            tag.setImageResource(menuIcons[position]);

            title.setText(menuTitles[position]);
            return view;
        }

    }

    /**
     * A logged-in user gets nickname and timed avatar URL, with the default avatar as placeholder
     * and on error; otherwise the login prompt and the default avatar are shown.
     */
    public void refreshUserInfo() {
        User user = User.getInstance();
        if (user.isLoggedIn()) {
            usernameText.setText(user.getNickname());
            Glide.with(this).load(user.getTimedImgUrl()).placeholder(R.drawable.ac_default_avatar)
                    .error(R.drawable.ac_default_avatar).into(avatarView);
        } else {
            usernameText.setText(getString(R.string.ac_hi_login));
            avatarView.setImageResource(R.drawable.ac_default_avatar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on every resume picks up login or profile changes made in other screens.
        refreshUserInfo();
    }
}
