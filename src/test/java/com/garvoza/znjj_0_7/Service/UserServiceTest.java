/*
 * Tests the app protocol of the started program. App sends one JSON command per write to
 * UserService on the app port and reads CRLF-terminated JSON lines back. Each test makes its own
 * uniquely named rows through direct SQL, and sets rights through the web admin on the web port. A
 * device is a ServerSocket that the gateway connects to through a tcp-server connector; expect()
 * reads its frames. Every socket and server the test opens goes into the opened list and is closed
 * after the test, while the program and database stay for the whole class.
 */
package com.garvoza.znjj_0_7.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.garvoza.znjj_0_7.Host;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Control.ConControl;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensatix.smarthome.dao.EventRecordDao;
import com.rensatix.smarthome.dao.UserDao;
import com.rensatix.smarthome.entity.Connector;
import com.sun.net.httpserver.HttpServer;
import com.zenlenix.lk.ahibernate.util.DButil;

/**
 * The app protocol of the started program: a phone app on this machine talks to UserService on the
 * app port; devices are test ServerSockets on 127.0.0.1 reached through tcp-server connectors and
 * speak the frame of the library stand-in Device101 (AA addr cmd len payload sum).
 */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {
	/**
	 * All sockets and the HTTP server use the loopback address.
	 */
	private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();
	/**
	 * Everything registered through keep() is closed in close() after each test.
	 */
	private final List<Closeable> opened = new ArrayList<Closeable>();
	private int appPort, webPort;
	/**
	 * Set by newDevice: the device id and the id of its single logical device.
	 */
	private int devId, undevId;
	/**
	 * The gateway's connection to the device, as accepted by connect().
	 */
	private Socket device;

	@Before
	public void start() throws Exception {
		// The ports are read back from the preferences, where Host wrote them. The defaults apply
		// only if they are missing.
		SharedPreferences prefs = Host.startForTest().getSharedPreferences("0", 0);
		appPort = Integer.parseInt(prefs.getString("port", "29190"));
		webPort = Integer.parseInt(prefs.getString("web_port", "8081"));
		// the start's thread gives every user a new config 10 s after the start: logins wait for it
		((Thread) ReflectionHelpers.getStaticField(MainActivity.class, "eventVariousDealThread")).join(60000);
	}

	@After
	public void close() throws IOException {
		// Resources are closed in the order they were opened; the started program itself keeps
		// running.
		for (Closeable c : opened)
			c.close();
	}

	@Test
	public void commandsBeforeLoginAndBadLoginsAreRefused() throws Exception {
		String name = unique("拒绝");
		user(name, "M1");
		App app = new App();
		// Type 2 means the session is not logged in. queryVendorInfo is the command shown to work
		// before a login.
		refused(app.reply("getWebPort"), 2, "请先登录");
		has(app.ok("queryVendorInfo"), "\"name\":\"示例厂商\"");
		// Type 1 is a refused login. A wrong password and a meid other than the user's stored M1
		// each give their own text.
		refused(app.login(name, "bad", "meid", "M1"), 1, "密码错误,请检查大小写");
		refused(app.login(name, "pw", "meid", "M2"), 1, "手机串号错误,请使用规定手机进行登录");
		refused(app.reply("getDeviceList"), 2, "请先登录");
	}

	@Test
	public void loginConfigSessionCommandsChangePwdAndLogout() throws Exception {
		String name = unique("会话");
		int user = user(name, "m1");
		App app = new App();
		// The login with meid M1 against the stored m1 succeeds, so the meid comparison ignores
		// case. A config other than the user's gets "redownload--" followed by the current config.
		assertEquals("redownload--" + config(user), app.ok(app.login(name, "pw", "meid", "M1", "config", "old")));
		assertEquals("success", app.ok(app.login(name, "pw", "meid", "m1", "config", config(user))));
		assertEquals(MainActivity.cdkey, app.ok("getCDKEY"));
		assertEquals(MainActivity.ddnsService.DDNS_URL, app.ok("getDDNSURL"));
		assertEquals("" + webPort, app.ok("getWebPort"));
		refused(app.reply("changePwd", "pwd1", "bad", "pwd2", "neu"), 1, "原始密码错误");
		assertEquals("修改成功", app.ok("changePwd", "pwd1", "pw", "pwd2", "neu"));
		assertEquals("neu", new UserDao().get(user).getPwd());
		// send is used instead of ok, because the gateway closes the connection instead of
		// replying.
		app.send("loginOut", "name", name);
		// the gateway ends the session
		assertNull(app.in.readLine());
		App again = new App();
		assertEquals("success", again.ok(again.login(name, "neu", "meid", "m1", "config", config(user))));
		// a second user of the same name (User!update_do allows it): the login binds the one whose password matches
		insert("user", "name,pwd,meid,isAlert,config", name, "pw2", "", "1", "c2");
		// The second user has meid "", so this login sends none.
		assertEquals("success", again.ok(again.login(name, "pw2", "config", "c2")));
	}

	@Test
	public void userListsFollowTheRightsOfTheWebAdmin() throws Exception {
		String name = unique("权限");
		int user = user(name, "");
		int area = insert("area", "name,isDef,state", name, "1", "1");
		// This second area is left out of the rights and must not appear in the area list.
		insert("area", "name,isDef,state", name + "外", "1", "1");
		int menu = insert("menu", "name", name);
		int cls = insert("devclass", "name,menuid", name, menu);
		newDevice(name);
		int scene = insert("scene", "name,areaid,state", name, "" + area, "0");
		insert("camera", "name,areaid", name, "" + area);
		// A screen event of type 3 whose opid is the scene. Triggering it through JMEvent makes
		// the scene active in its area, which queryActiveScenes then reports as area:scene.
		insert("jm", "name,type,mark,opid,state,insId,time", name, 3, 0, scene, 0, -1, 0);
		// The keys are the same field names that the rights page offers and saves.
		rights(user, "device_string", "" + undevId, "area_string", "" + area, "menu_string", "" + menu, "class_string", "" + cls);
		App app = loggedIn(name, user);

		String devices = app.ok("getDeviceByUser", "name", name);
		// The device list holds only the logical device that was granted. Its "des" field carries
		// the library number 101.
		assertEquals(Arrays.asList(undevId), ids(devices));
		has(devices, "\"des\":\"101\"");
		assertEquals(Arrays.asList(area), ids(app.ok("getAreaByUser", "name", name)));
		assertEquals(Arrays.asList(cls), ids(app.ok("getDevClassByUser", "name", name)));
		assertEquals(Arrays.asList(menu), ids(app.ok("getMenuByUser", "name", name)));
		has(app.ok("getScenes"), "{\"id\":" + scene + ",\"name\":\"" + name + "\"");
		assertEquals("success", app.ok("JMEvent", "type", "3", "mark", "0", "opid", "" + scene));
		has(app.ok("queryActiveScenes"), "\"" + area + "\":" + scene);
		has(app.ok("getCameraList"), "\"name\":\"" + name + "\",\"areaid\":\"" + area + "\"");
		has(app.ok("getDeviceList"), "{\"id\":" + devId + ",\"name\":\"" + name + "\"}");
	}

	@Test
	public void instructionsReachTheDeviceOnThisMachine() throws Exception {
		String name = unique("命令");
		int user = user(name, "");
		newDevice(name);
		connect();
		// A screen event of type 1 with mark 1 on the logical device, running instruction 1.
		insert("jm", "name,type,mark,opid,state,insId,time", name, 1, 1, undevId, 0, ins("1"), 0);
		// The display command 2 maps to instruction 2, and the first shown variable is variable 1.
		db().execSQL("update undevice set displayIns2=?, displayVar1=? where id=?", new Object[] { ins("2"), var("1"), undevId });
		App app = loggedIn(name, user);
		String u = "" + undevId;

		assertEquals("success", app.ok("sendIns_NoParams", "undeviceId", u, "insNumber", "1"));
		expect(frame(1));
		// The parameter goes out as two bytes, high byte first: 30 gives payload 00 1E, so the
		// frame is AA 00 04 02 00 1E 24, where the last byte is 4+2+0+30 = 36.
		app.ok("sendIns_StringParam", "undeviceId", u, "insNumber", "4", "param1", "30");
		expect(frame(4, 0, 30));
		// Leaving param2 as "null" gives the same single 2-byte parameter as the string form.
		app.ok("sendIns_Params", "undeviceId", u, "insNumber", "4", "param1", "31", "param2", "null");
		expect(frame(4, 0, 31));
		app.ok("sendDisplayCommand", "undeviceId", u, "number", "2");
		expect(frame(2));
		// the rule's command, then the read of the device's shown variable
		assertEquals("success", app.ok("JMEvent", "type", "1", "mark", "1", "opid", u));
		// JMEvent sends instruction 1 and then reads the shown variable 1 with instruction 3. Both
		// frames arrive back to back on the same socket.
		expect(concat(frame(1), frame(3)));
	}

	@Test
	public void variablesFromTheDeviceAndUpdatePushFromZWave() throws Exception {
		String name = unique("变量");
		int user = user(name, "");
		int area = insert("area", "name,isDef,state", name, "1", "1");
		newDevice(name);
		db().execSQL("update undevice set areaid=?, displayVar1=?, displayVar2=? where id=?",
				new Object[] { "" + area, var("1"), var("2"), undevId });
		// Only the area's first variable is set; -1 leaves var2 and var3 empty.
		db().execSQL("update area set var1=?, var2=-1, var3=-1 where id=?", new Object[] { var("2"), area });
		// a Z-Wave switch of library 104 on a node of its own (its connector's param5): class 37, index 0 -> variable 1
		int node = 100 + (int) (System.nanoTime() % 100000);
		db().execSQL("insert or ignore into lib (id, brand, model) values (104, '示例', 'ZW-S1')");
		new DeviceControl().add("104", name + "z");
		int zwave = id("device", name + "z");
		db().execSQL("update connector set param5=? where devid=?", new Object[] { "" + node, "" + zwave });
		int zun = number("select id from undevice where deviceId=?", zwave);
		final int zvar = number("select id from variable where undeviceId=? and number='1'", zun);
		// the variables come online by the variable service's scan
		final VariableService vs = MainActivity.variableService;
		// The scan uses the current time and brings the device's variables online.
		vs.scan(System.currentTimeMillis());
		connect();
		App app = loggedIn(name, user);

		app.ok("sendIns_NoParams", "undeviceId", "" + undevId, "insNumber", "3");
		expect(frame(3));
		// The device answers with variable 1 = 1 and variable 2 = 0x001A = 26, in triples of
		// number, high byte and low byte.
		device.getOutputStream().write(frame(0x83, 1, 0, 1, 2, 0, 26));
		// var() queries the database from inside the condition, and await treats any exception as
		// "not yet".
		await(() -> "1".equals(vs.getVarValue(var("1"))) && "26".equals(vs.getVarValue(var("2"))));
		JsonObject web = JsonParser.parseString(app.ok("initWeb", "undeviceId", "" + undevId)).getAsJsonObject();
		assertEquals("1", web.get("var1").getAsString());
		assertEquals("26", web.get("var2").getAsString());
		// The reply lists the shown variables by name and value, each followed by two spaces.
		assertEquals("开关状态:1  温度:26  ", app.ok("requestVar", "undeviceId", "" + undevId));
		has(app.ok("getVarListByDevice", "deviceId", "" + devId), "\"name\":\"温度\",\"state\":\"26\"");
		// Only the area's var1, the temperature, is shown.
		assertEquals("温度:26   ", app.ok("getOperateDisplayData", "areaId", "" + area));
		assertEquals("在线", app.ok("getDeviceOnlineState", "undeviceId", "" + undevId));

		// A switch status of 255 on this node at index 0 is stored as "1" in the Z-Wave device's
		// variable 1. It also pushes id -9999 with url UPDATE_VARS and the logical device's id as
		// its response.
		MainActivity.mainActivity.mCallback.onZServiceNotification("{\"Func\":\"updateNodeValue\",\"result\":\"{\\\"nodeID\\\":"
				+ node + ",\\\"Index\\\":0,\\\"Value\\\":[{\\\"sw_status\\\":255}]}\"}");
		JsonObject push = app.next();
		assertEquals(-9999, push.get("id").getAsInt());
		assertEquals("UPDATE_VARS", push.get("url").getAsString());
		assertEquals("" + zun, push.get("response").getAsString());
		assertEquals("1", vs.getVarValue(zvar));
	}

	@Test
	public void mediaUploadListsAndPlayerCommandsReachTheAreaDevice() throws Exception {
		String name = unique("媒体");
		int user = user(name, "");
		int area = insert("area", "name,isDef,state", name, "1", "1");
		newDevice(name);
		connect();
		db().execSQL("update undevice set areaid=? where id=?", new Object[] { "" + area, undevId });
		// Each player command becomes an instruction numbered from 20 in this order: play is 20
		// and VolumeDown is 27.
		String[] player = { "play", "playMp3ListIns", "playAudioListIns", "stopPlay", "nextPlay", "clearPlay", "VolumeUp", "VolumeDown" };
		for (int i = 0; i < player.length; i++)
			insert("instruction", "name,type,undeviceId,number,state", player[i], "普通命令", "" + undevId, "" + (20 + i), "0");
		rights(user, "device_string", "" + undevId, "area_string", "" + area);
		final byte[] mp3 = "ID3 a song".getBytes(StandardCharsets.UTF_8);
		HttpServer http = HttpServer.create(new InetSocketAddress(LOCAL, 0), 0);
		http.createContext("/song.mp3", ex -> {
			ex.sendResponseHeaders(200, mp3.length);
			ex.getResponseBody().write(mp3);
			ex.close();
		});
		http.start();
		// Stopping the server is registered as a Closeable, so close() shuts it down after the
		// test.
		opened.add(() -> http.stop(0));
		App app = loggedIn(name, user);

		// the url is taken on the app's address
		assertEquals("success", app.ok("uploadMp3", "name", "歌", "url", ":" + http.getAddress().getPort() + "/song.mp3"));
		int music = id("music", "歌");
		// The stored path is /mp3/ followed by the user id and name joined, then /, then the music
		// id and .mp3. The file lands under sdcard/web at that path.
		String path = "/mp3/" + user + name + "/" + music + ".mp3";
		assertEquals("[{\"id\":" + music + ",\"name\":\"歌\",\"path\":\"" + path + "\"}]", app.ok("getMp3List"));
		assertArrayEquals(mp3, FileUtils.readFileToByteArray(new File("sdcard/web" + path)));
		// The radio list is read from the album named after the user id joined with the name, the
		// same folder name that uploads use.
		int album = insert("music_album", "name", user + name);
		insert("music", "name,path,albumId", "电台" + name, "http://127.0.0.1/fm", album);
		has(app.ok("getRadioList"), "\"name\":\"电台" + name + "\"");

		// the player commands answer nothing; each reaches the device of the user's area
		app.send("play", "areaid", "" + area, "path", path);
		// play sends the path's UTF-8 bytes as the payload of instruction 20.
		expect(frame(20, path.getBytes(StandardCharsets.UTF_8)));
		for (int i = 1; i < player.length; i++) {
			app.send(player[i], "areaid", "" + area);
			expect(frame(20 + i));
		}
	}

	@Test
	public void eventRecordsListConfirmOneConfirmAllAndDelete() throws Exception {
		String name = unique("记录");
		App app = loggedIn(name, user(name, ""));
		int alert = insert("alert", "name,type,level,areaid,startType,startId,state", name, "1", "1", "0", "1", "0", "0");
		int old = insert("eventRecord", "eventId,name,beginTime", "" + alert, name, "" + System.currentTimeMillis());
		// Confirming everything first keeps the older record out of the unconfirmed list.
		assertEquals("success", app.ok("SureAllEventRecord", "confirmuser", "甲"));
		int a = insert("eventRecord", "eventId,name,beginTime", "" + alert, name, "" + System.currentTimeMillis());
		int b = insert("eventRecord", "eventId,name,beginTime", "" + alert, name, "" + System.currentTimeMillis());

		// The unconfirmed records are listed in id order, so a comes before b.
		assertEquals(Arrays.asList(a, b), ids(app.ok("getEventRecord", "page", "1", "isEnd", "1", "isRead", "1")));
		app.ok("SureEventRecord2", "id", "" + a, "confirmuser", "乙");
		assertEquals(Arrays.asList(b), ids(app.ok("getEventRecord", "page", "1", "isEnd", "1", "isRead", "1")));
		// SureEventRecord takes no confirming user; it still sets the confirm time.
		app.ok("SureEventRecord", "id", "" + b);
		EventRecordDao records = new EventRecordDao();
		assertEquals("甲", records.get(old).getConfirmUser());
		assertEquals("乙", records.get(a).getConfirmUser());
		assertNotNull(records.get(b).getConfirmTime());
		assertEquals("success", app.ok("DelEventRecord", "id", "" + a));
		assertNull(records.get(a));
	}

	@Test
	public void alertsFromAnAppEventListByTimeDetailsAndCounts() throws Exception {
		String name = unique("报警");
		App app = loggedIn(name, user(name, ""));
		// an armed area (isDef 0), a screen event on a device and its alert of level 3
		int area = insert("area", "name,isDef,state", name, "0", "1");
		// Area isDef 0 is armed. The alert is type 2, level 3, and is started by the screen event
		// (startType 4).
		int undev = insert("undevice", "name,state", name, "0");
		int jm = insert("jm", "name,type,mark,opid,state,insId,time", name, 1, 0, undev, 0, -1, 0);
		final int alert = insert("alert", "name,type,level,areaid,startType,startId,delay,state", name, "2", "3", "" + area, "4", "" + jm, 0, "0");
		// the list shows the first 20 unconfirmed records
		app.ok("SureAllEventRecord", "confirmuser", name);
		// Counts taken before the event, in the form "a/b". The alert is expected to raise the
		// second count by one, and the third count of the level counts, which belongs to level 3.
		String[] num = app.ok("getAlertNum").split("/");
		String[] level = app.ok("getAlertLevelNum").split("/");

		app.ok("JMEvent", "type", "1", "mark", "0", "opid", "" + undev);
		// Triggering the event writes the alert's record asynchronously, so the test waits until a
		// record with the name exists.
		await(() -> id("eventRecord", name) > 0);
		int record = id("eventRecord", name);
		has(app.ok("getAlertRocord"), "{\"id\":" + record + ",\"eventId\":\"" + name + "\"");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		has(app.ok("getAlertRocord2", "startTime", f.format(new Date(now - 60000)), "endTime", f.format(new Date(now + 60000))),
				"{\"id\":" + record + ",\"eventId\":\"3|" + name + "\"");
		has(app.ok("getAlertDetails", "id", "" + record), "\"eventId\":\"3|" + name + "|\"");
		has(app.ok("getAlertDetails2", "id", "" + record),
				"\"eventId\":\"3|" + name + "|" + name + "|无|000|设备菜单下的" + name + "被点击了；操作时间：全天任何时间执行界面事件*\"");
		assertEquals(num[0] + "/" + (Integer.parseInt(num[1]) + 1), app.ok("getAlertNum"));
		assertEquals(level[0] + "/" + level[1] + "/" + (Integer.parseInt(level[2]) + 1), app.ok("getAlertLevelNum"));

		// a random event's weekly window runs from week1 to week2
		int sj = insert("sj", "name,insId,type,week1,week2,hour1,hour2,min1,min2", name, -1, 2, 2, 4, 8, 18, 0, 0);
		int sjAlert = insert("alert", "name,type,level,areaid,startType,startId,state", name + "随机", "2", "1", "" + area, "3", "" + sj, "0");
		int sjRecord = insert("eventRecord", "eventId,name,beginTime", "" + sjAlert, name + "随机", "" + now);
		has(app.ok("getAlertDetails2", "id", "" + sjRecord), "每周星期28点0分-418点0分执行随机事件*");
	}

	@Test
	public void formsRecordsTableFieldsAndMessages() throws Exception {
		String name = unique("表单");
		int user = user(name, "");
		newDevice(name);
		int form = insert("form", "name,state,varid1,varid2,varid3", name, "0", "" + var("1"), "" + var("2"), "" + var("2"));
		rights(user, "form_string", "" + form);
		// Both records fall on 2026-01-02, at 03:04:05 and at 04:00:00. Only r2 lies inside the
		// 04:00-05:00 range queried below.
		int r1 = insert("formRecord", "formid,date,var1,var2,var3", "" + form, "2026-01-02 03:04:05", "1", "25", "25");
		int r2 = insert("formRecord", "formid,date,var1,var2,var3", "" + form, "2026-01-02 04:00:00", "0", "26", "26");
		App app = loggedIn(name, user);

		// The form list gives each varid as the variable's name, not its id.
		has(app.ok("getAllFormList"), "{\"id\":" + form + ",\"name\":\"" + name + "\",\"state\":\"0\",\"varid1\":\"开关状态\",\"varid2\":\"温度\",\"varid3\":\"温度\"}");
		assertEquals(Arrays.asList(r1, r2), ids(app.ok("getFromRecord", "page", "1", "formId", "" + form)));
		assertEquals("success", app.ok("delFromRecord", "id", "" + r1));
		assertEquals(Arrays.asList(r2), ids(app.ok("getFromRecord", "page", "1", "formId", "" + form)));
		assertEquals("开关状态|温度|温度", app.ok("getTableField", "id", "" + form));
		String messages = app.ok("getMsgList", "username", name);
		assertEquals(Arrays.asList(form), ids(messages));
		has(messages, "\"varid1\":\"开关状态:");
		has(app.ok("getFormVarVal2", "id", "" + form, "begintime", "2026-01-02 04:00:00", "endtime", "2026-01-02 05:00:00"),
				"[{\"id\":" + r2 + ",\"formid\":\"" + form + "|" + name + "\"");
	}

	@Test
	public void timersAddListStopAndCombinedCommands() throws Exception {
		String name = unique("定时");
		int user = user(name, "");
		newDevice(name);
		int act = insert("instruction", "name,type,isConcurrent,state", name, "组合命令", "0", "0");
		App app = loggedIn(name, user);
		// The timer counts come back as "running/stopped". A new timer raises the first count, and
		// stopping it moves one count to the second.
		String[] before = app.ok("getDsStatelNum").split("/");

		assertEquals("success", app.ok("addDS", "name", name, "hour", "7", "min", "30", "insId", "" + ins("1")));
		int ds = id("ds", name);
		String all = app.ok("getDSs");
		has(all, "{\"id\":" + ds + ",\"name\":\"" + name + "\",\"insId\":" + ins("1") + ",\"state\":0,\"param1\":\"打开\"");
		has(all, "\"eventId\":" + ds + ",\"type\":3,\"year\":0,\"mouth\":0,\"week\":0,\"day\":0,\"hour\":7,\"min\":30}");
		// the first 20 running timers
		List<Integer> running = ids(app.ok("getDjEvent"));
		// The list is capped at 20 running timers, so the new one may fall outside a full list.
		assertTrue(running.contains(ds) || running.size() == 20);
		assertEquals((Integer.parseInt(before[0]) + 1) + "/" + before[1], app.ok("getDsStatelNum"));
		assertEquals("success", app.ok("stopDS", "id", "" + ds, "enable", "1"));
		assertEquals(before[0] + "/" + (Integer.parseInt(before[1]) + 1), app.ok("getDsStatelNum"));
		has(app.ok("getCombinIns"), "{\"id\":" + act + ",\"name\":\"" + name + "\"");
	}

	@Test
	public void areaArmingOneAndAll() throws Exception {
		String name = unique("布防");
		App app = loggedIn(name, user(name, ""));
		// Both areas start disarmed (isDef "1").
		int a = insert("area", "name,isDef,state", name, "1", "1");
		int b = insert("area", "name,isDef,state", name + "2", "1", "1");

		assertEquals("1", app.ok("getAreaState", "id", "" + a));
		// Arming replies "success/" followed by the new isDef.
		assertEquals("success/0", app.ok("setAreaState", "id", "" + a, "isDef", "0"));
		assertEquals("0", app.ok("getAreaState", "id", "" + a));
		assertEquals("1", app.ok("getAreaState", "id", "" + b));
		// Arming all areas sets isDef to 0 on every area, including b.
		assertEquals("success", app.ok("setAllAreaState"));
		assertEquals("0", app.ok("getAreaState", "id", "" + b));
	}

	/** A phone app on this machine: one JSON object per write; replies and pushes are CRLF lines. */
	class App {
		final Socket socket;
		final BufferedReader in;
		/**
		 * The id of the last command sent; each send raises it by one.
		 */
		int id;

		App() throws IOException {
			// The socket is kept, so close() shuts it after the test.
			socket = keep(new Socket(LOCAL, appPort));
			// A reply that never comes makes readLine time out after 20 s instead of hanging the
			// test.
			socket.setSoTimeout(20000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		}

		/** Sends a command with its request as key, value pairs; returns its id. */
		int send(String url, String... kv) throws IOException {
			JsonObject request = new JsonObject();
			for (int i = 0; i < kv.length; i += 2)
				request.addProperty(kv[i], kv[i + 1]);
			JsonObject cmd = new JsonObject();
			cmd.addProperty("id", ++id);
			cmd.addProperty("url", url);
			cmd.add("request", request);
			// No line break is written; the gateway separates commands by their JSON objects.
			socket.getOutputStream().write(cmd.toString().getBytes(StandardCharsets.UTF_8));
			return id;
		}

		JsonObject next() throws IOException {
			String line = in.readLine();
			// The end of the stream means the gateway closed the session.
			if (line == null)
				throw new EOFException();
			return JsonParser.parseString(line).getAsJsonObject();
		}

		JsonObject reply(String url, String... kv) throws IOException {
			int n = send(url, kv);
			JsonObject r;
			// Lines with other ids, such as pushes, are skipped until the reply to this command
			// arrives.
			while ((r = next()).get("id").getAsInt() != n)
				;
			return r;
		}

		String ok(JsonObject reply) {
			// Type 0 is success. The whole reply is shown if it isn't.
			assertEquals(reply.toString(), 0, reply.get("type").getAsInt());
			return reply.get("response").getAsString();
		}

		String ok(String url, String... kv) throws IOException {
			return ok(reply(url, kv));
		}

		/** login: pwd is the MD5 of the password and the command's id; isWifi "true" unless given. */
		JsonObject login(String name, String pwd, String... kv) throws Exception {
			// The digest uses id + 1 because send raises id before stamping the command. With id
			// 0, the first login hashes "pw1".
			byte[] md5 = MessageDigest.getInstance("MD5").digest((pwd + (id + 1)).getBytes(StandardCharsets.UTF_8));
			// The MD5 is written as 32 lowercase hex digits, padded with leading zeros.
			List<String> all = new ArrayList<String>(Arrays.asList("name", name, "pwd", String.format("%032x", new BigInteger(1, md5)),
					"isWifi", "true"));
			all.addAll(Arrays.asList(kv));
			return reply("login", all.toArray(new String[0]));
		}
	}

	/** A user (password "pw") for one test; meid "" for none. */
	private int user(String name, String meid) {
		// Every test user has the password "pw" and the config "c1", and isAlert is "1".
		return insert("user", "name,pwd,meid,isAlert,config", name, "pw", meid, "1", "c1");
	}

	private String config(int user) {
		return new UserDao().get(user).getConfig();
	}

	private App loggedIn(String name, int user) throws Exception {
		App app = new App();
		// A login must carry the user's current config to get "success" rather than
		// "redownload--".
		assertEquals("success", app.ok(app.login(name, "pw", "config", config(user))));
		return app;
	}

	/** Rights as the web admin sets them: each is offered on User!right_1 and saved by User!right_do_1. */
	private void rights(int user, String... kv) throws IOException {
		// The admin login is posted first, then the user's rights page.
		web("Sys!login", "name", "admin", "pwd", "admin");
		String page = web("User!right_1", "user.id", "" + user);
		// Each right must be offered on the page with exactly the value given. If not, the save
		// below would not be a real choice.
		for (int i = 0; i < kv.length; i += 2)
			has(page, "class=\"" + kv[i] + "\" value=\"" + kv[i + 1] + "\"");
		List<String> all = new ArrayList<String>(Arrays.asList("user.id", "" + user));
		all.addAll(Arrays.asList(kv));
		has(web("User!right_do_1", all.toArray(new String[0])), "权限更新成功");
	}

	private String web(String path, String... kv) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		// A POST to the program's web port; setDoOutput makes it one.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + webPort + "/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		return IOUtils.toString(c.getInputStream(), StandardCharsets.UTF_8);
	}

	/** A device of the stand-in library 101 (logical device 温控开关 with commands 1-4 and variables 1, 2). */
	private void newDevice(String name) throws Exception {
		// The library row is added only if missing, so a second device in the same class reuses
		// it.
		db().execSQL("insert or ignore into lib (id, brand, model) values (101, '示例', 'TS-1')");
		new DeviceControl().add("101", name);
		devId = id("device", name);
		undevId = number("select id from undevice where deviceId=?", devId);
		// no variable polling during the tests
		db().execSQL("update variable set time='0' where undeviceId=?", new Object[] { undevId });
	}

	/** Points the device's tcp-server connector at a ServerSocket here and waits until the gateway is connected. */
	private void connect() throws Exception {
		// A backlog of 1 is enough for the gateway's single connection. The 20 s timeout stops
		// accept from waiting forever.
		ServerSocket server = keep(new ServerSocket(0, 1, LOCAL));
		server.setSoTimeout(20000);
		db().execSQL("update connector set param1='127.0.0.1', param2=? where devid=? and number='1'",
				new Object[] { "" + server.getLocalPort(), "" + devId });
		final Connector con = ConControl.dao.rawQuery("select * from connector where devid=? and number='1'",
				new String[] { "" + devId }).get(0);
		// openNetPort makes the gateway connect at once, rather than waiting for its own retry.
		MainActivity.deviceService.openNetPort(con);
		device = keep(server.accept());
		// A connection counts once a loaded device on this connector has a socket.
		await(() -> {
			for (DeviceService.OLdevice d : MainActivity.deviceService.devices)
				if (d.conId == con.getId() && d.socket != null)
					return true;
			return false;
		});
	}

	private int ins(String number) {
		return number("select id from instruction where undeviceId=? and number=?", undevId, number);
	}

	private int var(String number) {
		return number("select id from variable where undeviceId=? and number=?", undevId, number);
	}

	private void expect(byte[] bytes) throws IOException {
		device.setSoTimeout(20000);
		byte[] got = new byte[bytes.length];
		// readFully waits until the whole frame has arrived, or the 20 s timeout fails the test.
		new DataInputStream(device.getInputStream()).readFully(got);
		assertArrayEquals(bytes, got);
	}

	private static net.sqlcipher.database.SQLiteDatabase db() {
		return DButil.sqLiteDatabase();
	}

	private static int insert(String table, String columns, Object... values) {
		db().execSQL("insert into " + table + " (" + columns + ") values (" + String.join(",", Collections.nCopies(values.length, "?"))
				+ ")", values);
		// Returns the highest id in the table, which is the row just inserted as long as nothing
		// else inserts into that table meanwhile.
		return number("select max(id) from " + table);
	}

	private static int id(String table, String name) {
		// Returns the highest id with that name, or 0 when there is none.
		return number("select ifnull(max(id), 0) from " + table + " where name=?", name);
	}

	private static int number(String sql, Object... args) {
		String[] a = new String[args.length];
		for (int i = 0; i < args.length; i++)
			a[i] = "" + args[i];
		Cursor c = db().rawQuery(sql, a);
		try {
			// Reads the first column of the first row. The cursor is always closed, even when
			// getInt throws on an empty result.
			c.moveToNext();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	private static List<Integer> ids(String jsonArray) {
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonElement e : JsonParser.parseString(jsonArray).getAsJsonArray())
			ids.add(e.getAsJsonObject().get("id").getAsInt());
		return ids;
	}

	private static String unique(String prefix) {
		// The last six digits of nanoTime are added, so each test's rows have names of their own
		// in the shared database.
		return prefix + System.nanoTime() % 1000000;
	}

	private <T extends Closeable> T keep(T c) {
		opened.add(c);
		return c;
	}

	private static void refused(JsonObject reply, int type, String why) {
		assertEquals(reply.toString(), type, reply.get("type").getAsInt());
		assertEquals(why, reply.get("response").getAsString());
	}

	private static void has(String text, String part) {
		assertTrue(text + " has no " + part, text.contains(part));
	}

	/** AA 00 cmd len payload sum */
	private static byte[] frame(int cmd, int... payload) {
		// Each int is cut to its low byte.
		byte[] b = new byte[payload.length];
		for (int i = 0; i < payload.length; i++)
			b[i] = (byte) payload[i];
		return frame(cmd, b);
	}

	private static byte[] frame(int cmd, byte[] payload) {
		// The frame is five bytes plus the payload. Byte 1, the address, stays 0.
		byte[] f = new byte[payload.length + 5];
		f[0] = (byte) 0xAA;
		f[2] = (byte) cmd;
		f[3] = (byte) payload.length;
		// The sum covers cmd, the length and the payload bytes read unsigned, and only its low
		// byte is kept. For frame(2) that is 2 + 0, giving AA 00 02 00 02.
		int sum = cmd + payload.length;
		for (int i = 0; i < payload.length; i++) {
			f[4 + i] = payload[i];
			sum += payload[i] & 0xFF;
		}
		f[f.length - 1] = (byte) sum;
		return f;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		// Copies of both arrays are joined into a new array; neither input is changed.
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			try {
				// Any exception from the condition, such as a failed lookup, counts as "not yet".
				// It fails after 20 s.
				if (condition.call())
					return;
			} catch (Exception e) {
				// not yet
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
