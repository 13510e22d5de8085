package com.belrefen.zhibo.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrefen.util.ui.listener.UiEventListener;

/**
 * 监听音量变化广播接收者
 *
 */
public final class VolumeReceiver extends BroadcastReceiver
{
  public static final short  volumeChangeCode = 0x10;
  /**
   * The filter and onReceive share this constant, so the registered action and the checked action
   * always match.
   */
  private static final String volumeActionName="android.media.VOLUME_CHANGED_ACTION";
  public UiEventListener      listener;

  public VolumeReceiver(UiEventListener l)
  {
    listener = l;
  }
  
  /**
   * After this, volume events are dropped until a new listener is assigned.
   */
  public final void clearListener()
  {
    listener = null;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals(volumeActionName))
    {
      if (listener != null)
      {
        listener.onEvent(volumeChangeCode);
      }
    }
  }
  
  public final IntentFilter createIntentFilter()
  {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(volumeActionName);
    return intentFilter;
  }
}
