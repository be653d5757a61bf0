package com.garvoza.znjj_0_7.web;

import static com.garvoza.znjj_0_7.web.EventWebTest.has;
import static com.garvoza.znjj_0_7.web.EventWebTest.hidden;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import broadlink.BLNetwork;
import platform.PlatformServer;

import com.garvoza.znjj_0_7.Host;
import com.garvoza.znjj_0_7.HostDevices;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.application.GlobalApplication;
import com.rensatix.smarthome.dao.DevClassDao;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.LibDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.DevClass;
import com.rensatix.smarthome.entity.Device;
import com.rensatix.smarthome.entity.Lib;
import com.zenlenix.lk.ahibernate.util.DButil;

/**
 * The jobs that reach peers outside the program, in the started program: the device platform (its stand-in
 * platform.PlatformServer on 127.0.0.1, setting PT_URL), the BroadLink hub (stand-in broadlink.BLNetwork) and a
 * Bluetooth LE lamp that the host holds (HostDevices, on Robolectric's Bluetooth).
 */
@RunWith(RobolectricTestRunner.class)
public class OutsidePeersTest {
	/** library rows as Device!add_web_by_versionId keeps them: id, brand, model, classname (sostate), des (platform device), soid */
	static final Object[] RM_PRO = { 102, "博联", "RM_PRO", "4", "8", "V1.0" };
	/**
	 * Same column layout as RM_PRO. Library id 103 is the one the reload test expects files for,
	 * under device 9's platform directories.
	 */
	static final Object[] BLE_LAMP = { 103, "示例", "BLE-L1", "3", "9", "V0.9" };
	/**
	 * The column order matches the arrays, so either array can be passed as bind arguments.
	 */
	static final String INSERT_LIB = "insert into lib (id, brand, model, classname, des, soid) values (?, ?, ?, ?, ?, ?)";
	static PlatformServer platform;
	static File files;
	AdminClient web;

	@BeforeClass
	public static void platform() throws Exception {
		files = new File(System.getProperty("basedir", "."), "stubs/platform/files");
		// One server serves every test of the class. The version test starts its own server for a
		// different catalogue.
		platform = new PlatformServer(files, 0);
	}

	@AfterClass
	public static void stopPlatform() {
		platform.stop();
	}

	@Before
	public void start() throws Exception {
		// Set before the start, so the started program sees this machine's addresses. Each test
		// also gets PT_URL reset here.
		RuntimeEnvironment.getApplication().getSharedPreferences("0", 0).edit().putString("PT_URL", platform.url())
				.putString("ddns", "127.0.0.1").commit();
		Host.startForTest();
		// Same 10 s wait for unpacked pages as EventWebTest.startAndLogin. Here the port is read
		// from the application's preferences.
		for (int i = 0; i < 200 && !new File("sdcard/web/User_list.html").exists(); i++)
			Thread.sleep(50);
		web = new AdminClient(Integer.parseInt(RuntimeEnvironment.getApplication().getSharedPreferences("0", 0)
				.getString("web_port", "8081"))).login();
	}

	@Test
	public void reloadFetchesClassesIconsLibrariesAndPagesFromPlatform() throws Exception {
		// Emptying devclass lets the reload refill it from the platform: three classes afterwards,
		// the third with its icon copied to img/class_3.png.
		DButil.sqLiteDatabase().execSQL("delete from devclass");
		// the library of the platform's test version 103 (device 9)
		DButil.sqLiteDatabase().execSQL("delete from lib where id=103");
		// Row 103 is reinserted with soid V0.9. The served log afterwards shows the .so fetched
		// under that version.
		DButil.sqLiteDatabase().execSQL(INSERT_LIB, BLE_LAMP);
		has(web.get("User!reloadData"), "User!restart");
		// The reload's fetching continues after the reply, so opdevicepage/103.html is awaited for
		// up to 30 s before anything is checked.
		await(() -> new File("sdcard/web/opdevicepage/103.html").exists(), 30000);

		List<DevClass> classes = new DevClassDao().rawQuery("select * from devclass order by id", null);
		assertEquals(3, classes.size());
		assertEquals("灯光", classes.get(2).getName());
		assertEquals("img/class_3.png", classes.get(2).getIcon());
		assertTrue(FileUtils.contentEquals(new File(files, "icons/light.png"), new File("sdcard/web/img/class_3.png")));
		has(web.get("Fc!list"), "img/class_2.png");
		assertTrue(platform.served.contains("GET /device_data/test_so/V0.9/libdevice103.so 200"));
		// Both page zips are named by library id, 103, while their contents come from the platform
		// directories for device 9, the row's des.
		for (String[] page : new String[][] { { "device/103.zip", "device_page" }, { "device_new/103.zip", "device_page_new" } })
			try (ZipFile zip = new ZipFile("sdcard/web/" + page[0])) {
				assertEquals(FileUtils.readFileToString(new File(files, "device_data/" + page[1] + "/9/ui/index.html"), "UTF-8"),
						IOUtils.toString(zip.getInputStream(zip.getEntry("index.html")), "UTF-8"));
			}
		assertTrue(FileUtils.contentEquals(new File(files, "device_data/device_opdevicepage/9/1.html"),
				new File("sdcard/web/opdevicepage/103.html")));
	}

