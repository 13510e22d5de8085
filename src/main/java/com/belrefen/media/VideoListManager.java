/*
 * Lazily created singleton that holds the list of entries to play and the zero-based index of the
 * current one, which VideoController reads and advances. Both fill methods replace the list with a
 * new one-entry list; only the live variant also resets the index to 0.
 */
package com.belrefen.media;

import com.belrefen.course.model.CourseInfo;
import com.belrefen.zhibo.model.LiveRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于保存视频的列表信息
 */
public class VideoListManager {

    private static VideoListManager instance;

    //存储视频信息的队列
    public List<VideoInfo> videoList;
    //当前播放序号(0 Base)
    private int currentIndex;

    private final String[] qualityLabels = { "满屏", "100%", "75%", "50%" };

    private VideoListManager() {
    }

    public static VideoListManager getInstance() {
        // Locking on the class makes concurrent first calls create a single instance.
        synchronized (VideoListManager.class) {
            if (instance == null) {
                instance = new VideoListManager();
            }
            return instance;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void setVideoListFromCourse(CourseInfo info) {
        VideoInfo video = new VideoInfo();
        video.setStreamType(info.getCourseId());
        video.setMissionPath(info.getVideo());
        video.setEncrypted(info.isSewise());
        // Leaves currentIndex unchanged, so the index must already be 0 for VideoController to
        // find this single entry.
        videoList = new ArrayList<VideoInfo>();
        videoList.add(video);
    }

    public void setVideoListFromLive(LiveRoom liveRom) {
        VideoInfo video = new VideoInfo();
        video.setSeekPos((int) liveRom.liveId);
        video.setMissionPath(liveRom.vid);
        video.setChapterName(liveRom.title);
        video.setMissionName(liveRom.title);
        video.setVideoType(1);
        video.setPlayKey(liveRom.encVid);
        video.setPlayUrl(liveRom.encSourceId);
        video.setEncryptType(liveRom.encType);
        video.setEncrypted(liveRom.isNewVideo);
        videoList = new ArrayList<VideoInfo>();
        // Resetting the index here makes the new entry the current one whatever index the previous
        // list ended on.
        videoList.add(video);
        setCurrentIndex(0);
    }
}
