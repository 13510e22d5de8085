package com.belrefen.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.adapter.CourseManager;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.media.adapter.PlaybackState;
import com.belrefen.media.controller.SystemMediaPlayer;
import com.belrefen.media.controller.VideoControllerBase;
import com.belrefen.zhibo.model.LiveRoom;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.CourseActivity;
import com.ixberix.tiku.kjcy.FullScreenMediaActivity;
import com.ixberix.tiku.kjcy.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The video controller's states with the host's media player (Robolectric's stands in for the
 * decoder: it "plays" a registered source for its duration).
 */
public class VideoControllerTest extends AppTestBase {

    @Before
    public void resetPlayer() {
        CourseManager.getInstance().setCourse(null);
        VideoListManager.getInstance().videoList = null;
        VideoListManager.getInstance().setCurrentIndex(0);
        SystemMediaPlayer.getInstance().reset();
        VideoControllerBase.getPlaybackState().reset();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Opens course 1's page (its video is c1001) and waits for its video list. */
    private CourseActivity openCourse() {
        CourseInfo course = new CourseInfo();
        course.setCourseId(1);
        CourseManager.getInstance().setCourse(course);
        CourseActivity ke = Robolectric.buildActivity(CourseActivity.class,
                new Intent(app, CourseActivity.class).putExtra("KEY", (short) 17)).setup().get();
        waitFor("the course video", () -> VideoListManager.getInstance().videoList != null);
        return ke;
    }

    /** Drags a finger down the view from y0 to y1 (up when y1 is less) in four moves. */
    private static void swipe(View v, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    @Test
    public void courseVideoPlaysInlinePausesResumesAndEnds() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "http://union.bokecc.com/file/YOUR_BOKECC_ACCOUNT_ID/c1001.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 100));
        CourseActivity ke = openCourse();

        final View play = ke.findViewById(R.id.iv_play);
        final View banner = ke.findViewById(R.id.iv_banner);
        final TextView loading = ke.findViewById(R.id.tv_loading);
        play.performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        waitFor("playback", () -> loading.getVisibility() == View.GONE && SystemMediaPlayer.getInstance().isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals("00:00:05", ((TextView) ke.findViewById(R.id.tv_total_time)).getText().toString());

        // a swipe up raises the volume a step for each move past the first
        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        swipe(ke.findViewById(R.id.gp_playerctrl), 200, 40);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // a tap shows the control bar; its button pauses
        View panel = ke.findViewById(R.id.gp_ctrlbar);
        tap(ke.findViewById(R.id.gp_playerctrl));
        idle(300);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ImageView button = ke.findViewById(R.id.btn_play);
        button.performClick();
        assertEquals(PlaybackState.STATE_PAUSED, VideoControllerBase.getPlaybackState().state);
        assertEquals(R.drawable.media_ic_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, play.getVisibility());

        // the centre button resumes; at the end the cover and the play button come back
        play.performClick();
        assertTrue(SystemMediaPlayer.getInstance().isPlaying());
        idle(6000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(0, VideoListManager.getInstance().getCurrentIndex());
    }

    @Test
    public void courseVideoThatCannotBeOpenedBringsThePlayButtonBack() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(
                "http://union.bokecc.com/file/YOUR_BOKECC_ACCOUNT_ID/c1001.mp4"), new java.io.IOException("unreadable"));
        CourseActivity ke = openCourse();
        View play = ke.findViewById(R.id.iv_play);
        play.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, ke.findViewById(R.id.iv_banner).getVisibility());
    }

    @Test
    public void volumeButtonMutesAndRestoresHalfVolumeAndASwipeDownLowersIt() {
        LiveRoom room = new LiveRoom();
        room.title = "回放";
        room.vid = "v5001";
        VideoListManager.getInstance().setVideoListFromLive(room);
        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        FullScreenMediaActivity player = Robolectric.buildActivity(FullScreenMediaActivity.class,
                new Intent(app, FullScreenMediaActivity.class).putExtra("key", (short) 0)).setup().get();
        ImageView icon = player.findViewById(R.id.img_volume);

        icon.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.media_ic_volume_not, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.media_ic_volume, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // a swipe down lowers it
        swipe(player.findViewById(R.id.gp_playerctrl), 40, 200);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 - 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
