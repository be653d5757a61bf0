/*
 * Keeps one TCP connection to a device connector alive, either by dialing a configured ip and port
 * or by adopting a socket accepted by DeviceTcpServer. The constructors start the thread at once,
 * and run() then checks the connection every 5 seconds. When the socket is missing or unbound,
 * run() calls connect(), which gives the socket to the matching entry in deviceService.devices,
 * starts that entry's receive thread and sets conId. After binding, a connector of model
 * "tcp-server" that has param3 and param4 is sent its login instruction numbered '999'. Setting
 * the public isStop from outside ends the loop and closes the socket.
 */
package com.garvoza.znjj_0_7.PortMessage;

import com.rensatix.smarthome.dao.ConnectorDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.Instruction;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.DeviceService;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Socket连接远程服务器端口
 */
public class DeviceTcpClient extends Thread {
	static Logger log = Logger.getLogger(DeviceTcpClient.class);
	/**
	 * Static, so every client shares one DeviceControl for sending login instructions.
	 */
	private static DeviceControl deviceControl = new DeviceControl();
	String ip;
	int port;
	DeviceService deviceService;
	public Socket socket;
	/**
	 * Read at the top of each pass of run(), so a stop takes effect within one 5 second sleep.
	 */
	public boolean isStop = false;
	List<Connector> connectors;
	/**
	 * -1 means no connector is bound yet; connect() replaces it with the id of a connector that
	 * matches a loaded device.
	 */
	int conId = -1;
	private InstuctionDao instuctionDao = new InstuctionDao();
	ConnectorDao connectorDao = new ConnectorDao();

	/**
	 * Dialing mode: because ip is non-null, run() redials ip:port whenever the socket is null or
	 * closed.
	 */
	public DeviceTcpClient(String ip, int port, DeviceService deviceService,
			int conId) {
		this.ip = ip;
		this.port = port;
		this.deviceService = deviceService;
		this.conId = conId;
		isStop = false;
		this.start();
	}

	/**
	 * Accepting mode: ip stays null, so once this socket closes run() returns instead of
	 * reconnecting.
	 */
	public DeviceTcpClient(Socket socket, DeviceService deviceService) {
		this.socket = socket;
		this.deviceService = deviceService;
		isStop = false;
		this.start();

	}

