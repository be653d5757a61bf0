/*
 * Drives infrared hubs through JSON requests passed synchronously to
 * GlobalApplication.mBlNetwork.requestDispatch, addressing each hub by mac. sendCommandByCode
 * turns a code into an action: probe the device list, register the hub, start learning, fetch the
 * learned code or send a code. Probing fills deviceMap, which addDevice relies on, and
 * addedDeviceMap stops repeat registration. Results are written into online variables chosen by
 * number: 1 for the device list, 2 for the learned code, 3 for status text. The request methods
 * are static synchronized, so they run one at a time.
 */
package com.garvoza.znjj_0_7.component;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.BoLianDeviceInfo;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.Device;
import com.rensatix.smarthome.entity.Variable;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.VariableService;
import com.garvoza.znjj_0_7.application.GlobalApplication;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 *
 * 博联智能设备组件
 */
public class BoLianComponent {
	
	/**
	 * JSON keys of every request: api_id picks the SDK operation and command names it.
	 */
	private static final String api_id = "api_id";
	private static final String command = "command";
    //对应博联的device ，mac 地址=> device
    public static Map<String,BoLianDeviceInfo>  deviceMap =  new HashMap<String ,BoLianDeviceInfo>();
	/**
	 * Macs already registered by device_add, so each is added at most once per process.
	 */
	public static Map<String,BoLianDeviceInfo>  addedDeviceMap =  new HashMap<String ,BoLianDeviceInfo>();
	
	
	private final static Logger log=Logger.getLogger(BoLianComponent.class);
	public static DeviceDao deviceDao = new DeviceDao();
	/**
	 * Cleared after the first command that reaches a configured mac, so the automatic probe runs
	 * once; later probes need code "1".
	 */
	private static boolean isFirst = true;
	private static VariableDao variableDao = new VariableDao();
	
	/**
	 * "1" probes and needs no device. Other codes need the connector's device with a mac, which is
	 * registered first. Then "2" starts learning, "3" fetches the learned code, and a non-integer
	 * code is sent as infrared data. Example: "2" studies but, being numeric, is not sent; "42"
	 * only registers; "A1B2" is sent.
	 */
	public static void sendCommandByCode(String code, Connector connector) {
		if(code==null || "".equals(code)) {
			log.info("博联发送命令的code为null");
			return;
		}
		Device device = null;
		if(connector!=null) {
			device = deviceDao.get(Integer.parseInt(connector.getDevid()));
		}
		if("1".equals(code)) {
			deviceList();
		} else {
			if(device==null){
				log.error("未查询到设备信息");
				return;
			} else {
				if(device.getMac() == null || "".equals(device.getMac())) {
					log.error("设备未配置mac地址，设备ID为:"+device.getId()+",设备名称为:"+device.getName());
					List<Variable> variableList = variableDao.rawQuery("select * from variable  where number = '3' and undeviceId in(select id from undevice where deviceId='"+device.getId()+"')", null);
					if(variableList!=null && variableList.size()>0) {
						VariableService.OLvar oLvar = MainActivity.variableService.onLineVarsMap.get(variableList.get(0).getId());
						if(oLvar!=null) {
							oLvar.value = "设备未配置mac地址，请先配置mac地址";
						}
					}
					return;
				}
				if(isFirst) {
					deviceList();
					isFirst = false;
				}
				// A mac no probe returned has no deviceMap entry, so addDevice logs and returns
				// without registering.
				addDevice(deviceMap.get(device.getMac()));
				
				if("2".equals(code)) { //开始学习 
					RM2Study(device);
				} else if("3".equals(code)) { //接收学习
					RM2Code(device);
				} 
			    // 非数字的code视为要发射的红外码
			    try {
			    	Integer.valueOf(code);
			    } catch(Exception ex) {
			    	RM2Send(device, code);
			    }
			}
		}
	}

