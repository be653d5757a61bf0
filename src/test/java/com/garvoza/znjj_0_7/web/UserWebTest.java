/*
 * Drives the User! pages of the running admin: users and their rights, the port-forward table,
 * settings and vendor info, logs, backup and restore, restart, and the device test page. Each test
 * starts and logs in through EventWebTest.startAndLogin and reuses its page helpers. Effects are
 * checked in the DAOs, in the "0" preferences, in files fetched back over HTTP, and, for restart
 * and the test page, in the exit status and in the bytes the dongle received.
 */
package com.garvoza.znjj_0_7.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garvoza.znjj_0_7.web.EventWebTest.has;

import java.io.File;
import java.security.Permission;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.SharedPreferences;

import com.garvoza.znjj_0_7.MainActivity;
import com.rensatix.smarthome.dao.AreaDao;
import com.rensatix.smarthome.dao.MenuDao;
import com.rensatix.smarthome.dao.UpnpDao;
import com.rensatix.smarthome.dao.UserDao;
import com.rensatix.smarthome.entity.Menu;
import com.rensatix.smarthome.entity.Upnp;
import com.rensatix.smarthome.entity.User;

import tw.com.privavan.z_dongle.sdk.PL2303USBDevice;

/** The user and settings pages of the web admin (User!*), used over HTTP in the started program. */
@RunWith(RobolectricTestRunner.class)
public class UserWebTest {
	AdminClient web;

	@Before
	public void start() throws Exception {
		web = EventWebTest.startAndLogin();
	}

	private SharedPreferences prefs() {
		// Read on each call, so values written by the pages are seen.
		return MainActivity.mainActivity.getSharedPreferences("0", 0);
	}

	@Test
	public void usersAddDuplicateUpdateRightsDelete() throws Exception {
		// Removes 张三 left by an earlier run, so the add is not refused as a duplicate.
		new UserDao().execSql("delete from user where name='张三'", null);
		has(web.get("User!list"), "<td>admin</td>");
		// The name is sent padded with spaces, yet the duplicate check and the select by '张三' both
		// find it.
		has(web.post("User!add", "user.name", " 张三 ", "user.pwd", "123", "user.isAlert", "1"), "添加成功");
		has(web.post("User!add", "user.name", "张三", "user.pwd", "456"), "重复的用户名");
		User u = EventWebTest.last(new UserDao().rawQuery("select * from user where name='张三'", null));
		has(web.get("User!list"), "<td>张三</td>");

		String upd = web.get("User!update?user.id=" + u.getId());
		// The form reposts the page's fields, so the password stays "123" while number and isAlert
		// change.
		has(web.post("User!update_do", EventWebTest.hidden(upd, "user.number", "13800000000", "user.isAlert", "0")), "修改成功");
		User got = new UserDao().get(u.getId());
		assertEquals("13800000000", got.getNumber());
		assertEquals("123", got.getPwd());
		assertEquals("0", got.getIsAlert());

		Menu menu = new Menu();
		menu.setName("灯光");
		int menuId = (int) new MenuDao().insert(menu);
		// a room made on its page is offered
		String room = "客厅" + System.nanoTime();
		// The room is created through the upload form with an empty image.
		has(web.upload("Area!add_do", "img", "", new byte[0], "area.name", room, "area.isDefinedImg", "0"), "添加成功");
		int areaId = EventWebTest.last(new AreaDao().rawQuery("select * from area where name=?", new String[] { room })).getId();
		String right = web.get("User!right_1?user.id=" + u.getId());
		has(right, ">灯光</label>");
		has(right, ">" + room + "</label>");
		// menu_string and area_string carry the chosen ids. One menu granted gives exactly one
		// user_menu link.
		has(web.post("User!right_do_1", "user.id", "" + u.getId(), "menu_string", "" + menuId, "area_string", "" + areaId), "权限更新成功");
		has(web.get("User!right_1?user.id=" + u.getId()), "\"name\":\"灯光\"");
		assertEquals(1, new MenuDao().rawQuery("select * from menu where id in (select menuid from user_menu where userid=?)",
				new String[] { "" + u.getId() }).size());

		has(web.get("User!del?id=" + u.getId()), "删除成功");
		assertNull(new UserDao().get(u.getId()));
	}

	@Test
	public void upnpTable() throws Exception {
		web.post("User!addUpnp", "upnp.deviceip", "127.0.0.1", "upnp.protocol", "TCP", "upnp.externalport", "18081",
				"upnp.internalport", "8081", "upnp.upnpState", "1");
		Upnp up = EventWebTest.last(new UpnpDao().find());
		has(web.get("User!listUpnp"), "<td>18081</td>");
		String upd = web.get("User!upnpUpdate?id=" + up.getId());
		web.post("User!upnpUpdateAction", EventWebTest.hidden(upd, "upnp.externalport", "18082"));
		assertEquals("18082", new UpnpDao().get(up.getId()).getExternalport());
		assertEquals("TCP", new UpnpDao().get(up.getId()).getProtocol());
		// A page past the last, counting ten rows per page, must not show the row.
		assertFalse(web.get("User!listUpnp?upnpPage=" + (new UpnpDao().find().size() / 10 + 2)).contains("<td>18082</td>"));
		web.get("User!delUpnp?id=" + up.getId());
		assertNull(new UpnpDao().get(up.getId()));
	}

