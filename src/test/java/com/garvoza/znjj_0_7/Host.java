package com.garvoza.znjj_0_7;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import tw.com.privavan.z_dongle.IRemoteService;
import tw.com.privavan.z_dongle.IZWaveApiService;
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

	public static MainActivity start() throws IOException {
		ShadowEnvironment.setExternalStorageDirectory(new File("sdcard").getAbsoluteFile().toPath());
		Application app = RuntimeEnvironment.getApplication();
		if (webPort == 0 && savedPrefs.isDirectory())
			FileUtils.copyDirectory(savedPrefs, prefsDir(app));
		if (webPort != 0)
			app.getSharedPreferences("0", 0).edit().putString("web_port", "" + webPort)
					.putString("port", "" + appPort).putString("monitor_port", "" + monitorPort).commit();
		attachDongle(app);
		ZDongleService service = Robolectric.setupService(ZDongleService.class);
		for (String action : new String[] { IRemoteService.class.getName(), IZWaveApiService.class.getName() }) {
			Intent intent = new Intent(action).setPackage(app.getPackageName());
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, ZDongleService.class), service.onBind(intent));
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The start for a test: the program on free ports of this machine, so that tests run beside a started program. */
	public static MainActivity startForTest() throws IOException {
		if (webPort == 0) {
			webPort = freePort();
			appPort = freePort();
			monitorPort = freePort();
		}
		return start();
	}

	static File prefsDir(Context context) {
		return new File(context.getDataDir(), "shared_prefs");
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static void attachDongle(Application app) {
		UsbDevice dongle = Shadow.newInstanceOf(UsbDevice.class);
		ReflectionHelpers.setField(dongle, "mName", "/dev/bus/usb/001/002");
		ReflectionHelpers.setField(dongle, "mVendorId", 0x067B);
		ReflectionHelpers.setField(dongle, "mProductId", 0x2303);
		shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dongle, true);
	}
}
