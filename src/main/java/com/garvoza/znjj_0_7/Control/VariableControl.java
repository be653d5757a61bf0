/*
 * Resolves bound variables to their underlying variable, reads values through VariableService with
 * an empty-string fallback, and lists the variables bound to a given one.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.VarDescDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Variable;
import com.garvoza.znjj_0_7.Service.VariableService;

import java.util.List;

/**
 * 变量表操作
 */

public class VariableControl {
	public static VariableDao variableDao =  new VariableDao();
	public static VarDescDao varDescDao =  new VarDescDao();
	
	public Variable getRealVarByEnxVar(Variable var){
		// Follows belongId links until it reaches type 普通变量 or belongId 0, and returns null if any
		// lookup misses. After 50 hops it returns the last variable fetched without checking it,
		// which may be null or still bound.
		int tryTimes = 0;
		Variable varo = variableDao.get(var.getId());
		do{
			if(varo==null){
				return null;
			}
			if(varo.getType().equals("普通变量") || varo.getBelongId()==0){
				return varo;
			}
			varo = variableDao.get(varo.getBelongId());
		}while(++tryTimes<50);
		return varo;
	}
	
	//获取变量值，若无值返回空字符串
		public String getVarValue(Variable var,VariableService variableService){
			// A null service, null variable, thrown exception or null value each yield "".
			if(variableService == null){
				return "";
			}
			if(var == null){
				return "";
			}
			String value = null;
			try {
				value =  variableService.getVarValue(var.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(value == null){
				value = "";
			}
			return value;
		}
	
	//获取非普通变量所绑定的所有变量
		public List<Variable> getBeBindVars(Variable varo){
			return variableDao
					.rawQuery("SELECT * FROM variable WHERE belongId='"+varo.getId()+"'", null);
		}
}
