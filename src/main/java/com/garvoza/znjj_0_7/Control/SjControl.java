/*
 * Evaluates time-period (SJ) records by type code 0–5, meaning yearly, monthly, weekly, daily,
 * hourly and once. isTime tests whether a moment matches the period's start fields to the minute.
 * getTime gives the period's length in milliseconds by parsing start and end fields with one
 * pattern chosen per type.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.SjDao;
import com.rensatix.smarthome.entity.SJ;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间段表配置操作
 */

public class SjControl {
	public static SjDao sjDao = new SjDao();
	Calendar calendar;

	/**
	 * 判断当前时间是否与这个时间段的起始时间相符
	 */
	public boolean isTime(SJ sj) {
		return isTime(sj, Calendar.getInstance());
	}

	/**
	 * 判断给定时间是否与这个时间段的起始时间相符
	 */
	public boolean isTime(SJ sj, Calendar calendar) {
		boolean result = true;
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to compare with stored months 1–12.
		int mouth = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week1 is compared in that
		// numbering.
		int week = calendar.get(Calendar.DAY_OF_WEEK);

		// Each case compares only the fields its recurrence uses, and an unknown type returns
		// false. Seconds are ignored: type 3 at 07:05 is true from 07:05:00 to 07:05:59.
		switch (sj.getType()) {
		case 0:// 每年
			if (mouth == sj.getMouth1() && day == sj.getDay1()
					&& hour == sj.getHour1() && min == sj.getMin1()) {
				return result;
			}
			break;
		case 1:// 每月
			if (day == sj.getDay1() && hour == sj.getHour1()
					&& min == sj.getMin1()) {
				return result;
			}
			break;
		case 2:// 每周
			if (week == sj.getWeek1()
					&& hour == sj.getHour1() && min == sj.getMin1()) {
				return result;
			}
			break;
		case 3:// 每天
			if (hour == sj.getHour1() && min == sj.getMin1()) {
				return result;
			}
			break;
		case 4:// 每小时
			if (min == sj.getMin1()) {
				return result;
			}
			break;
		case 5:// 一次
			if (year == sj.getYear1() && mouth == sj.getMouth1() && day == sj.getDay1() && hour == sj.getHour1() && min == sj.getMin1()) {
				return result;
			}
			break;
		}
		return false;
	}

	/**
	 * 计算时间段长度（毫秒）
	 */
	public long getTime(SJ sj) {
		SimpleDateFormat s1=null,s2=null;
		String f1 = null,f2=null;
		// A type outside 0–5 leaves both formats null, so parse throws a NullPointerException that
		// the ParseException catch does not handle.
		switch (sj.getType()) {
		case 0:// 每年
			s1=s2=new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
			f1=sj.getMouth1() + "-" + sj.getDay1() + " " + sj.getHour1() + ":" + sj.getMin1();
			f2=sj.getMouth2() + "-" + sj.getDay2() + " " + sj.getHour2() + ":" + sj.getMin2();
			break;
		case 1:// 每月
			s1=s2=new SimpleDateFormat("dd HH:mm", Locale.CHINA);
			f1=sj.getDay1() + " " + sj.getHour1() + ":"
					+ sj.getMin1();
			f2=sj.getDay2() + " " + sj.getHour2() + ":"
					+ sj.getMin2();
			break;
		case 2:// 每周
			s1=s2=new SimpleDateFormat("dd HH:mm", Locale.CHINA);
			// The start goes on day 1 and the end on day week2 − week1 + 1, so the gap in days is
			// week2 − week1. For example, weeks 2→4 from 08:00 to 18:00 gives 2 days 10 hours, or
			// 208,800,000 ms.
			f1="1" + " " + sj.getHour1() + ":"
					+ sj.getMin1();
			f2=(sj.getWeek2() - sj.getWeek1() + 1) + " "
					+ sj.getHour2() + ":" + sj.getMin2();
			break;
		case 3:// 每天
			s1=s2=new SimpleDateFormat("HH:mm", Locale.CHINA);
			f1=sj.getHour1() + ":" + sj.getMin1();
			f2=sj.getHour2() + ":" + sj.getMin2();
			break;
		case 4:// 每小时
			s1=s2=new SimpleDateFormat("HH:mm", Locale.CHINA);
			f1="1:" + sj.getMin1();
			f2="1:" + sj.getMin2();
			break;
		case 5:// 一次
			s1=s2=new SimpleDateFormat("yy-MM-dd HH:mm", Locale.CHINA);
			f1=sj.getYear1() + "-" + sj.getMouth1() + "-"
					+ sj.getDay1() + " " + sj.getHour1() + ":" + sj.getMin1();
			f2=sj.getYear2() + "-" + sj.getMouth2() + "-"
					+ sj.getDay2() + " " + sj.getHour2() + ":" + sj.getMin2();
			break;
		}
		long diff = 0;
		try {
			Date d1 = s1.parse(f1);
			diff = s2.parse(f2).getTime() - d1.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;
	}
}
