/*
 * A UDP keeper like DeviceUdp that finds its device through the connector row whose param1 and
 * param2 equal its ip and port, instead of a given conId.
 */
package com.garvoza.znjj_0_7.PortMessage;

import com.rensatix.smarthome.dao.ConnectorDao;
import com.rensatix.smarthome.entity.Connector;
import com.garvoza.znjj_0_7.Service.DeviceService;

import java.net.DatagramSocket;
import java.util.List;

import org.apache.log4j.Logger;

public class DeviceUdpBroadcast extends DeviceUdp {
	static Logger log = Logger.getLogger(DeviceUdp.class);
	/**
	 * These fields hide the inherited ones of the same names; this class's run and connect read
	 * only these, so isStop must be set through a DeviceUdpBroadcast-typed reference to stop it.
	 */
	DatagramSocket socket;
	public boolean isStop = false;
	String ip;
	int port;
	int mainport;
	DeviceService deviceService;

	public DeviceUdpBroadcast(String ip, int port,int mainport, DeviceService deviceService) {
		this.ip = ip;
		this.port = port;
		this.mainport = mainport;
		this.deviceService = deviceService;
		isStop = false;
		this.start();
	}

	@Override
	public void run() {

		while (true) {
			try {
				// Logged on every 30 second pass, including whether the socket is closed.
				log.info("isStop " + isStop + "IP" + ip + ",Port:" + port+"socket.isClosed()"+(socket!= null ? socket.isClosed():""));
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
	
	@Override
	public void connect(){
		try {
			log.error("IP" + ip + "port" + port + "udp socket connect,mainport:"+mainport);
			try{
				if(mainport != 0)
					socket = new DatagramSocket(mainport);
				else
					socket = new DatagramSocket();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			List<Connector> connectorList = new ConnectorDao().rawQuery("select * from connector where param1='"+ip+"' and param2='"+port+"'",null);
			// Without a matching row the new socket stays open but unbound, and since it is not
			// closed, run() does not call connect again.
			if(connectorList.size()>0){
				Connector connector = connectorList.get(0);
			for (int i = 0; i < deviceService.devices.size(); i++) {
				if (deviceService.devices.get(i).conId != connector.getId())
					continue;
				deviceService.devices.get(i).socket = socket;
				deviceService.devices.get(i).startReceiveThread();
				return;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
