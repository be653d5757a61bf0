/*
 * Drives the event pages of the running web admin end to end. Each test seeds rows directly
 * through the DAOs, calls Event! actions through an AdminClient, and checks both the returned HTML
 * and the rows the actions leave in the database. Update and link posts are rebuilt from the
 * fetched pages, so they carry every field a page already holds plus the changed values. The
 * static helpers startAndLogin, has, last, textarea, hidden and command are shared with the
 * package's other web tests.
 */
package com.garvoza.znjj_0_7.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvoza.znjj_0_7.Host;
import com.garvoza.znjj_0_7.MainActivity;
import com.rensatix.smarthome.dao.AlertDao;
import com.rensatix.smarthome.dao.AreaDao;
import com.rensatix.smarthome.dao.CGQDAO;
import com.rensatix.smarthome.dao.CgqConditionDAO;
import com.rensatix.smarthome.dao.DSDao;
import com.rensatix.smarthome.dao.DsCondtionDao;
import com.rensatix.smarthome.dao.EventRecordDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.dao.JmDao;
import com.rensatix.smarthome.dao.SceneDao;
import com.rensatix.smarthome.dao.SjDao;
import com.rensatix.smarthome.dao.UndeviceDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Alert;
import com.rensatix.smarthome.entity.Area;
import com.rensatix.smarthome.entity.CGQ;
import com.rensatix.smarthome.entity.CgqCondition;
import com.rensatix.smarthome.entity.DS;
import com.rensatix.smarthome.entity.DsCondtion;
import com.rensatix.smarthome.entity.EventRecord;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.JM;
import com.rensatix.smarthome.entity.SJ;
import com.rensatix.smarthome.entity.Scene;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Variable;

/** The event pages of the web admin (Event!*), used over HTTP in the started program. */
@RunWith(RobolectricTestRunner.class)
public class EventWebTest {
	/**
	 * Logged in afresh before each test and used for every page call of that test.
	 */
	AdminClient web;

	@Before
	public void start() throws Exception {
		web = startAndLogin();
	}

	/** Starts the program with its outside peers pointed at this machine and logs in as admin. */
	static AdminClient startAndLogin() throws Exception {
		// The start unpacks pages in the background, so the loop that follows polls for
		// User_list.html at most 200 times 50 ms, 10 s in all. It then logs in whether or not the
		// file appeared.
		MainActivity activity = Host.startForTest();
		// the pages are unpacked from web.zip by a thread of the start
		for (int i = 0; i < 200 && !new File("sdcard/web/User_list.html").exists(); i++)
			Thread.sleep(50);
		// The port is the "web_port" entry of preference file "0", falling back to 8081 when
		// unset.
		return new AdminClient(Integer.parseInt(activity.getSharedPreferences("0", 0).getString("web_port", "8081"))).login();
	}

