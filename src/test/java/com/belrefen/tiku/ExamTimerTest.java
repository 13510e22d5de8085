package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import backend.handler.TikuHandler;

import com.belrefen.common.ui.TimerTextView;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.task.TaskStarter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The exam countdown as QuestionFragment runs it for modes 3/4/6: it starts from the paper's
 * runtime (ExamState.correctCount), the used seconds go with a save, a continued paper counts down
 * the rest, and at zero the time-up event comes and the paper is handed in.
 */
public class ExamTimerTest extends TikuTestBase {

    @Test
    public void countdownSavesUsedTimeContinuesWithTheRestAndEndsInHandIn() throws Exception {
        login("13800138000");
        answer(createPaper(3, 3), Map.of(1001, "A"));
        int pdid = ExamState.getInstance().score;
        assertEquals(45 * 60, ExamState.getInstance().correctCount);

        List<Integer> events = new ArrayList<>();
        TimerTextView timer = timer(events);
        run(100);
        timer.pause(); // onPause
        run(50);
        assertEquals("43:20", timer.getText().toString());
        submitPaper("2", timer.getSpeedTime());
        TikuHandler.Attempt a = backend.tiku.attempts.get(pdid);
        assertEquals(100, a.timeUsed);

        Tasks t = new Tasks();
        new TaskStarter().startListTask(3, pdid, t); // continue (isexam 0)
        t.await(512);
        assertEquals(2600, ExamState.getInstance().correctCount);
        TimerTextView rest = timer(events);
        run(2599);
        assertTrue(events.isEmpty());
        run(1);
        assertEquals(List.of(TimerTextView.EVENT_TIME_UP), events);
        assertEquals("00:00", rest.getText().toString());
        submitPaper("1", rest.getSpeedTime()); // time up: hand in
        assertEquals(1, a.status);
        assertEquals(2700, a.timeUsed);
    }

    /** QuestionFragment.startTimer: a countdown from ExamState.correctCount, started at once. */
    private static TimerTextView timer(final List<Integer> events) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TimerTextView timer = new TimerTextView(screen);
        screen.setContentView(timer);
        timer.setTimeListener((v, event) -> events.add(event));
        timer.setTime(ExamState.getInstance().correctCount);
        timer.start();
        return timer;
    }

    private static void run(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
