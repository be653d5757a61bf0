package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 设备平台(设置 PT_URL)的替代实现，供本机试运行和测试使用，只监听 127.0.0.1。
 * 数据取自目录 root(默认 stubs/platform/files)：catalogue.json 为设备分类(classes)和平台设备(devices，
 * 各带版本 versions)，其余文件按 URL 路径原样提供。
 *   POST /BaseProjectStruts/searchClass   分类数组 [{id,name,icon}]，icon 为本服务上的图标路径
 *   POST /BaseProjectStruts/searchDevice  表单 brand,company,model,name,className,vendorName(包含即匹配，空为不限),
 *                                         page(从1起),rows：{"count":总数,"list":[该页设备]}
 *   POST /BaseProjectStruts/searchVersion 表单 id(平台设备id)：该设备及 versionList [{id,relateDeviceId,versionId,profile,sostate}]；
 *                                         无此设备时 404
 *   GET  其它路径                          root 下同路径的文件(忽略 ?timestamp=)；xxx.zip 不存在而目录 xxx 存在时，
 *                                         应答该目录打成的 zip(设备操作页面 ui.zip)
 * 设备库 device_data/{device_so|test_so}/<versionId>/libdevice<版本id>.so 是普通文件：网关只下载保存，
 * 设备库本身是类路径上的 com.rensatix.smarthome.libs.Device<版本id>。
 * 运行：java platform.PlatformServer [端口，默认 8082] [数据目录]
 */
public class PlatformServer {

	private final File root;
	private final HttpServer server;
	/** 已应答的请求(方法 路径 状态)，按先后 */
	public final List<String> served = Collections.synchronizedList(new ArrayList<String>());

	public PlatformServer(File root, int port) throws IOException {
		this.root = root.getAbsoluteFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		PlatformServer platform = new PlatformServer(new File(args.length > 1 ? args[1] : "stubs/platform/files"),
				args.length > 0 ? Integer.parseInt(args[0]) : 8082);
		System.out.println("platform stand-in: " + platform.url() + " (data " + platform.root + ")");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** 网关设置 PT_URL 用的地址 */
	public String url() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		String type = "application/json; charset=UTF-8";
		try {
			if (path.startsWith("/BaseProjectStruts/")) {
				Map<String, String> form = form(ex);
				JsonObject catalogue = JsonParser.parseString(
						new String(Files.readAllBytes(new File(root, "catalogue.json").toPath()), StandardCharsets.UTF_8))
						.getAsJsonObject();
				String action = path.substring("/BaseProjectStruts/".length());
				String answer;
				if ("searchClass".equals(action)) {
					answer = catalogue.get("classes").toString();
				} else if ("searchDevice".equals(action)) {
					answer = searchDevice(catalogue.getAsJsonArray("devices"), form).toString();
				} else if ("searchVersion".equals(action)) {
					JsonObject device = searchVersion(catalogue.getAsJsonArray("devices"), form.get("id"));
					answer = device == null ? "no such device" : device.toString();
					status = device == null ? 404 : 200;
				} else {
					answer = "no such action";
					status = 404;
				}
				body = answer.getBytes(StandardCharsets.UTF_8);
			} else {
				File file = new File(root, URLDecoder.decode(path, "UTF-8"));
				File dir = new File(file.getPath().replaceAll("\\.zip$", ""));
				type = "application/octet-stream";
				if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
					status = 404;
					body = new byte[0];
				} else if (file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				} else if (path.endsWith(".zip") && dir.isDirectory()) {
					body = zip(dir);
				} else {
					status = 404;
					body = new byte[0];
				}
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		served.add(ex.getRequestMethod() + " " + path + " " + status);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
		ex.close();
	}

	private static JsonObject searchDevice(JsonArray devices, Map<String, String> form) {
		String[] keys = { "brand", "company", "model", "name", "className", "vendorName" };
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : devices) {
			JsonObject d = e.getAsJsonObject();
			boolean match = true;
			for (String key : keys) {
				String want = form.get(key);
				if (want != null && want.length() > 0 && (d.get(key) == null || !d.get(key).getAsString().contains(want)))
					match = false;
			}
			if (match)
				found.add(d);
		}
		int rows = number(form.get("rows"), 20);
		int page = Math.max(1, number(form.get("page"), 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * rows; i < found.size() && i < page * rows; i++) {
			JsonObject d = found.get(i).deepCopy();
			d.remove("versions");
			list.add(d);
		}
		JsonObject out = new JsonObject();
		out.addProperty("count", found.size());
		out.add("list", list);
		return out;
	}

	private static JsonObject searchVersion(JsonArray devices, String id) {
		for (JsonElement e : devices) {
			JsonObject d = e.getAsJsonObject();
			if (!d.get("id").getAsString().equals(id))
				continue;
			JsonObject out = d.deepCopy();
			JsonArray versionList = new JsonArray();
			for (JsonElement v : out.remove("versions").getAsJsonArray()) {
				JsonObject version = v.getAsJsonObject();
				version.addProperty("relateDeviceId", d.get("id").getAsInt());
				versionList.add(version);
			}
			out.add("versionList", versionList);
			return out;
		}
		return null;
	}

	private static int number(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	/** 请求行和 urlencoded 请求体中的参数 */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String s : ((query == null ? "" : query) + "&" + body).split("&")) {
			int i = s.indexOf('=');
			if (i > 0)
				form.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
		}
		return form;
	}

	private static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			add(zip, dir, "");
		}
		return bytes.toByteArray();
	}

	private static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				add(zip, f, prefix + f.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}
}