	@Test
	public void sensorRuleAddUpdateLinkAndDeleteRefusedWhileInUse() throws Exception {
		// A device with one variable and two instructions is set up first. The variable is what
		// the add page offers as a condition, the 普通命令 belongs to the device, and the 组合命令 with
		// undevice "-1" is what the link page lists among its actions.
		Undevice un = new Undevice();
		un.setName("温湿度计");
		int undevId = (int) new UndeviceDao().insert(un);
		Variable var = new Variable();
		var.setName("温度");
		var.setType("普通变量");
		var.setState("0");
		var.setUndeviceId("" + undevId);
		int varId = (int) new VariableDao().insert(var);
		Instruction cmd = command("读取", "普通命令", "" + undevId);
		Instruction act = command("降温", "组合命令", "-1");
		// Called after rows are inserted directly and before the pages that list them are read, as
		// in the other tests.
		CommonVariable.updateEventVariable("3");

		// The add page embeds the variables as JSON, so the new one shows up by name.
		has(web.get("Event!add_cgq"), "\"name\":\"温度\"");
		// chufatiaojian carries the conditions as a JSON array. Here it holds one condition on the
		// new variable with operator 1 and value "30", which the update page later renders as
		// 大于30.
		has(web.post("Event!add_cgq_do", "event.name", "温度高", "event.time", "0", "chufatiaojian",
				"[{\"varId\":" + varId + ",\"operator\":1,\"value\":\"30\",\"relation\":0}]"), "添加成功");
		// Takes the final row of an unordered select, which relies on rows coming back in
		// insertion order.
		CGQ cgq = last(new CGQDAO().rawQuery("select * from cgq", null));
		has(web.get("Event!list_cgq"), "温度高");

		// The update page shows each condition in readable form and keeps the raw JSON in the
		// chufatiaojian textarea.
		String upd = web.get("Event!update_cgq?event.id=" + cgq.getId());
		has(upd, "变量：温度-大于30(所属设备：)");
		// The JSON is posted back with operator 1 switched to 0. The single row checked afterwards
		// shows that an update replaces the conditions rather than adding to them.
		String conds = textarea(upd, "chufatiaojian").replace("\"operator\":1", "\"operator\":0");
		// time 1 with h1 8 and h2 20 are stored on the rule. After linking, h1 still reads 8, so
		// the link post keeps the time window.
		has(web.post("Event!update_cgq_do", "event.id", "" + cgq.getId(), "event.name", "温度低", "event.time", "1",
				"event.h1", "8", "event.h2", "20", "chufatiaojian", conds), "更新成功");
		// Conditions live in cgqCondition keyed by cgqId.
		List<CgqCondition> rows = new CgqConditionDAO().rawQuery("select * from cgqCondition where cgqId=?",
				new String[] { "" + cgq.getId() });
		assertEquals(1, rows.size());
		assertEquals(0, rows.get(0).getOperator());
		assertEquals(varId, rows.get(0).getVarId());

		// link: the page lists the actions and devices; a device's commands come from ld_ins_by_undev
		String ld = web.get("Event!ld_cgq?event.id=" + cgq.getId());
		has(ld, ">降温<");
		has(ld, ">温湿度计");
		has(web.get("Event!ld_ins_by_undev?id=" + undevId), "\"name\":\"读取\"");
		// hidden() reposts every input of the link page with insId set to the device command and
		// param1 to 1, so the rule's other fields travel back unchanged.
		has(web.post("Event!ld_cgq_do", hidden(ld, "event.insId", "" + cmd.getId(), "event.param1", "1")), "联动设置成功");
		CGQ linked = new CGQDAO().get(cgq.getId());
		assertEquals(cmd.getId(), linked.getInsId());
		assertEquals(8, linked.getH1());
		// A command binding is shown together with its parameter.
		has(web.get("Event!ld_cgq?event.id=" + cgq.getId()), "绑定的是命令：读取,参数:1");
		// Rebinding to the 组合命令 replaces the command, and the page then reports an action binding
		// instead. The post reuses the first link page, so its other fields are as they were
		// before the first link.
		web.post("Event!ld_cgq_do", hidden(ld, "event.insId", "" + act.getId()));
		has(web.get("Event!ld_cgq?event.id=" + cgq.getId()), "绑定的是动作：降温");

		// An alert whose startId is the rule id makes the delete refused. Once the alert is gone
		// the delete succeeds and also removes the rule's conditions.
		Alert alert = new Alert();
		alert.setName("高温报警");
		alert.setStartId("" + cgq.getId());
		int alertId = (int) new AlertDao().insert(alert);
		has(web.get("Event!del_cgq?event.id=" + cgq.getId()), "不能删除");
		new AlertDao().delete(alertId);
		has(web.get("Event!del_cgq?event.id=" + cgq.getId()), "删除成功");
		assertNull(new CGQDAO().get(cgq.getId()));
		assertEquals(0, new CgqConditionDAO().rawQuery("select * from cgqCondition where cgqId=?",
				new String[] { "" + cgq.getId() }).size());
	}

