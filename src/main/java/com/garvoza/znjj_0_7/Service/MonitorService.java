/*
 * Thread, started by its constructor, that binds a ServerSocket on the given port and accepts
 * connections forever, closing each one at once. Startup, every connection's remote address and
 * the final failure are appended as timestamped lines to znjjmonitor.log on external storage.
 * writeLog is static and synchronized so lines from different threads never interleave.
 */
package com.garvoza.znjj_0_7.Service;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 监控模块：在监控端口(monitor_port)上接受连接，外部以此查看网关是否在运行；
 * 启动和每次连接都记录到 sdcard/znjjmonitor.log
 */
public class MonitorService extends Thread {
	static Logger log = Logger.getLogger(MonitorService.class);
	int port;
	ServerSocket serverSocket;

	public MonitorService(int port) {
		this.port = port;
		start();
	}

	public void run() {
		try {
			serverSocket = new ServerSocket(port);
			writeLog("监控服务已启动,端口" + port);
			while (true) {
				Socket socket = serverSocket.accept();
				writeLog("监控连接来自" + socket.getInetAddress().getHostAddress() + ":" + socket.getPort());
				// Nothing is read or written; accepting the connection is the whole check.
				socket.close();
			}
		} catch (Exception e) {
			log.error("监控模块已停止工作", e);
			writeLog("监控模块已停止工作:" + e);
		}
	}

	static synchronized void writeLog(String msg) {
		FileWriter writer = null;
		try {
			// The true flag appends, so the log grows across restarts.
			writer = new FileWriter(new File(Environment.getExternalStorageDirectory() + "/znjjmonitor.log"), true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg + "\r\n");
		} catch (Exception e) {
			log.error("写监控日志失败", e);
		} finally {
			try {
				if (writer != null) writer.close();
			} catch (Exception e) {
			}
		}
	}
}
