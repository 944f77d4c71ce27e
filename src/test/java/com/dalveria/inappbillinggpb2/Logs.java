package com.dalveria.inappbillinggpb2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLog;

/** What the app logged, read after its worker threads and the UI thread are done. */
class Logs {
	/**
	 * Waits for threads whose class is nested in MainActivity, so their logs are in before
	 * reading.
	 */
	static List<String> of(String tag) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
				thread.join();
			}
		}
		// Runs work posted to the UI thread.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	static List<String> of() throws InterruptedException {
		return of("NATIVE");
	}
}
