/*
 * Boots the whole program under Robolectric and drives it from outside: start() resets the serial
 * port and starts the Dongle thread, which reads what the program writes through
 * PL2303USBDevice.takeWritten() and answers through feed(); it then logs in on the web port. Tests
 * send commands through web(), through sdk() straight into ZwaveData, or as frames queued with
 * dongle.send(). They check the results as frames in dongle.frames, notifications collected by
 * listen(), variable values, database rows or lines on the app socket from appLogin(). No test
 * waits on a callback directly: await() polls a condition while running the main looper.
 * ZwaveData's static tables outlive a single test, so the helpers check or clear the nodes they
 * use before using them.
 */
package tw.com.privavan.z_dongle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;

import com.garvoza.znjj_0_7.Control.UserControl;
import com.garvoza.znjj_0_7.Host;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.VariableService;
import com.rensatix.smarthome.dao.EventRecordDao;
import com.zenlenix.lk.ahibernate.util.DButil;

import tw.com.privavan.z_dongle.sdk.PL2303USBDevice;
import tw.com.privavan.z_dongle.sdk.ZDongleInit;
import tw.com.privavan.z_dongle.sdk.ZSerialAPI;
import tw.com.privavan.z_dongle.sdk.ZwaveData;

/**
 * The Z-Wave path in the started program: commands from the web and the app reach the dongle stand-in as
 * serial frames, and frames the dongle hands back become variables. The test plays the dongle (Dongle).
 */
