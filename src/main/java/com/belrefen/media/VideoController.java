/*
 * Drives one video player view in two layouts: with isMatch true it binds a title bar, a
 * full-screen button and a volume panel, otherwise a 16:9 cover image, a mask and a centre play
 * button. To play, it takes the entry at VideoListManager's current index and resolves its URL in
 * findCurrentVideo. startVideo then either hands that source to the base class's playback state or
 * first runs a key request, whose result comes back in onTaskResult and continues in playWithKey.
 * The base-class callbacks onStarted, onTick, onCompleted and onStopped keep the time labels,
 * loading text and play button in step, and onCompleted advances the shared index for continuous
 * play. UI events go out to a CategoryListener as numeric codes.
 */
package com.belrefen.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.media.adapter.VideoPlayer;
import com.belrefen.media.controller.SystemMediaPlayer;
import com.belrefen.media.controller.VideoControllerBase;
import com.belrefen.media.player.SewiseKeyRequest;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.listener.CategoryListener;
import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.zhibo.R;

import java.util.List;

public final class VideoController extends VideoControllerBase implements
        EventReceiver, DialogListener {

    /**
     * Chooses the layout mode: true binds the title bar, screen button and volume panel; false
     * binds the cover, mask and centre play button, and lets onStopped restore the cover and reset
     * the list index.
     */
    private boolean isMatch;
    /**
     * Count of consecutive onTick calls in which the position did not move, compared with
     * lastProgress; it resets to 0 as soon as the position moves.
     */
    private int stallCount;
    private int lastProgress;

    private View maskView;
    private ImageView bannerView;
    private CategoryListener listener;
    /**
     * Pending key request for entries with a positive encryptType; onTaskResult reads the key from
     * it.
     */
    private SewiseKeyRequest loadTask;

    private TextView curTimeView, totalTimeView;
    private TextView titleView;
    private View playBtn;
    /**
     * URL of the entry last resolved by findCurrentVideo; startVideo and onTaskResult rely on it
     * matching that entry, and showControls keeps the play button hidden while it is empty.
     */
    private String videoUrl = "";

    public TextView loadingView;
    // 当前视频信息
    private VideoInfo currVideo;
    /**
     * Set by onCompleted when a next entry was found; onStopped consumes it once to run setup for
     * that entry instead of ending playback.
     */
    private boolean hasVideo;

    /**
     * Created only in match mode and only when the base class supplies an audioManager, so it may
     * be null.
     */
    public VolumeController volumeCtrl;

    /**
     * @param rootView
     *            the layout contains the player views
     **/
    public VideoController(View rootView, boolean isMatch, boolean needDelay) {
        this.isMatch = isMatch;
        bindViews(rootView);
        loadingView = (TextView) rootView.findViewById(R.id.tv_loading);
        loadingView.setOnClickListener(this);
        if (isMatch) {
            View view = rootView.findViewById(R.id.btn_screen);
            view.setOnClickListener(this);
            titleView = (TextView) rootView.findViewById(R.id.tv_video_name);
            // Match mode requires VideoListManager's list to be filled and its current index to be
            // in range before construction, because the title is read from that entry.
            titleView.setText(VideoListManager.getInstance().videoList.get(
                    VideoListManager.getInstance().getCurrentIndex())
                    .getMissionName());
            rootView.findViewById(R.id.img_title_back).setOnClickListener(this);
            // With needDelay the loading text is shown and hidden later, and the screen button
            // becomes invisible while keeping its space in the layout.
            if (needDelay) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                hideLoadingDelayed(rootView);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);//不可见但占位
                }
            }
            if (audioManager != null) {
                volumeCtrl = new VolumeController();
                volumeCtrl.init(rootView, audioManager);
                // Makes this controller the volume panel's listener, so each volume change arrives
                // here as event 900 in onEvent.
                volumeCtrl.setListener(this);
            }
        } else {
            playBtn = rootView.findViewById(com.ixberix.tiku.kjcy.R.id.iv_play);
            playBtn.setOnClickListener(this);
            bannerView = (ImageView) rootView.findViewById(com.ixberix.tiku.kjcy.R.id.iv_banner);
            maskView = rootView.findViewById(com.ixberix.tiku.kjcy.R.id.gen_view_mask);
            // The root must already have layout params, that is, be attached to a parent, before
            // its height is forced to 16:9 of the screen width; for a 1080 px wide screen this
            // gives 1080 * 9 / 16 = 607 px after integer division.
            ViewGroup.LayoutParams param = rootView.getLayoutParams();
            param.height = rootView.getResources().getDisplayMetrics().widthPixels * 9 / 16;
            rootView.requestLayout();
        }
        curTimeView = (TextView) rootView.findViewById(R.id.tv_curr_time);
        totalTimeView = (TextView) rootView.findViewById(R.id.tv_total_time);
    }

    private void hideLoadingDelayed(View rootView) {
        // Posts a HideLoadingRunnable holding this controller to run on the view's message queue
        // after 256 + 512 = 768 ms.
        rootView.postDelayed(new HideLoadingRunnable(this), 256 + 512);
    }

    @Override
    protected final void onChildClick(View view) {
        // The screen and back buttons only forward codes 1 and 13 to the listener; the play button
        // either resumes an active playback with the cover hidden, or shows the loading text and
        // loads the current list entry from the start.
        switch (view.getId()) {
        case R.id.btn_screen:
            if (listener != null) {
                listener.onViewEvent(view, 1);
            }
            break;
        case R.id.img_title_back:
            if (listener != null) {
                listener.onViewEvent(view, 13);
            }
            break;
        case com.ixberix.tiku.kjcy.R.id.iv_play:
            if (getPlaybackState().isActive()) {
                showControls(false);
                resumeFromState();
            } else {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                updateSurfaceSize();
            }
            break;
        }
    }

    @Override
    protected final int getPlayIconRes(View view) {
        // Besides choosing the play/pause icon, this keeps the centre play button hidden while
        // playing and shown otherwise; any other view gets 0.
        if (view.getId() == R.id.btn_play) {
            if (player.isPlaying()) {
                if (playBtn != null) {
                    playBtn.setVisibility(View.GONE);
                }
                return R.drawable.media_ic_stop;
            }
            if (playBtn != null) {
                playBtn.setVisibility(View.VISIBLE);
            }
            return R.drawable.media_ic_play;
        }
        return 0;
    }

    /**
     * Resolves the entry at the current list index and starts it with setup scheduled at once; it
     * does nothing when findCurrentVideo finds no playable entry.
     */
    public final void updateSurfaceSize() {
        currVideo = findCurrentVideo();
        if (currVideo == null) {
            return;
        }
        startVideo(currVideo, true, false);
    }

    /**
     * Returns null when the list is missing, the index is at or past its end, the entry is null or
     * its URL is blank; as a side effect it overwrites videoUrl, even when it then returns null.
     */
    private VideoInfo findCurrentVideo() {
        VideoInfo videoInfo;
        List<VideoInfo> videoInfos = VideoListManager.getInstance().videoList;
        int pos = VideoListManager.getInstance().getCurrentIndex();
        if (videoInfos == null) {
            return null;
        } else if (videoInfos.size() <= pos) {
            return null;
        }
        videoInfo = videoInfos.get(pos);
        if (videoInfo == null) {
            return null;
        }
        // (这里根据是否加密做区分)
        System.err.println("VideoAreaCtrl  ::  videoInfo \n"
                + videoInfo.toString());
        // Encrypted entries play from playUrl and the others from missionPath; startVideo then
        // picks the matching ApiUrls builder using the same flag.
        if (videoInfo.isEncrypted()) {
            videoUrl = videoInfo.getPlayUrl();
        } else {
            videoUrl = videoInfo.getMissionPath();
        }
        // Trimming treats a whitespace-only URL as empty, so "  " also yields null.
        if (videoUrl == null || videoUrl.trim().length() <= 0) {
            videoInfo = null;
        }
        return videoInfo;
    }

    /**
     * Loads only in the non-match layout, where bannerView is bound; the default image shows until
     * the cover arrives.
     */
    public void loadCover(String cover) {
        if (bannerView != null) {
            Glide.with(bannerView.getContext()).load(cover)
                    .placeholder(com.ixberix.tiku.kjcy.R.drawable.ke_img_default).into(bannerView);
        }
    }

    /**
     * Must run after findCurrentVideo for the same entry, because the path is built from the
     * videoUrl field and not from videoInfo.
     */
    private void startVideo(VideoInfo videoInfo, boolean needLoadKey,
            boolean showLoading) {
        if (loadingView != null && showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setText(videoInfo.getMissionName());
        }
        showControls(false);
        // Both time labels restart at zero; onStarted fills in the real total.
        String formatTime = formatTime(0);
        curTimeView.setText(formatTime);
        totalTimeView.setText(formatTime);
        // A positive encryptType defers playback: the key request with type 4073 runs first, and
        // onTaskResult continues in playWithKey.
        if (videoInfo.getEncryptType() > 0) { // 赛文视加密
            loadTask = new SewiseKeyRequest(this,
                    (short) 4073, videoInfo);
            loadTask.start();
        } else {
            String pathString;
            if (videoInfo.isEncrypted()) {
                pathString = ApiUrls.getEncodeVideoUrl(videoUrl);
            } else {
                pathString = ApiUrls.getBokeccVideoUrl(videoUrl);
            }

            // Source mode 0 is the path without keys; playWithKey uses mode 1 after storing the
            // keys.
            getPlaybackState().setSource(pathString, (byte) 0);
            getPlaybackState().position = 1;
            // onCompleted passes false here and leaves setup to onStopped, which calls
            // scheduleSetup while hasVideo is set.
            if (needLoadKey) {
                scheduleSetup();
            }
        }
    }

    @Override
    protected int getViewId(int viewType) {
        int resId = 0;
        switch (viewType) {
        case 4:
            resId = R.id.btn_play;
            break;
        case 6:
            resId = R.id.gp_infobar;
            break;
        case 1:
            resId = R.id.gp_playerctrl;
            break;
        case 2:
            resId = R.id.gp_ctrlbar;
            break;
        case 5:
            resId = R.id.sbar_video;
            break;
        case 3:
            resId = R.id.sv_video;
            break;
        default:
            break;
        }
        return resId;
    }

    @Override
    protected void onCompleted() {
        // The shared index moves forward before resolving, so with a one-entry list index 0
        // becomes 1, findCurrentVideo returns null and hasVideo stays false; in the non-match
        // layout onStopped later sets the index back to 0.
        int position = VideoListManager.getInstance().getCurrentIndex() + 1;
        System.err.println("position::" + position + "--isMatch::" + isMatch);
        VideoListManager.getInstance().setCurrentIndex(position);
        currVideo = findCurrentVideo();
        if (currVideo == null) {
            hasVideo = false;
        } else {
            hasVideo = true;
            // Starts the next entry with the loading text shown but without scheduling setup.
            startVideo(currVideo, false, true);
            if (hasVideo) {
                if (playBtn != null) {
                    playBtn.setVisibility(View.GONE);
                }
            } else {
                if (playBtn != null) {
                    playBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Keyed playback: the path is built with getEncodeVideoUrl from the id, and both keys are
     * stored on the playback state before the source is set with mode 1 and setup is scheduled.
     */
    private void playWithKey(String vid, String key, String key2) {
        String pathString = ApiUrls.getEncodeVideoUrl(vid);
        getPlaybackState().videoKey = key;
        getPlaybackState().videoKey2 = key2;
        getPlaybackState().setSource(pathString, (byte) 1);
        getPlaybackState().position = 1;
        scheduleSetup();
    }

    @Override
    protected void onStopped() {
        // hasVideo is cleared before scheduling, so a later stop with no new entry ends playback.
        if (hasVideo) {
            hasVideo = false;
            scheduleSetup();// 播放下一个
        } else {
            // With no next entry it reports code 14 with the mask view; in the non-match layout it
            // also restores the cover and play button and rewinds the list to the first entry.
            if (listener != null) {
                listener.onViewEvent(maskView, 14);
            }
            if (!isMatch) {
                if (bannerView != null) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                if (playBtn != null) {
                    playBtn.setVisibility(View.VISIBLE);
                }
                VideoListManager.getInstance().setCurrentIndex(0);
            }
        }
    }

    @Override
    protected void onTick() {
        // Example: if four ticks in a row report the same position as before, stallCount climbs to
        // 4, and only then, once it exceeds 3, does the loading text appear; any movement hides it
        // and resets the count.
        int position = player.getPosition();
        curTimeView.setText(formatTime(position));
        if (lastProgress != position) {
            stallCount = 0;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        } else {
            stallCount++;
            if (stallCount > 3 && loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        lastProgress = position;
        // The centre play button is hidden once ticks arrive, in case it was shown earlier.
        if (playBtn != null) {
            if (playBtn.isShown()) {
                playBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStarted() {
        // Fills in the total time that startVideo reset to zero, and clears the loading text and
        // the centre button.
        int duration = player.getDuration();
        totalTimeView.setText(formatTime(duration));
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (playBtn != null) {
            playBtn.setVisibility(View.GONE);
        }
    }

    public final void setOnCtrlListener(CategoryListener listener) {
        this.listener = listener;
    }

    @Override
    protected VideoPlayer createPlayer() {
        // Returns SystemMediaPlayer.getInstance() rather than a new player object.
        return SystemMediaPlayer.getInstance();
    }

    @Override
    protected final void onVisibilityChanged(boolean isVisible) {
        // Sends code 11 when the controls appear and 12 when they hide; the volume panel follows
        // the same visibility, but only when a listener is set.
        if (listener != null) {
            if (isVisible) {
                listener.onViewEvent(null, 11);
            } else {
                listener.onViewEvent(null, 12);
            }
            if (volumeCtrl != null) {
                volumeCtrl.setPanelVisible(isVisible);
            }
        }
    }

    public final void hideControls() {
        // Only the non-match layout binds playBtn and maskView, so the null check on playBtn also
        // covers the mask.
        if (playBtn != null) {
            playBtn.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * 视频播放页的某些控制板块
     * 
     * @param visible
     */
    private final void showControls(boolean visible) {
        // Acts only in the non-match layout. Showing brings back the cover and mask, and the play
        // button only when a URL is resolved; hiding clears all three and makes the root view
        // visible again for playback.
        if (bannerView != null) {
            if (visible) {
                bannerView.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                if (playBtn != null && !CommonUtils.isEmptyString(videoUrl)) {
                    playBtn.setVisibility(View.VISIBLE);
                }
            } else {
                bannerView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                if (playBtn != null) {
                    // 隐藏中间的播放按钮
                    playBtn.setVisibility(View.GONE);
                }
                // 播放拉起时把播放页面还原
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onEvent(short type, Object... args) {
        // Event 899 reloads the current entry; event 900, which VolumeController sends on every
        // volume change, sets the base class's seeking flag.
        switch (type) {
        case 899:
            updateSurfaceSize();
            break;
        case 900:
            seeking = true;
            break;
        }
    }

    @Override
    public void onTaskResult(short reqType) {
        // Proceeds only when the code read back equals the 4073 used for the key request and the
        // error part is 0.
        short errCode = ApiRequest.getErrorType(reqType);
        short type = ApiRequest.getErrorCode(reqType);
        if (type == 4073) {
            if (errCode == 0 && loadTask != null) {
                String key = loadTask.sewiseKey;
                if (key != null) {
                    // Splits the key at the first '|': the text before it becomes the first key
                    // and the next 32 characters the second. For example, "ab|" followed by 40
                    // characters gives "ab" and the first 32 of those characters.
                    int index = key.indexOf("|");
                    String videoKey = key.substring(0, index);
                    String videoKey2 = key.substring(index + 1, index + 1 + 32);
                    playWithKey(videoUrl, videoKey, videoKey2);
                    Logger.error("sewise key received");
                }
            }
        }
    }
}
