/*
 * Renders one system message row, showing its title, content, time and an unread marker. findViews
 * caches the child views and bindData fills them from a SystemInfo, so findViews must have run
 * before any bind.
 */
package com.belrefen.system.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.system.model.SystemInfo;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.kjcy.R;

public class SystemListItemGroup extends AbsRelativeLayout
{
  private TextView  titleView;
  private TextView  infoView;
  private TextView  timeView;
  private ImageView unreadView;
  
  public SystemListItemGroup(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected void findViews()
  {
    titleView = (TextView)findViewById(R.id.sysTitle);
    infoView = (TextView)findViewById(R.id.sysInfo);
    timeView = (TextView)findViewById(R.id.sysTime);
    unreadView = (ImageView)findViewById(R.id.sysUnread);
  }

  @Override
  protected void bindData(Object data)
  {
    // data must be a SystemInfo; any other type fails this cast.
    SystemInfo item = (SystemInfo) data;
    // INVISIBLE hides the marker for read items but keeps its space, so the text does not shift
    // between rows.
    unreadView.setVisibility(item.isRead()?View.INVISIBLE:View.VISIBLE);
    titleView.setText(item.getTitle());
    infoView.setText(item.getContent());
    timeView.setText(item.getTime());
  }

  @Override
  protected void release()
  {
  }

}
