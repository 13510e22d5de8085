/*
 * Drives the video area for the playlist held by the VideoCtrl singleton: it wires the buttons,
 * resolves the current VideoInfo, builds its URL and hands it to the player through target(), then
 * reacts to the player callbacks of the base class. In match mode it shows a title, fullscreen and
 * back buttons, can auto-start after a delay and adds volume control; otherwise it sizes itself to
 * 16:9 and shows a banner, mask and play button. Items with an encryption type first send a key
 * request, whose answer comes back through onTaskBack into playEncryptVideo. videoID, isNext,
 * isEncPending and isEncPlay carry state between item loading, completion and the key callback.
 */
package com.belrefen.media;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Utils;
import com.belrefen.media.adapter.IPlayAdapter;
import com.belrefen.media.request.GetSewiseKeyReq;
import com.belrefen.media.video.AbsVideoPlayerCtrl;
import com.belrefen.media.video.VideoPlayManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.zhibo.R;

import java.util.List;

/**
 * <p>Description:one of media module as the V
 * in MVC，the View of this module</p>
 * <p>IUIEventListener:<br/>
 * initial the UI's relationship chain, let the View interactive with the users
 * <p>IViewEventListener:<br/>
 * the View interactive with Activity, updating the UI</p>
 * <p>INetEventListener:<br/>
 * what we need to do when the net returned with a result</p>
 */
