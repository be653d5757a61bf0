package com.rensatix.smarthome.libs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in device library (library id / soid 101) for a LAN thermostat switch, in place of the
 * platform's libdevice101.so. DeviceControl and ConControl load it by name and call
 * device(method, number, args, connectorNumber), which answers "key=value" strings.
 *
 * Frame on the wire: AA addr cmd len payload... sum, sum = (addr+cmd+len+payload) & 0xFF.
 * - getInsData(insNumber, {p1..p5}): cmd = insNumber & 0xFF, addr 0; each param that is set and
 *   not "null" adds 2 bytes big-endian when it is an integer, else its UTF-8 bytes.
 *   Answers state=1, conId=1 (the network connector), data=hex.
 * - getReceiveData(insNumber, {bytes}, connectorNumber): each valid frame's payload is read as
 *   (variable number, value hi, value lo) triples, answering var<n>=<signed value> and state=1.
 *   A frame with cmd F0 carries a frame for the device at addr behind bus connector 2: answers
 *   state=2, conId=2, addr, data=hex of the inner bytes. Anything else answers state=0.
 * - setDeviceData(null, {bytes, {addr}}, connectorNumber): wraps the bytes into an F0 frame for
 *   addr and answers state=1, conId=1, data=hex (a forwarding hop).
 * - getDeviceInfo: data = JSON of this device's connectors, its user-facing logical device (用户设备),
 *   instructions with their parameters and those parameters' value texts (设置温度: one parameter,
 *   offered 18, 22 or 26) and variables (variable insid holds the number of the instruction that reads it).
 */
public class Device101 {

	static final String INFO = "{\"connectors\":["
			+ "{\"number\":\"1\",\"name\":\"网口\",\"type\":\"网络\",\"model\":\"tcp-server\"},"
			+ "{\"number\":\"2\",\"name\":\"485口\",\"type\":\"串口\",\"model\":\"485\"}],"
			+ "\"undevices\":[{\"name\":\"温控开关\",\"type\":\"用户设备\",\"instructions\":["
			+ "{\"number\":\"1\",\"name\":\"打开\",\"type\":\"普通命令\"},"
			+ "{\"number\":\"2\",\"name\":\"关闭\",\"type\":\"普通命令\"},"
			+ "{\"number\":\"3\",\"name\":\"查询\",\"type\":\"普通命令\"},"
			+ "{\"number\":\"4\",\"name\":\"设置温度\",\"type\":\"普通命令\",\"param1\":\"25\",\"params\":["
			+ "{\"insParamDesc\":[{\"content\":\"18\"},{\"content\":\"22\"},{\"content\":\"26\"}]}]},"
			+ "{\"number\":\"999\",\"name\":\"登录\",\"type\":\"普通命令\"}],"
			+ "\"variables\":["
			+ "{\"number\":\"1\",\"name\":\"开关状态\",\"type\":\"普通变量\",\"time\":\"1\",\"insid\":\"3\"},"
			+ "{\"number\":\"2\",\"name\":\"温度\",\"type\":\"普通变量\",\"time\":\"1\",\"insid\":\"3\"}]}]}";

	public String[] device(String method, String number, Object[] args, String conNumber) {
		try {
			if ("getInsData".equals(method)) {
				ByteArrayOutputStream payload = new ByteArrayOutputStream();
				for (Object o : args) {
					String p = (String) o;
					if (p == null || "".equals(p) || "null".equals(p)) {
						continue;
					}
					try {
						int v = Integer.parseInt(p.trim());
						payload.write((v >> 8) & 0xFF);
						payload.write(v & 0xFF);
					} catch (NumberFormatException e) {
						payload.write(p.getBytes(StandardCharsets.UTF_8));
					}
				}
				byte[] frame = frame(0, Integer.parseInt(number) & 0xFF, payload.toByteArray());
				return new String[] { "state=1", "conId=1", "data=" + hex(frame, 0, frame.length) };
			} else if ("setDeviceData".equals(method)) {
				byte[] inner = (byte[]) args[0];
				int addr = ((byte[]) args[1])[0] & 0xFF;
				byte[] frame = frame(addr, 0xF0, inner);
				return new String[] { "state=1", "conId=1", "data=" + hex(frame, 0, frame.length) };
			} else if ("getReceiveData".equals(method)) {
				byte[] bs = (byte[]) args[0];
				List<String> out = new ArrayList<String>();
				int i = 0;
				while (i + 5 <= bs.length && (bs[i] & 0xFF) == 0xAA) {
					int addr = bs[i + 1] & 0xFF;
					int cmd = bs[i + 2] & 0xFF;
					int len = bs[i + 3] & 0xFF;
					if (i + 5 + len > bs.length) {
						break;
					}
					int sum = addr + cmd + len;
					for (int j = 0; j < len; j++) {
						sum += bs[i + 4 + j] & 0xFF;
					}
					if ((sum & 0xFF) != (bs[i + 4 + len] & 0xFF)) {
						break;
					}
					if (cmd == 0xF0) {
						return new String[] { "state=2", "conId=2", "addr=" + addr, "data=" + hex(bs, i + 4, len) };
					}
					for (int j = 0; j + 3 <= len; j += 3) {
						int n = bs[i + 4 + j] & 0xFF;
						short v = (short) (((bs[i + 5 + j] & 0xFF) << 8) | (bs[i + 6 + j] & 0xFF));
						out.add("var" + n + "=" + v);
					}
					i += 5 + len;
				}
				if (i == 0) {
					return new String[] { "state=0" };
				}
				out.add("state=1");
				return out.toArray(new String[0]);
			} else if ("getDeviceInfo".equals(method)) {
				return new String[] { "state=1", "data=" + INFO };
			}
		} catch (Exception e) {
			return new String[] { "state=0" };
		}
		return new String[] { "state=0" };
	}

	static byte[] frame(int addr, int cmd, byte[] payload) {
		byte[] f = new byte[payload.length + 5];
		f[0] = (byte) 0xAA;
		f[1] = (byte) addr;
		f[2] = (byte) cmd;
		f[3] = (byte) payload.length;
		int sum = addr + cmd + payload.length;
		for (int i = 0; i < payload.length; i++) {
			f[4 + i] = payload[i];
			sum += payload[i] & 0xFF;
		}
		f[f.length - 1] = (byte) sum;
		return f;
	}

	static String hex(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = off; i < off + len; i++) {
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}
}
