package com.garvoza.znjj_0_7.Control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.os.Environment;

import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.PortMessage.DeviceTcpClient;
import com.garvoza.znjj_0_7.PortMessage.DeviceUdp;
import com.garvoza.znjj_0_7.Service.ActionService;
import com.garvoza.znjj_0_7.Service.DeviceService;
import com.garvoza.znjj_0_7.Service.VariableService;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.EventRecordDao;
import com.rensatix.smarthome.dao.LibDao;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.Lib;
import com.zenlenix.lk.ahibernate.util.DButil;

/**
 * Devices run by the test on 127.0.0.1 speak the frame of the library stand-in Device101:
 * AA addr cmd len payload sum.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceControlTest {
	private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();
	private final DeviceControl deviceControl = new DeviceControl();
	private final List<Closeable> opened = new ArrayList<Closeable>();

	@Before
	public void setUp() throws Exception {
		FileUtils.copyInputStreamToFile(RuntimeEnvironment.getApplication().getAssets().open("sqlite.db"),
				new File(Environment.getExternalStorageDirectory(), "sqlite.db"));
		DButil.db = null;
		Lib lib = new Lib();
		lib.setId(101);
		lib.setBrand("示例");
		lib.setModel("TS-1");
		new LibDao().insert(lib);
	}

	@After
	public void tearDown() throws Exception {
		// The maps are static, so each entry is flagged to stop before they are cleared; otherwise
		// the next test would find them.
		for (DeviceTcpClient client : DeviceService.deviceTcpClientMap.values())
			client.isStop = true;
		for (DeviceUdp udp : DeviceService.deviceUdpMap.values())
			udp.isStop = true;
		DeviceService.deviceTcpClientMap.clear();
		DeviceService.deviceUdpMap.clear();
		for (Closeable c : opened)
			c.close();
	}

	@Test
	public void instructionReachesDeviceOverEachNetworkKindAndMarksItOnline() throws Exception {
		ServerSocket tcpServerDevice = keep(new ServerSocket(0, 1, LOCAL));
		DatagramSocket udpDevice = keep(new DatagramSocket(0, LOCAL));
		int listenPort = freePort();
		// tcp-server means the simulated device listens and the gateway connects to it. tcp-client
		// means the gateway listens on listenPort and the test connects. udp gets a second free
		// port as param4.
		int a = addDevice("tcp-server", tcpServerDevice.getLocalPort(), 0);
		int b = addDevice("tcp-client", listenPort, 0);
		int c = addDevice("udp", udpDevice.getLocalPort(), freePort());
		DeviceService ds = startDeviceService(3);
		tcpServerDevice.setSoTimeout(10000);
		Socket fromGateway = keep(tcpServerDevice.accept());
		Socket toGateway = connect(listenPort);
		awaitSocket(ds, a);
		awaitSocket(ds, b);
		awaitSocket(ds, c);

		for (int dev : new int[] { a, b, c }) {
			// Each device is forced offline first, so the following assert shows that the send
			// itself set the state.
			ds.setDeviceState(undevice(dev), false);
			deviceControl.SendToDevice(ins(dev, "4"), new String[] { "30" }, ds);
			assertTrue(ds.getDeviceState(undevice(dev)));
		}
		// Expected bytes are AA 00 04 02 00 1E 24: cmd 4, length 2, payload 0 and 30, and a sum of
		// 4 + 2 + 0 + 30 = 36.
		byte[] expected = frame(4, 0, 30);
		assertArrayEquals(expected, read(fromGateway, expected.length));
		assertArrayEquals(expected, read(toGateway, expected.length));
		DatagramPacket packet = new DatagramPacket(new byte[64], 64);
		udpDevice.setSoTimeout(10000);
		udpDevice.receive(packet);
		assertArrayEquals(expected, Arrays.copyOf(packet.getData(), packet.getLength()));
	}

	@Test
	public void deviceDataBecomesVariablesAndRaisesSensorRule() throws Exception {
		// the variable service starts with the program, before the device is added
		final VariableService vs = MainActivity.variableService = new VariableService();
		int port = freePort();
		int dev = addDevice("tcp-client", port, 0);
		// Variable number 2 of the device's undevice is the one the incoming frame should set to
		// 30.
		final int tempVar = VariableControl.variableDao.rawQuery("select * from variable where number='2' and undeviceId=?",
				new String[] { "" + undevice(dev) }).get(0).getId();
		DButil.sqLiteDatabase().execSQL("insert into area (id, name, isDef) values (1, '客厅', '0')");
		// Rule 1 sends instruction 1 of the same device when its condition on tempVar against '28'
		// holds; alert 7 names rule 1 as its startId.
		DButil.sqLiteDatabase().execSQL("insert into cgq (id, name, insId, time, state) values (1, '高温开', ?, 0, '0')",
				new Object[] { ins(dev, "1") });
		DButil.sqLiteDatabase().execSQL("insert into cgqCondition (cgqId, varId, number, operator, relation, value) "
				+ "values (1, ?, 1, 1, 0, '28')", new Object[] { tempVar });
		DButil.sqLiteDatabase().execSQL("insert into alert (id, name, type, level, areaid, startType, startId, delay, state) "
				+ "values (7, '高温', '2', '1', '1', '1', '1', 0, '0')");
		DeviceService ds = startDeviceService(1);
		// its scan takes the device's variables online
		vs.scan(System.currentTimeMillis());
		Socket device = connect(port);
		awaitSocket(ds, dev);

		device.getOutputStream().write(frame(0x83, 1, 0, 1, 2, 0, 30));
		await(() -> "30".equals(vs.getVarValue(tempVar)));
		byte[] on = frame(1);
		// The reading of 30 meets the condition, so the gateway sends instruction 1 to the device:
		// frame(1) is AA 00 01 00 01.
		assertArrayEquals(on, read(device, on.length));
		await(() -> new EventRecordDao().rawQuery("select * from eventRecord where eventId='7'", null).size() == 1);
	}

	@Test
	public void busFrameForAnAddressWithoutItsOwnChildGoesToTheNearestLowerChild() throws Exception {
		final VariableService vs = MainActivity.variableService = new VariableService();
		int gateway = addDevice("tcp-client", freePort(), 0);
		// The gateway's connector number 2 is the bus that each child's number-2 connector binds
		// to through outbind.
		int bus = ConControl.dao.rawQuery("select * from connector where number='2' and devid=?", new String[] { "" + gateway }).get(0).getId();
		int[] children = new int[3];
		for (int i = 0; i < 3; i++) {
			children[i] = addDevice("tcp-client", freePort(), 0);
			Connector c = ConControl.dao.rawQuery("select * from connector where number='2' and devid=?", new String[] { "" + children[i] }).get(0);
			c.setOutbind("" + bus);
			// The children's bus addresses are 1, 8 and 16, so address 10 falls between the second
			// and third child.
			c.setParam5("" + new int[] { 1, 8, 16 }[i]);
			ConControl.dao.update(c);
		}
		vs.scan(System.currentTimeMillis());
		final int temp = VariableControl.variableDao.rawQuery("select * from variable where number='2' and undeviceId=?",
				new String[] { "" + undevice(children[1]) }).get(0).getId();
		// a frame for address 10 on the bus carries the temperature 30
		byte[] inner = frame(0x83, 2, 0, 30);
		// Java bytes are signed, so & 0xFF turns 0x83 back into 131 before it becomes a payload
		// value.
		int[] payload = new int[inner.length];
		for (int i = 0; i < inner.length; i++)
			payload[i] = inner[i] & 0xFF;
		byte[] outer = frame(0xF0, payload);
		// frame leaves the address byte 0 and does not add it to the sum, so the sum byte is
		// raised by the same 10 to stay consistent.
		outer[1] = 10;
		outer[outer.length - 1] += 10;

		// The frame goes straight into receiveFromDevice, with no DeviceService involved; it
		// should reach children[1] at address 8, whose temperature becomes 30.
		assertTrue(deviceControl.receiveFromDevice(outer, connector(gateway).getId(), 0, null, vs));
		await(() -> "30".equals(vs.getVarValue(temp)));
	}

	@Test
	public void combinedCommandRunsItsStepsInOrderWithTheirDelays() throws Exception {
		int port = freePort();
		int dev = addDevice("tcp-client", port, 0);
		DeviceService ds = startDeviceService(1);
		MainActivity.actionService = new ActionService();
		Socket device = connect(port);
		awaitSocket(ds, dev);
		Instruction act = new Instruction();
		act.setName("回家");
		act.setType("组合命令");
		act.setIsConcurrent("0");
		// The steps are not concurrent, so the two action rows run one after another in order of
		// number.
		int actId = (int) InsControl.dao.insert(act);
		DButil.sqLiteDatabase().execSQL("insert into action (actionId, insId, number, delay) values (?, ?, 1, 0)",
				new Object[] { actId, ins(dev, "1") });
		DButil.sqLiteDatabase().execSQL("insert into action (actionId, insId, number, delay, param1) values (?, ?, 2, 1, '26')",
				new Object[] { actId, ins(dev, "4") });

		deviceControl.SendToDevice(actId, null, ds);
		byte[] first = frame(1);
		byte[] second = frame(4, 0, 26);
		assertArrayEquals(first, read(device, first.length));
		long firstAt = System.currentTimeMillis();
		assertArrayEquals(second, read(device, second.length));
		// Step 2's delay of 1 should hold the second frame back by about a second. firstAt is
		// taken only after the first frame is read, so 800 ms leaves room for timing jitter.
		assertTrue(System.currentTimeMillis() - firstAt >= 800);
	}

	@Test
	public void customAndInheritedInstructionsSendTheirNormalInstruction() throws Exception {
		int port = freePort();
		int dev = addDevice("tcp-client", port, 0);
		DeviceService ds = startDeviceService(1);
		Socket device = connect(port);
		awaitSocket(ds, dev);
		Instruction custom = new Instruction();
		custom.setName("22度");
		custom.setType("自定义命令");
		custom.setNumber("4");
		custom.setUndeviceId("" + undevice(dev));
		custom.setParam1("22");
		Instruction inherited = new Instruction();
		inherited.setName("开");
		inherited.setType("继承命令");
		inherited.setUndeviceId("0");
		inherited.setBelongId(ins(dev, "1"));

		// The custom instruction's own param1 of 22 wins over the argument 30, so frame(4, 0, 22)
		// is expected.
		deviceControl.SendToDevice((int) InsControl.dao.insert(custom), new String[] { "30" }, ds);
		byte[] preset = frame(4, 0, 22);
		assertArrayEquals(preset, read(device, preset.length));
		// The inherited instruction has undevice 0 and sends the instruction named by belongId,
		// which is instruction 1 of dev.
		deviceControl.SendToDevice((int) InsControl.dao.insert(inherited), null, ds);
		byte[] on = frame(1);
		assertArrayEquals(on, read(device, on.length));
	}

	@Test
	public void unconnectedDeviceOrMissingConnectorFails() throws Exception {
		// Nothing listens on this free port, so the tcp-server connector never connects.
		int dev = addDevice("tcp-server", freePort(), 0);
		DeviceService ds = startDeviceService(1);
		String conId = connector(dev).getId() + "";
		try {
			deviceControl.SendToDevice(ins(dev, "1"), null, ds);
			fail();
		} catch (RuntimeException e) {
			assertEquals("接口:" + conId + "-tcp-server未连接", e.getMessage());
		}
		assertFalse(ds.getDeviceState(undevice(dev)));

		// Once the device's connectors are deleted, the failure turns into the does-not-exist
		// message.
		DButil.sqLiteDatabase().execSQL("delete from connector where devid=?", new Object[] { dev });
		try {
			deviceControl.SendToDevice(ins(dev, "1"), null, ds);
			fail();
		} catch (RuntimeException e) {
			assertEquals("接口:1-tcp-server不存在", e.getMessage());
		}
	}

	/** A device from library 101 named after the model of its network connector (number 1), which points at this machine. */
	private int addDevice(String model, int param2, int param4) throws Exception {
		deviceControl.add("101", model);
		// The new device's id is read back as the newest device row.
		int dev = new DeviceDao().rawQuery("select * from device order by id desc limit 1", null).get(0).getId();
		Connector con = connector(dev);
		con.setModel(model);
		con.setParam1("127.0.0.1");
		con.setParam2("" + param2);
		con.setParam4(param4 == 0 ? "" : "" + param4);
		ConControl.dao.update(con);
		// no variable polling during the tests
		DButil.sqLiteDatabase().execSQL("update variable set time='0'");
		return dev;
	}

	private Connector connector(int dev) {
		return ConControl.dao.rawQuery("select * from connector where number='1' and devid=?", new String[] { "" + dev }).get(0);
	}

	private int undevice(int dev) {
		return UndeviceControl.undeviceDao.rawQuery("select * from undevice where deviceId=?", new String[] { "" + dev }).get(0).getId();
	}

	private int ins(int dev, String number) {
		return InsControl.dao.rawQuery("select * from instruction where number=? and undeviceId=?",
				new String[] { number, "" + undevice(dev) }).get(0).getId();
	}

	private DeviceService startDeviceService(final int connectors) throws Exception {
		final DeviceService ds = MainActivity.deviceService = new DeviceService();
		// Waits until the service holds one entry per connector, then until getDeviceState(0)
		// reports true.
		await(() -> ds.devices != null && ds.devices.size() == connectors);
		await(() -> ds.getDeviceState(0));
		return ds;
	}

	private void awaitSocket(final DeviceService ds, int dev) throws Exception {
		final int conId = connector(dev).getId();
		// ds.devices may change while it is iterated; await treats the resulting exception as not
		// ready yet and tries again.
		await(() -> {
			for (DeviceService.OLdevice d : ds.devices)
				if (d.conId == conId && d.socket != null)
					return true;
			return false;
		});
	}

	private Socket connect(final int port) throws Exception {
		final Socket[] socket = new Socket[1];
		// Retries until the gateway is listening, with connection refused swallowed by await. The
		// one-element array carries the socket out of the lambda.
		await(() -> (socket[0] = new Socket(LOCAL, port)) != null);
		return keep(socket[0]);
	}

	private <T extends Closeable> T keep(T c) {
		opened.add(c);
		return c;
	}

	private static byte[] read(Socket socket, int n) throws IOException {
		socket.setSoTimeout(10000);
		byte[] b = new byte[n];
		// readFully blocks until n bytes have arrived; the 10 s timeout turns a missing frame into
		// a SocketTimeoutException instead of a hang.
		new DataInputStream(socket.getInputStream()).readFully(b);
		return b;
	}

	/** AA 00 cmd len payload sum */
	public static byte[] frame(int cmd, int... payload) {
		// The length is payload + 5: start byte, address byte (left 0), cmd, length, payload and
		// sum.
		byte[] f = new byte[payload.length + 5];
		f[0] = (byte) 0xAA;
		f[2] = (byte) cmd;
		f[3] = (byte) payload.length;
		int sum = cmd + payload.length;
		for (int i = 0; i < payload.length; i++) {
			f[4 + i] = (byte) payload[i];
			sum += payload[i];
		}
		// Only the low byte of cmd + length + payload is kept, so frame(1) is AA 00 01 00 01.
		f[f.length - 1] = (byte) sum;
		return f;
	}

	public static int freePort() throws IOException {
		// Binding port 0 lets the system choose a free port, which is released on close for the
		// code under test to take.
		try (ServerSocket s = new ServerSocket(0, 1, LOCAL)) {
			return s.getLocalPort();
		}
	}

	public static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for up to 10 s. An exception from the condition counts as not yet, and
		// running out of time fails the test.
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
