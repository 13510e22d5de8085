/*
 * Screen with one button that opens apkUrl through an ACTION_VIEW intent, letting the system
 * choose an app for the link, and a back button that leaves.
 */
package com.belrefen.zhibo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.zhibo.R;

public class MoreCourseFragment extends AbsTitledFragment
{
  public static final String apkUrl = "http://downloads.example/dl/app.apk";

  @Override
  public void onInit()
  {
    rootView.findViewById(R.id.btGoWangxiao).setOnClickListener(this);
    // showBackButton returns the shown view, which gets this fragment as its listener so the back
    // branch in onClick can fire.
    showBackButton().setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.btGoWangxiao)
    {
      Uri uri = Uri.parse(apkUrl);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);

      openIntent(intent);
    }

    if (v.getId() == R.id.gen_btn_topleft)
    {
      goBack();
    }

  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.zb_fm_more_course;
  }

}
