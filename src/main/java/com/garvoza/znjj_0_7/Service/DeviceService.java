/*
 * Keeps the network links to appliance controllers and routes commands and replies over them, and
 * tracks whether each virtual device is online. The constructor starts the thread, and run opens
 * every enabled network connector through openNetPort and then builds the online map. Each opened
 * connector gets an OLdevice whose socket is set by the TCP/UDP helper classes. An OLdevice writes
 * commands through a one-thread queue and reads on its own Receive thread. A reply is matched to
 * the last command through the pending fields (orginalConId, insNumber, lastTimeSend), which the
 * send and receive paths share under pendingLock.
 */
package com.garvoza.znjj_0_7.Service;

import android.annotation.SuppressLint;

import com.rensatix.smarthome.dao.ConnectorDao;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.Device;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.Undevice;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.Control.UndeviceControl;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.PortMessage.DeviceTcpClient;
import com.garvoza.znjj_0_7.PortMessage.DeviceTcpServer;
import com.garvoza.znjj_0_7.PortMessage.DeviceUdp;
import com.garvoza.znjj_0_7.common.util.CollectionUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

// 此类的作用主要是管理与家电设备之间通过socket收发数据
public class DeviceService extends Thread{

	/**
	 * Holds one OLdevice per opened connector id. Entries are added by openNetPort and not removed
	 * here; lookups scan by conId.
	 */
	public List<OLdevice> devices;// 存放连接信息设备

	private static Logger log = Logger.getLogger(DeviceService.class);
	/**
	 * Shared by every DeviceService and keyed by connector id. A put for the same id replaces the
	 * earlier helper, and openNetPort first sets isStop on the old one when a connector is
	 * reopened.
	 */
	public static Map<Integer, DeviceTcpClient> deviceTcpClientMap = new HashMap<>();
	public static Map<Integer, DeviceUdp> deviceUdpMap = new HashMap<>();
	public DeviceControl deviceControl = new DeviceControl();
	public DeviceDao deviceDao = new DeviceDao();
	private ConnectorDao connectorDao = new ConnectorDao();
	private InstuctionDao instuctionDao = new InstuctionDao();

	/**
	 * Local ports on which a DeviceTcpServer has already been started, so tcp-client connectors
	 * sharing a param2 port start only one server.
	 */
	List<Integer> tcpServerPort = new ArrayList<>();// 用于去重
	/**
	 * Local ports (param4) recorded for plain udp connectors.
	 */
	List<Integer> udpPort = new ArrayList<>();// 用于udp
	
	/**
	 * Stays null until initDeviceState runs at the end of run, so the state methods below rely on
	 * run having finished.
	 */
	HashMap<Undevice, Boolean> deviceStates;// true表示在线，false表示断线

	/**
	 * Opening connections happens on this thread, not in the caller. devices is first assigned in
	 * run or openNetPort, and send, close and dealReceiveDataInfo rely on that.
	 */
	public DeviceService() {
		start();
	}

	/**
	 * One connection per connector. socket holds a Socket, a DatagramSocket or null, and null
	 * means disconnected and ends the Receive loop.
	 */
	public class OLdevice {
		public int conId;
		public Object socket;
		public boolean isUsingBufferedReader = false;// 判断接口链接设备是否使用BufferedReader
		/**
		 * A value of 0 means no command is waiting for a reply; Socket_Receive checks it before
		 * applying the 700 ms timeout.
		 */
		public long lastTimeSend = 0;
		/**
		 * -1 means no pending command, the same value the reset paths write back.
		 */
		public int orginalConId = -1;
		public String insNumber = null;
		// Guards the pending command (orginalConId, insNumber, lastTimeSend) while a send records it or a
		// reply is matched to it and clears it.
		private final Object pendingLock = new Object();
		/**
		 * With a single thread, commands go out one at a time in submission order. With one
		 * running and 15 queued, a 17th command drops the oldest queued one.
		 */
		ExecutorService pool = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(15),
				new ThreadPoolExecutor.DiscardOldestPolicy());