public final class VideoAreaCtrl extends AbsVideoPlayerCtrl implements
        IUIEventListener, INetEventListener {

    // 重新开始播放当前视频
    public static final short UI_UPDATE_VIDEO = 899;
    // 不隐藏浮动工具栏
    public static final short UI_KEEP_UI = 900;

    public static final short IVIEWLISN_INIT_CENTER_GROUP = 6;
    public static final short IVIEWLISN_DOWNLOAD_VIDEO = 7;
    public static final short TO_ALL_FAQ = 8;
    public static final short IVIEWLISN_IS_QUITE = 1;
    public static final short IVIEWLISN_PAUSE_OR_START = 2;
    public static final short IVIEWLISN_SEEK_FAST = 3;
    public static final short IVIEWLISN_SEEK_FALL = 4;
    public static final short IVIEWLISN_UPDATE_SEEK = 5;

    /**
     * Receives the EVENT_* codes through onUpdate; stays null until setViewListener, so every use
     * is null-checked.
     */
    private IViewEventListener callback;
    /**
     * Playback position seen on the previous onMediaPlay call, compared with the next one to
     * detect a stall.
     */
    private int curTime;
    private TextView titleTv;
    public TextView tvLoading;
    private TextView tvCur;
    private TextView tvAll;
    private ImageView ivBanner;
    private View ivPlay;
    private View vMask;
    public VolumeCtrl volumeCtrl;
    /**
     * Source id of the current item, written by getVideoInfo and read later for URL building, the
     * key callback and showMask.
     */
    private String videoID = "";
    /**
     * isNext is set when onMediaComplete prepared a following item and is consumed by onMediaOver;
     * isEncPending marks an outstanding key request; isEncPlay says whether the player starts once
     * the key arrives.
     */
    private boolean isNext, isMatch, isEncPending, isEncPlay;
    /**
     * Number of consecutive onMediaPlay calls whose position did not move.
     */
    private int showWaitCount;
    public static final int EVENT_FULLSCREEN = 1;
    /**
     * Derived codes are 11, 12, 13 and 14, sent through callback.onUpdate.
     */
    public static final int EVENT_SHOW_SYSBAR = EVENT_FULLSCREEN + 10;
    public static final int EVENT_HIDE_SYSBAR = EVENT_FULLSCREEN + 11;
    public static final int EVENT_BACK = EVENT_FULLSCREEN + 12;
    public static final int EVENT_PLAY_OVER = EVENT_FULLSCREEN + 13;

    private VideoInfo videoInfo;
    /**
     * Kept so onTaskBack can read the key from the finished request.
     */
    private GetSewiseKeyReq getSewiseReq;


    /**
     * isMatch picks the layout variant; isFirst makes a match-mode area load its video
     * automatically.
     */
    public VideoAreaCtrl(View view, boolean isMatch, boolean isFirst) {
        this.isMatch = isMatch;
        initGen(view);
        tvLoading = (TextView) view.findViewById(R.id.tv_loading);
        tvLoading.setOnClickListener(this);
        if (isMatch) {
            View screenBt = view.findViewById(R.id.btn_screen);
            screenBt.setOnClickListener(this);
            titleTv = (TextView) view.findViewById(R.id.tv_video_name);
            // The title lookup needs VideoCtrl's list already set and its position in range, or
            // get throws.
            List<VideoInfo> videoInfos = VideoCtrl.getInstance().videoInfos;
            titleTv.setText(videoInfos.get(
                    VideoCtrl.getInstance().getCurPosition())
                    .getMissionName());
            View back = view.findViewById(R.id.img_title_back);
            back.setOnClickListener(this);
            // A first match-mode area shows the loading text, schedules playback and hides the
            // fullscreen button.
            if (isFirst) {
                if (tvLoading != null) {
                    tvLoading.setVisibility(View.VISIBLE);
                }
                startVedio(view);
                if (screenBt != null) {
                    screenBt.setVisibility(View.INVISIBLE);
                }
            }
            // Volume control is added only when the base class provides an audioManager.
            if (audioManager != null) {
                volumeCtrl = new VolumeCtrl();
                volumeCtrl.initAudio(view, audioManager);
                volumeCtrl.setUIListener(this);
            }
        } else {
            ivPlay = view.findViewById(com.ixberix.tiku.kjcy.R.id.iv_play);
            ivPlay.setOnClickListener(this);
            ivBanner = (ImageView) view.findViewById(com.ixberix.tiku.kjcy.R.id.iv_banner);
            vMask = view.findViewById(com.ixberix.tiku.kjcy.R.id.gen_view_mask);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            Resources res = view.getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            // 16:9 area across the screen width
            int height = metrics.widthPixels * 9 / 16;
            lp.height = height;
            view.requestLayout();
        }
        // Looked up in both modes; initMediaInfo and onMediaPlay write to them without null
        // checks, so the layout must contain them.
        tvCur = (TextView) view.findViewById(R.id.tv_curr_time);
        tvAll = (TextView) view.findViewById(R.id.tv_total_time);
    }

    /**
     * Posts start() on the view's queue after 768 ms, so it runs on the UI thread after the
     * constructor has returned.
     */
    private void startVedio(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoAreaCtrl.this.start();
            }
        }, 768);
    }

    @Override
    protected final void onClickCust(View v) {
        switch (v.getId()) {
            case R.id.btn_screen:
                if (callback != null) {
                    callback.onUpdate(v, EVENT_FULLSCREEN);
                }
                break;

            // Resumes a paused player if it reports that it needs resuming; otherwise shows the
            // loading text and loads the current item again.
            case com.ixberix.tiku.kjcy.R.id.iv_play:
                if (target().isNeedResume()) {
                    showMask(false);
                    resumeMedia();
                    return;
                }
                if (tvLoading != null) {
                    tvLoading.setVisibility(View.VISIBLE);
                }
                start();
                break;

            case R.id.img_title_back:
                if (callback != null) {
                    callback.onUpdate(v, EVENT_BACK);
                }
                break;
        }
    }

    @Override
    protected final int getBtnRes(View v) {
        if (v.getId() == R.id.btn_play) {
            if (playman.isPlaying()) {
                if (ivPlay != null) {
                    ivPlay.setVisibility(View.GONE);
                }
                return R.drawable.media_ic_stop;
            } else {
                if (ivPlay != null) {
                    ivPlay.setVisibility(View.VISIBLE);
                }
                return R.drawable.media_ic_play;
            }
        }
        return 0;
    }

    /**
     * load the current video info and start playing it
     */
    public final void start() {
        videoInfo = getVideoInfo();
        if (videoInfo != null) {
            initMediaInfo(videoInfo, true, false);
        }
    }

    /**
     * get reference of the video info
     */
    private VideoInfo getVideoInfo() {
        List<VideoInfo> videoInfos = VideoCtrl.getInstance().videoInfos;
        int curPosition = VideoCtrl.getInstance().getCurPosition();
        if (videoInfos == null) {
            return null;
        }
        if (videoInfos.size() <= curPosition) {
            return null;
        }
        VideoInfo info = videoInfos.get(curPosition);
        if (info == null) {
            return null;
        }
        // New-style videos are keyed by encSourceid, older ones by missionPath.
        if (info.getNewVideo()) {
            videoID = info.getEncSourceid();
        } else {
            videoID = info.getMissionPath();
        }
        // A null, empty or whitespace-only id rejects the item, but videoID keeps that value.
        if (videoID == null || videoID.trim().length() <= 0) {
            return null;
        } else {
            return info;
        }
    }

    public void initBanner(String logo) {
        if (ivBanner != null) {
            Glide.with(ivBanner.getContext())
                    .load(logo)
                    .placeholder(com.ixberix.tiku.kjcy.R.drawable.ke_img_default)
                    .into(ivBanner);
        }
    }

    /**
     * on the video info,
     * load the information which like URL, position, and length
     *
     * @param info video to load
     */
    private void initMediaInfo(VideoInfo info, boolean isPlay, boolean isHighlightLoading) {
        if (tvLoading != null && isHighlightLoading) {
            tvLoading.setVisibility(View.VISIBLE);
        }

        if (titleTv != null) {
            titleTv.setText(info.getMissionName());
        }
        showMask(false);
        String tmp = convertTime(0);
        tvCur.setText(tmp);
        tvAll.setText(tmp);
        // Encrypted items defer playback: request 4073 runs in the background and isEncPlay
        // remembers isPlay for when the key arrives.
        if (info.getEncType() > 0) {
            isEncPending = true;
            isEncPlay = isPlay;
            getSewiseReq = new GetSewiseKeyReq(this, (short) 4073, info);
            getSewiseReq.start();
        } else {
            // cc or encrypt
            String url = null;
            if (info.getNewVideo()) {
                url = UrlSet.getEncodeVideoUrl(videoID);
            } else {
                url = UrlSet.getCCVideoUrl(videoID);
            }
            // Mode 0 is used here, while the decrypting path in playEncryptVideo passes mode 1
            // with key and iv.
            target().setVideo(url, (byte) 0);
            target().jumpPoint = 1;
            if (isPlay) {
                initMPlayer();
            }
        }
    }

    @Override
    protected int getViewID(int type) {
        switch (type) {
            case 1:
                return R.id.gp_playerctrl;
            case 2:
                return R.id.gp_ctrlbar;
            case 3:
                return R.id.sv_video;
            case 4:
                return R.id.btn_play;
            case 5:
                return R.id.sbar_video;
            case 6:
                return R.id.gp_infobar;
        }
        return 0;
    }

    @Override
    protected void onMediaComplete() {
        int curPosition = VideoCtrl.getInstance().getCurPosition();
        curPosition++;
        VideoCtrl.getInstance().setCurPosition(curPosition);
        videoInfo = getVideoInfo();
        if (videoInfo == null) {
            isNext = false;
        } else {
            isNext = true;
            // The next item is prepared with isPlay false; onMediaOver starts it.
            initMediaInfo(videoInfo, false, true);
            if (isNext) {
                if (ivPlay != null) {
                    ivPlay.setVisibility(View.GONE);
                }
            } else {
                if (ivPlay != null) {
                    ivPlay.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The key and iv are set on the player before setVideo, and a request made with isPlay true
     * starts playback here.
     */
    private void playEncryptVideo(String vid, String key, String iv) {
        String url = UrlSet.getEncodeVideoUrl(vid);
        target().decKey = key;
        target().decIv = iv;
        target().setVideo(url, (byte) 1);
        target().jumpPoint = 1;
        isEncPending = false;
        if (isEncPlay) {
            initMPlayer();
        }
    }

    @Override
    protected void onMediaOver() {
        if (isNext) {
            isNext = false;
            if (isEncPending) {
                isEncPlay = true;
            } else {
                initMPlayer();
            }
        } else {
            if (callback != null) {
                callback.onUpdate(vMask, EVENT_PLAY_OVER);
            }
            if (!isMatch) {
                if (ivBanner != null) {
                    ivBanner.setVisibility(View.VISIBLE);
                }
                if (ivPlay != null) {
                    ivPlay.setVisibility(View.VISIBLE);
                }
                VideoCtrl.getInstance().setCurPosition(0);
            }
        }
    }

    @Override
    protected void onMediaPlay() {
        // Updates the current-time label on each call; the position must hold still on more than
        // three calls in a row, for example 4 equal readings, before the loading text appears, and
        // any movement hides it again.
        int seek = playman.getCurPosition();
        tvCur.setText(convertTime(seek));

        // 判断三次后还是卡顿，则显示“请稍等”，否则隐藏。
        if (curTime != seek) {
            showWaitCount = 0;
            if (tvLoading != null) {
                tvLoading.setVisibility(View.GONE);
            }
        } else {
            showWaitCount++;
            if (showWaitCount > 3 && tvLoading != null) {
                tvLoading.setVisibility(View.VISIBLE);
            }
        }
        curTime = seek;

        if (ivPlay != null && ivPlay.isShown()) {
            ivPlay.setVisibility(View.GONE);
        }
    }

    /**
     * update the time length of the video
     */
    @Override
    protected void onMediaStart() {
        // Shows the total length and clears the loading and play indicators once playback begins.
        int dur = playman.getDuration();
        tvAll.setText(convertTime(dur));
        if (tvLoading != null) {
            tvLoading.setVisibility(View.GONE);
        }

        // 视频开始播放了，就不需要显示PLAY按钮了
        if (ivPlay != null) {
            ivPlay.setVisibility(View.GONE);
        }
    }

    /**
     * register the callback interface
     *
     * @param callback
     *            interface set by user
     */
    public final void setViewListener(IViewEventListener callback) {
        this.callback = callback;
    }

    @Override
    protected IPlayAdapter getPlayer() {
        return VideoPlayManager.now();
    }

    @Override
    protected final void onChangeView(boolean isShow) {
        if (callback != null) {
            if (isShow) {
                callback.onUpdate(null, EVENT_SHOW_SYSBAR);
            } else {
                callback.onUpdate(null, EVENT_HIDE_SYSBAR);
            }
            if (volumeCtrl != null) {
                volumeCtrl.showHideView(isShow);
            }
        }
    }

    /**
     * Acts only when ivPlay exists, which is the non-match layout.
     */
    public final void hideIvplay() {
        if (ivPlay != null) {
            ivPlay.setVisibility(View.GONE);
            vMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(short eventWhat, Object... params) {
        switch (eventWhat) {
            case UI_UPDATE_VIDEO:
                start();
                break;

            case UI_KEEP_UI:
                isKeepUi = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskBack(short mask) {
        // The mask packs a result code and the request code; only request 4073 with result 0 is
        // handled.
        short code = AbsJsonNetThread.getResult(mask);
        switch (AbsJsonNetThread.getMaskedCode(mask)) {
            case 4073:
                if (code == 0) {
                    if (getSewiseReq != null) {
                        String sewiseyKey = getSewiseReq.key;
                        if (sewiseyKey != null) {
                            // key format: "<key>|<32-char iv>"
                            int n = sewiseyKey.indexOf("|");
                            // For a key text made of "abc", a bar and then 32 characters, the key
                            // is "abc" and the iv is those 32 characters; anything after them is
                            // ignored. The current videoID is used.
                            playEncryptVideo(videoID, sewiseyKey.substring(0, n), sewiseyKey.substring(n + 1, n + 33));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Does nothing in match mode, where ivBanner is null. Showing reveals the play button only
     * once an id is known; hiding also makes the base class's areaPlayCtrl visible.
     */
    private final void showMask(boolean isMask) {
        if (ivBanner != null) {
            if (isMask) {
                ivBanner.setVisibility(View.VISIBLE);
                vMask.setVisibility(View.VISIBLE);
                if (ivPlay != null && !Utils.isStringEmpty(videoID)) {
                    ivPlay.setVisibility(View.VISIBLE);
                }
            } else {
                ivBanner.setVisibility(View.GONE);
                vMask.setVisibility(View.GONE);
                if (ivPlay != null) {
                    ivPlay.setVisibility(View.GONE);
                }
                areaPlayCtrl.setVisibility(View.VISIBLE);
            }
        }
    }
}
