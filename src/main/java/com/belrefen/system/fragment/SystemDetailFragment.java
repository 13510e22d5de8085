/*
 * Shows one system message with its title and text, both read from DataHolder.selectedSystemInfo;
 * the list screen sets that field before opening this screen.
 */
package com.belrefen.system.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.util.DataHolder;
import com.belrefen.util.request.OnRequestListener;
import com.ixberix.tiku.kjcy.R;

/**
 * 系统消息详情
 *
 */
public class SystemDetailFragment extends AbsTitledFragment implements
    OnRequestListener
{
  private TextView detailView;

  @Override
  protected int getLayoutId()
  {
    return R.layout.sys_fm_detail;
  }

  @Override
  public void onInit()
  {
    showBackButton();

    // selectedSystemInfo must be set before onInit runs, or both reads here fail.
    setTitleText(DataHolder.selectedSystemInfo.getTitle());

    detailView = (TextView) rootView.findViewById(R.id.tvDetail);
    detailView.setText(DataHolder.selectedSystemInfo.getContent());

  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.gen_btn_topleft:
      goBack();
      break;
    }

  }

  /**
   * No request is started here, so callbacks are ignored.
   */
  @Override
  public void onTaskBack(short backType)
  {

  }

}
