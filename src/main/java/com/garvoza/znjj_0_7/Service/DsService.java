/*
 * Runs scheduled events on a background thread that starts itself in the constructor. run sets up
 * the control and DAO objects, loads the active events (state '0') with their conditions, waits
 * 240 seconds, then once a minute starts a separate thread that calls check with the current time.
 * check queries events and conditions again on every call, so the list loaded in run is used only
 * for the startup count in the log. For each event with a matching condition, check runs the
 * linked instruction at most once per call, as either a combined action or a device command built
 * from the event's five parameters, and then raises an alert.
 */
package com.garvoza.znjj_0_7.Service;

import com.rensatix.smarthome.dao.DSDao;
import com.rensatix.smarthome.dao.DsCondtionDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.entity.DS;
import com.rensatix.smarthome.entity.Instruction;
import com.garvoza.znjj_0_7.Control.ActionControl;
import com.garvoza.znjj_0_7.Control.AlertControl;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.Control.DsControl;
import com.garvoza.znjj_0_7.Control.EventRecordControl;
import com.garvoza.znjj_0_7.MainActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 定时事件模块
 */
public class DsService extends Thread {
	static Logger log = Logger.getLogger(DsService.class);
	/**
	 * Filled once in run; check builds its own list and never reads this field.
	 */
	List<DS> ds;
	DSDao dsDao;
	DsCondtionDao condtionDao;
	InstuctionDao instuctionDao;
	DsControl dsControl;
	AlertControl alertControl = new AlertControl();
	ActionControl actionControl;
	DeviceControl deviceControl;
	EventRecordControl eventRecordControl;
	public DsService() {
		// The thread starts before the caller gets the reference, and every field except
		// alertControl is assigned later inside run, not here.
		start();
	}

	// 初始化
	public void run() {
		try {
			dsControl = new DsControl();
			// Both DAOs are read from DsControl's static fields after an instance is created;
			// check relies on them being non-null.
			dsDao = DsControl.dsDao;
			condtionDao = DsControl.condtionDao;
			instuctionDao = new InstuctionDao();
			actionControl = new ActionControl();
			deviceControl = new DeviceControl();
			eventRecordControl = new EventRecordControl();
			// Each event's conditions are attached by matching dsCondition.eventId to the event
			// id.
			ds = dsDao.rawQuery("select * from ds where state='0'", null);
			for (int i = 0; i < ds.size(); i++) {
				ds.get(i)
						.setCondtions(
								condtionDao.rawQuery(
										"select * from dsCondition where eventId='"
												+ ds.get(i).getId() + "'",
										null));
			}
			log.info("定时事件服务已初始化完成,共有" + ds.size() + "条定时事件,240秒后开始工作");
			try {
				// If this sleep is interrupted, the exception is swallowed and checking starts
				// early.
				Thread.sleep(240000);
			} catch (Exception e) {
			}
			while (true) {
				final long SYS_TIME = System.currentTimeMillis();
				// Each minute's check runs on its own thread, so a slow check does not delay the
				// next tick, but two checks can overlap.
				new Thread() {
					@Override
					public void run() {
						check(Calendar.getInstance());
					}
				}.start();
				try {
					log.info("定时事件运行中");
					// Sleeps for the rest of the 60-second slot: if 200 ms have passed, it sleeps
					// 59,800 ms. A negative value makes sleep throw; that is caught and the loop
					// continues at once.
					Thread.sleep(60000 - (System.currentTimeMillis() - SYS_TIME));
				} catch (Exception e) {
				}

			}
		} catch (Exception e) {
			// A failure during setup ends the thread with no retry.
			e.printStackTrace();
			log.error("定时事件模块已停止工作", e);
		}
	}

	/**
	 * 按给定时间检查一次定时事件，符合条件的执行其动作并触发报警
	 */
	public void check(Calendar now) {
		try {
			// Because the query runs on every call, edited events and conditions take effect at
			// the next minute.
			List<DS> ds = dsDao.rawQuery(
					"select * from ds where state='0'", null);
			for (int i = 0; i < ds.size(); i++) {
				ds.get(i)
						.setCondtions(
								condtionDao.rawQuery(
										"select * from dsCondition where eventId='"
												+ ds.get(i).getId()
												+ "'", null));
			}
			boolean isTime = false;
			// Records instruction ids already sent in this call, so two events that share an
			// instruction send it only once.
			Map<Integer, Integer> insMap = new HashMap<Integer, Integer>();
			for (int i = 0; i < ds.size(); i++) {
				for (int j = 0; j < ds.get(i).getCondtions()
						.size(); j++) {
					if (dsControl.isTime(ds.get(i)
							.getCondtions().get(j), now)) {
						isTime = true;
						log.debug("定时事件["
								+ ds.get(i).getName()
								+ "]符合执行条件");
						// One matching condition is enough; the remaining conditions are not
						// tested.
						break;
					}
				}
				if (isTime) {
					// A repeated instruction skips the whole event, including its alert.
					if (insMap.get(ds.get(i).getInsId()) != null) {
						isTime = false;
						continue;
					}
					isTime = false;
					log.debug("ces===>"+ds.get(i).getInsId());
					Instruction instruction = instuctionDao.get(ds.get(i)
							.getInsId());
					// If the instruction is missing, nothing is sent, but the alert below still
					// fires.
					if (instruction != null) {
						log.debug("定时事件["
								+ ds.get(i).getName()
								+ "]符合触发条件,开始执行动作["
								+ instruction.getName() + "]");
						insMap.put(ds.get(i).getInsId(), ds.get(i)
								.getInsId());
						// A combined command is passed by id to the action service; any other type
						// goes to a single device with params 1 to 5.
						if (instruction.getType().equals("组合命令")) {
							actionControl.sendAction(
									instruction.getId(),
									MainActivity.actionService);
						} else {
							try {
								log.debug("定时事件["
										+ ds.get(i).getName()
										+ "]符合触发条件,开始执行命令["
										+ instruction
												.getName() + "]");
								deviceControl
										.SendToDevice(
												instruction
														.getId(),
												new String[] {
														ds.get(i).getParam1(),
														ds.get(i).getParam2(),
														ds.get(i).getParam3(),
														ds.get(i)
																.getParam4(),
														ds.get(i)
																.getParam5() },
												MainActivity.deviceService);
							} catch (Exception e) {
								// The failed send is only logged, and the alert below still fires.
								log.error("定时事件["
										+ ds.get(i).getName()
										+ "]发送命令["
										+ instruction
												.getName()
										+ "]失败,将跳过本次发送;"
										+ e);
							}
						}
					}
					alertControl.DS_Touched(ds.get(i));
				}
			}

		} catch (Exception e) {
			// Any exception here stops the rest of this check.
			e.printStackTrace();
			log.error(e);
		}
	}
}
