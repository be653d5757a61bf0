/*
 * Starts the program the way Android would, under Robolectric, and hands it a fresh dongle service
 * on each start. A start first points external storage at ./sdcard and loads either the host's
 * saved settings or the test ports. It then attaches the dongle, replaces the dongle service and
 * registers that service's two binders for bindService. Last it creates MainActivity, re-binds the
 * first activity's connections, places the host devices and drains the main looper. The static
 * ports, dongleService and program persist across starts within one JVM, so later starts depend on
 * what the first one left behind.
 */
package com.garvoza.znjj_0_7;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;

import tw.com.privavan.z_dongle.IRemoteService;
import tw.com.privavan.z_dongle.IZWaveApiService;
import tw.com.privavan.z_dongle.sdk.ZDongleInit;
import tw.com.privavan.z_dongle.ui.ZDongleService;

/**
 * The host's part of the start, done as Android would do it, under Robolectric: external storage is
 * ./sdcard of the working folder (Http serves the relative sdcard/web/), a Z-Wave dongle is attached with
 * permission, the system binds ZDongleService for its two actions, and MainActivity is created, started
 * and resumed. Start (the README's start command) and the tests use it.
 */
public class Host {

	/** Ports the tests give the program (chosen once a JVM, since the program's services start once). */
	static int webPort, appPort, monitorPort;

	/** Settings kept by the started program across its restarts (the host's data folder). */
	static final File savedPrefs = new File("data/shared_prefs");

	/** The dongle service of the last start, and the first MainActivity, whose connections are the program's binding. */
	static ServiceController<ZDongleService> dongleService;
	static MainActivity program;

	/**
	 * The usual start, with the Z-Wave dongle attached.
	 */
	public static MainActivity start() throws IOException {
		return start(true);
	}

	/** withDongle false: no Z-Wave dongle is attached. */
	public static MainActivity start(boolean withDongle) throws IOException {
		// Both storage roots are set to the same absolute ./sdcard folder, so the program's
		// database and web pages are written under the working folder.
		ShadowEnvironment.setExternalStorageDirectory(new File("sdcard").getAbsoluteFile().toPath());
		ShadowEnvironment.setExternalStoragePublicDirectory(new File("sdcard").getAbsoluteFile().toPath());
		Application app = RuntimeEnvironment.getApplication();
		// startForTest sets webPort before it calls here, so only a start outside the tests loads
		// the saved settings folder into the app's data folder.
		if (webPort == 0 && savedPrefs.isDirectory())
			FileUtils.copyDirectory(savedPrefs, prefsDir(app));
		// The ports go into the same preferences file "0" that the program reads, so a test start
		// always opens its services on the chosen free ports.
		if (webPort != 0) {
			SharedPreferences settings = app.getSharedPreferences("0", 0);
			settings.edit().putString("web_port", "" + webPort).putString("port", "" + appPort)
					.putString("monitor_port", "" + monitorPort).commit();
			// the program's outside peers on this machine, unless the test points one elsewhere
			if (!settings.contains("PT_URL"))
				settings.edit().putString("PT_URL", "http://127.0.0.1:9").commit();
			if (!settings.contains("ddns"))
				settings.edit().putString("ddns", "127.0.0.1").commit();
		}
		if (withDongle)
			attachDongle(app);
		// Robolectric empties the main looper after each test, so each start makes the dongle service anew, as
		// Android does when the service's process restarts: the last one is destroyed once its SDK daemon
		// has stopped, and the program's bound connections are handed the new one.
		if (dongleService != null) {
			// isRun is read before destroy(), so the wait below happens only when a daemon was
			// running; it polls up to 300 × 10 ms, about 3 s, while wait_stop is set.
			boolean daemon = ZDongleInit.isRun;
			try {
				dongleService.destroy();
			} catch (IllegalArgumentException e) {
				// its USB receiver was dropped with the last test's Android
			}
			for (int i = 0; daemon && ZDongleInit.wait_stop && i < 300; i++)
				sleep(10);
		}
		dongleService = Robolectric.buildService(ZDongleService.class).create();
		ZDongleService service = dongleService.get();
		ComponentName name = new ComponentName(app, ZDongleService.class);
		// Index 0 is the IRemoteService binder and index 1 the IZWaveApiService binder, matching
		// the order of the two actions and the two connections below.
		IBinder[] binders = new IBinder[2];
		String[] actions = { IRemoteService.class.getName(), IZWaveApiService.class.getName() };
		for (int i = 0; i < 2; i++) {
			Intent intent = new Intent(actions[i]).setPackage(app.getPackageName());
			binders[i] = service.onBind(intent);
			// The binder is registered for exactly this intent, so MainActivity's bindService with
			// the same action and package is answered by this service instance.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binders[i]);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only the first activity's connections count as the program's binding. A later start
		// drops the old binder through onServiceDisconnected, then hands over the new one, in the
		// same order Android uses.
		if (program == null)
			program = activity;
		else {
			program.mConnection.onServiceDisconnected(name);
			program.mConnection.onServiceConnected(name, binders[0]);
			program.mSecondaryConnection.onServiceDisconnected(name);
			program.mSecondaryConnection.onServiceConnected(name, binders[1]);
		}
		// This runs after setup(), because HostDevices.place reads GlobalApplication.mBlNetwork
		// and the radio thread reads MainActivity.bluetoothComponent, and both are expected to
		// exist by then.
		HostDevices.place();
		// Runs the work that was posted to the main looper during the start, before the caller
		// looks at the activity.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The start for a test: the program on free ports of this machine, so that tests run beside a started program. */
	public static MainActivity startForTest() throws IOException {
		return startForTest(true);
	}

	public static MainActivity startForTest(boolean withDongle) throws IOException {
		// The ports and the database reset happen once per JVM, on the first test start. Every
		// later test start reuses the same ports and the same database.
		if (webPort == 0) {
			// each test class is the program's first start here, on a new database, whatever classes ran before
			new File("sdcard/sqlite.db").delete();
			webPort = freePort();
			appPort = freePort();
			monitorPort = freePort();
		}
		return start(withDongle);
	}

	static File prefsDir(Context context) {
		return new File(context.getDataDir(), "shared_prefs");
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Binding port 0 lets the system pick a free port, and the socket is closed again so that the
	 * program can bind that port.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static void attachDongle(Application app) {
		// The device's name, vendor and product are set through reflection on a shadow instance.
		// addOrUpdateUsbDevice is then called with true, so the device is attached with permission
		// already granted.
		UsbDevice dongle = Shadow.newInstanceOf(UsbDevice.class);
		ReflectionHelpers.setField(dongle, "mName", "/dev/bus/usb/001/002");
		ReflectionHelpers.setField(dongle, "mVendorId", 0x067B);
		ReflectionHelpers.setField(dongle, "mProductId", 0x2303);
		shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dongle, true);
	}
}
