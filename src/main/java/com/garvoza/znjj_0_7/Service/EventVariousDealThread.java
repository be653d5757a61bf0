/*
 * Does startup housekeeping on a thread started by the constructor. It first refreshes the event
 * variables for the given type. When type is null it also waits 10 s, gives every user a new
 * random config, downloads device classes from the platform if the local table is empty, and
 * resets the run state of all actions. It then downloads each lib's library file and pages when
 * they are missing or a reload is forced. Most steps catch their own exceptions, but an error
 * before the lib loop ends the rest of the null-type work.
 */
package com.garvoza.znjj_0_7.Service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensatix.smarthome.dao.ActionDao;
import com.rensatix.smarthome.dao.DevClassDao;
import com.rensatix.smarthome.dao.LibDao;
import com.rensatix.smarthome.entity.DevClass;
import com.rensatix.smarthome.entity.Lib;
import com.garvoza.znjj_0_7.Control.AreaControl;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.web.CommonVariable;

import dy.aws.Http;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * 应用启动时，进行各种处理
 * 
 */
public class EventVariousDealThread extends Thread {
	static Logger log = Logger.getLogger(EventVariousDealThread.class);
	public String type;
	public EventVariousDealThread(String type){
		this.type = type;
		start();
	}


	@Override
	public void run() {
		//更新变量信息
		try{
			log.info("更新事件对应的变量信息,调用EventVariousDealThread,type值为"+this.type);
			// This runs for any type; a failure is logged and the rest of run still goes ahead.
			CommonVariable.updateEventVariable(type);
		}catch(Exception e){
			log.info("应用启动时更新事件对应的变量信息出现异常");
			e.printStackTrace();
		}
		

		try {
			// A non-null type stops here; all later work is for the null case only.
			if (type != null) {

			} else {
				try {
					Thread.sleep(10 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				AreaControl.areaDao.execSql(
						"UPDATE user SET config=RANDOM();", null);
				SharedPreferences preferences = MainActivity.mainActivity
						.getSharedPreferences("0", Context.MODE_PRIVATE);
				// The platform base URL is read from the preferences file '0' under key PT_URL,
				// with a built-in default.
				String pt_url = preferences.getString("PT_URL",
						"http://iot-platform.example:8082");

				DevClassDao devClassDao = new DevClassDao();
				List<DevClass> devclassList = devClassDao.rawQuery(
						"select * from devclass", null);
				// Classes are fetched only when the table is empty or null, so existing rows are
				// never refreshed.
				if (devclassList == null || devclassList.size() == 0) {
					URL url = new URL(pt_url + "/BaseProjectStruts/" // 下载分类
							+ "searchClass");
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					// The request is a POST with an empty body, and the response body is a JSON
					// array of classes.
					con.setDoOutput(true);
					con.setRequestMethod("POST");
					con.getOutputStream().flush();
					con.getOutputStream().close();
					String classJson = IOUtils.toString(con.getInputStream()).trim();
					con.disconnect();
					log.info("分类信息:d==>" + classJson);
					try {
						JsonParser parser = new JsonParser();
						JsonArray jArray = parser.parse(classJson).getAsJsonArray();
						for (int i = 0; i < jArray.size(); i++) {
							log.info("插入分类信息:" + jArray.get(i));
							JsonObject jsonObject = jArray.get(i)
									.getAsJsonObject();
							DevClass devClass = new DevClass();
							// Each element needs id and name. A missing one throws, and since the
							// catch is outside the loop, the remaining classes are not inserted.
							devClass.setId(jsonObject.get("id").getAsInt());
							devClass.setName(jsonObject.get("name")
									.getAsString());
							devClass.setMenuid(2);
							// 下载ICON图片，并将其复制到img目录下，重命名。
							try {
								String icon = jsonObject.get("icon")
										.getAsString();
								if (icon != null) {
									// The extension is everything after the first dot: icon
									// 'up/a.b.png' with id 7 gives ext 'b.png' and
									// 'img/class_7.b.png'.
									String ext = icon.substring(
											icon.indexOf(".") + 1,
											icon.length());
									String nameIcon = "img/class_"
											+ jsonObject.get("id").getAsInt()
											+ "." + ext;
									FileUtils.copyURLToFile(
											new URL(pt_url + "/" + icon),
											new File(Http.baseUrl + nameIcon));
									devClass.setIcon(nameIcon);
								} else {
									devClass.setIcon("img/class_default.png");
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A failed icon lookup or download still inserts the class, using
								// the default icon.
								devClass.setIcon("img/class_default.png");
							}
							devClassDao.insert(devClass);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}

				ActionDao actionDao = new ActionDao();
				// Sets runState and concurrentDelay to 0 for every action on startup.
				actionDao
						.execSql(
								"update action set runState= 0, concurrentDelay = 0",
								null);
				LibDao libDao = new LibDao();
				//更新动态库（通过so更新）
				List<Lib> libList = libDao.rawQuery(
						"select * from lib", null);
				// isreload '1' forces every file below to be downloaded again; any other value
				// downloads only missing files.
				String isreload = preferences.getString("isreload","0");
				log.info("isreload:"+isreload);
				if(libList!=null&&libList.size()>0){
					for(Lib lib : libList){
						try{
							File soFile = new File("/data/data/com.garvoza.znjj_0_7/databases/libdevice"+lib.getId()+".so");
							if("1".equals(isreload)||!soFile.exists()){
								try{
									log.info("应用启动时，开始重新下载动态库，库ID为:"+lib.getId()+",对应的设备版本Id为:"+lib.getSoid());
									// Classname '3' selects the test_so folder, and any other
									// value selects device_so. The timestamp parameter gives every
									// request a distinct URL.
									if("3".equals(lib.getClassname())){
										FileUtils.copyURLToFile(
												new URL(pt_url
														+ "/device_data/test_so/"+lib.getSoid()+"/libdevice"+lib.getId()+".so?timestamp="+new Date().getTime()),
															 soFile);
									}else{
										FileUtils.copyURLToFile(
												new URL(pt_url
														+ "/device_data/device_so/"+lib.getSoid()+"/libdevice"+lib.getId()+".so?timestamp="+new Date().getTime()),
															 soFile);
									}
									log.info("完成重新下载动态库，库ID为:"+lib.getId()+",对应的设备版本Id为:"+lib.getSoid());
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						
						
							try{
								//操作页面文件  /device/{库ID}.zip
								File uiFile = new File(Http.baseUrl+"/device/"+lib.getId()+".zip");
								
								// Page downloads need a non-null des value. It names the server
								// folder, while the local file is named by lib id.
								if((!uiFile.exists()||"1".equals(isreload))&&lib.getDes()!=null){
									log.info("应用启动时，开始重新下载操作页面，对应的设备Id为:"+lib.getDes());
										FileUtils.copyURLToFile(
												new URL(pt_url
														+ "/device_data/device_page/"+lib.getDes()+"/ui.zip"+"?timestamp="+new Date().getTime()),
														uiFile);
									log.info("完成重新下载操作页面，对应的设备Id为:"+lib.getDes());
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
							try{
								File newUiFile = new File(Http.baseUrl+"/device_new/"+lib.getId()+".zip");
								// The newer UI archive is kept in a separate device_new folder and
								// follows the same rules.
								if((!newUiFile.exists()||"1".equals(isreload))&&lib.getDes()!=null){
									log.info("应用启动时，开始重新下载新版操作页面，对应的设备Id为:"+lib.getDes());
									FileUtils.copyURLToFile(
											new URL(pt_url
													+ "/device_data/device_page_new/"+lib.getDes()+"/ui.zip"+"?timestamp="+new Date().getTime()),
													newUiFile);
									log.info("完成重新下载新版操作页面，对应的设备Id为:"+lib.getDes());
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
							try{
								//配置页面文件  /device_data/device_opdevicepage/{1}/1.html
								File opFile = new File(Http.baseUrl+"/opdevicepage/"+lib.getId()+".html");
								// The configuration page is saved as a single html file per lib
								// id.
								if((!opFile.exists()||"1".equals(isreload))&&lib.getDes()!=null){
									log.info("应用启动时，开始重新下载配置页面，对应的设备Id为:"+lib.getDes());
									FileUtils.copyURLToFile(
											new URL(pt_url
													+ "/device_data/device_opdevicepage/"+lib.getDes()+"/1.html"+"?timestamp="+new Date().getTime()),
													opFile);
									log.info("完成重新下载配置页面，对应的设备Id为:"+lib.getDes());
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}catch(Exception e){
							// The catch is per lib, so one lib's failure does not stop the
							// downloads for the next.
							log.info("应用启动时，重新下载操作页面或动态库异常");
							e.printStackTrace();
						}
						
					}
				}			
		
			}
		} catch (Exception e) {
			// Reached by failures such as the user update, the class request or the database
			// queries, which end the remaining startup work.
			log.info("应用启动时，重新下载动态库出现异常");
			e.printStackTrace();
		}
	}

}
