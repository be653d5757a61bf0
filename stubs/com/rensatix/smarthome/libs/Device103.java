package com.rensatix.smarthome.libs;

/**
 * Stand-in device library (library id / soid 103) for a Bluetooth LE colour lamp, in place of the
 * platform's libdevice103.so. The lamp is reached over Bluetooth LE (connector type 蓝牙): DeviceControl
 * hands the whole answer of getInsData to BluetoothComponent, which reads Func and, for sendData,
 * serviceUDID, characterUDID and data (written to the lamp as text).
 * - getInsData(insNumber, {p1..p5}): 1 startScanLeDevice, 2 stopScanLeDevice, 3 connect,
 *   4 (调色) sendData to service fff0 / characteristic fff1 with data = p1..p4 (red, green, blue,
 *   brightness) joined by commas, an unset one empty. Answers state=1, conId=1.
 * - getDeviceInfo: data = JSON of the connector, the logical device, its instructions and the variable
 *   numbered -1 that BluetoothComponent fills with the devices a scan found.
 */
public class Device103 {

	static final String SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
	static final String CHARACTERISTIC = "0000fff1-0000-1000-8000-00805f9b34fb";

	static final String INFO = "{\"connectors\":["
			+ "{\"number\":\"1\",\"name\":\"蓝牙\",\"type\":\"蓝牙\",\"model\":\"BLE\",\"outbind\":\"root\"}],"
			+ "\"undevices\":[{\"name\":\"蓝牙灯\",\"type\":\"用户设备\",\"instructions\":["
			+ "{\"number\":\"1\",\"name\":\"扫描\",\"type\":\"普通命令\"},"
			+ "{\"number\":\"2\",\"name\":\"停止扫描\",\"type\":\"普通命令\"},"
			+ "{\"number\":\"3\",\"name\":\"连接\",\"type\":\"普通命令\"},"
			+ "{\"number\":\"4\",\"name\":\"调色\",\"type\":\"普通命令\",\"param4\":\"100\"}],"
			+ "\"variables\":["
			+ "{\"number\":\"-1\",\"name\":\"蓝牙设备列表\",\"type\":\"普通变量\"}]}]}";

	public String[] device(String method, String number, Object[] args, String conNumber) {
		if ("getInsData".equals(method)) {
			if ("1".equals(number)) {
				return new String[] { "state=1", "conId=1", "data=1", "Func=startScanLeDevice" };
			} else if ("2".equals(number)) {
				return new String[] { "state=1", "conId=1", "data=2", "Func=stopScanLeDevice" };
			} else if ("3".equals(number)) {
				return new String[] { "state=1", "conId=1", "data=3", "Func=connect" };
			} else if ("4".equals(number)) {
				StringBuilder data = new StringBuilder();
				for (int i = 0; i < 4; i++) {
					String p = args != null && i < args.length ? (String) args[i] : null;
					data.append(i > 0 ? "," : "").append(p == null || "null".equals(p) ? "" : p.trim());
				}
				return new String[] { "state=1", "conId=1", "Func=sendData", "serviceUDID=" + SERVICE,
						"characterUDID=" + CHARACTERISTIC, "data=" + data };
			}
			return new String[] { "state=0" };
		} else if ("getDeviceInfo".equals(method)) {
			return new String[] { "state=1", "data=" + INFO };
		}
		return new String[] { "state=0" };
	}
}
