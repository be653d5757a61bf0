package broadlink;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BroadLink network SDK (the JSON "requestDispatch" API) together with the
 * RM Pro infrared hubs it reaches on the LAN: outside code and devices that cannot be had here.
 * It answers the apis the gateway uses by the request it gets: 11 probe_list, 12 device_add,
 * 132 rm2_study, 133 rm2_code, 134 rm2_send. The hubs "on the LAN" are the ones a test or a try
 * puts there with addHub(); a remote-control key pressed at a hub in study mode is Hub.press(),
 * and the codes a hub sent out are in Hub.sent.
 */
public class BLNetwork {

	/** RM Pro 的设备类型 */
	public static final int TYPE_RM_PRO = 10026;

	public static class Hub {
		public final String mac;
		public final String name;
		final int id;
		boolean added = false;
		boolean studying = false;
		String learned = null;
		/** 发射过的红外码 */
		public final List<String> sent = new ArrayList<String>();

		Hub(String mac, String name, int id) {
			this.mac = mac;
			this.name = name;
			this.id = id;
		}

		/** A remote-control key pressed at the hub: in study mode the hub learns its code. */
		public synchronized void press(String code) {
			if (studying) {
				learned = code;
				studying = false;
			}
		}
	}

	private final Map<String, Hub> hubs = new LinkedHashMap<String, Hub>();

	public synchronized Hub addHub(String mac, String name) {
		Hub hub = new Hub(mac, name, hubs.size() + 1);
		hubs.put(mac, hub);
		return hub;
	}

	public synchronized String requestDispatch(String json) {
		JsonObject in;
		int api;
		try {
			in = JsonParser.parseString(json).getAsJsonObject();
			api = in.get("api_id").getAsInt();
		} catch (Exception ex) {
			return answer(-101, "请求格式错误");
		}
		if (api == 11)
			return probeList();
		Hub hub = hubs.get(string(in, "mac"));
		switch (api) {
		case 12:
			if (hub == null)
				return answer(-1, "设备不在线");
			hub.added = true;
			return answer(0, "success");
		case 132:
			if (hub == null || !hub.added)
				return answer(-2, "设备未添加");
			synchronized (hub) {
				hub.studying = true;
				hub.learned = null;
			}
			return answer(0, "success");
		case 133:
			if (hub == null || !hub.added)
				return answer(-2, "设备未添加");
			synchronized (hub) {
				if (hub.learned == null)
					return answer(-3, "未学习到红外码");
				JsonObject out = new JsonObject();
				out.addProperty("code", 0);
				out.addProperty("msg", "success");
				out.addProperty("data", hub.learned);
				return out.toString();
			}
		case 134:
			if (hub == null || !hub.added)
				return answer(-2, "设备未添加");
			String data = string(in, "data");
			if (data == null || data.length() == 0)
				return answer(-4, "红外码为空");
			hub.sent.add(data);
			return answer(0, "success");
		default:
			return answer(-100, "不支持的接口");
		}
	}

	private String probeList() {
		JsonArray list = new JsonArray();
		for (Hub hub : hubs.values()) {
			JsonObject d = new JsonObject();
			d.addProperty("mac", hub.mac);
			d.addProperty("type", TYPE_RM_PRO);
			d.addProperty("name", hub.name);
			d.addProperty("lock", 0);
			d.addProperty("password", 0);
			d.addProperty("id", hub.id);
			d.addProperty("subdevice", 0);
			d.addProperty("key", 0);
			list.add(d);
		}
		JsonObject out = new JsonObject();
		out.addProperty("code", 0);
		out.addProperty("msg", "success");
		out.add("list", list);
		return out.toString();
	}

	private static String string(JsonObject in, String name) {
		JsonElement e = in.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String answer(int code, String msg) {
		JsonObject out = new JsonObject();
		out.addProperty("code", code);
		out.addProperty("msg", msg);
		return out.toString();
	}
}
