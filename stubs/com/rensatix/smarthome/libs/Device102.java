package com.rensatix.smarthome.libs;

/**
 * Stand-in device library (library id / soid 102) for a BroadLink RM Pro infrared hub, in place of the
 * platform's libdevice102.so. The hub is reached through the BroadLink SDK (connector type 博联), so
 * DeviceControl hands the "data" of getInsData to BoLianComponent as its code: "1" probes the hubs on the
 * LAN, "2" starts learning, "3" reads the learned code, any other text is an infrared code to send.
 * - getInsData(insNumber, {p1..p5}): instructions 1, 2 and 3 answer their number as the code; instruction 4
 *   (发射) answers p1, the infrared code, and state=0 when p1 is not set. Answers state=1, conId=1.
 * - getDeviceInfo: data = JSON of the connector, the logical device, its instructions and the variables
 *   BoLianComponent writes (1 the hubs found, 2 the learned code, 3 the learning state).
 */
public class Device102 {

	static final String INFO = "{\"connectors\":["
			+ "{\"number\":\"1\",\"name\":\"博联\",\"type\":\"博联\",\"model\":\"RM_PRO\",\"outbind\":\"root\"}],"
			+ "\"undevices\":[{\"name\":\"红外遥控\",\"type\":\"用户设备\",\"instructions\":["
			+ "{\"number\":\"1\",\"name\":\"搜索设备\",\"type\":\"普通命令\"},"
			+ "{\"number\":\"2\",\"name\":\"开始学习\",\"type\":\"普通命令\"},"
			+ "{\"number\":\"3\",\"name\":\"读取学习码\",\"type\":\"普通命令\"},"
			+ "{\"number\":\"4\",\"name\":\"发射\",\"type\":\"普通命令\"}],"
			+ "\"variables\":["
			+ "{\"number\":\"1\",\"name\":\"设备列表\",\"type\":\"普通变量\"},"
			+ "{\"number\":\"2\",\"name\":\"学习到的红外码\",\"type\":\"普通变量\"},"
			+ "{\"number\":\"3\",\"name\":\"学习状态\",\"type\":\"普通变量\"}]}]}";

	public String[] device(String method, String number, Object[] args, String conNumber) {
		if ("getInsData".equals(method)) {
			String code = number;
			if ("4".equals(number)) {
				code = args == null || args.length == 0 ? null : (String) args[0];
			} else if (!"1".equals(number) && !"2".equals(number) && !"3".equals(number)) {
				code = null;
			}
			if (code == null || "".equals(code.trim()) || "null".equals(code)) {
				return new String[] { "state=0" };
			}
			return new String[] { "state=1", "conId=1", "data=" + code.trim() };
		} else if ("getDeviceInfo".equals(method)) {
			return new String[] { "state=1", "data=" + INFO };
		}
		return new String[] { "state=0" };
	}
}