	@Test
	public void timerWithEveryRepeatMode() throws Exception {
		// One condition per repeat mode, keyed by xhfs. Each mode carries different fields, from
		// month, day, hour and minute for 按年 down to the minute alone for 按小时, and a full date for
		// 执行一次.
		String all = "[{\"xhfs\":\"按年\",\"m\":5,\"d\":1,\"h\":8,\"mi\":30},{\"xhfs\":\"按月\",\"d\":2,\"h\":9,\"mi\":0},"
				+ "{\"xhfs\":\"按周\",\"w\":2,\"h\":7,\"mi\":15},{\"xhfs\":\"按天\",\"h\":6,\"mi\":5},{\"xhfs\":\"按小时\",\"mi\":20},"
				+ "{\"xhfs\":\"执行一次\",\"y\":2030,\"m\":1,\"d\":2,\"h\":3,\"mi\":4}]";
		has(web.get("Event!add_ds"), "Event!add_ds_do");
		has(web.post("Event!add_ds_do", "ds.name", "起床", "ds.state", "0", "chufatiaojian", all), "添加成功");
		DS ds = last(new DSDao().rawQuery("select * from ds", null));
		has(web.get("Event!list_ds"), "起床");

		// Each stored condition is rendered back as a sentence. For example
		// {"xhfs":"按周","w":2,"h":7,"mi":15} shows as 每周星期1的7点15分执行, one lower than the stored
		// week, which stays 2.
		String upd = web.get("Event!update_ds?ds.id=" + ds.getId());
		for (String s : new String[] { "每年的5月1号8点30分执行", "每月的2号9点0分执行", "每周星期1的7点15分执行", "每天的6点5分执行",
				"每小时的20分执行", "2030年1月2号3点4分执行" })
			has(upd, s);
		// Reposting the textarea JSON unchanged must leave exactly six conditions, so an update
		// replaces the set rather than appending to it.
		has(web.post("Event!update_ds_do", "ds.id", "" + ds.getId(), "ds.name", "起床2", "ds.state", "1",
				"chufatiaojian", textarea(upd, "chufatiaojian")), "更新成功");
		// Ordering by type lines the rows up with the repeat modes in the order they were posted:
		// 按年 is type 0 through 执行一次 type 5. That is why index 5 holds the year and index 2 the
		// week.
		List<DsCondtion> conds = new DsCondtionDao().rawQuery("select * from dsCondition where eventId=? order by type",
				new String[] { "" + ds.getId() });
		assertEquals(6, conds.size());
		for (int t = 0; t < 6; t++)
			assertEquals(t, conds.get(t).getType());
		assertEquals(2030, conds.get(5).getYear());
		assertEquals(2, conds.get(2).getWeek());

		Instruction act = command("开灯", "组合命令", "-1");
		CommonVariable.updateEventVariable("1");
		// The link post carries ds.state from the page, so the state 1 set by the update survives
		// linking.
		String ld = web.get("Event!ld_ds?ds.id=" + ds.getId());
		has(web.post("Event!ld_ds_do", hidden(ld, "ds.insId", "" + act.getId())), "联动设置成功");
		assertEquals(act.getId(), new DSDao().get(ds.getId()).getInsId());
		assertEquals(1, new DSDao().get(ds.getId()).getState());

		// Deleting a timer also removes its dsCondition rows.
		has(web.get("Event!del_ds?ds.id=" + ds.getId()), "删除成功");
		assertNull(new DSDao().get(ds.getId()));
		assertEquals(0, new DsCondtionDao().rawQuery("select * from dsCondition where eventId=?",
				new String[] { "" + ds.getId() }).size());
	}

