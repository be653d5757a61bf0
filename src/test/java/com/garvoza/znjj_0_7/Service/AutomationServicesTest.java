/*
 * Tests the automation services (timers, sensor rules, random events, forms, variable polling and
 * the monitor port) against one device of library 101 that the test plays over a loopback socket.
 * setUp builds a fresh database from the asset and adds the device. It points the device's first
 * connector at a free port, then waits until the gateway's DeviceService has loaded the device and
 * the test is connected. Each test writes its rules straight into the database and calls the
 * service's check with a chosen time. The test then reads the instruction frames the gateway sends
 * to the device, or counts the eventRecord rows and pushes.
 */
package com.garvoza.znjj_0_7.Service;

import static com.garvoza.znjj_0_7.Control.DeviceControlTest.await;
import static com.garvoza.znjj_0_7.Control.DeviceControlTest.frame;
import static com.garvoza.znjj_0_7.Control.DeviceControlTest.freePort;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Random;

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
import com.garvoza.znjj_0_7.Control.ConControl;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.garvoza.znjj_0_7.Control.SjControl;
import com.garvoza.znjj_0_7.Control.UserControl;
import com.garvoza.znjj_0_7.Control.VariableControl;
import com.garvoza.znjj_0_7.PortMessage.DeviceTcpClient;
import com.garvoza.znjj_0_7.Service.UserService.CMD;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.EventRecordDao;
import com.rensatix.smarthome.dao.LibDao;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.Lib;
import com.rensatix.smarthome.entity.SJ;
import com.zenlenix.lk.ahibernate.util.DButil;

import push.PushStandIn;