    //设备列表
    public static void deviceList(){
    	
        // A reply that is not a JSON object with code, msg and list fields throws while being
        // parsed below.
        JsonObject in = new JsonObject();
        in.addProperty(api_id, 11);
        in.addProperty(command,"probe_list");
        String probeIn = in.toString();
       log.info("deviceList request:" + probeIn);
        String probeOut =GlobalApplication.mBlNetwork.requestDispatch(probeIn);
       log.info("deviceList response:" + probeOut);
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(probeOut).getAsJsonObject();
        int code = jsonObject.get("code").getAsInt();
        String msg = jsonObject.get("msg").getAsString();
        JsonArray listJsonArray = jsonObject.get("list").getAsJsonArray();

        Gson gson = new Gson();
        Type listType = new TypeToken<List<BoLianDeviceInfo>>(){}.getType();
        List<BoLianDeviceInfo> deviceArrayList = gson.fromJson(listJsonArray,listType);

		String deviceListString = "";
        if (deviceArrayList != null && deviceArrayList.size()>0){
			for (BoLianDeviceInfo info:deviceArrayList) {
				// deviceMap is never cleared, so the text lists every device seen since start, one
				// entry per mac.
				deviceMap.put(info.getMac(), info);
			}
			if(deviceMap!=null && deviceMap.size()>0) {
				for(String key:deviceMap.keySet()) {
					deviceListString = deviceListString+"name:"+deviceMap.get(key).getName()+","+"mac:"+deviceMap.get(key).getMac()+",type:"+deviceMap.get(key).getType()+"\r\n";
				}
			} else {
				deviceListString = "无";
			}
			// The text goes to variable number 1 of each stored hub matched by brand and model. An
			// empty probe updates nothing and leaves the earlier text.
			List<Device> deviceList = deviceDao.rawQuery("select * from device where brand='博联' and model='RM_PRO' ", null);
			if(deviceList!=null && deviceList.size()>0) {
				for(Device device:deviceList) {
					List<Variable> variableList = variableDao.rawQuery("select * from variable  where number = '1' and undeviceId in(select id from undevice where deviceId='"+device.getId()+"')", null);
					if(variableList!=null && variableList.size()>0) {
						VariableService.OLvar oLvar = MainActivity.variableService.onLineVarsMap.get(variableList.get(0).getId());
						if(oLvar!=null) {
							oLvar.value = deviceListString;
						}
					}
				}
			}
        }
    }