	@Test
	public void searchAndAddLibraryFromPlatform() throws Exception {
		// With lib 102 removed, adding device 8 must go through the platform's version list.
		DButil.sqLiteDatabase().execSQL("delete from lib where id=102");
		String list = web.get("Device!add_pt_list?brand=" + URLEncoder.encode("博联", "UTF-8"));
		has(list, "<td>RM_PRO</td><td>红外遥控</td>");
		has(list, "共1条");
		String versions = web.get("Device!add_web?id=8");
		// The platform's version is labelled 正式版. The next test shows sostate 4 labelled 正式版 and 3
		// labelled 测试版.
		has(versions, "value=\"102\" data-dev=\"8\" data-so=\"正式版\"");
		int before = devices("102").size();
		// Posting the chosen version writes lib 102 with RM_PRO's columns plus the brand as
		// company, and adds one device with soid 102.
		has(web.post("Device!add_web_by_versionId", "deviceId", "8", "id", "102", "deviceCount", "1", "sostate", "正式版",
				"name", "红外遥控", "model", "RM_PRO"), "User!restart");
		Lib lib = new LibDao().get(102);
		assertEquals(Arrays.asList("博联", "RM_PRO", "4", "8", "V1.0", "博联"),
				Arrays.asList(lib.getBrand(), lib.getModel(), lib.getClassname(), lib.getDes(), lib.getSoid(), lib.getCompany()));
		assertEquals(before + 1, devices("102").size());
		// the 生产商 search of the device list finds it
		has(web.get("Device!list?page=999&relateVendorName=" + URLEncoder.encode("博联", "UTF-8")), ">" + devices("102").get(before).getName() + "<");
		// the library is now local: adding the platform device again adds a device at once
		has(web.get("Device!add_web?id=8"), "添加成功");
		assertEquals(before + 2, devices("102").size());
	}

	@Test
	public void versionsOfAPlatformDeviceAreLabelledEachByItsOwnState() throws Exception {
		// A catalogue with one device holding two versions of different sostate checks that each
		// version is labelled by its own state.
		File other = new File(System.getProperty("basedir", "."), "target/platform-versions");
		FileUtils.writeStringToFile(new File(other, "catalogue.json"), "{\"classes\":[],\"devices\":[{\"id\":11,\"brand\":\"示例\","
				+ "\"company\":\"示例科技\",\"model\":\"TS-2\",\"name\":\"温控开关\",\"className\":\"开关\",\"vendorName\":\"示例厂商\","
				+ "\"versions\":[{\"id\":201,\"versionId\":\"V0.9\",\"profile\":\"试用\",\"sostate\":\"3\"},"
				+ "{\"id\":202,\"versionId\":\"V2.0\",\"profile\":\"发布\",\"sostate\":\"4\"}]}]}", "UTF-8");
		PlatformServer versions = new PlatformServer(other, 0);
		try {
			// PT_URL is changed while the program runs, and the page already lists the second
			// server's versions.
			RuntimeEnvironment.getApplication().getSharedPreferences("0", 0).edit().putString("PT_URL", versions.url()).commit();
			String page = web.get("Device!add_web?id=11");
			has(page, "value=\"201\" data-dev=\"11\" data-so=\"测试版\"");
			has(page, "value=\"202\" data-dev=\"11\" data-so=\"正式版\"");
		} finally {
			versions.stop();
		}
	}