	@Test
	public void settingsAndVendorInfo() throws Exception {
		String config = web.get("User!config");
		has(config, "value=\"" + prefs().getString("web_port", "") + "\"");
		String webPort = prefs().getString("web_port", "");
		// web_port is posted unchanged so the client's port keeps working. The new port is stored
		// at once, with a reply saying a restart is needed.
		has(web.post("User!config_do", "port", "29191", "web_port", webPort, "monitor_port", "32096"), "必须重启主机才能生效");
		assertEquals("29191", prefs().getString("port", ""));

		String ip = web.get("User!ip");
		has(ip, "value=\"29191\"");
		Map<String, String> before = new java.util.HashMap<>();
		// The ip page's fields are reposted with mask changed and an SQL statement added, which
		// the reply reports as run. before keeps the posted pairs, so the pt field can be checked
		// against PT_URL.
		String[] kv = EventWebTest.hidden(ip, "mask", "255.255.0.0", "sql", "update user set meid='m1' where name='admin'");
		for (int i = 0; i < kv.length; i += 2)
			before.put(kv[i], kv[i + 1]);
		has(web.post("User!ip_do", kv), "SQL执行完毕");
		assertEquals("255.255.0.0", prefs().getString("mask", ""));
		assertEquals(before.get("pt"), prefs().getString("PT_URL", ""));
		assertEquals("m1", new UserDao().rawQuery("select * from user where name='admin'", null).get(0).getMeid());

		has(web.get("User!info"), "img/vendor.png");
		// A few bytes starting like a PNG are enough. A .jpg name with the same bytes is refused
		// with a reply naming png.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		has(web.upload("User!info_do", "vendorImg", "logo.png", png, "vendorName", "测试厂商"), "修改成功");
		assertEquals("测试厂商", prefs().getString("vendorName", ""));
		String info = web.get("User!info");
		has(info, "img/vendornew.png");
		has(info, "测试厂商");
		assertArrayEquals(png, web.bytes("img/vendornew.png"));
		has(web.upload("User!info_do", "vendorImg", "logo.jpg", png), "png");
	}

	@Test
	public void logsAndBackupRestore() throws Exception {
		FileUtils.writeStringToFile(new File("sdcard/znjjserver.log"), "server-log-line", "UTF-8");
		has(web.get("User!loginfo"), "znjjserver");
		assertEquals("server-log-line", new String(web.bytes("znjjserver.log"), "UTF-8"));
		has(web.get("User!monitor"), "znjjmonitor");
		web.bytes("znjjmonitor.log");

		has(web.get("User!bak"), "User!recover");
		User u = new User();
		u.setName("备份前");
		new UserDao().insert(u);
		// The backup is taken after 备份前 is inserted, so the downloaded sqlite.db holds that row.
		has(web.get("User!bak1"), "sqlite");
		byte[] db = web.bytes("sqlite.db");
		new UserDao().rawQuery("delete from user where name='备份前'", null);
		assertEquals(0, new UserDao().rawQuery("select * from user where name='备份前'", null).size());

		// A file not named .db is refused. Uploading the same bytes as .db brings the deleted row
		// back.
		has(web.upload("User!recover", "datafile", "backup.txt", db), "db格式");
		has(web.upload("User!recover", "datafile", "backup.db", db), "restart");
		assertEquals(1, new UserDao().rawQuery("select * from user where name='备份前'", null).size());

		has(web.get("User!reloadData"), "重新加载关键数据操作成功");
		// Clearing the database leaves only admin.
		has(web.get("User!clearDB"), "清空数据库操作成功");
		List<User> users = new UserDao().find();
		assertEquals(1, users.size());
		assertEquals("admin", users.get(0).getName());

		// restart: the program schedules its start again and ends its process
		SecurityManager old = System.getSecurityManager();
		final int[] exit = { -1 };
		// Allows every permission but refuses exit, recording its status instead of ending the
		// JVM. The exiting thread then ends with the thrown SecurityException.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				// the blocked exit's thread ends quietly, not through the program's handler
				Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
				});
				throw new SecurityException("exit");
			}
		});
		try {
			has(web.get("User!restart"), "Sys!login");
			// Waits up to 100 times 20 ms, 2 s, for the exit to be attempted.
			for (int i = 0; i < 100 && exit[0] == -1; i++)
				Thread.sleep(20);
		} finally {
			// Restored in finally so later tests run without the exit block.
			System.setSecurityManager(old);
		}
		assertEquals(0, exit[0]);
	}

	@Test
	public void deviceTestPage() throws Exception {
		String page = web.get("User!test");
		for (int i = 1; i <= 8; i++)
			has(page, "User!test_do?var1=" + i);
		// the Z-Wave commands (include, exclude start/stop, reset, on, off) reach the dongle without an error page
		for (int i = 3; i <= 8; i++) {
			// The bytes already taken are discarded, so only bytes written after this command
			// count.
			PL2303USBDevice.takeWritten();
			String r = web.get("User!test_do?var1=" + i);
			// A reply containing history.go is an error page.
			assertFalse(i + ": " + r, r.contains("history.go"));
			has(r, "test");
			int n = 0;
			// Polls up to 100 times 30 ms, 3 s, for bytes to reach the dongle.
			for (int t = 0; t < 100 && n == 0; t++, Thread.sleep(30))
				n = PL2303USBDevice.takeWritten().length;
			assertTrue("no bytes to the dongle for var1=" + i, n > 0);
		}
	}
}