    //添加设备
	public static synchronized void addDevice(BoLianDeviceInfo selectedDevice){
        if(selectedDevice == null) {
    		log.info("待添加的设备为null");
    		return;
    	}
         
        if(addedDeviceMap.get(selectedDevice.getMac())!=null) {
        	log.info("设备已经添加过，mac地址为:"+selectedDevice.getMac());
        	return ;
        }
      
        JsonObject in = new JsonObject();
        in.addProperty(api_id, 12);
        in.addProperty(command, "device_add");
        in.addProperty("mac", selectedDevice.getMac()); // 地址模块扫描设备的mac地址
        in.addProperty("type",selectedDevice.getType());  // 地址模块扫描设备的type
        in.addProperty("name", selectedDevice.getName()); // 备注的名字
        in.addProperty("lock", selectedDevice.getLock()); // 模块扫描到的字段
        in.addProperty("password", selectedDevice.getPassword()); // 模块扫描到的字段
        in.addProperty("id", selectedDevice.getId());  // 模块扫描到的字段
        in.addProperty("subdevice", selectedDevice.getSubdevice());  // 模块扫描到的字段
        in.addProperty("key", selectedDevice.getKey());  // 模块扫描到的字段

        String addDeviceIn = in.toString();
       log.info("addDevice request:"+addDeviceIn);

        String addDeviceOut = GlobalApplication.mBlNetwork.requestDispatch(addDeviceIn);   // sdk 接口调用
       log.info("addDevice response:"+addDeviceOut);
        JsonParser parser = new JsonParser();
        JsonObject  jsonObject = parser.parse(addDeviceOut).getAsJsonObject();
        System.out.println("addDevice"+addDeviceOut);
        int code = jsonObject.get("code").getAsInt();
        // Only code 0 records the mac, so a failed add is retried on the next command. The 1 s
        // pause holds the class lock shared by every synchronized method here, so study, code and
        // send requests wait it out too.
        if(code==0) {
        	addedDeviceMap.put(selectedDevice.getMac(), selectedDevice);
        	try {
        		//添加设备成功后等待1秒
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    //进入学习模式
	public static synchronized void RM2Study(Device device){

		if (device == null){
           log.info("device is null");
			return;
		}
        JsonObject in = new JsonObject();

        in.addProperty(api_id, 132);
        in.addProperty(command, "rm2_study");
        in.addProperty("mac",device.getMac());

        String studyIn = in.toString();
       log.info("RM2Study request:"+studyIn);
        String studyOut = GlobalApplication.mBlNetwork.requestDispatch(studyIn);
       log.info("RM2Study response:"+studyOut);

        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(studyOut).getAsJsonObject();
        int code = jsonObject.get("code").getAsInt();
		String msg;
		// Any non-zero code yields the retry message in variable number 3.
		if(code==0) {
			msg = "成功，请点击遥控器进行学习";
		} else {
			msg = "失败，请再次点击发送学习命令";
		}
		List<Variable> variableList = variableDao.rawQuery("select * from variable  where number = '3' and undeviceId in(select id from undevice where deviceId='"+device.getId()+"')", null);
		if(variableList!=null && variableList.size()>0) {
					VariableService.OLvar oLvar = MainActivity.variableService.onLineVarsMap.get(variableList.get(0).getId());
					if(oLvar!=null) {
						oLvar.value = msg;
					}
				}

    }

    //获取学习到的红外码
	public static synchronized void RM2Code(Device device ){

		if (device == null){
           log.info("device is null");
			return;
		}
        JsonObject in = new JsonObject();

        in.addProperty(api_id, 133);
        in.addProperty(command, "rm2_code");
        in.addProperty("mac", device.getMac());

        String codeIn = in.toString();
       log.info("RM2Code request:" + codeIn);
        String codeOut = GlobalApplication.mBlNetwork.requestDispatch(codeIn);
       log.info("RM2Code response:" + codeOut);
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(codeOut).getAsJsonObject();
        String msg = "";
        // The learned code comes in data; without it the msg text is shown, and with neither an
        // empty string is written to variable number 2.
        if(jsonObject.get("data")!=null) {
        	msg = jsonObject.get("data").getAsString();
        } else if(jsonObject.get("msg")!=null) {
        	msg = jsonObject.get("msg").getAsString();
        }
        
        List<Variable> variableList = variableDao.rawQuery("select * from variable  where number = '2' and undeviceId in(select id from undevice where deviceId='"+device.getId()+"')", null);
		if(variableList!=null && variableList.size()>0) {
					VariableService.OLvar oLvar = MainActivity.variableService.onLineVarsMap.get(variableList.get(0).getId());
					if(oLvar!=null) {
						oLvar.value = msg;
					}
				}

    }


        //发射红外命令

    public static  synchronized void RM2Send(Device device ,String sendData) {


		if (device == null){
           log.info("device is null");
			return;
		}
        JsonObject in = new JsonObject();
        // The reply is only logged and parsed; no variable is updated.
        in.addProperty(api_id, 134);
        in.addProperty(command, "rm2_send");
        in.addProperty("mac", device.getMac());
        in.addProperty("data",sendData );
        String sendIn = in.toString();
       log.info("RM2Send request:" + sendIn);
        String sendOut = GlobalApplication.mBlNetwork.requestDispatch(sendIn);
       log.info("RM2Send response:"+sendOut);
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(sendOut).getAsJsonObject();
        int code = jsonObject.get("code").getAsInt();
    }	
}
