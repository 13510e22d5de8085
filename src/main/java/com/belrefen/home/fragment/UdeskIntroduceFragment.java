/*
 * Shows the consultation screen: a list from UdeskIntroduceAdapter plus a teacher photo and name,
 * styled with the app's main title colours. Tapping any list row, the photo or the name goes
 * through openUdesk, which starts the contact service and logs one analytics event. onInit looks
 * up views in root, so the layout from getBody must contain the list, photo and name ids.
 */
package com.belrefen.home.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.pub.UmengEvent;
import com.belrefen.common.pub.Utils;
import com.belrefen.home.adapter.UdeskIntroduceAdapter;
import com.belrefen.util.ui.AbsPortalFragment;
import com.ixberix.tiku.kjcy.R;

public class UdeskIntroduceFragment extends AbsPortalFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private UdeskIntroduceAdapter adapter;

    @Override
    protected int getBody() {
        return R.layout.udesk_fm_introduce;
    }

    @Override
    public void onInit() {
        setTitle(R.string.option_zixun);
        listView = (ListView) root.findViewById(R.id.udesk_listview);
        listView.setOnItemClickListener(this);
        adapter = new UdeskIntroduceAdapter(getActivity());
        listView.setAdapter(adapter);
        titleBar.setBackgroundColor(getResources().getColor(com.belrefen.tiku.R.color.app_main_color));
        mTitleText.setTextColor(getResources().getColor(com.belrefen.common.R.color.white));
        // The photo and the name both use this fragment as their click listener, and onClick
        // treats them the same way.
        root.findViewById(R.id.udesk_teacher_photo).setOnClickListener(this);
        root.findViewById(R.id.udesk_teacher_name).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.udesk_teacher_photo:
            case R.id.udesk_teacher_name:
                openUdesk();
                break;
        }
    }

    private void openUdesk() {
        // The service starts first, then the "Zixun" event is recorded, so each tap logs the event
        // once.
        Utils.startServiceQQ(mActivity);
        UmengEvent.onEvent(mActivity, "Zixun");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openUdesk();
    }
}
