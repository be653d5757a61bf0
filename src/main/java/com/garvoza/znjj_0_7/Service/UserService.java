/*
 * Runs a TCP server thread that accepts client sockets and keeps one OlUser per connection in the
 * static oluserSparseArray. Each OlUser's reader thread parses incoming bytes into a CMD and hands
 * it to a new DealUserCmd thread. That thread checks the login, calls the UserControl method named
 * by cmd.url through reflection, and answers through OnDealCmdLisnter by writing the CMD back as
 * JSON plus CRLF. Connections leave the array through OlUser.remove, called by their own reader
 * thread or by the sweep that runs before each new socket is registered.
 */
package com.garvoza.znjj_0_7.Service;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.rensatix.smarthome.dao.UserDao;
import com.garvoza.znjj_0_7.Control.UserControl;
import com.garvoza.znjj_0_7.MainActivity;

import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class UserService extends Thread{
	static Logger log = Logger.getLogger(UserService.class);
	Activity activity;
	/**
	 * Keyed by OlUser.id, which is the socket hashCode, not by userId; every structural change
	 * locks on this array.
	 */
	public static SparseArray<OlUser> oluserSparseArray = new SparseArray<OlUser>(30);
	SharedPreferences preferences;
	UserControl userControl;
	int port;
	UserDao userDao;
	public UserService(){
		this.start();
		
	}
/**
 * The same object is parsed from the client and written back with response set and request
 * cleared; type is set to 1 when the handler threw and to 2 when the login check fails.
 */
public static class CMD{
	public static final int TYPE_ERRER = 1;
	public static final int TYPE_NOMAL = 0;
	public int id;
	public String url;
	public HashMap<String, String> request = new HashMap<String, String>();
	public int type;
	public String response;
	@Override
	public String toString() {
		return "CMD Info [id=" + id + ", url=" + url + ", request=" + request + ", type=" + type + ", response=" + response
				+ "]";
	}
	
}
	interface OnDealCmdLisnter{
		public void OnSuccess(CMD cmd); 
		public void OnFail(CMD cmd); 
	}
	
	private static class DealUserCmd extends Thread{

		private String result;
		private OnDealCmdLisnter listener;

		private UserControl userControl;
		private int id;
		private CMD cmd;
		public DealUserCmd(int id, CMD cmd, UserControl userControl, OnDealCmdLisnter listener) {
			super();
			this.id = id;
			this.cmd = cmd;
			this.listener = listener;
			this.userControl = userControl;
			this.start();
		}
		@Override
		public void run() {
			    
			try {
				if(!userControl.isLog(oluserSparseArray.get(id),cmd)){
					cmd.response = "请先登录";
					cmd.type = 2;
					cmd.request = null;
					listener.OnFail(cmd);
				}else{
					try {
						// The target must be a public UserControl method taking (OlUser, CMD) and
						// returning String; an unknown cmd.url throws NoSuchMethodException and
						// lands in the catch below.
						result = (String) userControl.getClass().getMethod(cmd.url, OlUser.class, UserService.CMD.class).invoke(userControl,oluserSparseArray.get(id), cmd);	
					} catch (Exception e) {
						e.printStackTrace();
						try {
							// The message of the thrown handler comes from the
							// InvocationTargetException cause; when there is no cause, the
							// fallback text is used instead.
							result = e.getCause().getMessage();
						} catch (Exception e2) {
							result = "未知错误";
						}
					
						cmd.type = CMD.TYPE_ERRER;
					}
					// Errors also reply through OnSuccess, marked only by type 1; a handler that
					// returns null without throwing gets no reply.
					if(result!=null){
						cmd.response = result;
						cmd.request = null;
						listener.OnSuccess(cmd);
					}	
				}

			} catch (Exception e) {
				log.error("处理用户命令出错:" + cmd.url, e);
				cmd.response = "未知错误";
				cmd.type = CMD.TYPE_ERRER;
				cmd.request = null;
				listener.OnFail(cmd);
			}
			
		}
	}
	@Override
	public void run() {
			int i;
			try {
	
				activity = MainActivity.mainActivity;
				preferences = activity.getPreferences(Activity.MODE_PRIVATE);
				// A non-numeric port string throws here and ends the whole service through the
				// outer catch.
				port = Integer.valueOf( MainActivity.mainActivity.getSharedPreferences("0", Activity.MODE_PRIVATE).getString("port", "29190"));//板子的userTcp端口 29190
				ServerSocket serverSocket = new ServerSocket(port);
				while(true){
					
					Socket socket = serverSocket.accept();//用于app连接
					System.out.println("begin用户登录，socket连接"+(socket!=null?socket.hashCode():""));
					synchronized (oluserSparseArray) {
					try {
						// Walking from the end lets remove() delete index i without shifting the
						// entries still to visit; its inner lock on the same array is reentrant.
						for(  i=oluserSparseArray.size()-1;i >= 0;i-- ){
							if (oluserSparseArray.valueAt(i).socket!=null && !oluserSparseArray.valueAt(i).socket.isClosed()) {
								log.info("用户socket都在使用");
							} else {
								OlUser closedUser = oluserSparseArray.valueAt(i);
								closedUser.remove();
								log.info("用户" + closedUser.userId + "socket已关闭");
							}
						}
					}catch (Exception e){e.printStackTrace();}
					
					// The OlUser constructor has already stored this instance under the same key,
					// so this stores it again.
					oluserSparseArray.append(socket.hashCode(), new OlUser(socket.hashCode(), socket));//hashCode就是上面连接成功后socket索引
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error("用户接入模块已停止运行",e);
				return;
			}
		
		
	}
	public static class OlUser
	{
		public int id;
		public Socket socket;
		public int userId;
		public long alive;
		public boolean isLog = false;
		public HashMap<String,Object> seesion = new HashMap<>();
		 class UserThread extends Thread {
			Gson gson;

			@Override
			public void run() {
				try {
					String str;
					UserControl userControl = new UserControl();
					gson = new Gson();
					try {
						while (true) {
							str = null;
							CMD cmd = null;

							byte[] buffer = new byte[1024];
							// read returns -1 at end of stream, which leaves str null so the loop
							// ends; one read takes at most 1024 bytes.
							int len = socket.getInputStream().read(buffer);
							if (len > 0) {
								str = new String(buffer, 0, len);
							}

							if (str == null) {
								break;
							}
							log.info("用户发送数据:" + str);
							try {
								Gson gson = new Gson();
								//用这种方法，遇到非法结尾字符，例如{}abc，不会抛异常，也不会fromJson出abc。
								JsonReader jsonReader = new JsonReader(new StringReader(str));
								jsonReader.setLenient(true);
								// Only the first JSON value in each read becomes a CMD; a parse
								// failure leaves cmd null, and that read is dropped without a
								// reply.
								cmd = gson.fromJson(jsonReader, CMD.class);

							} catch (Exception e) {
								e.printStackTrace();
							}
							if (cmd != null) {
								log.info("调用接口：" + cmd.url);
								// The listener uses the UserThread field gson, because the local
								// one declared in the try block is out of scope here.
								new DealUserCmd(id, cmd, userControl, new OnDealCmdLisnter() {

									@Override
									public void OnSuccess(CMD cmd) {
										if (cmd != null) {
											try {
												// Locking on the OlUser keeps replies from
												// concurrent DealUserCmd threads from interleaving
												// their bytes on the one socket.
												synchronized (OlUser.this) {
												socket.getOutputStream().write(gson.toJson(cmd).getBytes());
												socket.getOutputStream().write("\r\n".getBytes());
												log.info("成功:" + gson.toJson(cmd));
												socket.getOutputStream().flush();
												}
												OlUser.this.alive = System.currentTimeMillis();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}

									@Override
									public void OnFail(CMD cmd) {
										try {
											log.info("失败:" + gson.toJson(cmd));
											synchronized (OlUser.this) {
											socket.getOutputStream().write(gson.toJson(cmd).getBytes());
											socket.getOutputStream().write("\r\n".getBytes());
											socket.getOutputStream().flush();
											}
										} catch (Exception e) {

										}

									}
								});

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						//catch到异常的话，不能让对应worker阻塞在这里，需要结束连接。
					}
				} catch (Exception e) {
					e.printStackTrace();
					OlUser.this.close();
				}
				// Runs whichever way the loop ended, so the entry is removed once its reader
				// stops.
				OlUser.this.remove();

			}
		}

		private void remove()
		{
			try
			{
				close();
				socket = null;
				synchronized (oluserSparseArray) {
					oluserSparseArray.remove(id);
				}
				
				log.info("用户" + userId + "已退出登录");

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		public OlUser(int id, Socket socket) {
			super();
			this.socket = socket;
			this.id = id;
			this.alive = System.currentTimeMillis();
			System.out.println("中间--用户登录，socket连接"+(socket!=null?socket.hashCode():""));
			synchronized (oluserSparseArray) {
				oluserSparseArray.append(id, this);//先登记再开读线程，否则先到的命令查不到用户
			}
			new UserThread().start();
		}

		public void close()
		{
			try
			{
				if (socket != null && !socket.isClosed())
				{
					socket.close();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Only the first entry with this userId is removed; other connections logged in as the same
	 * user stay.
	 */
	public void removeUser(int userId){
		synchronized (oluserSparseArray) {
		for(int i=0; i<oluserSparseArray.size(); i++){
			if(oluserSparseArray.valueAt(i).userId==userId){
				oluserSparseArray.valueAt(i).remove();
				break;
			}
		}
		}
	}
	public void removeUserById(int id){
		synchronized (oluserSparseArray) {
		for(int i=0; i<oluserSparseArray.size(); i++){
			if(oluserSparseArray.valueAt(i).id==id){
				oluserSparseArray.valueAt(i).remove();
				break;
			}
		}
		}
	}


}
