/*
 * Plain data holder for one playable entry, filled by VideoListManager and read by VideoController
 * to choose the URL and whether playback goes with or without keys.
 */
package com.belrefen.media;

public class VideoInfo {

    private int id;

    private int order;
    /**
     * The course path stores the course id here.
     */
    private int streamType;
    // 任务所在那个章下
    private String chapterName;
    // 任务名称
    private String missionName;
    // 任务的地址
    private String missionPath;
    // 播放地址
    private String playUrl;

    private int videoType;
    /**
     * A value above 0 makes VideoController fetch keys before playing.
     */
    private int encryptType;

    /**
     * Picks playUrl over missionPath as the source URL, and getEncodeVideoUrl over the other
     * ApiUrls builder when the path is built.
     */
    private boolean encrypted;

    /**
     * The live path stores the room's live id here, narrowed to int.
     */
    private int seekPos;
    private boolean notPlay;
    private String playKey;

    public void setChapterName(String name) {
        this.chapterName = name;
    }

    public String getMissionName() {
        return missionName;
    }

    public void setMissionName(String name) {
        this.missionName = name;
    }

    public String getMissionPath() {
        return missionPath;
    }

    public void setMissionPath(String path) {
        this.missionPath = path;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * Covers only some of the fields; VideoController prints it when resolving the current entry.
     */
    @Override
    public String toString() {
        return "VideoInfo [id=" + id + ", chapterName=" + chapterName
                + ", missionName=" + missionName + ", missionPath="
                + missionPath + ", notPlay=" + notPlay + ", videoType="
                + videoType + "]";
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    
    public int getSeekPos() {
        return seekPos;
    }

    public void setSeekPos(int seekPos) {
        this.seekPos = seekPos;
    }

    public void setPlayKey(String playKey) {
        this.playKey = playKey;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public int getOrder() {
        return order;
    }
}