	@Test
	public void randomEvent() throws Exception {
		has(web.get("Event!add_sj"), "Event!add_sj_do");
		// The window comes as one JSON object of from/to pairs. With xhfs 按周 it is saved as type 2
		// and week2 6, the same numbering the timer conditions use.
		has(web.post("Event!add_sj_do", "sj.name", "离家模拟", "xhfs", "按周", "shijian",
				"{\"y1\":0,\"y2\":0,\"m1\":0,\"m2\":0,\"d1\":0,\"d2\":0,\"w1\":2,\"w2\":6,\"h1\":18,\"h2\":22,\"mi1\":0,\"mi2\":30}"), "添加成功");
		SJ sj = last(new SjDao().rawQuery("select * from sj", null));
		assertEquals(2, sj.getType());
		assertEquals(6, sj.getWeek2());
		has(web.get("Event!list_sj"), "离家模拟");
		// The update page preselects the repeat mode by setting selectedIndex to the stored type,
		// 2 here.
		has(web.get("Event!update_sj?sj.id=" + sj.getId()), "selectedIndex=2;");
		// Switching to 执行一次 changes the type to 5 and stores year1 2030, which the later reads
		// confirm.
		has(web.post("Event!update_sj_do", "sj.id", "" + sj.getId(), "sj.name", "一次", "xhfs", "执行一次", "shijian",
				"{\"y1\":2030,\"y2\":2030,\"m1\":1,\"m2\":1,\"d1\":2,\"d2\":2,\"w1\":0,\"w2\":0,\"h1\":8,\"h2\":9,\"mi1\":0,\"mi2\":0}"), "更新成功");
		Instruction act = command("窗帘", "组合命令", "-1");
		String ld = web.get("Event!ld_sj?sj.id=" + sj.getId());
		has(ld, ">窗帘<");
		// The link form comes from the link page, so the type and year set by the update stay as
		// they are.
		has(web.post("Event!ld_sj_do", hidden(ld, "sj.insId", "" + act.getId())), "联动设置成功");
		SJ got = new SjDao().get(sj.getId());
		assertEquals(act.getId(), got.getInsId());
		assertEquals(5, got.getType());
		assertEquals(2030, got.getYear1());
		has(web.get("Event!del_sj?sj.id=" + sj.getId()), "删除成功");
		assertNull(new SjDao().get(sj.getId()));
	}

	@Test
	public void screenEvent() throws Exception {
		// The area is inserted directly and the event data refreshed before the add page is read,
		// which must list it by name.
		Area area = new Area();
		area.setName("书房");
		int areaId = (int) new AreaDao().insert(area);
		CommonVariable.updateEventVariable("3");
		has(web.get("Event!add_jm"), ">书房<");
		// type 2 with opid set to the area id ties the screen event to that area. The reply is not
		// checked, only the saved row.
		web.post("Event!add_jm_do", "jm.name", "点书房", "jm.type", "2", "jm.opid", "" + areaId, "jm.mark", "0", "jm.state", "0",
				"jm.time", "0");
		JM jm = last(new JmDao().rawQuery("select * from jm", null));
		assertEquals(areaId, jm.getOpid());
		has(web.get("Event!list_jm"), "点书房");

		String upd = web.get("Event!update_jm?jm.id=" + jm.getId());
		// The update page's fields are posted to ld_jm_do, and that reply reports an update. The
		// mark, time and h1 set here must survive the later link post.
		has(web.post("Event!ld_jm_do", hidden(upd, "jm.mark", "2", "jm.time", "1", "jm.h1", "7")), "更新成功");
		Instruction act = command("台灯", "组合命令", "-1");
		CommonVariable.updateEventVariable("1");
		// The link page is fetched after the update, so hidden() reposts mark 2 and h1 7 along
		// with the new insId.
		String ld = web.get("Event!ld_jm?jm.id=" + jm.getId());
		web.post("Event!ld_jm_do", hidden(ld, "jm.insId", "" + act.getId()));
		JM got = new JmDao().get(jm.getId());
		assertEquals(2, got.getMark());
		assertEquals(7, got.getH1());
		assertEquals(act.getId(), got.getInsId());
		has(web.get("Event!ld_jm?jm.id=" + jm.getId()), "绑定的是动作：台灯");
		web.get("Event!del_jm?jm.id=" + jm.getId());
		assertNull(new JmDao().get(jm.getId()));
	}

