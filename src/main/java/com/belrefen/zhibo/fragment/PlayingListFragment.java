/*
 * Lists the items of the current live course from ZhiboManager, with the current item moved to the
 * top. Tapping an item in a purchased course puts a VideoInfo for it into MediaManager and then
 * calls the listener passed to newInstance. An unpurchased course shows a toast instead. Releasing
 * the fragment releases MediaManager.
 */
package com.belrefen.zhibo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.control.PlayingListAdapter;
import com.belrefen.zhibo.control.ZhiboManager;
import com.belrefen.zhibo.media.MediaManager;
import com.belrefen.zhibo.media.videoplayer.VideoInfo;
import com.belrefen.zhibo.model.PlayingItem;
import com.belrefen.zhibo.model.ZhiboItem;

import java.util.List;

public class PlayingListFragment extends BaseFragment implements
    AdapterView.OnItemClickListener
{
  public static PlayingListFragment newInstance(ZhiboDetailFragment.OnVideoSelectedListener listener)
  {
    PlayingListFragment f = new PlayingListFragment();
    // The listener is kept in a field, not in the fragment's arguments.
    f.listener = listener;
    return f;
  }

  private ListView          listView;
  private ZhiboDetailFragment.OnVideoSelectedListener listener;
  private List<PlayingItem> playingList;
  /**
   * The last tapped item, set before the purchase check.
   */
  public PlayingItem        selectedItem;

  @Override
  protected int getLayoutId()
  {
    return R.layout.zb_detail_playing_list;
  }

  @Override
  public void initView(View v, Bundle savedInstanceState)
  {
    super.initView(v, savedInstanceState);
    listView = (ListView) v.findViewById(R.id.lvPlayingList);
    listView.setOnItemClickListener(this);
    // With no current course or no item list, the list stays without an adapter.
    ZhiboItem zhiboItem = ZhiboManager.getInstance().currentZhibo;
    if (zhiboItem != null)
    {
      playingList = zhiboItem.items;
      if (playingList != null)
      {
        for (PlayingItem playingItem : playingList)
        {
          // The current item is moved to the front; breaking right away stops iteration over
          // the list just modified.
          if (playingItem.isCurrent())
          {
            // This reorders the course's own items list, so the new order stays in
            // currentZhibo.items; for example, A, B (current), C becomes B, A, C.
            playingList.remove(playingItem);
            playingList.add(0, playingItem);
            break;
          }
        }
        listView.setAdapter(new PlayingListAdapter(getHostActivity(), playingList));
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id)
  {
    selectedItem = (PlayingItem) parent.getItemAtPosition(position);
    // Purchase status is read from the current course when the item is tapped.
    if (ZhiboManager.getInstance().currentZhibo.purchased)
    {
      VideoInfo i = new VideoInfo();
      i.id = selectedItem.getId();
      i.setName(selectedItem.getName());
      // The VideoInfo is stored before the listener is called, so the listener can read it from
      // MediaManager.
      MediaManager.getInstance().videoInfo = i;
      if (listener != null)
      {
        listener.onVideoSelected();
      }
    } else
    {
      showToast("\u8be5\u76f4\u64ad\u6ca1\u6709\u8d2d\u4e70\uff0c\u8bf7\u8d2d\u4e70\u540e\u89c2\u770b");
    }
  }
  @Override
  public void onRelease() 
  {
    // Releasing the fragment also releases the shared media manager.
    MediaManager.getInstance().release();
  }

}