	@Override
	public void run() {

		while (true) {
			try {
				if (isStop) {
					log.info("isStop " + isStop + "IP" + ip + ",Port:" + port);
					if (socket != null) {
						try {
							if (!socket.isClosed())
								socket.close();
						} catch (Exception e) {
						}
					}
					return;
				}
			} catch (Exception e) {
			}
			try {
				// With neither a socket nor an address there is nothing to connect, so the thread
				// ends.
				if (socket == null && ip == null) {
					log.debug("socket is null");
					return;
				}
				if (socket != null && socket.isClosed() && ip == null)
					return;
				// An accepted socket not yet tied to a connector. If connect() finds no row, conId
				// stays -1 and the socket is closed, so the thread ends on the next pass.
				if (socket != null && !socket.isClosed() && conId == -1) {
					log.info("socket 不为空并且socket未关闭，但是未关联接口ID");
					connect();
					if (-1 == conId) {
						socket.close();
					}

					// 主机登陆
					try {
						// Login is attempted only after connect() bound a connector and the socket
						// is still open.
						if (-1 != conId && socket != null && !socket.isClosed()) {
							Connector connector = new ConnectorDao().get(conId);
							// The model is compared case-insensitively, and param3 and param4 fill
							// the first two of the five argument slots sent with the instruction.
							if (connector != null
									&& "tcp-server".toLowerCase().equals(
											connector.getModel().toLowerCase())
									&& connector.getParam3() != null
									&& connector.getParam4() != null) {
								// Looks up instructions numbered '999' on the undevices belonging
								// to the connector's device id; only the first one found is sent.
								List<Instruction> insList = instuctionDao
										.rawQuery(
												"SELECT * FROM instruction where number='999' "
														+ "and undeviceId in(select id from undevice where deviceId='"
														+ connector.getDevid()
														+ "')", null);
								if (insList != null && insList.size() > 0) {
									try {
										log.error("设备登陆，设备ID为:" + connector.getDevid());
										deviceControl.SendToDevice(
												insList.get(0).getId(),
												new String[] { connector.getParam3(),connector.getParam4(), null, null, null },
												MainActivity.deviceService);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

							}
						}
					} catch (Exception e) {
					}
				} else if (socket == null || socket.isClosed() && ip != null) {
					try {
						log.info("socket 为空或者socket已关闭");
						connect();

						// 主机登陆
						try {
							if (-1 != conId && socket != null
									&& !socket.isClosed()) {
								Connector connector = new ConnectorDao().get(conId);
								if (connector != null
										&& "tcp-server".toLowerCase().equals(
												connector.getModel().toLowerCase())
										&& connector.getParam3() != null
										&& connector.getParam4() != null) {
									List<Instruction> insList = instuctionDao
											.rawQuery(
													"SELECT * FROM instruction where number='999' "
															+ "and undeviceId in(select id from undevice where deviceId='"
															+ connector.getDevid()+ "')",
													null);
									if (insList != null && insList.size() > 0) {
										try {
											log.error("设备登陆，设备ID为:"+connector.getDevid());
											deviceControl.SendToDevice(
													insList.get(0).getId(),
													new String[] {connector.getParam3(),connector.getParam4(), null, null, null },
													MainActivity.deviceService);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

								}
							}
						} catch (Exception e) {
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// This pause also paces the retries after a failed dial, so an unreachable address
				// is tried once every 5 seconds.
				this.sleep(5000);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Opens a socket when one is needed and an address is set, then binds it. A known conId is
	 * bound directly. Otherwise the connector table is searched by the remote host and port, and
	 * failing that by an empty param1 and the local port.
	 */
	void connect() throws UnknownHostException {

		if (socket == null || socket.isClosed()) {
			// 连接配置地址端口
			if (ip != null) {
				try {
					log.info("开始向" + ip + ":" + port + "发起连接...");
					socket = new Socket(InetAddress.getByName(ip), port);
				} catch (Exception e) {
					// Returning leaves the socket null or closed, so the next pass of run() dials
					// again.
					log.error("ip" + ip + ":" + port + "的接口连接失败,3秒后重试", e);
					return;
				}
			}
		}
		if (socket == null) {
			log.error("DeviceTcpClient Socket is null");
			return;
		}
		// 遍历是否存在连接配置
		if (-1 != conId) {
			log.info("IP:" + ip + "Port" + port);
			for (int i = 0; i < deviceService.devices.size(); i++) {
				if (deviceService.devices.get(i).conId != conId)
					continue;

				deviceService.devices.get(i).socket = null;
				deviceService.devices.get(i).socket = socket;
				deviceService.devices.get(i).startReceiveThread();
				return;
			}
		}
			log.info(socket.getInetAddress().getHostAddress()
					+ ":"
					+ (ip == null ? socket.getLocalPort() : port)
					+ "已连接上");
			// 未找到，查询数据库是否存在对应的连接
					connectors = new ConnectorDao()
							.rawQuery(
									"select * from connector where param1='"
											+ socket.getInetAddress()
													.getHostAddress()
											+ "' and param2='"
											+ (ip == null ? socket.getLocalPort()
													: port) + "'", null);

			if (connectors.size() > 0) {
				// Every device whose conId matches any returned connector receives this socket,
				// and conId ends up as the id of the last match.
				for (int i = 0; i < deviceService.devices.size(); i++) {
					for (int j = 0; j < connectors.size(); j++) {
						if (deviceService.devices.get(i).conId != connectors.get(j)
								.getId())
							continue;

						deviceService.devices.get(i).socket = null;
						deviceService.devices.get(i).socket = socket;
						deviceService.devices.get(i).startReceiveThread();
						conId = connectors.get(j).getId();
						break;
					}
				}
			} else {
				// Fallback for connectors configured with a port only: any remote address is
				// accepted on that local port.
				connectors = new ConnectorDao()
						.rawQuery(
								"select * from connector where (param1 is null or param1 ='')"
										+ "and param2='"
										+ socket.getLocalPort() + "'", null);
				log.info("根据IP和Port未查询到"
						+ socket.getInetAddress().getHostAddress()
						+ ":LocalPort" + socket.getLocalPort() + ":Port"
						+ socket.getPort() + "进行连接" + connectors.size());
				if (connectors.size() > 0) {
					for (int i = 0; i < deviceService.devices.size(); i++) {
						for (int j = 0; j < connectors.size(); j++) {
							if (deviceService.devices.get(i).conId != connectors.get(j)
									.getId())
								continue;

							deviceService.devices.get(i).socket = null;
							deviceService.devices.get(i).socket = socket;
							deviceService.devices.get(i).startReceiveThread();
							conId = connectors.get(j).getId();
							break;
						}
					}
				}
			}
	}

}