		public OLdevice(int conId) {
			this.conId = conId;
			try {
				modelSelected();
			} catch (Exception e) {
				log.error("接口" + conId + "判断是否使用BufferedReader时出错", e);
			}
		}

		/**
		 * 
		 * 判断接口链接的设备是否使用BufferedReader（同一设备下存在专用zwave-m接口时使用）
		 */
		public void modelSelected() {
			// Line mode turns on when the device owning this connector has any connector of type
			// '专用' and model 'zwave-m'. If the connector or device is not found, the flag keeps
			// its current value. A non-numeric devid throws, and the constructor logs it.
			Connector connector = connectorDao.get(conId);
			if (connector != null) {
				Device device = deviceDao.get(Integer.parseInt(connector.getDevid()));
				if (device != null) {
					List<Connector> connectors = connectorDao
							.rawQuery("select * from connector where devid= '" + device.getId() + "' and type='专用' and model='zwave-m'", null);
					if (connectors != null && connectors.size() > 0) {
						isUsingBufferedReader = true;
						log.error("使用BufferedReader");
					} else {
						isUsingBufferedReader = false;
					}
				}
			}

		}

		// 启动接收线程
		public void startReceiveThread() {
			// Each call starts another reader. socket must already be assigned, since the loop
			// ends at once when it is null.
			new Receive().start();
		}

		/**
		 * 发送命令
		 * 
		 * @param conId
		 * @param orConId
		 * @param data
		 * @throws Exception
		 */
		public synchronized void sendCommand(int conId, int orConId, byte[] data,String insNumber) throws Exception {
			// Only the connection check happens in the caller's thread, so the caller gets an
			// exception naming the device. Write failures happen later in SendCommand and are only
			// logged.
			if (socket == null) {
				Connector connector = connectorDao.get(conId);
				String deviceName="";
				if (connector != null) {
					Device device = deviceDao.get(Integer.parseInt(connector.getDevid()));
					if (device != null) {
						deviceName=device.getName();
					}
				}
				
				throw new RuntimeException("接口:"+conId+"-"+deviceName + "未连接");
			}
			pool.execute(new SendCommand(conId, orConId, data,insNumber));

		}

		// 接收接口链接的设备的数据线程
		@SuppressLint("NewApi")
		public class Receive extends Thread {
			/**
			 * Received chunks are handed to up to 10 threads, which handle them one at a time
			 * (pendingLock), not always in arrival order. With 10 busy and 5 queued, a new chunk
			 * drops the oldest queued one.
			 */
			ExecutorService pool = new ThreadPoolExecutor(5, 10, 10, TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(5), new ThreadPoolExecutor.DiscardOldestPolicy());
			
			/**
			 * One DeviceControl is shared by all handler threads of this reader; pendingLock in
			 * Socket_Receive keeps them from using it at the same time.
			 */
			DeviceControl deviceControlTemp = new DeviceControl();

