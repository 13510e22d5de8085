/*
 * Shows system messages as a paged list that can be pulled from either end. An InfoLoader fetches
 * page pageIndex, and onTaskBack receives its result by request code. Page 1 replaces the adapter
 * and later pages are appended to it. The page number only advances when the status is 100.
 * Tapping a message marks it read, lowers the cached unread count, starts a detail request, stores
 * the item in DataHolder and opens SystemInfoActivity.
 */
package com.belrefen.system.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.ListViewHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.home.model.CountdownConfig;
import com.belrefen.home.store.CountdownRepository;
import com.belrefen.system.adapter.SystemInfoAdapter;
import com.belrefen.system.model.SystemInfo;
import com.belrefen.system.task.DetailLoader;
import com.belrefen.system.task.InfoLoader;
import com.belrefen.util.DataHolder;
import com.belrefen.util.request.OnRequestListener;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.SystemInfoActivity;

import java.util.List;

/**
 * 系统消息
 *
 */
public class SystemInfoFragment extends AbsTitledFragment implements
    AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, OnRequestListener
{
  private ListView            listView;
  private SwipeRefreshLayout  refreshLayout;
  private ListViewHelper      listHelper;

  private SystemInfoAdapter adapter;
  private InfoLoader          infoLoader;
  /**
   * The two request codes let onTaskBack tell which loader is calling back.
   */
  private static final short  listRequestCode = 0x400;
  private static final short  detailRequestCode = 0x800;
  /**
   * The next page to request, counting from 1.
   */
  private int                 pageIndex       = 1;

  @Override
  public void onInit()
  {
    setTitleRes(R.string.sys_info);
    showBackButton();

    listHelper = new ListViewHelper();
    listHelper.init(rootView);
    refreshLayout = listHelper.getRefreshLayout();
    refreshLayout.setDirection(SwipeRefreshLayout.Direction.BOTH);
    refreshLayout.setOnRefreshListener(this);
    listView = listHelper.getListView();
    listView.setOnItemClickListener(this);

    showLoading();
    loadData();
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

  private void loadData()
  {
    // A new loader replaces the field on each call, so onTaskBack reads the list and status of the
    // latest request.
    infoLoader = new InfoLoader(this, listRequestCode, pageIndex);
    infoLoader.start();
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.system_fm_info;
  }

  @Override
  public void onTaskBack(short backType)
  {
    // Loading and refresh indicators are cleared for any callback, including detail requests,
    // which are not handled further.
    hideLoading();
    refreshLayout.setRefreshing(false);
    if (backType == listRequestCode)
    {
      List<SystemInfo> items = infoLoader.getInfoList();
      // Page 1 rebuilds the adapter, so a top refresh drops the pages loaded before it.
      if(pageIndex == 1)
      {
        if (items != null&&items.size()>0)
        {
          listHelper.showEmpty(false);
          adapter = new SystemInfoAdapter(activity,items);
          listView.setAdapter(adapter);
        } else
        {
          // An empty first page shows the empty state instead of the list.
          listHelper.showEmpty(true);
        }
      }else
      {
        // An empty later page leaves the list as it is.
        if(items!=null&&items.size()>0)
        {
          adapter.addItems(items);
        }
      }
      
      // 100 means the request succeeded
      if (infoLoader.getStatus() != 100)
      {
        showToast(infoLoader.getMessage());
      } else
      {
        // On success the page number moves on. For example, after page 1 loads, a bottom pull
        // requests page 2. After a failure it stays put, so the next pull asks for the same page
        // again.
        pageIndex += 1;
      }
    } 
  }

  @Override
  public void onRefresh(SwipeRefreshLayout layout, SwipeRefreshLayout.Direction direction)
  {
    if(direction == SwipeRefreshLayout.Direction.TOP)
    {
      // A top pull starts over from page 1, while a bottom pull keeps the current pageIndex.
      pageIndex = 1;
      loadData();
    }else
    {
      loadData();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id)
  {
    SystemInfo item = (SystemInfo) adapter.getItem(position);
    // Only the first open of an unread item lowers the count, and the count never drops below
    // zero.
    if(item.isRead()==false)
    {
      item.setRead(true);
      adapter.notifyDataSetChanged();
      CountdownConfig config = CountdownRepository.getInstance().getConfig(activity);
      if(config!=null&&config.getUnreadCount()>0)
      {
        config.setUnreadCount(config.getUnreadCount()-1);
      }
    }
    
    new DetailLoader(this, detailRequestCode, item.getId()).start();
    
    // The item is stored before the activity starts, because the detail fragment reads it in
    // onInit.
    DataHolder.selectedSystemInfo = item;
    SystemInfoActivity.start(activity, (short) 1);
  }
}
