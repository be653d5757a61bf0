/*
 * Adapts the embedded nanohttpd server to a serve callback that works on Properties tables. The
 * constructor starts listening at once and routes every library request to handle. handle flattens
 * headers, form fields and uploads into three tables, refreshes the caller's Session in
 * ActionContext.Context, then calls the subclass's serve. Whatever serve returns, or an error page
 * built from a thrown exception, is converted to the library's type by Response.toLibrary.
 */
package dy.aws;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.ResponseException;

/**
 * Http的基类：HTTP协议由nanohttpd库处理，这里把每个请求转成
 * serve(uri, method, header, parms, files, ip)，并在调用前为客户端地址准备Session。
 */
public abstract class NanoHTTPD {

	private final fi.iki.elonen.NanoHTTPD server;

	/**
	 * 创建后立即在port上监听，每个连接一个线程。
	 */
	public NanoHTTPD(int port, File wwwroot) throws IOException {
		server = new fi.iki.elonen.NanoHTTPD(port) {
			@Override
			public fi.iki.elonen.NanoHTTPD.Response serve(IHTTPSession session) {
				return NanoHTTPD.this.handle(session);
			}
		};
		server.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
	}

	public abstract Response serve(String uri, String method, Properties header,
			Properties parms, Properties files, String ip);

	private fi.iki.elonen.NanoHTTPD.Response handle(IHTTPSession session) {
		Properties header = new Properties();
		Properties parms = new Properties();
		Properties files = new Properties();
		Response response;
		try {
			Map<String, String> headers = session.getHeaders();
			// 浏览器提交multipart时不带charset，库默认按US-ASCII解码文本字段，中文会丢失
			String type = headers.get("content-type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")
					&& type.toLowerCase().indexOf("charset") == -1) {
				headers.put("content-type", type + "; charset=UTF-8");
			}
			header.putAll(headers);
			Map<String, String> tmpFiles = new HashMap<String, String>();
			if (Method.POST.equals(session.getMethod()) || Method.PUT.equals(session.getMethod())) {
				// Only POST and PUT bodies are parsed; parseBody fills tmpFiles with field name to
				// temporary file path.
				session.parseBody(tmpFiles);
			}
			for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
				List<String> values = e.getValue();
				// Only the first value of a repeated parameter is kept. A missing or null value
				// becomes "" because Properties, being a Hashtable, rejects null values.
				String value = values == null || values.isEmpty() || values.get(0) == null ? "" : values.get(0);
				parms.put(e.getKey(), value);
			}
			files.putAll(tmpFiles);

			String ip = session.getRemoteIpAddress();
			synchronized (ActionContext.Context) {
				Session s = ActionContext.Context.get(ip);
				if (s == null) {
					s = new Session();
					s.IP = ip;
					ActionContext.Context.put(ip, s);
				}
				// alive is refreshed on every request, so it holds the time of the latest request
				// from that address.
				s.alive = System.currentTimeMillis();
			}

			response = serve(session.getUri(), session.getMethod().toString(), header, parms, files, ip);
			if (response == null) {
				// A null from serve is answered with a plain-text 404 naming the URI.
				response = new Response("404 Not Found", "text/plain", "404 Not Found: " + session.getUri());
			}
		} catch (ResponseException e) {
			response = new Response(e.getStatus().getDescription(), "text/plain", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure is logged and sent as a 500 whose body is the exception's
			// toString.
			response = new Response("500 Internal Server Error", "text/plain", String.valueOf(e));
		}
		return response.toLibrary();
	}

	/**
	 * 应答：status如"200 OK"，文本按UTF-8发送。
	 */
	public static class Response {
		private final String status;
		private final String mimeType;
		private final InputStream data;
		private final long length;

		public Response(String status, String mimeType, String txt) {
			byte[] bytes = txt == null ? new byte[0] : txt.getBytes(StandardCharsets.UTF_8);
			this.status = status;
			this.mimeType = mimeType;
			this.data = new ByteArrayInputStream(bytes);
			// Text bodies have a known byte length, so toLibrary sends them with a fixed length; a
			// null text gives an empty body of length 0.
			this.length = bytes.length;
		}

		public Response(String status, String mimeType, InputStream data) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = data;
			this.length = -1;
		}

		fi.iki.elonen.NanoHTTPD.Response toLibrary() {
			fi.iki.elonen.NanoHTTPD.Response.IStatus s = new fi.iki.elonen.NanoHTTPD.Response.IStatus() {
				public String getDescription() {
					return status;
				}

				public int getRequestStatus() {
					// The code is the first space-separated token of status, so "404 Not Found"
					// gives 404; a status without a leading number throws NumberFormatException.
					return Integer.parseInt(status.trim().split(" ")[0]);
				}
			};
			String mime = mimeType;
			if (mime != null && mime.startsWith("text/") && mime.indexOf("charset") == -1) {
				// Text is always encoded as UTF-8 by the text constructor, so text/plain is sent
				// as text/plain; charset=UTF-8 to match.
				mime += "; charset=UTF-8";
			}
			// 流由库在发送完后关闭
			if (length >= 0) {
				return fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(s, mime, data, length);
			}
			return fi.iki.elonen.NanoHTTPD.newChunkedResponse(s, mime, data);
		}
	}
}
