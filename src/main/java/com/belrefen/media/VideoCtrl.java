/*
 * Holds the playlist and current index shared by the player controllers through a lazily created
 * singleton, and turns a course or live entry into a one-item list. getScreenSizeParams fits the
 * video size to the display, then applies one of the size options; it reads the Context given to
 * the public constructor, which getInstance does not supply.
 */
package com.belrefen.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belrefen.course.model.CourseInfo;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;

public class VideoCtrl {
	/**
	 * Created on the first getInstance call; videoInfos and curPosition live on it.
	 */
	private static VideoCtrl _VideoCtrl;
	/**
	 * Options item "Full Screen"
	 */
	private final String[] screenSizeArray = new String[] { "满屏", "100%", "75%",
			"50%" };
	private Context c;
	/**
	 * Null value
	 */
	public static final int INVALID = -1;

	private VideoCtrl() {
		super();
	}


	public VideoCtrl(Context c) {
		this.c = c;
	}

	public static VideoCtrl getInstance() {
		// Creation happens under the class lock, so concurrent first calls share one instance.
		synchronized (VideoCtrl.class) {
			if (_VideoCtrl == null) {
				_VideoCtrl = new VideoCtrl();
			}
		}
		return _VideoCtrl;
	}

	/**
	 * Replaced as a whole by playCourseInfo or playLive; null until one of them runs.
	 */
	public List<VideoInfo> videoInfos;
	/**
	 * current item.
	 */
	private int curPosition;

	public int getCurPosition() {
		return curPosition;
	}

	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	/**
	 * play course
	 */
	public void playCourseInfo( CourseInfo courseInfo) {
		List<VideoInfo> videoInfos = new ArrayList<VideoInfo>( );
		VideoInfo info = new VideoInfo();
		info.setStreamType(courseInfo.getCourseId());
		info.setMissionPath(courseInfo.getVideo());
		info.setEncrypted(courseInfo.isSewise());
		this.videoInfos = videoInfos;
		videoInfos.add(info);
	}

	/**
	 * play live
	 */
	public void playLive(Zhibo zb) {
		List<VideoInfo> videoInfos = new ArrayList<VideoInfo>( );
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.setSeekPos((int) zb.id);
		videoInfo.setMissionPath(zb.vid);
		videoInfo.setChapterName(zb.title);
		videoInfo.setMissionName(zb.title);
		videoInfo.setVideoType(1);
		videoInfo.setPlayKey( zb.encVid);
		videoInfo.setPlayUrl(	zb.encSourceid);
		videoInfo.setEncryptType(zb.encType);
		videoInfo.setEncrypted(zb.isNewVideo);
		videoInfos.add(videoInfo);
		this.videoInfos = videoInfos;
		this.setCurPosition(0);
	}
	/**
	 * Screen of switch UI
	 * @param mp player whose video size is used
	 * @param where index into the screen size options
	 * @return layout params for the video view
	 */
	public final RelativeLayout.LayoutParams getScreenSizeParams(MediaPlayer mp,
			int where) {
		int newWidth = 0;
		int newHeigth = 0;
		WindowManager wm = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		int mpWidth = mp.getVideoWidth();
		int mpHeight = mp.getVideoHeight();
		if (mpWidth > w || mpHeight > h) {
			float wRatio = (float) mpWidth / w;
			float hRatio = (float) mpHeight / h;
			float ratio = Math.max(wRatio, hRatio);
			newWidth = (int) Math.ceil((float) mpWidth / ratio);
			newHeigth = (int) Math.ceil((float) mpHeight / ratio);
		} else {
			float wRatio = (float) w / mpWidth;
			float hRatio = (float) h / mpHeight;
			float ratio = Math.min(wRatio, hRatio);
			newWidth = (int) Math.ceil((float) mpWidth * ratio);
			newHeigth = (int) Math.ceil((float) mpHeight * ratio);
		}
		String text = screenSizeArray[where];
		// Percent options scale the fitted size; the fill option takes the raw display size
		// instead.
		if (text.indexOf("%") > 0) {
			int size = getInt(text.substring(0, text.indexOf("%")));
			newWidth = newWidth * size / 100;
			newHeigth = newHeigth * size / 100;
		} else {
			newWidth = dm.widthPixels;
			newHeigth = dm.heightPixels;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				newWidth, newHeigth);
		return lp;

	}

	/**
	 * switch format, if can not switch, back INVALID
	 */
	public int getInt(String str) {
		int ret = INVALID;
		try {
			ret = Integer.parseInt(str);
		} catch (NumberFormatException e) { // not-integer
		}
		return ret;
	}

	public final void setImgDownload(boolean isDown, Button img_download) {
		img_download.setClickable(isDown);
	}
}
