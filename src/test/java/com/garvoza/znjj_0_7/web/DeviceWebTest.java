/*
 * Exercises the device admin pages end to end: a device of library 101 is added through the web,
 * then its connectors, user devices, commands and variables are edited through the pages and
 * checked in the database. For commands that reach hardware, plugIn points a connector at a local
 * port and returns a socket that plays the device. The next helper reads the frames the program
 * writes to that socket, and frame builds the expected bytes. The static helpers find rows by
 * device and number and are shared with other tests. Because sockets, scans and services run on
 * other threads, await polls each condition for up to ten seconds.
 */
package com.garvoza.znjj_0_7.web;

import static com.garvoza.znjj_0_7.web.EventWebTest.hidden;
import static com.garvoza.znjj_0_7.web.EventWebTest.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.DeviceService;
import com.rensatix.smarthome.dao.AreaDao;
import com.rensatix.smarthome.dao.CameraDao;
import com.rensatix.smarthome.dao.ConnectorDao;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.InsParamDao;
import com.rensatix.smarthome.dao.InsParamDescDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.dao.LibDao;
import com.rensatix.smarthome.dao.UndeviceDao;
import com.rensatix.smarthome.dao.VarDescDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Area;
import com.rensatix.smarthome.entity.Camera;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.Device;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.InstructionParamDesc;
import com.rensatix.smarthome.entity.Lib;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Variable;
import com.rensatix.smarthome.entity.VariableDesc;
import com.zenlenix.lk.ahibernate.util.DButil;

