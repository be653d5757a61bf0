/*
 * Application subclass holding process-wide state: a static BLNetwork created in onCreate and the
 * Z-Wave service bindings assigned from outside. It also provides callbacks that copy JSON array
 * strings into the shared ZWave room and webcam lists. exit closes the main activity and then
 * kills the whole process.
 */
package com.garvoza.znjj_0_7.application;

import android.app.Application;

import com.garvoza.znjj_0_7.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import broadlink.BLNetwork;
import tw.com.privavan.z_dongle.IRemoteService;
import tw.com.privavan.z_dongle.IZWaveApiService;
import tw.com.privavan.z_dongle.sdk.ZWave;

/**
 * 全局应用：保存Z-Wave服务的绑定和博联网络SDK对象
 */
public class GlobalApplication extends Application {

	private final static Logger log = Logger.getLogger(GlobalApplication.class);

	// 博联SDK
	public static BLNetwork mBlNetwork;

	// Z-Wave加密狗服务的绑定，由MainActivity设置
	public IZWaveApiService mIZWaveApiService;
	public IRemoteService mIRemoteService;

	@Override
	public void onCreate() {
		super.onCreate();
		// Static, so components can reach the SDK object without an Application reference.
		mBlNetwork = new BLNetwork();
	}

	// 加密狗返回的房间列表
	public void roomList(String json) {
		fillList(ZWave.roomList, json);
	}

	// 加密狗返回的网络摄像头列表
	public void webcamList(String json) {
		fillList(ZWave.webcamList, json);
	}

	// 节点值更新后调用；节点值已由ZWave.updateNodeValue写入变量，网关没有要刷新的列表界面
	public void UpdateAllList() {
		log.info("Z-Wave节点值已更新");
	}

	// 加密狗拔出后退出程序
	public void exit() {
		log.info("Z-Wave加密狗已拔出，程序退出");
		if (MainActivity.mainActivity != null)
			MainActivity.mainActivity.finish();
		// finish alone would leave services and threads running; killing the process ends
		// everything.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Each JSON object becomes a HashMap of its keys. The list is swapped under its own lock, so
	 * readers that also lock it never see it half filled. A string that does not parse as an array
	 * leaves the list untouched, but an element that is not an object stops the refill partway.
	 */
	private void fillList(List<HashMap<String, Object>> list, String json) {
		try {
			JSONArray array = new JSONArray(json);
			synchronized (list) {
				list.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					Iterator<String> keys = obj.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						map.put(key, obj.get(key));
					}
					list.add(map);
				}
			}
		} catch (JSONException e) {
			log.error("列表格式不正确:" + json);
		}
	}
}
