/*
 * Drives the running program's admin web server through an AdminClient that is started and logged
 * in before each test, then checks both the returned HTML and the database rows read back through
 * the DAO classes. Each test seeds or looks up rows directly and works through one admin area's
 * pages in add, list, update and delete order. It ends by confirming the row is gone. Names get a
 * time-based suffix from uniq so that they stay apart from rows already in the table. Paging
 * checks go through lastPage, which derives the expected page count from a live count of the
 * table.
 */
package com.garvoza.znjj_0_7.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvoza.znjj_0_7.MainActivity;
import com.rensatix.smarthome.dao.AlertDao;
import com.rensatix.smarthome.dao.AreaDao;
import com.rensatix.smarthome.dao.DevClassDao;
import com.rensatix.smarthome.dao.FormDao;
import com.rensatix.smarthome.dao.FormRecordDao;
import com.rensatix.smarthome.entity.Area;
import com.rensatix.smarthome.entity.DevClass;
import com.rensatix.smarthome.entity.FormRecord;
import com.zenlenix.lk.ahibernate.util.DButil;

import net.sqlcipher.Cursor;

/** Login, static files, and the alert, room, device class and form pages, over HTTP in the started program. */
@RunWith(RobolectricTestRunner.class)
public class AdminWebTest {
	AdminClient web;
	/**
	 * Read once per test instance from the directory given by the basedir system property, or from
	 * the working directory when it is unset; the upload tests send these bytes and compare them
	 * with what the server serves back.
	 */
	final byte[] png = read(new File(System.getProperty("basedir", "."), "src/main/web/img/area_default.png"));

	@Before
	public void start() throws Exception {
		web = EventWebTest.startAndLogin();
	}

	@Test
	public void loginWrongAndRightGuardAndLogout() throws Exception {
		// After quitting, both a protected page and the root return the login form, and a wrong
		// password keeps them guarded until the right one is posted.
		web.get("User!quit");
		assertTrue(web.get("Alert!list").contains("action=\"/Sys!login\""));
		assertTrue(web.get("").contains("action=\"/Sys!login\""));
		String wrong = web.post("Sys!login", "name", "admin", "pwd", "wrong");
		assertTrue(wrong.contains("用户名或密码错误") && wrong.contains("login.html"));
		assertTrue(web.get("Alert!list").contains("action=\"/Sys!login\""));
		String start = web.post("Sys!login", "name", "admin", "pwd", "admin");
		assertTrue(start.contains("Alert!list") && start.contains("User!quit"));
		assertTrue(web.get("").contains("User!quit"));
		assertTrue(web.get("Alert!list").contains("Alert!add"));
	}

	@Test
	public void staticFileAndMissingFile() throws Exception {
		assertArrayEquals(png, web.bytes("img/area_default.png"));
		// The port comes from the same preference the server reads, defaulting to 8081. A plain
		// connection is used so the 404 status itself can be checked rather than page text.
		String port = MainActivity.mainActivity.getSharedPreferences("0", 0).getString("web_port", "8081");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/none.html").openConnection();
		assertEquals(404, c.getResponseCode());
	}

