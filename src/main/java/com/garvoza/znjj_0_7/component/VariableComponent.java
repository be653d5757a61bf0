/*
 * Applies incoming variable values to the in-memory online variable map and triggers sensor-event
 * checks through CGQComponent. A changed value gets a new value and timestamp, and checks for the
 * variable and each variable bound to it are handed to a cached thread pool; optional user
 * notification runs on separate threads. An unchanged value re-runs the same checks on the calling
 * thread. The updateVar overloads lock this instance and checkCGQ locks the shared CGQComponent,
 * so pool tasks and inline checks run one at a time.
 */
package com.garvoza.znjj_0_7.component;

import com.rensatix.smarthome.entity.Variable;
import com.garvoza.znjj_0_7.Control.UserControl;
import com.garvoza.znjj_0_7.Control.VariableControl;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.VariableService;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class VariableComponent {
	private static Logger log = Logger.getLogger(VariableComponent.class);
	private ExecutorService poolReceive = Executors.newCachedThreadPool();
	private VariableControl variableControl = new VariableControl();
	private CGQComponent cgqComponent = new CGQComponent();


	/**
	 * Finds the variable by its number among the devices behind connector conId and updates only
	 * the first match. No match does nothing, and any exception is logged and not rethrown.
	 */
	public synchronized void updateVar(int conId,String varNum,String value) throws Exception{
		try{
			//根据控制器和变量编号查询变量ID
			List<Variable> variableList = VariableControl.variableDao.rawQuery("select * from variable where number= ? "
					+ "and undeviceId IN (select id from undevice where deviceId in(select devid from connector where id= ?))",new String[]{varNum,String.valueOf(conId)});
			log.debug("查询变量时，变量大小:"+variableList.size());
			if(variableList!=null&&variableList.size()>0){
				updateVar(variableList.get(0).getId(),value);
			}
		}catch(Exception e){
			e.printStackTrace();
			log.error(e);
			log.error("不存在该变量"+varNum,e);
		}
	}
/**
 * 更新变量并触发相关操作
 * @param varId
 * @param value
 */
	public synchronized  void updateVar(int varId,String value){
		
		try {
			updateVar(varId, value, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * isCallUpdateVariable only adds user notification for changed values. A variable missing from
	 * the online map is only logged; a null value or any other failure is rethrown as a new
	 * Exception with a fixed message and no cause.
	 */
	public synchronized  void updateVar(int varId,String value,boolean isCallUpdateVariable) throws Exception{
		//更新内存变量值，并检查传感器事件
		boolean isCGQ = false;
		try{
			VariableService.OLvar oLvar = MainActivity.variableService.onLineVarsMap.get(varId);
			if(oLvar!=null){
				if(!value.equals(oLvar.value)){
					oLvar.value = value;
					oLvar.updateTime = System.currentTimeMillis();
					log.info("变量值发生改变，变量ID："+oLvar.variable.getId()+"_变量名:"+oLvar.variable.getName()+"_变量值:"+value);
					isCGQ = true;
					//更改传感器事件状态
					poolReceive.execute(new CGQDealThread(oLvar.variable.getId()));
					//有绑定变量更改传感器事件状态
					List<Variable> boundVars = variableControl.getBeBindVars(oLvar.variable);
					if(boundVars!=null&&boundVars.size()>0){
						for(int i = 0;i<boundVars.size();i++){
							// Bound variables get their own check task, since their events are
							// keyed by their own ids.
							poolReceive.execute(new CGQDealThread(boundVars.get(i).getId()));
							if(isCallUpdateVariable){
								if(MainActivity.userService != null){
									new Call4UpdateVarsThread(boundVars.get(i)).start();
								}
							}
						}
					}
					if(isCallUpdateVariable){
						if(MainActivity.userService != null){
							new Call4UpdateVarsThread(oLvar.variable).start();
						}
					}
				}
				
				if(!isCGQ){
					log.info("变量值没有变化，变量ID："+oLvar.variable.getId()+"_变量名:"+oLvar.variable.getName()+"_变量值:"+value);
					//检查传感器条件(不需要开启线程)
					Variable v = VariableControl.variableDao.get(varId);
					log.debug("变量值类型:"+v.getIsfinish());
					cgqComponent.checkCGQ(MainActivity.actionService, MainActivity.deviceService, oLvar.variable.getId());
					List<Variable> boundVars = variableControl.getBeBindVars(oLvar.variable);
					if(boundVars!=null&&boundVars.size()>0){
						for(int i = 0;i<boundVars.size();i++){
							cgqComponent.checkCGQ(MainActivity.actionService, MainActivity.deviceService, boundVars.get(i).getId());
						}
					}
				}
			}else{
				log.error("在线变量不存在，变量ID为："+varId);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception("不存在该变量");
			
		}
	
	}
	/**
	 * Used only as a Runnable: the pool calls run() on one of its workers, and this thread object
	 * is never started itself.
	 */
	private class CGQDealThread extends Thread{
		private int varId;
		public CGQDealThread(int varId){
			this.varId = varId;
		}
		@Override
		public void run() {
			try {
				log.debug("开启线程更新变量ID:"+this.varId);
				cgqComponent.checkCGQ(MainActivity.actionService, MainActivity.deviceService, varId);
			} catch (Exception e) {
				log.error("启动传感器事件出现异常",e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Started directly as its own thread, outside the pool; failures are only logged.
	 */
	public static class Call4UpdateVarsThread extends Thread{
		Variable variable;
		public Call4UpdateVarsThread(Variable variable){
			this.variable=variable;
		}
		@Override
		public void run() {
			try {
				UserControl.Call4UpdateVars(variable);
			}  catch (Exception e) {
				log.error(e);
			}
		}
	}
	
}
