/*
 * Sends the stored related command of every network connector that has dynamic IP enabled. The
 * thread starts itself in the constructor, and each cycle waits 40 s, calls getDynamicIP, then
 * waits 90 s, so a round of sends happens about every 130 s plus the time the sends take.
 */
package com.garvoza.znjj_0_7.Service;

import com.rensatix.smarthome.dao.ConnectorDao;
import com.rensatix.smarthome.entity.Connector;
import com.garvoza.znjj_0_7.Control.DeviceControl;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 定时获取动态IP的线程，对网络接入且启用动态IP的接口发送关联命令
 */
public class DynamicGetIPService extends Thread {
	private static Logger log = Logger.getLogger(DynamicGetIPService.class);
	public ConnectorDao connectorDao = new ConnectorDao();
	DeviceControl deviceControl = new DeviceControl();

	public DynamicGetIPService() {
		this.start();
	}

	@Override
	public void run() {

		while (true) {
			try {
				sleep(40 * 1000);
			} catch (InterruptedException e1) {
				// An interrupt is only printed, and the loop goes on.
				e1.printStackTrace();
			}
			getDynamicIP();
			try {
				sleep(90 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 对网络接入且启用动态IP的接口发送一次关联命令
	 */
	public void getDynamicIP() {
		log.info("定时获取动态IP");
		List<Connector> connectors = connectorDao.rawQuery("select * from connector where type = '网络'  and isDynamicIP = '1' ", null);
		if (connectors != null && connectors.size() > 0) {
			for (Connector connector : connectors) {
				try {
					// Null or '-1' means no related command. Any other value must parse as an int
					// instruction id; if it does not, the exception is logged for that connector
					// only.
					if (connector.getDyRelateCommand() != null && !"-1".equals(connector.getDyRelateCommand())) {
						log.info("获取动态IP，接口ID"+connector.getId()+"设备ID:"+connector.getDevid());
						deviceControl.SendInsWithThread(Integer.parseInt(connector.getDyRelateCommand()), 0);
					}
					// Waits 1.5 s between connectors even when nothing was sent; an exception
					// earlier in the block skips this pause.
					sleep(1500);
				} catch (Exception e) {
					log.error("获取动态IP出现异常", e);
				}
			}
		}
	}
}