	@Test
	public void alertsListPagedAddUpdateDelete() throws Exception {
		Area area = new Area();
		area.setName("报警房间");
		int areaId = (int) new AreaDao().insert(area);
		// The room was inserted straight into the database, yet it must already appear as an
		// option on the add form.
		assertTrue(web.get("Alert!add").contains(">报警房间</option>"));
		// "$" and a backslash in a value go into the pages as they are
		String name = uniq("门磁$1\\报警");
		assertTrue(web.post("Alert!add_do", "alert.name", name, "alert.type", "1", "alert.level", "高", "alert.areaId", "" + areaId,
				"alert.startType", "1", "alert.startId", "3", "alert.endType", "1", "alert.endId", "4", "alert.delay", "5")
				.contains("添加成功"));
		com.rensatix.smarthome.entity.Alert a = EventWebTest.last(new AlertDao().rawQuery("select * from alert where name=?", new String[] { name }));
		assertEquals("高", a.getLevel());
		assertEquals(5, a.getDelay());
		String tail = uniq("末行");
		com.rensatix.smarthome.entity.Alert filler = new com.rensatix.smarthome.entity.Alert();
		filler.setName("填充");
		// Fills the table to at least 20 rows so the tail row lands past the first page. With
		// exactly 20 rows before it, the table holds 21, giving (21+19)/20 = 2 pages with the tail
		// alone on page 2.
		while (count("alert") < 20)
			new AlertDao().insert(filler);
		filler.setName(tail);
		new AlertDao().insert(filler);
		assertTrue(lastPage("Alert!list", "alert").contains(">" + tail + "</td>"));
		assertFalse(web.get("Alert!list?page=1").contains(">" + tail + "</td>"));

		String upd = web.get("Alert!update?alert.id=" + a.getId());
		// The update form must carry the stored name and a script call that preselects the room.
		assertTrue(upd.contains("value=\"" + name + "\"") && upd.contains("V(\"alert.areaId\",\"" + areaId + "\")"));
		assertTrue(web.post("Alert!update_do", "alert.id", "" + a.getId(), "alert.name", name + "改", "alert.type", "2", "alert.level", "低",
				"alert.areaId", "" + areaId, "alert.startType", "2", "alert.startId", "1", "alert.delay", "0").contains("更新成功"));
		assertEquals("低", new AlertDao().get(a.getId()).getLevel());
		assertTrue(web.get("Alert!del?alert.id=" + a.getId()).contains("报警删除成功"));
		assertNull(new AlertDao().get(a.getId()));
	}

	@Test
	public void areasUploadDuplicateUpdateDelete() throws Exception {
		String name = uniq("客厅");
		assertTrue(web.get("Area!add").contains("enctype=\"multipart/form-data\""));
		// The leading space in the posted name is expected to be trimmed, since the row is then
		// found by the name without it. The upper-case, two-dot file name is expected to be stored
		// under an img/area_ prefix with a lower-case png extension.
		assertTrue(web.upload("Area!add_do", "img", "room.v2.PNG", png, "area.name", " " + name, "area.isDefinedImg", "1")
				.contains("房间[" + name + "]添加成功"));
		Area a = EventWebTest.last(new AreaDao().rawQuery("select * from area where name=?", new String[] { name }));
		assertTrue(a.getImg().startsWith("img/area_") && a.getImg().endsWith(".png"));
		assertArrayEquals(png, web.bytes(a.getImg()));
		// A second add with the same room name is refused.
		assertTrue(web.upload("Area!add_do", "img", "b.png", png, "area.name", name, "area.isDefinedImg", "1").contains("重复的房间名"));
		assertTrue(lastPage("Area!list", "area").contains(">" + name + "</td>"));

		// a browser posts the edit form with no file chosen: the image is kept
		String[] form = EventWebTest.hidden(web.get("Area!update?area.id=" + a.getId()), "area.name", name + "2", "area.isDefinedImg", "1");
		assertTrue(web.upload("Area!update_do", "img", "", new byte[0], form).contains("修改成功"));
		Area got = new AreaDao().get(a.getId());
		assertEquals(name + "2", got.getName());
		assertEquals(a.getImg(), got.getImg());
		// Room deletion takes the id as a plain id parameter, while the alert and form pages use
		// entity-prefixed names.
		assertTrue(web.get("Area!del?id=" + a.getId()).contains("房间删除成功"));
		assertNull(new AreaDao().get(a.getId()));
	}

	@Test
	public void deviceClassesAddUpdateDelete() throws Exception {
		String name = uniq("照明");
		assertTrue(web.get("Fc_add.html").contains("action=\"Fc!add\""));
		// No image is sent, so the class gets the default icon path checked below.
		web.post("Fc!add", "class1.name", name, "class1.menuid", "2");
		DevClass c = EventWebTest.last(new DevClassDao().rawQuery("select * from devclass where name=?", new String[] { name }));
		assertEquals("img/huanjing_bt_16.png", c.getIcon());
		assertTrue(lastPage("Fc!list", "devclass").contains(">" + name + "</td>"));
		// an image named with another dot or an upper-case extension is taken
		web.upload("Fc!add", "img", "icon.v2.PNG", png, "class1.name", name + "图", "class1.menuid", "2");
		DevClass withImg = EventWebTest.last(new DevClassDao().rawQuery("select * from devclass where name=?", new String[] { name + "图" }));
		assertArrayEquals(png, web.bytes(withImg.getIcon()));
		assertTrue(web.get("Fc!update?class1.id=" + c.getId()).contains("value=\"" + name + "\""));
		// Sending a new image on update replaces the icon, which must then be served with the same
		// bytes.
		web.upload("Fc!update_do", "img", "icon.v2.PNG", png, "class1.id", "" + c.getId(), "class1.name", name + "2", "class1.icon", c.getIcon(),
				"class1.menuid", "2");
		DevClass got = new DevClassDao().get(c.getId());
		assertEquals(name + "2", got.getName());
		assertArrayEquals(png, web.bytes(got.getIcon()));
		web.get("Fc!del?id=" + c.getId());
		assertNull(new DevClassDao().get(c.getId()));
	}