/**
 * The device pages of the web admin (Device!*), used over HTTP in the started program. Devices come
 * from the library stand-in Device101 (frame AA addr cmd len payload sum) and run on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWebTest {
	/**
	 * All sockets here use the loopback address, so the devices the tests play are reached only
	 * from this machine.
	 */
	static final InetAddress LOCAL = InetAddress.getLoopbackAddress();
	AdminClient web;

	@Before
	public void start() throws Exception {
		web = EventWebTest.startAndLogin();
	}

	@Test
	public void devicesAddSearchPageUpdateReloadAndDelete() throws Exception {
		// The add list must link library 101's add page, which addLocal then uses.
		assertTrue(web.get("Device!add_list").contains("Device!add_local?id=101"));
		int dev = addLocal(web);
		String tag = "dev" + System.nanoTime();
		String upd = web.get("Device!update?device.id=" + dev);
		assertTrue(upd.contains(">网口<") && upd.contains(">温控开关<"));
		// The update post keeps the form's other fields and changes only name and MAC. The library
		// id (soid) and the model must stay those of library 101.
		assertTrue(web.post("Device!update_do", hidden(upd, "device.name", tag, "device.mac", "AA-01")).contains("更新成功"));
		Device got = new DeviceDao().get(dev);
		assertEquals("AA-01", got.getMac());
		assertEquals("101", got.getSoid());
		assertEquals(new LibDao().get(101).getModel(), got.getModel());

		// 21 more devices share the tag, numbered with two digits. Together with the renamed
		// device, the search finds 22 rows over two pages, with -21 on page 2 and -01 on page 1.
		for (int i = 1; i <= 21; i++) {
			Device d = new Device();
			d.setName(tag + "-" + (i < 10 ? "0" : "") + i);
			new DeviceDao().insert(d);
		}
		String p1 = web.get("Device!list?page=1&deviceName=" + tag);
		assertTrue(p1.contains("共22条 第1/2页"));
		// The next-page link keeps the search term and escapes the ampersand as HTML.
		assertTrue(p1.contains("Device!list?page=2&amp;deviceName=" + tag));
		String p2 = web.get("Device!list?page=2&deviceName=" + tag);
		assertTrue(p2.contains("第2/2页") && p2.contains(tag + "-21<"));
		assertFalse(p2.contains(tag + "-01<"));

		// the device's page is its library's page, or the default one
		assertTrue(web.get("Device!reload?device.id=" + dev).contains("操作页面重新加载成功"));
		assertTrue(new File("sdcard/web/opdevice/" + dev + ".html").exists());
		assertTrue(web.get("opdevice/" + dev + ".html").contains("call('configIns'"));

		// The id -1 is refused as a system device.
		assertTrue(web.get("Device!del?id=-1").contains("系统设备，不能删除"));
		// Binding one of the device's commands to an action blocks deletion until that action row
		// is removed.
		int step = (int) new com.rensatix.smarthome.dao.ActionDao().insert(action(ins(dev, "1")));
		assertTrue(web.get("Device!del?id=" + dev).contains("该设备下的命令已绑定到动作上"));
		new com.rensatix.smarthome.dao.ActionDao().delete(step);
		assertTrue(web.get("Device!del?id=" + dev).contains("设备删除成功"));
		assertNull(new DeviceDao().get(dev));
		// Deleting the device also removes its user-device rows.
		assertEquals(0, new UndeviceDao().rawQuery("select * from undevice where deviceId=?", new String[] { "" + dev }).size());
	}

	@Test
	public void camerasAddUpdateDelete() throws Exception {
		int area = area("门厅");
		String name = "门口" + System.nanoTime();
		// The newly inserted room must be listed on the camera add page.
		assertTrue(web.get("Device!add_video").contains(">门厅<"));
		assertTrue(web.post("Device!add_video_do", "camera.name", name, "camera.areaid", "" + area).contains("添加成功"));
		// A page number far past the end is expected to show the new camera.
		assertTrue(web.get("Device!video?page=999").contains(name));
		Camera cam = last(new CameraDao().rawQuery("select * from camera", null));
		assertEquals("" + area, cam.getAreaid());
		String upd = web.get("Device!video_update?camera.id=" + cam.getId());
		assertTrue(upd.contains("getElementById('areaid').value='" + area + "'"));
		assertTrue(web.post("Device!update_video_do", hidden(upd, "camera.name", name + "B")).contains("更新成功"));
		assertEquals(name + "B", new CameraDao().get(cam.getId()).getName());
		assertEquals("" + area, new CameraDao().get(cam.getId()).getAreaid());
		assertTrue(web.get("Device!del_video?id=" + cam.getId()).contains("删除成功"));
		assertNull(new CameraDao().get(cam.getId()));
	}

	@Test
	public void undeviceDisplayVariablesAndConnectorBinding() throws Exception {
		int a = addLocal(web);
		// The device added by addLocal already has a user device with variables numbered 1 and 2,
		// which the helpers find by number.
		int un = undevice(a);
		int area = area("主卧");
		int temp = var(un, "2"), onOff = var(un, "1");
		String upd = web.get("Device!undevice_update?undevice.id=" + un);
		assertTrue(upd.contains(">温度<") && upd.contains(">打开<"));
		// One post sets the user device's name, room and display command, together with the
		// variable shown at index 1. The device id and the type must stay unchanged.
		assertTrue(web.post("Device!undevice_update_do", hidden(upd, "undevice.name", "主卧温控", "undevice.areaid", "" + area,
				"undevice.displayIns1", "" + ins(a, "1"), "variable.showIndex", "1", "variable.id", "" + temp))
				.contains("界面显示变量设置成功"));
		Undevice got = new UndeviceDao().get(un);
		assertEquals("主卧温控", got.getName());
		assertEquals("" + area, got.getAreaid());
		assertEquals(ins(a, "1"), got.getDisplayIns1());
		assertEquals(a, got.getDeviceId());
		assertEquals("用户设备", got.getType());
		assertEquals(1, new VariableDao().get(temp).getShowIndex());
		upd = web.get("Device!undevice_update?undevice.id=" + un);
		// Giving index 1 to the on/off variable resets the temperature variable to 0, so the index
		// moves rather than being shared.
		web.post("Device!undevice_update_do", hidden(upd, "variable.showIndex", "1", "variable.id", "" + onOff));
		assertEquals(0, new VariableDao().get(temp).getShowIndex());
		assertTrue(web.get("Device!undevice_update?undevice.id=" + un).contains("<td>1</td><td>开关状态</td>"));
		assertTrue(web.get("Device!list?page=1&areaId=" + area).contains(">" + new DeviceDao().get(a).getName() + "<"));

		// b's serial port is bound to a's network port
		int b = addLocal(web);
		// Takes b's connector number 2 and a's connector number 1; the page texts checked below
		// show which port each one is.
		Connector serial = connector(b, "2"), net = connector(a, "1");
		String con = web.get("Device!connector_update?connector.id=" + serial.getId());
		// Binding with param5 set to 3 is expected to set the serial side's model to 485 and
		// dynamic IP to 0. Each side's page then names the other, with the network side listing
		// address 3 and b's name.
		assertTrue(web.post("Device!connector_update_do", hidden(con, "connector.outbind", "" + net.getId(), "connector.param5", "3"))
				.contains("更新成功"));
		assertEquals("" + net.getId(), new ConnectorDao().get(serial.getId()).getOutbind());
		assertEquals("485", new ConnectorDao().get(serial.getId()).getModel());
		assertEquals("0", new ConnectorDao().get(serial.getId()).getIsDynamicIP());
		con = web.get("Device!connector_update?connector.id=" + serial.getId());
		assertTrue(con.contains("设备名：" + new DeviceDao().get(a).getName() + "，接口名：网口"));
		assertTrue(web.get("Device!connector_update?connector.id=" + net.getId())
				.contains("485口_地址:3(" + new DeviceDao().get(b).getName()));
		// An outbind of -99 clears the binding to null, while root stores a binding that the page
		// reports with its own text.
		web.post("Device!connector_update_do", hidden(con, "connector.outbind", "-99"));
		assertNull(new ConnectorDao().get(serial.getId()).getOutbind());
		web.post("Device!connector_update_do", hidden(con, "connector.outbind", "root"));
		assertTrue(web.get("Device!connector_update?connector.id=" + serial.getId()).contains("绑定的为：网络顶点"));
	}

	@Test
	public void instructionsOfFourKindsUpdateAndReachTheDevice() throws Exception {
		int a = addLocal(web);
		int un = undevice(a);
		// The device socket is taken before any command runs, so every frame the commands send can
		// be read from it in order.
		Socket device = plugIn(web, a);
		int on = ins(a, "1"), off = ins(a, "2"), setTemp = ins(a, "4");
		Instruction inh = new Instruction();
		inh.setName("开继承");
		inh.setType("继承命令");
		inh.setUndeviceId("" + un);
		// The inherited command starts bound to command 1 and is moved to command 2 on its update
		// page. Running it then sends command 2's frame: AA 00 02 00 with sum 2+0 = 2.
		inh.setBelongId(on);
		inh.setState("0");
		int inhId = (int) new InstuctionDao().insert(inh);
		CommonVariable.updateEventVariable("3");
		String list = web.get("Device!ins_list?undevice.id=" + un);
		assertTrue(list.contains(">设置温度<") && list.contains(">开继承<"));

		// 继承命令: moved to another source command, then run
		String upd3 = web.get("Device!ins_update_3?instruction.id=" + inhId);
		// The ajax source list for the user device is JSON and must include the entry named 关闭.
		assertTrue(web.get("Device!ajax_ins_update_3?undevice.id=" + un).contains("\"name\":\"关闭\""));
		assertTrue(web.post("Device!ins_update_do_3", hidden(upd3, "instruction.name", "关继承", "instruction.belongId", "" + off))
				.contains("更新成功"));
		Instruction got = new InstuctionDao().get(inhId);
		assertEquals("继承命令", got.getType());
		assertEquals(off, got.getBelongId());
		assertEquals("" + un, got.getUndeviceId());
		assertTrue(web.get("Device!ins_execute?instruction.id=" + inhId).contains("已执行"));
		assertArrayEquals(frame(2), next(device));

		// 普通命令 with the parameter and value texts its library declares
		int paramId = new InsParamDao().rawQuery("select * from instruction_param where insid=?", new String[] { "" + setTemp }).get(0).getId();
		String upd4 = web.get("Device!ins_update_4?instruction.id=" + setTemp);
		// The update page shows the stored param1 value 25, a link to the parameter's own page,
		// and the parameter's value texts as JSON.
		assertTrue(upd4.contains("value=\"25\"") && upd4.contains("instructionParam.id=" + paramId));
		assertTrue(upd4.contains("\"content\":\"18\"},{") && upd4.contains("\"content\":\"26\"}"));
		// The submit value chooses the action: 保存 stores param1, while 执行 sends the value to the
		// device. For 28 the payload is 0, 28 and the sum is 4+2+0+28 = 34.
		assertTrue(web.post("Device!ins_update_do_4", hidden(upd4, "instruction.param1", "27", "submit", "保存")).contains("更新成功"));
		assertEquals("27", new InstuctionDao().get(setTemp).getParam1());
		web.post("Device!ins_update_do_4", hidden(upd4, "instruction.param1", "28", "submit", "执行"));
		assertArrayEquals(frame(4, 0, 28), next(device));
		String pu = web.get("Device!ins_param_update?instructionParam.id=" + paramId);
		// Posting the parameter page unchanged returns to the command's update page.
		assertTrue(web.post("Device!ins_param_update_do", hidden(pu)).contains("Device!ins_update_4?instruction.id=" + setTemp));
		String pa = web.get("Device!ins_param_desc_add?instructionParam.id=" + paramId);
		assertTrue(web.post("Device!ins_param_desc_add_do", hidden(pa, "instructionParamDesc.content", "高温")).contains("添加成功"));
		assertTrue(web.get("Device!ins_update_4?instruction.id=" + setTemp).contains("\"content\":\"高温\""));
		InstructionParamDesc desc = last(new InsParamDescDao().rawQuery("select * from instruction_param_desc where instructionparamid=?",
				new String[] { "" + paramId }));
		String pdu = web.get("Device!ins_param_desc_update?instructionParamDesc.id=" + desc.getId());
		web.post("Device!ins_param_desc_update_do", hidden(pdu, "instructionParamDesc.content", "很高"));
		assertEquals("很高", new InsParamDescDao().get(desc.getId()).getContent());
		assertTrue(web.get("Device!ins_param_desc_del?instructionParamDesc.id=" + desc.getId()).contains("删除成功"));
		assertNull(new InsParamDescDao().get(desc.getId()));

		// 自定义命令: a 普通命令 with parameters of its own
		assertTrue(web.get("Device!add_defined_ins?undevice.id=" + un).contains("<option value=\"" + setTemp + "\">设置温度<"));
		// The custom command takes its number, 4, from the base command and keeps its own param1,
		// 22.
		assertTrue(web.post("Device!add_defined_ins_do", "insName", "舒适", "instruction.id", "" + setTemp, "insParam1", "22",
				"submit", "保存").contains("添加成功"));
		Instruction custom = last(new InstuctionDao().rawQuery("select * from instruction where type='自定义命令' and undeviceId=?",
				new String[] { "" + un }));
		assertEquals("4", custom.getNumber());
		assertEquals("22", custom.getParam1());
		assertTrue(web.get("Device!ins_list_defined?undevice.id=" + un).contains(">舒适<"));
		// Posting 执行 without a name sends the base command with 21 straight to the device.
		web.post("Device!add_defined_ins_do", "instruction.id", "" + setTemp, "insParam1", "21", "submit", "执行");
		assertArrayEquals(frame(4, 0, 21), next(device));
		// ins_execute_pre sends 20 and links back to the custom-command add page of the same user
		// device.
		assertTrue(web.post("Device!ins_execute_pre", "instruction.id", "" + setTemp, "insParam1", "20")
				.contains("Device!add_defined_ins?undevice.id=" + un));
		assertArrayEquals(frame(4, 0, 20), next(device));
		String upd = web.get("Device!update_defined_ins?instruction.id=" + custom.getId());
		assertTrue(upd.contains("getElementById('baseIns').value='" + setTemp + "'"));
		// instruction.number carries the base command's id, yet the stored number is expected to
		// stay 4 and the type to stay custom.
		assertTrue(web.post("Device!update_defined_ins_do", hidden(upd, "instruction.name", "舒适2", "instruction.number", "" + setTemp,
				"instruction.param1", "23", "submit", "保存")).contains("更新成功"));
		got = new InstuctionDao().get(custom.getId());
		assertEquals("舒适2", got.getName());
		assertEquals("4", got.getNumber());
		assertEquals("自定义命令", got.getType());
		// Executing from the update page sends 24 but leaves the saved 23, which running the
		// stored command then sends.
		web.post("Device!update_defined_ins_do", hidden(upd, "instruction.number", "" + setTemp, "instruction.param1", "24",
				"submit", "执行"));
		assertArrayEquals(frame(4, 0, 24), next(device));
		web.get("Device!ins_execute?instruction.id=" + custom.getId());
		assertArrayEquals(frame(4, 0, 23), next(device));
		assertTrue(web.get("Device!ins_del?instruction.id=" + custom.getId()).contains("删除成功"));
		assertNull(new InstuctionDao().get(custom.getId()));
	}

	@Test
	public void variablesOfBothKindsAndTheirValueTexts() throws Exception {
		int a = addLocal(web);
		int un = undevice(a);
		int temp = var(un, "2"), onOff = var(un, "1");
		// The user device starts with exactly the two variables counted on the list page.
		assertTrue(web.get("Device!var_list?undevice.id=" + un).contains("共2条"));

		String upd = web.get("Device!var_update?variable.id=" + temp);
		assertTrue(upd.contains("普通变量 温度"));
		// The ordinary-variable update sets the name and the linked command, and leaves state at
		// 0.
		assertTrue(web.post("Device!var_update_do_0", hidden(upd, "variable.name", "室温", "variable.insid", "" + ins(a, "1")))
				.contains("更新成功"));
		Variable got = new VariableDao().get(temp);
		assertEquals("室温", got.getName());
		assertEquals("" + ins(a, "1"), got.getInsid());
		assertEquals("0", got.getState());

		String da = web.get("Device!desc_add?variable.id=" + temp);
		// A value text added here shows on the variable page as a value cell followed by a text
		// cell.
		assertTrue(web.post("Device!desc_add_do", hidden(da, "desc.value", "1", "desc.content", "过热")).contains("添加成功"));
		assertTrue(web.get("Device!var_update?variable.id=" + temp).contains("<td>1</td><td>过热</td>"));
		VariableDesc desc = last(new VarDescDao().rawQuery("select * from variable_desc where variableid=?", new String[] { "" + temp }));
		String du = web.get("Device!desc_update?desc.id=" + desc.getId());
		assertTrue(web.post("Device!desc_update_do", hidden(du, "desc.content", "很热")).contains("更新成功"));
		assertEquals("很热", new VarDescDao().get(desc.getId()).getContent());
		assertTrue(web.get("Device!desc_del?desc.id=" + desc.getId()).contains("删除成功"));
		assertNull(new VarDescDao().get(desc.getId()));

		// 继承变量: its source variable is moved
		Variable inh = new Variable();
		inh.setName("镜像温度");
		inh.setType("继承变量");
		inh.setNumber("9");
		inh.setState("0");
		inh.setUndeviceId("" + un);
		inh.setBelongId(temp);
		// The inherited variable is inserted directly, with number 9, pointing at the temperature
		// variable.
		int inhId = (int) new VariableDao().insert(inh);
		upd = web.get("Device!var_update?variable.id=" + inhId);
		assertTrue(upd.contains("继承变量 镜像温度") && upd.contains(">开关状态<"));
		// Moving it to the on/off variable keeps its type, number and user device.
		assertTrue(web.post("Device!var_update_do_1", hidden(upd, "variable.belongId", "" + onOff)).contains("更新成功"));
		got = new VariableDao().get(inhId);
		assertEquals(onOff, got.getBelongId());
		assertEquals("继承变量", got.getType());
		assertEquals("9", got.getNumber());
		assertEquals("" + un, got.getUndeviceId());
		String ajax = web.get("Device!ajax_var_update_1?undevice.id=" + un);
		// The ajax source list shows ordinary variables, including the renamed one, and leaves the
		// inherited variable out. The var_updatesigned page is expected to list it.
		assertTrue(ajax.contains("\"name\":\"室温\"") && !ajax.contains("镜像温度"));
		assertTrue(web.get("Device!var_updatesigned").contains(">镜像温度<"));
	}

	@Test
	public void dynamicIpSwitchedOnOnTheConnectorPageGetsItsCommand() throws Exception {
		int a = addLocal(web);
		// The extra fields switch on dynamic IP and name command 1 as the related command. Calling
		// getDynamicIP then sends that command's frame: AA 00 01 00 with sum 1.
		Socket device = plugIn(web, a, "connector.isDynamicIP", "1", "connector.dyRelateCommand", "" + ins(a, "1"));
		assertTrue(web.get("Device!connector_update?connector.id=" + connector(a, "1").getId())
				.contains("getElementById('dyIP').checked='1'=='1'"));
		MainActivity.dynamicGetIPService.getDynamicIP();
		assertArrayEquals(frame(1), next(device));
	}

	@Test
	public void configInstructionLoginAndConfigVariables() throws Exception {
		int a = addLocal(web);
		// Here the program connects out to a test-held listening socket with a backlog of one. The
		// accept call waits up to ten seconds for it.
		ServerSocket device = new ServerSocket(0, 1, LOCAL);
		Connector net = connector(a, "1");
		String con = web.get("Device!connector_update?connector.id=" + net.getId());
		// The connector's param3 and param4, 7 and 8, come back as the payload of the login frame.
		web.post("Device!connector_update_do", hidden(con, "connector.param1", "127.0.0.1", "connector.param2",
				"" + device.getLocalPort(), "connector.param3", "7", "connector.param4", "8"));
		device.setSoTimeout(10000);
		Socket s = device.accept();
		awaitSocket(net.getId());
		// Masking 999 to its low byte gives 231, since a frame holds a single command byte. The
		// payload 0, 7, 0, 8 carries param3 and param4.
		byte[] login = frame(999 & 0xFF, 0, 7, 0, 8);
		// the gateway logs in on connecting, and again on deviceLogIn
		assertArrayEquals(login, next(s));

		// configIns answers with a JSON array holding the success text and sends command 4 with
		// 30. deviceLogIn answers with an empty array and repeats the login.
		assertEquals("[\"成功\"]", web.get("Device!configIns?deviceId=" + a + "&insNumber=4&param1=30"));
		assertArrayEquals(frame(4, 0, 30), next(s));
		assertEquals("[]", web.get("Device!deviceLogIn?deviceId=" + a));
		assertArrayEquals(login, next(s));
		Variable cfg = new Variable();
		cfg.setName("地址");
		cfg.setType("配置变量");
		cfg.setNumber("0-5");
		cfg.setUndeviceId("" + undevice(a));
		// The id is taken from the insert so the condition below can read cfg.getId().
		cfg.setId((int) new VariableDao().insert(cfg));
		// the variable comes online by the variable service's scan; the device reports its value
		MainActivity.variableService.scan(System.currentTimeMillis());
		MainActivity.variableService.updateVar(net.getId(), "0-5", "12");
		await(() -> "12".equals(MainActivity.variableService.getVarValue(cfg.getId())));
		// The variable number 0-5 becomes the JSON key var0_5.
		assertEquals("{\"var0_5\":\"12\"}", web.get("Device!queryConfigVar?deviceId=" + a));
		s.close();
		device.close();
	}

	// ---- helpers, shared with ActWebTest ----

	/** Adds a device of library 101 from the local library page; returns its id. */
	static int addLocal(AdminClient web) throws Exception {
		// Library 101 is inserted only when missing, so repeated calls reuse it.
		if (new LibDao().get(101) == null) {
			Lib lib = new Lib();
			lib.setId(101);
			lib.setBrand("示例");
			lib.setModel("TS-1");
			new LibDao().insert(lib);
		}
		assertTrue(web.get("Device!add_local?id=101").contains("添加成功"));
		// The query orders by id so that the row picked is the device just added.
		int dev = last(new DeviceDao().rawQuery("select * from device where soid='101' order by id", null)).getId();
		// no variable polling during the tests
		DButil.sqLiteDatabase().execSQL("update variable set time='0'");
		return dev;
	}

	/** Points the device's network port at this machine on its page (the gateway listens), with more fields, and plugs a device in. */
	static Socket plugIn(AdminClient web, int dev, String... more) throws Exception {
		Connector net = connector(dev, "1");
		int port;
		// Port 0 lets the system pick a free port. The socket is closed at once so the program can
		// listen there instead.
		try (ServerSocket free = new ServerSocket(0, 1, LOCAL)) {
			port = free.getLocalPort();
		}
		String con = web.get("Device!connector_update?connector.id=" + net.getId());
		String[] fields = hidden(con, "connector.model", "tcp-client", "connector.param1", "127.0.0.1", "connector.param2", "" + port);
		// The caller's extra field pairs are appended after the defaults.
		assertTrue(web.post("Device!connector_update_do", Stream.concat(Arrays.stream(fields), Arrays.stream(more))
				.toArray(String[]::new)).contains("更新成功"));
		final Socket[] socket = new Socket[1];
		final int p = port;
		// Each try opens a connection. Until the program listens it throws, which counts as not
		// yet. A success is kept in the one-element array, since a lambda cannot assign a local
		// variable.
		await(() -> (socket[0] = new Socket(LOCAL, p)) != null);
		// Also waits for the program's side to hold a socket for this connector, so commands sent
		// next have somewhere to go.
		awaitSocket(net.getId());
		return socket[0];
	}

	static void awaitSocket(final int conId) throws Exception {
		await(() -> {
			// Polls the device service's live list for an entry on this connector with its socket
			// set.
			for (DeviceService.OLdevice d : MainActivity.deviceService.devices)
				if (d.conId == conId && d.socket != null)
					return true;
			return false;
		});
	}

	static Connector connector(int dev, String number) {
		// get(0) throws when no row matches, which fails the calling test at once.
		return new ConnectorDao().rawQuery("select * from connector where number=? and devid=?", new String[] { number, "" + dev }).get(0);
	}

	static int undevice(int dev) {
		return new UndeviceDao().rawQuery("select * from undevice where deviceId=?", new String[] { "" + dev }).get(0).getId();
	}

	static int ins(int dev, String number) {
		// Only 普通命令 rows match, so inherited or custom commands with the same number are skipped.
		return new InstuctionDao().rawQuery("select * from instruction where type='普通命令' and number=? and undeviceId=?",
				new String[] { number, "" + undevice(dev) }).get(0).getId();
	}

	static int var(int undevice, String number) {
		return new VariableDao().rawQuery("select * from variable where number=? and undeviceId=?",
				new String[] { number, "" + undevice }).get(0).getId();
	}

	static int area(String name) {
		Area area = new Area();
		area.setName(name);
		return (int) new AreaDao().insert(area);
	}

	static com.rensatix.smarthome.entity.Action action(int insId) {
		// An action step linking the command, with action id -5; the delete test uses it to make
		// the device's command count as bound.
		com.rensatix.smarthome.entity.Action step = new com.rensatix.smarthome.entity.Action();
		step.setActionId(-5);
		step.setInsId(insId);
		return step;
	}

	/** The next frame the device gets, leaving out status queries (command 3) of variable polling. */
	static byte[] next(Socket socket) throws IOException {
		// Each read waits at most ten seconds, so a missing frame fails with a timeout instead of
		// hanging.
		socket.setSoTimeout(10000);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		while (true) {
			byte[] head = new byte[4];
			in.readFully(head);
			// The fourth byte is the payload length, so the total is 4 header bytes, the payload
			// and one sum byte.
			byte[] f = new byte[5 + (head[3] & 0xFF)];
			System.arraycopy(head, 0, f, 0, 4);
			in.readFully(f, 4, f.length - 4);
			// Only a frame with command 3 and no payload is skipped; any other frame is returned
			// to the test.
			if (!(f[2] == 3 && f[3] == 0))
				return f;
		}
	}

	/** AA 00 cmd len payload sum */
	static byte[] frame(int cmd, int... payload) {
		// Byte 1 stays 0. The sum covers cmd, length and payload and keeps only its low byte, so
		// frame(4, 0, 28) gives AA 00 04 02 00 1C with sum 4+2+0+28 = 34 (0x22).
		byte[] f = new byte[payload.length + 5];
		f[0] = (byte) 0xAA;
		f[2] = (byte) cmd;
		f[3] = (byte) payload.length;
		int sum = cmd + payload.length;
		for (int i = 0; i < payload.length; i++) {
			f[4 + i] = (byte) payload[i];
			sum += payload[i];
		}
		f[f.length - 1] = (byte) sum;
		return f;
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms until a ten-second deadline. An exception from the condition counts as
		// false, and running out of time fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			try {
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
