/*
 * Asks the local gateway to add a port mapping over UPnP. An SSDP M-SEARCH finds the device, and
 * its Location header gives the description URL. From that URL come the host, the port and the
 * WANIPConnection control path. A hand-built SOAP AddPortMapping request is then written over a
 * plain socket. true means only that the request was written, because the reply is never read; any
 * failure along the way gives false.
 */
package com.garvoza.znjj_0_7.Control;

import android.annotation.SuppressLint;

import com.rensatix.smarthome.dao.UpnpDao;
import com.rensatix.smarthome.entity.Upnp;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class UpnpControl {
	public static UpnpDao upnpDao = new UpnpDao();
	static Logger log = Logger.getLogger(UpnpControl.class);

	// 通过UPnP动态配置路由器端口映射
	public static boolean addPortMapping(Upnp upnp) {
		boolean succeed = true;
		Socket socket = null;
		try {
			String upnpDeviceUrl = getUpnpDeviceUrl();
			String ip = getIpFromUrl(upnpDeviceUrl);
			// If discovery returned null, getIpFromUrl gives null but this call throws, and the
			// catch below turns that into false.
			int port = getPortFromUrl(upnpDeviceUrl);
			String controlUrl = getControlUrl(upnpDeviceUrl);
			if (ip != null && controlUrl != null) {
				String msg = initializeAddPortMappingMsg(ip, port, controlUrl,
						upnp);
				// Both the host and the port come from the description URL, and the control path
				// is used unchanged as the request target.
				socket = new Socket(InetAddress.getByName(ip), port);
				PrintWriter writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
				writer.print(msg);
				writer.flush();			
			} else {
				succeed = false;
			}
		} catch (Exception e) {
			succeed = false;
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(socket);
		}
		return succeed;
	}

	private static String initializeAddPortMappingMsg(String ip, int port,
			String controlUrl, Upnp upnp) {
		String httptop = "POST "
				+ controlUrl
				+ " HTTP/1.1\r\n"
				+ "HOST: "
				+ ip
				+ ":"
				+ port
				+ "\r\n"
				+ "CONTENT-LENGTH: @length\r\n"
				+ "CONTENT-TYPE: text/xml; charset=\"utf-8\"\r\n"
				+ "SOAPACTION: \"urn:schemas-upnp-org:service:WANIPConnection:1#AddPortMapping\"\r\n";
		String xml = "<s:Envelope\r\n"
				+ "    xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"\r\n"
				+ "    s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\r\n"
				+ "  <s:Body>\r\n"
				+ "    <u:AddPortMapping xmlns:u=\"urn:schemas-upnp-org:service:WANIPConnection:1\">\r\n"
				+ "    <NewRemoteHost></NewRemoteHost>\r\n"
				+ "    <NewExternalPort>"
				+ upnp.getExternalport()
				+ "</NewExternalPort>\r\n"
				+ "    <NewProtocol>"
				+ upnp.getProtocol().toUpperCase(Locale.US)
				+ "</NewProtocol>\r\n"
				+ "    <NewInternalPort>"
				+ upnp.getInternalport()
				+ "</NewInternalPort>\r\n"
				+ "    <NewInternalClient>"
				+ upnp.getDeviceip()
				+ "</NewInternalClient>\r\n"
				+ "    <NewEnabled>1</NewEnabled>\r\n"
				+ "    <NewPortMappingDescription>"
				+ upnp.getPortmappingdesc()
				+ "</NewPortMappingDescription>\r\n"
				+ "    <NewLeaseDuration>0</NewLeaseDuration>\r\n"
				+ "    </u:AddPortMapping>\r\n" + "  </s:Body>\r\n"
				+ "</s:Envelope>\r\n" + "\r\n";
		log.debug("长度" + xml.getBytes(StandardCharsets.UTF_8).length);
		// The length is counted in UTF-8 bytes, matching the writer's encoding, so a non-ASCII
		// description still gets a correct Content-Length.
		httptop = httptop.replace("@length", xml.getBytes(StandardCharsets.UTF_8).length + "");
		return httptop + "\r\n" + xml + "\r\n";
	}

	@SuppressLint("DefaultLocale")
	private static String getUpnpDeviceUrl() {
		String result = null;
		DatagramSocket ds = null;
		try {
			String msg = "M-SEARCH * HTTP/1.1\r\n"
					+ "Host: 239.255.255.250:1900\r\n"
					+ "Man: \"ssdp:discover\"\r\n" + "MX: 5\r\n"
					+ "ST: urn:schemas-upnp-org:device:InternetGatewayDevice:1\r\n"
					+ "\r\n";
			ds = new DatagramSocket();
			// The same search is sent to both the SSDP multicast group and the limited broadcast
			// address, on port 1900.
			DatagramPacket dp = new DatagramPacket(msg.getBytes(),
					msg.getBytes().length,
					InetAddress.getByName("239.255.255.250"), 1900);
			DatagramPacket dp2 = new DatagramPacket(msg.getBytes(),
					msg.getBytes().length,
					InetAddress.getByName("255.255.255.255"), 1900);
			ds.send(dp);
			ds.send(dp2);
			byte[] buf = new byte[5 * 1024];
			// Waits up to 20 seconds and uses only the first reply. A timeout is caught below and
			// the method returns null.
			ds.setSoTimeout(20000);
			DatagramPacket response = new DatagramPacket(buf, buf.length);
			ds.receive(response);
			String url = new String(buf);
			int s = -1, e = -1;
			s = url.toUpperCase(Locale.US).indexOf("LOCATION: ")
					+ "LOCATION: ".length();
			e = url.indexOf("\r\n", s);
			result = url.substring(s, e);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(ds);
		}
		return result;
	}

	private static String getControlUrl(String upnpDeviceUrl) {
		String controlUrl = null;
		try {
			String xml = IOUtils.toString(new URL(upnpDeviceUrl).openStream());

			// 解析xml文件信息
			int s = -1, e = -1;
			// Takes the first controlURL after the WANIPConnection service type, so an earlier
			// service's URL is not picked. A description without that service, or any failure,
			// returns null.
			s = xml.indexOf("urn:schemas-upnp-org:service:WANIPConnection:1");
			if (s < 0) {
				return controlUrl;
			}
			s = xml.indexOf("<controlURL>", s) + "<controlURL>".length();
			e = xml.indexOf("</controlURL>", s);
			controlUrl = xml.substring(s, e);
		} catch (Exception e) {
		}
		return controlUrl;
	}

	private static String getIpFromUrl(String url) {
		String ip = null;
		if (url != null) {
			int s = -1, e = -1;
			s = url.indexOf("http://") + "http://".length();
			e = url.indexOf(":", s);
			ip = url.substring(s, e);
		}
		return ip;
	}

	private static int getPortFromUrl(String url) {
		int s = -1, e = -1;
		s = url.indexOf(":") + ":".length();
		s = url.indexOf(":", s) + ":".length();
		e = url.indexOf("/", s);
		return Integer.parseInt(url.substring(s, e));
	}

}
