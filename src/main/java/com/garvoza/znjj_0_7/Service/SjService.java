/*
 * Thread, started by its constructor, that checks random events every minute. For each event whose
 * period starts in the current minute, it picks a random moment within the period length and
 * starts a thread that sleeps until then and calls fire. fire sends the event's instruction or
 * combined action and then always raises the event alert.
 */
package com.garvoza.znjj_0_7.Service;

import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.dao.SjDao;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.SJ;
import com.garvoza.znjj_0_7.Control.ActionControl;
import com.garvoza.znjj_0_7.Control.AlertControl;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.Control.SjControl;
import com.garvoza.znjj_0_7.MainActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * 随机事件模块：时间段开始时，在时间段内的随机时刻执行动作
 */
public class SjService extends Thread {
	static Logger log = Logger.getLogger(SjService.class);
	List<SJ> sj;
	SjDao sjDao = SjControl.sjDao;
	InstuctionDao instuctionDao = new InstuctionDao();
	SjControl sjControl = new SjControl();
	AlertControl alertControl = new AlertControl();
	ActionControl actionControl = new ActionControl();
	DeviceControl deviceControl = new DeviceControl();
	Random random = new Random();

	public SjService() {
		start();
	}

	// 初始化
	public void run() {
		try {
			// This first load only feeds the count in the log; check reloads the table every
			// minute, so edits take effect without a restart.
			sj = sjDao.rawQuery("select * from sj", null);
			log.info("随机事件服务已初始化完成,共有" + sj.size() + "条随机事件");
			while (true) {
				final long SYS_TIME = System.currentTimeMillis();
				check(Calendar.getInstance());
				try {
					// If a check takes over a minute the negative sleep throws and is swallowed,
					// and the next check starts immediately.
					Thread.sleep(60000 - (System.currentTimeMillis() - SYS_TIME));
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error("随机事件模块已停止工作", e);
		}
	}

	/**
	 * 按给定时间检查一次随机事件：时间段从这一分钟开始的，在时间段(从这一分钟的开头起)内随机选一个时刻执行
	 */
	public void check(Calendar now) {
		try {
			sj = sjDao.rawQuery("select * from sj", null);
			for (int i = 0; i < sj.size(); i++) {
				final SJ event = sj.get(i);
				if (!sjControl.isTime(event, now)) {
					continue;
				}
				long length = sjControl.getTime(event);
				// Example: now 10:15:37 with a length of 600000 added as milliseconds gives a
				// moment between 10:15:00 and 10:25:00; a length of zero or less fires at
				// 10:15:00.
				final long at = now.getTimeInMillis() / 60000 * 60000
						+ (length > 0 ? (long) (random.nextDouble() * length) : 0);
				log.debug("随机事件[" + event.getName() + "]时间段开始,将在" + new java.util.Date(at) + "执行");
				new Thread() {
					@Override
					public void run() {
						try {
							long wait = at - System.currentTimeMillis();
							// A moment already past, possible because the base is the start of the
							// minute, fires immediately.
							if (wait > 0) {
								Thread.sleep(wait);
							}
						} catch (InterruptedException e) {
						}
						fire(event);
					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e);
		}
	}

	// 执行随机事件的命令或组合命令，并触发报警
	void fire(SJ event) {
		try {
			Instruction instruction = instuctionDao.get(event.getInsId());
			if (instruction != null) {
				log.debug("随机事件[" + event.getName() + "]开始执行动作[" + instruction.getName() + "]");
				if (instruction.getType().equals("组合命令")) {
					actionControl.sendAction(instruction.getId(), MainActivity.actionService);
				} else {
					// The event's own five parameters replace the instruction's stored ones.
					deviceControl.SendToDevice(instruction.getId(),
							new String[] { event.getParam1(), event.getParam2(), event.getParam3(),
									event.getParam4(), event.getParam5() },
							MainActivity.deviceService);
				}
			}
		} catch (Exception e) {
			log.error("随机事件[" + event.getName() + "]执行失败,将跳过本次执行;" + e);
		}
		// The alert is raised even when the instruction is missing or sending failed.
		alertControl.SJ_Touched(event);
	}
}
