package com.ixberix.tiku.kjcy.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrefen.common.util.FileUtils;
import com.ixberix.tiku.kjcy.AppTestBase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Crash log: the handler installed at start writes the crash with the device facts to the day's
 * crash-yyyyMMdd.log and passes the crash on to the handler it found.
 */
public class CrashHandlerTest extends AppTestBase {

    private Thread.UncaughtExceptionHandler before;

    @After
    public void restoreHandler() {
        if (before != null) Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void crashIsWrittenToTheDaysLogAndPassedOn() throws Exception {
        before = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.getInstance(), before);

        // The handler passes a crash on to the one it found when installed (with none it ends the
        // process): install it again over a recorder, as the start does.
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        CrashHandler.getInstance().install(app);

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom", new IOException("disk full"));
        }, "worker");
        worker.start();
        worker.join();

        assertEquals(1, passedOn.size());
        assertEquals("boom", passedOn.get(0).getMessage());
        File[] logs = FileUtils.getFilesDir(app, "crash").listFiles((dir, name) -> name.matches("crash-\\d{8}\\.log"));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("versionName=1.0"));
        assertTrue(log.contains("MODEL="));
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
        assertTrue(log.contains("java.io.IOException: disk full"));
    }
}