	@Test
	public void formsWithRecordsPagedAndCleared() throws Exception {
		String name = uniq("温度报表");
		assertTrue(web.get("Form!add").contains("Form!add_do"));
		assertTrue(web.post("Form!add_do", "form.name", name, "form.state", "0", "form.varid1", "7").contains("添加成功"));
		com.rensatix.smarthome.entity.Form f = EventWebTest.last(new FormDao().rawQuery("select * from form where name=?", new String[] { name }));
		assertTrue(lastPage("Form!list", "form").contains(">" + name + "</td>"));
		int first = 0;
		// 41 records fill two pages. Record 0 is expected on page 2 and not on page 1, so the
		// record list shows later records first.
		for (int i = 0; i < 41; i++) {
			FormRecord r = new FormRecord();
			r.setFormid("" + f.getId());
			r.setDate("2024-01-01 00:00:" + i);
			r.setVar1("" + i);
			int id = (int) new FormRecordDao().insert(r);
			// Keeps only the id of record 0, which the paging and delete checks follow.
			first = i == 0 ? id : first;
		}
		String p1 = web.get("Form!record_list?form.id=" + f.getId() + "&page=1");
		assertTrue(p1.contains(name) && p1.contains("第1/2页 共41条") && !p1.contains("Form!record_del?id=" + first + "\""));
		assertTrue(web.get("Form!record_list?form.id=" + f.getId() + "&page=2").contains("Form!record_del?id=" + first + "\""));
		assertTrue(web.get("Form!record_del?id=" + first).contains("删除成功"));
		assertNull(new FormRecordDao().get(first));

		assertTrue(web.get("Form!update?form.id=" + f.getId()).contains("value=\"" + name + "\""));
		// Setting the state to 1 is expected to clear the form's records, as the zero count that
		// follows checks.
		assertTrue(web.post("Form!update_do", "form.id", "" + f.getId(), "form.name", name, "form.state", "1").contains("更新成功"));
		assertEquals("1", new FormDao().get(f.getId()).getState());
		assertEquals(0, count("formRecord where formid='" + f.getId() + "'"));
		assertTrue(web.get("Form!del?form.id=" + f.getId()).contains("删除成功"));
		assertNull(new FormDao().get(f.getId()));
	}

	/** The list's last page, checked against the table's row count (20 a page). */
	private String lastPage(String list, String table) throws Exception {
		// Rounds up: 41 rows give (41+19)/20 = 3 pages and 40 rows give 2. An empty table gives 0,
		// so page 0 is requested.
		int n = count(table), pages = (n + 19) / 20;
		String page = web.get(list + "?page=" + pages);
		assertTrue(page.contains("第" + pages + "/" + pages + "页 共" + n + "条"));
		return page;
	}

	private static int count(String from) {
		// The from text goes into the SQL as given, so callers can add a where clause. The count
		// is read back as a string column named n and parsed.
		Cursor c = DButil.sqLiteDatabase().rawQuery("select count(*) as n from " + from, null);
		c.moveToNext();
		int n = Integer.parseInt(c.getString(c.getColumnIndex("n")));
		c.close();
		return n;
	}

	private static String uniq(String name) {
		// Appends up to six digits taken from System.nanoTime modulo 1000000, which keeps names
		// short while varying them from call to call.
		return name + System.nanoTime() % 1000000;
	}

	/**
	 * Wraps IOException in RuntimeException so the method can serve the png field initializer,
	 * which cannot throw checked exceptions.
	 */
	private static byte[] read(File file) {
		try {
			return FileUtils.readFileToByteArray(file);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
