/*
 * Checks the started program as a whole: the first-start database, the unpacked web pages and the
 * three listening ports, the main screen's buttons, the JGT layout, the port setting, and the
 * crash handler. The restart paths are checked through exitStatus. It installs a SecurityManager
 * that blocks System.exit and records the status, so the test can then look at the restart alarm
 * the program scheduled before exiting.
 */
package com.garvoza.znjj_0_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.Socket;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rensatix.smarthome.dao.UserDao;
import com.rensatix.smarthome.entity.User;
import com.zenlenix.lk.ahibernate.util.DButil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startCopiesDatabaseOnceUnpacksPagesAndServesPorts() throws Exception {
		// The database sits under ./sdcard, the same place Host points external storage to.
		File db = new File("sdcard/sqlite.db");
		// the services of earlier tests in this JVM wait for the database meanwhile
		synchronized (DButil.class) {
			if (DButil.db != null)
				DButil.db.close();
			DButil.db = null;
			db.delete();
			// a new start of the program's process: its services start anew
			MainActivity.variableService = null;
			// Host.startForTest deletes sqlite.db and picks ports only if no test start has run
			// yet in this JVM, so this test deletes the database itself.
			Host.startForTest();
		}
		assertTrue(db.exists());
		// with no variables yet, the variable service keeps running for its minute scan
		MainActivity.variableService.join(3000);
		assertTrue(MainActivity.variableService.isAlive());
		User user = new User();
		user.setName("kept");
		int id = (int) new UserDao().insert(user);
		// A second start does not delete the database, so the user inserted between the two starts
		// must still be there.
		Host.startForTest();
		assertEquals("kept", new UserDao().get(id).getName());
		// Polls for up to 50 × 100 ms, about 5 s, for the pages to be unpacked.
		for (int i = 0; i < 50 && !new File("sdcard/web/login.html").exists(); i++)
			Thread.sleep(100);
		assertTrue(new File("sdcard/web/login.html").exists());
		for (int port : new int[] { Host.webPort, Host.appPort, Host.monitorPort })
			new Socket("127.0.0.1", port).close();
	}

	@Test
	public void mainScreenLabelsOpenWhatTheySay() throws Exception {
		MainActivity activity = Host.startForTest();
		activity.findViewById(R.id.set).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		activity.findViewById(R.id.xitong).performClick();
		assertEquals(JGTActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.view).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void jgtScreenShowsItsLayout() {
		// A plain setupActivity, with no Host start, is enough to inflate the JGT layout.
		JGTActivity activity = Robolectric.setupActivity(JGTActivity.class);
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		// The title is the first child of the first child of the content view.
		assertTrue(((TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getText().toString().contains("智能家居主机"));
	}

	@Test
	public void settingScreenRefusesANonNumberAndRestartsOnANewPort() throws Exception {
		MainActivity main = Host.startForTest();
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		EditText port = (EditText) setting.findViewById(R.id.web_port);
		assertEquals(String.valueOf(Host.webPort), port.getText().toString());

		// Because of the "a", the value is not a number.
		port.setText("80a");
		setting.findViewById(R.id.back).performClick();
		assertEquals("端口号格式不正确", ShadowToast.getTextOfLatestToast());
		Intent again = shadowOf(setting).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), again.getComponent().getClassName());

		// Saving a valid port restarts the program, so the exit happens inside exitStatus, where
		// it is blocked and recorded instead of ending the JVM.
		assertEquals(0, exitStatus(() -> {
			port.setText("18099");
			setting.findViewById(R.id.back).performClick();
			assertEquals("18099", main.getSharedPreferences("0", 0).getString("web_port", null));
			assertTrue(setting.isFinishing());
			AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
			assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		}));
	}

	@Test
	public void uncaughtExceptionRestartsTheProgram() throws Exception {
		MainActivity main = Host.startForTest();
		assertEquals(0, exitStatus(() -> {
			// The exception is not caught, so it reaches the program's default handler. That
			// handler is expected to schedule the restart alarm and then exit with status 0.
			Thread crash = new Thread(() -> {
				throw new IllegalStateException("crash of the test");
			});
			crash.start();
			crash.join();
			assertNotNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		}));
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs the step with the program's exit blocked; returns the status it exits with within 3 s, else -1. */
	private static int exitStatus(Step step) throws Exception {
		// This holder starts at -1 and is filled by the exit check, which may run on another
		// thread.
		int[] exitStatus = { -1 };
		SecurityManager before = System.getSecurityManager();
		// Every other permission check is allowed, so that setting the previous manager back in
		// finally still works.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status is recorded before throwing, so the caller sees it even though the
				// exit never happens.
				exitStatus[0] = status;
				// the blocked exit's thread ends quietly, not through the program's handler
				Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
				});
				throw new SecurityException("exit blocked by the test");
			}
		});
		try {
			step.run();
			// Waits up to 30 × 100 ms, about 3 s, for an exit from a thread that the step set off.
			for (int i = 0; i < 30 && exitStatus[0] == -1; i++)
				Thread.sleep(100);
			return exitStatus[0];
		} finally {
			System.setSecurityManager(before);
		}
	}
}
