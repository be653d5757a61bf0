/*
 * Starts the program through Host, prints the three ports from the shared preferences named "0",
 * then loops forever, each pass draining the main looper, sleeping, and copying the preference XML
 * files into Host.savedPrefs.
 */
package com.garvoza.znjj_0_7;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start under Robolectric (run by ./start, left out of the test run): starts the program
 * the way Android would, prints the ports it serves and keeps the main looper running until interrupted.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		MainActivity activity = Host.start();
		android.content.SharedPreferences settings = activity.getSharedPreferences("0", 0);
		// The literal ports are defaults, printed only when a key is missing from the preferences.
		System.out.println("znjj started: web admin http://localhost:" + settings.getString("web_port", "8081")
				+ "/, app port " + settings.getString("port", "29190") + ", monitor port "
				+ settings.getString("monitor_port", "32095"));
		java.io.File prefs = Host.prefsDir(activity);
		// Nothing breaks this loop, so only an interrupt or an exception ends the run.
		while (true) {
			// Runs the main looper's tasks that are due within the next 100 ms of the scheduler
			// clock, so posted work keeps running while the program serves.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
			// keeps the settings for the next start, as Android keeps the app's data (not a write's backup)
			if (prefs.isDirectory())
				org.apache.commons.io.FileUtils.copyDirectory(prefs, Host.savedPrefs,
						org.apache.commons.io.filefilter.FileFilterUtils.suffixFileFilter(".xml"));
		}
	}
}
