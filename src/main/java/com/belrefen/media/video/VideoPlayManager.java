/*
 * Singleton video player that wraps one Android MediaPlayer and reports its state to a single
 * IPlayCallback as short event codes. A caller first calls init, which creates the player and
 * registers this object for prepared, buffering and completion callbacks. reset then loads a
 * MediaInfo source and starts asynchronous preparation, and onPrepared seeks to any pending jump
 * point and starts playback. Sources that need a local media server get a MediaServerRunner that
 * lives until close. release drops the player, so init must run again before the next reset; close
 * also stops the server and detaches the callback.
 */
package com.belrefen.media.video;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.belrefen.media.adapter.IPlayAdapter;
import com.belrefen.media.adapter.IPlayCallback;
import com.belrefen.media.adapter.MediaInfo;
import com.belrefen.media.io.MediaServerRunner;

import java.io.FileInputStream;

public final class VideoPlayManager implements IPlayAdapter, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * Created lazily by now() and shared by every caller; the private constructor leaves now() as
     * the only way to get an instance.
     */
    private static IPlayAdapter _now;

    public static final IPlayAdapter now() {
        if (_now == null) {
            _now = new VideoPlayManager();
        }
        return _now;
    }

    private VideoPlayManager() {

    }

    /**
     * Null before init and after release; every accessor checks it and falls back to 0, false or
     * an empty size.
     */
    private MediaPlayer player;
    private MediaServerRunner servRunner;
    private IPlayCallback miplistener;
    /**
     * Latest buffering percentage from onBufferingUpdate, returned unchanged by getBufferSize.
     */
    private int bufferPer;
    /**
     * Start offset in ms copied from MediaInfo.jumpPoint in reset and used once in onPrepared; 0
     * means start from the beginning.
     */
    private int jumpTarget;

    @Override
    public final void onPrepared(MediaPlayer pmp) {
        if (pmp != null) {
            // 跳转至指定位置
            if (jumpTarget > 0) {
                jumpTo(jumpTarget);
                jumpTarget = 0;
            }
            // 开始播放视频
            pmp.start();
            sendEvent((short) 1);
        }

    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        // 缓冲监听
        bufferPer = percent;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Treats the stop as a real end only within one second of the duration. With a 60000 ms
        // duration, stopping at 59200 gives 60200 >= 60000, so event 2 is sent and everything is
        // closed. Stopping at 30000 instead releases the player with event 6 and keeps the server
        // and callback.
        if(getCurPosition()+1000>=getDuration()){
            // 播放完成监听
            sendEvent((short) 2);
            close();
        }else{
            release(true);
        }
    }

    @Override
    public final void init(IPlayCallback lis, Context ctx) {
        miplistener = lis;
        // 初始化播放器
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);

            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnCompletionListener(this);
        }
    }

    @Override
    public final boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public final int getCurPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public final int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public final void jumpTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
            sendEvent((short) 3);
        }

    }

    @Override
    public final void play() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public final void release(boolean reset) {
        // Event 6 is sent only when reset is true, so close, which passes false, reports just its
        // own event 5.
        if (reset) {
            sendEvent((short) 6);
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public final boolean pause() {
        boolean ret = false;
        // isPlaying already covers a null player, so player is non-null here; the method returns
        // true only when a playing player was paused.
        if (isPlaying()) {
            ret = true;
            player.pause();
            sendEvent((short) 4);
        }
        return ret;
    }

    @Override
    public Point getMediaSize() {
        // Without a player the point stays at 0,0.
        Point pp = new Point();
        if (player != null) {
            pp.x = player.getVideoWidth();
            pp.y = player.getVideoHeight();
        }
        return pp;
    }

    @Override
    public final int getBufferSize() {
        return bufferPer;
    }

    @Override
    public final void reset(MediaInfo mi) {
        // 判断当前是否需要打开服务
        // 打开/复用服务
        if (mi.CheckMServ(0)) {
            // An existing runner is kept across resets and is only cancelled in close.
            if (servRunner == null) {
                servRunner = new MediaServerRunner(mi);
            }
            // 服务打开后等待服务完全启动
            try {
                // Gives the newly opened or reused server 384 ms to come up before the play URL is
                // built; an interrupt is ignored.
                Thread.sleep(384);
            } catch (Exception e) {
            }
        }
        // 拼接播放串
        mi.resetPlayUrl();
        // With no URL, or no player because init was not called, nothing is loaded and no event is
        // sent.
        if (mi.uriPlay != null && player != null) {
            // reset returns the player to idle so a new data source can be set on the same
            // instance.
            player.reset();
            jumpTarget = mi.jumpPoint;
            // 设置播放地址
            try {
                int headOff = mi.getHeadOffset();
                // 本地媒体跳过头部偏移
                if (!mi.needMServ && headOff > 0) {
                    FileInputStream fis = new FileInputStream(mi.uriPlay);
                    try {
                        player.setDataSource(fis.getFD(), headOff, fis.available()
                                - headOff);
                    } finally {
                        // Closed in finally whether setDataSource succeeds or throws.
                        fis.close();
                    }
                } else {
                    player.setDataSource(mi.uriPlay);
                }
                player.setLooping(false);
                // Preparation runs in the background and ends in onPrepared, which starts
                // playback.
                player.prepareAsync();
            } catch (Exception e) {
                // Any failure while setting the source or preparing sends event 6 and drops the
                // player.
                release(true);
            }
        }
    }

    @Override
    public final void close() {
        // 释放播放器
        release(false);
        // 关闭服务
        if (servRunner != null) {
            servRunner.cancel();
            servRunner = null;
        }
        // 释放事件监听
        sendEvent((short) 5);
        // Event 5 is sent before the callback is cleared so the listener still receives it.
        miplistener = null;
    }

    @Override
    public final boolean switchDisplay(SurfaceHolder sh) {
        if (player != null) {
            try {
                player.setDisplay(sh);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    @Override
    public final void setSpeed(int uiResId) {

    }

    /**
     * Events are dropped silently when no callback is registered, as after close.
     */
    private final void sendEvent(short evt) {
        if (miplistener != null) {
            miplistener.onPlayEvent(evt);
        }
    }
}
