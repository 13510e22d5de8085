/*
 * Entry menu for the practice modes. Each tile writes the static PracticeManager.sourceFlag, and
 * all but the VIP tile also write the instance's paperType. The tile then sends event 5 and logs
 * an analytics event. Releasing the fragment resets PracticeManager.
 */
package com.belrefen.tiku.fragment;

import android.view.View;

import com.belrefen.common.analytics.Analytics;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.PracticeManager;

/**
 * 门户
 *
 */
public final class PortalFragment extends AbsTitledFragment
{
  /**
   * Ids of the tiles that onInit wires to this fragment's click handler; each needs a matching
   * branch in onClick.
   */
  private static final int[] itemIds = { 
      R.id.tk_item_smart,
      R.id.tk_item_zujuan, R.id.tk_item_real,
      R.id.tk_item_vip };

  @Override
  protected final int getLayoutId()
  {
    return R.layout.tk_fm_portal;
  }

  @Override
  public final void onInit()
  {
    showBackButton();
    setTitleText(loadString(R.string.tk_mjcc_title));

    for (int s : itemIds)
    {
      rootView.findViewById(s).setOnClickListener(this);
    }
  }

  @Override
  public void onRelease()
  {
    // Clears the practice state chosen here once the portal is released.
    PracticeManager.getInstance().reset();
  }

  @Override
  public final void onClick(View v)
  {
    int id = v.getId();
    if (id == R.id.gen_btn_topleft)
    {
      goBack();
    } 
    else if (id == R.id.tk_item_smart)
    {
      // The flags are set before notifyEvent, so they are already in place when the event is sent.
      PracticeManager.sourceFlag = 2;
      PracticeManager.getInstance().paperType = 1;
      notifyEvent((short) 5);
      Analytics.onEvent(activity, "smart");

    } 
    else if (id == R.id.tk_item_zujuan)
    {
      PracticeManager.sourceFlag = 4;
      PracticeManager.getInstance().paperType = 4;
      notifyEvent((short) 5);
      Analytics.onEvent(activity, "zujuan");
    } 
    else if (id == R.id.tk_item_real)
    {
      PracticeManager.sourceFlag = 3;
      PracticeManager.getInstance().paperType = 3;
      notifyEvent((short) 5);
      Analytics.onEvent(activity, "zhenti");
    } 
    else if (id == R.id.tk_item_vip)
    {
      // The VIP tile sets only sourceFlag, so paperType keeps whatever value PracticeManager
      // holds.
      PracticeManager.sourceFlag = 5;
      notifyEvent((short) 5);
      Analytics.onEvent(activity, "vip");

    } 
  }
}
