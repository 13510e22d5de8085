/*
 * Ties a vertical seek bar and a mute icon to the music stream volume, slides the panel in and
 * out, and reports each change to a DialogListener as event 900. init must run first, because it
 * binds the views, reads the current and maximum volume, builds the slide animations from the
 * panel's measured width and registers a VolumeReceiver. unregisterVolumeReceiver releases that
 * receiver.
 */
package com.belrefen.media;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.media.VolumeReceiver;
import com.belrefen.zhibo.media.videoplayer.view.VerticalSeekBar;

public class VolumeController implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, DialogListener {

    private VolumeReceiver volumeReceiver;
    private VerticalSeekBar volumeBar;
    private View volumePanel;
    private ImageView volumeIcon;
    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;
    private Context context;
    private AudioManager audioManager;
    private DialogListener listener;

    private int maxVolume;

    public void init(View root, AudioManager audman) {
        context = root.getContext();
        audioManager = audman;
        volumePanel = root.findViewById(R.id.rl_volume_views);

        volumeBar = (VerticalSeekBar) root.findViewById(R.id.sbar_volume);
        volumeBar.setOnSeekBarChangeListener(this);

        volumeIcon = (ImageView) root.findViewById(R.id.img_volume);
        volumeIcon.setOnClickListener(this);

        maxVolume = audman.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audman
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // The maximum is set before the progress because a SeekBar clamps its progress to its
        // current maximum.
        setBarMax(maxVolume);
        setBarProgress(currentVolume);

        // Measuring with unspecified specs gives the panel's natural width before layout; for a
        // 120 px panel one animation runs from 0 to -120 and the other from -120 back to 0, each
        // over 400 ms.
        Point point = measureView(volumePanel);
        showAnim = new TranslateAnimation(0, -point.x, 0, 0);
        hideAnim = new TranslateAnimation(-point.x, 0, 0, 0);
        showAnim.setDuration(400);
        hideAnim.setDuration(400);
        registerVolumeReceiver();
    }

    /**
     * 注册广播监听
     */
    public void registerVolumeReceiver() {
        // The null check stops repeated calls from registering a second receiver; without a
        // context the receiver is created but not registered.
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver(this);
            if (context != null) {
                context.registerReceiver(volumeReceiver,
                        volumeReceiver.createIntentFilter());
            }
        }
    }

    public final void unregisterVolumeReceiver() {
        if (volumeReceiver != null && context != null) {
            context.unregisterReceiver(volumeReceiver);
            // Clearing the field lets a later registerVolumeReceiver call register again.
            volumeReceiver = null;
        }
    }

    private final void setBarMax(int max) {
        volumeBar.setMax(max);
    }

    private final void setBarProgress(int progress) {
        volumeBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Runs for both drags and setBarProgress, since fromUser is ignored, so every change on
        // the bar is written to the stream with flags 0 (no system volume UI) and reported as
        // event 900.
        if (seekBar != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    seekBar.getProgress(), 0);
            if (progress == 0) {
                volumeIcon.setImageResource(R.drawable.media_ic_volume_not);
            } else {
                volumeIcon.setImageResource(R.drawable.media_ic_volume);
            }
            if (listener != null) {
                listener.onEvent((short) 900);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Showing plays hideAnim, which moves the panel from -width to 0, and hiding plays showAnim,
     * from 0 to -width; nothing runs when the panel is already in the requested state.
     */
    public void setPanelVisible(boolean visible) {
        if (visible && volumePanel != null) {
            if (volumePanel.getVisibility() != View.VISIBLE) {
                volumePanel.setVisibility(View.VISIBLE);
                volumePanel.startAnimation(hideAnim);
            }
        } else {
            if (volumePanel.getVisibility() == View.VISIBLE) {
                volumePanel.setVisibility(View.GONE);
                volumePanel.startAnimation(showAnim);
            }
        }
    }

    protected Point measureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        return new Point(width, height);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_volume) {
            int volume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            // Toggles mute: at volume 0 the bar goes to half the maximum, for example 7 when the
            // maximum is 15, and otherwise to 0; the stream itself is changed through
            // onProgressChanged.
            if (volume == 0) {
                setBarProgress(audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
                volumeIcon.setImageResource(R.drawable.media_ic_volume);
            } else {
                setBarProgress(0);
                volumeIcon.setImageResource(R.drawable.media_ic_volume_not);
            }
        }
    }

    @Override
    public void onEvent(short type, Object... args) {
        // On event 16 the bar moves to the stream's current volume; if that differs from the bar,
        // onProgressChanged writes the same level back and notifies the listener.
        if (type == 16) {
            int currVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            setBarProgress(currVolume);
        }
    }
}