	@Test
	public void broadLinkProbeLearnReadAndSend() throws Exception {
		// A random tail on the mac keeps each run's hub and device apart from rows left by earlier
		// runs.
		String mac = String.format("B4:43:0D:%02X:%02X:%02X", new Random().nextInt(256), new Random().nextInt(256),
				new Random().nextInt(256));
		BLNetwork.Hub hub = GlobalApplication.mBlNetwork.addHub(mac, "客厅红外");
		int device = addDevice(RM_PRO, mac);
		// Variable 1 receives the probe result, 3 the learn prompt, and 2 the learned code.
		int[] vars = { var(device, "1"), var(device, "2"), var(device, "3") };

		// Instruction 1 probes the hub and writes its mac and type. Instruction 2 starts learning.
		// After the hub press, instruction 3 reads the code into variable 2, and instruction 4
		// sends a code, which the hub records in sent.
		has(configIns(device, 1), "成功");
		assertTrue(value(vars[0]).contains("mac:" + mac + ",type:" + BLNetwork.TYPE_RM_PRO));
		has(configIns(device, 2), "成功");
		assertEquals("成功，请点击遥控器进行学习", value(vars[2]));
		hub.press("26004600949412");
		has(configIns(device, 3), "成功");
		assertEquals("26004600949412", value(vars[1]));
		has(configIns(device, 4, "26004600949412"), "成功");
		assertEquals(Arrays.asList("26004600949412"), hub.sent);
	}

	@Test
	public void bluetoothScanConnectAndWrite() throws Exception {
		// Test-page commands 1 and 2 write to the lamp the host holds, checked through written()
		// after each call.
		has(web.get("User!test_do?var1=1"), "test");
		assertEquals(",,,0,,,,,,,,,,,,,,", HostDevices.written(HostDevices.LAMP));
		has(web.get("User!test_do?var1=2"), "test");
		assertEquals("255,0,0,100,,,,,,,", HostDevices.written(HostDevices.LAMP));

		// a lamp the program has not seen, behind a Bluetooth undevice: its instruction scans, connects and writes,
		// also when the lamp takes 3 s to connect
		String mac = String.format("54:4A:16:21:%02X:%02X", new Random().nextInt(256), new Random().nextInt(256));
		// This lamp connects only after 3000 ms, so the instruction has to wait out the connect
		// before writing.
		HostDevices.placeLamp(mac, "BLE-L1", 3000);
		int device = addDevice(BLE_LAMP, mac);
		// Variable -1 of the device holds the scan list, which ends up naming the lamp's mac.
		int list = var(device, "-1");
		// The four parameters reach the lamp joined by commas.
		has(configIns(device, 4, "0", "255", "0", "50"), "成功");
		assertEquals("0,255,0,50", HostDevices.written(mac));
		has(value(list), "mac地址:" + mac);
	}

	/** A device of a local library (Device!add_local) with its mac set on its page (Device!update_do). */
	private int addDevice(Object[] lib, String mac) throws Exception {
		// Library rows are inserted only when missing, so tests share RM_PRO and BLE_LAMP with
		// rows left by earlier runs.
		int libId = (Integer) lib[0];
		if (new LibDao().get(libId) == null)
			DButil.sqLiteDatabase().execSQL(INSERT_LIB, lib);
		has(web.get("Device!add_local?id=" + libId), "添加成功");
		List<Device> devices = devices("" + libId);
		// The newest device of the library is the last one in id order.
		int id = devices.get(devices.size() - 1).getId();
		// The device's update page is reposted with only device.mac changed.
		has(web.post("Device!update_do", hidden(web.get("Device!update?device.id=" + id), "device.mac", mac)), "更新成功");
		return id;
	}

	private static List<Device> devices(String soid) {
		return new DeviceDao().rawQuery("select * from device where soid=? order by id", new String[] { soid });
	}

	/** The device's variable numbered number, online after VariableService's minute scan. */
	private static int var(int device, String number) {
		// Forces the scan that otherwise runs each minute, so the device's variables are online
		// before use. The first variable with that number among the device's undevices is
		// returned, and none found throws IndexOutOfBoundsException.
		MainActivity.variableService.scan(System.currentTimeMillis());
		return new VariableDao().rawQuery("select * from variable where number=? and undeviceId in "
				+ "(select id from undevice where deviceId=?)", new String[] { number, "" + device }).get(0).getId();
	}

	private static String value(int var) {
		// Reads the online copy. A variable missing from onLineVarsMap makes get return null and
		// this throw NullPointerException.
		return MainActivity.variableService.onLineVarsMap.get(var).value;
	}

	/** The instruction numbered number of the device, sent from its page (Device!configIns). */
	private String configIns(int device, int number, String... params) throws Exception {
		// Parameters become param1, param2 and so on in order, appended without URL encoding.
		StringBuilder q = new StringBuilder("Device!configIns?deviceId=" + device + "&insNumber=" + number);
		for (int i = 0; i < params.length; i++)
			q.append("&param").append(i + 1).append('=').append(params[i]);
		return web.get(q.toString());
	}

	static void await(Callable<Boolean> condition, long ms) throws Exception {
		// Polls every 100 ms until the condition holds or ms pass. An exception from the condition
		// ends the wait at once.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(100))
			if (condition.call())
				return;
		fail("timed out");
	}
}
