/*
 * Shows one system message: the title and body of the `Sysinfo` held in the static
 * `Global.sysinfo`, which must be set before this fragment initialises. The top-left button closes
 * it.
 */
package com.belrefen.index.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.util.Global;
import com.belrefen.util.network.INetEventListener;
import com.ixberix.tiku.kjcy.R;

public class SystemDetailFragment extends AbsTitledFragment implements INetEventListener {

    private TextView tvDetail;
    @Override
    public void onInit() {
        tvDetail = (TextView) root.findViewById(R.id.tvDetail);
        addBackImage();
        // `Global.sysinfo` is read only once, here in `onInit`, so a later change to the shared
        // item does not refresh this screen.
        setTitle(Global.sysinfo.getTitle());
        tvDetail.setText(Global.sysinfo.getContent());
    }

    @Override
    protected int getBody() {
        return R.layout.idx_fm_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskBack(short code) {
    }
}
