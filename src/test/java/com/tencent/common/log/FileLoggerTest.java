/*
 * Tests how FileLogger buffers lines and writes them to its file on a background thread, and how
 * LogcatLogger maps levels to Android log priorities. Robolectric's clock is advanced by hand,
 * which drives the periodic flush. Because the file is written from another thread, each check
 * polls the file through waitFor before it asserts.
 */
package com.tencent.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/** The log library stands alone: it runs on a plain Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileLoggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Polls the file up to 100 times, 50 ms apart (about 5 s), and returns the last text it read
	 * even on timeout, so a failed assertion shows what was there. A split with limit -1 keeps the
	 * empty piece after a final newline, so "x\n" gives 2 pieces, and waitFor(file, 1) returns
	 * once one full line has arrived.
	 */
	private static String waitFor(File file, int lines) throws Exception {
		String text = "";
		for (int i = 0; i < 100; i++) {
			text = file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
			if (text.split("\n", -1).length > lines) {
				break;
			}
			Thread.sleep(50);
		}
		return text;
	}

	/** Lines reach the file on each flush interval, formatted, filtered by level mask and enabled flag. */
	@Test
	public void writesFormattedLinesOnEachInterval() throws Exception {
		File file = new File(tmp.getRoot(), "logs/game.log");
		// The mask 2 | 16 lets levels 2 and 16 through, so the level 4 call below is dropped; 1000
		// ms is the flush interval and 4096 the buffer size in chars.
		FileLogger logger = new FileLogger(2 | 16, true, LogFormatter.DEFAULT,
				new LogConfig(file, 4096, 1000, "log-writer", Process.THREAD_PRIORITY_BACKGROUND));
		logger.log(2, Thread.currentThread(), 1_000_007L, "Game", "first", null);
		logger.log(4, Thread.currentThread(), 1_000_008L, "Game", "info is masked out", null);
		// The read needs the file to exist already, yet it must be empty because no interval has
		// passed.
		assertEquals("", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		String text = waitFor(file, 1);
		// A timestamp of 1_000_007 ms prints its milliseconds as .007; level 2 gives the "D/"
		// prefix and the thread name sits in the first brackets.
		assertTrue(text, text.matches("D/\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.007 \\[.+\\]\\[Game\\] first\n"));

		logger.setEnabled(false);
		// A line logged while disabled is dropped, not held back: it must not appear after logging
		// is enabled again.
		logger.log(16, null, 1_000_045L, "Game", "disabled", null);
		logger.setEnabled(true);
		// A null thread prints as [N/A], and the throwable follows the message on its own "*
		// Exception : " lines, so three lines are awaited below.
		logger.log(16, null, 1_000_045L, "Game", "second", new IllegalStateException("boom"));
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		text = waitFor(file, 3);
		assertTrue(text, text.contains(".045 [N/A][Game] second\n* Exception : \njava.lang.IllegalStateException: boom"));
		assertTrue(text, !text.contains("disabled"));
		logger.shutdown();
	}

	/** A full buffer is written at once, and the periodic flush goes on after it. */
	@Test
	public void fullBufferFlushesAndPeriodicFlushContinues() throws Exception {
		File file = new File(tmp.getRoot(), "full.log");
		// The 64-char buffer cannot hold this one line, so it reaches the file without any clock
		// advance.
		FileLogger logger = new FileLogger(new LogConfig(file, 64, 1000, "log-writer", Process.THREAD_PRIORITY_BACKGROUND));
		logger.log(4, null, 0, "Tag", "a message long enough to fill the sixty-four char buffer", null);
		assertTrue(waitFor(file, 1).contains("fill the sixty-four char buffer\n"));

		// This short line fits in the buffer, so only the next interval writes it.
		logger.log(4, null, 0, "Tag", "later", null);
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		assertTrue(waitFor(file, 2).endsWith("[N/A][Tag] later\n"));
		logger.shutdown();
	}

	@Test
	public void logcatLoggerWritesToAndroidLog() {
		ShadowLog.clear();
		// Level 8 maps to WARN and level 32 to ERROR, with the message kept as given.
		LogcatLogger.INSTANCE.log(8, null, 0, "Tag", "warned", null);
		LogcatLogger.INSTANCE.log(32, null, 0, "Tag", "assert", null);
		assertEquals(Log.WARN, ShadowLog.getLogsForTag("Tag").get(0).type);
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("Tag").get(1).type);
		assertEquals("assert", ShadowLog.getLogsForTag("Tag").get(1).msg);
	}
}
