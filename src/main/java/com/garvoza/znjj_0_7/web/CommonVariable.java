/*
 * Keeps process-wide static caches of lookup data as plain static fields, mostly as Gson JSON
 * strings: actions, '组合命令' instructions, areas, devices, undevices and variables.
 * updateEventVariable rebuilds one group of fields, or all of them, from DAO queries, and the
 * static accessors read or replace the same fields. Every field is null until a refresh covering
 * its group has run, so a reader like Form.add calls updateEventVariable first when the list it
 * needs is still null.
 */
package com.garvoza.znjj_0_7.web;

import com.google.gson.Gson;
import com.rensatix.smarthome.dao.ActionDao;
import com.rensatix.smarthome.dao.AreaDao;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.dao.VarDescDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Action;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Variable;
import com.rensatix.smarthome.entity.VariableDesc;
import com.garvoza.znjj_0_7.Control.UndeviceControl;

import java.util.List;

public class CommonVariable {
	private CommonVariable(){
		
	}
	/**
	 * Filled by group "3". Each name is rewritten to the undevice name, a dash and its device's
	 * name.
	 */
	public static List<Undevice> undevices;
	public static String area_string;
	public static String device_string;
	public static String con_string;
	public static String ins_string;
	public static String ins_all_act_string;
	public static String action_string;
	public static String var_string;
	/**
	 * Holds only id, name and undeviceId. Each name is suffixed with its undevice's
	 * already-suffixed name, and Form reads this list directly.
	 */
	public static List<Variable> variables;
	/**
	 * Holds any variable type except '继承变量' that has state '0' on an active undevice. It is kept
	 * as entity objects and is not serialized here.
	 */
	public static List<Variable> actVariables;
	// 刷新缓存数据: "1" 动作与组合命令, "2" 区域, "3" 设备与变量, null 全部
	public static void updateEventVariable(String type) {
		// One try covers all groups, so an exception stops the later ones. With type null, a
		// failing area query leaves the action and instruction strings refreshed but the area,
		// device and variable fields unchanged.
		try {
			// Any other value, such as "4" or an empty string, matches no branch, and the call
			// changes nothing.
			if (type==null||type.equals("1")) {
				ActionDao actionDao = new ActionDao();
				List<Action> actions = actionDao.find();
				action_string = new Gson().toJson(actions);
				InstuctionDao instructionDao = new InstuctionDao();
				String sql_in = "select * from instruction as var where state='0' and type='组合命令'";
				List<Instruction> instructions = instructionDao.rawQuery(sql_in, null);
				ins_string = new Gson().toJson(instructions);
			}
			if (type==null||type.equals("2")) {
				AreaDao areaDao = new AreaDao();
				String sql_area = "select id,name from area";
				List<com.rensatix.smarthome.entity.Area> areas = areaDao.rawQuery(sql_area, null);
				area_string =new Gson().toJson(areas);
			}
			if (type==null||type.equals("3")) {
				DeviceDao deviceDao = new DeviceDao();
				VarDescDao varDescDao=new VarDescDao();
				List<com.rensatix.smarthome.entity.Device> devices = deviceDao.find();
				device_string =new Gson().toJson(devices);
				String sql_undevice ="SELECT * from undevice as un WHERE state='0';";
				undevices =UndeviceControl.undeviceDao.rawQuery(sql_undevice, null);
				for (int i = 0; i < undevices.size(); i++) {
					// If the device lookup or its name throws, that undevice keeps its bare name
					// and the loop goes on. Example: undevice "Lamp" on device "Hall" becomes
					// "Lamp-Hall".
					try {
						undevices.get(i).setName(undevices.get(i).getName()+"-"+deviceDao.get(undevices.get(i).getDeviceId()).getName());
					} catch (Exception e) {

					}

				}
				con_string =new Gson().toJson(undevices);
				//普通变量
				VariableDao variableDao =new VariableDao();
				// The correlated subquery keeps a variable only if its undevice has state '0'.
				// With no matching undevice it yields NULL, NULL='0' is not true, and the variable
				// is dropped.
				String sql_var ="select id,name,time,insid,undeviceId from variable as var where  (type ='普通变量' or type ='继承变量') and state='0'" +
				" AND (SELECT state FROM undevice WHERE id=var.undeviceId limit 0,1)='0'";
				
				List<Variable> variableTempList=variableDao.rawQuery(sql_var, null);
				// One variable_desc query per variable, with the variable id bound as a parameter,
				// attaches the descriptions before var_string is built.
				for(int i=0;i<variableTempList.size();i++){
					String sql="select * from variable_desc where variableid = ?";
					List<VariableDesc> variableDescList = varDescDao.rawQuery(sql, new String[]{String.valueOf(variableTempList.get(i).getId())});
					variableTempList.get(i).setDescs(variableDescList);
				}
				var_string=new Gson().toJson(variableTempList);
				//可用变量包括复合命令
				actVariables =variableDao.rawQuery("select id,name,time,insid,undeviceId from variable as var where  (type !='继承变量') and state='0'" +
				" AND (SELECT state FROM undevice WHERE id=var.undeviceId limit 0,1)='0'", null);
				//供表单配置使用
	
				variables =variableDao.rawQuery("SELECT id,name,undeviceId FROM variable WHERE  (type ='普通变量' or type ='继承变量') and undeviceId IN(SELECT id FROM undevice WHERE state='0');", null);
				// This loop uses the renamed undevices, so a variable "Temp" on undevice
				// "Lamp-Hall" becomes "Temp-Lamp-Hall". The try sits outside both loops, so the
				// first exception, such as a null undeviceId, leaves every later variable with its
				// bare name.
				try {
					for(Variable temp:variables){
						for (int i = 0; i < undevices.size(); i++) {
							if (temp!=null&&temp.getUndeviceId().equals(String.valueOf(undevices.get(i).getId()))) {
								temp.setName(temp.getName()+"-"+undevices.get(i).getName());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				InstuctionDao insDao = new InstuctionDao();
				List<Instruction> list_ins_all_act = insDao.rawQuery("select * from instruction where (type='普通命令' or type='继承命令') and state='0' ", null);
				ins_all_act_string =new Gson().toJson(list_ins_all_act);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * There are no accessors for variables or actVariables, so those two are read directly.
	 */
	public static List<Undevice> getUndevices() {
		return undevices;
	}
	public static void setUndevices(List<Undevice> undevices) {
		CommonVariable.undevices = undevices;
	}
	public static String getArea_string() {
		return area_string;
	}
	public static void setArea_string(String area_string) {
		CommonVariable.area_string = area_string;
	}
	public static String getDevice_string() {
		return device_string;
	}
	public static void setDevice_string(String device_string) {
		CommonVariable.device_string = device_string;
	}
	public static String getCon_string() {
		return con_string;
	}
	public static void setCon_string(String con_string) {
		CommonVariable.con_string = con_string;
	}
	public static String getIns_string() {
		return ins_string;
	}
	public static void setIns_string(String ins_string) {
		CommonVariable.ins_string = ins_string;
	}
	public static String getIns_all_act_string() {
		return ins_all_act_string;
	}
	public static void setIns_all_act_string(String ins_all_act_string) {
		CommonVariable.ins_all_act_string = ins_all_act_string;
	}
	public static String getAction_string() {
		return action_string;
	}
	public static void setAction_string(String action_string) {
		CommonVariable.action_string = action_string;
	}
	public static String getVar_string() {
		return var_string;
	}
	public static void setVar_string(String var_string) {
		CommonVariable.var_string = var_string;
	}
}
