package ddns;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * DDNS 服务器的替代实现(网关 DdnsService 的对端)，供本机试运行和测试使用。
 * TCP，每个连接一条请求(不带换行，一次读取)，回一条应答后关闭连接：
 *   "-1,0,<端口>,<cdkey>"                       注册，应答新的 sessionId(纯数字)
 *   "<sid>,1,<端口>,<cdkey>,<consoleName>"       心跳，已知 sid 应答 "success,<consoleName>"，否则 "error,error"
 * 注册记录(来源 IP、端口、cdkey、consoleName、最后心跳时间)保存在内存中。
 * 运行：java ddns.DdnsServer [端口，默认 10099]
 */
public class DdnsServer extends Thread {

	/** 一条注册记录 */
	public static class Registration {
		public String sessionId;
		public String cdkey;
		public String ip;
		public String port;
		public String consoleName;
		public long lastSeen;
		public int heartbeats;
	}

	private final int port;
	private ServerSocket serverSocket;
	private final Map<String, Registration> registrations = new HashMap<String, Registration>();
	private final SecureRandom random = new SecureRandom();

	public DdnsServer(int port) {
		this.port = port;
	}

	public static void main(String[] args) throws Exception {
		DdnsServer server = new DdnsServer(args.length > 0 ? Integer.parseInt(args[0]) : 10099);
		server.open();
		System.out.println("DDNS server listening on " + server.port);
		server.join();
	}

	/** 绑定端口并开始接受连接 */
	public synchronized DdnsServer open() throws Exception {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new java.net.InetSocketAddress(port));
		setDaemon(true);
		start();
		return this;
	}

	/** 停止服务，返回时端口已释放 */
	public void close() {
		try {
			serverSocket.close();
			join();
		} catch (Exception e) {
		}
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread() {
					public void run() {
						serve(socket);
					}
				}.start();
			} catch (Exception e) {
				if (!serverSocket.isClosed())
					e.printStackTrace();
			}
		}
	}

	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(60000);
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[1024];
			int len = in.read(buf);
			String request = len > 0 ? new String(buf, 0, len).trim() : "";
			String reply = handle(request, socket.getInetAddress());
			System.out.println("[ddns] " + socket.getInetAddress().getHostAddress() + " " + request + " -> " + reply);
			OutputStream out = socket.getOutputStream();
			out.write(reply.getBytes());
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	/** 处理一条请求，返回应答 */
	synchronized String handle(String request, InetAddress from) {
		String[] f = request.split(",", -1);
		if (f.length == 4 && "-1".equals(f[0]) && "0".equals(f[1])) {
			String sid;
			do {
				sid = String.valueOf(100000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000L);
			} while (registrations.containsKey(sid));
			Registration r = new Registration();
			r.sessionId = sid;
			r.port = f[2];
			r.cdkey = f[3];
			r.ip = from.getHostAddress();
			r.lastSeen = System.currentTimeMillis();
			registrations.put(sid, r);
			return sid;
		}
		if (f.length >= 5 && "1".equals(f[1])) {
			Registration r = registrations.get(f[0]);
			if (r == null || !r.cdkey.equals(f[3])) {
				return "error,error";
			}
			r.port = f[2];
			r.consoleName = request.substring(f[0].length() + f[1].length() + f[2].length() + f[3].length() + 4);
			r.ip = from.getHostAddress();
			r.lastSeen = System.currentTimeMillis();
			r.heartbeats++;
			return "success," + r.consoleName;
		}
		return "error,error";
	}

	/** 当前的注册记录(副本)，按 sessionId */
	public synchronized Map<String, Registration> registrations() {
		return new HashMap<String, Registration>(registrations);
	}
}
