/*
 * Sets up the log4j root logger once per process: a size-capped file on external storage plus the
 * console, both sharing one line layout and a DEBUG threshold. Repeat construction is detected by
 * looking up the file appender's name on the root logger.
 */
package com.garvoza.znjj_0_7.log;

import android.os.Environment;

import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * 配置log4j：日志写入 sdcard/znjjserver.log（网页“日志信息”查看的文件），同时输出到控制台
 */
public class ConfigureLog4J {

	/**
	 * The constructor looks for an appender with this name on the root logger to tell whether
	 * setup already ran.
	 */
	private static final String APPENDER = "znjjserver";

	public ConfigureLog4J() {
		Logger root = Logger.getRootLogger();
		// 已经配置过（界面重建时）就不再重复添加
		if (root.getAppender(APPENDER) != null)
			return;
		// Each line holds a timestamp to the second, the level padded to five characters, the last
		// dotted part of the logger name, then the message.
		PatternLayout layout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %-5p [%c{1}] %m%n");
		root.setLevel(Level.DEBUG);
		try {
			RollingFileAppender file = new RollingFileAppender(layout,
					Environment.getExternalStorageDirectory() + "/znjjserver.log", true);
			file.setName(APPENDER);
			file.setMaxFileSize("5MB");
			// Keeps one backup: once the file passes 5MB it is renamed to znjjserver.log.1, and
			// any older backup is dropped.
			file.setMaxBackupIndex(1);
			root.addAppender(file);
		} catch (IOException e) {
			// On failure no appender carries this name, so the next construction tries the file
			// again; the console check below stops that retry from adding a second console
			// appender.
			e.printStackTrace();
		}
		if (root.getAppender("console") == null) {
			ConsoleAppender console = new ConsoleAppender(layout);
			console.setName("console");
			root.addAppender(console);
		}
	}
}
