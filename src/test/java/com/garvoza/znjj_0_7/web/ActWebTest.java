package com.garvoza.znjj_0_7.web;

import static com.garvoza.znjj_0_7.web.DeviceWebTest.addLocal;
import static com.garvoza.znjj_0_7.web.DeviceWebTest.frame;
import static com.garvoza.znjj_0_7.web.DeviceWebTest.ins;
import static com.garvoza.znjj_0_7.web.DeviceWebTest.next;
import static com.garvoza.znjj_0_7.web.DeviceWebTest.plugIn;
import static com.garvoza.znjj_0_7.web.DeviceWebTest.undevice;
import static com.garvoza.znjj_0_7.web.EventWebTest.hidden;
import static com.garvoza.znjj_0_7.web.EventWebTest.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.rensatix.smarthome.dao.ActionDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.entity.Action;
import com.rensatix.smarthome.entity.Instruction;
import com.zenlenix.lk.ahibernate.util.DButil;

/** The combined-command pages (Act!*), used over HTTP in the started program with a device on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ActWebTest {

	@Test
	public void combinedCommandAddUpdateRunTestAndDelete() throws Exception {
		AdminClient web = EventWebTest.startAndLogin();
		int dev = addLocal(web);
		Socket device = plugIn(web, dev);
		int on = ins(dev, "1"), setTemp = ins(dev, "4");
		CommonVariable.updateEventVariable(null);
		assertTrue(web.get("Act!add_cj").contains("\"name\":\"设置温度\""));
		String name = "回家" + System.nanoTime();
		assertTrue(web.post("Act!add_cj_do", "instruction.name", name, "instruction.isConcurrent", "0", "instruction.state", "0",
				"action_string", "[{\"yan_shi\":\"0\",\"mingling_id\":\"" + on + "\"},{\"yan_shi\":\"1\",\"mingling_id\":\"" + setTemp
						+ "\",\"mingling_canshu_1\":\"26\"}]").contains("添加成功"));
		Instruction act = last(new InstuctionDao().rawQuery("select * from instruction where type='组合命令' and name=?",
				new String[] { name }));
		assertEquals(on, steps(act.getId()).get(0).getInsId());
		assertTrue(web.get("Act!list?page=999").contains(">" + name + "<"));

		// update reverses the steps
		String upd = web.get("Act!update?instruction.id=" + act.getId());
		assertTrue(upd.contains("\"mingling_name\":\"设置温度\"") && upd.contains("\"canshu\":\"26\""));
		assertTrue(web.post("Act!update_do", hidden(upd, "instruction.name", name + "B", "action_string", "[{\"yan_shi\":\"0\",\"mingling_id\":\""
				+ setTemp + "\",\"mingling_canshu_1\":\"26\"},{\"yan_shi\":\"1\",\"mingling_id\":\"" + on + "\"}]")).contains("更新成功"));
		List<Action> steps = steps(act.getId());
		assertEquals(2, steps.size());
		assertEquals(setTemp, steps.get(0).getInsId());
		assertEquals(1, steps.get(1).getDelay());
		assertEquals(name + "B", new InstuctionDao().get(act.getId()).getName());
		assertEquals("0", new InstuctionDao().get(act.getId()).getState());
		// a step with a wrong command id: the steps stay, and the page shows the message
		String bad = web.post("Act!update_do", hidden(upd, "action_string", "[{\"yan_shi\":\"0\",\"mingling_id\":\"x\"}]"));
		assertTrue(bad, bad.contains("alert(\"For input string: \\u0022x\\u0022\")"));
		assertEquals(2, steps(act.getId()).size());
		// a step may be a combined command, which has no device
		String outer = "全部" + System.nanoTime();
		web.post("Act!add_cj_do", "instruction.name", outer, "instruction.isConcurrent", "0", "instruction.state", "0",
				"action_string", "[{\"yan_shi\":\"0\",\"mingling_id\":\"" + act.getId() + "\"}]");
		int all = last(new InstuctionDao().rawQuery("select * from instruction where name=?", new String[] { outer })).getId();
		assertTrue(web.get("Act!update?instruction.id=" + all).contains("\"mingling_name\":\"" + name + "B\""));

		assertTrue(web.get("Act!act_execute?instruction.id=" + act.getId()).contains("已执行"));
		assertArrayEquals(frame(4, 0, 26), next(device));
		long firstAt = System.currentTimeMillis();
		assertArrayEquals(frame(1), next(device));
		assertTrue(System.currentTimeMillis() - firstAt >= 800);

		// test sends instruction 4972
		DButil.sqLiteDatabase().execSQL("delete from instruction where id=4972");
		DButil.sqLiteDatabase().execSQL("insert into instruction (id, name, type, undeviceId, number, state) values (4972, '测试', '普通命令', ?, '2', '0')",
				new Object[] { "" + undevice(dev) });
		assertTrue(web.get("Act!test").contains("发送完成"));
		assertArrayEquals(frame(2), next(device));

		String[][] uses = { { "cgq", "传感器事件" }, { "JM", "场景事件" }, { "ds", "定时事件" } };
		for (String[] use : uses) {
			DButil.sqLiteDatabase().execSQL("insert into " + use[0] + " (name, insId) values ('用', ?)", new Object[] { act.getId() });
			assertTrue(web.get("Act!del?id=" + act.getId()).contains("该动作已绑定到" + use[1] + "联动上"));
			DButil.sqLiteDatabase().execSQL("delete from " + use[0] + " where insId=?", new Object[] { act.getId() });
		}
		assertTrue(web.get("Act!del?id=" + act.getId()).contains("动作删除成功"));
		assertNull(new InstuctionDao().get(act.getId()));
		assertEquals(0, steps(act.getId()).size());
		device.close();
	}

	private static List<Action> steps(int actId) {
		return new ActionDao().rawQuery("select * from action where actionId=? order by number", new String[] { "" + actId });
	}
}
