/*
 * Starts and hosts the controller. It loads SQLCipher, puts the bundled database and web pages on
 * external storage, creates the long-lived services and the HTTP server in static fields, binds
 * two Z-Wave services from this package, and routes their JSON notifications to the application
 * and Z-Wave objects. Static fields let later activity instances reuse what the first one built,
 * and the static count lets only the first instance since the last onDestroy set up Bluetooth, the
 * Z-Wave API and the bindings. An uncaught exception is written to a file and then passed to
 * restart(), which schedules the same intent and exits the process.
 */
package com.garvoza.znjj_0_7;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.lk.ahibernate.util.DBHelper;
import com.garvoza.znjj_0_7.Service.ActionService;
import com.garvoza.znjj_0_7.Service.CGQService;
import com.garvoza.znjj_0_7.Service.DdnsService;
import com.garvoza.znjj_0_7.Service.DeviceService;
import com.garvoza.znjj_0_7.Service.DsService;
import com.garvoza.znjj_0_7.Service.DynamicGetIPService;
import com.garvoza.znjj_0_7.Service.EventVariousDealThread;
import com.garvoza.znjj_0_7.Service.FormService;
import com.garvoza.znjj_0_7.Service.MonitorService;
import com.garvoza.znjj_0_7.Service.SjService;
import com.garvoza.znjj_0_7.Service.UserService;
import com.garvoza.znjj_0_7.Service.VariableService;
import com.garvoza.znjj_0_7.application.GlobalApplication;
import com.garvoza.znjj_0_7.component.BluetoothComponent;
import com.garvoza.znjj_0_7.component.ZWaveComponent;
import com.garvoza.znjj_0_7.log.ConfigureLog4J;

import dy.aws.Http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.privavan.z_dongle.IRemoteService;
import tw.com.privavan.z_dongle.IRemoteServiceCallback;
import tw.com.privavan.z_dongle.IZWaveApiService;
import tw.com.privavan.z_dongle.sdk.ZWave;
import tw.com.privavan.z_dongle.ui.ZWaveControlAPI;

public class MainActivity extends Activity {

	private final static String TAG = "MainActivity";
	/**
	 * Set from getApplication() in onCreate; the two service connections store their remote
	 * proxies on it, and onReceiveResult hands it room, webcam and list updates.
	 */
	public GlobalApplication application;
	// 蓝牙管理
	public static BluetoothManager bluetoothManager;
	TextView view;
	TextView xitong;
	TextView set;
	// 蓝牙组件
	public static BluetoothComponent bluetoothComponent;

	static Logger log = Logger.getLogger(MainActivity.class);
	/**
	 * Created once per setup cycle in onCreate and used by onReceiveResult to request fresh device
	 * and scene lists after changes.
	 */
	public static ZWaveControlAPI mZWaveControlAPI;

	public static ZWave zWave = new ZWave();
	/**
	 * Setup guard: 0 until an onCreate has done the one-time setup, then 1; onDestroy sets it back
	 * to 0, so the next instance binds and unzips again.
	 */
	private static int count = 0;

	public static ZWaveComponent zWaveComponent = new ZWaveComponent();
	/**
	 * Service singletons, each created only when still null in startServer and shared process-wide
	 * through these static fields.
	 */
	public static ActionService actionService;
	public static FormService formService;
	public static VariableService variableService;
	public static DeviceService deviceService;
	public static MonitorService monitorService;
	public static CGQService cgqService;
	public static DsService dsService;
	public static SjService sjService;
	public static DdnsService ddnsService;

	/**
	 * Created with a null argument by startServer and kept only in this field.
	 */
	private static EventVariousDealThread eventVariousDealThread;
	public static DynamicGetIPService dynamicGetIPService;
	/**
	 * The most recently created instance; SettingActivity calls restart() through it, and
	 * restart() takes its base context from it.
	 */
	public static MainActivity mainActivity;

	/**
	 * Replaced in onCreate with the result of getMeid().
	 */
	public static String cdkey = "123456";
	public static UserService userService;

	ConfigureLog4J configLog4j;

	/**
	 * Recreated on every onCreate; because it is built on the UI thread, it posts to the main
	 * looper.
	 */
	public static Handler myHandler;