/**
 * The automation services against one LAN device of the library stand-in Device101 (tcp-client: the
 * gateway listens, the test is the device). Each test drives the service's own check with a time it
 * chooses. Frames: AA 00 cmd len payload sum.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutomationServicesTest {
	/**
	 * All sockets in these tests go to the loopback address.
	 */
	private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();
	/**
	 * Id of the device that setUp added; ins() and var() look up its instructions and variables.
	 */
	private int dev;
	private Socket device;

	@Before
	public void setUp() throws Exception {
		// The database file is copied fresh from the assets before every test, and clearing
		// DButil.db makes the next access open the new file.
		FileUtils.copyInputStreamToFile(RuntimeEnvironment.getApplication().getAssets().open("sqlite.db"),
				new File(Environment.getExternalStorageDirectory(), "sqlite.db"));
		DButil.db = null;
		// the services start with the program, before any device is added
		MainActivity.variableService = new VariableService();
		Lib lib = new Lib();
		lib.setId(101);
		new LibDao().insert(lib);
		new DeviceControl().add("101", "灯");
		// The device that was just added has the highest id.
		dev = new DeviceDao().rawQuery("select * from device order by id desc limit 1", null).get(0).getId();
		int port = freePort();
		Connector con = ConControl.dao.rawQuery("select * from connector where number='1' and devid=?", new String[] { "" + dev }).get(0);
		con.setModel("tcp-client");
		con.setParam1("127.0.0.1");
		con.setParam2("" + port);
		ConControl.dao.update(con);
		// Setting every variable's period to 0 stops polling. Only variable 2 keeps a 2-minute
		// period, for variablePolledBySendingItsInstructionOnItsPeriod.
		exec("update variable set time='0'");
		exec("update variable set time='2' where number='2'");
		// Area 1 is the area that the alerts in these tests name in areaid.
		exec("insert into area (id, name, isDef) values (1, '客厅', '0')");
		final DeviceService ds = MainActivity.deviceService = new DeviceService();
		// The steps run in order: DeviceService loads the device, then the connect is retried
		// until the gateway listens on the port, and then the gateway registers the connection on
		// the device.
		await(() -> ds.devices != null && ds.devices.size() == 1);
		await(() -> (device = new Socket(LOCAL, port)) != null);
		await(() -> ds.devices.get(0).socket != null);
	}

	@After
	public void tearDown() throws Exception {
		// Stopping every tcp client and clearing the static maps keeps the next test's
		// DeviceService from finding this test's connections.
		for (DeviceTcpClient client : DeviceService.deviceTcpClientMap.values())
			client.isStop = true;
		DeviceService.deviceTcpClientMap.clear();
		DeviceService.deviceUdpMap.clear();
		device.close();
	}

	@Test
	public void timerFiresItsInstructionAtItsMinuteAndRaisesItsAlertToThePush() throws Exception {
		// The timer runs instruction 1 of the device. Its condition type 3 sets the time of day,
		// 07:30. Alert 5 starts on timer 1 (startType '2', startId 1).
		exec("insert into ds (id, name, insId, state) values (1, '早上开灯', ?, 0)", ins("1"));
		exec("insert into dsCondition (eventId, type, hour, min) values (1, 3, 7, 30)");
		exec("insert into alert (id, name, type, level, areaid, startType, startId, delay, state) "
				+ "values (5, '定时开灯', '2', '1', '1', '2', '1', 0, '0')");
		final DsService ds = new DsService();
		await(() -> ds.eventRecordControl != null);
		// The push count is taken before the check, because earlier tests may already have pushed.
		int pushes = PushStandIn.received().size();

		// At 07:30 the timer sends instruction 1, which arrives as frame(1) = AA 00 01 00 01. It
		// also raises alert 5, which writes one record and sends one push.
		ds.check(at(2024, 3, 5, 7, 30));
		assertArrayEquals(frame(1), read(frame(1).length));
		await(() -> records("5") == 1);
		assertEquals(pushes + 1, PushStandIn.received().size());
	}

	@Test
	public void sensorRuleAfterOneWhoseAndFailsRaisesItsAlertThatATimerEnds() throws Exception {
		// Variable 2 of the device is its temperature.
		int temp = var("2");
		// rule 1: above 28 and below 25, never met; rule 2: above 28
		exec("insert into cgq (id, name, insId, time, state) values (1, '不可能', ?, 0, '0'), (2, '高温', ?, 0, '0')", ins("1"), ins("2"));
		exec("insert into cgqCondition (cgqId, varId, number, operator, relation, value) values "
				+ "(1, ?, 1, 1, 0, '28'), (1, ?, 2, 0, 0, '25'), (2, ?, 1, 1, 0, '28')", temp, temp, temp);
		exec("insert into ds (id, name, insId, state) values (1, '早上', ?, 0)", ins("3"));
		exec("insert into dsCondition (eventId, type, hour, min) values (1, 3, 7, 30)");
		// rule 2 starts the alert, the timer ends it
		exec("insert into alert (id, name, type, level, areaid, startType, startId, endType, endId, delay, state) "
				+ "values (8, '高温', '1', '1', '1', '1', '2', '2', '1', 0, '0')");
		// Minute 28000001 is odd, so the scan brings the variables online without sending the
		// 2-minute poll of variable 2.
		MainActivity.variableService.scan(28000001L * 60000);
		// The device reports variable 2 as 0x00 0x1E = 30. Since 30 > 28, rule 2 fires and sends
		// its instruction 2, while rule 1 also needs a value below 25 and fails.
		device.getOutputStream().write(frame(0x83, 2, 0, 30));
		assertArrayEquals(frame(2), read(frame(2).length));
		await(() -> records("8") == 1);

		final DsService ds = new DsService();
		await(() -> ds.eventRecordControl != null);
		// The timer that ends alert 8 fires at 07:30, which sets that record's endTime.
		ds.check(at(2024, 3, 5, 7, 30));
		await(() -> new EventRecordDao().rawQuery("select * from eventRecord where eventId='8' and endTime<>''", null).size() == 1);
	}

	@Test
	public void weeklyRandomEventFiresAtItsMomentCountedFromTheWindowStart() throws Exception {
		// checked late in the minute its window started, the minute before this one
		Calendar now = Calendar.getInstance();
		// The check time is second 59.900 of the previous minute, so now - 59900 ms is the start
		// of the minute in which the window opened.
		now.add(Calendar.MINUTE, -1);
		now.set(Calendar.SECOND, 59);
		now.set(Calendar.MILLISECOND, 900);
		int week = now.get(Calendar.DAY_OF_WEEK), hour = now.get(Calendar.HOUR_OF_DAY), min = now.get(Calendar.MINUTE);
		// as Event!add_sj_do stores a weekly event: no day; the window runs six days
		exec("insert into sj (id, name, insId, type, week1, week2, hour1, hour2, min1, min2) values (2, '随机开灯', ?, 2, ?, ?, ?, ?, ?, ?)",
				ins("4"), week, week + 6, hour, hour, min, min);
		exec("insert into alert (id, name, type, level, areaid, startType, startId, delay, state) "
				+ "values (6, '随机开灯', '2', '1', '1', '3', '2', 0, '0')");
		SjService sj = new SjService();
		// the random moment, counted from the window's start, has just come
		final double moment = (System.currentTimeMillis() - 500 - (now.getTimeInMillis() - 59900)) / (6 * 86400000.0);
		sj.random = new Random() {
			@Override
			public double nextDouble() {
				return moment;
			}
		};

		sj.check(now);
		// The wait is only 1.5 s, because the moment is already due.
		assertArrayEquals(frame(4), read(frame(4).length, 1500));
		await(() -> records("6") == 1);
	}

	@Test
	public void oneTimeRandomEventWindowSpansDays() {
		SJ sj = new SJ();
		sj.setType(5);
		sj.setYear1(2024);
		sj.setMouth1(3);
		sj.setDay1(5);
		sj.setHour1(10);
		sj.setYear2(2024);
		sj.setMouth2(3);
		sj.setDay2(6);
		sj.setHour2(10);
		// The window runs from 2024-03-05 10:00 to 2024-03-06 10:00, one whole day, which is
		// 86400000 ms.
		assertEquals(86400000L, new SjControl().getTime(sj));
	}

	@Test
	public void formRecordsItsVariablesValuesForTheApp() throws Exception {
		final int temp = var("2");
		final int onOff = var("1");
		exec("insert into form (id, name, state, varid1, varid2, varid3) values (3, '温度表', '0', ?, ?, '')", temp, onOff);
		final VariableService vs = MainActivity.variableService;
		// its scan takes the device's variables online (at an odd minute: the 2-minute poll does not send)
		vs.scan(28000001L * 60000);
		// The payload holds triples of variable number, high byte and low byte. Here it reports
		// variable 1 = 1 and variable 2 = 0x001E = 30.
		device.getOutputStream().write(frame(0x83, 1, 0, 1, 2, 0, 30));
		await(() -> "30".equals(vs.getVarValue(temp)) && "1".equals(vs.getVarValue(onOff)));

		// Recording at 2024-03-05 08:00 writes a row dated "2024-03-05 08:00:00". varid3 is empty,
		// so var3 stays "".
		new FormService().record(at(2024, 3, 5, 8, 0));
		CMD cmd = new CMD();
		cmd.request.put("page", "1");
		cmd.request.put("formId", "3");
		// UserControl reads page and formId from the command's request. The first argument is not
		// needed for this call.
		String records = new UserControl().getFromRecord(null, cmd);
		assertTrue(records, records.contains("\"date\":\"2024-03-05 08:00:00\",\"var1\":\"30\",\"var2\":\"1\",\"var3\":\"\""));
	}

	@Test
	public void variablePolledBySendingItsInstructionOnItsPeriod() throws Exception {
		// the scan takes the variables online; minute 28000000 is a whole number of its 2-minute periods
		MainActivity.variableService.scan(28000000L * 60000);
		// Variable 2's poll goes out as the frame of instruction 3, AA 00 03 00 03.
		assertArrayEquals(frame(3), read(frame(3).length));
	}

	@Test
	public void monitorPortAcceptsAConnectionAndTheLogShowsIt() throws Exception {
		int port = freePort();
		new MonitorService(port);
		final Socket[] watcher = new Socket[1];
		await(() -> (watcher[0] = new Socket(LOCAL, port)) != null);
		// The log line is expected to hold the peer's port after a colon, so the local port of the
		// test's socket identifies this connection.
		final String peer = ":" + watcher[0].getLocalPort();
		watcher[0].close();
		final File log = new File(Environment.getExternalStorageDirectory(), "znjjmonitor.log");
		await(() -> FileUtils.readFileToString(log, StandardCharsets.UTF_8).contains(peer));
	}

	private static void exec(String sql, Object... args) {
		// Bind arguments go through execSQL, so ids and texts are passed in as values rather than
		// pasted into the SQL.
		DButil.sqLiteDatabase().execSQL(sql, args);
	}

	private int ins(String number) {
		// An instruction is looked up by its number among the logical devices of device dev. The
		// call throws if there is no match.
		return new InstuctionDao().rawQuery("select * from instruction where number=? and undeviceId in (select id from undevice where deviceId=?)",
				new String[] { number, "" + dev }).get(0).getId();
	}

	private int var(String number) {
		return VariableControl.variableDao.rawQuery("select * from variable where number=? and undeviceId in (select id from undevice where deviceId=?)",
				new String[] { number, "" + dev }).get(0).getId();
	}

	/**
	 * Counts every eventRecord row of the alert, whether ended or not.
	 */
	private static int records(String alertId) {
		return new EventRecordDao().rawQuery("select * from eventRecord where eventId=?", new String[] { alertId }).size();
	}

	private static Calendar at(int year, int month, int day, int hour, int min) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds. Calendar months count from 0, so at(2024, 3, 5,
		// 7, 30) is 5 March 2024 at 07:30:00.000.
		c.clear();
		c.set(year, month - 1, day, hour, min);
		return c;
	}

	private byte[] read(int n) throws IOException {
		return read(n, 10000);
	}

	private byte[] read(int n, int ms) throws IOException {
		// readFully blocks until all n bytes have arrived. If they don't arrive within ms, it
		// throws SocketTimeoutException and the test fails.
		device.setSoTimeout(ms);
		byte[] b = new byte[n];
		new DataInputStream(device.getInputStream()).readFully(b);
		return b;
	}
}