	@Test
	public void sceneEventFromSceneAndFromList() throws Exception {
		Scene scene = new Scene();
		scene.setName("回家");
		scene.setAreaid("-1");
		int sceneId = (int) new SceneDao().insert(scene);
		// An id with no scene gives a not-found page.
		has(web.get("Event!ld_cj_by_sceneId?scene.id=99999"), "未查询到场景信息");
		// Opening the link page for a scene leaves a type-3 jm row whose opid is the scene id. The
		// heading joins the scene name and its area id, here -1.
		String ld = web.get("Event!ld_cj_by_sceneId?scene.id=" + sceneId);
		has(ld, "场景事件联动设置：回家-所属房间-1");
		JM jm = last(new JmDao().rawQuery("select * from jm where type=3", null));
		assertEquals(sceneId, jm.getOpid());
		has(web.get("Event!list_cj"), "回家-所属房间-1");
		Instruction act = command("回家灯", "组合命令", "-1");
		// The reply both confirms the link and points back to list_cj.
		String done = web.post("Event!ld_cj_do", hidden(ld, "jm.insId", "" + act.getId()));
		has(done, "联动设置成功");
		has(done, "list_cj");
		assertEquals(act.getId(), new JmDao().get(jm.getId()).getInsId());
		has(web.get("Event!ld_cj?jm.id=" + jm.getId()), "绑定的是动作：回家灯");

		has(web.get("Event!add_cj"), "回家");
		// A second scene event for the same scene is added directly with type 3.
		has(web.post("Event!add_cj_do", "jm.type", "3", "jm.name", "离家", "jm.opid", "" + sceneId, "jm.mark", "0",
				"jm.state", "0", "jm.time", "0"), "添加成功");
		JM added = last(new JmDao().rawQuery("select * from jm where type=3", null));
		String upd = web.get("Event!update_cj?jm.id=" + added.getId());
		// Only the name changes. The type must stay 3, because the form reposts it from the page.
		has(web.post("Event!update_cj_do", hidden(upd, "jm.name", "离家2")), "更新成功");
		assertEquals("离家2", new JmDao().get(added.getId()).getName());
		assertEquals(3, new JmDao().get(added.getId()).getType());
		web.get("Event!del_cj?jm.id=" + added.getId());
		assertNull(new JmDao().get(added.getId()));
	}

	@Test
	public void eventRecordListsAndDelete() throws Exception {
		// Every record began two minutes ago. An end or confirm time of one minute ago means done,
		// and null means not yet. The four rows cover the four combinations.
		long past = System.currentTimeMillis() - 60000;
		int r1 = record("已结束已确认", "" + past, "" + past);
		record("未确认未结束", null, null);
		record("已确认未结束", null, "" + past);
		record("已结束未确认", "" + past, null);
		// List i must show name j exactly when i equals j. List 1 holds ended and confirmed, list
		// 2 neither, list 3 confirmed only, and list 4 ended only.
		String[] lists = { web.get("Event!record_list_1"), web.get("Event!record_list_2"), web.get("Event!record_list_3"),
				web.get("Event!record_list_4") };
		String[] names = { "已结束已确认", "未确认未结束", "已确认未结束", "已结束未确认" };
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				assertEquals(names[j] + " in list " + (i + 1), i == j, lists[i].contains("<td>" + names[j] + "</td>"));
		// Times are rendered as dates, so 年 appears in list 1.
		has(lists[0], "年");
		// Page 2 of list 1 must not show the record that page 1 showed.
		assertFalse(web.get("Event!record_list_1?page=2").contains("<td>已结束已确认</td>"));
		web.get("Event!record_del?id=" + r1);
		assertNull(new EventRecordDao().get(r1));
	}