	/**
	 * Publishes the IZWaveApiService proxy on the application while bound and clears it when the
	 * service process goes away.
	 */
	public ServiceConnection mSecondaryConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {			
			application.mIZWaveApiService = IZWaveApiService.Stub
					.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName className) {
			application.mIZWaveApiService = null;
		}
	};

	/**
	 * Publishes the IRemoteService proxy and registers mCallback, which is the only path by which
	 * notifications reach onReceiveResult; if registration throws, the proxy stays set but no
	 * notifications arrive.
	 */
	public ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			application.mIRemoteService = IRemoteService.Stub.asInterface(service);
			try {
				application.mIRemoteService.registerCallback(mCallback);
			} catch (RemoteException e) {
			}
		}

		// Unregisters the callback before clearing the proxy.
		public void onServiceDisconnected(ComponentName className) {
			try {
				application.mIRemoteService.unregisterCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			application.mIRemoteService = null;
		}
	};

	/**
	 * Binder callback stub that logs each raw notification string and forwards it unchanged to
	 * onReceiveResult.
	 */
	public IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
		public void onZServiceNotification(String notificationsString) {

			log.info("onZServiceNotification"+notificationsString);

			onReceiveResult(notificationsString);

		}
	};


	// 应用程序入口
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		log.info("MainActivity onCreate");
		// 初始化未捕获错误处理类,捕获到未处理的错误后重启软件

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		application = (GlobalApplication) getApplication();
		// SQLCipher's native libraries must be loaded before any encrypted database is opened, so
		// this runs before the DBHelper below.
		SQLiteDatabase.loadLibs(this);
		mainActivity = this;
		cdkey = getMeid();
		if (configLog4j == null)
			configLog4j = new ConfigureLog4J();

		// Opening and immediately closing a writable database makes DBHelper do any creation work
		// it performs now, at startup.
		DBHelper dbHelper = new DBHelper(getApplicationContext());

		dbHelper.getWritableDatabase().close();
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/sqlite.db");

		// The bundled database is copied only when the external sqlite.db is absent, so an
		// existing file and its data are kept; the isF flag is only logged and then set to false
		// here.
		if (!file.exists()) {
			try {
				SharedPreferences sharePreference = getSharedPreferences("is1",
						Context.MODE_PRIVATE);
				log.info("isFirst:"+sharePreference.getBoolean("isF", true) +"_"
						+ "file.exists:"+file.exists());

				getDB();

				sharePreference.edit().putBoolean("isF", false).commit();
			} catch (IOException e) {

				e.printStackTrace();
				// Rethrowing aborts onCreate; on a first start this happens before the default
				// handler further down is installed.
				throw new RuntimeException("初始化数据库失败");
			}
		} else {
			log.info("数据库文件已存在");
		}

		// Runs once per setup cycle: web-page extraction, Bluetooth, the Z-Wave control API and
		// the service bindings.
		if (count < 1) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			log.info("主机程序启动，启动时间为:"+str);
			try {
				log.info("程序启动，解压WEB网页");
				// The extraction runs on its own thread, so this catch covers only starting it;
				// extraction errors are logged inside that thread.
				unZipWebFIles();
			} catch (Exception ex) {
				log.info("解压WEB网页出现异常");
				ex.printStackTrace();
			}

			// Bluetooth is set up only on Android 4.4 or later; any failure is caught, leaving
			// bluetoothComponent null, and count is still incremented afterwards.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					// 4.4版本以上
					bluetoothManager = (BluetoothManager) this
							.getSystemService(Context.BLUETOOTH_SERVICE);
					bluetoothComponent = new BluetoothComponent(bluetoothManager);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			count++;
			mZWaveControlAPI = new ZWaveControlAPI(this);
			bindZService();

		}

		// Called on every onCreate; the null checks inside mean only missing services are created.
		startServer();
		myHandler = new Handler();
		// The handler is process-wide and replaces any earlier one. It writes the trace, then each
		// cause in the chain, with a timestamp to a text file, then restarts; if building the
		// report throws, restart() still runs.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {

				try {
					Writer stringWriter = new StringWriter();
					PrintWriter printWriter = new PrintWriter(stringWriter);
					ex.printStackTrace(printWriter);
					Throwable cause = ex.getCause();
					while (cause != null) {
						cause.printStackTrace(printWriter);
						cause = cause.getCause();
					}
					printWriter.close();

					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String str = formatter.format(curDate);
					String result = "出现异常时间:" + str + "\r\n"
							+ stringWriter.toString();
					
					log.info("程序出现不能处理的异常，异常信息为:"+result);
					try {
						FileUtils.writeStringToFile(
								new File("sdcard/error..txt"), result);
					} catch (Exception ex1) {
						ex1.printStackTrace();
					}

					restart();
				} catch (Exception e) {

					restart();
					e.printStackTrace();

				}
			}
		});

		// Opens the system Wi-Fi settings screen.
		set = this.findViewById(R.id.set);
		set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);

			}
		});
		// Opens JGTActivity.
		xitong = this.findViewById(R.id.xitong);
		xitong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getApplicationContext(),
						JGTActivity.class);
				startActivity(intent);

			}
		});
		// Opens SettingActivity.
		view = this.findViewById(R.id.view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getApplicationContext(),
						SettingActivity.class);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void onDestroy() {
		log.info("MainActivity : onDestroy");
		// 进行解绑定操作
		super.onDestroy();

		// Only an instance that ran bindZService holds the bindings, so for others unbindService
		// throws IllegalArgumentException; if the first unbind throws, the second is skipped.
		try {
			unbindService(mConnection);
			unbindService(mSecondaryConnection);
		} catch (IllegalArgumentException ex) {
			// 只有第一个实例绑定了服务
		}
		// Resetting the guard lets the next MainActivity instance redo the one-time setup and bind
		// again.
		count = 0;
	}

	/**
	 * Drops both bindings and binds again; any unbind failure is swallowed, but bindZService
	 * always runs.
	 */
	public void reBindingService() {
		try {
			unbindService(mConnection);
			unbindService(mSecondaryConnection);
		} catch (Exception ex) {

		}
		bindZService();
	}

	/**
	 * Creates each static service only if null, so repeated calls do not create a second copy of
	 * any service or server.
	 */
	void startServer() {
		if (monitorService == null) {
			try {
				// The port comes from preferences file "0", key monitor_port, default 32095; a
				// non-numeric stored value such as "abc" throws NumberFormatException and falls
				// back to 32095.
				monitorService = new MonitorService(Integer.valueOf(
						getSharedPreferences("0", Context.MODE_PRIVATE).getString("monitor_port",
								String.valueOf(32095))));
			} catch (Exception ex) {
				ex.printStackTrace();
				monitorService = new MonitorService(32095);
			}

		}

		if (deviceService == null)
			deviceService = new DeviceService();

		if (variableService == null)
			variableService = new VariableService();

		if (formService == null)
			formService = new FormService();

		if (actionService == null)
			actionService = new ActionService();

		if (cgqService == null)
			cgqService = new CGQService();

		if (dsService == null)
			dsService = new DsService();

		if (sjService == null)
			sjService = new SjService();

		if (userService == null)
			userService = new UserService();

		if (ddnsService == null)
			ddnsService = new DdnsService();

		if (eventVariousDealThread == null)
			eventVariousDealThread = new EventVariousDealThread(null);

		if (dynamicGetIPService == null)
			dynamicGetIPService = new DynamicGetIPService();

		try {
			// The web port is read from key web_port, default "8081", with 8081 on parse failure;
			// if Http throws IOException, http stays null and the next startServer call tries
			// again.
			if (http == null) {
				Integer web_port = 0;
				try {
					web_port = Integer.valueOf(getSharedPreferences("0", Context.MODE_PRIVATE)
							.getString("web_port", "8081"));
				} catch (Exception ex) {
					web_port = 8081;
				}
				log.error("打开HTTP服务器");
				http = new Http(web_port);
			}
		} catch (IOException e1) {

			e1.printStackTrace();
		}

	}

	/**
	 * Returns Settings.Secure.ANDROID_ID, or the fixed fallback string when it is null or the
	 * lookup throws.
	 */
	public String getMeid() {
		try {
			String id =

			Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			if (id != null) {
				return id;
			} else
				return "123456";
		} catch (Exception ex) {
			return "123456";
		}

	}

	/**
	 * If sqlite.db already exists, it is first copied to sqlite plus a 14-digit yyyyMMddHHmmss
	 * stamp plus .db, then deleted; the sqlite.db asset is then copied into its place.
	 */
	public void getDB() throws IOException {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/sqlite.db");

		if (file.exists()) {
			String str = null;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			str = formatter.format(curDate);

			File fileBak = new File(Environment.getExternalStorageDirectory()
					+ "/sqlite" + str + ".db");

			FileUtils.copyFile(file, fileBak);
			file.delete();

		}
		FileOutputStream out = new FileOutputStream(file);
		InputStream is = getAssets().open("sqlite.db");

		IOUtils.copy(is, out);

		IOUtils.closeQuietly(out);
		IOUtils.closeQuietly(is);

	}

	/**
	 * On a background thread, deletes any old web.zip, copies the web.zip asset to external
	 * storage, then extracts it into the external storage root; failures are only logged.
	 */
	public void unZipWebFIles() {
		new Thread() {
			@Override
			public void run() {
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/web.zip");
				if (file.exists()) {
					file.delete();
				}

				FileOutputStream out;
				try {
					out = new FileOutputStream(file);

					InputStream assetInput = getAssets().open("web.zip");

					IOUtils.copy(assetInput, out);
					IOUtils.closeQuietly(out);
					IOUtils.closeQuietly(assetInput);

					Zip.unZip(Environment.getExternalStorageDirectory()
							+ "/web.zip",
							Environment.getExternalStorageDirectory() + "/",
							true);

					log.info("解压WEB网页完成");
				} catch (Exception ex) {
					log.info("解压WEB网页出现异常");
					ex.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Null until startServer succeeds in creating the HTTP server on the configured web port.
	 */
	public static Http http;

	// 重启应用程序
	public void restart() {
		// The PendingIntent wraps a copy of this activity's launch intent; the RTC alarm fires
		// 2000 ms from now and does not wake a sleeping device.
		PendingIntent restartIntent = PendingIntent.getActivity(
				mainActivity.getBaseContext(), 0, new Intent(getIntent()), 0);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000,
				restartIntent); // 2秒钟后重启应用

		// 退出程序
		new Thread() {
			// The 500 ms pause lets the alarm registration finish before System.exit ends the
			// process; the alarm then relaunches the activity about 1.5 s later.
			public void run() {
				try {

					sleep(500);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				System.exit(0);

			}
		}.start();
	}

	protected void onResume() {
		log.info("MainActivity : onResume");
		super.onResume();

	}

	protected void onStart() {
		log.info("MainActivity : onStart");
		super.onStart();

	}

	protected void onStop() {
		log.info("MainActivity : onStop");
		super.onStop();

	}

	/**
	 * Binds both services by their AIDL interface names, restricted to this package, with
	 * BIND_AUTO_CREATE; the result of bindService is not checked, so this always returns true.
	 */
	private boolean bindZService() {
		bindService(new Intent(IRemoteService.class.getName()).setPackage(getPackageName()), mConnection,
				Context.BIND_AUTO_CREATE);
		bindService(new Intent(IZWaveApiService.class.getName()).setPackage(getPackageName()),
				mSecondaryConnection, Context.BIND_AUTO_CREATE);
		return true;
	}

	
	/**
	 * Two independent passes. The first parses the cmd field, itself a JSON string, and dispatches
	 * on Func and CommandType. The second matches substrings in the whole raw notification in a
	 * fixed else-if order, so a notification can act in both passes. A JSONException anywhere
	 * stops the rest and is only printed.
	 */
	public void onReceiveResult(String notificationsString) {
		log.info("notificationsString = " + notificationsString);
		try {
			JSONObject jobj = new JSONObject(notificationsString);
			if (jobj.has("cmd")) {
				String cmdStr = jobj.getString("cmd");
				JSONObject cmdjobj = new JSONObject(cmdStr);
				if (cmdjobj.has("Func")) {
					String funType = cmdjobj.getString("Func");
					// Room get: the raw result string goes unparsed to application.roomList.
					if (funType.equals("Room")) {
						if (cmdjobj.has("CommandType")) {
							String cmdType = cmdjobj.getString("CommandType");
							if (cmdType.equals("get")) {
								String resultString = jobj.getString("result");
								application.roomList(resultString);
							} else if (cmdType.equals("remove")) {

							}
						}
					} else if (funType.equals("setName")
							|| funType.equals("setRoom")) {
						String resultString = jobj.getString("result");
						JSONObject resultObj = new JSONObject(resultString);
						if (resultObj.has("Return")) {

							int resultInt = resultObj.optInt("Return");
							if (resultInt == 0) {
								mZWaveControlAPI.commandGetAllList();
							}
						}
					} else if (funType.equals("IPcam")) {
						if (cmdjobj.has("CommandType")) {
							String cmdType = cmdjobj.getString("CommandType");
							if (cmdType.equals("get")) {
								String resultString = jobj.getString("result");
								application.webcamList(resultString);
							} else if (cmdType.equals("remove")) {

							}
						}
					} else if (funType.equals("Scene")) {
						if (cmdjobj.has("CommandType")) {
							String cmdType = cmdjobj.getString("CommandType");
							if (cmdType.equals("get")) {
								String resultString = jobj.getString("result");
							} else if (cmdType.equals("remove")) {
								mZWaveControlAPI.commandSceneGet();
							} else if (cmdType.equals("update")) {
								mZWaveControlAPI.commandSceneGet();
							}
						}
					} else if (funType.equals("Snapshot")) {
						if (cmdjobj.has("CommandType")) {
							String cmdType = cmdjobj.getString("CommandType");
							if (cmdType.equals("getList")) {

							} else if (cmdType.equals("getPicture")) {
							   
							} else if (cmdType.equals("removePicture")) {
							 
							}
						}
					}
				}
			}
			// A getALIST reply that contains Return is passed whole to updateDeviceList; otherwise
			// only its result field goes to updateDeviceList and to the inclusion-device update.
			if (notificationsString.contains("getALIST")) {
				if (notificationsString.contains("Return")) {
					zWaveComponent.updateDeviceList(notificationsString);
				} else {
					String resultString = jobj.getString("result");
					zWaveComponent.updateDeviceList(resultString);
					zWave.updateALLInclusionDevice(resultString);
				}
			} else if (notificationsString.contains("Event")) {
				try {
					JSONObject resultObj = jobj.getJSONObject("result");
					int eventType = resultObj.getInt("Type");
					int eventNode = 0;
					if (resultObj.has("Node")) {
						eventNode = resultObj.getInt("Node");
					}
					switch (eventType) {
					case ZWave.EVENT_NODE_CONFIG:
						int probe = resultObj.getInt("Config");
						break;
					case ZWave.EVENT_NODE_REMOVE:

						if (eventNode == 0) {
							log.error("Exclude a non-existent device");
							Toast.makeText(this,
									"Exclude a non-existent device",
									Toast.LENGTH_LONG).show();
						} else {
							log.error("Device is removed successfully.");
							Toast.makeText(this,
									"Device is removed successfully.",
									Toast.LENGTH_LONG).show();
						}
						break;
					case ZWave.EVENT_SCENE_ACTION:
						int value = resultObj.getInt("Snapshot_index");
						break;
					default:

						break;
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			} else if ((ZWave.connectionMode == ZWave.CONNECTION_MODE_DONGLE
					&& (notificationsString.contains("inclusion") || notificationsString
							.contains("exclusion")))
					|| notificationsString.contains("reset")) {
				int resultInt = jobj.optInt("Return");
				if (resultInt == 0) {
					mZWaveControlAPI.commandGetAllList();
				}
			} else if (notificationsString.contains("configuration")
					|| notificationsString.contains("association")) {
			} else if (notificationsString.contains("updateNodeValue")
					|| notificationsString.contains("getNodeValue")
					|| notificationsString.contains("setNodeValue")) {
				String resultString = jobj.getString("result");
				try {
					zWave.updateNodeValue(resultString);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				application.UpdateAllList();

			} else if (notificationsString.contains("DongleReady")) {
			
				mZWaveControlAPI.commandGetAllList();
				
			} else if (notificationsString.contains("getVersion")) {
				String resultString = jobj.getString("result");
				Log.d(TAG, "resultString = " + resultString);
				JSONObject versionObj = new JSONObject(resultString);
				if (versionObj.has("Version")) {
					ZWave.FWVersion = versionObj.getString("Version");
				}
				if (versionObj.has("Zwave_FW_ver")) {
					ZWave.FWVersion = versionObj.getString("Zwave_FW_ver");
				}
				if (versionObj.has("Zwave_chip_ver")) {
					ZWave.ChipVersion = versionObj.getString("Zwave_chip_ver");
				}
				if (versionObj.has("Bundle")) {
					ZWave.BundleVersion = versionObj.getString("Bundle");
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

}
