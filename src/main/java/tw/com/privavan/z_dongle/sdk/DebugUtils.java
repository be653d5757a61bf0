/*
 * Time-formatting helpers and tagged logging calls. The formatters and the date field are static
 * and shared by every caller. Each log_ method only picks a tag and forwards to logImpl.
 */
package tw.com.privavan.z_dongle.sdk;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DebugUtils {
	public static boolean show_msg = true;
	static Date date = new Date();
	static DateFormat debug_dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss.SSS");
	static DateFormat scene_timeFormat = new SimpleDateFormat("HH:mm:ss");
	static DateFormat scene_dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	public static String getDate(){
		date = new Date();
		String now_date = "[" + debug_dateFormat.format(date) + "]";
		return now_date;
	}

	/**
	 * Remaps Calendar.DAY_OF_WEEK (Sunday=1 … Saturday=7) to Monday=1 … Sunday=7; for example
	 * Sunday 1 becomes 7 and Tuesday 3 becomes 2.
	 */
	public static int get_weekday(){
		int now_day =  Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		if(now_day == 1)
			now_day = 7;
		else
			now_day = now_day - 1;
		return now_day;
	}

	public static String get_now_time(){
		date = new Date();
		return scene_timeFormat.format(date);
	}
	public static String get_now_date(){
		date = new Date();
		return scene_dateFormat.format(date);
	}
	/**
	 * Returns time1 minus time2 in milliseconds, parsed as HH:mm:ss on the same day; "10:00:05"
	 * against "10:00:00" gives 5000. A parse failure returns 0, the same value as equal times.
	 */
	public static long compare_scene_time(String time1_str, String time2_str){
		long ret_code = 0;
		try {
			Date time1 = scene_timeFormat.parse(time1_str);
			Date time2 = scene_timeFormat.parse(time2_str);

			ret_code = time1.getTime() - time2.getTime();
		} catch (ParseException e) {
		}
		return ret_code;
	}
	/**
	 * The body is empty, so every log_ call in this class discards its message.
	 */
	private static void logImpl(String title, String s) {
	}

	// Debug Message Function Start ------------------------------------------------
	public static void log(String s) {
		logImpl("[GoodWay][Bundle]", s);
	}

	public static void log_zwave(String s) {
		logImpl("[GoodWay][Z-Wave]", s);
	}

	public static void log_china(String s) {
		logImpl("[PrivaVan][China ]", s);
	}

	public static void log_http(String s) {
		logImpl("[PrivaVan][Http  ]", s);
	}

	public static void log_tcp(String s) {
		logImpl("[PrivaVan][TCP   ]", s);
	}
	
	public static void log_udp(String s) {
		logImpl("[PrivaVan][UDP   ]", s);
	}
	
	public static void log_ipcam(String s) {
		logImpl("[PrivaVan][IPCam ]", s);
	}
	
	public static void log_base64(String s) {
		logImpl("[GoodWay][BASE64]", s);
	}
	//Debug Message Function End-----------------------------------------
}
