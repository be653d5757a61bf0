/*
 * Decides whether a DsCondtion matches a moment by comparing only the calendar fields its type
 * selects. The one-argument isTime checks the current time, and the two-argument form checks a
 * given Calendar.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.DSDao;
import com.rensatix.smarthome.dao.DsCondtionDao;
import com.rensatix.smarthome.entity.DsCondtion;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class DsControl {
	public static DSDao dsDao = new DSDao();
	public static DsCondtionDao condtionDao = new DsCondtionDao();
	static Logger log = Logger.getLogger(DsControl.class);
	/**
	 * 判断定时条件是否满足
	 * 
	 * @param condition
	 * @return
	 */
	public boolean isTime(DsCondtion condition) {
		return isTime(condition, Calendar.getInstance());
	}

	/**
	 * 判断给定时间是否满足定时条件
	 */
	public boolean isTime(DsCondtion condition, Calendar cal) {
		// Types: 0 month, day, hour, minute; 1 day, hour, minute; 2 weekday, hour, minute; 3 hour,
		// minute; 4 minute; 5 year to minute. Other types never match.
		switch (condition.getType()) {
		case 0:
			// Calendar.MONTH counts from 0, so March gives 2 and is compared as 3.
			if (condition.getMouth() != cal.get(Calendar.MONTH) + 1) {
				return false;
			}
			if (condition.getDay() != cal.get(Calendar.DAY_OF_MONTH)) {
				return false;
			}
			if (condition.getHour() != cal.get(Calendar.HOUR_OF_DAY)) {
				return false;
			}
			if (condition.getMin() != cal.get(Calendar.MINUTE)) {
				return false;
			}
			break;
		case 1:
			if (condition.getDay() != cal.get(Calendar.DAY_OF_MONTH)) {
				return false;
			}
			if (condition.getHour() != cal.get(Calendar.HOUR_OF_DAY)) {
				return false;
			}
			if (condition.getMin() != cal.get(Calendar.MINUTE)) {
				return false;
			}
			break;
		case 2:
			// Weekdays follow Calendar.DAY_OF_WEEK: Sunday is 1, Saturday is 7.
			if (condition.getWeek() != cal.get(Calendar.DAY_OF_WEEK)) {
				return false;
			}
			if (condition.getHour() != cal.get(Calendar.HOUR_OF_DAY)) {
				return false;
			}
			if (condition.getMin() != cal.get(Calendar.MINUTE)) {
				return false;
			}
			break;
		case 3:
			log.debug("DsCondtion,Type:Day");
			if (condition.getHour() != cal.get(Calendar.HOUR_OF_DAY)) {
				return false;
			}
			if (condition.getMin() != cal.get(Calendar.MINUTE)) {
				return false;
			}
			log.debug("DsCondtion,Type:Day,true");
			break;
		case 4:
			if (condition.getMin() != cal.get(Calendar.MINUTE)) {
				return false;
			}
			break;
		case 5:
			if (condition.getYear() != cal.get(Calendar.YEAR)) {
				return false;
			}
			if((condition.getMouth())!=(cal.get(Calendar.MONTH)+1)){
				return false;
			}
			if (condition.getDay() != cal.get(Calendar.DAY_OF_MONTH)) {
				return false;
			}
			if (condition.getHour() != cal.get(Calendar.HOUR_OF_DAY)) {
				return false;
			}
			if (condition.getMin() != cal.get(Calendar.MINUTE)) {
				return false;
			}
			break;
		default:
			return false;
		}
		// Seconds are not compared, so a match holds for the whole minute: with type 4 and minute
		// 30, both 10:30:00 and 10:30:59 return true.
		return true;
	}

}
