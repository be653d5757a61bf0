/*
 * Holds the host's Bluetooth LE lamps and BroadLink hub for the program. place() registers the
 * default lamp and hub. The first lamp placed starts one daemon "radio" thread, which every 200 ms
 * reports every lamp to whatever LE scan callbacks the program has registered at that moment. When
 * the program connects to a lamp, accept() gives its GATT the fff0 service, keeps the GATT so that
 * written() can read back the last write, and reports the connection after that lamp's delay. The
 * maps are shared between the test thread, the radio thread and the connect threads.
 */
package com.garvoza.znjj_0_7;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.garvoza.znjj_0_7.application.GlobalApplication;

/**
 * The devices the host holds for the program beside the Z-Wave dongle (Host places them at each start):
 * - Bluetooth LE colour lamps in radio range. Robolectric's adapter, devices and GATT are the radio: it keeps the
 *   program's scan callbacks but nothing advertises to them, so a host thread reports each lamp to them while the
 *   program scans; a lamp takes up a GATT connection a moment after the program asked for it, as a device does,
 *   and offers service fff0 with the writable characteristic fff1. What the program wrote is on the lamp's GATT.
 * - A BroadLink RM Pro hub on the LAN of the BroadLink stand-in (GlobalApplication.mBlNetwork).
 */
public class HostDevices {
	/** The lamp User!test_do writes to */
	public static final String LAMP = "54:4A:16:20:80:4F";
	/**
	 * MAC of the RM Pro hub that place() adds to the BroadLink network.
	 */
	public static final String HUB = "B4:43:0D:10:20:30";
	static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	static final UUID CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

	/** lamps in range: mac -> name; how long each takes to connect (ms); their last GATT connection */
	private static final Map<String, String> lamps = new ConcurrentHashMap<String, String>();
	/**
	 * Concurrent maps, because the radio thread iterates lamps while tests add to it, and the
	 * connect threads read connectMs while recording into gatts.
	 */
	private static final Map<String, Integer> connectMs = new ConcurrentHashMap<String, Integer>();
	private static final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<String, BluetoothGatt>();
	private static Thread radio;

	/**
	 * Called by Host at each start. Placing LAMP again only overwrites its entries, so repeated
	 * starts keep a single lamp and a single radio thread.
	 */
	static void place() {
		placeLamp(LAMP, "BLE-L1");
		if (GlobalApplication.mBlNetwork != null)
			GlobalApplication.mBlNetwork.addHub(HUB, "RM Pro");
	}

	/** A lamp in radio range of the program's adapter (mac in capitals). */
	public static synchronized void placeLamp(String mac, String name) {
		placeLamp(mac, name, 100);
	}

	/** A lamp that takes ms to take up a GATT connection. */
	public static synchronized void placeLamp(String mac, String name, int ms) {
		connectMs.put(mac, ms);
		lamps.put(mac, name);
		// Together with synchronized, this check means at most one radio thread ever runs. It is a
		// daemon, so it never keeps the JVM alive.
		if (radio == null) {
			radio = new Thread(HostDevices::advertise, "host-ble-radio");
			radio.setDaemon(true);
			radio.start();
		}
	}

	/** What the program last wrote to the lamp, or null. */
	public static String written(String mac) {
		BluetoothGatt gatt = gatts.get(mac);
		// Reads the bytes of the latest write from the GATT shadow. The bytes are turned into a
		// String with the platform charset, and null is returned when the lamp was never connected
		// or nothing was written.
		byte[] bytes = gatt == null ? null : shadowOf(gatt).getLatestWrittenBytes();
		return bytes == null ? null : new String(bytes);
	}

	private static void advertise() {
		while (true) {
			try {
				// While the program has no Bluetooth component or no adapter yet, a round reports
				// nothing and simply waits for the next round.
				BluetoothAdapter adapter = MainActivity.bluetoothComponent == null ? null
						: MainActivity.bluetoothComponent.mBluetoothAdapter;
				if (adapter != null) {
					// The callbacks are copied first, so the program can start or stop a scan
					// while this round is still calling them.
					List<BluetoothAdapter.LeScanCallback> scanning = new ArrayList<BluetoothAdapter.LeScanCallback>(
							shadowOf(adapter).getLeScanCallbacks());
					for (Map.Entry<String, String> lamp : lamps.entrySet()) {
						final String mac = lamp.getKey();
						BluetoothDevice device = adapter.getRemoteDevice(mac);
						shadowOf(device).setName(lamp.getValue());
						// The interceptor is set again in every round, so any GATT connection the
						// program opens to this device goes through accept.
						shadowOf(device).setGattConnectionInterceptor(gatt -> accept(mac, gatt));
						for (BluetoothAdapter.LeScanCallback callback : scanning)
							callback.onLeScan(device, -60, new byte[0]);
					}
				}
			} catch (RuntimeException e) {
				// the program changed its scan callbacks meanwhile; the next round reports again
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void accept(final String mac, final BluetoothGatt gatt) {
		// The service carries a single characteristic with both write types and write permission,
		// so the program's write to fff1 is accepted and recorded by the shadow.
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(CHARACTERISTIC,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(service);
		// Only the latest GATT per MAC is kept; written() reads from that one.
		gatts.put(mac, gatt);
		// Reporting the connection on a separate thread after connectMs (default 100 ms) mimics a
		// device that connects a moment later, and keeps the program's connectGatt call from
		// blocking.
		new Thread(() -> {
			try {
				Thread.sleep(connectMs.get(mac));
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(gatt).notifyConnection(mac);
		}).start();
	}
}
