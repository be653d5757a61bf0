/*
 * Drives a Z-Wave USB dongle through Serial API frames and exposes the network to the app as JSON
 * strings. Public static zwave_* calls put one request into the shared cmd_* fields, raise
 * cmd_flag and spin until the Zwave_Thread worker runs it in check_ap_command and clears the flag;
 * they then return ret_msg. The worker loop also identifies the dongle, configures new nodes,
 * polls node values, parses unsolicited reports, runs timed scene rules and saves state through
 * ZwaveData. Frames go out through writeDongle and come back through readpacket. Report parsers
 * leave their results in the shared scale_* fields and ret_msg for the caller to read at once.
 */
package tw.com.privavan.z_dongle.sdk;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZwaveCtrl extends ZSerialAPI {
	// return codes
	public static final int SUCCESS = 0;
	/**
	 * Every failure code is negative and SUCCESS is zero. Callers get them inside JSON strings of
	 * the form {"Return":code}, or as the int that writeDongle returns.
	 */
	public static final int BUSY = -14;
	public static final int NOT_SUPPORT_COMMAND = -13;
	public static final int NO_ACK = -4;
	public static final int NO_ZWAVE_DONGLE = -99;
	public static final int NOT_PRIVAVAN_CONTROLLER = -97;
	public static final int PASSWORD_FAIL = -98;
	public static final int NOT_FOUND = -15;
	public static final int NOT_FOUND_NODE_INDEX = -16;
	public static final int NOT_SUPPORT_CLASS = -17;
	public static final int SNAPSHOT_FAIL = -95;
	public static final int SNAPSHOT_FULL = -94;
	public static final int ZWAVE_ERROR = -96;

	// protocol header
	private final static byte REQUEST = 0x00;

	// add node status
	private final static byte ADD_NODE_STATUS_LEARN_READY = 0x01;
	private final static byte ADD_NODE_STATUS_ADDING_SLAVE = 0x03;
	private final static byte ADD_NODE_STATUS_DONE = 0x05;

	// remove node status
	private final static byte REMOVE_NODE_STATUS_LEARN_READY = 0x01;
	private final static byte REMOVE_NODE_STATUS_REMOVING_SLAVE = 0x03;
	private final static byte REMOVE_NODE_STATUS_DONE = 0x06;

	/**
	 * Each command class has two forms. The byte form is written into outgoing frames and compared
	 * with report bytes. The int form is a switch label, matched against the int class number that
	 * ZwaveData stores for each node entry.
	 */
	public final static byte COMMAND_CLASS_SENSOR_BINARY = 0x30;
	public final static int COMMAND_CLASS_SENSOR_BINARY_int = 0x30;
	public final static byte COMMAND_CLASS_MANUFACTURER_SPECIFIC = 0x72;

	public final static byte COMMAND_CLASS_BASIC = 0x20;
	public final static int COMMAND_CLASS_BASIC_int = 0x20;

	public final static byte COMMAND_CLASS_SWITCH_BINARY = 0x25;
	public final static int COMMAND_CLASS_SWITCH_BINARY_int = 0x25;

	/**
	 * Casting 0x9C to byte gives a negative Java byte, so it could never equal an int class
	 * number. The _int twin keeps the unsigned value for those switches.
	 */
	public final static byte COMMAND_CLASS_SENSOR_ALARM = (byte) 0x9C;
	public final static int COMMAND_CLASS_SENSOR_ALARM_int = 0x9C;

	public final static byte COMMAND_CLASS_ALARM = (byte) 0x71;
	public final static int COMMAND_CLASS_ALARM_int = 0x71;

	public final static byte COMMAND_CLASS_SWITCH_MULTILEVEL = (byte) 0x26;
	public final static int COMMAND_CLASS_SWITCH_MULTILEVEL_int = 0x26;

	public final static byte COMMAND_CLASS_METER = (byte) 0x32;
	public final static int COMMAND_CLASS_METER_int = 0x32;

	public final static byte COMMAND_CLASS_COLOR_CONTROL = (byte) 0x33;
	public final static int COMMAND_CLASS_COLOR_CONTROL_int = 0x33;

	public final static byte COMMAND_CLASS_SENSOR_MULTILEVEL = (byte) 0x31;
	public final static int COMMAND_CLASS_SENSOR_MULTILEVEL_int = 0x31;

	public final static byte COMMAND_CLASS_BATTERY = (byte) 0x80;
	public final static int COMMAND_CLASS_BATTERY_int = 0x80;

	public final static byte COMMAND_CLASS_THERMOSTAT_MODE = 0x40;
	public final static byte COMMAND_CLASS_THERMOSTAT_MODE_V1_V2 = 0x40;
	public final static int COMMAND_CLASS_THERMOSTAT_MODE_int = 0x40;

	public final static byte COMMAND_CLASS_THERMOSTAT_SETPOINT = 0x43;
	public final static byte COMMAND_CLASS_THERMOSTAT_SETPOINT_V1_V2 = 0x43;
	public final static int COMMAND_CLASS_THERMOSTAT_SETPOINT_int = 0x43;

	public final static byte COMMAND_CLASS_THERMOSTAT_FAN_MODE = 0x44;
	public final static byte COMMAND_CLASS_THERMOSTAT_FAN_MODE_V2 = 0x44;
	public final static int COMMAND_CLASS_THERMOSTAT_FAN_MODE_int = 0x44;

	public final static byte COMMAND_CLASS_ASSOCIATION = (byte) 0x85;
	public final static int COMMAND_CLASS_ASSOCIATION_int = 0x85;

	public final static byte COMMAND_CLASS_MULTI_CHANNEL = (byte) 0x60;
	public final static int COMMAND_CLASS_MULTI_CHANNEL_int = 0x60;

	public final static byte COMMAND_CLASS_CONFIGURATION = 0x70;

	public final static byte COMMAND_CLASS_SIMPLE_AV = (byte) 0x94;
	public final static int COMMAND_CLASS_SIMPLE_AV_int = 0x94;

	public final static byte COMMAND_CLASS_WAKE_UP = (byte) 0x84;
	public final static int COMMAND_CLASS_WAKE_UP_int = 0x84;

	// COMMAND_CLASS COMMAND
	public final static byte BASIC_SET = 0x01;

	public final static byte SWITCH_BINARY_SET = 0x01;
	public final static byte SWITCH_BINARY_GET = 0x02;
	public final static byte SWITCH_BINARY_REPORT = 0x03;

	public final static byte SENSOR_ALARM_GET = 0x01;
	public final static byte SENSOR_ALARM_REPORT = 0x02;

	public final static byte ALARM_GET = 0x04;
	public final static byte ALARM_REPORT = 0x05;

	public final static byte SWITCH_MULTILEVEL_SET = 0x01;
	public final static byte SWITCH_MULTILEVEL_GET = 0x02;
	public final static byte SWITCH_MULTILEVEL_REPORT = 0x03;

	public final static byte METER_GET = 0x01;
	public final static byte METER_REPORT = 0x02;

	public final static byte SENSOR_BINARY_GET = 0x02;
	public final static byte SENSOR_BINARY_REPORT = 0x03;

	public final static byte SENSOR_MULTILEVEL_GET = 0x04;
	public final static byte SENSOR_MULTILEVEL_REPORT = 0x05;

	public final static byte BATTERY_GET = 0x2;
	public final static byte BATTERY_REPORT = 0x3;

	public final static byte THERMOSTAT_MODE_SET = 0x01;
	public final static byte THERMOSTAT_MODE_GET = 0x02;
	public final static byte THERMOSTAT_MODE_REPORT = 0x03;

	public final static byte THERMOSTAT_SETPOINT_SET = 0x01;
	public final static byte THERMOSTAT_SETPOINT_GET = 0x02;
	public final static byte THERMOSTAT_SETPOINT_REPORT = 0x03;

	public final static byte THERMOSTAT_FAN_MODE_SET = 0x01;
	public final static byte THERMOSTAT_FAN_MODE_GET = 0x02;
	public final static byte THERMOSTAT_FAN_MODE_REPORT = 0x03;

	public final static byte ASSOCIATION_SET = 0x01;
	public final static byte ASSOCIATION_GET = 0x02;
	public final static byte ASSOCIATION_REPORT = 0x03;
	public final static byte ASSOCIATION_REMOVE = 0x04;

	public final static byte MANUFACTURER_SPECIFIC_GET = 0x04;
	public final static byte MANUFACTURER_SPECIFIC_REPORT = 0x05;

	public final static byte WAKE_UP_INTERVAL_SET = 0x04;
	public final static byte WAKE_UP_INTERVAL_GET = 0x05;
	public final static byte WAKE_UP_INTERVAL_REPORT = 0x06;
	public final static byte WAKE_UP_NOTIFICATION = 0x07;

	public final static byte CONFIGURATION_SET = 0x04;
	public final static byte CONFIGURATION_GET = 0x05;
	public final static byte CONFIGURATION_REPORT = 0x06;

	/**
	 * The STATE_* ids are the get, report and set commands used with COMMAND_CLASS_COLOR_CONTROL.
	 */
	public final static byte STATE_GET = 0x03;
	public final static byte STATE_REPORT = 0x04;
	public final static byte STATE_SET = 0x05;

	public final static byte SIMPLE_AV_CONTROL_SET = 0x01;
	public final static byte SIMPLE_AV_CONTROL_GET = 0x02;
	public final static byte SIMPLE_AV_CONTROL_REPORT = 0x03;
	public final static byte SIMPLE_AV_CONTROL_SUPPORTED_GET = 0x04;
	public final static byte SIMPLE_AV_CONTROL_SUPPORTED_REPORT = 0x05;

	/**
	 * COMMAND_CLASS_MULTI_CH_SENSOR_MULTILEVEL_report checks MULTI_CHANNEL_CMD_ENCAP_V2 at index
	 * 6. The wrapped class and command follow at indexes 9 and 10.
	 */
	public final static byte MULTI_CHANNEL_CMD_ENCAP_V2 = 0x0D;
	public final static byte MULTI_INSTANCE_CMD_ENCAP_V2 = 0x06;

	// scene mode
	private static final byte Scene_Mode_Home_Security = 1;
	private static final byte Scene_Smart_Temperature = 2;
	private static final byte Scene_Auto_On_Off = 3;
	private static final byte Scene_Smart_light = 4;

	// ==[Command Definition]====================================================================
	//
	private static final byte CMD_exclusion_start = 1;
	private static final byte CMD_exclusion_stop = 2;
	private static final byte CMD_inclusion_start = 3;
	private static final byte CMD_inclusion_stop = 4;
	private static final byte CMD_get_node_list = 5;
	private static final byte CMD_get_value = 6;
	private static final byte CMD_set_value = 7;
	private static final byte CMD_association_add = 8;
	private static final byte CMD_association_remove = 9;
	private static final byte CMD_association_get = 10;
	private static final byte CMD_wakeup_set = 11;
	private static final byte CMD_wakeup_get = 12;
	private static final byte CMD_configuration_set = 13;
	private static final byte CMD_configuration_get = 14;
	private static final byte CMD_reset_dongle = 15;
	private static final byte CMD_scene_add = 16;
	private static final byte CMD_scene_remove = 17;
	private static final byte CMD_scene_update = 18;
	private static final byte CMD_scene_get = 19;
	private static final byte CMD_set_node_index_name = 20;
	private static final byte CMD_set_node_room_name = 21;
	private static final byte CMD_room_add = 22;
	private static final byte CMD_room_remove = 23;
	private static final byte CMD_room_update = 24;
	private static final byte CMD_room_get = 25;
	private static final byte CMD_change_password = 26;
	private static final byte CMD_get_simple_av_support = 27;
	private static final byte CMD_ipcam_add = 28;
	private static final byte CMD_ipcam_remove = 29;
	private static final byte CMD_ipcam_update = 30;
	private static final byte CMD_ipcam_get = 31;
	private static final byte CMD_snapshot_getlist = 32;
	private static final byte CMD_snapshot_getpicture = 33;
	private static final byte CMD_snapshot_removepicture = 34;
	private static final byte CMD_stop_usb = 35;

	// ==[Function ID Defintion]==================================================================
	private static final byte FUNC_ID_SERIAL_API_GET_INIT_DATA = (byte) 0x02;
	private static final byte FUNC_ID_SERIAL_API_GET_CAPABILITIES = (byte) 0x07;
	private static final byte FUNC_ID_ZW_SEND_DATA = (byte) 0x13;
	private static final byte FUNC_ID_ZW_GET_VERSION = (byte) 0x15;
	private static final byte FUNC_ID_ZW_SET_DEFAULT = (byte) 0x42;
	private static final byte FUNC_ID_ZW_APPLICATION_CONTROLLER_UPDATE = (byte) 0x49;
	private static final byte FUNC_ID_ZW_ADD_NODE_TO_NETWORK = (byte) 0x4A;
	private static final byte FUNC_ID_ZW_REMOVE_NODE_FROM_NETWORK = (byte) 0x4B;

	// value
	static int read_timeout = 100;
	/**
	 * Handshake between API callers and the worker thread. Callers set it after filling the cmd_*
	 * fields. check_ap_command, or the run loop's exception handler, clears it once ret_msg holds
	 * the result. It is volatile so the spinning caller sees the worker's write.
	 */
	private static volatile boolean cmd_flag = false;
	/**
	 * Parameters of the one pending request, meaningful only while cmd_flag is true. A second
	 * caller gets BUSY rather than overwriting them.
	 */
	private static byte cmd_type = 0;
	private static byte cmd_node = 0;
	private static byte cmd_index = 0;
	private static byte cmd_group = 0;
	private static byte cmd_parameter = 0;
	private static byte cmd_size = 0;
	private static String cmd_value = "";
	private static String cmd_icon = "";
	/**
	 * JSON reply handed back to the waiting caller. Many helpers and every report parser also use
	 * it as scratch, so it holds whatever the handler's last step wrote.
	 */
	private static String ret_msg = "";
	/**
	 * Fields decoded from the most recent report by the *_report parsers. Callers must read them
	 * straight after the parse, before another parse overwrites them.
	 */
	private static byte scale_node = 0;
	private static byte scale_subClass = 0;
	private static String scale_name = "";
	/**
	 * Last decoded value. config_node also reads it as the wake-up interval that
	 * COMMAND_CLASS_WAKEUP_get has just fetched.
	 */
	public static float scale_value = 0;
	private static int scale_size = 0;
	private static byte scale_type = 0;
	private static byte scale_source = 0;
	private static float scale_seconds = 0;
	private static byte scale_ver = 0;
	private static final String TAG = null;

	/**
	 * Worker that owns all dongle I/O. Only the constructor starts it, and only when the USB link
	 * is already ready.
	 */
	Zwave_Thread zwave_thread = new Zwave_Thread();

	/**
	 * Resets ZWave.isWaiting and calls Initialize from ZSerialAPI. If no USB link is ready, it
	 * only stops a loop that is still running (isRun) and leaves the worker unstarted. If the link
	 * is ready, it starts Zwave_Thread, which loads saved data before it polls.
	 */
	public ZwaveCtrl(Context context) {
		super(context);
		ZWave.isWaiting = false;
		Initialize();
		if (ZWave.usbIsReady == false) {
			DebugUtils.log_china("ZWave.usbIsReady = " + ZWave.usbIsReady);
			DebugUtils.log_china("isRun = " + isRun);
			if (isRun) {
				stop();
			}
		} else {
			zwave_thread.start();
		}
	}

	// ==[Public Function List]===================================================================
	public static String zwave_get_simple_av_support(byte node, byte index) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		// cmd_flag is raised last, so the worker never sees the flag before the node and index it
		// needs.
		cmd_type = CMD_get_simple_av_support;
		cmd_node = node;
		cmd_index = index;
		cmd_flag = true;
		while (cmd_flag == true) {
		} // wait response
		return (ret_msg);
	}

	/**
	 * Makes the worker close the USB link through chinatelecom.close_usb. Afterwards the run loop
	 * idles until ZWave.usbIsReady is true again.
	 */
	public static String zwave_stop_usb() {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		cmd_type = CMD_stop_usb;
		cmd_flag = true;
		while (cmd_flag == true) {
		} // wait response
		return (ret_msg);
	}

	/**
	 * Stores the new password through ZwaveData on the worker thread and answers SUCCESS. If
	 * writing throws, the run loop clears cmd_flag and the caller gets the default
	 * NOT_SUPPORT_COMMAND reply.
	 */
	public static String zwave_change_password(String password) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		cmd_type = CMD_change_password;
		cmd_value = password;
		cmd_flag = true;
		while (cmd_flag == true) {
		} // wait response
		return (ret_msg);
	}

	/**
	 * true starts inclusion and false stops it. The reply carries only the write result (0 or
	 * NO_ACK). Nodes that join are reported later through the add-node report handler and queue
	 * events.
	 */
	public static String zwave_inclusion_func(boolean mode) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		cmd_type = (mode) ? CMD_inclusion_start : CMD_inclusion_stop;
		cmd_flag = true;
		while (cmd_flag == true) {
		} // wait response
		return (ret_msg);
	}

	/**
	 * true starts exclusion and false stops it. Removed nodes are reported later by
	 * FUNC_ID_ZW_REMOVE_NODE_TO_NETWORK_report, not in this reply.
	 */
	public static String zwave_exclusion_func(boolean mode) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		cmd_type = (mode) ? CMD_exclusion_start : CMD_exclusion_stop;
		cmd_flag = true;
		while (cmd_flag == true) {
		} // wait response
		return (ret_msg);
	}

	/**
	 * Returns ZwaveData.node_list_string(), built on the worker thread.
	 */
	public static String zwave_get_node_list() {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		cmd_type = CMD_get_node_list;
		cmd_flag = true;
		while (cmd_flag == true) {
		} // wait response
		return (ret_msg);
	}

	/**
	 * If the dongle acknowledges the reset frame, the worker reinitialises ZwaveData and saves the
	 * empty node list. ret_msg carries only the write result code.
	 */
	public static String zwave_reset_dongle() {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		cmd_type = CMD_reset_dongle;
		cmd_flag = true;
		while (cmd_flag == true) {
		} // wait response
		return (ret_msg);
	}

	/**
	 * Reads the value of one node entry, picked by node id and index. get_node_value decides
	 * whether the node is queried over the air or the stored value is returned.
	 */
	public static String zwave_get_node_value(byte node, byte index) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		cmd_type = CMD_get_value;
		cmd_node = node;
		cmd_index = index;
		cmd_flag = true;
		DebugUtils.log_zwave("Get Node:" + node + " Index:" + index + " value");
		while (cmd_flag == true) {
		} // wait response
		return (ret_msg);
	}

	/**
	 * Renames the node's room and icon in ZwaveData. The reply is whatever update_node_room_name
	 * returns.
	 */
	public static String zwave_set_node_room_name(byte node, String name, String icon) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		cmd_type = CMD_set_node_room_name;
		cmd_node = node;
		cmd_value = name;
		cmd_icon = icon;
		cmd_flag = true;
		DebugUtils.log_zwave("Set Node:" + node + " Room name:" + name);
		while (cmd_flag == true) {
		} // wait response
		return (ret_msg);
	}

	/**
	 * Renames one entry of the node in ZwaveData. The reply is whatever update_node_index_name
	 * returns.
	 */
	public static String zwave_set_node_index_name(byte node, byte index, String name) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		cmd_type = CMD_set_node_index_name;
		cmd_node = node;
		cmd_index = index;
		cmd_value = name;
		cmd_flag = true;
		DebugUtils.log_zwave("Set Node:" + node + " Index:" + index + " name:" + name);
		while (cmd_flag == true) {
		} // wait response
		return (ret_msg);
	}

	/**
	 * value is a string because its format depends on the entry's class. It is a decimal number
	 * for switch, level and mode classes, "type value" for a setpoint, and nine space-separated
	 * numbers for colour; see set_node_value.
	 */
	public static String zwave_set_node_value(byte node, byte index, String value) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		cmd_type = CMD_set_value;
		cmd_node = node;
		cmd_index = index;
		cmd_value = value;
		cmd_flag = true;
		DebugUtils.log_zwave("Set Node:" + node + " Index:" + index + " value:" + value);
		while (cmd_flag == true) {
		} // wait response
		return (ret_msg);
	}

	/**
	 * func_type is matched case-insensitively against set and get. Anything else returns
	 * NOT_SUPPORT_COMMAND at once, without raising cmd_flag. For set, value must parse as a
	 * decimal int, and size is the number of bytes written to the device.
	 */
	public static String zwave_configuration_func(byte node, byte parameter, byte size, String value,
			String func_type) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		if (func_type.equalsIgnoreCase("set")) {
			cmd_type = CMD_configuration_set;
		} else if (func_type.equalsIgnoreCase("get")) {
			cmd_type = CMD_configuration_get;
		} else {
			return ("{\"Return\":" + NOT_SUPPORT_COMMAND + "}");
		}

		cmd_node = node;
		cmd_parameter = parameter;
		cmd_size = size;
		cmd_value = value;
		cmd_flag = true;
		DebugUtils.log_zwave("Set Node:" + node + " Configuration parameter:" + parameter + " size:" + size + " value:"
				+ value);
		while (cmd_flag == true) {
		} // wait response
		return (ret_msg);
	}

	/**
	 * func_type is add, remove or get. For add and remove, value is the decimal id of the node to
	 * put into or take out of the group. Requests for sleeping wake-up devices are queued and
	 * answered SUCCESS at once.
	 */
	public static String zwave_association_func(byte node, byte group, String value, String func_type) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		if (func_type.equalsIgnoreCase("add")) {
			cmd_type = CMD_association_add;
		} else if (func_type.equalsIgnoreCase("remove")) {
			cmd_type = CMD_association_remove;
		} else if (func_type.equalsIgnoreCase("get")) {
			cmd_type = CMD_association_get;
		} else {
			return ("{\"Return\":" + NOT_SUPPORT_COMMAND + "}");
		}

		cmd_node = node;
		cmd_group = group;
		cmd_value = value;
		cmd_flag = true;
		DebugUtils.log_zwave(func_type + " Node:" + node + " group:" + group + " association:" + value);
		while (cmd_flag == true) {
		} // wait response

		return (ret_msg);
	}

	/**
	 * set writes value, in seconds, as the wake-up interval. get asks the device for its current
	 * interval and returns the report in ret_msg.
	 */
	public static String zwave_wakeup_func(byte node, String value, String func_type) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		if (func_type.equalsIgnoreCase("set")) {
			cmd_type = CMD_wakeup_set;
		} else if (func_type.equalsIgnoreCase("get")) {
			cmd_type = CMD_wakeup_get;
		} else {
			return ("{\"Return\":" + NOT_SUPPORT_COMMAND + "}");
		}

		cmd_node = node;
		cmd_value = value;
		cmd_flag = true;
		DebugUtils.log_zwave(func_type + " Node:" + node + " wakeup interval");
		while (cmd_flag == true) {
		} // wait response

		return (ret_msg);
	}

	/**
	 * Scene, room and IP camera calls pass the JSON string s_value to the matching ZwaveData add,
	 * remove, update or list method. The list is saved after every change.
	 */
	public static String zwave_scene_func(String s_value, String func_type) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		if (func_type.equalsIgnoreCase("add")) {
			cmd_type = CMD_scene_add;
		} else if (func_type.equalsIgnoreCase("remove")) {
			cmd_type = CMD_scene_remove;
		} else if (func_type.equalsIgnoreCase("update")) {
			cmd_type = CMD_scene_update;
		} else if (func_type.equalsIgnoreCase("get")) {
			cmd_type = CMD_scene_get;
		} else {
			return ("{\"Return\":" + NOT_SUPPORT_COMMAND + "}");
		}

		cmd_value = s_value;
		cmd_flag = true;
		DebugUtils.log_zwave(func_type + " scene:" + s_value);
		while (cmd_flag == true) {
		} // wait response

		return (ret_msg);
	}

	public static String zwave_room_func(String s_value, String func_type) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		if (func_type.equalsIgnoreCase("add")) {
			cmd_type = CMD_room_add;
		} else if (func_type.equalsIgnoreCase("remove")) {
			cmd_type = CMD_room_remove;
		} else if (func_type.equalsIgnoreCase("update")) {
			cmd_type = CMD_room_update;
		} else if (func_type.equalsIgnoreCase("get")) {
			cmd_type = CMD_room_get;
		} else {
			return ("{\"Return\":" + NOT_SUPPORT_COMMAND + "}");
		}

		cmd_value = s_value;
		cmd_flag = true;
		DebugUtils.log_zwave(func_type + " room:" + s_value);
		while (cmd_flag == true) {
		} // wait response

		return (ret_msg);
	}

	public static String zwave_ipcam_func(String s_value, String func_type) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		if (func_type.equalsIgnoreCase("add")) {
			cmd_type = CMD_ipcam_add;
		} else if (func_type.equalsIgnoreCase("remove")) {
			cmd_type = CMD_ipcam_remove;
		} else if (func_type.equalsIgnoreCase("update")) {
			cmd_type = CMD_ipcam_update;
		} else if (func_type.equalsIgnoreCase("get")) {
			cmd_type = CMD_ipcam_get;
		} else {
			return ("{\"Return\":" + NOT_SUPPORT_COMMAND + "}");
		}

		cmd_value = s_value;
		cmd_flag = true;
		DebugUtils.log_zwave(func_type + " IPcam:" + s_value);
		while (cmd_flag == true) {
		} // wait response

		return (ret_msg);
	}

	/**
	 * Accepts getList, getPicture and removePicture. For the last two, s_value is the decimal
	 * snapshot slot, and a slot outside 0 to SNAPSHOT_MAX-1 gives NOT_FOUND.
	 */
	public static String zwave_snapshot_func(String s_value, String func_type) {
		if (cmd_flag == true) {
			return ("{\"Return\":" + BUSY + "}");
		}

		if (func_type.equalsIgnoreCase("getList")) {
			cmd_type = CMD_snapshot_getlist;
		} else if (func_type.equalsIgnoreCase("getPicture")) {
			cmd_type = CMD_snapshot_getpicture;
		} else if (func_type.equalsIgnoreCase("removePicture")) {
			cmd_type = CMD_snapshot_removepicture;
		} else {
			return ("{\"Return\":" + NOT_SUPPORT_COMMAND + "}");
		}

		cmd_value = s_value;
		cmd_flag = true;
		DebugUtils.log_zwave(func_type + " IPcam:" + s_value);
		while (cmd_flag == true) {
		} // wait response

		return (ret_msg);
	}

	// ==[Thread Function List]===================================================================

	private void msleep(long mSeconds) {
		try {
			Thread.sleep(mSeconds);
		} catch (Exception e) {
		}
	}

	/**
	 * Last-run stamps for the periodic tasks. The node update and scene stamps are in milliseconds
	 * and the store stamp is in minutes, matching how each check computes now.
	 */
	private static long check_node_need_update_timer = 0;
	private static long check_value_need_store_timer = 0;
	private static long check_scene_auto_timer = 0;

	/**
	 * Runs only while ZwaveData.dongle_insert is false and the link is ready. It asks the dongle
	 * for its firmware version, init data and capabilities, in that order. Each step is skipped
	 * when its cached value is already known, and the sequence stops at the first failure so the
	 * next loop pass retries it. Only after all three succeed does it announce the node list and
	 * set dongle_insert, which check_zwave_packet requires before it reads anything.
	 */
	private void check_usb_dongle() throws JSONException {
		if (ZwaveData.dongle_insert == false && ZWave.usbIsReady == true) {
			DebugUtils.log_zwave("Found usb dongle , clear dongle buffer");
			while (check_zwave_packet() != false);

			DebugUtils.log_zwave("ZWAVE_dongle_fw_ver()");
			if (!ZWAVE_dongle_fw_ver()) {
				DebugUtils.log_zwave("ZWAVE_dongle_fw_ver() == false");
			} else {
				DebugUtils.log_zwave("ZWAVE_dongle_node_table_chip_ver()");
				if (!ZWAVE_dongle_node_table_chip_ver()) {
					DebugUtils.log_zwave("ZWAVE_dongle_node_table_chip_ver() == false");
				} else {
					DebugUtils.log_zwave("ZWAVE_dongle_ID()");
					if (!ZWAVE_dongle_ID()) {
						DebugUtils.log_zwave("ZWAVE_dongle_ID() == false");
					} else {
						// push node list info to queue
						push_nodelist_to_queque();

						DebugUtils.log_zwave("ZwaveData.dongle_insert = true");
						ZwaveData.dongle_insert = true;
					}
				}
			}
		}
	}

	/**
	 * Saves the node list at most once per ten minutes, and only if some value changed since the
	 * last save. now is counted in whole minutes, so a save at minute 100 allows the next one from
	 * minute 110.
	 */
	private void check_value_need_store() throws JSONException {
		long now = (System.currentTimeMillis()) / (1000 * 60);

		if (((now - check_value_need_store_timer) < 10)) {
			return;
		}
		check_value_need_store_timer = now;

		if (ZwaveData.node_value_update) {
			ZwaveData.write_node_list_to_file();
			DebugUtils.log_zwave("node value have update , save to flash...");
		} else {
			DebugUtils.log_zwave("no node vlaue update , don't save...");
		}
		// Cleared on both branches, so changes are counted afresh for the next window.
		ZwaveData.node_value_update = false;
	}

	/**
	 * Polls node entries at most once per second. An entry is refreshed when it is flagged for
	 * update on a configured node, or when its own update interval in seconds has passed since its
	 * last refresh. A failed read ends the whole scan, resets the one-second timer and clears the
	 * node's wake-up flag, so the next pass starts over from the first entry.
	 */
	private void check_node_need_update() throws JSONException {
		byte node = 0;
		int old_node = 0;

		long now = System.currentTimeMillis();

		if (((now - check_node_need_update_timer) < 1000)) {
			return;
		}
		check_node_need_update_timer = now;

		for (int i = 0; i < ZwaveData.get_nodelist_array_length(); i++) {
			boolean need_update = false;
			node = ZwaveData.get_nodeID_by_ptr(i);
			byte index = ZwaveData.get_Index_by_ptr(i);

			// by need_update
			if (ZwaveData.get_nodelist_ptr_need_update(i) && (ZwaveData.have_config[node])) {
				need_update = true;
			}

			// by update timer
			long updateTime = ZwaveData.get_nodelist_ptr_update_timer(i);

			// An interval of zero or less means the entry is refreshed only when flagged. For
			// example, an interval of 300 with the last refresh at 1000 s triggers once now
			// exceeds 1300 s.
			if (updateTime > 0) {
				now = System.currentTimeMillis() / 1000;

				long last = ZwaveData.get_nodelist_ptr_last_time(i);

				if ((now - last) > updateTime) {
					need_update = true;
				}
			}

			if (need_update) {
				// The stamp is recorded before the read, so a failed read still waits a full
				// interval before the timer retries it.
				ZwaveData.update_node_ptr_last_time(i, now);

				DebugUtils.log_zwave("Nodex:" + node + " Index:" + index + " need update value");
				if (!get_node_value(node, index)) {
					check_node_need_update_timer = System.currentTimeMillis();
					if (ZwaveData.wakeup_flag[node] == true) {
						ZwaveData.wakeup_flag[node] = false;
						DebugUtils.log_zwave("Nodex:" + node + " clear wakeup flag");
					}
					return; // next scan
				}
				// Successful reads are also pushed to the app queue as an updateNodeValue event.
				push_update_node_value_to_queue(i);
			}

			// When consecutive entries move to another node, the previous node's wake-up flag is
			// cleared. A woken device is therefore polled only during its own run of entries.
			if (old_node != node) {
				if (ZwaveData.wakeup_flag[old_node] == true) {
					ZwaveData.wakeup_flag[old_node] = false;
					DebugUtils.log_zwave("Nodex:" + node + " clear wakeup flag");
				}
				old_node = node;
			}
		}

		// The loop cannot clear the last node's flag, so it is cleared here. Node ids 0 and 1 are
		// left alone.
		if (node > 1 && ZwaveData.wakeup_flag[node] == true) {
			ZwaveData.wakeup_flag[node] = false;
			DebugUtils.log_zwave("Nodex:" + node + " clear wakeup flag");
		}
	}

	/**
	 * Runs the pending request on the worker thread. ret_msg is first set to NOT_SUPPORT_COMMAND,
	 * so an unknown code, or a handler that leaves ret_msg untouched, still answers the caller.
	 * cmd_flag is cleared only after the switch, which releases the spinning caller. An exception
	 * skips that line, and the run loop's handler clears the flag instead.
	 */
	private void check_ap_command() throws JSONException {
		if (cmd_flag == true) {
			ret_msg = "{\"Return\":" + NOT_SUPPORT_COMMAND + "}";
			switch (cmd_type) {

			case CMD_change_password:
				ZwaveData.password = cmd_value;
				ZwaveData.write_password_to_file();
				ret_msg = "{\"Return\":" + SUCCESS + "}";
				break;
			case CMD_exclusion_start:
				FUNC_ID_ZW_REMOVE_NODE_TO_NETWORK_func(true);
				break;
			case CMD_exclusion_stop:
				FUNC_ID_ZW_REMOVE_NODE_TO_NETWORK_func(false);
				break;

			case CMD_inclusion_start:
				DebugUtils.log_zwave("[check_ap_command()] CMD_inclusion_start");
				FUNC_ID_ZW_ADD_NODE_TO_NETWORK_func(true);
				break;
			case CMD_inclusion_stop:
				DebugUtils.log_zwave("[check_ap_command()] CMD_inclusion_stop");
				FUNC_ID_ZW_ADD_NODE_TO_NETWORK_func(false);
				break;
			case CMD_get_node_list:
				DebugUtils.log_zwave("[check_ap_command()] CMD_get_node_list");
				ret_msg = ZwaveData.node_list_string();
				break;

			// Most handlers set ret_msg themselves, so the reply reflects the last report or write
			// made inside them.
			case CMD_get_simple_av_support:
				simple_av_func(cmd_node, cmd_index);
				break;

			case CMD_get_value:
				get_node_value(cmd_node, cmd_index);
				break;

			case CMD_set_value:
				set_node_value(cmd_node, cmd_index, cmd_value);
				break;

			// update=false lets association_func queue the request for a sleeping wake-up node
			// instead of contacting it.
			case CMD_association_add:
				association_func(cmd_node, cmd_group, cmd_type, cmd_value, false);
				break;

			case CMD_association_remove:
				association_func(cmd_node, cmd_group, cmd_type, cmd_value, false);
				break;

			case CMD_association_get:
				association_func(cmd_node, cmd_group, cmd_type, cmd_value, false);
				break;

			case CMD_set_node_index_name:
				ret_msg = ZwaveData.update_node_index_name(cmd_node, cmd_index, cmd_value);
				break;

			case CMD_wakeup_set:
				wakeup_func(cmd_node, cmd_type, cmd_value);
				break;

			case CMD_wakeup_get:
				wakeup_func(cmd_node, cmd_type, cmd_value);
				break;

			case CMD_configuration_set:
				configuration_func(cmd_node, cmd_parameter, cmd_size, cmd_type, cmd_value, false);
				break;

			case CMD_configuration_get:
				configuration_func(cmd_node, cmd_parameter, cmd_size, cmd_type, cmd_value, false);
				break;

			case CMD_reset_dongle:
				// FUNC_ID_ZW_SET_DEFAULT_func returns the write result, so 0 here means the dongle
				// acknowledged the frame, not that the reset has finished.
				if (FUNC_ID_ZW_SET_DEFAULT_func() == 0) {
					ZwaveData.init();
					ZwaveData.write_node_list_to_file();
					DebugUtils.log_zwave("Z-Wave dongle reset success");
				} else {
					DebugUtils.log_zwave("Z-Wave dongle reset fail");
				}
				break;

			case CMD_scene_add:
			case CMD_scene_remove:
			case CMD_scene_update:
			case CMD_scene_get:
				scene_func(cmd_type, cmd_value);
				break;

			case CMD_set_node_room_name:
				ret_msg = ZwaveData.update_node_room_name(cmd_node, cmd_value, cmd_icon);
				break;

			case CMD_room_add:
			case CMD_room_remove:
			case CMD_room_update:
			case CMD_room_get:
				room_func(cmd_type, cmd_value);
				break;

			case CMD_ipcam_add:
			case CMD_ipcam_remove:
			case CMD_ipcam_update:
			case CMD_ipcam_get:
				ipcam_func(cmd_type, cmd_value);
				break;

			case CMD_snapshot_getlist:
			case CMD_snapshot_getpicture:
			case CMD_snapshot_removepicture:
				snapshot_func(cmd_type, cmd_value);
				break;

			case CMD_stop_usb:
				// Closing the link leaves ZWave.usbIsReady false, so the run loop skips all work
				// until the link is reported ready again.
				chinatelecom.close_usb();
				ret_msg = "{\"Return\":" + SUCCESS + "}";
				break;

			default:
				break;
			}
			cmd_flag = false;
		}
	}

	/**
	 * Collects every supported-command report of a Simple AV node into one string of decimal
	 * bytes. It first asks how many reports exist, then fetches reports 1 to N and appends their
	 * payloads to buf at running offsets. The reply stays NOT_FOUND_NODE_INDEX if the entry or
	 * node id is invalid, and becomes ZWAVE_ERROR if any report fails.
	 */
	private void simple_av_func(byte node, byte index) throws JSONException {
		byte[] buf = new byte[256];

		ret_msg = "{\"Return\":" + NOT_FOUND_NODE_INDEX + "}";

		int ptr = ZwaveData.search_ptr_by_node_and_index(node, index);
		if (ptr == -1) {
			DebugUtils.log_zwave("ERROR! Can't got node list point");
			return;
		}

		// Only node ids 2 to 233 are queried.
		if (node < 2 || node > 233) {
			return;
		}
		
		// For nodes with the deviceID constant checked here, the entry's endpoint is written as a
		// one-byte value into configuration parameter 0x26 before the reports are read. If that
		// write fails, the reply is the ZWAVE_ERROR that COMMAND_CLASS_CONFIGURATION_set left in
		// ret_msg.
		if (ZwaveData.deviceID[node] == ZwaveData.REMOTEC_ZXT_310EU) {
			int endpoint = ZwaveData.get_endpoint_by_ptr(ptr);
			if (endpoint == -1) {
				DebugUtils.log_zwave("ERROR! Can't got endpoint");
				return;
			}

			// set endpoint for mult_channel encapsulation
			if (COMMAND_CLASS_CONFIGURATION_set(node, (byte) 0x26, endpoint, (byte) 0x01) == false) {
				return;
			}
		}

		// A failed count query returns -1. The loop then does not run, and SUCCESS is returned
		// with an empty Value.
		int report_num = COMMAND_CLASS_SIMPLE_AV_CONTROL_get(node);
		int start = 0;
		boolean ret_code = true;
		for (byte i = 1; i <= report_num; i++) {
			int report_len = COMMAND_CLASS_SIMPLE_AV_CONTROL_SUPPORT_get(node, i, buf, start);
			if (report_len < 0) {
				ret_msg = "{\"Return\":" + ZWAVE_ERROR + "}";
				return;
			}
			// Example: reports with 5 and 3 payload bytes move start from 0 to 5 to 8, and Value
			// then lists buf[0] to buf[7].
			start = start + report_len;
		}

		if (ret_code == true) {
			JSONObject ret = new JSONObject();
			// binary_to_dec_String takes 1-based bounds, so 1 to 1+start covers buf[0] to
			// buf[start-1].
			String value_str = binary_to_dec_String(buf, 1, 1 + start);

			ret.put("Value", value_str);
			ret.put("Return", SUCCESS);
			ret.put("Index", index);
			ret.put("nodeID", node);
			ret_msg = ret.toString();

			DebugUtils.log_zwave("Simple AV get : " + start + " bytes");
		}
	}

	/**
	 * Replays commands queued for a sleeping node once it sends a wake-up notification. Each
	 * matching record runs with update=true, which forces the radio access, and is then removed.
	 * The i-- keeps the loop on the entry that slid into the removed slot. Records for other nodes
	 * stay queued.
	 */
	private void check_set_wakeup_dev_queue(int node) throws JSONException {
		for (int i = 0; i < ZwaveData.set_wakeup_dev_queue.length(); i++) {
			JSONObject record = ZwaveData.set_wakeup_dev_queue.getJSONObject(i);
			// optInt returns 0 for a missing key, and 0 never matches the node of a notification.
			byte queuqe_node = (byte) record.optInt("node");
			byte func_type = (byte) record.optInt("func_type");

			if (queuqe_node != node) {
				continue;
			}

			String value = record.getString("value");

			switch (func_type) {
			case CMD_association_add:
			case CMD_association_remove:
			case CMD_association_get:
				byte group = (byte) record.optInt("group");
				association_func(queuqe_node, group, func_type, value, true);
				break;

			case CMD_configuration_set:
			case CMD_configuration_get:
				byte parameter = (byte) record.optInt("parameter");
				byte size = (byte) record.optInt("size");
				configuration_func(queuqe_node, parameter, size, func_type, value, true);
				break;
			}
			ZwaveData.set_wakeup_dev_queue.remove(i--);
			DebugUtils.log_zwave("check_set_wakeup_dev_queue()-> node:" + node + " func_type:" + func_type);
		}
	}

	/**
	 * Queues a configuration request for a sleeping node as a JSON record in
	 * ZwaveData.set_wakeup_dev_queue. Any earlier configuration record for the same node and
	 * parameter is dropped first, so only the newest request for that parameter is replayed on
	 * wake-up. Association records are left untouched.
	 */
	private void push_configuration_cmd_to_queue(byte node, byte parameter, byte size, byte func_type, String value)
			throws JSONException {
		// push
		JSONObject new_record = new JSONObject();
		new_record.put("node", node);
		new_record.put("parameter", parameter);
		new_record.put("size", size);
		new_record.put("func_type", func_type);
		new_record.put("value", value);

		// check queue
		for (int i = 0; i < ZwaveData.set_wakeup_dev_queue.length(); i++) {
			JSONObject old_record = ZwaveData.set_wakeup_dev_queue.getJSONObject(i);
			int old_func_type = old_record.optInt("func_type");

			switch (old_func_type) {
			case CMD_configuration_set:
			case CMD_configuration_get:
				int old_node = old_record.optInt("node");
				int old_parameter = old_record.optInt("parameter");
				// matche node & parameter
				if (old_node == node && old_parameter == parameter) {
					ZwaveData.set_wakeup_dev_queue.remove(i);
					DebugUtils.log_zwave("node:" + node + " configuration parameter:" + parameter + " had in queue:" + i
							+ ", remove it!");
				}
				break;
			}
		}

		ZwaveData.set_wakeup_dev_queue.put(new_record);

		DebugUtils.log_zwave("push node:" + node + " configuration parameter:" + parameter + " into queue:");
	}

	/**
	 * Sends now when the node is not a wake-up device (is_wake_up is 0) or when update forces it
	 * during a replay. Otherwise the request is queued and SUCCESS is returned without contacting
	 * the node. For set, a non-numeric value throws NumberFormatException, which the run loop
	 * catches.
	 */
	private void configuration_func(byte node, byte parameter, byte size, byte func_type, String value, boolean update)
			throws JSONException {
		boolean need_access = false;

		// check device asleep
		if ((ZwaveData.is_wake_up[node] == 0) || update) {
			need_access = true;
		}

		if (need_access) {
			switch (func_type) {

			case CMD_configuration_set:
				// set configuration_class
				COMMAND_CLASS_CONFIGURATION_set(node, parameter, Integer.parseInt(value), size);
				break;

			case CMD_configuration_get:
				// get configuration_class
				COMMAND_CLASS_CONFIGURATION_get(node, parameter);
				break;
			}
		} else {
			// not online , push cmd into queue
			push_configuration_cmd_to_queue(node, parameter, size, func_type, value);
			ret_msg = "{\"Return\":" + SUCCESS + "}";
		}
	}

	/**
	 * Same queueing as push_configuration_cmd_to_queue, but keyed on node and group. A newer add,
	 * remove or get for that group replaces the older record.
	 */
	private void push_association_cmd_to_queue(byte node, byte group, byte func_type, String value)
			throws JSONException {
		// push
		JSONObject new_record = new JSONObject();
		new_record.put("node", node);
		new_record.put("group", group);
		new_record.put("func_type", func_type);
		new_record.put("value", value);

		// check queue
		for (int i = 0; i < ZwaveData.set_wakeup_dev_queue.length(); i++) {
			JSONObject old_record = ZwaveData.set_wakeup_dev_queue.getJSONObject(i);
			int old_func_type = old_record.optInt("func_type");

			switch (old_func_type) {
			case CMD_association_add:
			case CMD_association_remove:
			case CMD_association_get:
				int old_node = old_record.optInt("node");
				int old_group = old_record.optInt("group");
				// matche node & group
				if (old_node == node && old_group == group) {
					ZwaveData.set_wakeup_dev_queue.remove(i);
					DebugUtils.log_zwave("node:" + node + " association group:" + group + " had in queue:" + i
							+ ", remove it!");
				}
				break;
			}
		}

		ZwaveData.set_wakeup_dev_queue.put(new_record);

		DebugUtils.log_zwave("push node:" + node + " association group:" + group + " into queue:");
	}

	/**
	 * Add and remove are each followed by a get, so ret_msg ends with the group's association
	 * report rather than the write result. If the get fails, ret_msg holds ZWAVE_ERROR. The id of
	 * the node to add or remove is the decimal value cast to byte.
	 */
	private void association_func(byte node, byte group, byte func_type, String value, boolean update)
			throws JSONException {
		boolean need_access = false;

		// check device asleep
		if ((ZwaveData.is_wake_up[node] == 0) || update) {
			need_access = true;
		}

		if (need_access) {

			switch (func_type) {
			case CMD_association_add:
				// add association
				COMMAND_CLASS_ASSOCIATION_add(node, group, (byte) Integer.parseInt(value));
				COMMAND_CLASS_ASSOCIATION_get(node, group);
				break;
			case CMD_association_remove:
				// remove association
				COMMAND_CLASS_ASSOCIATION_remove(node, group, (byte) Integer.parseInt(value));
				COMMAND_CLASS_ASSOCIATION_get(node, group);
				break;
			case CMD_association_get:
				// get association report
				COMMAND_CLASS_ASSOCIATION_get(node, group);
				break;
			}
		} else {
			// not online , push cmd into queue
			push_association_cmd_to_queue(node, group, func_type, value);
			ret_msg = "{\"Return\":" + SUCCESS + "}";
		}
	}

	/**
	 * Unlike association and configuration, wake-up requests are never queued for sleeping
	 * devices; the frame is sent at once. ret_msg comes from the set or get helper.
	 */
	private void wakeup_func(byte node, byte func_type, String value) {
		switch (func_type) {
		case CMD_wakeup_set:
			// set wakeup time
			COMMAND_CLASS_WAKEUP_set(node, Integer.parseInt(value));
			break;
		case CMD_wakeup_get:
			// get wakeup interval report
			COMMAND_CLASS_WAKEUP_get(node);
			break;
		}
	}

	/**
	 * Each change is saved to file right after ZwaveData applies it, while get only reads. The
	 * reply is the string that ZwaveData returns.
	 */
	private void scene_func(byte func_type, String value) throws JSONException {
		switch (func_type) {
		case CMD_scene_add:
			ret_msg = ZwaveData.add_scene(value);
			ZwaveData.write_scene_list_to_file();
			break;
		case CMD_scene_remove:
			ret_msg = ZwaveData.remove_scene(value);
			ZwaveData.write_scene_list_to_file();
			break;
		case CMD_scene_update:
			ret_msg = ZwaveData.update_scene(value);
			ZwaveData.write_scene_list_to_file();
			break;
		case CMD_scene_get:
			ret_msg = ZwaveData.scene_list_string();
			break;
		}
	}

	/**
	 * Same pattern as scene_func, applied to the room list.
	 */
	private void room_func(byte func_type, String value) throws JSONException {
		switch (func_type) {
		case CMD_room_add:
			ret_msg = ZwaveData.add_room(value);
			ZwaveData.write_room_list_to_file();
			break;
		case CMD_room_remove:
			ret_msg = ZwaveData.remove_room(value);
			ZwaveData.write_room_list_to_file();
			break;
		case CMD_room_update:
			ret_msg = ZwaveData.update_room(value);
			ZwaveData.write_room_list_to_file();
			break;
		case CMD_room_get:
			ret_msg = ZwaveData.room_list_string();
			break;
		}
	}

	/**
	 * Same pattern as scene_func, applied to the IP camera list.
	 */
	private void ipcam_func(byte func_type, String value) throws JSONException {
		switch (func_type) {
		case CMD_ipcam_add:
			ret_msg = ZwaveData.add_ipcam(value);
			ZwaveData.write_ipcam_list_to_file();
			break;
		case CMD_ipcam_remove:
			ret_msg = ZwaveData.remove_ipcam(value);
			ZwaveData.write_ipcam_list_to_file();
			break;
		case CMD_ipcam_update:
			ret_msg = ZwaveData.update_ipcam(value);
			ZwaveData.write_ipcam_list_to_file();
			break;
		case CMD_ipcam_get:
			ret_msg = ZwaveData.ipcam_list_string();
			break;
		}
	}

	/**
	 * Listing reads ZwaveData. Picture and remove parse value as a slot number, so a non-numeric
	 * value throws NumberFormatException into the run loop.
	 */
	private void snapshot_func(byte func_type, String value) throws JSONException {
		switch (func_type) {
		case CMD_snapshot_getlist:
			ret_msg = ZwaveData.snapshot_list_string();
			break;
		case CMD_snapshot_getpicture:
			ret_msg = get_snapshot_picture(value);
			break;
		case CMD_snapshot_removepicture:
			ret_msg = remove_snapshot_from_array(value);
			break;
		}
	}

	/**
	 * Writes a value to one node entry and picks the frame by the entry's command class. For most
	 * classes the stored value is updated only if the frame was acknowledged and a request frame
	 * came back. The matching check_* call with update=false then copies the stored value into
	 * ret_msg without any radio traffic. A malformed value throws NumberFormatException.
	 */
	private void set_node_value(byte node, byte index, String value) throws JSONException {
		int table_ptr = ZwaveData.search_ptr_by_node_and_index(node, index);

		if (table_ptr == -1)// no this node or index
		{
			ret_msg = "{\"Return\":" + NOT_FOUND_NODE_INDEX + "}";
			return;
		}

		int cmdClass = ZwaveData.get_Class_by_ptr(table_ptr);
		int endpoint = ZwaveData.get_endpoint_by_ptr(table_ptr);
		byte scale_support = ZwaveData.get_scale_support_by_ptr(table_ptr);

		switch (cmdClass) {
		case COMMAND_CLASS_SWITCH_BINARY_int:
			if (COMMAND_CLASS_SWITCH_BINARY_set(node, (byte) Integer.parseInt(value)) == true) {
				// The stored value is set from what was sent; the device is not read back.
				ZwaveData.update_node_value(table_ptr, node, ZwaveData.switch_string, Integer.parseInt(value), -1);
			}
			check_switch_binary_value(table_ptr, node, false);
			break;

		case COMMAND_CLASS_SWITCH_MULTILEVEL_int:
			if (COMMAND_CLASS_SWITCH_MULTILEVEL_V1_set(node, (byte) Integer.parseInt(value)) == true) {
				ZwaveData.update_node_value(table_ptr, node, ZwaveData.switch_string, Integer.parseInt(value), -1);
			}
			check_switch_multilevel_value(table_ptr, node, false);
			break;

		case COMMAND_CLASS_COLOR_CONTROL_int:
			// COMMAND_CLASS_COLOR_CONTROL_set leaves its per-component JSON in ret_msg. That is
			// why the string is passed to ZwaveData here, before anything else overwrites it.
			if (COMMAND_CLASS_COLOR_CONTROL_set(node, scale_support, value) == true) {
				ZwaveData.update_node_value_for_color(table_ptr, node, ret_msg);
			}
			check_color_value(table_ptr, node, false);
			break;

		case COMMAND_CLASS_THERMOSTAT_FAN_MODE_int:
			if (COMMAND_CLASS_THERMOSTAT_FAN_MODE_V2_set(node, (byte) Integer.parseInt(value)) == true) {
				ZwaveData.update_node_value(table_ptr, node, ZwaveData.mode_string, Integer.parseInt(value), -1);
			}
			check_thermostat_fan_mode_value(table_ptr, node, false);
			break;

		case COMMAND_CLASS_THERMOSTAT_MODE_int:
		{
			if (COMMAND_CLASS_THERMOSTAT_MODE_V1_V2_set(node, (byte) Integer.parseInt(value)) == true) {
				ZwaveData.update_node_value(table_ptr, node, ZwaveData.mode_string, Integer.parseInt(value), -1);
			}
			check_thermostat_mode_value(table_ptr, node, false);
		}
			break;

		case COMMAND_CLASS_THERMOSTAT_SETPOINT_int:
		{
			// The expected format is "type value"; for example, "1 21" sets setpoint type 1 to 21.
			// Any other token count skips the write and only reports the stored value.
			String[] str_array = value.split(" ");
			if (str_array.length == 2) {
				byte setpoint_type = (byte) Integer.parseInt(str_array[0]);
				byte set_value = (byte) Integer.parseInt(str_array[1]);
				if (COMMAND_CLASS_THERMOSTAT_SETPOINT_V1_V2_set(node, setpoint_type, set_value) == true) {
					ZwaveData.update_node_value(table_ptr, node,
							ZwaveData.search_setpoint_scale_by_type(setpoint_type), set_value, 0);
				}
			}
			check_thermostat_setpoint_value(table_ptr, node, false);
		}
			break;

		case COMMAND_CLASS_SIMPLE_AV_int:
			// No frame is sent for Simple AV. An entry without a positive endpoint answers
			// NOT_SUPPORT_CLASS; otherwise ret_msg is left as it was.
			if (endpoint <= 0) {
				ret_msg = "{\"Return\":" + NOT_SUPPORT_CLASS + "}";
				break;
			}
			break;

		default:
			ret_msg = "{\"Return\":" + NOT_SUPPORT_CLASS + "}";
			DebugUtils.log_zwave("get_node_value() -> node:" + node + " index:" + index + " CommandClass:" + cmdClass
					+ " not support");
			break;
		}

		// cmd_flag is false only when a scene rule called this method, so scene-driven changes
		// reach the app through the queue. API callers get the value in ret_msg instead.
		if (cmd_flag == false) {
			push_update_node_value_to_queue(table_ptr);
		}

	}

	/**
	 * Puts the entry's value in ret_msg and reports whether a fresh reading succeeded. The node is
	 * queried over the air when it is not a wake-up device (is_wake_up zero or below) or when its
	 * wake-up flag is set. Otherwise the check_* helper only copies the stored value. The boolean
	 * is the helper's result, which callers use to decide whether to push an update or stop
	 * polling.
	 */
	private boolean get_node_value(byte node, byte index) throws JSONException {
		boolean update = false;

		int table_ptr = ZwaveData.search_ptr_by_node_and_index(node, index);

		if (table_ptr == -1)// no this node or index
		{
			ret_msg = "{\"Return\":" + NOT_FOUND_NODE_INDEX + "}";
			return update;
		}

		int cmdClass = ZwaveData.get_Class_by_ptr(table_ptr);
		ZwaveData.get_endpoint_by_ptr(table_ptr);

		// check device asleep
		if (ZwaveData.is_wake_up[node] <= 0) {
			update = true;
		}

		boolean ret_code2 = false;
		if (ZwaveData.wakeup_flag[node] == true) {
			update = true;
			DebugUtils.log_zwave("node:" + node + " wakeup flag is true");
		}

		switch (cmdClass) {
		case COMMAND_CLASS_METER_int:
			ret_code2 = check_meter_value(table_ptr, node, update);
			break;

		case COMMAND_CLASS_COLOR_CONTROL_int:
			ret_code2 = check_color_value(table_ptr, node, update);
			break;

		case COMMAND_CLASS_SWITCH_BINARY_int:
			ret_code2 = check_switch_binary_value(table_ptr, node, update);
			break;

		case COMMAND_CLASS_SENSOR_ALARM_int:
			ret_code2 = check_sensor_alarm_value(table_ptr, node, update);
			break;

		case COMMAND_CLASS_ALARM_int:
			ret_code2 = check_alarm_value(table_ptr, node, update);
			break;

		case COMMAND_CLASS_SWITCH_MULTILEVEL_int:
			ret_code2 = check_switch_multilevel_value(table_ptr, node, update);
			break;

		case COMMAND_CLASS_BATTERY_int:
			ret_code2 = check_battery_value(table_ptr, node, update);

			break;

		case COMMAND_CLASS_THERMOSTAT_MODE_int:
			ret_code2 = check_thermostat_mode_value(table_ptr, node, update);
			break;

		case COMMAND_CLASS_THERMOSTAT_SETPOINT_int:
			ret_code2 = check_thermostat_setpoint_value(table_ptr, node, update);
			break;

		case COMMAND_CLASS_THERMOSTAT_FAN_MODE_int:
			ret_code2 = check_thermostat_fan_mode_value(table_ptr, node, update);
			break;

		case COMMAND_CLASS_SENSOR_BINARY_int:
			ret_code2 = check_sensor_binary_value(table_ptr, node, update);
			break;

		// A fresh multilevel reading also feeds scene rules. The flag and the reading are handed
		// to update_scene_value under the keys triger and triger_value, the keys the scene
		// handlers read from scene records.
		case COMMAND_CLASS_SENSOR_MULTILEVEL_int:
			ret_code2 = check_sensor_multilevel_value(table_ptr, node, update);
			if (update && ret_code2) {
				ZwaveData.update_scene_value(node, index, "triger", "1");
				ZwaveData.update_scene_value(node, index, "triger_value", Float.toString(scale_value));
			}
			break;

		// Simple AV entries have no pollable value, so the reply stays whatever was set before the
		// call.
		case COMMAND_CLASS_SIMPLE_AV_int:
			break;

		default:
			ret_msg = "{\"Return\":" + NOT_SUPPORT_CLASS + "}";
			DebugUtils.log_zwave("get_node_value() -> node:" + node + " index:" + index + " CommandClass:" + cmdClass
					+ " not support");
			ret_code2 = false;
			break;
		}
		update = ret_code2;

		return (update);
	}

	/**
	 * scale holds one bit per setpoint kind. For each set bit i, search_setpoint_type_by_bitMask
	 * maps i to the type id to request. Only class version 2 sends a request; other versions leave
	 * cmd_code false and stop at the first set bit.
	 */
	private boolean check_thermostat_setpoint_value(int ptr, byte node, boolean update) throws JSONException {
		boolean ret_code = false;
		byte scale = ZwaveData.get_scale_support_by_ptr(ptr);
		byte classVer = ZwaveData.get_ClassVer_by_ptr(ptr);

		DebugUtils.log_zwave("node:" + node + " scale:" + scale);
		if (update == true) {
			for (byte i = 0; i < 16; i++) {
				boolean cmd_code = false;
				if ((scale & 0x01) == 1) {
					int setpoint_type = ZwaveData.search_setpoint_type_by_bitMask(i);
					switch (classVer) {
					case 2:
						cmd_code = COMMAND_CLASS_THERMOSTAT_SETPOINT_V1_V2_get(node, setpoint_type);
						break;
					default:
						break;
					}
					if (cmd_code == false) {
						ret_code = false;
						break;
					} else {
						ZwaveData.update_node_value(ptr, node, scale_name, scale_value, scale_type);
					}
				}
				// Shifting moves the next bit into position 0. Example: scale 0b0110 requests the
				// types for bits 1 and 2.
				scale = (byte) (scale >> 1);
			}
		}

		ret_msg = ZwaveData.get_value_by_ptr(ptr);
		return (ret_code);
	}

	/**
	 * Walks up to seven meter scales. Bit i of the entry's scale mask asks for scale i through
	 * COMMAND_CLASS_METER_V3_get, and each reading is stored under the name that its report
	 * derived. Example: mask 0b101 reads scales 0 and 2. Only class versions 2 and 3 send
	 * anything. The first failed read stops the loop, but values read before it stay stored.
	 */
	private boolean check_meter_value(int ptr, byte node, boolean update) throws JSONException {
		boolean ret_code = true;
		byte scale = ZwaveData.get_scale_support_by_ptr(ptr);
		byte classVer = ZwaveData.get_ClassVer_by_ptr(ptr);

		DebugUtils.log_zwave("node:" + node + " scale:" + scale);
		if (update == true) {
			for (byte i = 0; i < 7; i++) {
				if ((scale & 0x01) == 1) {
					boolean cmd_code = false;
					switch (classVer) {
					case 2:
					case 3:
						cmd_code = COMMAND_CLASS_METER_V3_get(node, i);
						break;
					default:
						break;
					}
					if (cmd_code == false) {
						ret_code = false;
						break;
					} else {
						ZwaveData.update_node_value(ptr, node, scale_name, scale_value, -1);
					}
				}
				scale = (byte) (scale >> 1);
			}
		}

		ret_msg = ZwaveData.get_value_by_ptr(ptr);
		return (ret_code);
	}

	/**
	 * Reads each colour component whose bit is set in the mask, up to nine component ids, and
	 * stores each under the name the report resolved. A failure stops further reads and returns
	 * false.
	 */
	private boolean check_color_value(int ptr, byte node, boolean update) throws JSONException {
		boolean ret_code = true;
		byte scale = ZwaveData.get_scale_support_by_ptr(ptr);

		DebugUtils.log_zwave("node:" + node + " scale:" + scale);
		if (update == true) {
			for (byte i = 0; i < 9; i++) {
				if ((scale & 0x01) == 1) {
					boolean cmd_code = COMMAND_CLASS_COLOR_CONTROL_get(node, i);
					if (cmd_code == false) {
						ret_code = false;
						break;
					} else {
						ZwaveData.update_node_value(ptr, node, scale_name, scale_value, -1);
					}
				}
				scale = (byte) (scale >> 1);
			}
		}

		ret_msg = ZwaveData.get_value_by_ptr(ptr);
		return (ret_code);
	}

	/**
	 * The single-value helpers below share one pattern. With update true, the device is read and,
	 * on success, the value the report parser left in scale_name and scale_value is stored. In
	 * every case ret_msg ends as the stored entry's JSON, never as the raw report.
	 */
	private boolean check_switch_binary_value(int ptr, byte node, boolean update) throws JSONException {
		boolean ret_code = true;

		if (update == true) {
			ret_code = COMMAND_CLASS_SWITCH_BINARY_get(node);
			if (ret_code == true) {
				ZwaveData.update_node_value(ptr, node, scale_name, scale_value, -1);
			}
		}

		ret_msg = ZwaveData.get_value_by_ptr(ptr);
		return (ret_code);
	}

	private boolean check_switch_multilevel_value(int ptr, byte node, boolean update) throws JSONException {
		boolean ret_code = true;

		if (update == true) {
			ret_code = COMMAND_CLASS_SWITCH_MULTILEVEL_V1_get(node);
			if (ret_code == true) {
				DebugUtils.log_zwave("ptr = "+ptr+" , node = "+node+" , scale_name = "+scale_name+" , scale_value = "+scale_value);
				ZwaveData.update_node_value(ptr, node, scale_name, scale_value, -1);
			}
		}

		ret_msg = ZwaveData.get_value_by_ptr(ptr);
		return (ret_code);
	}

	private boolean check_battery_value(int ptr, byte node, boolean update) throws JSONException {
		boolean ret_code = true;

		if (update == true) {
			ret_code = COMMAND_CLASS_BATTERY_get(node);
			if (ret_code == true) {
				ZwaveData.update_node_value(ptr, node, scale_name, scale_value, -1);
			}
		}

		ret_msg = ZwaveData.get_value_by_ptr(ptr);
		return (ret_code);
	}

	private boolean check_thermostat_mode_value(int ptr, byte node, boolean update) throws JSONException {
		boolean ret_code = true;

		if (update == true) {
			ret_code = COMMAND_CLASS_THERMOSTAT_MODE_V1_V2_get(node);
			if (ret_code == true) {
				ZwaveData.update_node_value(ptr, node, scale_name, scale_value, -1);
			}
		}

		ret_msg = ZwaveData.get_value_by_ptr(ptr);
		return (ret_code);
	}

	private boolean check_thermostat_fan_mode_value(int ptr, byte node, boolean update) throws JSONException {
		boolean ret_code = true;

		if (update == true) {
			ret_code = COMMAND_CLASS_THERMOSTAT_FAN_MODE_V2_get(node);
			if (ret_code == true) {
				ZwaveData.update_node_value(ptr, node, scale_name, scale_value, -1);
			}
		}

		ret_msg = ZwaveData.get_value_by_ptr(ptr);
		return (ret_code);
	}

	private boolean check_sensor_binary_value(int ptr, byte node, boolean update) throws JSONException {
		boolean ret_code = true;
		// Version 2 entries request their own sensor type, taken from the entry's subClass; other
		// versions send the plain get. Both replies go through the same report parser.
		int ver = ZwaveData.get_ClassVer_by_ptr(ptr);

		if (update == true) {
			if (ver == 2) {
				byte sensor_type = ZwaveData.get_subClass_by_ptr(ptr);
				ret_code = COMMAND_CLASS_SENSOR_BINARY_V2_get(node, sensor_type);
			} else {
				ret_code = COMMAND_CLASS_SENSOR_BINARY_get(node);
			}

			if (ret_code == true) {
				ZwaveData.update_node_value(ptr, node, scale_name, scale_value, -1);
			}
		}

		ret_msg = ZwaveData.get_value_by_ptr(ptr);
		return (ret_code);
	}

	/**
	 * For each of up to six sensor types whose bit is set, the alarm report JSON in ret_msg is
	 * stored through update_node_value_for_sensor_alarm. The store is keyed by scale_node from
	 * that report, not by the node argument.
	 */
	private boolean check_sensor_alarm_value(int ptr, byte node, boolean update) throws JSONException {
		boolean ret_code = true;
		boolean cmd_code = false;
		byte scale = ZwaveData.get_scale_support_by_ptr(ptr);

		if (update == true) {
			for (byte i = 0; i < 6; i++) {
				if ((scale & 0x01) == 1) {
					cmd_code = COMMAND_CLASS_SENSOR_ALARM_get(node, i);
					if (cmd_code == false) {
						ret_code = false;
						break;
					} else {
						ZwaveData.update_node_value_for_sensor_alarm(ptr, scale_node, "sensor_type", ret_msg);
					}
				}
				scale = (byte) (scale >> 1);
			}
		}

		ret_msg = ZwaveData.get_value_by_ptr(ptr);
		return (ret_code);
	}

	private boolean check_alarm_value(int ptr, byte node, boolean update) throws JSONException {
		boolean ret_code = true;
		// The entry's subClass is the alarm type sent in the get.
		byte subClass = ZwaveData.get_subClass_by_ptr(ptr);

		if (update == true) {
			ret_code = COMMAND_CLASS_ALARM_V1_get(node, subClass);
			if (ret_code == true) {
				ZwaveData.update_node_value(ptr, node, scale_name, scale_value, -1);
			}
		}

		ret_msg = ZwaveData.get_value_by_ptr(ptr);
		return (ret_code);
	}

	/**
	 * Class version 5 entries request their own sensor type and scale. Other versions send the
	 * plain get and accept whatever type the device reports. The entry's scale, not the one from
	 * the report, is passed to update_node_value as its last argument.
	 */
	private boolean check_sensor_multilevel_value(int ptr, byte node, boolean update) throws JSONException {
		boolean ret_code = true;
		byte subClass = ZwaveData.get_subClass_by_ptr(ptr);
		byte scale = ZwaveData.get_scale_support_by_ptr(ptr);
		byte classver = ZwaveData.get_ClassVer_by_ptr(ptr);

		if (update == true) {
			if (classver == 5) {
				ret_code = COMMAND_CLASS_SENSOR_MULTILEVEL_V5_get(node, subClass, scale);
			} else {
				ret_code = COMMAND_CLASS_SENSOR_MULTILEVEL_V1_4_get(node);
			}
			if (ret_code == true) {
				ZwaveData.update_node_value(ptr, node, scale_name, scale_value, scale);
			}
		}

		ret_msg = ZwaveData.get_value_by_ptr(ptr);
		return (ret_code);
	}

	/**
	 * Finds the device table entry for this node. The manufacturer and product ids read by
	 * COMMAND_CLASS_MANUFACTURER_SPECIFIC_get must match M_id and P_id in the device_id JSON. The
	 * node's class list string must also equal device_info, ignoring case. The search starts at 1,
	 * and 0 is returned to mean no match.
	 */
	private int searh_node_info(int node) throws JSONException {
		String info_str = ZwaveData.class_info[node];

		for (int i = 1; i < ZwaveData.DEVICE_MAX; i++) {
			JSONObject record = new JSONObject(ZwaveData.device_id[i]);
			if (ZwaveData.m_id[node] == record.optInt("M_id")) {
				if (ZwaveData.p_id[node] == record.optInt("P_id")) {
					if (info_str.equalsIgnoreCase(ZwaveData.device_info[i])) {
						return (i);
					}
				}
			}
		}

		return (0);
	}

	/**
	 * Finishes nodes marked by the add-node and controller-update handlers. RE_CONFIG nodes get
	 * another configuration attempt. FOUND nodes are asked for their manufacturer ids. If they
	 * reply, the node is matched against the device table, its entries and configuration are
	 * imported, and it is configured, saved and announced. With no reply its state returns to 0,
	 * so a later node-info frame can mark it again. Node ids start at 2.
	 */
	private void check_new_node() throws JSONException {
		for (int i = 2; i < ZwaveData.NODE_MAX; i++) {
			if (ZwaveData.active[i] == ZwaveData.RE_CONFIG) {
				// re-config device
				if (try_to_config_node(i, ZwaveData.deviceID[i]) == true) {
					ZwaveData.active[i] = ZwaveData.ACTIVE;
				}
			} else if (ZwaveData.active[i] == ZwaveData.FOUND) {
				if (COMMAND_CLASS_MANUFACTURER_SPECIFIC_get(i) == true) {
					// compare node info
					int device_id = searh_node_info(i);

					// With no match, device_id is 0. The node becomes NOT_FOUND, yet the branch
					// below still imports table entry 0 and tries to configure it.
					ZwaveData.active[i] = (device_id == 0) ? ZwaveData.NOT_FOUND : ZwaveData.ACTIVE;
					ZwaveData.deviceID[i] = device_id;

					if (device_id == -1) {
						DebugUtils.log_zwave("Node:" + i + " is not support device");
						Log.d("jidao","jidao in isnot support device");
						ZwaveData.import_str_to_node_list(i, 0);

						ZwaveData.have_config[i] = true;
					} else {
						DebugUtils.log_zwave("Node:" + i + " is " + ZwaveData.device_name[device_id]);
						Log.d("jidao","jidao in is  support device Node:" + i + " is " + ZwaveData.device_name[device_id]);
						// get node support list
						ZwaveData.import_str_to_node_list(i, device_id);

						// get node configuration
						ZwaveData.import_str_to_node_config(i, device_id);

						// try to config node
						try_to_config_node(i, device_id);
					}

					ZwaveData.write_node_list_to_file();
					push_nodelist_to_queque();
				} else {
					ZwaveData.active[i] = 0;
				}
			}
		}
	}

	/**
	 * Runs config_node and stores the outcome in have_config, which gates flagged polling. A
	 * failed node is marked CONFIG_FAIL, and its next node-info frame turns it into RE_CONFIG for
	 * a retry. Either way the outcome is announced as a Type 2 event, and the poll timer is reset
	 * so check_node_need_update waits a second before it talks to devices again.
	 */
	public boolean try_to_config_node(int node, int device_id) throws JSONException {
		boolean ret_code = false;

		DebugUtils.log_zwave("Node:" + node + " Battery:" + ZwaveData.is_battery[node] + " Association:"
				+ ZwaveData.is_assoc[node] + " Wakeup:" + ZwaveData.is_wake_up[node]);
		ret_code = config_node(node, device_id);
		DebugUtils.log_zwave("Node:" + node + " config:" + ret_code);

		ZwaveData.have_config[node] = ret_code;
		if (ret_code == false) {
			ZwaveData.active[node] = ZwaveData.CONFIG_FAIL;
		}

		push_update_config_to_queue(node, ZwaveData.have_config[node] ? 1 : 0);
		check_node_need_update_timer = System.currentTimeMillis();

		return (ret_code);
	}

	/**
	 * Configures a node in a fixed order and returns false at the first failure. The steps are:
	 * battery level (battery nodes only), wake-up interval, association groups, then each
	 * configuration parameter listed for the device in device_config2. A retry repeats every step
	 * from the start.
	 */
	public boolean config_node(int node, int device_id) throws JSONException {
		int table_ptr;
		boolean ret_code = false;
		if (ZwaveData.is_battery[node]) {
			// check battery
			table_ptr = ZwaveData.search_ptr_by_node_and_class_subClass(node, COMMAND_CLASS_BATTERY_int, -1);
			if (table_ptr == -1) {
				return (ret_code);
			}
			if (!check_battery_value(table_ptr, (byte) node, true)) {
				DebugUtils.log_zwave("Can't found node:" + node + " battery ptr");
				return (ret_code);
			}
			push_update_node_value_to_queue(table_ptr);
		}

		// set wakeup
		if (ZwaveData.is_wake_up[node] > 1) // wake up interval
		{
			// An is_wake_up value above 1 is itself the interval in seconds to write. Exactly 1
			// means read the device's current interval and write it back unchanged. Either write
			// also sets node 1 as the notification target (see COMMAND_CLASS_WAKEUP_set).
			if (!COMMAND_CLASS_WAKEUP_set(node, ZwaveData.is_wake_up[node])) {
				return (ret_code);
			}
		} else if (ZwaveData.is_wake_up[node] == 1) // get wake up interval
		{
			// The write uses scale_value, which the successful get has just set to the reported
			// interval.
			if (!COMMAND_CLASS_WAKEUP_get(node)
					|| !COMMAND_CLASS_WAKEUP_set(node, (int) scale_value)) {
				return (ret_code);
			}
		}

		// set association
		int scale = ZwaveData.is_assoc[node];
		// Bit i of is_assoc selects group i+1. Node 1 is added to each selected group, which is
		// then read back. Example: is_assoc 5 (binary 101) configures groups 1 and 3.
		for (byte i = 0; i < 7; i++) {
			if ((scale & 0x01) == 1) {
				if (!COMMAND_CLASS_ASSOCIATION_add(node, (byte) (i + 1), (byte) 1)
						|| !COMMAND_CLASS_ASSOCIATION_get(node, (byte) (i + 1))) {
					return (ret_code);
				}
			}
			scale = scale >> 1;
		}

		// set configuration
		String config_str = ZwaveData.device_config2[device_id];
		int config_num = ZwaveData.get_str_json_array_number(config_str);

		for (int i = 0; i < config_num; i++) {
			int parameter = ZwaveData.get_str_json_array_value_by_index(config_str, i, "parameter");
			int size = ZwaveData.get_str_json_array_value_by_index(config_str, i, "size");
			int value = ZwaveData.get_str_json_array_value_by_index(config_str, i, "value");

			// parameter and size are masked to one byte. value keeps all its bits, and
			// COMMAND_CLASS_CONFIGURATION_set writes its low size bytes.
			if (!COMMAND_CLASS_CONFIGURATION_set(node, (byte) (parameter & 0xFF), value, (byte) (size & 0xFF))) {
				return (ret_code);
			}
		}

		ret_code = true;
		return (ret_code);
	}

	/**
	 * Appends a message to the ring buffer in ZwaveData. msg_end is the last written slot and
	 * msg_start the read position, and the next slot wraps to 0 at msg_max. When the next slot
	 * would equal msg_start, the message is dropped, so one slot always stays empty. Example with
	 * msg_max 4, start 0 and end 2: the next write goes to slot 3, and after that the queue is
	 * full.
	 */
	private static void push_String_to_queue(String msg) {
		int ptr = ZwaveData.msg_end + 1;
		if (ptr == ZwaveData.msg_max) {
			ptr = 0;
		}

		if (ptr == ZwaveData.msg_start) {
			DebugUtils.log_zwave("Error! msg queue full");
		} else {
			ZwaveData.msg_queue[ptr] = msg;
			ZwaveData.msg_end = ptr;
		}
	}

	/**
	 * Sends the entry's stored value, so callers update ZwaveData before they push.
	 */
	private void push_update_node_value_to_queue(int ptr) throws JSONException {
		JSONObject update_info = new JSONObject();
		Log.d("jidao","jidao queue is "+ptr);
		String ret_msg = ZwaveData.get_value_by_ptr(ptr);

		update_info.put("Type", "DATA");
		update_info.put("Func", "updateNodeValue");
		update_info.put("result", ret_msg);

		push_String_to_queue(update_info.toString());
	}

	/**
	 * Event objects carry a numeric Type: 2 for a configuration outcome, 3 for an added node, 4
	 * for a removed node, 6 for a wake-up and 7 for a scene snapshot. Each is wrapped as a DATA
	 * message with Func Event.
	 */
	private void push_update_config_to_queue(int node, int config) throws JSONException {
		JSONObject update_info = new JSONObject();
		JSONObject config_info = new JSONObject();

		config_info.put("Type", 2);
		config_info.put("Node", node);
		config_info.put("Config", config);

		update_info.put("Type", "DATA");
		update_info.put("Func", "Event");
		update_info.put("result", config_info);

		push_String_to_queue(update_info.toString());
	}

	private void push_add_node_event_to_queue(int node) throws JSONException {
		JSONObject update_info = new JSONObject();
		JSONObject config_info = new JSONObject();

		config_info.put("Type", 3);
		config_info.put("Node", node);

		update_info.put("Type", "DATA");
		update_info.put("Func", "Event");
		update_info.put("result", config_info);

		push_String_to_queue(update_info.toString());
	}

	private void push_remove_node_event_to_queue(int node) throws JSONException {
		JSONObject update_info = new JSONObject();
		JSONObject config_info = new JSONObject();

		config_info.put("Type", 4);
		config_info.put("Node", node);

		update_info.put("Type", "DATA");
		update_info.put("Func", "Event");
		update_info.put("result", config_info);

		push_String_to_queue(update_info.toString());
	}

	private void push_wakeup_node_event_to_queue(int node) throws JSONException {
		JSONObject update_info = new JSONObject();
		JSONObject config_info = new JSONObject();

		config_info.put("Type", 6);
		config_info.put("Node", node);

		update_info.put("Type", "DATA");
		update_info.put("Func", "Event");
		update_info.put("result", config_info);

		push_String_to_queue(update_info.toString());
	}

	/**
	 * Type 7 event with the scene index, the snapshot slot (-1 when none was free) and the capture
	 * result code.
	 */
	private void push_scene_event_to_queue(int Scene_index, int snapshot_index, int ret_code) throws JSONException {
		JSONObject update_info = new JSONObject();
		JSONObject config_info = new JSONObject();

		config_info.put("Type", 7);
		config_info.put("Scene_index", Scene_index);
		config_info.put("Snapshot_index", snapshot_index);
		config_info.put("Snapshot_flag", ret_code);

		update_info.put("Type", "DATA");
		update_info.put("Func", "Event");
		update_info.put("result", config_info);

		push_String_to_queue(update_info.toString());
	}

	/**
	 * The message carries a cmd object naming getALIST, with the full node list string as its
	 * result. It is static so startup and the node handlers can all send it.
	 */
	public static void push_nodelist_to_queque() throws JSONException {
		JSONObject update_info = new JSONObject();
		JSONObject cmd_info = new JSONObject();

		cmd_info.put("Func", "getALIST");

		update_info.put("Type", "DATA");
		update_info.put("cmd", cmd_info);
		update_info.put("result", ZwaveData.node_list_string());

		push_String_to_queue(update_info.toString());
	}

	/**
	 * Same layout as the node list message, with a Scene get command and the scene list string.
	 */
	public static void push_scenelist_to_queque() throws JSONException {
		JSONObject update_info = new JSONObject();
		JSONObject cmd_info = new JSONObject();

		cmd_info.put("Func", "Scene");
		cmd_info.put("CommandType", "get");

		update_info.put("Type", "DATA");
		update_info.put("cmd", cmd_info);
		update_info.put("result", ZwaveData.scene_list_string());

		push_String_to_queue(update_info.toString());
	}

	/**
	 * Reads at most one frame and dispatches it. It returns false only when no dongle is ready or
	 * nothing arrived (readpacket returned one byte); any other frame, handled or not, returns
	 * true. Request frames are offered to each parser in turn and the first one that recognises
	 * the frame wins. Each parser leaves its results in the shared scale_* fields for the branch
	 * that follows it.
	 */
	private boolean check_zwave_packet() throws JSONException {
		boolean ret_code = false;
		if (ZwaveData.dongle_insert == false) {
			return (ret_code);
		}

		read_timeout = 100;
		byte[] buf = readpacket();
		read_timeout = 100;
		// A one-byte array is readpacket's marker for no complete frame.
		if (buf.length == 1) {
			return (ret_code);
		}

		if (buf.length < 4) {
			return (true);
		}

		// ZWAVE only have default interface
		if (buf[0] == REQUEST) {
			if ((buf[3] >= 1) && (buf[3] <= 232)) {
				switch (buf[1]) {
				case 0x04:
				case FUNC_ID_ZW_APPLICATION_CONTROLLER_UPDATE:
					DebugUtils.log_zwave("Get node:" + buf[3] + " packet");
					break;
				}
			}

			// The add, remove and controller-update parsers match on the function id at index 1.
			// The rest match on the class and command at indexes 5 and 6 of an application command
			// frame.
			if (FUNC_ID_ZW_REMOVE_NODE_TO_NETWORK_report(buf) == true) {
			} else if (FUNC_ID_ZW_ADD_NODE_TO_NETWORK_report(buf) == true) {
			} else if (FUNC_ID_ZW_APPLICATION_CONTROLLER_UPDATE_report(buf) == true) {
				// wakeup up flag
				if (scale_node > 0) {
					// A node-info frame marks the node as awake and due for update, so
					// check_node_need_update polls it on its next pass. The parser sets scale_node
					// even for ids it rejects, hence the positive check.
					ZwaveData.wakeup_flag[scale_node] = true;
					ZwaveData.set_node_need_update(scale_node);
				}
			} else if (COMMAND_CLASS_METER_V3_report(buf)) {
				int ptr = ZwaveData.search_ptr_by_node_and_class_subClass(scale_node, COMMAND_CLASS_METER_int,
						scale_subClass);
				if (ptr != -1) {
					ZwaveData.update_node_value(ptr, scale_node, scale_name, scale_value, -1);
					push_update_node_value_to_queue(ptr);
				}
			} else if (COMMAND_CLASS_SENSOR_BINARY_report(buf)) {
				int ptr;

				// A version 2 report carries its sensor type, which selects the entry with that
				// subClass. A version 1 report matches the node's sensor binary entry with no
				// subClass filter (-1).
				if (scale_ver == 2) {
					ptr = ZwaveData.search_ptr_by_node_and_class_subClass(scale_node, COMMAND_CLASS_SENSOR_BINARY_int,
							scale_type);
				} else {
					ptr = ZwaveData.search_ptr_by_node_and_class_subClass(scale_node, COMMAND_CLASS_SENSOR_BINARY_int,
							-1);
				}
				if (ptr != -1) {
					ZwaveData.update_node_value(ptr, scale_node, scale_name, scale_value, -1);
					push_update_node_value_to_queue(ptr);
					// scene triger
					int index = ZwaveData.get_Index_by_ptr(ptr);
					// Only a non-zero state raises the scene trigger; a return to zero just
					// updates the value.
					if (scale_value > 0) {
						ZwaveData.update_scene_value(scale_node, index, "triger", "1");
					}
				}
			} else if (COMMAND_CLASS_BASIC_report(buf)) {
				// A Basic Set sent by a device is stored on that node's sensor binary entry. Nodes
				// without such an entry ignore it.
				int ptr = ZwaveData.search_ptr_by_node_and_class_subClass(scale_node, COMMAND_CLASS_SENSOR_BINARY_int,
						-1);
				if (ptr != -1) {
					float ret_value = scale_value;
					ZwaveData.update_node_value(ptr, scale_node, scale_name, scale_value, -1);
					push_update_node_value_to_queue(ptr);
					// scene triger
					int index = ZwaveData.get_Index_by_ptr(ptr);
					if (ret_value > 0) {
						ZwaveData.update_scene_value(scale_node, index, "triger", "1");
					} else {
						DebugUtils.log_zwave(" ??? node:" + scale_node + " index:" + index + " value:" + ret_value);
					}
				}
			} else if (COMMAND_CLASS_SWITCH_BINARY_report(buf)) {
				int ptr = ZwaveData.search_ptr_by_node_and_class_subClass(scale_node,
						COMMAND_CLASS_SWITCH_BINARY_int, -1);
				if (ptr != -1) {
					ZwaveData.update_node_value(ptr, scale_node, scale_name, scale_value, -1);
					push_update_node_value_to_queue(ptr);
				}
			} else if (COMMAND_CLASS_SENSOR_ALARM_report(buf)) {
				int ptr = ZwaveData.search_ptr_by_node_and_class_subClass(scale_node,
						COMMAND_CLASS_SENSOR_ALARM_int, -1);
				if (ptr != -1) {
					// The whole alarm report JSON in ret_msg is stored, not just the state.
					ZwaveData.update_node_value_for_sensor_alarm(ptr, scale_node, "sensor_type", ret_msg);
					push_update_node_value_to_queue(ptr);
					// scene triger
					int index = ZwaveData.get_Index_by_ptr(ptr);
					if (scale_value > 0) {
						ZwaveData.update_scene_value(scale_node, index, "triger", "1");
					}
				}
			} else if (COMMAND_CLASS_ALARM_report(buf)) {
				Log.d("jidao","jidao COMMAND_CLASS_ALARM_report");
				int ptr = ZwaveData.search_ptr_by_node_and_class_subClass(scale_node, COMMAND_CLASS_ALARM_int,
						scale_subClass);
				if (ptr != -1) {
					ZwaveData.update_node_value(ptr, scale_node, scale_name, scale_value, -1);
					push_update_node_value_to_queue(ptr);
					// scene triger
					int index = ZwaveData.get_Index_by_ptr(ptr);
					if (scale_value > 0) {
						ZwaveData.update_scene_value(scale_node, index, "triger", "1");
					}
				}else{
					Log.d("jidao","jidao COMMAND_CLASS_ALARM_report is not");
				}
			} else if (COMMAND_CLASS_SENSOR_MULTILEVEL_report(buf)) {
				int ptr = ZwaveData.search_ptr_by_node_and_class_subClass(scale_node,
						COMMAND_CLASS_SENSOR_MULTILEVEL_int, scale_subClass);
				if (ptr != -1) {
					ZwaveData.update_node_value(ptr, scale_node, scale_name, scale_value, scale_type);
					push_update_node_value_to_queue(ptr);
					// scene triger
					int index = ZwaveData.get_Index_by_ptr(ptr);
					// Every multilevel reading, whatever its value, raises the trigger and passes
					// the reading on for threshold rules.
					ZwaveData.update_scene_value(scale_node, index, "triger", "1");
					ZwaveData.update_scene_value(scale_node, index, "triger_value", Float.toString(scale_value));
				}
			} else if (COMMAND_CLASS_MULTI_CH_SENSOR_MULTILEVEL_report(buf)) {
				int ptr = ZwaveData.search_ptr_by_node_and_class_subClass(scale_node,
						COMMAND_CLASS_SENSOR_MULTILEVEL_int, scale_subClass);
				if (ptr != -1) {
					ZwaveData.update_node_value(ptr, scale_node, scale_name, scale_value, scale_type);
					push_update_node_value_to_queue(ptr);
					// scene triger
					int index = ZwaveData.get_Index_by_ptr(ptr);
					ZwaveData.update_scene_value(scale_node, index, "triger", "1");
					ZwaveData.update_scene_value(scale_node, index, "triger_value", Float.toString(scale_value));
				}
			} else if (COMMAND_CLASS_WAKEUP_notification(buf)) {
				// get wakeup flag
				push_wakeup_node_event_to_queue(scale_node);
				// The node's queued association and configuration commands are replayed right
				// away, while the node is known to be listening.
				ZwaveData.wakeup_flag[scale_node] = true;
				ZwaveData.set_node_need_update(scale_node);
				check_set_wakeup_dev_queue(scale_node);
			}
		}

		return (true);
	}

	/**
	 * Evaluates enabled scene records at most once per second. Home security, smart temperature
	 * and smart light rules run only after a sensor has set their triger field. Auto on/off runs
	 * on every pass because it drives its own timer.
	 */
	private void check_scene_queue() throws JSONException {
		long now = System.currentTimeMillis();
		if (((now - check_scene_auto_timer) < 1000)) {
			return;
		}
		check_scene_auto_timer = now;

		for (int i = 0; i < ZwaveData.scene_array.length(); i++) {
			JSONObject record = ZwaveData.scene_array.getJSONObject(i);
			if (!record.getString("Option").equalsIgnoreCase("enable")) {
				continue;
			}

			int triger = 0;
			if (record.has("triger")) {
				triger = record.optInt("triger");
			}

			int mode = record.optInt("Mode");
			switch (mode) {
			case Scene_Mode_Home_Security:
				if (triger > 0) {
					Scene_Mode_Home_Security_func(i);
				}
				break;
			case Scene_Smart_Temperature:
				if (triger > 0) {
					Scene_Mode_Smart_Temperature_func(i);
				}
				break;
			case Scene_Auto_On_Off:
				Scene_Mode_Auto_on_off_func(i);
				break;
			case Scene_Smart_light:
				if (triger > 0) {
					Scene_Mode_Smart_light_func(i);
				}
				break;
			}
		}
	}

	/**
	 * Decides whether a scene may act now. weekbit has the bit for today's weekday set, and a
	 * non-zero Week mask must contain it; a zero mask allows every day. Both compare_scene_time
	 * results must also be non-negative: now against Start, and End against now. Example: weekday
	 * 3 gives weekbit 8, so mask 0x08 passes and mask 0x06 fails.
	 */
	private boolean check_scene_time_and_week(int ptr) throws JSONException {
		JSONObject record = ZwaveData.scene_array.getJSONObject(ptr);

		String start_t = record.getString("Start");
		String end_t = record.getString("End");
		int weekmask = record.optInt("Week");
		int weekday = DebugUtils.get_weekday();
		int weekbit = (1 << weekday);
		String now_time = DebugUtils.get_now_time();
		long start_diff = DebugUtils.compare_scene_time(now_time, start_t);
		long end_diff = DebugUtils.compare_scene_time(end_t, now_time);

		DebugUtils.log_zwave("Today is weekday/Mask:" + weekbit + "/" + weekmask);
		// check weekmask
		if (weekmask > 0) {
			weekbit = weekbit & weekmask;
			if (weekbit == 0) {
				return (false);
			}
		}

		DebugUtils.log_zwave("Start/Now time/diff:" + start_t + "/" + now_time + "/" + start_diff);
		DebugUtils.log_zwave("Now time/End/diff:" + now_time + "/" + end_t + "/" + end_diff);
		if (start_diff < 0 || end_diff < 0) {
			return (false);
		} else {
			return (true);
		}
	}

	/**
	 * Cycles a device on and off while the scene's time window is open. State lives in the scene
	 * record between passes: triger is the state, triger_timer the time of the last transition in
	 * seconds, and now_count the number of completed cycles. The fields are removed up front and
	 * written back at the end, so an early return drops them unless it puts them back itself.
	 */
	private void Scene_Mode_Auto_on_off_func(int ptr) throws JSONException {
		boolean is_time = check_scene_time_and_week(ptr);
		int triger = 0;
		int now_count = 0;
		long triger_timer = 0;

		JSONObject record = ZwaveData.scene_array.getJSONObject(ptr);

		if (record.has("triger")) {
			triger = record.optInt("triger");
			record.remove("triger");
		}

		if (record.has("triger_timer")) {
			triger_timer = record.optLong("triger_timer");
			record.remove("triger_timer");
		}

		if (record.has("now_count")) {
			now_count = record.optInt("now_count");
			record.remove("now_count");
		}

		byte D_ID = (byte) record.optInt("D_ID");
		byte D_index = (byte) record.optInt("D_index");
		String ON_value = record.getString("ON_value");
		String OFF_value = record.getString("OFF_value");
		long ON_time = record.optLong("ON_time");
		long OFF_time = record.optLong("OFF_time");
		int Count = record.optInt("Count");
		int weekmask = record.optInt("Week");

		// check count
		if ((Count != 0) && (now_count >= Count)) {
			// A Count of 0 means unlimited. Once Count cycles are done, the scene is disabled
			// unless bit 0 of Week is set; in that case only now_count is kept, so the scene stays
			// idle.
			record.put("now_count", now_count);
			DebugUtils.log_zwave("Scene_Mode_Auto_on_off_func(): count max");

			if ((weekmask & 0x01) == 0) {
				// remove this record
				ZwaveData.disable_scene(ptr);
			}
			return;
		}

		// check time
		if (is_time == false) {
			// Leaving the window after at least one cycle disables the scene under the same Week
			// bit 0 rule. The counters are not written back here, so a scene that stays enabled
			// starts its next window at state 0 with a zero count.
			if (((weekmask & 0x01) == 0) && (now_count > 0)) {
				// remove this record
				ZwaveData.disable_scene(ptr);
			}

			if (now_count > 0) {
				DebugUtils.log_zwave("Scene_Mode_Auto_on_off_func(): time end");
			}
			return;
		}

		// triger states: 0 = turn on, 1 = wait ON_time, 2 = turn off, 3 = wait OFF_time
		long now = System.currentTimeMillis() / 1000;

		// Example with ON_time 60 and OFF_time 120. At time t the device is switched on and the
		// state moves to 1. From t+60 the next pass moves to state 2, which switches it off and
		// counts one cycle. 120 seconds after that off time the state returns to 0 and the device
		// is switched on again.
		switch (triger) {
		case 0:
			set_node_value(D_ID, D_index, ON_value);
			triger++;
			triger_timer = now;
			DebugUtils.log_zwave("Scene_Mode_Auto_on_off_func(): Node:" + D_ID + " ON" + " count:" + (now_count + 1));
			break;

		case 1:
			if ((now - triger_timer) >= ON_time) {
				triger++;
			}
			break;

		case 2:
			set_node_value(D_ID, D_index, OFF_value);
			triger++;
			triger_timer = now;
			now_count++;
			DebugUtils.log_zwave("Scene_Mode_Auto_on_off_func(): Node:" + D_ID + " OFF");
			break;

		case 3:
			if ((now - triger_timer) >= OFF_time) {
				triger = 0;
			}
			break;
		}

		record.put("now_count", now_count);
		record.put("triger", triger);
		record.put("triger_timer", triger_timer);
	}

	/**
	 * Returns the first slot whose snapshot_flag is false, or -1 when all SNAPSHOT_MAX slots are
	 * taken.
	 */
	private int search_space_sanpshot() {
		int ret_code = -1;

		for (int i = 0; i < ZwaveData.SNAPSHOT_MAX; i++) {
			if (ZwaveData.snapshot_flag[i] == false) {
				ret_code = i;
				break;
			}
		}
		return (ret_code);
	}

	/**
	 * Records the outcome of every scene capture, failed ones included, with the current date.
	 * Snapshot_index is -1 when no slot was free.
	 */
	private void push_snapshot_into_array(int scene_index, int snapshot_index, int snapshot_flag) throws JSONException {
		// push
		JSONObject record = new JSONObject();
		record.put("Scene_index", scene_index);
		record.put("Snapshot_index", snapshot_index);
		record.put("Snapshot_flag", snapshot_flag);
		record.put("Date", DebugUtils.get_now_date());
		ZwaveData.snapshot_array.put(record);
	}

	/**
	 * Frees the slot flag and the list record for the given index. An index out of range, or one
	 * without a record, returns NOT_FOUND. The picture file itself is not touched here.
	 */
	private String remove_snapshot_from_array(String snapshot_index_str) throws JSONException {
		int snapshot_index = Integer.parseInt(snapshot_index_str);
		if (snapshot_index < 0 || snapshot_index >= ZwaveData.SNAPSHOT_MAX) {
			return ("{\"Return\":" + NOT_FOUND + "}");
		}

		for (int i = 0; i < ZwaveData.snapshot_array.length(); i++) {
			int s_index = ZwaveData.snapshot_array.getJSONObject(i).optInt("Snapshot_index");
			if (snapshot_index == s_index) {
				ZwaveData.snapshot_flag[snapshot_index] = false;
				ZwaveData.snapshot_array.remove(i);
				return ("{\"Return\":" + SUCCESS + "}");
			}
		}
		return ("{\"Return\":" + NOT_FOUND + "}");
	}

	/**
	 * Reads hex_snapshot<index>.jpg through ipcam and returns it in Picture. An index outside 0 to
	 * SNAPSHOT_MAX-1 returns NOT_FOUND.
	 */
	private String get_snapshot_picture(String snapshot_index_str) throws JSONException {
		JSONObject ret = new JSONObject();
		int snapshot_index = Integer.parseInt(snapshot_index_str);
		if (snapshot_index < 0 || snapshot_index >= ZwaveData.SNAPSHOT_MAX) {
			ret.put("Return", NOT_FOUND);
		} else {
			String picture = ipcam.read_hex_str_jpg("hex_snapshot" + snapshot_index + ".jpg");
			ret.put("Picture", picture);
			ret.put("Return", SUCCESS);
		}
		return (ret.toString());
	}

	/**
	 * Switches a light on when a trigger arrives inside the time window and the lux sensor reads
	 * below Lux_min, then off again after Delay seconds. A Lux_ID below 2 means no sensor, so
	 * every trigger acts. The lux value comes from the first element of the Value array in the
	 * entry JSON that get_node_value leaves in ret_msg. Any pass outside the window drops the
	 * trigger.
	 */
	private void Scene_Mode_Smart_light_func(int ptr) throws JSONException {
		boolean ret_code, need_action;

		JSONObject record = ZwaveData.scene_array.getJSONObject(ptr);

		int triger = record.optInt("triger");

		byte Lux_ID = (byte) record.optInt("Lux_ID");
		byte Lux_index = (byte) record.optInt("Lux_index");
		int Lux_min = record.optInt("Lux_min");
		byte D_ID = (byte) record.optInt("D_ID");
		byte D_index = (byte) record.optInt("D_index");
		long delay_time = record.optLong("Delay");
		String On_value = record.getString("On_value");
		String Off_value = record.getString("Off_value");
		String option = record.getString("Option");

		if (!option.equalsIgnoreCase("enable")) {
			record.remove("triger");
			return;
		}
		ret_code = false;
		boolean is_time = check_scene_time_and_week(ptr);
		if (is_time) {
			if (triger == 1) {
				need_action = false;
				JSONObject ret_json = new JSONObject();
				if (Lux_ID < 2) {
					need_action = true;
				} else {
					ret_code = get_node_value(Lux_ID, Lux_index);

					DebugUtils.log_zwave(ret_msg);
					ret_json = new JSONObject(ret_msg);

					if (ret_json.has("Value")) {
						JSONArray value_json = new JSONArray(ret_json.getString("Value"));
						JSONObject value_record = value_json.getJSONObject(0);
						if (value_record.has("Lux")) {
							float ret_value = (float) value_record.optDouble("Lux");
							if (ret_value < Lux_min) {
								need_action = true;
							}

							if (!ret_code) {
								DebugUtils.log_zwave(
										"Scene_Mode_Smart_light_func(): Error! Node:" + Lux_ID + " can't get value!");
							}
							DebugUtils.log_zwave(
									"Scene_Mode_Smart_light_func(): Node:" + Lux_ID + " lux:" + ret_value + "/" + Lux_min);
						} else {
							DebugUtils.log_zwave("Scene_Mode_Smart_light_func(): Node:" + Lux_ID + " can't get Lux value");
						}
					} else {
						DebugUtils.log_zwave("Scene_Mode_Smart_light_func(): Node:" + Lux_ID + " can't get Lux value");
					}
				}

				// The trigger is consumed whether or not the light is switched. With a positive
				// Delay it is replaced by state 2 and the switch-on time, which keeps
				// check_scene_queue calling this rule.
				record.remove("triger");
				if (need_action) {
					set_node_value(D_ID, D_index, On_value);
					DebugUtils.log_zwave("Scene_Mode_Home_Security_func(): Node:" + D_ID + " action");
					record.remove("triger");

					if (delay_time > 0) {
						triger = 2;
						long triger_time = System.currentTimeMillis() / 1000;
						record.put("triger", triger);
						record.put("triger_time", triger_time);
					}
				}
			} else if (triger == 2) {
				long triger_time = record.optLong("triger_time");
				long now_time = System.currentTimeMillis() / 1000;

				if (now_time >= (triger_time + delay_time)) {
					set_node_value(D_ID, D_index, Off_value);
					record.remove("triger");
					DebugUtils.log_zwave("Scene_Mode_Home_Security_func(): Node:" + D_ID + " off");
				}

			}

		} else {
			record.remove("triger");
			DebugUtils.log_zwave("Scene_Mode_Smart_light_func(): not time , not action");
		}
	}

	/**
	 * On a trigger inside the time window, waits Delay seconds from the trigger, then sets the
	 * target device. It then captures a camera snapshot into a free slot and reports the result in
	 * the snapshot list and as a Type 7 event. State 1 becomes 2 with a timestamp in the same
	 * pass, so a zero Delay acts at once.
	 */
	private void Scene_Mode_Home_Security_func(int ptr) throws JSONException {
		JSONObject record = ZwaveData.scene_array.getJSONObject(ptr);

		int Scene_index = record.optInt("Scene_index");
		int triger = record.optInt("triger");
		byte D_ID = (byte) record.optInt("D_ID");
		byte D_index = (byte) record.optInt("D_index");
		long delay_time = record.optLong("Delay");
		String value = record.getString("Set_value");
		String option = record.getString("Option");

		if (!option.equalsIgnoreCase("enable")) {
			record.remove("triger");
			return;
		}

		boolean is_time = check_scene_time_and_week(ptr);
		if (is_time) {
			if (triger == 1) {
				triger = 2;
				long triger_time = System.currentTimeMillis() / 1000;
				record.remove("triger");
				record.put("triger", triger);
				record.put("triger_time", triger_time);
			}

			if (triger == 2) {
				long triger_time = record.optLong("triger_time");
				long now_time = System.currentTimeMillis() / 1000;

				if (now_time >= (triger_time + delay_time)) {
					set_node_value(D_ID, D_index, value);
					int ret_code = SUCCESS;

					// ret_code records SUCCESS, SNAPSHOT_FAIL when the capture failed, or
					// SNAPSHOT_FULL when no slot was free. The device is set in every case.
					int snapshot_index = search_space_sanpshot();
					if (snapshot_index != -1) {
						String capture_url = record.getString("Capture");
						if (ipcam.IPcam_capture(capture_url, "snapshot" + snapshot_index + ".jpg") == false) {
							ret_code = SNAPSHOT_FAIL;
						} else {
							ZwaveData.snapshot_flag[snapshot_index] = true;
							ZwaveData.write_snapshot_list_to_file();
						}
					} else {
						ret_code = SNAPSHOT_FULL;
					}
					record.remove("triger");
					push_snapshot_into_array(Scene_index, snapshot_index, ret_code);
					push_scene_event_to_queue(Scene_index, snapshot_index, ret_code);
					DebugUtils.log_zwave("Scene_Mode_Home_Security_func(): Node:" + D_ID + " action");
				}

			}

		} else {
			record.remove("triger");
		}

	}

	/**
	 * Turns a thermostat on when the latest reading in triger_value crosses the scene's threshold.
	 * If OFF_mode is enable, it turns the unit off again when the reading crosses the opposite
	 * threshold. Heating (AC_mode 1) starts at or below DOWN and stops above UP; cooling (AC_mode
	 * 2) starts at or above UP and stops below DOWN. Example for heating with DOWN 18 and UP 22:
	 * 17.5 switches on, 20 changes nothing, and 22.5 sets the mode to 0.
	 */
	private void Scene_Mode_Smart_Temperature_func(int ptr) throws JSONException {
		JSONObject record = ZwaveData.scene_array.getJSONObject(ptr);
		byte D_ID = (byte) record.optInt("D_ID");
		int ac_mode = record.optInt("AC_mode");
		double temp_up = record.optDouble("UP");
		double temp_down = record.optDouble("DOWN");
		double temp_value = record.optDouble("triger_value");
		String off_mode = record.getString("OFF_mode");
		String option = record.getString("Option");
		int triger_status = 0;

		if (record.has("triger_status")) {
			// triger_status records whether this rule switched the unit on. It is written back as
			// a string, and optInt parses numeric strings, so the next pass reads it as 0 or 1.
			triger_status = record.optInt("triger_status");
			record.remove("triger_status");
		}

		if (!option.equalsIgnoreCase("enable")) {
			record.remove("triger");
			return;
		}

		boolean is_time = check_scene_time_and_week(ptr);
		record.remove("triger");

		if (is_time) {
			// set function
			int table_ptr = ZwaveData.search_ptr_by_node_and_class_subClass(D_ID, COMMAND_CLASS_THERMOSTAT_MODE_int,
					-1);
			// The node's thermostat mode, setpoint and fan entries are found by class; their
			// indexes are what set_node_value needs.
			byte index_thermostat = ZwaveData.get_Index_by_ptr(table_ptr);
			byte index_setpoint = ZwaveData.get_Index_by_ptr(ZwaveData.search_ptr_by_node_and_class_subClass(D_ID,
					COMMAND_CLASS_THERMOSTAT_SETPOINT_int, -1));
			byte index_fan = ZwaveData.get_Index_by_ptr(ZwaveData.search_ptr_by_node_and_class_subClass(D_ID,
					COMMAND_CLASS_THERMOSTAT_FAN_MODE_int, -1));
			String value_thermostat = record.getString("Thermostat");
			String value_fan = record.getString("FAN");
			String value_setpoint = record.getString("Setpoint");

			if (triger_status == 0) {
				if ((ac_mode == 1) && (temp_value <= temp_down)) // heating
																	// mode
				{
					DebugUtils.log_zwave(
							"Scene_Mode_Smart_Temperature_func(Heating mode):active" + temp_value + "/" + temp_down);
					// Each return after switching on skips the off logic for this pass.
					record.put("triger_status", "1");
					set_node_value(D_ID, index_thermostat, value_thermostat);
					set_node_value(D_ID, index_fan, value_fan);
					set_node_value(D_ID, index_setpoint, value_setpoint);
					return;
				} else if ((ac_mode == 2) && (temp_value >= temp_up)) // cooling
																		// mode
				{
					DebugUtils.log_zwave(
							"Scene_Mode_Smart_Temperature_func(Cooling mode):active" + temp_value + "/" + temp_up);
					record.put("triger_status", "1");
					set_node_value(D_ID, index_thermostat, value_thermostat);
					set_node_value(D_ID, index_fan, value_fan);
					set_node_value(D_ID, index_setpoint, value_setpoint);
					return;
				}
			}

			// If OFF_mode is not enabled, the status is only stored back, and this rule never
			// switches the unit off.
			if (!off_mode.equalsIgnoreCase("enable")) {
				record.put("triger_status", Integer.toString(triger_status));
				return;
			}

			if (triger_status == 1) {
				if ((ac_mode == 1) && (temp_value > temp_up)) // heating mode
				{
					DebugUtils.log_zwave(
							"Scene_Mode_Smart_Temperature_func(Heating mode):none-active" + temp_value + "/" + temp_down);
					// This rule switches the unit off by sending mode value 0 through
					// set_node_value.
					set_node_value(D_ID, index_thermostat, "0");
					triger_status = 0;
				}

				if ((ac_mode == 2) && (temp_value < temp_down)) // Cooling mode
				{
					DebugUtils.log_zwave(
							"Scene_Mode_Smart_Temperature_func(Cooling mode):none-active" + temp_value + "/" + temp_up);
					set_node_value(D_ID, index_thermostat, "0");
					triger_status = 0;
				}
			}

			record.put("triger_status", Integer.toString(triger_status));
			DebugUtils.log_zwave("triger_status:" + triger_status);
		}

	}

	// ==[ZWAVE Function List]===================================================================

	private boolean ZWAVE_dongle_fw_ver() {
		// Asks for the dongle's version string once per insertion. While dongle_fw_ver holds the
		// -1 marker the request is sent; otherwise the cached value stands and true is returned.
		// The reply must be at least 14 bytes long and contain Z-Wave after index 0.
		boolean ret_code = true;
		byte[] inData;
		byte[] outData = new byte[3];

		outData[0] = 0x3;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_GET_VERSION;

		if (ZwaveData.dongle_fw_ver.equals("-1")) {
			writeDongle(outData, outData.length);
			read_timeout = 100;
			inData = readpacket();
			read_timeout = 100;
			if (inData.length < 14) {
				DebugUtils.log_zwave("ZWAVE_dongle_fw_ver(): inData.length < 14");
				return (false);
			}

			String s_inData = new String(inData);
			if (s_inData.indexOf("Z-Wave") > 0) {
				// Example: a reply whose text reads Z-Wave 4.05 from index 2 has 4.05 at indexes 9
				// to 12, which substring(9, 13) copies.
				ZwaveData.dongle_fw_ver = s_inData.substring(9, 13);
				DebugUtils.log_zwave("Dongle Firmware : V" + ZwaveData.dongle_fw_ver);
			} else {
				ret_code = false;
			}
		}

		return (ret_code);
	}

	/**
	 * Reads the capabilities once, while dongle_m_ID is 0, and keeps the byte at index 5 of the
	 * reply. The read timeout is raised to 200 ms for this reply and then set back to 100.
	 */
	private boolean ZWAVE_dongle_ID() {
		boolean ret_code = true;
		byte[] inData;
		byte[] outData = new byte[3];

		outData[0] = 0x3;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_SERIAL_API_GET_CAPABILITIES;

		if (ZwaveData.dongle_m_ID == 0) {
			writeDongle(outData, outData.length);

			read_timeout = 200;
			inData = readpacket();
			read_timeout = 100;
			if (inData.length < 10) {
				return (false);
			}

			ZwaveData.dongle_m_ID = inData[5];
			DebugUtils.log_zwave("Dongle manufacturer ID : " + ZwaveData.dongle_m_ID);
		}

		return (ret_code);
	}

	/**
	 * Reads the init data once, while dongle_chip_ver holds -1. A reply shorter than 36 bytes
	 * fails.
	 */
	private boolean ZWAVE_dongle_node_table_chip_ver() {
		boolean ret_code = true;
		byte[] inData;
		byte[] outData = new byte[3];

		outData[0] = 0x3;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_SERIAL_API_GET_INIT_DATA;

		if (ZwaveData.dongle_chip_ver.equals("-1")) {
			writeDongle(outData, outData.length);

			read_timeout = 100;
			inData = readpacket();
			read_timeout = 100;
			if (inData.length < 36) {
				return (false);
			}

			// The version is byte 34 plus byte 35 divided by 100; for example, 5 and 3 give 5.03.
			float ver = ((inData[34] * 100.0f) + inData[35]) / 100.0f;
			ZwaveData.dongle_chip_ver = String.valueOf(ver);
			DebugUtils.log_zwave("Dongle Chip : V" + ZwaveData.dongle_chip_ver);
		}

		return (ret_code);
	}

	/**
	 * Reads frames until one starting with REQUEST arrives and discards it; the caller then reads
	 * the frame after it as the device's reply. Responses from the dongle, whose first byte is not
	 * REQUEST, are skipped with 100 ms pauses. A read that yields fewer than three bytes fails at
	 * once, and the seventh read fails regardless, so at most six frames are examined.
	 */
	private boolean zwave_wait_dongle_request_packet() {
		byte[] inData;
		int count = 0;
		do {
			inData = readpacket();
			if ((inData.length < 3) || (count > 5)) {
				return (false);
			}
			count++;
			msleep(100);
		} while (REQUEST != inData[0]);
		return (true);
	}

	/**
	 * Builds a Serial API send-data frame. Index 0 is the frame length, which equals the array
	 * length: the length byte does not count itself, and writeDongle appends the checksum. Index 3
	 * is the target node and index 4 the command length (class, command, type, level byte and
	 * value make 5). Every send-data frame here ends with the bytes 0x25 and 0x03. Success means
	 * the dongle acknowledged and a request frame followed; no reply from the device is read.
	 */
	private boolean COMMAND_CLASS_THERMOSTAT_SETPOINT_V1_V2_set(int node, byte type, byte value) {
		boolean ret_code = false;

		byte[] outData = new byte[12];

		/*-[byte]---[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type subtype COMM_CLASS_CMD type Value */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 5;
		outData[5] = COMMAND_CLASS_THERMOSTAT_SETPOINT;
		outData[6] = THERMOSTAT_SETPOINT_SET;
		outData[7] = type;
		// 0x01 fills the field that the report parser splits with masks 0xE0, 0x18 and 0x07, which
		// gives a one-byte value with precision 0 and scale 0.
		outData[8] = 0x01;
		outData[9] = value;
		outData[10] = 0x25;
		outData[11] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		ret_code = true;
		return (ret_code);
	}

	/**
	 * Requests one setpoint type and parses the frame read after the acknowledging request frame.
	 * The result lands in the scale_* fields and ret_msg.
	 */
	private boolean COMMAND_CLASS_THERMOSTAT_SETPOINT_V1_V2_get(int node, int setpoint_type) throws JSONException {
		byte[] inData;
		boolean ret_code = false;

		byte[] outData = new byte[10];

		/*-[byte]---[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type subtype COMM_CLASS_CMD type */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_THERMOSTAT_SETPOINT;
		outData[6] = THERMOSTAT_SETPOINT_GET;
		outData[7] = (byte) (setpoint_type & 0xFF);
		outData[8] = 0x25;
		outData[9] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}
		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_THERMOSTAT_SETPOINT_V1_V2_report(inData);
		return (ret_code);
	}

	/**
	 * In a setpoint report, bits 0-3 of index 7 are the setpoint type. Index 8 packs precision
	 * (bits 5-7), scale (bits 3-4) and size (bits 0-2), and the value starts at index 9. Example:
	 * index 8 = 0x22 gives precision 1, scale 0 and size 2, so value bytes 0x00 0xD7 read as 21.5.
	 */
	private boolean COMMAND_CLASS_THERMOSTAT_SETPOINT_V1_V2_report(byte buf[]) throws JSONException {
		boolean ret_code = false;

		if (buf.length < 10) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]--------[byte]*/
		/* Return SourceNode Length CMDCLASS Cmd typeValue precision location type value... */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_THERMOSTAT_SETPOINT) && (buf[6] == THERMOSTAT_SETPOINT_REPORT)) {
			byte setpoint_type = (byte) (buf[7] & 0x0f);
			scale_type = (byte) ((buf[8] & 0x18) >> 3);
			byte size_type = (byte) (buf[8] & 0x07);
			byte percision_type = (byte) ((buf[8] & 0xe0) >> 5);

			scale_node = buf[3];
			scale_subClass = setpoint_type;
			scale_value = convert_value(buf, (byte) 9, size_type, percision_type);
			scale_name = ZwaveData.search_setpoint_scale_by_type(setpoint_type);
			ret_msg = ("{\"" + scale_name + "\":" + "\"" + scale_value + "\"" + ",\"scale\":" + "\"" + scale_type + "\"" + "}");
			ret_code = true;
			DebugUtils.log_zwave("[COMMAND_CLASS_THERMOSTAT_SETPOINT_V1_V2]node:" + scale_node + " result:" + ret_msg);
		}

		return (ret_code);
	}

	/**
	 * Sends the mode as one byte, using the same send-and-wait pattern as the setpoint set.
	 */
	private boolean COMMAND_CLASS_THERMOSTAT_MODE_V1_V2_set(int node, byte value) {
		boolean ret_code = false;

		byte[] outData = new byte[10];

		/*-[byte]---[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type Value subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_THERMOSTAT_MODE;
		outData[6] = THERMOSTAT_MODE_SET;
		outData[7] = value;
		outData[8] = 0x25;
		outData[9] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		ret_code = true;
		return (ret_code);
	}

	private boolean COMMAND_CLASS_THERMOSTAT_MODE_V1_V2_get(int node) {
		byte[] inData;
		boolean ret_code = false;

		byte[] outData = new byte[9];

		/*-[byte]---[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]--------*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 2;
		outData[5] = COMMAND_CLASS_THERMOSTAT_MODE;
		outData[6] = THERMOSTAT_MODE_GET;
		outData[7] = 0x25;
		outData[8] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_THERMOSTAT_MODE_V1_V2_report(inData);
		return (ret_code);
	}

	private boolean COMMAND_CLASS_THERMOSTAT_MODE_V1_V2_report(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 8) {
			return (ret_code);
		}
		// Only the low five bits of index 7 are kept as the mode.
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_THERMOSTAT_MODE) && (buf[6] == THERMOSTAT_MODE_REPORT)) {
			scale_node = buf[3];
			scale_value = (byte) (buf[7] & 0x1f);
			scale_name = ZwaveData.mode_string;
			ret_msg = ("{\"" + scale_name + "\":" + "\"" + scale_value + "\"" + "}");
			ret_code = true;
			DebugUtils.log_zwave("[COMMAND_CLASS_THERMOSTAT_MODE_V1_V2]node:" + scale_node + " result:" + ret_msg);
		}

		return (ret_code);
	}

	private boolean COMMAND_CLASS_THERMOSTAT_FAN_MODE_V2_set(int node, byte value) {
		boolean ret_code = false;

		byte[] outData = new byte[10];

		/*-[byte]---[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type Value subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_THERMOSTAT_FAN_MODE;
		outData[6] = THERMOSTAT_FAN_MODE_SET;
		outData[7] = value;
		outData[8] = 0x25;
		outData[9] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		ret_code = true;
		return (ret_code);
	}

	private boolean COMMAND_CLASS_THERMOSTAT_FAN_MODE_V2_get(int node) {
		byte[] inData;
		boolean ret_code = false;

		byte[] outData = new byte[9];

		/*-[byte]---[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]--------*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 2;
		outData[5] = COMMAND_CLASS_THERMOSTAT_FAN_MODE;
		outData[6] = THERMOSTAT_FAN_MODE_GET;
		outData[7] = 0x25;
		outData[8] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}
		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_THERMOSTAT_FAN_MODE_V2_report(inData);
		return (ret_code);
	}

	private boolean COMMAND_CLASS_THERMOSTAT_FAN_MODE_V2_report(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 8) {
			return (ret_code);
		}

		// The whole byte at index 7 is kept as the fan mode.
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_THERMOSTAT_FAN_MODE)
				&& (buf[6] == THERMOSTAT_FAN_MODE_REPORT)) {
			scale_node = buf[3];
			scale_value = buf[7] & 0xff;
			scale_name = ZwaveData.mode_string;
			ret_msg = ("{\"" + scale_name + "\":" + "\"" + scale_value + "\"" + "}");
			ret_code = true;
			DebugUtils.log_zwave("[COMMAND_CLASS_THERMOSTAT_FAN_MODE_V2]node:" + scale_node + " result:" + ret_msg);
		}

		return (ret_code);
	}

	/**
	 * Sizes the frame to the parameter width: 11 + size bytes in all, with a command length of 4 +
	 * size (class, command, parameter, size byte, then the value). The loop writes the value
	 * big-endian into indexes 9 to 8 + size, least significant byte last; for example, size 2 and
	 * value 0x0102 put 0x01 at index 9 and 0x02 at index 10. ret_msg is set to ZWAVE_ERROR before
	 * the write and becomes SUCCESS only after acknowledgement and a request frame.
	 */
	private boolean COMMAND_CLASS_CONFIGURATION_set(int node, byte parameter, int value, byte size) {
		boolean ret_code = false;

		byte[] outData = new byte[11 + size];

		/*-[byte]---[byte]---[byte]--------[byte]---------[byte]---[byte]---[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]*/
		/*Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type parameter size value[0] value[1] value[2] value[3] subtype */
		DebugUtils.log_zwave("Node:" + node + " set configuration_class : " + "parameter/" + parameter + " size/" + size
				+ " value/" + value);

		outData[0] = (byte) (11 + size);
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = (byte) (4 + size);
		outData[5] = COMMAND_CLASS_CONFIGURATION;
		outData[6] = CONFIGURATION_SET;
		outData[7] = parameter;
		outData[8] = size;
		for (byte i = 0; i < size; i++) {
			outData[(size - i) + 8] = (byte) (value & 0xFF);
			value = value >> 8;
		}
		outData[size + 9] = 0x25;
		outData[size + 10] = 0x03;

		ret_msg = "{\"Return\":" + ZWAVE_ERROR + "}";
		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		ret_msg = "{\"Return\":" + SUCCESS + "}";
		ret_code = true;
		return (ret_code);
	}

	/**
	 * The reply is the frame after the request frame, parsed by
	 * COMMAND_CLASS_CONFIGURATION_report. ret_msg stays ZWAVE_ERROR if sending fails.
	 */
	private boolean COMMAND_CLASS_CONFIGURATION_get(int node, byte parameter) {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[10];

		/*-[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]--------[byte]*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_CONFIGURATION;
		outData[6] = CONFIGURATION_GET;
		outData[7] = parameter;
		outData[8] = 0x25;
		outData[9] = 0x03;

		ret_msg = "{\"Return\":" + ZWAVE_ERROR + "}";
		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_CONFIGURATION_report(inData);
		return (ret_code);
	}

	private boolean COMMAND_CLASS_CONFIGURATION_report(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 11) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]*/
		/*Return SourceNode Length CMDCLASS cmd parameter size configuration_class...*/
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_CONFIGURATION) && (buf[6] == CONFIGURATION_REPORT)) {
			scale_node = buf[3];
			scale_size = buf[8] & 0x07;
			scale_value = convert_value(buf, (byte) 9, (byte) scale_size, (byte) 0);
			scale_name = "configuration_class";
			ret_msg = ("{\"" + scale_name + "\":" + scale_value + ",\"size\":" + scale_size + "}");
			ret_code = true;
			DebugUtils.log_zwave("[CLASS_CONFIGURATION]node:" + scale_node + " result:" + ret_msg);
		}

		return (ret_code);
	}

	/**
	 * Writes the interval as three big-endian bytes at indexes 7 to 9, followed by node id 1 at
	 * index 10. Example: 3600 seconds becomes 0x00 0x0E 0x10.
	 */
	private boolean COMMAND_CLASS_WAKEUP_set(int node, int value) {
		boolean ret_code = false;

		byte[] outData = new byte[13];

		/*-[byte]---[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]*/
		// Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type
		// value1 value2 value3 node subtype
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 6;
		outData[5] = COMMAND_CLASS_WAKE_UP;
		outData[6] = WAKE_UP_INTERVAL_SET;
		outData[7] = (byte) (value >> 16 & 0xFF);
		outData[8] = (byte) (value >> 8 & 0xFF);
		outData[9] = (byte) (value & 0xFF);
		outData[10] = 0x01;// node
		outData[11] = 0x25;
		outData[12] = 0x03;

		ret_msg = "{\"Return\":" + ZWAVE_ERROR + "}";
		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		ret_msg = "{\"Return\":" + SUCCESS + "}";
		ret_code = true;
		DebugUtils.log_zwave("Node:" + node + " set wakeup interval:" + value);
		return (ret_code);
	}

	private boolean COMMAND_CLASS_WAKEUP_get(int node) {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[9];

		/*-[byte]---[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]--------*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 2;
		outData[5] = COMMAND_CLASS_WAKE_UP;
		outData[6] = WAKE_UP_INTERVAL_GET;
		outData[7] = 0x25;
		outData[8] = 0x03;

		ret_msg = "{\"Return\":" + ZWAVE_ERROR + "}";
		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_WAKEUP_report(inData);

		return (ret_code);
	}

	private boolean COMMAND_CLASS_WAKEUP_report(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 11) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]--------*/
		/* Return SourceNode Length CMDCLASS Cmd value_1 value_2 vlaue_3 secnods node_id */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_WAKE_UP) && (buf[6] == WAKE_UP_INTERVAL_REPORT)) {
			scale_node = buf[3];
			scale_value = convert_value(buf, (byte) 7, (byte) 3, (byte) 0);
			scale_name = "secnods";

			byte r_node = buf[10];

			ret_msg = ("{\"" + scale_name + "\":" + "\"" + scale_value + "\"}");
			ret_code = true;
			DebugUtils.log_zwave(
					"[WAKEUP_INTERVAL]node:" + scale_node + " r_node:" + r_node + " result:" + ret_msg);
		}

		return (ret_code);
	}

	/**
	 * Only identifies the node. The caller sets its wake-up flag, queues the event and replays
	 * pending commands.
	 */
	private boolean COMMAND_CLASS_WAKEUP_notification(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 7) {
			return (ret_code);
		}

		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_WAKE_UP) && (buf[6] == WAKE_UP_NOTIFICATION)
				&& (buf[3] > 0)) {
			scale_node = buf[3];
			ret_code = true;
			DebugUtils.log_zwave("[WAKEUP_NOTIFICATION]node:" + scale_node);
		}

		return (ret_code);
	}

	private boolean COMMAND_CLASS_BATTERY_get(int node) {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[9];

		/*-[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]--------[byte]*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 2;
		outData[5] = COMMAND_CLASS_BATTERY;
		outData[6] = BATTERY_GET;
		outData[7] = 0x25;
		outData[8] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_BATTERY_REPORT(inData);

		return (ret_code);
	}

	private boolean COMMAND_CLASS_BATTERY_REPORT(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 8) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]---[byte]---[byte]--------[byte]--------*/
		/* Return SourceNode Length CMDCLASS cmd value */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_BATTERY) && (buf[6] == BATTERY_REPORT)) {
			scale_node = buf[3];
			// A device value of 0xFF is stored as 0. Other bytes are stored as signed values, so
			// levels 0 to 100 come through unchanged.
			if (buf[7] == (byte) 0xFF) {
				scale_value = 0;
			} else {
				scale_value = buf[7];
			}
			scale_name = ZwaveData.battery_string;
			ret_code = true;
			DebugUtils.log_zwave("Node:" + scale_node + " " + scale_name + ":" + scale_value);
		}

		return (ret_code);
	}

	/**
	 * Puts add_node into the group on node. ret_msg reflects only the write; association_func
	 * reads the group back afterwards.
	 */
	private boolean COMMAND_CLASS_ASSOCIATION_add(int node, byte group, byte add_node) {
		boolean ret_code = false;

		byte[] outData = new byte[11];

		/*-[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type group node_id subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 4;
		outData[5] = COMMAND_CLASS_ASSOCIATION;
		outData[6] = ASSOCIATION_SET;
		outData[7] = group;
		outData[8] = add_node;
		outData[9] = 0x25;
		outData[10] = 0x03;

		ret_msg = "{\"Return\":" + ZWAVE_ERROR + "}";
		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		ret_msg = "{\"Return\":" + SUCCESS + "}";
		ret_code = true;
		return (ret_code);
	}

	private boolean COMMAND_CLASS_ASSOCIATION_remove(int node, byte group, byte add_node) {
		boolean ret_code = false;

		byte[] outData = new byte[11];

		/*-[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type group node_id subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 4;
		outData[5] = COMMAND_CLASS_ASSOCIATION;
		outData[6] = ASSOCIATION_REMOVE;
		outData[7] = group;
		outData[8] = add_node;
		outData[9] = 0x25;
		outData[10] = 0x03;

		ret_msg = "{\"Return\":" + ZWAVE_ERROR + "}";
		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		ret_msg = "{\"Return\":" + SUCCESS + "}";
		ret_code = true;
		return (ret_code);
	}

	private boolean COMMAND_CLASS_ASSOCIATION_get(int node, byte group) {
		byte[] inData;
		boolean ret_code = false;

		byte[] outData = new byte[11];

		/*-[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD group subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_ASSOCIATION;
		outData[6] = ASSOCIATION_GET;
		outData[7] = group;
		outData[8] = 0x25;
		outData[9] = 0x03;

		ret_msg = "{\"Return\":" + ZWAVE_ERROR + "}";
		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_ASSOCIATION_report(inData);
		return (ret_code);
	}

	private boolean COMMAND_CLASS_ASSOCIATION_report(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 8) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]--------[byte]...*/
		/* Return SourceNode Length CMDCLASS assco cmd group max num node1 */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_ASSOCIATION) && (buf[6] == ASSOCIATION_REPORT)) {
			int len = (buf[4] & 0xff);
			if (len > 4) {
				len = len - 5;
				if (buf.length < 10 + len) {
					return (ret_code);
				}
				ret_msg = "{\"Return\":" + SUCCESS;

				ret_msg += ",\"Node\":" + (byte) (buf[3] & 0xff);
				ret_msg += ",\"Group\":" + (byte) (buf[7] & 0xff);
				ret_msg += ",\"Max\":" + (byte) (buf[8] & 0xff);
				ret_msg += ",\"Now\":" + len;
				ret_msg += ",\"ID\":" + "[";
				for (int i = 0; i < len; i++) {
					if (i == 0) {
						ret_msg += ((byte) (buf[i + 10] & 0xff));
					} else {
						ret_msg += ("," + (byte) (buf[i + 10] & 0xff));
					}
				}
				ret_msg += "]}";
				ret_code = true;
				DebugUtils.log_zwave("Association report:" + ret_msg);
			}
		}

		return (ret_code);
	}

	/**
	 * Reads the manufacturer, product type and product ids as big-endian pairs at indexes 7-8,
	 * 9-10 and 11-12 into ZwaveData. The reply must come from the same node and be at least 14
	 * bytes long. Example: bytes 0x01 0x02 give an m_id of 258.
	 */
	private boolean COMMAND_CLASS_MANUFACTURER_SPECIFIC_get(int node) {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[9];

		/*-[byte]---[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]--------*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = (byte) node;
		outData[4] = 2;
		outData[5] = COMMAND_CLASS_MANUFACTURER_SPECIFIC;
		outData[6] = MANUFACTURER_SPECIFIC_GET;
		outData[7] = 0x25;
		outData[8] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		if (inData.length < 14) {
			return (ret_code);
		}

		if ((inData[0] != REQUEST) || (inData[3] != (byte) node) || (inData[5] != COMMAND_CLASS_MANUFACTURER_SPECIFIC)
				|| (inData[6] != MANUFACTURER_SPECIFIC_REPORT)) {
			return (ret_code);
		}

		ZwaveData.m_id[node] = (inData[7] & 0xFF) * 256 + (inData[8] & 0xFF);
		ZwaveData.p_t_id[node] = (inData[9] & 0xFF) * 256 + (inData[10] & 0xFF);
		ZwaveData.p_id[node] = (inData[11] & 0xFF) * 256 + (inData[12] & 0xFF);
		ret_code = true;

		DebugUtils.log_zwave(
				"node:" + node + " m_id:" + ZwaveData.m_id[node] + " p_id:" + ZwaveData.p_id[node] + " p_t_id:" + ZwaveData.p_t_id[node]);

		return (ret_code);
	}

	private boolean COMMAND_CLASS_SENSOR_BINARY_get(byte node) {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[9];

		/*-[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]--------[byte]*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 2;
		outData[5] = COMMAND_CLASS_SENSOR_BINARY;
		outData[6] = SENSOR_BINARY_GET;
		outData[7] = 0x25;
		outData[8] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_SENSOR_BINARY_report(inData);

		return (ret_code);
	}

	private boolean COMMAND_CLASS_SENSOR_BINARY_V2_get(byte node, byte sensor_type) {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[10];

		/*-[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]--------*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD type subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_SENSOR_BINARY;
		outData[6] = SENSOR_BINARY_GET;
		outData[7] = sensor_type;
		outData[8] = 0x25;
		outData[9] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_SENSOR_BINARY_report(inData);

		return (ret_code);
	}

	private boolean COMMAND_CLASS_SENSOR_BINARY_report(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 8) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]---[byte]---[byte]--------*/
		/* Return SourceNode Length CMDCLASS report vaule */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_SENSOR_BINARY) && (buf[6] == SENSOR_BINARY_REPORT)) {
			scale_node = buf[3];
			scale_value = buf[7] & 0xff;
			scale_name = ZwaveData.switch_string;

			// A command length of 4 with an extra byte marks a version 2 report, whose index 8 is
			// the sensor type; otherwise scale_ver is 1. check_zwave_packet uses scale_ver to
			// choose how to find the entry.
			if ((buf[4] == 4) && (buf.length > 8)) {
				scale_ver = 2;
				scale_type = buf[8];
			} else {
				scale_ver = 1;
			}

			ret_msg = ("{\"" + scale_name + "\":" + "\"" + scale_value + "\"" + "}");
			ret_code = true;
			DebugUtils.log_zwave("[SWITCH_BINARY]node:" + scale_node + " " + ret_msg + " ver:" + scale_ver);

		}

		return (ret_code);
	}

	private boolean COMMAND_CLASS_SENSOR_ALARM_get(byte node, byte sensor_type) {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[10];

		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_SENSOR_ALARM;
		outData[6] = SENSOR_ALARM_GET;
		outData[7] = sensor_type;
		outData[8] = 0x25;
		outData[9] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_SENSOR_ALARM_report(inData);

		return (ret_code);
	}

	private boolean COMMAND_CLASS_SENSOR_ALARM_report(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 10) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]---[byte]---[byte]--------[byte]--------[byte]--------[byte]*/
		/* Return SourceNode Length CMDCLASS report source sensor_type status seconds... */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_SENSOR_ALARM) && (buf[6] == SENSOR_ALARM_REPORT)) {
			scale_node = buf[3];
			scale_source = buf[7];
			scale_type = buf[8];
			scale_value = buf[9] & 0xff;
			scale_seconds = convert_value(buf, (byte) 10, (byte) 2, (byte) 0);
			ret_msg = ("{\"sensor_type\":" + "\"" + (int) scale_type + "\"" + ",\"source\":" + "\"" + (int) scale_source
					+ "\"" + ",\"sensor_state\":" + "\"" + scale_value + "\"" + ",\"seconds\":" + "\"" + scale_seconds
					+ "\"" + "}");
			ret_code = true;
			DebugUtils.log_zwave("[SENSOR_ALARM]node:" + scale_node + " " + ret_msg);

		}

		return (ret_code);
	}

	private boolean COMMAND_CLASS_ALARM_V1_get(byte node, byte alarm_type) {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[10];

		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_ALARM;
		outData[6] = ALARM_GET;
		outData[7] = alarm_type;
		outData[8] = 0x25;
		outData[9] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_ALARM_report(inData);

		return (ret_code);
	}

	private boolean COMMAND_CLASS_ALARM_report(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 8) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]---[byte]---[byte]--------[byte]--------[byte]--------[byte]*/
		/* Return SourceNode Length CMDCLASS report V1 alarm_type level... */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_ALARM) && (buf[6] == ALARM_REPORT)) {
			scale_node = buf[3];
			scale_subClass = buf[7];
			scale_value = buf[8] & 0xff;
			scale_name = ZwaveData.level_string;
			ret_msg = ("{\"" + scale_name + "\":" + "\"" + scale_value + "\"" + "}");
			ret_code = true;
			DebugUtils.log_zwave("[ALARM]node:" + scale_node + " " + ret_msg);

		}

		return (ret_code);
	}

	/**
	 * Sends one value byte to a binary switch. Success means only that the dongle acknowledged and
	 * a request frame followed.
	 */
	private boolean COMMAND_CLASS_SWITCH_BINARY_set(byte node, byte value) {
		boolean ret_code = false;
		byte[] outData = new byte[10];

		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_SWITCH_BINARY;
		outData[6] = SWITCH_BINARY_SET;
		outData[7] = value;
		outData[8] = 0x25;
		outData[9] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		ret_code = true;

		return (ret_code);
	}

	private boolean COMMAND_CLASS_SWITCH_BINARY_get(byte node) {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[10];

		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 2;
		outData[5] = COMMAND_CLASS_SWITCH_BINARY;
		outData[6] = SWITCH_BINARY_GET;
		outData[7] = 0x25;
		outData[8] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_SWITCH_BINARY_report(inData);

		return (ret_code);
	}

	private boolean COMMAND_CLASS_SWITCH_BINARY_report(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 8) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]---[byte]---[byte]--------*/
		/* Return SourceNode Length CMDCLASS report vaule */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_SWITCH_BINARY) && (buf[6] == SWITCH_BINARY_REPORT)) {
			scale_node = buf[3];
			scale_value = buf[7] & 0xff;
			scale_name = ZwaveData.switch_string;
			ret_msg = ("{\"" + scale_name + "\":" + "\"" + scale_value + "\"" + "}");
			ret_code = true;
			DebugUtils.log_zwave("[SWITCH_BINARY]node:" + scale_node + " " + ret_msg);

		}

		return (ret_code);
	}

	private boolean COMMAND_CLASS_BASIC_report(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 8) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]---[byte]---[byte]--------*/
		/* Return SourceNode Length CMDCLASS cmd value */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_BASIC) && (buf[6] == BASIC_SET)) {
			scale_node = buf[3];
			scale_value = buf[7] & 0xff;
			scale_name = ZwaveData.switch_string;
			ret_msg = ("{\"" + scale_name + "\":" + "\"" + scale_value + "\"" + "}");
			ret_code = true;
			DebugUtils.log_zwave("[BASIC]node:" + scale_node + " " + ret_msg);

		}

		return (ret_code);
	}

	private boolean COMMAND_CLASS_SWITCH_MULTILEVEL_V1_set(byte node, byte value) {
		boolean ret_code = false;
		byte[] outData = new byte[10];

		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_SWITCH_MULTILEVEL;
		outData[6] = SWITCH_MULTILEVEL_SET;
		outData[7] = value;
		outData[8] = 0x25;
		outData[9] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		ret_code = true;

		return (ret_code);
	}

	private boolean COMMAND_CLASS_SWITCH_MULTILEVEL_V1_get(byte node) {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[10];

		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 2;
		outData[5] = COMMAND_CLASS_SWITCH_MULTILEVEL;
		outData[6] = SWITCH_MULTILEVEL_GET;
		outData[7] = 0x25;
		outData[8] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_SWITCH_MULTILEVEL_V1_report(inData);

		return (ret_code);
	}

	private boolean COMMAND_CLASS_SWITCH_MULTILEVEL_V1_report(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 8) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]---[byte]---[byte]--------*/
		/* Return SourceNode Length CMDCLASS report vaule */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_SWITCH_MULTILEVEL) && (buf[6] == SWITCH_MULTILEVEL_REPORT)) {
			scale_node = buf[3];
			scale_value = buf[7] & 0xff;
			scale_name = ZwaveData.switch_string;
			ret_msg = ("{\"" + scale_name + "\":" + "\"" + scale_value + "\"" + "}");
			ret_code = true;
			DebugUtils.log_zwave("[SWITCH_MULTILEVEL]node:" + scale_node + " " + ret_msg);

		}

		return (ret_code);
	}

	private boolean COMMAND_CLASS_METER_V3_get(byte node, byte scale) throws JSONException {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[10];

		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_METER;
		outData[6] = METER_GET;
		// The requested scale goes into bits 3 and up of index 7; for example, scale 2 gives 0x10.
		outData[7] = (byte) (scale << 3);
		outData[8] = 0x25;
		outData[9] = 0x03;

		DebugUtils.log_zwave("Get scale:" + scale);
		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_METER_V3_report(inData);

		return (ret_code);
	}

	private boolean COMMAND_CLASS_METER_V3_report(byte buf[]) throws JSONException {
		boolean ret_code = false;

		if (buf.length < 9) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]---[byte]---[byte]--------[byte]--------[byte]--------[byte]--------[byte]--------[byte]*/
		/* Return SourceNode Length CMDCLASS report meter_type scale size precision meter_value... */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_METER) && (buf[6] == METER_REPORT)) {
			byte meter_type = (byte) (buf[7] & 0x1F);
			byte scale_type = (byte) (((buf[7] & 0x80) >> 7 << 2) + ((buf[8] & 0x18) >> 3));
			byte size_type = (byte) (buf[8] & 0x07);
			byte percision_type = (byte) ((buf[8] & 0xe0) >> 5);

			scale_node = buf[3];
			scale_subClass = meter_type;
			scale_value = convert_value(buf, (byte) 9, size_type, percision_type);
			scale_name = ZwaveData.search_meter_scale(meter_type, scale_type);
			ret_msg = ("{\"" + scale_name + "\":" + scale_value + "}");
			ret_code = true;
			DebugUtils.log_zwave("[METER_V3]node:" + scale_node + " " + ret_msg);
		}

		return (ret_code);
	}

	/**
	 * Sends one (component id, value) pair for each set bit of scale. value must hold at least
	 * nine space-separated numbers, one per component id 0 to 8, and only the selected ones are
	 * sent. Example: scale 0b101 with "10 0 30 0 0 0 0 0 0" sends pairs (0,10) and (2,30). ptr1 is
	 * then 4, the frame is 14 bytes, the command length 7 and the count byte 2. With fewer than
	 * nine numbers it returns false without sending.
	 */
	private boolean COMMAND_CLASS_COLOR_CONTROL_set(byte node, byte scale, String value) throws JSONException {
		byte ptr1 = 0;
		byte ptr2 = 0;
		byte i;
		byte scale1 = scale;
		byte scale2 = scale;
		JSONObject json_vale = new JSONObject();

		for (i = 0; i < 9; i++) {
			if ((scale1 & 0x01) == 1) {
				ptr1 += 2;
			}
			scale1 = (byte) (scale1 >> 1);
		}

		byte[] outData = new byte[8 + ptr1 + 2];

		String[] str_array = value.split(" ");

		if (str_array.length >= 9) {
			for (i = 0; i < 9; i++) {
				if ((scale2 & 0x01) == 1) {
					outData[ptr2 + 8] = i;
					outData[ptr2 + 9] = (byte) Integer.parseInt(str_array[i]);
					ptr2 += 2;

					scale_name = ZwaveData.search_color_scale_by_bitMask(i);
					json_vale.put(scale_name, Integer.parseInt(str_array[i]));
				}
				scale2 = (byte) (scale2 >> 1);
			}
		} else {
			return (false);
		}

		// The sent components are put into ret_msg as JSON, which set_node_value stores once the
		// write succeeds.
		ret_msg = json_vale.toString();
		DebugUtils.log_zwave("Color value:" + ret_msg);

		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = (byte) (3 + ptr1);
		outData[5] = COMMAND_CLASS_COLOR_CONTROL;
		outData[6] = STATE_SET;
		outData[7] = (byte) (ptr1 / 2);

		outData[8 + ptr1] = 0x25;
		outData[8 + ptr1 + 1] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		return (true);
	}

	private boolean COMMAND_CLASS_COLOR_CONTROL_get(byte node, byte CapabilityID) throws JSONException {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[10];

		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_COLOR_CONTROL;
		outData[6] = STATE_GET;
		outData[7] = CapabilityID;
		outData[8] = 0x25;
		outData[9] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_COLOR_CONTROL_report(inData);

		return (ret_code);
	}

	private boolean COMMAND_CLASS_COLOR_CONTROL_report(byte buf[]) throws JSONException {
		boolean ret_code = false;

		if (buf.length < 9) {
			return (ret_code);
		}

		// Index 7 is the component id and index 8 its value.
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_COLOR_CONTROL) && (buf[6] == STATE_REPORT)) {
			scale_node = buf[3];

			byte CapabilityID = buf[7];
			scale_value = buf[8] & 0xff;
			scale_name = ZwaveData.search_color_scale_by_bitMask(CapabilityID);

			ret_msg = ("{\"" + scale_name + "\":" + scale_value + "}");
			ret_code = true;
			DebugUtils.log_zwave("[METER_V3]node:" + scale_node + " " + ret_msg);
		}

		return (ret_code);
	}

	private boolean COMMAND_CLASS_SENSOR_MULTILEVEL_V1_4_get(byte node) throws JSONException {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[9];

		/*-[byte]---[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]--------*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD COMMAND GET subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 2;
		outData[5] = COMMAND_CLASS_SENSOR_MULTILEVEL;
		outData[6] = SENSOR_MULTILEVEL_GET;
		outData[7] = 0x25;
		outData[8] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_SENSOR_MULTILEVEL_report(inData);

		return (ret_code);
	}

	/**
	 * Asks for one sensor type at a given scale, placed in bits 3 and up of index 8.
	 */
	private boolean COMMAND_CLASS_SENSOR_MULTILEVEL_V5_get(byte node, byte sensor_type, byte scale)
			throws JSONException {
		byte[] inData;
		boolean ret_code = false;
		byte[] outData = new byte[11];

		/*-[byte]---[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]---[byte]*/
		// Length Request FUNC_ID_ZW_SEND_DATA NodeID Length
		// COMM_CLASS_CMD GET sensor_type scale... subtype
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 4;
		outData[5] = COMMAND_CLASS_SENSOR_MULTILEVEL;
		outData[6] = SENSOR_MULTILEVEL_GET;
		outData[7] = sensor_type;
		outData[8] = (byte) (scale << 3);
		outData[9] = 0x25;
		outData[10] = 0x03;

		DebugUtils.log_zwave("Get sensor_type:" + sensor_type + " scale:" + scale);

		if (writeDongle(outData, outData.length) != 0) {
			return (false);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (false);
		}

		inData = readpacket();
		ret_code = COMMAND_CLASS_SENSOR_MULTILEVEL_report(inData);

		return (ret_code);
	}

	private boolean COMMAND_CLASS_SENSOR_MULTILEVEL_report(byte buf[]) throws JSONException {
		boolean ret_code = false;

		if (buf.length < 9) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]---[byte]---[byte]--------[byte]--------[byte]--------[byte]--------[byte]--------[byte]*/
		/* Return SourceNode Length CMDCLASS report sensor_type scale size precision sensor_value... */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_SENSOR_MULTILEVEL) && (buf[6] == SENSOR_MULTILEVEL_REPORT)) {
			byte sensor_type = buf[7];
			scale_type = (byte) ((buf[8] & 0x18) >> 3);
			byte size_type = (byte) (buf[8] & 0x07);
			byte percision_type = (byte) ((buf[8] & 0xe0) >> 5);

			scale_node = buf[3];
			scale_subClass = sensor_type;
			scale_value = convert_value(buf, (byte) 9, size_type, percision_type);
			scale_name = ZwaveData.search_sensor_scale(sensor_type, scale_type);
			ret_msg = ("{\"" + scale_name + "\":" + "\"" + scale_value + "\"" + ",\"scale\":" + "\"" + scale_type
					+ "\"" + "}");
			ret_code = true;
			DebugUtils.log_zwave("[SENSOR_MULTILEVEL]node:" + scale_node + " " + ret_msg);

		}
		return (ret_code);
	}

	/**
	 * Handles a multilevel sensor report wrapped in multi-channel encapsulation. The inner class
	 * and command sit at indexes 9 and 10, so every field is read four bytes later than in
	 * COMMAND_CLASS_SENSOR_MULTILEVEL_report. The bytes at 7 and 8 are not used, so the reading is
	 * matched to an entry by node and sensor type alone.
	 */
	private boolean COMMAND_CLASS_MULTI_CH_SENSOR_MULTILEVEL_report(byte buf[]) throws JSONException {
		boolean ret_code = false;

		if (buf.length < 13) {
			return (ret_code);
		}

		/*-[byte]--------[byte]---[byte]---[byte]---[byte]------[byte]------[byte]------[byte]---
		   --[byte]--------[byte]---[byte]--------[byte]---[byte]--------[byte]--------[byte]*/
		/* Return SourceNode Length CMDCLASS cmd end/channnel channnel COMMAND_CLASS COMMAND report sensor_type scale size precision sensor_value */
		if ((buf[0] == REQUEST) && (buf[5] == COMMAND_CLASS_MULTI_CHANNEL) && (buf[6] == MULTI_CHANNEL_CMD_ENCAP_V2)
				&& (buf[9] == COMMAND_CLASS_SENSOR_MULTILEVEL) && (buf[10] == SENSOR_MULTILEVEL_REPORT)) {
			byte sensor_type = buf[11];
			scale_type = (byte) ((buf[12] & 0x18) >> 3);
			byte size_type = (byte) (buf[12] & 0x07);
			byte percision_type = (byte) ((buf[12] & 0xe0) >> 5);

			scale_node = buf[3];
			scale_subClass = sensor_type;
			scale_value = convert_value(buf, (byte) 13, size_type, percision_type);
			scale_name = ZwaveData.search_sensor_scale(sensor_type, scale_type);
			ret_msg = ("{\"" + scale_name + "\":" + "\"" + scale_value + "\"" + ",\"scale\":" + "\"" + scale_type
					+ "\"" + "}");
			ret_code = true;
			DebugUtils.log_zwave("[SENSOR_MULTILEVEL]node:" + scale_node + " " + ret_msg);

		}
		return (ret_code);
	}

	/**
	 * Returns the number of supported-command reports, taken from index 7 of the reply, or -1 on
	 * any send or parse failure.
	 */
	private int COMMAND_CLASS_SIMPLE_AV_CONTROL_get(byte node) throws JSONException {
		byte[] inData;
		int ret_code = -1;

		byte[] outData = new byte[9];

		/*-[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]--------*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD COMMAND GET subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 2;
		outData[5] = COMMAND_CLASS_SIMPLE_AV;
		outData[6] = SIMPLE_AV_CONTROL_GET;
		outData[7] = 0x25;
		outData[8] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (ret_code);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (ret_code);
		}

		inData = readpacket();
		if ((inData.length < 8) || (inData[5] != COMMAND_CLASS_SIMPLE_AV)
				|| (inData[6] != SIMPLE_AV_CONTROL_REPORT)) {
			return (ret_code);
		}

		return (inData[7]);
	}

	// report_num start from 1 to report_number
	private int COMMAND_CLASS_SIMPLE_AV_CONTROL_SUPPORT_get(byte node, byte number, byte ret_buf[], int start)
			throws JSONException {
		// Fetches report number (counted from 1) and copies its payload into ret_buf at start,
		// returning the payload length or ZWAVE_ERROR. The payload is the command length minus
		// three header bytes (class, command, report number) and begins at index 8. The reply must
		// echo the requested number, and the copy is refused when the frame or ret_buf is too
		// short. Example: a command length of 7 copies four bytes, from indexes 8 to 11.
		byte[] inData;
		int ret_code = ZWAVE_ERROR;
		byte[] outData = new byte[10];

		/*-[byte]---[byte]--------[byte]---[byte]---[byte]---[byte]---[byte]---[byte]--------*/
		/* Length Request FUNC_ID_ZW_SEND_DATA NodeID Length COMM_CLASS_CMD COMMAND GET subtype */
		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SEND_DATA;
		outData[3] = node;
		outData[4] = 3;
		outData[5] = COMMAND_CLASS_SIMPLE_AV;
		outData[6] = SIMPLE_AV_CONTROL_SUPPORTED_GET;
		outData[7] = number;
		outData[8] = 0x25;
		outData[9] = 0x03;

		if (writeDongle(outData, outData.length) != 0) {
			return (ret_code);
		}

		if (zwave_wait_dongle_request_packet() != true) {
			return (ret_code);
		}

		inData = readpacket();
		if (inData.length < 8) {
			return (ret_code);
		}

		if ((inData[5] != COMMAND_CLASS_SIMPLE_AV) || (inData[6] != SIMPLE_AV_CONTROL_SUPPORTED_REPORT)) {
			return (ret_code);
		}

		if ((inData[7] != number) || (inData[4] < 4)) {
			return (ret_code);
		}

		ret_code = inData[4] - 3;

		if (((ret_code + 8) > inData.length) || (start < 0) || ((start + ret_code) > ret_buf.length)) {
			return ZWAVE_ERROR;
		}

		for (int i = 0; i < ret_code; i++) {
			ret_buf[start + i] = inData[i + 8];
		}

		return (ret_code);
	}

	/**
	 * Reads size bytes from start as an unsigned big-endian integer and divides it by 10 to the
	 * power percision. Example: bytes 0x01 0x2C with precision 1 give 300 / 10 = 30.0. A range
	 * past the end of buf gives 0, and so does size 0.
	 */
	private float convert_value(byte buf[], byte start, byte size, byte percision) {
		float value = 0;
		float pow = (float) 1;
		float per = (float) 1;

		if ((start < 0) || (size < 0) || (start + size > buf.length)) {
			return (0);
		}

		for (int i = size; i > 0; i--) {
			value += (buf[i + start - 1] & 0xff) * pow;
			pow *= 256;
		}

		for (int i = 0; i < percision; i++) {
			per *= 10;
		}

		return (value / per);
	}

	/**
	 * Returns the write result, 0 when the dongle acknowledged and NO_ACK otherwise, and also puts
	 * it in ret_msg. Index 3 keeps its default value of 0.
	 */
	private int FUNC_ID_ZW_SET_DEFAULT_func() {
		int r_code;
		byte[] outData = new byte[5];

		outData[0] = (byte) outData.length;
		outData[1] = REQUEST;
		outData[2] = FUNC_ID_ZW_SET_DEFAULT;
		outData[4] = (byte) 0xB9;

		r_code = writeDongle(outData, outData.length);

		ret_msg = "{\"Return\":" + r_code + "}";
		return (r_code);
	}

	/**
	 * Sends either the start frame or the stop frame and puts the write result code in ret_msg.
	 * Index 4 of the stop frame stays 0. Progress arrives later as add-node frames, which
	 * FUNC_ID_ZW_ADD_NODE_TO_NETWORK_report handles.
	 */
	private void FUNC_ID_ZW_ADD_NODE_TO_NETWORK_func(boolean mode) {
		int r_code;
		byte[] outData_stop = new byte[5];
		byte[] outData_start = new byte[5];

		// stop inclusion
		outData_stop[0] = (byte) outData_stop.length;
		outData_stop[1] = REQUEST;
		outData_stop[2] = FUNC_ID_ZW_ADD_NODE_TO_NETWORK;
		outData_stop[3] = ADD_NODE_STATUS_DONE;

		// start inclusion
		outData_start[0] = (byte) outData_start.length;
		outData_start[1] = REQUEST;
		outData_start[2] = FUNC_ID_ZW_ADD_NODE_TO_NETWORK;
		outData_start[3] = (byte) (0x80 | 0x01);
		outData_start[4] = 2;

		if (mode == true) {
			r_code = writeDongle(outData_start, outData_start.length);
		} else {
			r_code = writeDongle(outData_stop, outData_stop.length);
		}

		ret_msg = "{\"Return\":" + r_code + "}";

		DebugUtils.log_zwave("FUNC_ID_ZW_ADD_NODE_TO_NETWORK_func ret_msg = " + ret_msg);
	}

	/**
	 * Follows inclusion progress from frames with this function id: index 3 is the status, 4 the
	 * node id and 5 the node info length. For a node being added, bytes 7 and 8 are stored as t_id
	 * and s_id, and the class bytes from index 9 are stored as text for searh_node_info. The done
	 * status marks the node FOUND, so check_new_node configures it on the next loop pass. Any
	 * frame with this function id returns true, so no other parser sees it.
	 */
	private boolean FUNC_ID_ZW_ADD_NODE_TO_NETWORK_report(byte buf[]) throws JSONException {
		boolean ret_code = false;

		if (buf.length < 7) {
			return (ret_code);
		}

		if ((buf[0] != REQUEST) || (buf[1] != FUNC_ID_ZW_ADD_NODE_TO_NETWORK)) {
			return (ret_code);
		}

		byte nodeID = buf[4];
		switch (buf[3]) {
		case ADD_NODE_STATUS_LEARN_READY:
			DebugUtils.log_zwave("Inclusion start ...");
			break;

		case ADD_NODE_STATUS_ADDING_SLAVE:
			if ((nodeID < 1) || (nodeID > 232)) {
				break;
			}
			// Nodes already known keep their stored info; only an empty slot takes new info.
			if (ZwaveData.active[nodeID] != 0) {
				break;
			}

			byte len = buf[5];
			if ((len < 4) || (buf.length < 10)) {
				break;
			}
			// len counts the bytes from index 6, and the three bytes at 6 to 8 come before the
			// class list. Example: len 7 leaves four class bytes, at indexes 9 to 12.
			len = (byte) (len - 3);
			ZwaveData.t_id[nodeID] = buf[7];
			ZwaveData.s_id[nodeID] = buf[8];
			ZwaveData.class_info[nodeID] = binary_to_hex_String(buf, 10, 10 + len);

			DebugUtils.log_zwave("Node info :" + ZwaveData.class_info[nodeID]);
			DebugUtils.log_zwave("Get node:" + nodeID + " info");
			push_add_node_event_to_queue(nodeID);

			break;

		case ADD_NODE_STATUS_DONE:
			if ((nodeID >= 1) && (nodeID <= 232) && (ZwaveData.active[nodeID] == 0)) {
				ZwaveData.active[nodeID] = ZwaveData.FOUND;
				DebugUtils.log_zwave("Add node:" + nodeID + " into network");
			}
			DebugUtils.log_zwave("Inclusion done");
			break;
		}
		ret_code = true;
		return (ret_code);
	}

	/**
	 * Sends either the start or the stop exclusion frame and puts the write result code in
	 * ret_msg. Removed nodes arrive later through FUNC_ID_ZW_REMOVE_NODE_TO_NETWORK_report.
	 */
	private void FUNC_ID_ZW_REMOVE_NODE_TO_NETWORK_func(boolean mode) {
		int r_code;
		byte[] outData_stop = new byte[5];
		byte[] outData_start = new byte[5];

		// stop exclusion
		outData_stop[0] = (byte) outData_stop.length;
		outData_stop[1] = REQUEST;
		outData_stop[2] = FUNC_ID_ZW_REMOVE_NODE_FROM_NETWORK;
		outData_stop[3] = 0x05;

		// start exclusion
		outData_start[0] = (byte) outData_start.length;
		outData_start[1] = REQUEST;
		outData_start[2] = FUNC_ID_ZW_REMOVE_NODE_FROM_NETWORK;
		outData_start[3] = 0x01;
		outData_start[4] = 2;

		if (mode == true) {
			r_code = writeDongle(outData_start, outData_start.length);
		} else {
			r_code = writeDongle(outData_stop, outData_stop.length);
		}
		ret_msg = "{\"Return\":" + r_code + "}";
	}

	/**
	 * On the removing status, the node id at index 4 is announced as a Type 4 event and dropped
	 * from ZwaveData. The learn-ready and done statuses are only logged.
	 */
	private boolean FUNC_ID_ZW_REMOVE_NODE_TO_NETWORK_report(byte buf[]) throws JSONException {
		boolean ret_code = false;

		if (buf.length < 5) {
			return (ret_code);
		}

		if ((buf[0] != REQUEST) || (buf[1] != FUNC_ID_ZW_REMOVE_NODE_FROM_NETWORK)) {
			return (ret_code);
		}

		byte nodeID = buf[4];
		switch (buf[3]) {
		case REMOVE_NODE_STATUS_LEARN_READY:
			DebugUtils.log_zwave("Exclusion start ...");
			break;

		case REMOVE_NODE_STATUS_REMOVING_SLAVE:
			DebugUtils.log_zwave("Remove node:" + nodeID + " from network");
			push_remove_node_event_to_queue(nodeID);
			ZwaveData.remove_node_from_list(nodeID);
			break;

		case REMOVE_NODE_STATUS_DONE:
			DebugUtils.log_zwave("Exclusion done");
			break;
		}
		ret_code = true;
		return (ret_code);
	}

	/**
	 * Handles node information sent by a node. scale_node is set before the id check, so
	 * check_zwave_packet can flag the node as awake. An unknown node (state 0) is marked FOUND and
	 * its class list is stored from index 8 on, for check_new_node to identify. A known node whose
	 * configuration failed is marked RE_CONFIG so configuration is retried. Ids below 2 or above
	 * 232 return true without changing anything.
	 */
	private boolean FUNC_ID_ZW_APPLICATION_CONTROLLER_UPDATE_report(byte buf[]) {
		boolean ret_code = false;

		if (buf.length < 9) {
			return (ret_code);
		}

		if ((buf[0] != REQUEST) || (buf[1] != FUNC_ID_ZW_APPLICATION_CONTROLLER_UPDATE)) {
			return (ret_code);
		}

		byte nodeID = buf[3];
		scale_node = nodeID;
		if ((nodeID < 2) || (nodeID > 232)) {
			return (true);
		}

		if (ZwaveData.active[nodeID] == 0) {
			byte len = buf[4];

			// at least need 4 bytes (class/t.id/s.id/classnum)
			if (len < 4) {
				return (true);
			}
			// Example: length 7 at index 4 stores four class bytes, indexes 8 to 11, because
			// binary_to_hex_String counts from 1.
			len = (byte) (len - 3);
			if (ZwaveData.active[nodeID] == 0) {
				ZwaveData.active[nodeID] = ZwaveData.FOUND;
				DebugUtils.log_zwave("Node:" + nodeID + " not in list, need add ...");
			}
			ZwaveData.class_info[nodeID] = binary_to_hex_String(buf, 9, 9 + len);

			DebugUtils.log_zwave("Node info :" + ZwaveData.class_info[nodeID]);
		} else {
			if (ZwaveData.have_config[nodeID] == false) {
				ZwaveData.active[nodeID] = ZwaveData.RE_CONFIG;
				DebugUtils.log_zwave("Node:" + nodeID + " config fail , need re-config ...");
			} else {
				DebugUtils.log_zwave("Get node:" + nodeID + " nodeinfo packet");
			}
		}
		ret_code = true;
		return (ret_code);
	}

	// ==[Low Level Function List]===============================================================

	private static void show_hex_buf(String msg, byte[] buf) {
		String logbuf = "";
		for (int i = 0; i < buf.length; i++) {
			if (i == 0) {
				logbuf += "0x" + Integer.toHexString(buf[i] & 0xFF);
			} else {
				logbuf += " 0x" + Integer.toHexString(buf[i] & 0xFF);
			}
		}
		DebugUtils.log_zwave(msg + logbuf);
	}

	/**
	 * start and end are 1-based, with end exclusive, so start 10 and end 14 render buf[9] to
	 * buf[12]. Invalid bounds return an empty string. Digits are not zero-padded, so byte 5 is
	 * written 0x5.
	 */
	private String binary_to_hex_String(byte buf[], int start, int end) {
		String logbuf = "";

		if ((start < 1) || (end < start) || (start > buf.length) || (end > buf.length)) {
			return (logbuf);
		}

		for (int i = start; i < end; i++) {
			if (i == start) {
				logbuf += "0x" + Integer.toHexString(buf[i - 1] & 0xFF);
			} else {
				logbuf += " 0x" + Integer.toHexString(buf[i - 1] & 0xFF);
			}
		}
		return (logbuf);
	}

	/**
	 * Uses the same 1-based bounds as binary_to_hex_String, but writes unsigned decimal values;
	 * for example, byte -1 is written 255.
	 */
	private String binary_to_dec_String(byte buf[], int start, int end) {
		String logbuf = "";

		if ((start < 1) || (end < start) || (start > buf.length) || (end > buf.length)) {
			return (logbuf);
		}

		for (int i = start; i < end; i++) {
			if (i == start) {
				logbuf += Integer.toString(buf[i - 1] & 0xFF);
			} else {
				logbuf += " " + Integer.toString(buf[i - 1] & 0xFF);
			}
		}
		return (logbuf);
	}

	// mode ACK = 0x06
	// mode NAK = 0x15
	private boolean write_ACK_to_dongle() {
		// Sends a single ACK byte through chinatelecom.write_usb_data and only prints any error.
		boolean ret_code = false;
		byte[] buf = { ACK };
		try {
			ret_code = chinatelecom.write_usb_data(buf);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return (ret_code);
	}

	private static boolean write_SOF_to_dongle() {
		boolean ret_code = false;
		byte[] buf = { SOF };
		try {
			ret_code = chinatelecom.write_usb_data(buf);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return (ret_code);
	}

	/**
	 * Sends one Serial API frame: SOF, the bytes of buf (length byte first), then a checksum that
	 * starts at 0xFF and XORs every byte of buf. It then waits for one byte and returns SUCCESS
	 * only if that byte is ACK. A timeout yields a zeroed one-byte array and therefore NO_ACK.
	 * Write errors are only printed, so the ACK check is the only failure signal. Example: buf {3,
	 * 0, 0x15} gives checksum 0xFF ^ 3 ^ 0 ^ 0x15 = 0xE9.
	 */
	private static int writeDongle(byte buf[], int len) {
		int ret_code = SUCCESS;
		byte checksum[] = {-1};

		DebugUtils.log_zwave("writeDongle entry");
		// calculate checksum
		for (int i = 0; i < len; i++) {
			checksum[0] = (byte) (checksum[0] ^ buf[i]);
		}

		// send SOF
		show_hex_buf("DataOut:", buf);
		write_SOF_to_dongle();

		// send packet
		try {
			chinatelecom.write_usb_data(buf);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// send checksum
		try {
			chinatelecom.write_usb_data(checksum);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		byte[] inData = readDongle(1);

		if (inData[0] != ACK) // no ACK
		{
			DebugUtils.log_zwave("Device no ACK, received not ACK code");
			ret_code = NO_ACK;
		} else {
			DebugUtils.log_zwave("Device ACK");
		}
		return (ret_code);
	}

	/**
	 * Bytes received after the last frame that readpacket returned. They go before newly read
	 * bytes on the next call, so a second frame from the same read is not lost.
	 */
	private static byte[] rxrest = new byte[0];

	/**
	 * Returns the next complete frame without its SOF and length bytes: index 0 is the frame type,
	 * index 1 the function id and the last byte the checksum. It sleeps read_timeout, reads what
	 * is available, and waits once more when only SOF arrived or the length byte says more bytes
	 * are due. A frame whose checksum matches is ACKed and returned; one that does not is NAKed
	 * and skipped. With no complete frame it returns a one-byte array. Synchronized so only one
	 * thread at a time uses the shared rxrest.
	 */
	private static synchronized byte[] readpacket() {
		int availableBytes = 0;
		int rxidx, cmdlevel = 0, cmdlen = 0;
		byte[] readBuffer = new byte[1024];
		byte[] rxbuf = new byte[1024];
		byte[] tmpbuf = new byte[1024];
		byte checksum = (byte) 0xFF;

		try {
			Thread.sleep(read_timeout);
			// bytes left after the frame returned last time come first
			availableBytes = rxrest.length + COM_ReadByte(0, tmpbuf, rxbuf.length - rxrest.length);
			System.arraycopy(rxrest, 0, rxbuf, 0, rxrest.length);
			System.arraycopy(tmpbuf, 0, rxbuf, rxrest.length, availableBytes - rxrest.length);
			rxrest = new byte[0];
			if ((availableBytes == 1) && (rxbuf[0] == SOF)) {
				Thread.sleep(read_timeout);
				int tmpBytes = ZDongleInit.COM_ReadByte(0, tmpbuf, rxbuf.length - availableBytes);
				if (tmpBytes > rxbuf.length - availableBytes) {
					tmpBytes = rxbuf.length - availableBytes;
				}
				for (rxidx = 0; rxidx < tmpBytes; rxidx++) {
					rxbuf[rxidx + 1] = tmpbuf[rxidx];
				}
				availableBytes = availableBytes + tmpBytes;

			} else if ((availableBytes > 1) && (rxbuf[0] == SOF) && (rxbuf[1] >= availableBytes - 1)) {
				// The length byte counts every byte after it, so a frame needs length + 2 bytes,
				// and length >= availableBytes - 1 means it is incomplete. Example: length 9 with
				// 8 bytes received asks for more.
				Thread.sleep(read_timeout);
				int tmpBytes = ZDongleInit.COM_ReadByte(0, tmpbuf, rxbuf.length - availableBytes);
				if (tmpBytes > rxbuf.length - availableBytes) {
					tmpBytes = rxbuf.length - availableBytes;
				}
				for (rxidx = 0; rxidx < tmpBytes; rxidx++) {
					rxbuf[availableBytes + rxidx] = tmpbuf[rxidx];
				}
				availableBytes = availableBytes + tmpBytes;
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		for (rxidx = 0;;) {
			switch (cmdlevel) {
			// Bytes before SOF, stray ACKs included, are skipped.
			case 0:	// Find SOF and ACK
				if (rxidx < availableBytes) {
					readBuffer[0] = rxbuf[rxidx++];
					if (readBuffer[0] == SOF) { // SOF
						cmdlevel = 1;
						checksum = (byte) 0xFF;
					} else if (readBuffer[0] == ACK) { // ACK
						continue;
					}
				} else {
					rxbuf[0] = 0x00;
					rxbuf = new byte[1];
					return rxbuf;
				}
				continue;

			case 1: // Get command len
				if (rxidx < availableBytes) {
					// A zero length byte ends the search with the empty marker.
					if (rxbuf[rxidx] == 0) {
						rxbuf[0] = 0x00;
						rxbuf = new byte[1];
						return rxbuf;
					}
					readBuffer[0] = rxbuf[rxidx++];
					if (readBuffer[0] < 1024) {
						cmdlen = readBuffer[0];
						// A length byte of 128 or more is negative as a Java byte. It is skipped
						// while the level stays at 1, so the next byte is tried as the length.
						if (cmdlen < 0) {
							continue;
						}
						checksum ^= (byte) cmdlen;
						readBuffer = new byte[cmdlen];
						cmdlevel = 2;
						continue;
					} else {
						cmdlevel = 0;
						continue;
					}
				} else {
					rxbuf = new byte[1];
					rxbuf[0] = 0x00;
					return rxbuf;
				}

			case 2: // Receive command
				// checksum already holds 0xFF ^ length, and XORing every frame byte except the
				// last must reproduce that last byte.
				if (rxidx + cmdlen <= availableBytes) {
					for (int i = 0; i < cmdlen; i++) {
						readBuffer[i] = rxbuf[rxidx++];
						if (i < cmdlen - 1) {
							checksum ^= readBuffer[i];
						}
					}
					if (readBuffer[cmdlen - 1] == checksum) {
						DebugUtils.log("outData ACK");
						rxbuf[0] = ACK;
						try {
							COM_WriteByte(0, rxbuf, 0, 1);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} else {
						DebugUtils.log("outData NAK");
						rxbuf[0] = NAK;
						try {
							COM_WriteByte(0, rxbuf, 0, 1);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						cmdlevel = 0;
						continue;
					}
				} else {
					// An incomplete frame returns the marker, and its bytes are not kept in
					// rxrest.
					rxbuf = new byte[1];
					return rxbuf;
				}
				break;

			default:
				DebugUtils.log("command level error");
				cmdlevel = 0;
				continue;
			}
			break;
		}
		// Whatever follows the returned frame is kept for the next call.
		rxrest = Arrays.copyOfRange(rxbuf, rxidx, availableBytes);
		return readBuffer;
	}

	/**
	 * Same XOR as writeDongle, but over every byte except the last, where a received frame keeps
	 * its checksum.
	 */
	private byte checksum(byte buf[]) {
		byte crc = (byte) 0xFF;

		for (int i = 0; i < buf.length - 1; i++) {
			crc = (byte) (crc ^ buf[i]);
		}
		return (crc);
	}

	private static byte[] readDongle(int len) {
		return (chinatelecom.read_usb_data(len));
	}

	private boolean check_have_inData() throws JSONException {
		return (chinatelecom.have_usb_data());
	}

	/**
	 * Formats 0 to 255 as 0x followed by two lowercase hex digits; for example, 171 gives 0xab.
	 * Other values make hex2char throw IllegalArgumentException.
	 */
	public static String hex2String(int c) throws IllegalAccessException {
		byte low = (byte) (c % 16);
		byte high = (byte) (c / 16);
		return "0x" + (char) hex2char(high) + (char) hex2char(low);
	}

	public static byte hex2char(int b) throws IllegalAccessException {
		byte digit;
		if (b >= 0 && b <= 9) {
			digit = (byte) (b + '0');
		} else if (b >= 10 && b <= 15) {
			digit = (byte) (b + 'a' - 10);
		} else {
			throw new IllegalArgumentException();
		}
		return (digit);
	}

	/**
	 * Static USB helpers built on the COM_* calls of ZSerialAPI, each guarded by ZWave.usbIsReady.
	 */
	public static class chinatelecom {
		private static final String TAG = null;

		/**
		 * Clears the ready flag and every cached dongle value, so check_usb_dongle repeats the
		 * identification once the link is ready again.
		 */
		static void close_usb() {
			if (ZWave.usbIsReady == true) {
				ZWave.usbIsReady = false;
				ZwaveData.dongle_insert = false;
				ZwaveData.dongle_fw_ver = "-1";
				ZwaveData.dongle_m_ID = 0;
				ZwaveData.dongle_chip_ver = "-1";
			}
		}

		static boolean write_usb_data(byte[] write_buf) throws Throwable {
			if (ZWave.usbIsReady == true) {
				COM_WriteByte(0, write_buf, 0, write_buf.length);
			}
			return false;
		}

		/**
		 * Collects exactly len bytes and gives up after read_timeout milliseconds without new
		 * data; the timer restarts whenever bytes arrive. On failure, or when the link is not
		 * ready, it returns a one-byte zero array, which writeDongle reads as a missing ACK.
		 * Example: with read_timeout 100, a byte arriving after 60 ms restarts the wait for the
		 * next one.
		 */
		public static byte[] read_usb_data(int len) {
			byte[] temp_buf = new byte[len];
			byte[] read_buf = new byte[len];
			int now_len = 0, i;
			long now_time, old_time;

			if (ZWave.usbIsReady == false) {
				read_buf = new byte[1];
				return (read_buf);
			}

			old_time = System.currentTimeMillis();

			int read_len = 0;
			int leftlen = len;
			do {
				try {
					read_len = COM_ReadByte(0, temp_buf, leftlen);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				if (read_len > 0) {
					for (i = 0; i < read_len; i++) {
						if (now_len < len) {
							read_buf[now_len++] = temp_buf[i];

						}
					}

					if (now_len >= len) {
						return (read_buf);
					}

					old_time = System.currentTimeMillis();
					leftlen = len - now_len;
				}

				now_time = System.currentTimeMillis();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} while ((now_time - old_time) < read_timeout);

			read_buf = new byte[1];
			return (read_buf);
		}

		/**
		 * True only when the link is ready and COM_ReadAvailable reports waiting bytes.
		 */
		static boolean have_usb_data() {
			if ((ZWave.usbIsReady == true) && (COM_ReadAvailable(0) > 0)) {
				return (true);
			}
			return (false);
		}
	}

	/**
	 * Worker loop that owns the dongle. It loads saved state, then every 100 ms runs each periodic
	 * task in order while isRun stays true.
	 */
	public class Zwave_Thread extends Thread {
		@Override
		public void run() {
			DebugUtils.log_zwave("Z-Wave daemon start ...");
			try {
				// Loading failures are ignored, so the loop starts with whatever was read before
				// the error.
				ZwaveData.init();

				// read node table to RAM
				ZwaveData.read_node_table_from_file();

				// read node list to RAM
				ZwaveData.read_node_list_from_file();

				// read scene list to RAM
				ZwaveData.read_scene_list_from_file();

				// read room list to RAM
				ZwaveData.read_room_list_from_file();

				// read IPcam list to RAM
				ZwaveData.read_ipcam_list_from_file();

				// read password to RAM
				ZwaveData.read_password_from_file();

				// read snapshot list to RAM
				ZwaveData.read_snapshot_list_from_file();
			} catch (JSONException e1) {
			}

			// isRun is set here, after loading; clearing it elsewhere ends the loop after the
			// current pass.
			isRun = true;
			while (isRun) {
				msleep(100);

				// don't receiving Zwave packet in USB unplugged
				if (ZWave.usbIsReady == false) {
					// Nothing runs while the link is down, pending API commands included, so their
					// callers keep spinning until the link returns.
					continue;
				}

				// Order matters. The dongle check sets dongle_insert before packet reads are
				// allowed, and API commands run before background polling, so a waiting caller is
				// served first on each pass.
				try {
					// get usb status , record M_ID
					check_usb_dongle();

					// check Ap command
					check_ap_command();

					// check new node insert
					check_new_node();

					// check node need update info
					check_node_need_update();

					// check zwave packet
					check_zwave_packet();

					// check scene queue
					check_scene_queue();

					// store to flash
					check_value_need_store();
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing cmd_flag here releases an API caller whose handler threw; that
					// caller gets whatever ret_msg held.
					cmd_flag = false;
				}
			}

			DebugUtils.log_zwave("Z-Wave daemon stop ...");
			// Clears wait_stop once the loop has ended.
			wait_stop = false;
		}
	}

}
