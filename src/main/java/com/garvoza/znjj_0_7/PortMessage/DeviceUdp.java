/*
 * Keeps a DatagramSocket open for connector conId. Every 30 seconds it recreates the socket if it
 * is missing or closed, then gives it to the device entry with that conId and starts the entry's
 * receive thread. Setting isStop closes the socket and ends the thread.
 */
package com.garvoza.znjj_0_7.PortMessage;

import com.garvoza.znjj_0_7.Service.DeviceService;

import java.net.DatagramSocket;

import org.apache.log4j.Logger;

public class DeviceUdp extends Thread {
	static Logger log = Logger.getLogger(DeviceUdp.class);
	DatagramSocket socket;
	public boolean isStop = false;
	String ip;
	int port;
	int mainport;
	DeviceService deviceService;
	int conId;

	/**
	 * Does not start the thread; DeviceUdpBroadcast relies on this and starts the thread itself.
	 */
	public DeviceUdp(){}
	
	public DeviceUdp(String ip, int port,int mainport, DeviceService deviceService,
			int conId) {
		this.ip = ip;
		this.port = port;
		this.mainport = mainport;
		this.deviceService = deviceService;
		isStop = false;
		this.conId = conId;
		this.start();
	}

	@Override
	public void run() {

		while (true) {
			try {
				if (isStop) {
					log.info("isStop " + isStop + "IP" + ip + ",Port:" + port);
					if (socket != null && !socket.isClosed())
						socket.close();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (socket == null || socket.isClosed()) {
					socket = null;
					connect();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				this.sleep(30000);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	public void connect(){
		try {
			log.error("conId"+conId+",IP" + ip + ",port" + port + "udp socket connect,mainport:"+mainport);
			try{
				// A mainport of 0 means binding to any free local port.
				if(mainport != 0)
					socket = new DatagramSocket(mainport);
				else
					socket = new DatagramSocket();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			// Only the first device entry with a matching conId gets the socket.
			for (int i = 0; i < deviceService.devices.size(); i++) {
				if (deviceService.devices.get(i).conId != conId)
					continue;

				deviceService.devices.get(i).socket = socket;
				deviceService.devices.get(i).startReceiveThread();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
}
