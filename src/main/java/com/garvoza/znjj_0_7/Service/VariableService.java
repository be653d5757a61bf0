/*
 * Keeps variables in memory by id and polls them: run() loads every variable into onLineVarsMap,
 * waits a minute, then submits an UpdateThread scan to scanPool every minute. A scan sends the
 * query instruction of each variable whose period divides the current minute count, once per
 * instruction per scan. getVarValue and getVarDesc read the map after resolving a 继承变量 to its real
 * variable. updateVar hands writes to a VariableComponent and pool kept per conId.
 */
package com.garvoza.znjj_0_7.Service;

import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Variable;
import com.rensatix.smarthome.entity.VariableDesc;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.Control.UndeviceControl;
import com.garvoza.znjj_0_7.Control.VariableControl;
import com.garvoza.znjj_0_7.component.VariableComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class VariableService extends Thread{

	private static Logger log = Logger.getLogger(VariableService.class);
	private DeviceControl deviceControl = new DeviceControl();
	private VariableControl variableControl = new VariableControl();
	private InstuctionDao instuctionDao = new InstuctionDao();
	private VariableDao variableDao = new VariableDao();
	public ConcurrentMap<Integer, OLvar> onLineVarsMap = new ConcurrentHashMap<Integer, OLvar>();
	/**
	 * One worker and a one-slot queue with DiscardPolicy mean that while a scan runs and another
	 * waits, any further submission is silently dropped.
	 */
	private ExecutorService scanPool  = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardPolicy());

	private ConcurrentMap<Integer, ExecutorService> executorServicesMap = new ConcurrentHashMap<Integer, ExecutorService>();
	private ConcurrentMap<Integer, VariableComponent> variableComponentsMap = new ConcurrentHashMap<Integer, VariableComponent>();
	/**
	 * A new OLvar starts with value "" and updateTime 0; getVarDesc treats the empty value as no
	 * value and returns "".
	 */
	public static class OLvar
	{
		public  Variable variable;
		public  int variableId;
		public  String value;		
		public  long updateTime;
		
		public OLvar(Variable var )
		{
			this.variable = var;
			this.variableId = var.getId();
			this.value = "";
			this.updateTime = 0L;
		}
	}
	
	public VariableService()
	{
		this.start();
	}
	
	@Override
	public  void run()
	{

		try 
		{
			List<Variable> variables = VariableControl.variableDao.find();
			
			for (int i=0;i<variables.size();i++)
			{
				//把在数据库里面的变量，加入到在线变量中去  
				onLineVarsMap.put(variables.get(i).getId(), new OLvar(variables.get(i)));
			}
			log.info("变量模块已初始化完成,共有"+ variables.size()+"条变量,将在1分钟后进行变量扫描");
			sleep(60000);//等1分钟以后再来读取
			// Each pass only enqueues a scan and sleeps 60 s, so ticks stay a minute apart however
			// long a scan takes.
			while (true)
			{
				//启用轮询程序，定时扫描变量。
				//一个线程去扫描，线程池的线程数是1.
				scanPool.execute(new UpdateThread(System.currentTimeMillis()));
				try {
					sleep(60000);
				} catch (Exception e) {
				}
				

			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			log.error("定时扫描变量模块已停止工作", e);
		}
		
		log.error("变量服务意外终止");
	}
	
	/**
	 * Returns "" when varId is not in the database, the value of the resolved variable when it is
	 * in onLineVarsMap, and null when it is absent or a lookup throws.
	 */
	public String getVarValue(int varId)
	{
		try 
		{
			int realVarId;
			Variable variable = variableDao.get(varId);
			if(variable == null){
				return "";
			}
			if(variable.getType().equals("继承变量")){
				realVarId = variableControl.getRealVarByEnxVar(variable).getId();
			}else{
				realVarId = varId;
			}
			OLvar olvar = onLineVarsMap.get(realVarId);
			if (olvar != null)
			{
				return olvar.value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	public String getVarDesc(int varId)
	{
		String desc = "";
		String value = null;
		try 
		{
			int realVarId;
			Variable variable = variableDao.get(varId);
			if(variable == null){
				return "";
			}
			if(variable.getType().equals("继承变量")){
				realVarId = variableControl.getRealVarByEnxVar(variable).getId();
			}else{
				realVarId = varId;
			}
			
			OLvar olvar = onLineVarsMap.get(realVarId);
			if (olvar != null)
			{
				value = olvar.value;
			}
			// Descriptions are looked up by the requested id first and then by the real id; with
			// no match the raw value is returned. Single quotes are doubled, so a value of a'b is
			// matched as 'a''b'.
			if(value!=null && !"".equals(value)) //实时变量才加载描述信息
			{
				// 转义单引号，避免拼接SQL时被注入
				String escapedValue = value.replace("'", "''");
				List<VariableDesc> variableDescList =  VariableControl.varDescDao.rawQuery("select content from variable_desc where variableid='"+varId+"' and value= '"+escapedValue+"'", null);
				if(variableDescList != null && variableDescList.size()>0){
	            	desc = variableDescList.get(0).getContent();
	            }else{
	            	List<VariableDesc> variableDescList2 =  VariableControl.varDescDao.rawQuery("select content from variable_desc where variableid='"+realVarId+"' and value= '"+escapedValue+"'", null);
	            	if(variableDescList2 != null && variableDescList2.size()>0){
		            	desc = variableDescList2.get(0).getContent();
		            }else{
		            	desc = value;
		            }
	            }
			} 
	             
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return desc;
	}
	/**
	 * synchronized so two calls for a new conId cannot both create a component or pool and lose
	 * one; updates for one conId share one VariableComponent.
	 */
	public synchronized void updateVar(int conId, String varNum, String value) throws Exception {
		if (variableComponentsMap == null) {
			
			variableComponentsMap = new ConcurrentHashMap<Integer, VariableComponent>();
		}
		
		if(executorServicesMap==null){
			
			executorServicesMap = new ConcurrentHashMap<Integer, ExecutorService>();
		}
		VariableComponent variableComponent =  variableComponentsMap.get(conId);
		ExecutorService executorService = executorServicesMap.get(conId);
		if(variableComponent==null){
			log.info("conId:" + conId +"没有对应的variableComponent");
			variableComponent = new VariableComponent();
			variableComponentsMap.put(conId,variableComponent);
		}
		if(executorService == null){
			log.info("conId:" + conId +"没有对应的executorService");
			// 10 core and 15 total threads with a 10-slot queue; when 15 threads are busy and 10
			// tasks are queued, the oldest queued update is dropped for the new one.
			executorService  = new ThreadPoolExecutor(10, 15, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), new ThreadPoolExecutor.DiscardOldestPolicy());
			executorServicesMap.put(conId,executorService);
		}
		
		executorService.execute(new VariableThread(variableComponent,conId,varNum,value));
	}

	/**
	 * 按给定时间扫描一次变量，到周期的普通/配置变量发送其查询命令
	 */
	public void scan(long now)
	{
		// Calls run() directly, so the scan runs on the caller's thread and bypasses the
		// drop-when-busy limit of scanPool.
		new UpdateThread(now).run();
	}

	private class UpdateThread extends Thread
	{
		long now;

		UpdateThread(long now)
		{
			this.now = now;
		}

		@Override
		public  void run()
		{
			log.info("开始定时扫描变量");
			long time=System.currentTimeMillis();
			Instruction instruction = null;
			//获取变量应该是动态的
			List<Variable> variables = VariableControl.variableDao.rawQuery("select * from variable where type ='普通变量' or type ='配置变量'", null);

			if (variables.size() < 1)
			{
				return;
			}

			for (int i=0;i<variables.size();i++)
			{
				//把在数据库里面的变量，加入到在线变量中去  
				if (onLineVarsMap.get(variables.get(i).getId()) == null)
				{
					log.info("变量" + variables.get(i).getId() + "不存在，加入进去");
					onLineVarsMap.put(variables.get(i).getId(), new OLvar(variables.get(i)));
				}
				
			}
			//查询变量对应的命令 
			List<Instruction> ins  = new ArrayList<Instruction>();
			OLvar olVar = null;
			Set<Map.Entry<Integer, OLvar>> entries= onLineVarsMap.entrySet();
			for (Map.Entry<Integer, OLvar> entry : entries) 
			{
				if (entry != null) 
				{
					olVar = entry.getValue();
				}
				// A variable is due when the whole minutes in now are a multiple of its time.
				// Example: now = 1,800,000 ms is minute 30, so time "15" is due (30 % 15 = 0) and
				// time "7" is not (30 % 7 = 2). time and insid must parse as integers, or the
				// exception ends this scan.
				if ((olVar != null)
						&& (olVar.variable.getTime() != null)
						&& (!"".equals(olVar.variable.getTime())) 
						&& (olVar.variable.getInsid() != null)
						&& (!"".equals(olVar.variable.getInsid())) 
						&& !("-1".equals(olVar.variable.getInsid()))
						&& Integer.parseInt(olVar.variable.getInsid()) >= 1
						&& Integer.parseInt(olVar.variable.getTime()) != 0
						&& now / (1000 * 60)
						% Integer.parseInt(olVar.variable.getTime()) == 0)
				{
					boolean isRead = false;
					// ins holds the instructions sent in this scan, so variables that share an
					// insid trigger one query.
					for (int j = 0; j < ins.size(); j++) 
					{
						if (Integer.parseInt(olVar.variable.getInsid()) == ins.get(j).getId()) 
						{
							isRead = true;
							break;
						}
					}
					if(!isRead)
					{
						try 
						{
							Variable variable =  olVar.variable;
							Integer insID = Integer.parseInt(variable.getInsid());
							
							instruction = instuctionDao.get(insID);
							//先验证命令及其所属设备是否可用
							if (instruction == null) {
								continue ;
							} else {
								// Only instructions whose undevice row has state '0' are sent; a
								// missing row skips the variable.
								List<Undevice> normalUndeviceList = UndeviceControl.undeviceDao.rawQuery("SELECT id FROM undevice WHERE state = '0' and id="+instruction.getUndeviceId(),null);
								if (normalUndeviceList == null) {
									continue;
								} else if (normalUndeviceList.size() < 1) {
									continue;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							log.error("更新变量查询命令时异常",e); 
							continue;
						}
						if(instruction==null){
							log.debug(olVar.variable.getName() +"命令未查询到，variable.getInsid()" + olVar.variable.getInsid() );
							continue;
						}
						
						log.info("扫描变量["+olVar.variable.getId() + olVar.variable.getName()+"]时发送查询命令["+instruction.getId() + instruction.getName()+"]"  );
						// The first instruction goes out at 0 ms, the second at 1000 ms, the third
						// at 2000 ms.
						deviceControl.SendInsWithThreadForUpdateVariable(instruction.getId(), ins.size() * 1000);//按已发送的命令数错开发送时间
						ins.add(instruction);
					}
				}
			}
			log.info("结束定时扫描变量,耗时:"+String.valueOf(System.currentTimeMillis()-time));
		}
	}

	/**
	 * Exceptions from VariableComponent.updateVar are only printed here, so the caller of the
	 * service's updateVar never sees them.
	 */
	private class VariableThread extends Thread {
		VariableComponent variableComponent;
		int conId;
		String varNum;
		String value;

		public VariableThread(VariableComponent variableComponent, int conId, String varNum, String value) {
			this.variableComponent = variableComponent;
			this.conId = conId;
			this.varNum = varNum;
			this.value = value;
		}

		@Override
		public void run() {
			try {
				variableComponent.updateVar(conId, varNum, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