			public void run() {
				log.info("DeviceService：接口" + conId + "开启接收线程");
				byte[] received = null;// 接收到的数据
				BufferedReader in = null;
				// Line mode applies only to TCP sockets; datagrams are always read raw.
				if (isUsingBufferedReader) {// 判断此接口是否是BufferedReader
					if (socket instanceof Socket) {
						try {
							in = new BufferedReader(new InputStreamReader(((Socket) socket).getInputStream()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				while (socket != null) {
					if (socket instanceof Socket) {
						try {
							if (isUsingBufferedReader) {// analyse by
														// bufferedReader
								if (in != null && socket != null) {
									// readLine drops the line terminator and getBytes uses the
									// platform default charset. A null result means the peer
									// closed the stream.
									String msg = in.readLine();
									log.error("接收数据为:"+msg);
									if (msg != null) {
										received = msg.getBytes();
									} else {
										log.error("isUsingBufferedReader接口" + conId + "接收数据时返回了-1长度的数据");
										break;
									}
								}
							} else {
								// One read takes at most 1024 bytes, so a longer message or one
								// split across TCP segments reaches the handlers as several
								// chunks. Only the size bytes actually read are copied.
								byte[] bs = new byte[1024];
								if (socket == null) {
									break;
								}
								int size = ((Socket) socket).getInputStream().read(bs);
								if (size == -1) {
									log.error("接口" + conId + "接收数据时返回了-1长度的数据");
									break;
								} else {
									received = new byte[size];
									for (int i = 0; i < size; i++) {
										received[i] = bs[i];
									}
								}
							}
							
							// Handling is handed off so that the next read starts without waiting
							// for the current chunk to be processed.
							pool.execute(new Socket_Receive(received,deviceControlTemp));

						} catch (Exception e) {
							e.printStackTrace();
							// Any read error ends the loop and goes to cleanup. This includes the
							// socket being closed by SendCommand or openNetPort.
							break;
						}
					} else if (socket instanceof DatagramSocket) {
						try {
							byte[] bs = new byte[1024];
							if (socket != null) {
								DatagramPacket packet = new DatagramPacket(bs, bs.length);
								((DatagramSocket) socket).receive(packet);
								int size = packet.getLength();
								// Zero-length datagrams are skipped rather than dispatched.
								if (size >= 1) {
									received = new byte[size];
									for (int i = 0; i < size; i++) {
										received[i] = bs[i];
									}
									pool.execute(new Socket_Receive(received,deviceControlTemp));
								}
							} else {
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					}
				}
				// Cleanup closes the reader and socket and sets socket to null, so a later
				// sendCommand reports the connector as not connected. This is skipped when
				// openNetPort has already set socket to null.
				if (socket != null && socket instanceof Socket) {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						if (socket != null && ((Socket) socket).getInputStream() == null) {
							((Socket) socket).getInputStream().close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (socket != null && ((Socket) socket).getOutputStream() == null) {
							((Socket) socket).getOutputStream().close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (socket != null && !((Socket) socket).isClosed()) {
							((Socket) socket).close();
						}
						socket = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (socket != null && socket instanceof DatagramSocket) {
					try {
						if (socket != null && !((DatagramSocket) socket).isClosed()) {
							((DatagramSocket) socket).close();
						}
						socket = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					// Waits up to 60 seconds for handlers still queued or running before the
					// thread ends.
					pool.shutdown();
					pool.awaitTermination(60, TimeUnit.SECONDS);
					log.info("Device Service 的线程池关闭");
				} catch (Exception e) {
					e.printStackTrace();
				}
				log.error("接口" + conId + "接收数据出错,将关闭连接");
			}
		}

		// 发送命令线程
		public class SendCommand extends Thread {
			int conId;
			int orConId;
			byte[] data;
			String insNumberTemp;

			public SendCommand(int conId, int orConId, byte[] data, String insNumber) {
				this.conId = conId;
				this.orConId = orConId;
				this.data = data;
				this.insNumberTemp = insNumber;
			}

			public void run() {
				try {
					log.info("发送命令给设备，拥有socket的接口ID:"+conId);
					// Spins until 100 ms have passed since the last send. Example: a send at
					// t=1000 and a new command at t=1050 loop until t≥1100. A matched reply resets
					// lastTimeSend to 0, and then there is no wait.
					if (System.currentTimeMillis() - lastTimeSend < 100) {
						// minisecond
						try {
							log.info("上次命令未返回数据,等待..,拥有socket的接口ID:"+conId);
							while (true) {
								if (System.currentTimeMillis() - lastTimeSend >= 100) {
									break;
								}
							}
							log.info("等待完成....继续发送数据,拥有socket的接口ID:"+conId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The pending command is recorded before the write, so a reply that arrives
					// immediately is matched to this command.
					synchronized (pendingLock) {
						orginalConId = orConId;
						insNumber=this.insNumberTemp;
						lastTimeSend = System.currentTimeMillis();
					}
					if (socket == null) {
						throw new RuntimeException("该接口" + conId + "未连接");
					} else {
						if (socket instanceof Socket) {
							try {
								IOUtils.write(data, ((Socket) socket).getOutputStream());
								log.info("拥有socket的接口ID:"+conId+",向TCP_SOCKET发送数据" + ((Socket) socket).getInetAddress() + ":"
										+ ((Socket) socket).getPort() + ":" + CollectionUtils.printHexString(data, 256));
							} catch (Exception e) {
								e.printStackTrace();
								log.error("向接口" + conId + "发送数据失败,将重启该接口网络连接", e);
								// Closing the socket makes the Receive thread's blocked read fail,
								// so it cleans up and sets socket to null. The RuntimeException
								// below is caught by the outer handler and logged.
								try {
									((Socket) socket).close();
								} catch (Exception e1) {
								}
								throw new RuntimeException("该接口" + conId + "的连接已断开");
							}
						} else if (socket instanceof DatagramSocket) {
							try {
								// The UDP destination is read from the connector each time: host
								// in param1, port in param2. A bad setting is logged and the
								// socket stays open.
								Connector connector = connectorDao.get(conId);
								DatagramPacket packet = new DatagramPacket(data, data.length,
										InetAddress.getByName(connector.getParam1()),
										Integer.parseInt(connector.getParam2()));
								((DatagramSocket) socket).send(packet);
							} catch (Exception e) {
								e.printStackTrace();
								log.error("向接口" + conId + "发送数据失败,该UDP设备的配置可能不正确", e);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					log.error("SendToDevice 方法异常:", e);
				}
			}
		}
		
		private class Socket_Receive extends Thread{
			byte[] bs=null;
			public DeviceControl deviceControlTemp=null;
			
			public Socket_Receive(byte[] bs,DeviceControl deviceControl){
				this.bs=bs;
				deviceControlTemp=deviceControl;
			}
			
			@Override
			public void run() {
				log.info("开启接收线程处理数据");
				try {
					synchronized (pendingLock) {
					// A stale pending command is cleared before handling. Example: sent at t=1000,
					// chunk at t=1800, 800>700, so receiveFromDevice gets -1 and null and treats
					// the chunk as unsolicited.
					if (lastTimeSend != 0 && System.currentTimeMillis() - lastTimeSend > 700) {
						log.info("超过700ms,TCP_Receive重置等待时间");
						lastTimeSend = 0;
						orginalConId = -1;
						insNumber=null;
					}
					if(deviceControlTemp==null){
						deviceControlTemp=new DeviceControl();
					}
					// A true result means the reply finished the pending command. Clearing it lets
					// the next SendCommand go out without the 100 ms wait.
					if (deviceControlTemp.receiveFromDevice(bs, conId, orginalConId,insNumber,MainActivity.variableService)) {// 处理完接收到的数据，时间等待重置
						log.info("TCP_Receive重置等待时间");
						lastTimeSend = 0;
						orginalConId = -1;
						insNumber=null;
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void run()  {
		// Loads connectors of type '网络' with state '0'. A failure on one is logged and the rest
		// are still opened, and the online map is built only after all of them.
		connectorDao = new ConnectorDao();
		devices = new ArrayList<OLdevice>();
		List<Connector> connectors = connectorDao
				.rawQuery("select * from connector where type='网络' and state='0'", null);
		for (int i = 0; i < connectors.size(); i++) {
			try {
				openNetPort(connectors.get(i));
			} catch (Exception ex) {
				log.info("打开连接出现异常");
				ex.printStackTrace();
			}
		}
		initDeviceState();// 初始化设备在线离线状态
	}

	/**
	 * Synchronized so that reopen checks and port bookkeeping for concurrent calls do not
	 * interleave.
	 */
	public synchronized void openNetPort(Connector connector) {
		// 如果链接不为null
		if (connector != null) {
			try {
				if(connector.getModel().toLowerCase(Locale.ENGLISH).equals("udp-broadcast")&&!"255.255.255.255".equals(connector.getParam1())){
					log.info("UDP广播，但是IP却是:"+connector.getParam1());
					connector.setParam1("255.255.255.255");
					connectorDao.update(connector);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			boolean isExist = false;// 用于判断该连接是否已经存在
			// 网络接口分为tcp-client、tcp-server、udp、udp-broadcast模式
			if (connector.getModel().toLowerCase(Locale.ENGLISH).equals("tcp-client") || connector.getModel().toLowerCase(Locale.ENGLISH).equals("tcp-server")
					|| connector.getModel().toLowerCase(Locale.ENGLISH).equals("udp")||connector.getModel().toLowerCase(Locale.ENGLISH).equals("udp-broadcast")) {
				if (devices == null) {
					devices = new ArrayList<OLdevice>();
				}
				if (tcpServerPort == null) {
					tcpServerPort = new ArrayList<Integer>();
				}
				// 判断该连接是否已经存在
				for (OLdevice ondevice : devices) {
					// An existing tcp-server or udp entry has its socket closed, which ends its
					// Receive thread, and its old helper told to stop. The matching branch below
					// then opens a new one. A tcp-client entry is left running.
					if (ondevice.conId == connector.getId()) {
						isExist = true;
						// 如果链接已经存在，判断模式。如果是"tcp-client"模式，不做操作；
						// 如果是"tcp-server"或"udp"模式，关闭链接并停止对应的连接线程
						if (connector.getModel().toLowerCase(Locale.ENGLISH).equals("tcp-server")) {
							log.info("TCP-Server");
							try {
								// The cast to Socket assumes a TCP socket; any exception in this
								// block is ignored.
								if (ondevice.socket != null && !((Socket) ondevice.socket).isClosed()) {
									try {
										((Socket) ondevice.socket).close();
										ondevice.socket = null;
										log.info("socket closed");
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
								if (deviceTcpClientMap.get(connector.getId()) != null) {
									deviceTcpClientMap.get(connector.getId()).isStop = true;
								}

							} catch (Exception e) {
							}

						} else if (connector.getModel().toLowerCase(Locale.ENGLISH).equals("udp")||connector.getModel().toLowerCase(Locale.ENGLISH).equals("udp-broadcast")) {
							log.info("udp");
							try {
								if (ondevice.socket != null && !((DatagramSocket) ondevice.socket).isClosed()) {
									((DatagramSocket) ondevice.socket).close();
									ondevice.socket = null;
									log.info("socket closed");
								}
								if (deviceUdpMap.get(connector.getId()) != null) {
									deviceUdpMap.get(connector.getId()).isStop=true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						break;
					}
				}
				// 如果该链接不存在，则新添加一个OLdevice
				if (!isExist) {
					// If the OLdevice constructor's database lookups fail, the error is logged and
					// line mode stays off.
					devices.add(new OLdevice(connector.getId()));
				} else {
					log.info("网络接口已存在");
				}
				// 如果模式为tcp-client
				if (connector.getModel().toLowerCase(Locale.ENGLISH).equals("tcp-client")) {
					// For tcp-client connectors this side listens on local port param2. Example:
					// two connectors with param2 "8000" make the second find 8000 in
					// tcpServerPort, set port to -1 and start no server. A non-numeric port starts
					// nothing.
					try {
						if(connector.getParam2()==null||"".equals(connector.getParam2())){
							log.info("接口ID为null");
							return;
						}
						Integer port;
						try {
							port = Integer.parseInt(connector.getParam2());
						} catch (Exception ex) {
							ex.printStackTrace();
							port=null;
						}
						if(port!=null){
							for (int j = 0; j < tcpServerPort.size(); j++) {
								if (port.equals(tcpServerPort.get(j))) {
									port = -1;
									break;
								}
							}
							if (port != -1) {
								tcpServerPort.add(port);
								new DeviceTcpServer(port,this);
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						log.error("接口" + connector.getId() + "未配置端口param2", e);
					}

				} else if (connector.getModel().toLowerCase(Locale.ENGLISH).equals("tcp-server")) {// 如果模式为tcp-server

					// For tcp-server connectors this side connects out to param1:param2, and both
					// must be set.
					try {
						if(connector.getParam2()==null||"".equals(connector.getParam2())){
							log.info("未配置端口信息");
							return;
						}else if(connector.getParam1()==null||"".equals(connector.getParam1())){
							log.info("未配置IP信息");
							return;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
					Integer port;
					try {
						port = Integer.parseInt(connector.getParam2());
					} catch (Exception ex) {
						ex.printStackTrace();
						port=null;
					}
					if(port!=null){
						try {
							// Replaces any earlier client stored for this connector id.
							deviceTcpClientMap.put(connector.getId(),
									new DeviceTcpClient(connector.getParam1(), port, this, connector.getId()));
						} catch (Exception e) {
							log.error("接口" + connector.getId() + "未配置端口param2", e);
						}
					}
					
				} else if (connector.getModel().toLowerCase(Locale.ENGLISH).equals("udp-broadcast")) {
					log.info("udp-broadcast接口配置修改");
					try {
						// Broadcast needs a remote port in param2; a missing or non-numeric value
						// leaves it at 0 and returns. The local port in param4 is optional, and 0
						// is passed when it is absent.
						Integer localPort=null;
						if (connector.getParam4() == null || "".equals(connector.getParam4())) {
						} else {
							try {
								localPort = Integer.parseInt(connector.getParam4());
							} catch (Exception ex) {
								ex.printStackTrace();
								localPort=null;
							}
						}
						Integer remotePort=0;
						try {
							remotePort=Integer.parseInt(connector.getParam2());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if(remotePort==0){
							log.info("UDP的参数2为null");
							return;
						}
						if (localPort == null) {
							log.info("UDP的参数4均为null");
							log.info("UDP接口" + connector.getId() + "打开连接");
							deviceUdpMap.put(connector.getId(), new DeviceUdp(connector.getParam1(), remotePort, 0, this,connector.getId()));
						} else {
							log.info("UDP接口" + connector.getId() + "打开连接");
							deviceUdpMap.put(connector.getId(), new DeviceUdp(connector.getParam1(), remotePort, localPort, this,connector.getId()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (connector.getModel().toLowerCase(Locale.ENGLISH).equals("udp")) {// udp接口
					try {
						// Plain udp returns only when both ports are missing. Example: param4
						// "9000" and param2 empty give remote 0 and local 9000, and the connection
						// is still opened.
						Integer localPort=null;
						if (connector.getParam4() == null || "".equals(connector.getParam4())) {
						} else {
							try {
								localPort = Integer.parseInt(connector.getParam4());
							} catch (Exception ex) {
								ex.printStackTrace();
								localPort=null;
							}
						}
						Integer remotePort=0;
						try {
							remotePort=Integer.parseInt(connector.getParam2());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if(remotePort==0&&localPort==null){
							log.info("UDP的参数2和参数4均为null");
							return;
						}
						if (localPort == null) {
							log.info("UDP的参数4均为null");
							log.info("UDP接口" + connector.getId() + "打开连接");
							deviceUdpMap.put(connector.getId(), new DeviceUdp(connector.getParam1(), remotePort, 0, this,connector.getId()));
						} else {
							udpPort.add(localPort);
							log.info("UDP接口" + connector.getId() + "打开连接");
							deviceUdpMap.put(connector.getId(), new DeviceUdp(connector.getParam1(), remotePort, localPort, this,connector.getId()));
						}
					} catch (Exception e) {
						e.printStackTrace();
						log.error("接口" + connector.getId() + "未配置端口param2", e);
					}
				}
			} else {
				log.info("非网络接口");
			}
		}

	}

	/**
	 * 将指定数据发送到指定的设备
	 * 
	 * @param conId
	 *            发送消息接口ID
	 * @param orConId
	 *            发送消息的原始接口ID
	 * @param data
	 *            要发送的数据
	 * @throws Exception 
	 */
	public synchronized void send(int conId, int orConId, byte[] data,String insNumber) throws Exception {
		// Uses the first OLdevice whose conId matches. When none matches, nothing is sent and no
		// error is raised. A not-connected exception from sendCommand is logged and rethrown.
		try {
			for (int i = 0; i < devices.size(); i++) {
				if (devices.get(i).conId == conId) {
					devices.get(i).sendCommand(conId, orConId, data,insNumber);
					break;
				}
			}
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * 
	 * 通过devices里面的oldDevice来关闭连接
	 */
	public void close() {
		// TCP and UDP sockets are both Closeable; null sockets throw here and are skipped.
		for (int i = 0; i < devices.size(); i++) {
			try {
				// 关闭链接
				((Closeable) devices.get(i).socket).close();
			} catch (Exception e) {
				continue;
			}
		}
	}
	
	/**
	 * 初始化设备在线离线状态
	 */
	private void initDeviceState() {
		// 当前系统中所有的虚拟设备
		List<Undevice> list = UndeviceControl.undeviceDao.find();
		// Each call builds a new map in which every virtual device starts online.
		deviceStates = new HashMap<Undevice, Boolean>();
		// 初始化时所有虚拟设备都在线
		for (int i = 0; i < list.size(); i++) {
			deviceStates.put(list.get(i), true);
		}
	}

	/**
	 * 修改虚拟设备状态
	 */
	public void setDeviceState(int undeviceId, boolean state) {
		Undevice undevice = null;// 数组key
		// Keys are matched by id through a scan. The put uses the key instance taken from the map,
		// so the existing entry's value is replaced. An unknown id is ignored.
		Set<Entry<Undevice, Boolean>> entrySet = deviceStates.entrySet();
		for (Entry<Undevice, Boolean> entry : entrySet) {
			Undevice key = entry.getKey();
			if (key.getId() == undeviceId) {
				undevice = key;
				break;
			}
		}
		if (undevice != null) {
			deviceStates.put(undevice, state);
		}
	}

	/**
	 * 修改虚拟设备状态
	 */
	public void setDeviceStateByIns(int insId, boolean state) {
		Instruction ins = instuctionDao.get(insId);
		if (ins != null) {
			// The instruction stores its virtual device id as a string, which is parsed here.
			Undevice undevice = UndeviceControl.undeviceDao.get(Integer.parseInt(ins.getUndeviceId()));
			if (undevice != null) {
				setDeviceState(undevice.getId(), state);
			}
		}
	}

	public void setDeviceStateByDevice(int devid, boolean state) {
		// 通过设备id找到其下虚拟设备
		List<Undevice> list = UndeviceControl.undeviceDao
				.rawQuery("SELECT id FROM undevice WHERE deviceId='" + devid + "'", null);
		for (int i = 0; i < list.size(); i++) {
			setDeviceState(list.get(i).getId(), state);
		}
	}
	
	/**
	 *
	 *收到回复后，清零连接等待时间
	 */
	public void dealReceiveDataInfo(int conId) {
		// Clears the pending command the same way Socket_Receive does, on every OLdevice with this
		// conId.
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).conId == conId) {
				log.info("dealReceiveDataInfo重置接口信息");
				devices.get(i).lastTimeSend = 0;
				devices.get(i).orginalConId = -1;
				devices.get(i).insNumber = null;
			}
		}
	}

	/**
	 * 修改某设备下虚拟设备状态
	 */
	public void setDeviceStateByConnecter(int conId, boolean state) {
		// Goes from connector to owning device id, then marks all that device's virtual devices.
		Connector conn = connectorDao.get(conId);
		setDeviceStateByDevice(Integer.parseInt(conn.getDevid()), state);
	}

	/**
	 * 获取设备状态，未找到时默认在线
	 * 
	 * @param undeviceId
	 *            虚拟设备ID
	 */
	public boolean getDeviceState(int undeviceId) {
		// Returns the state of the first key with a matching id.
		Set<Entry<Undevice, Boolean>> entrySet = deviceStates.entrySet();
		for (Entry<Undevice, Boolean> entry : entrySet) {
			Undevice key = entry.getKey();
			if (key.getId() == undeviceId) {
				return entry.getValue();
			}
		}
		return true;
	}

}
