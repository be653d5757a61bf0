package com.rensatix.smarthome.libs;

/**
 * Stand-in device library (library id / soid 104) for a Z-Wave switch reached through the gateway's
 * Z-Wave dongle (a connector of type 专用, model zwave, param5 = node id), in place of the platform's
 * libdevice104.so. DeviceControl calls device("getInsData", insNumber, {p1..p5}, null) and hands the
 * answer's data, unchanged, to ZWaveComponent, which reads it as comma-separated key=value pairs.
 * The instruction's parameters are, in order, Func (OnOff, commandInclusion, commandExclusion,
 * commandReset, commandGetAllList), Index and CommandValue; empty ones are left out. Answers
 * state=1, conId=1 (the device's Z-Wave connector) and data; without a Func, or for any other
 * method, state=0.
 * getDeviceInfo: data = JSON of the Z-Wave connector (its node, param5, is set by the user on the
 * connector's page), a 用户设备 switch of command class 37 (param1) at index 0 (param2) with on, off
 * and node-list instructions, its switch state variable (number 1) and the node list (number -1).
 */
public class Device104 {

	static final String[] KEYS = { "Func", "Index", "CommandValue" };

	static final String INFO = "{\"connectors\":["
			+ "{\"number\":\"1\",\"name\":\"Z-Wave\",\"type\":\"专用\",\"model\":\"zwave\",\"outbind\":\"root\"}],"
			+ "\"undevices\":[{\"name\":\"Z-Wave开关\",\"type\":\"用户设备\",\"param1\":\"37\",\"param2\":\"0\",\"instructions\":["
			+ "{\"number\":\"1\",\"name\":\"打开\",\"type\":\"普通命令\",\"param1\":\"OnOff\",\"param2\":\"0\",\"param3\":\"255\"},"
			+ "{\"number\":\"2\",\"name\":\"关闭\",\"type\":\"普通命令\",\"param1\":\"OnOff\",\"param2\":\"0\",\"param3\":\"0\"},"
			+ "{\"number\":\"3\",\"name\":\"节点列表\",\"type\":\"普通命令\",\"param1\":\"commandGetAllList\"}],"
			+ "\"variables\":["
			+ "{\"number\":\"1\",\"name\":\"开关状态\",\"type\":\"普通变量\"},"
			+ "{\"number\":\"-1\",\"name\":\"节点列表\",\"type\":\"普通变量\"}]}]}";

	public String[] device(String method, String number, Object[] args, String conNumber) {
		if ("getDeviceInfo".equals(method)) {
			return new String[] { "state=1", "data=" + INFO };
		}
		if (!"getInsData".equals(method) || args == null || args.length < 1 || empty(args[0])) {
			return new String[] { "state=0" };
		}
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < KEYS.length && i < args.length; i++) {
			if (!empty(args[i])) {
				data.append(data.length() > 0 ? "," : "").append(KEYS[i]).append('=').append(((String) args[i]).trim());
			}
		}
		return new String[] { "state=1", "conId=1", "data=" + data };
	}

	private static boolean empty(Object o) {
		return o == null || "".equals(((String) o).trim()) || "null".equals(o);
	}
}
