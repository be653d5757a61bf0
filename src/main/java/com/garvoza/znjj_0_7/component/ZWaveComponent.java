/*
 * Connects stored instructions and device data to the Z-Wave control API held by MainActivity.
 * sendCommandByCode parses a comma-separated command string and, depending on the undevice's
 * param1 class id, calls a general controller function or switches through OnOff. updateDeviceList
 * copies one value into the online variable numbered -1 of each Z-Wave device.
 * VariableUpdateThread runs a full variable update on its own thread.
 */
package com.garvoza.znjj_0_7.component;

import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.UndeviceDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.Device;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Variable;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.VariableService;
import com.garvoza.znjj_0_7.common.util.CollectionUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ZWaveComponent {
	private static final Logger log = Logger.getLogger(ZWaveComponent.class);
	
	public static DeviceDao deviceDao = new DeviceDao();
	private static VariableDao variableDao = new VariableDao();
	public static UndeviceDao undeviceDao = new UndeviceDao();
	
	/**
	 * 按命令字符串(逗号分隔的键值对，如Func、Index、CommandValue)下发zwave命令
	 * @param data 数据
	 * @param connector	接口
	 * @param ins		指令
	 */
	public static void  sendCommandByCode(String data,Connector connector,Instruction ins){
		log.info("data:"+data);
		if(connector == null || null == data||"".equals(data)){
			log.error("接口信息为null");
			return;
		}
		Undevice undevice = null;
		try{
			// A null instruction or an unparsable undevice id is caught here and ends at the null
			// check below, so nothing is sent.
			undevice = undeviceDao.get(Integer.valueOf(ins.getUndeviceId()));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(undevice == null || undevice.getParam1() == null || "".equals(undevice.getParam1())){
			log.error("ZwaveComponent未设置分类ID");
			return;
		}
		
		// Only these four param1 class ids get any command. The general functions below apply to
		// all four; OnOff applies only to 37.
		if("37".equals(undevice.getParam1()) || "128".equals(undevice.getParam1())
				|| "48".equals(undevice.getParam1()) || "49".equals(undevice.getParam1())){
			Map<String,String>  map = CollectionUtils.strArrayToMap(data.split(","));
			//------通用命令
			if("commandReset".equals(map.get("Func")) ){
				MainActivity.mZWaveControlAPI.commandReset();
			}else if("commandExclusion".equals(map.get("Func")) ){
				MainActivity.mZWaveControlAPI.commandExclusion();
			}else if("commandInclusion".equals(map.get("Func")) ){
				MainActivity.mZWaveControlAPI.commandInclusion();
			}else if("commandGetAllList".equals(map.get("Func")) ){
				MainActivity.mZWaveControlAPI.commandGetAllList();
			}
			//------通用命令end
			if("37".equals(undevice.getParam1())){//只有分类37才处理OnOff
				if( "OnOff".equals(map.get("Func")) ){
					// Connector param5 is the first OnOff argument. All three values must parse as
					// integers, or the exception is printed and no command goes out.
					if(connector.getParam5() != null && map.get("Index") != null && map.get("CommandValue") != null){
						try{
							MainActivity.mZWaveControlAPI.OnOff(Integer.valueOf(connector.getParam5()), 
									Integer.valueOf(map.get("Index")), Integer.valueOf(map.get("CommandValue")));
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}else{
						log.error("param5或Index或CommandValue为空");
					}
				}
			}
			
		}
	}
	
	/**
	 * Unlike VariableComponent.updateVar, this writes the value directly: the update time is not
	 * changed and no sensor-event check runs. Only the first matching variable of each device is
	 * set, and a variable missing from the online map is skipped.
	 */
	public void updateDeviceList(String var){
		//查询zwave专用接口对应的设备
		List<Device> deviceList = deviceDao.rawQuery("select * from device where id in(select devid from connector where type='专用' and model='zwave')", null);
		if(deviceList!=null&&deviceList.size()>0){		
			for(Device device : deviceList){
				//获取唯一变量
				List<Variable> variableList = variableDao.rawQuery("select * from variable "
						+ " where number = '-1' and undeviceId in(select id from undevice where deviceId='"+device.getId()+"')", null);
				if(variableList!=null&&variableList.size()>0){
					VariableService.OLvar oLvar = MainActivity.variableService.onLineVarsMap.get(variableList.get(0).getId());
					if(oLvar != null){
						oLvar.value = var;
					}
				}
			}	
		}
	}
	
	class VariableUpdateThread extends Thread{
		/**
		 * Each thread builds its own VariableComponent, so its lock and thread pool are separate
		 * from those of any other instance.
		 */
		VariableComponent variableComponent =new VariableComponent();
		int varId;
		String value;
		public VariableUpdateThread(int varId,String value){
			this.varId=varId;
			this.value=value;
		}
		@Override
		public void run() {
			try {
				// true asks for user notification when the value has changed.
				variableComponent.updateVar(varId, value,true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
