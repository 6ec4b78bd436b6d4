/*
 * Shows a FileLogger and LogcatLogger.INSTANCE in use, printing the log file and the logcat
 * entries the shadow captured. A clock advance by one flush interval makes the file logger write.
 */
package com.tencent.common.log;

import android.os.Process;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Example: the game logs through a FileLogger and LogcatLogger.INSTANCE, then prints what each
 * one wrote. Run with: mvn -q test -Dtest=LogExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogExample {

	@Test
	public void run() throws Exception {
		File file = Files.createTempDirectory("logexample").resolve("logs/game.log").toFile();
		// The flush interval is 2000 ms, matching the clock advance below; the buffer of 8192
		// chars is far larger than these two lines.
		FileLogger logger = new FileLogger(new LogConfig(file, 8192, 2000, "log-writer",
				Process.THREAD_PRIORITY_BACKGROUND));
		logger.log(4, Thread.currentThread(), System.currentTimeMillis(), "Richman", "game started", null);
		logger.log(16, Thread.currentThread(), System.currentTimeMillis(), "Richman", "load failed",
				new java.io.IOException("miyoo.bin missing"));
		ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
		// No polling here: the writer thread gets a fixed 500 ms to write the file before it is
		// read.
		Thread.sleep(500);
		System.out.println("== " + file + " ==");
		System.out.print(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		logger.shutdown();

		// Under Robolectric, logcat output is captured by ShadowLog and read back by tag.
		LogcatLogger.INSTANCE.log(2, null, 0, "Richman", "to logcat", null);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Richman")) {
			System.out.println("== logcat == " + item.type + " " + item.tag + ": " + item.msg);
		}
	}
}
