/*
 * Turns state changes of CGQ, JM, SJ and DS objects into event records for matching alerts with
 * state '0'. Each *_Touched method runs two alert queries on the object's id: alerts that start on
 * it open a record through addRecord, and alerts that end on it close records through endRecord.
 * The type code is 1 for CGQ, 2 for DS, 3 for SJ and 4 for JM. addRecord works on a background
 * thread after the alert's delay, while endRecord runs at once on the caller's thread.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.AlertDao;
import com.rensatix.smarthome.entity.Alert;
import com.rensatix.smarthome.entity.Area;
import com.rensatix.smarthome.entity.CGQ;
import com.rensatix.smarthome.entity.DS;
import com.rensatix.smarthome.entity.EventRecord;
import com.rensatix.smarthome.entity.JM;
import com.rensatix.smarthome.entity.SJ;

import java.util.Calendar;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class AlertControl {
	public static AlertDao alertDao = new AlertDao();
	static Logger log = Logger.getLogger(AlertControl.class);

	/**
	 * 传感器状态改变会调用此方法 以此触发报警
	 * 
	 * @param cgq
	 */
	public void CGQ_Touched(CGQ cgq) {
		log.info("传感器事件导致记录报警");
		List<Alert> alerts = alertDao
				.rawQuery("SELECT * FROM alert where startType=='1' AND startId='"
						+ cgq.getId() + "' and state='0'", null);
		if (alerts != null && alerts.size() > 0) {
			for (int i = 0; i < alerts.size(); i++) {
				Alert alert = alerts.get(i);
				addRecord(alert);
			}
		}
		// The end query runs right after the start threads are launched, so endRecord closes only
		// records already stored and may miss ones those threads have yet to insert.
		alerts = alertDao
				.rawQuery("SELECT * FROM alert where endType=='1' AND endId='"
						+ cgq.getId() + "' and state='0'", null);
		if (alerts != null && alerts.size() > 0) {
			for (int i = 0; i < alerts.size(); i++) {
				Alert alert = alerts.get(i);
				endRecord(alert);
			}
		}
	}

	/**
	 * 界面状态改变会调用此方法 以此触发报警
	 * 
	 * @param jm
	 */
	public void JM_Touched(JM jm) {
		log.info("界面事件导致记录报警");
		List<Alert> alerts = alertDao
				.rawQuery("SELECT * FROM alert where startType=='4' AND startId='"
						+ jm.getId() + "' and state='0'", null);
		if (alerts != null && alerts.size() > 0) {
			for (int i = 0; i < alerts.size(); i++) {
				Alert alert = alerts.get(i);
				addRecord(alert);
			}
		}
		alerts = alertDao
				.rawQuery("SELECT * FROM alert where endType=='4' AND endId='"
						+ jm.getId() + "' and state='0'", null);
		if (alerts != null && alerts.size() > 0) {
			for (int i = 0; i < alerts.size(); i++) {
				Alert alert = alerts.get(i);
				endRecord(alert);
			}
		}
	}

	/**
	 * SJ 状态改变会调用此方法 以此触发报警
	 * 
	 * @param sj
	 */
	public void SJ_Touched(SJ sj) {
		List<Alert> alerts = alertDao
				.rawQuery("SELECT * FROM alert where startType=='3' AND startId='"
						+ sj.getId() + "' and state='0'", null);
		if (alerts != null && alerts.size() > 0) {
			for (int i = 0; i < alerts.size(); i++) {
				Alert alert = alerts.get(i);
				addRecord(alert);
			}
		}
		alerts = alertDao
				.rawQuery("SELECT * FROM alert where endType=='3' AND endId='"
						+ sj.getId() + "' and state='0'", null);
		if (alerts != null && alerts.size() > 0) {
			for (int i = 0; i < alerts.size(); i++) {
				Alert alert = alerts.get(i);
				endRecord(alert);
			}
		}
	}

	/**
	 * 定时触发会调用此方法 以此触发报警
	 * 
	 * @param ds
	 */
	public void DS_Touched(DS ds) {
		List<Alert> alerts = alertDao
				.rawQuery("SELECT * FROM alert where startType=='2' AND startId='"
						+ ds.getId() + "' and state='0'", null);
		if (alerts != null && alerts.size() > 0) {
			for (int i = 0; i < alerts.size(); i++) {
				Alert alert = alerts.get(i);
				addRecord(alert);
			}
		}
		alerts = alertDao
				.rawQuery("SELECT * FROM alert where endType=='2' AND endId='"
						+ ds.getId() + "' and state='0'", null);
		if (alerts != null && alerts.size() > 0) {
			for (int i = 0; i < alerts.size(); i++) {
				Alert alert = alerts.get(i);
				endRecord(alert);
			}
		}
	}

	/**
	 * 状态改变产生警报 需要写到 EventRecordDao
	 * 
	 * @param alert
	 */
	public void addRecord(final Alert alert) {
		// Each call starts its own thread, so several alerts for one event wait out their delays
		// in parallel and the caller returns at once.
		Thread th = new Thread() {
			@Override
			public void run() {
				// An alert with no area id is dropped before any wait.
				if (alert == null || alert.getAreaId() == null) {
					return;
				}
				try {
					// Delay is in seconds: a delay of 5 sleeps 5000 ms. An interrupt only ends the
					// wait early, and the record is still written.
					this.sleep(alert.getDelay() * 1000);
				} catch (InterruptedException e) {
				}
				// The area id is stored as text and parsed here; the record is written only when
				// the area exists and its isDef is exactly "0".
				Area area = AreaControl.areaDao.get(Integer.parseInt(alert
						.getAreaId()));
				if (area == null || area.getIsDef() == null
						|| !"0".equals(area.getIsDef())) {
					return;
				}
				EventRecord record = new EventRecord();
				// Times are millisecond strings; endRecord treats a null or empty end time as an
				// open record.
				record.setBeginTime(System.currentTimeMillis() + "");
				record.setEventId(alert.getId() + "");
				record.setName(alert.getName());
				// Type "2" alerts get begin and end times together and need no closing. Other
				// types stay open until endRecord.
				if (alert.getType().trim().equals("2")) {
					record.setEndTime(System.currentTimeMillis() + "");
				}
				UserControl.Call4UpdateAlerts();
				EventRecordControl.eventRecordDao.insert(record);
			}
		};
		th.start();

	}

	/**
	 * 当状态改变 关闭警报
	 * 
	 * @param alert
	 */
	public void endRecord(final Alert alert) {
		// Closes every record for this alert id that is still open by setting its end time to now
		// and updating it; records that already have an end time, such as type "2" ones, are left
		// alone.
		List<EventRecord> records = EventRecordControl.eventRecordDao
				.rawQuery("SELECT * FROM eventRecord WHERE eventId='"
						+ alert.getId() + "' ", null);
		for (int i = 0; i < records.size(); i++) {
			if (records.get(i).getEndTime() == null
					|| "".equals(records.get(i).getEndTime())) {
				records.get(i).setEndTime(System.currentTimeMillis() + "");
				EventRecordControl.eventRecordDao.update(records.get(i));
			}
		}
	}

	/**
	 * Formats a millisecond time in the China locale as year, month, day, weekday, time and AM/PM
	 * marker.
	 */
	private static String getDateStr(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);

		Formatter ft = new Formatter(Locale.CHINA);
		return ft.format("%1$tY年%1$tm月%1$td日%1$tA，%1$tT %1$tp", cal)
				.toString();
	}

}
