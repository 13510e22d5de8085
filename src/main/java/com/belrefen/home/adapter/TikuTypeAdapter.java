/*
 * Supplies the pages for the home header's ad bar, placing entrance items four to a page and
 * pairing each name from a string array with one of six fixed drawables. Every page view gets this
 * adapter as its event listener. update expects EVENT_CLICK_HOME_TK_TYPE with the item index as
 * its first data value and starts TikuActivity or AccountActivity for that index. instantiateItem
 * wraps positions by the page count so that the ad bar's circular rolling can ask for positions
 * past the real count.
 */
package com.belrefen.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.account.model.User;
import com.belrefen.common.pub.UmengEvent;
import com.belrefen.home.model.TikuType;
import com.belrefen.home.view.HomeTkTypeItemView;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页题库类型适配器
 */

public class TikuTypeAdapter extends ADBarView.ADPagerAdapter implements IUIEventListener {

    private Context context;
    /**
     * Example: 6 names give 6 / 4 = 1 with a remainder of 2, so 2 pages.
     */
    private int size;//总页卡数量,每页4个题库类型，如果正好有8个题库类型就是2页
    /**
     * Drawable i is paired with name i in the constructor.
     */
    private int[] resids = {R.drawable.home_entrance_1, R.drawable.home_entrance_2, R.drawable.home_entrance_3,
            R.drawable.home_entrance_4, R.drawable.home_entrance_5, R.drawable.home_entrance_6};
    /**
     * Holds one TikuType per page, whose own tkList contains that page's item TikuTypes.
     */
    private List<TikuType> tkList;

    public TikuTypeAdapter(Context context) {
        this.context = context;
        String[] strids = context.getResources().getStringArray(R.array.home_entrance_names);
        size = strids.length / 4;
        if (strids.length % 4 != 0) {
            size++;
        }
        // Empty page holders are made first so that the second loop can add each item to its page
        // by index.
        if (size > 0) {
            tkList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                TikuType tikuType = new TikuType();
                List<TikuType> temp = new ArrayList<>();
                tikuType.tkList = temp;
                tkList.add(tikuType);
            }
            for (int i = 0; i < resids.length; i++) {
                TikuType tikuType = new TikuType();
                tikuType.str = strids[i];
                tikuType.drawId = resids[i];
                // The global index across all pages, 0 to 5, not the index within a page.
                tikuType.position = i;
                // Items 0 to 3 go on page 0 and items 4 and 5 on page 1.
                int page = i / 4;//第几页
                List<TikuType> list = tkList.get(page).tkList;
                list.add(tikuType);
            }
        }
    }

    @Override
    public int getRealCount() {
        return size;
    }

    //判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是 同一个。
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    // 滑动切换时从container中移除页面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 将当前视图添加到container中
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HomeTkTypeItemView view = (HomeTkTypeItemView) View.inflate(container.getContext(),
                R.layout.home_vp_item_tk_type, null);
        view.setUIEventListener(this);
        // Example: with 2 pages, position 5 gives 5 % 2 = 1, the second page.
        int mposition = position % tkList.size();
        view.setData(tkList.get(mposition), mposition);
        container.addView(view);
        return view;
    }

    @Override
    public void update(short eventId, Object... datas) {
        if (context == null) {
            return;
        }
        // The starters below take an Activity, so the context given to the constructor must be
        // one.
        Activity context = (Activity) this.context;
        switch (eventId) {
            case HomeController.EVENT_CLICK_HOME_TK_TYPE:
                // The index matches the global position given to each item in the constructor.
                Integer i = (Integer) datas[0];
                switch (i) {
                    case 5:// 直播
                        // The live entry needs a signed-in user; otherwise the account screen
                        // opens instead.
                        if (User.me().isLogin()) {
                            TikuActivity.startMeByType(context, (short) 152);
                        } else {
                            AccountActivity.startMeByType(context, (short) 1);
                        }
                        break;
                    case 2:// 智能组卷
                        enterQuestion((short) 4, 4, "zujuan", context);
                        break;
                    case 4:// VIP 专享
                        enterQuestion((short) 5, -1, "vip", context);
                        break;
                    case 0:// 模拟考试
                        TikuActivity.startMeByType(context, (short) 101);
                        break;
                    case 1:// 每日一练
                        enterQuestion((short) 2, 1, "smart", context);
                        break;
                    case 3:// 真题训练
                        enterQuestion((short) 3, 3, "zhenti", context);
                        break;
                }
                break;
        }
    }

    /**
     * The exam type is stored in the TikuProcCtrl.exam() state before the activity starts; a value
     * of 0 or less, such as VIP's -1, leaves the earlier exam type in place.
     */
    private void enterQuestion(short fmid, int etype, String umeng, Activity context) {
        if (etype > 0) {
            TikuProcCtrl.exam().etype = etype;// 记录考试类型。
        }
        TikuActivity.startMeByType(context, fmid);
        // The tag string is reported through UmengEvent.onEventSprint after the activity is
        // started.
        UmengEvent.onEventSprint(context, umeng);
    }
}
