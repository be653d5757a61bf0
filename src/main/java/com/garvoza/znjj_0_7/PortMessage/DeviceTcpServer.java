/*
 * Listens on one TCP port and passes each accepted connection to a new DeviceTcpClient, which
 * binds it to a device. The accept loop ends only on an exception.
 */
package com.garvoza.znjj_0_7.PortMessage;

import com.garvoza.znjj_0_7.Service.DeviceService;

import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

public class DeviceTcpServer extends Thread {
	Logger log = Logger.getLogger(DeviceTcpServer.class);
	ServerSocket serverSocket;
	/**
	 * Holds only the most recent accepted connection, because each connection is passed on at
	 * once.
	 */
	Socket socket;
	int port;
	DeviceService deviceService;

	public DeviceTcpServer(int port, DeviceService deviceService) {
		this.port = port;
		this.deviceService = deviceService;
		this.start();
	}

	@Override
	public void run() {
		try {
			log.error("TCPSOCKET打开端口" + port + "等待连接...");
			serverSocket = new ServerSocket(port);
			while (true) {
				socket = serverSocket.accept();
				if (socket != null && socket.getInetAddress() != null) {
					log.info("收到设备client连接请求，IP为:"
							+ socket.getInetAddress().getHostAddress() + "端口为:"
							+ socket.getLocalPort());
				}
				// The client's thread starts in its constructor, so the accept loop returns to
				// waiting immediately.
				new DeviceTcpClient(socket, deviceService);

			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error("打开服务端口" + port + "出错,十分钟后重试");
			try {
				// On any failure it closes the listener, waits 10 * 60 * 1000 = 600000 ms, then runs
				// the listener again on this thread.
				if (serverSocket != null) {
					serverSocket.close();
				}
				this.sleep(10 * 60 * 1000);
				this.run();
			} catch (Exception e1) {
			}
		} finally {
			try {
				serverSocket.close();
			} catch (Exception e) {
			}
		}
		super.run();
	}
}
