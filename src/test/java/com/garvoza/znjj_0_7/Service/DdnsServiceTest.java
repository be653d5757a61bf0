/*
 * Runs the gateway's DdnsService against a local DDNS server on port 10099, stepping the heartbeat
 * by calling exchange(). The service registers by itself when created; after that, each exchange()
 * is one round. The test checks the registration details and the heartbeat count, then closes the
 * server and opens an empty one in its place. Against the new server the session is dropped on one
 * round and registered again on the next.
 */
package com.garvoza.znjj_0_7.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.garvoza.znjj_0_7.MainActivity;

import ddns.DdnsServer;

/** The gateway against the DDNS replacement on 127.0.0.1:10099; each round is driven by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DdnsServiceTest {

	@Test
	public void registersKeepsItsHeartbeatAndRegistersAgainAfterAnError() throws Exception {
		// The activity is built but never created. It only provides the preferences the service
		// reads and MainActivity.mainActivity.
		MainActivity.mainActivity = Robolectric.buildActivity(MainActivity.class).get();
		MainActivity.mainActivity.getSharedPreferences("0", 0).edit().putString("ddns", "127.0.0.1")
				.putString("port", "29190").putString("consoleName", "家").commit();
		final DdnsServer server = new DdnsServer(10099).open();
		final DdnsService ddns = new DdnsService();
		try {
			// Registration runs on the service's own thread once it is created, so the test waits
			// until a session id appears.
			await(() -> ddns.sessionId != null);
			final String sid = ddns.sessionId;
			assertEquals(MainActivity.cdkey, server.registrations().get(sid).cdkey);

			// One round is one heartbeat on the same session, and it also passes the console name.
			ddns.exchange();
			assertEquals(sid, ddns.sessionId);
			assertEquals(1, server.registrations().get(sid).heartbeats);
			assertEquals("家", server.registrations().get(sid).consoleName);
		} finally {
			server.close();
		}
		// a server that does not know the session answers error; the next round registers anew
		DdnsServer restarted = new DdnsServer(10099).open();
		try {
			String old = ddns.sessionId;
			// The first round against the server that does not know the session gets an error and
			// clears sessionId. The round after that registers again, with the port from the
			// preferences.
			ddns.exchange();
			assertEquals(null, ddns.sessionId);
			ddns.exchange();
			assertNotEquals(old, ddns.sessionId);
			assertEquals("29190", restarted.registrations().get(ddns.sessionId).port);
		} finally {
			restarted.close();
		}
	}

	/**
	 * Polls every 50 ms for up to 10 s, and fails the test if the condition never becomes true.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