	/**
	 * Inserts a record that began two minutes ago and returns its new id. end and confirm are
	 * millisecond timestamps as strings, or null for not yet.
	 */
	private static int record(String name, String end, String confirm) {
		EventRecord r = new EventRecord();
		r.setName(name);
		r.setBeginTime("" + (System.currentTimeMillis() - 120000));
		r.setEndTime(end);
		r.setConfirmTime(confirm);
		return (int) new EventRecordDao().insert(r);
	}

	/**
	 * Inserts an instruction with state "0" and returns it with the id the insert gave, so callers
	 * can post and compare that id.
	 */
	static Instruction command(String name, String type, String undeviceId) {
		Instruction ins = new Instruction();
		ins.setName(name);
		ins.setType(type);
		ins.setState("0");
		ins.setUndeviceId(undeviceId);
		ins.setId((int) new InstuctionDao().insert(ins));
		return ins;
	}

	/** Asserts that a page holds a text, showing the page when it does not. */
	static void has(String page, String part) {
		// The whole page goes into the failure message.
		assertTrue(part + " not in:\n" + page, page.contains(part));
	}

	/**
	 * An empty list throws IndexOutOfBoundsException here, so a query that finds no row fails the
	 * test.
	 */
	static <T> T last(List<T> rows) {
		return rows.get(rows.size() - 1);
	}

	/** The content of a page's textarea. */
	static String textarea(String page, String name) {
		// DOTALL lets the non-greedy group span lines. The first matching textarea's content is
		// returned as written in the page, without unescaping entities, and the tests post it back
		// as JSON.
		Matcher m = Pattern.compile("<textarea name=\"" + name + "\"[^>]*>(.*?)</textarea>", Pattern.DOTALL).matcher(page);
		// A missing textarea fails the test here rather than returning null.
		assertTrue(m.find());
		return m.group(1);
	}

	/**
	 * The name/value pairs of a page's form inputs, as a browser would post them, with some values
	 * changed.
	 */
	static String[] hidden(String page, String... changes) {
		// Insertion order keeps the inputs in page order. A later input with the same name
		// overwrites the earlier value in place.
		java.util.LinkedHashMap<String, String> kv = new java.util.LinkedHashMap<>();
		// An input is read only if its name follows "<input " directly or after type="hidden", and
		// only if a value attribute comes after the name. Inputs with any other type attribute
		// before the name are skipped.
		Matcher m = Pattern.compile("<input (?:type=\"hidden\" )?name=\"([^\"]+)\"[^>]*?value=\"([^\"]*)\"").matcher(page);
		while (m.find())
			kv.put(m.group(1), m.group(2));
		// Select boxes carry no value in the markup. The page sets them by script as
		// getElementById('x').value='v', so a select named "jm.mark" takes the value scripted for
		// id "mark", the part after the first dot.
		Matcher s = Pattern.compile("<select name=\"([^\"]+)\"").matcher(page);
		Matcher v = Pattern.compile("getElementById\\('([a-zA-Z]+)'\\)\\.value='([^']*)'").matcher(page);
		java.util.Map<String, String> preset = new java.util.HashMap<>();
		while (v.find())
			preset.put(v.group(1), v.group(2));
		while (s.find()) {
			String name = s.group(1);
			// Without a dot, indexOf gives -1 and the whole name becomes the key.
			String key = name.substring(name.indexOf('.') + 1);
			if (preset.containsKey(key))
				kv.put(name, preset.get(key));
		}
		// changes are name/value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
		// Names not on the page are appended after the page's fields.
		for (int i = 0; i < changes.length; i += 2)
			kv.put(changes[i], changes[i + 1]);
		// Flattened back into alternating names and values, the shape the post calls take.
		String[] out = new String[kv.size() * 2];
		int i = 0;
		for (java.util.Map.Entry<String, String> e : kv.entrySet()) {
			out[i++] = e.getKey();
			out[i++] = e.getValue();
		}
		return out;
	}
}