@RunWith(RobolectricTestRunner.class)
public class ZWavePathTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own thread; stopDongle
	 * interrupts it afterwards.
	 */
	Dongle dongle = new Dongle();
	MainActivity activity;
	int webPort;

	@After
	public void stopDongle() {
		// Ends run(): the loop checks isInterrupted, and an interrupt during its sleep returns at
		// once.
		dongle.interrupt();
	}

	/**
	 * Order matters: the port is reset and the Dongle thread is reading it before the program
	 * starts and probes the dongle, and the web login comes before any other web call.
	 */
	private void start(boolean withDongle) throws Exception {
		PL2303USBDevice.reset();
		dongle.start();
		// With false the program starts without the dongle, which
		// withoutDongleCommandsAnswerNotReady relies on.
		activity = Host.startForTest(withDongle);
		// Port from the program's preferences file "0", falling back to 8081 when unset.
		webPort = Integer.parseInt(activity.getSharedPreferences("0", 0).getString("web_port", "8081"));
		web("Sys!login", "name=admin&pwd=admin");
		if (withDongle) {
			// Set once the program has had its answers to the probe, which Dongle.answer gives for
			// functions 0x15, 0x02 and 0x07.
			await("dongle probe", () -> ZwaveData.dongle_insert);
			// node 3 is each test's own: none of an earlier test's entries stands before it in the node list
			ZwaveData.remove_node_from_list(3);
		}
	}

	@Test
	public void webTestPageSendsFramesToDongle() throws Exception {
		start(true);
		includeNode2();
		final List<String> results = listen();
		// Each job is a var1 value for the web test page and the SEND_DATA payload it must
		// produce; in "00 13 02 03 25 01 FF 25 03", 02 is the node, 03 the length of 25 01 FF,
		// then tx options 25 and callback id 03.
		String[][] jobs = { { "3", "00 4A 81 02" }, { "4", "00 4B 01 02" }, { "5", "00 4B 05 00" },
				{ "7", "00 13 02 03 25 01 FF 25 03" }, { "8", "00 13 02 03 25 01 00 25 03" }, { "6", "00 42 00 B9" } };
		for (String[] job : jobs) {
			// Counted before the request, so the await below waits for this job's answer and not
			// one left from an earlier job.
			final int answered = answers(results, "");
			web("User!test_do?var1=" + job[0], null);
			dongle.await(job[1]);
			await("answer", () -> answers(results, "") > answered);
		}
	}

	@Test
	public void undeviceInstructionFromWebReachesDongleAsSwitchFrame() throws Exception {
		start(true);
		includeNode2();
		int[] ids = addZWaveSwitch();
		final List<String> results = listen();
		// ids[3] is instruction number 1 (on), which must give the same switch-on frame as test
		// page job 7.
		web("Device!ins_execute?instruction.id=" + ids[3], null);
		dongle.await("00 13 02 03 25 01 FF 25 03");
		await("answer", () -> answers(results, "") == 1);
	}

	@Test
	public void nodeReportUpdatesVariableRunsRuleAndPushesToApp() throws Exception {
		start(true);
		includeNode2();
		final int[] ids = addZWaveSwitch();
		// Builds a rule: a cgq row with one condition on variable 1 (ids[1]) against '1', and
		// below an alert whose start is that cgq row.
		DButil.sqLiteDatabase().execSQL("insert into cgq (name, insId, time, state) values ('z开', -1, 0, '0')");
		int cgq = lastId("cgq");
		DButil.sqLiteDatabase().execSQL("insert into cgqCondition (cgqId, varId, operator, relation, value) values (?, ?, 2, 0, '1')",
				new Object[] { cgq, ids[1] });
		DButil.sqLiteDatabase().execSQL("insert into area (name, isDef) values ('z区', '0')");
		// Unique name, so the count of exactly one event record below cannot meet rows from
		// earlier runs on the same database.
		final String alert = "z报警" + System.nanoTime();
		DButil.sqLiteDatabase().execSQL("insert into alert (name, type, areaid, startType, startId, delay, state) "
				+ "values (?, '1', ?, '1', ?, 0, '0')", new Object[] { alert, "" + lastId("area"), "" + cgq });
		// Logged in before the report is sent, so the UPDATE_VARS push for it can reach this
		// socket.
		BufferedReader app = appLogin();

		// Node 2 reports switch value FF (status 00, node 02, three bytes 25 03 FF); send() also
		// stores 255 as node 2's switch state.
		dongle.send("00 04 00 02 03 25 03 FF");
		await("variable 1", () -> "1".equals(value(ids[1])));
		await("event record", () -> new EventRecordDao().rawQuery("select * from eventRecord where name=?", new String[] { alert }).size() == 1);
		String line;
		// Skips lines until the push; the socket's 20 s read timeout makes a missing push throw
		// instead of blocking.
		while ((line = app.readLine()) != null && !line.contains("UPDATE_VARS"))
			;
		// The push must name the undevice, ids[0].
		assertTrue(line, line.contains("\"response\":\"" + ids[0] + "\""));
	}

	@Test
	public void nodeListUpdatesListVariable() throws Exception {
		start(true);
		includeNode2();
		final int[] ids = addZWaveSwitch();
		final List<String> results = listen();
		// ids[4] is instruction number 3, the node list; its answer carries Func getALIST and it
		// fills variable -1 (ids[2]) with the list.
		web("Device!ins_execute?instruction.id=" + ids[4], null);
		await("node list", () -> answers(results, "{\"Func\":\"getALIST\"}") == 1);
		assertTrue(value(ids[2]), value(ids[2]).contains("\"nodeID\":2"));
	}

	@Test
	public void withoutDongleCommandsAnswerNotReady() throws Exception {
		start(false);
		final List<String> results = listen();
		web("User!test_do?var1=7", null);
		// The -99 answer sits inside a string in the notification, so its quotes are escaped there
		// and the match text carries the backslashes.
		await("answer", () -> answers(results, "{\\\"Return\\\":-99}") == 1);
		// The Dongle thread ran, but without a dongle the program wrote it no frame.
		assertEquals(0, dongle.frames.size());
	}

	@Test
	public void loginCommandKeepsPasswordOutOfLog() throws Exception {
		start(true);
		final List<String> results = listen();
		// Called directly, not through the web; after the -13 answer every message ShadowLog
		// captured is searched for the password.
		MainActivity.mZWaveControlAPI.commandLogin("admin", "pw-4321");
		await("answer", () -> results.contains("{\"Return\":-13}"));
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("pw-4321"));
	}

	@Test
	public void serialReadGivesNoFrameForCutOrNoisyBytes() throws Exception {
		// Runs without start(): the program is not booted and no Dongle thread takes written
		// bytes; only the port is set up and handed to ZDongleInit.
		PL2303USBDevice port = new PL2303USBDevice(null, Shadow.newInstanceOf(UsbDevice.class));
		port.Initialize();
		PL2303USBDevice.reset();
		new ZDongleInit(RuntimeEnvironment.getApplication()).addSerial(port);
		byte[] endsInSof = new byte[1024];
		endsInSof[1023] = 0x01;
		// Three inputs: a frame whose length byte 05 promises more bytes than follow, a length
		// byte 90 (144) far past the input, and 1023 zero bytes ending in a lone SOF.
		for (byte[] in : new byte[][] { bytes("01 05 00 13"), bytes("01 90 00"), endsInSof }) {
			PL2303USBDevice.feed(in);
			// The read runs on a daemon thread with a 20 s limit, so a read that blocks fails the
			// test with TimeoutException and cannot keep the JVM alive.
			FutureTask<byte[]> read = new FutureTask<byte[]>(() -> ZSerialAPI.readDongle((byte) 0));
			Thread reader = new Thread(read);
			reader.setDaemon(true);
			reader.start();
			assertEquals(0, read.get(20, TimeUnit.SECONDS)[0]);
		}
	}

	@Test
	public void reportEntryWithoutKeyKeepsLaterEntries() throws Exception {
		start(true);
		final int[] ids = addZWaveSwitch();
		DButil.sqLiteDatabase().execSQL("update undevice set param1='128' where id=?", new Object[] { ids[0] });
		// The first Value entry has no battery key; the later {'battery':77} must still reach
		// variable 1.
		MainActivity.zWave.updateNodeValue("{'nodeID':2,'Index':0,'Value':[{'level':5},{'battery':77}]}");
		await("battery", () -> "77".equals(value(ids[1])));
	}

	@Test
	public void nonNumericValueIsAnsweredAndDaemonGoesOn() throws Exception {
		start(true);
		includeNode2();
		final String[] answer = new String[1];
		// The call runs on its own thread, so if it never returns the test ends through await's
		// timeout instead of hanging; the one-element array lets the lambda hand back the answer.
		new Thread(() -> answer[0] = sdk("{'Func':'setNodeValue','nodeID':2,'Index':0,'CommandValue':'on'}")).start();
		await("answer", () -> answer[0] != null);
		// 'on' is not a number; the answer must carry -13, and the await above shows the call
		// returned.
		assertTrue(answer[0], answer[0].contains("-13"));
	}

	@Test
	public void nodeInfoFlagsItsOwnNodeForUpdate() throws Exception {
		start(true);
		ZwaveData.import_str_to_node_list(3, ZwaveData.PRIVAVAN_DOOR_SENSOR);
		for (int i = 0; i < ZwaveData.get_nodelist_array_length(); i++)
			ZwaveData.get_nodelist_ptr_need_update(i); // takes the import's own flags
		ZwaveData.active[3] = 2;
		ZwaveData.have_config[3] = true;
		// A report from node 4 comes first, so node 4 is the last reporter when node 3's info
		// frame (function 49, node 03) arrives; the expected frame must still go to node 3.
		dongle.send("00 04 00 04 03 25 03 FF");
		dongle.send("00 49 84 03 04 04 07 01 80");
		// SEND_DATA to node 3 with two bytes 80 02, tx options 25, callback 03.
		dongle.await("00 13 03 02 80 02 25 03");
	}

	@Test
	public void wakeupRunsEveryQueuedCommand() throws Exception {
		start(true);
		// Two commands for node 2, parameters 1 and 2, queued before node 2 wakes; the await needs
		// both gone, not just the first.
		for (int p = 1; p <= 2; p++)
			ZwaveData.set_wakeup_dev_queue.put(new JSONObject("{'node':2,'parameter':" + p + ",'size':1,'func_type':13,'value':'5'}"));
		// Node 2 sends the two command bytes 84 07.
		dongle.send("00 04 00 02 02 84 07");
		await("queue", () -> ZwaveData.set_wakeup_dev_queue.length() == 0);
	}

	@Test
	public void sensorValueWithoutReadTriggersNoSceneOfLastReporter() throws Exception {
		start(true);
		ZwaveData.import_str_to_node_list(3, ZwaveData.MCOHOME_PM2_5);
		// The last report below comes from node 4 while node 3 is read; afterwards no scene may
		// hold "triger".
		ZwaveData.is_wake_up[3] = 1;
		ZwaveData.add_scene("{'S_ID':4,'S_index':0,'Option':'disable'}");
		dongle.send("00 04 00 04 03 25 03 FF");
		// Makes sure node 4's report was taken before node 3 is read.
		dongle.drain();
		sdk("{'Func':'getNodeValue','nodeID':3,'Index':0}");
		assertFalse(ZwaveData.scene_list_string(), ZwaveData.scene_list_string().contains("triger"));
	}

	@Test
	public void colorSetCountsComponents() throws Exception {
		start(true);
		ZwaveData.import_str_to_node_list(3, ZwaveData.PRIVAVAN_COLOR_LED);
		// Only nonzero components go out: the expected frame has count 03 and pairs (02,0A),
		// (03,14), (04,1E), that is positions 2 to 4 with 10, 20, 30; length 09 covers 33 05, the
		// count and the six pair bytes.
		sdk("{'Func':'setNodeValue','nodeID':3,'Index':2,'CommandValue':'0 0 10 20 30 0 0 0 0'}");
		dongle.await("00 13 03 09 33 05 03 02 0A 03 14 04 1E 25 03");
	}

	@Test
	public void framesReadTogetherAreAllTaken() throws Exception {
		start(true);
		includeNode2();
		// Pointer for node 2, index 0, whose value the second frame must set.
		final int ptr = ZwaveData.search_ptr_by_node_and_index((byte) 2, (byte) 0);
		// Baseline: node 2 reports 00 and the frame is drained, so a later 255 can only come from
		// the joined frames.
		dongle.send("00 04 00 02 03 25 03 00");
		dongle.drain();
		// Two whole frames, node 4 then node 2 with FF, fed as one write past the Dongle's queue,
		// so both arrive together.
		byte[] a = frame(bytes("00 04 00 04 03 25 03 00")), b = frame(bytes("00 04 00 02 03 25 03 FF"));
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		PL2303USBDevice.feed(both);
		await("second frame", () -> ZwaveData.get_value_by_ptr(ptr).contains("255"));
	}

	/** Hands a command (JSON, single quotes allowed) to the SDK the way the dongle service does; returns the answer. */
	private static String sdk(String cmd) {
		// cmd goes unescaped into a JSON string, so it must contain no double quote; hence the
		// single quotes the tests use.
		return ZwaveData.ZWaveSendCommand("[{\"type\":\"ZWAVE\",\"cmd\":\"" + cmd + "\"}]");
	}

	/** How many notifications are answers to a command (the SDK's own reports say "Type") and contain part. */
	private static int answers(List<String> notifications, String part) {
		int n = 0;
		for (String s : notifications)
			n += s.startsWith("{\"type\"") && s.contains(part) ? 1 : 0;
		return n;
	}

	/** The answers the dongle service gives its bound clients, as a client bound like the program gets them. */
	private List<String> listen() {
		// Filled by the callback and read by await conditions on the test thread; the
		// copy-on-write list can be iterated while it grows.
		final List<String> results = new CopyOnWriteArrayList<String>();
		final IRemoteServiceCallback cb = new IRemoteServiceCallback.Stub() {
			public void onZServiceNotification(String s) {
				results.add(s);
			}
		};
		activity.bindService(new Intent(IRemoteService.class.getName()).setPackage(activity.getPackageName()), new ServiceConnection() {
			public void onServiceConnected(ComponentName n, IBinder b) {
				try {
					IRemoteService.Stub.asInterface(b).registerCallback(cb);
				} catch (RemoteException e) {
					// The callback method cannot throw a checked exception, so RemoteException is
					// wrapped.
					throw new RuntimeException(e);
				}
			}

			public void onServiceDisconnected(ComponentName n) {
			}
		}, Context.BIND_AUTO_CREATE);
		// Lets onServiceConnected run and register the callback before the list is returned, so no
		// answer to the next command is missed.
		ShadowLooper.idleMainLooper();
		return results;
	}

	/** Node 2, a GR power switch, joins the network (as after inclusion) unless the dongle's list already has it. */
	private void includeNode2() throws Exception {
		// ZwaveData's node table outlives a test, so the two inclusion frames (function 4A,
		// statuses 03 and 05) are sent only when node 2 is not yet active.
		await("dongle probe", () -> ZwaveData.dongle_insert);
		if (ZwaveData.active[2] == 0) {
			dongle.send("00 4A 01 03 02 07 04 10 01 25 27 72 86");
			dongle.send("00 4A 01 05 02 00");
		}
		await("node 2 in list", () -> ZwaveData.search_ptr_by_node_and_index((byte) 2, (byte) 0) != -1);
	}

	/**
	 * A device of library 104 added on the web, its Z-Wave connector set to node 2 on its page; its 用户设备 switch
	 * (class 37, index 0) has variables 1 and -1, online after the variable service's scan, and instructions on
	 * and node list. Returns undevice, variable 1, variable -1, on, node list ids.
	 */
	private int[] addZWaveSwitch() throws Exception {
		// Drops zwave connectors left on node 2 by earlier runs, so only the one set up below
		// carries node 2.
		DButil.sqLiteDatabase().execSQL("delete from connector where type='专用' and model='zwave' and param5='2'");
		// 'or ignore' keeps this working when lib 104 is already in the database.
		DButil.sqLiteDatabase().execSQL("insert or ignore into lib (id, brand, model) values (104, '示例', 'ZW-S1')");
		web("Device!add_local?id=104", null);
		int dev = lastId("device");
		// Updates the newest connector, taken to be the one add_local just created, binding it to
		// node 2 through param5.
		web("Device!connector_update_do", "connector.id=" + lastId("connector") + "&connector.devid=" + dev
				+ "&connector.number=1&connector.name=Z-Wave&connector.type=" + URLEncoder.encode("专用", "UTF-8")
				+ "&connector.model=zwave&connector.outbind=root&connector.param5=2");
		int un = lastId("undevice");
		// Brings the new variables online, so value() finds them in onLineVarsMap.
		MainActivity.variableService.scan(System.currentTimeMillis());
		String[][] rows = { { "variable", "1" }, { "variable", "-1" }, { "instruction", "1" }, { "instruction", "3" } };
		int[] ids = { un, 0, 0, 0, 0 };
		// Each id is looked up by table and number within this undevice, filling ids[1] to ids[4]
		// in the order of rows.
		for (int i = 0; i < rows.length; i++)
			ids[1 + i] = number("select id from " + rows[i][0] + " where undeviceId=? and number=?", "" + un, rows[i][1]);
		return ids;
	}

	private static int lastId(String table) {
		return number("select max(id) from " + table);
	}

	private static int number(String sql, String... args) {
		net.sqlcipher.Cursor c = DButil.sqLiteDatabase().rawQuery(sql, args);
		// The cursor is closed in finally even if reading fails.
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	private static String value(int varId) {
		VariableService.OLvar v = MainActivity.variableService.onLineVarsMap.get(varId);
		// Gives "" for a variable that is not online or has no value, so await conditions using
		// equals or contains stay false instead of throwing.
		return v == null || v.value == null ? "" : v.value;
	}

	/** An app logged in on the app port as admin; reads its lines. */
	private BufferedReader appLogin() throws Exception {
		// App port from preferences, default 29190; reads time out after 20 s.
		Socket s = new Socket("127.0.0.1", Integer.parseInt(activity.getSharedPreferences("0", 0).getString("port", "29190")));
		s.setSoTimeout(20000);
		OutputStream out = s.getOutputStream();
		// The password sent is UserControl.MD5 of "admin7", not the plain text; the first line
		// back must echo request id 7.
		out.write(("{\"id\":7,\"url\":\"login\",\"request\":{\"name\":\"admin\",\"pwd\":\"" + UserControl.MD5("admin7".getBytes())
				+ "\",\"isWifi\":\"true\",\"config\":\"1\"}}").getBytes(StandardCharsets.UTF_8));
		out.flush();
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		String line = in.readLine();
		assertTrue(line, line.contains("\"id\":7"));
		return in;
	}

	private String web(String path, String form) throws Exception {
		// A form makes the request a POST with that body through setDoOutput; without one it is a
		// GET; reads give up after 30 s.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + webPort + "/" + path).openConnection();
		c.setReadTimeout(30000);
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reads the whole body; an HTTP error status makes getInputStream throw, which fails the
		// test.
		return IOUtils.toString(c.getInputStream(), StandardCharsets.UTF_8);
	}

	/** Runs the main looper (the dongle service's loop and its reports) until the condition holds. */
	static void await(String what, Callable<Boolean> condition) throws Exception {
		// Polls for up to 20 s of wall time; the condition is tried first, so one that already
		// holds returns without idling.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			if (condition.call())
				return;
			// Runs main-looper tasks due within the next 100 ms, then gives other threads 20 ms.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	static byte[] bytes(String hex) {
		// Bytes must be separated by single spaces; "FF" becomes (byte) -1.
		String[] s = hex.trim().split(" ");
		byte[] b = new byte[s.length];
		for (int i = 0; i < s.length; i++)
			b[i] = (byte) Integer.parseInt(s[i], 16);
		return b;
	}

	/** A Z-Wave serial frame: SOF, length, payload, checksum (0xFF xor length and payload). */
	static byte[] frame(byte[] payload) {
		// The length byte counts payload plus checksum, and the checksum covers the length byte
		// and payload; for payload 00 15 the frame is 01 03 00 15 E9, since FF ^ 03 ^ 00 ^ 15 =
		// E9.
		byte[] f = new byte[payload.length + 3];
		f[0] = 0x01;
		f[1] = (byte) (payload.length + 1);
		System.arraycopy(payload, 0, f, 2, payload.length);
		byte sum = (byte) 0xFF;
		for (int i = 1; i < f.length - 1; i++)
			sum ^= f[i];
		f[f.length - 1] = sum;
		return f;
	}

	/**
	 * The dongle on the other end of the serial line, a Z-Wave controller whose nodes are GR power switches: it keeps
	 * every frame the gateway writes, ACKs it and answers what the SDK asks: the probe (version, init data,
	 * capabilities), SEND_DATA with its callback, and a node's report to a manufacturer or switch GET. Frames it sends
	 * go one at a time, each after the gateway's ACK of the one before.
	 */
	static class Dongle extends Thread {
		/**
		 * Every complete frame the program wrote, SOF to checksum, in arrival order; test threads
		 * read it while run() adds.
		 */
		final List<byte[]> frames = new CopyOnWriteArrayList<byte[]>();
		/**
		 * Frames waiting to go to the program, guarded by synchronized (out).
		 */
		private final LinkedList<byte[]> out = new LinkedList<byte[]>();
		/**
		 * Last switch value per node, set by SET commands and reports, read back for GET.
		 */
		private final Map<Integer, Integer> switches = new ConcurrentHashMap<Integer, Integer>();
		/**
		 * Time the last queued frame was fed, or 0 once it was ACKed; volatile because drain reads
		 * it from the test thread.
		 */
		private volatile long sentAt;

		/** Queues a frame to the gateway; a switch report also sets the switch, as the node reports its state. */
		void send(String payload) {
			byte[] p = bytes(payload);
			// Switch report: p[1] 04, class 25, command 03; p[3] is the node and p[7] the value,
			// masked so FF is kept as 255.
			if (p[1] == 0x04 && p[5] == 0x25 && p[6] == 0x03)
				switches.put((int) p[3], p[7] & 0xFF);
			synchronized (out) {
				out.add(frame(p));
			}
		}

		void await(final String payload) throws Exception {
			final byte[] want = frame(bytes(payload));
			// Matches any frame written so far, checksum included, so a frame written earlier in
			// the test also satisfies it.
			ZWavePathTest.await("frame " + payload, () -> {
				for (byte[] f : frames)
					if (Arrays.equals(f, want))
						return true;
				return false;
			});
		}

		/** Waits until every queued frame has gone to the gateway and been ACKed. */
		void drain() throws Exception {
			ZWavePathTest.await("frames taken", () -> {
				synchronized (out) {
					return out.isEmpty() && sentAt == 0;
				}
			});
		}

		@Override
		public void run() {
			// Bytes of a frame not yet complete, carried over to the next round.
			byte[] line = new byte[0];
			while (!isInterrupted()) {
				byte[] w = PL2303USBDevice.takeWritten();
				byte[] all = Arrays.copyOf(line, line.length + w.length);
				System.arraycopy(w, 0, all, line.length, w.length);
				int i = 0;
				while (i < all.length) {
					// The program's ACK clears sentAt, so the next queued frame can go on the next
					// pass.
					if (all[i] == 0x06) {
						sentAt = 0;
						i++;
					} else if (all[i] == 0x01) {
						// A frame is 2 + length byte long (01 03 00 15 E9 is 5 bytes); if the
						// length byte or any later byte is missing, the bytes from this SOF on
						// wait for more.
						if (i + 2 > all.length || i + 2 + (all[i + 1] & 0xFF) > all.length)
							break;
						byte[] f = Arrays.copyOfRange(all, i, i + 2 + (all[i + 1] & 0xFF));
						i += f.length;
						frames.add(f);
						// ACKs before answering, so replies queue behind the ACK; answer gets only
						// the payload, without SOF, length and checksum.
						PL2303USBDevice.feed(new byte[] { 0x06 });
						answer(Arrays.copyOfRange(f, 2, f.length - 1));
					} else
						i++;
				}
				line = Arrays.copyOfRange(all, i, all.length);
				synchronized (out) {
					// Sends the next queued frame when none is waiting for an ACK (sentAt 0) or
					// the last has waited over 1000 ms; an unacknowledged frame is not sent again.
					if (!out.isEmpty() && System.currentTimeMillis() - sentAt > 1000) {
						PL2303USBDevice.feed(out.removeFirst());
						sentAt = System.currentTimeMillis();
					}
				}
				try {
					// 2 ms between polls; an interrupt during the sleep ends the thread.
					Thread.sleep(2);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		private void answer(byte[] p) {
			List<String> replies = new ArrayList<String>();
			// Keyed on the function byte p[1]; functions not listed get only the ACK.
			switch (p[1]) {
			case 0x15: // version "Z-Wave 4.05", library type 1
				replies.add("01 15 5A 2D 57 61 76 65 20 34 2E 30 35 00 01");
				break;
			case 0x02: // init data: node mask with node 1, chip type 5 version 0
				StringBuilder mask = new StringBuilder("01 02 05 08 1D 01");
				// Node mask of 29 bytes, matching length 1D: the first byte 01 holds node 1 and
				// the loop adds 28 zeros.
				for (int i = 1; i < 29; i++)
					mask.append(" 00");
				replies.add(mask + " 05 00");
				break;
			case 0x07: // capabilities: manufacturer 0x0152
				StringBuilder caps = new StringBuilder("01 07 01 00 01 52 00 01 00 01");
				for (int i = 0; i < 32; i++)
					caps.append(" 00");
				replies.add(caps.toString());
				break;
			case 0x13: // send data: node, length, command class, command, value...; then tx options, callback id
				int node = p[2], len = p[3], cc = p[4] & 0xFF, cmd = p[5];
				// First the SEND_DATA callback with the request's callback id, which follows len
				// command bytes from p[4] and the tx options at p[4 + len]; for 00 13 02 03 25 01
				// FF 25 03, len is 3 and p[8] is 03, giving 00 13 03 00.
				replies.add(String.format("00 13 %02X 00", p[5 + len]));
				// Class 72 command 04 gets a report from that node; a switch SET (25 01) stores
				// p[6] as its state; a switch GET (25 02) reports the stored state, or 0 for a
				// node never set.
				if (cc == 0x72 && cmd == 0x04)
					replies.add(String.format("00 04 00 %02X 08 72 05 01 52 00 03 05 11", node));
				else if (cc == 0x25 && cmd == 0x01)
					switches.put(node, p[6] & 0xFF);
				else if (cc == 0x25 && cmd == 0x02)
					replies.add(String.format("00 04 00 %02X 03 25 03 %02X", node, switches.containsKey(node) ? switches.get(node) : 0));
				break;
			}
			// Replies go through send(), so they queue one at a time and a switch report among
			// them also updates switches.
			for (String r : replies)
				send(r);
		}
	}
}
