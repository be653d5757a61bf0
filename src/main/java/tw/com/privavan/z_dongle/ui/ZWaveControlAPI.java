/*
 * Builds JSON request objects for a Z-Wave dongle service and hands them to a remote service
 * object held by the application. Almost every command method fills a JSONObject with a "Func"
 * key, and where needed "CommandType" and "CommandValue", then passes it to sendCommand with the
 * type "ZWAVE". The SceneMode methods only build scene bodies and return them, for the caller to
 * pass to commandSceneAdd or commandSceneUpdate. The device helpers near the end turn plain ints
 * into commandSetNodeValue or commandSetConfiguration calls. The only shared state is the
 * application reference, whose service field must be set before any command is sent.
 */
package tw.com.privavan.z_dongle.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.RemoteException;
import android.util.Log;

import com.garvoza.znjj_0_7.application.GlobalApplication;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZWaveControlAPI {
	/**
	 * Log tag used only by the scene-body dumps in SceneMode5, SceneMode6 and SceneMode7;
	 * sendCommand logs under its own literal tag instead.
	 */
	private static final String TAG = "ZWaveControlAPI";
	/**
	 * Kept for the object's lifetime; sendCommand reads mIZWaveApiService from it on every call,
	 * so the service is looked up at send time rather than cached when this object is built.
	 */
	GlobalApplication application;

	/**
	 * Taking the application context lets any Activity or Service context be passed in; the cast
	 * throws ClassCastException if the app's Application class is not GlobalApplication.
	 */
	public ZWaveControlAPI(Context context)
	{
		application = (GlobalApplication) context.getApplicationContext();
	}
	
	/**
	 * Common exit point for every command method: the service receives the type and the JSON text
	 * of cmd as two separate strings. JSONException and RemoteException are caught and only
	 * printed, so callers get no signal that a send failed.
	 */
	public void sendCommand(String type, JSONObject cmd)
	{
		JSONObject jobj = new JSONObject();
		JSONArray jarry = new JSONArray();

		try {
			jobj.put("type", type);
			jobj.put("cmd", cmd);
			jarry.put(jobj);
			// optString returns an empty string when "Func" is absent, so this log line cannot
			// throw even for a cmd built without a Func key.
			Log.i("发送命令",cmd.optString("Func"));
			// If the service field is still null this throws a NullPointerException, which is not
			// caught here; a RemoteException from the Binder call is caught below.
			application.mIZWaveApiService.sendCommand(type, cmd.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the credentials exactly as given under "user_name" and "password". With Android's
	 * org.json, putting a null value removes the key, so a null argument leaves that field out of
	 * the request instead of sending JSON null.
	 */
	public void commandLogin(String username, String password) {
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "Login");
			jobj.put("user_name", username);
			jobj.put("password", password);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request shape as commandLogin, but with Func "Password", so the given password is sent
	 * as the account's new value under the same two keys.
	 */
	public void commandModifyAccount(String username, String password) {
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func","Password");
			jobj.put("user_name", username);
			jobj.put("password", password);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// ZWAVE 不知道在哪設定
	public void commandRename(int nodeID, int index, String name) {
		// nodeID and Index are ints, so they go out as JSON numbers, not as the quoted strings
		// shown in the setNodeValue doc example.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "setName");
			jobj.put("nodeID", nodeID);
			jobj.put("Index", index);
			jobj.put("Name", name);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// ZWAVE 告訴z-dongle裝置位在那個房間
	public void commandSetRoom(int nodeID, String roomName, String iconIndex) {
		// The icon index is forwarded as the caller's string; unlike commandRoomAdd, no
		// int-to-string conversion happens here.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "setRoom");
			jobj.put("nodeID", nodeID);
			jobj.put("Room", roomName);
			jobj.put("RoomIcon", iconIndex);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/** Room Get : 
	 * {
	 * 		Func:"Room",
	 * 		CommandType:"get",
	 * }
	 */
	public void commandRoomGet() {
		// All room requests share Func "Room" and differ only in CommandType (get, add, update or
		// remove); get carries no CommandValue.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "Room");
			jobj.put("CommandType", "get");

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Room Add : 
	 * {
	 * 		Func:"Room",
	 * 		CommandType:"add",
	 * 		CommandValue:
	 * 		{
  	 * 			Room_index : "0",  
  	 * 			Room : "business",  
  	 * 			RoomIcon : "0",
  	 * 			RoomNodeList : [] 
	 *  	}
	 * }
	 */
	public void commandRoomAdd(String roomIndex, String roomName, int roomIcon) {
		// The room fields go into a nested object under "CommandValue", not at the top level as in
		// commandSetRoom.
		JSONObject jobj = new JSONObject();
		JSONObject subjobj = new JSONObject();
		// An empty array, so every room created here starts with no nodes in RoomNodeList.
		JSONArray subjarray = new JSONArray();

		try {
			jobj.put("Func", "Room");
			jobj.put("CommandType", "add");
			subjobj.put("Room_index", roomIndex);
			subjobj.put("Room", roomName);
			// The int icon is sent as a string to match the string form used by update, for
			// example roomIcon 3 becomes "3".
			subjobj.put("RoomIcon", String.valueOf(roomIcon));
			subjobj.put("RoomNodeList", subjarray);
			jobj.put("CommandValue", subjobj);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/** Room Update : 
	 * {
	 * 		Func:"Room",
	 * 		CommandType:"update",
	 * 		CommandValue:
	 * 		{
  	 * 			Room_index : "0",  
  	 * 			Room : "business",  
  	 * 			RoomIcon : "0"  
	 *  	}
	 * }
	 */
	public void commandRoomUpdate(String roomIndex, String roomName, String roomIcon) {
		// Sends only index, name and icon; unlike commandRoomAdd, no RoomNodeList key is included.
		JSONObject jobj = new JSONObject();
		JSONObject subjobj = new JSONObject();

		try {
			jobj.put("Func", "Room");
			jobj.put("CommandType", "update");
			subjobj.put("Room_index", roomIndex);
			subjobj.put("Room", roomName);
			subjobj.put("RoomIcon", roomIcon);
			jobj.put("CommandValue", subjobj);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Room Remove : 
	 * {
	 * 		Func:"Room",
	 * 		CommandType:"remove",
	 * 		CommandValue:
	 * 		{
  	 * 			Room_index : "0"  
	 *  	}
	 * }
	 */
	public void commandRoomRemove(String roomIndex) {
		// A room to remove is identified only by its Room_index string.
		JSONObject jobj = new JSONObject();
		JSONObject subjobj = new JSONObject();

		try {
			jobj.put("Func", "Room");
			jobj.put("CommandType", "remove");
			subjobj.put("Room_index", roomIndex);
			jobj.put("CommandValue", subjobj);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** IPcam Get : 
	 * {
	 * 		Func:"IPcam",
	 * 		CommandType:"get",
	 * }
	 */
	public void commandWebcamGet() {
		// Camera list request: Func "IPcam" with CommandType "get" and no CommandValue.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "IPcam");
			jobj.put("CommandType", "get");

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** IPcam Add : 
	 * {
	 * 		Func:"IPcam",
	 * 		CommandType:"add",
	 * 		CommandValue:
	 * 		{
  	 * 			IPcam_index : "0",
	 * 			Name: "webcam",
	 * 			IP_ADDRESS: "192.168.1.105",
	 * 			PORT: "8080",
	 * 			user_name: "admin",
	 * 			password: "12345"
	 *  	}
	 * }
	 */
	public void commandWebcamAdd(String webcamName, String ipAddress, String port, String username, String password) {
		JSONObject jobj = new JSONObject();
		JSONObject subjobj = new JSONObject();

		try {
			jobj.put("Func", "IPcam");
			jobj.put("CommandType", "add");
			// The camera name is sent under both IPcam_index and Name, so later update and remove
			// calls must pass the same name to address this camera.
			subjobj.put("IPcam_index", webcamName);
			subjobj.put("Name", webcamName);
			subjobj.put("IP_ADDRESS", ipAddress);
			// Address and port are forwarded as raw strings; nothing here checks their format or
			// range.
			subjobj.put("PORT", port);
			subjobj.put("user_name", username);
			subjobj.put("password", password);
			jobj.put("CommandValue", subjobj);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** IPcam Update : 
	 * {
	 * 		Func:"IPcam",
	 * 		CommandType:"update",
	 * 		CommandValue:
	 * 		{
  	 * 			IPcam_index : "0",
	 * 			Name: "webcam"
	 *  	}
	 * }
	 */
	public void commandWebcamUpdate(String webcamName) {
		// Only IPcam_index and Name are sent, both set to webcamName; address, port and
		// credentials are not part of an update.
		JSONObject jobj = new JSONObject();
		JSONObject subjobj = new JSONObject();

		try {
			jobj.put("Func", "IPcam");
			jobj.put("CommandType", "update");
			subjobj.put("IPcam_index", webcamName);
			subjobj.put("Name", webcamName);
			jobj.put("CommandValue", subjobj);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** IPcam Remove : 
	 * {
	 * 		Func:"IPcam",
	 * 		CommandType:"remove",
	 * 		CommandValue:
	 * 		{
  	 * 			IPcam_index : "0"
	 *  	}
	 * }
	 */
	public void commandWebcamRemove(String webcamName) {
		// The camera to remove is addressed by IPcam_index, which commandWebcamAdd set to the
		// camera name.
		JSONObject jobj = new JSONObject();
		JSONObject subjobj = new JSONObject();

		try {
			jobj.put("Func", "IPcam");
			jobj.put("CommandType", "remove");
			subjobj.put("IPcam_index", webcamName);
			jobj.put("CommandValue", subjobj);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** ZWAVE FW Version
	 * {
	 * 		Func: "getVersion"
	 * }
	 */
	public void commandGetFWVersion() {
		// A bare request with only Func "getVersion"; no arguments are needed.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "getVersion");

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/** Get A LIST
	 * {
	 * 		Func: "getALIST"
	 * }
	 */
	public void commandGetAllList() {
		// A bare request with only Func "getALIST".
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "getALIST");

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	

	
	/** Reset
	 * {
	 * 		Func: "reset"
	 * }
	 */
	public void commandReset() {
		// A bare request with only Func "reset"; nothing here asks for confirmation before sending
		// it.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "reset");

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** Inclusion start/stop
	 * {
	 * 		Func: "inclusion",
	 * 		CommandType: "START"
	 * },
	 * {
	 * 		Func: "inclusion",
	 * 		CommandType: "STOP"
	 * }
	 */
	public void commandInclusion(boolean isStart) {
		// isStart chooses the CommandType: true sends "START" and false sends "STOP".
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "inclusion");
			if (isStart) {
				jobj.put("CommandType", "START");
			} else {
				jobj.put("CommandType", "STOP");
			}

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/** 只做Inclusion start
	 * {
	 * 		Func: "inclusion",
	 * 		CommandType: "START"
	 * },
	 */
	public void commandInclusion() {
		// Sends the same request as commandInclusion(true).
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "inclusion");
			jobj.put("CommandType", "START");

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/** 只做Exclusion start
	 * {
	 * 		Func: "exclusion",
	 * 		CommandType: "START"
	 * },
	 */
	public void commandExclusion() {
		// Sends the same request as commandExclusion(true).
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "exclusion");
			jobj.put("CommandType", "START");

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	/** Exclusion start/stop
	 * {
	 * 		Func: "exclusion",
	 * 		CommandType: "START"
	 * },
	 * {
	 * 		Func: "exclusion",
	 * 		CommandType: "STOP"
	 * }
	 */
	public void commandExclusion(boolean isStart) {
		// Mirrors commandInclusion(boolean) with Func "exclusion": true sends "START" and false
		// sends "STOP".
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "exclusion");
			if (isStart) {
				jobj.put("CommandType", "START");
			} else {
				jobj.put("CommandType", "STOP");
			}
			
			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/** 加入association 
	 * {
	 * 		Func: "association",
	 * 		nodeID : 2,
	 * 		Group : 1,
	 * 		CommandType: "add",
	 * 		CommandValue: "1-2-3-4"
	 * }
	 */
	public void commandSetAssociation(int nodeID, int groupID, String commandValue) {
		// The doc example joins node IDs with dashes ("1-2-3-4"); this method forwards
		// commandValue as given and neither builds nor checks that string.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "association");
			jobj.put("nodeID", nodeID);
			jobj.put("Group", groupID);
			jobj.put("CommandType", "add");			
			jobj.put("CommandValue", commandValue);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	

	/** 拿取association 
	 * {
	 * 		Func: "association",
	 * 		nodeID : 2,
	 * 		Group : 1,
	 * 		CommandType: "get"
	 * }
	 */
	public void commandGetAssociation(int nodeID, int groupID) {
		// Same keys as the add and remove requests, but with no CommandValue, since get names only
		// the node and the group.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "association");
			jobj.put("nodeID", nodeID);
			jobj.put("Group", groupID);
			jobj.put("CommandType", "get");			
			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	/** 移除association 
	 * { 	
	 *  	Func: "association",
	 *   	nodeID : 2,
	 *   	Group : 1,
	 *   	CommandType: "remove",
	 *   	CommandValue: “2-3-4”
	 * }
	 */
	public void commandRemoveAssociation(int nodeID, int groupID, String commandValue) {
		// Shares its shape with commandSetAssociation; only CommandType differs ("remove" instead
		// of "add").
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "association");
			jobj.put("nodeID", nodeID);
			jobj.put("Group", groupID);
			jobj.put("CommandType", "remove");			
			jobj.put("CommandValue", commandValue);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 設置NodeValue(通常拿來開燈關燈)
	 * {
	 * 		Func:"setNodeValue",
	 * 		nodeID : "5",
	 * 		Index : "4851",
	 * 		CommandValue : "255"
	 * }
	 */
	public void commandSetNodeValue(int nodeID, int index, int[] commandValue) {
		// Serialises an int array into one space-separated string under "CommandValue", for
		// example {255} gives "255" and {1, 25} gives "1 25". A null array throws
		// NullPointerException at .length, which the JSONException handler does not catch.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "setNodeValue");
			jobj.put("nodeID", nodeID);
			jobj.put("Index", index);

			String sendValue = "";
			// An empty array leaves sendValue as the empty string, so the request is still sent
			// with an empty CommandValue.
			if (commandValue.length > 0) {
				sendValue = String.valueOf(commandValue[0]);
			}
			
			if (commandValue.length > 1) {
				// Each later element is added with a leading space, so the result has no trailing
				// separator.
				for (int i=1; i < commandValue.length; i++) {
					sendValue += " ";
					sendValue += String.valueOf(commandValue[i]);
				}
			}
			
			jobj.put("CommandValue", sendValue);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 取得NodeValue(不確認是不是真的可用)
	 * {
	 * 		Func:"getNodeValue",
	 * 		nodeID : "5",
	 * 		Index : "4851"
	 * 		
	 * }
	 */
	public void commandGetNodeValue(int nodeID, int index) {
		// Same node and index keys as commandSetNodeValue, but with no CommandValue.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "getNodeValue");
			jobj.put("nodeID", nodeID);
			jobj.put("Index", index);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	/** 設置NodeValue(資料型態為String)
	 * {
	 * 		Func:"transportSend",
	 * 		nodeID : "5",
	 * 		Index : "4851",
	 * 		CommandValue : "1#3#25#3*40*132#max#max"
	 * }
	 */
	public void commandSetNWTNodeValue(int nodeID, int index, String commandValue) {
		// Unlike commandSetNodeValue, the value string is forwarded untouched, so any delimiters
		// in it (the doc shows '#' and '*') must already be in place.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "transportSend");
			jobj.put("nodeID", nodeID);
			jobj.put("Index", index);
			jobj.put("CommandValue", commandValue);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	/** Set Configuration
	{
		Func:"configuration",
		nodeID : "13",
		Parameter : "33",
		Size : "1",
		CommandType : "set",
		CommandValue : "25"
	},
	{
		Func:"configuration",
		nodeID : "13",
		Parameter : "33",
		CommandType : "get"
	}
	*/
	public void commandSetConfiguration(int nodeID, int parameter, int size, int commandValue) {
		// Parameter, Size and CommandValue are sent as JSON numbers; the method does not check
		// that commandValue fits in size bytes.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "configuration");
			jobj.put("nodeID", nodeID);
			jobj.put("Parameter", parameter);
			jobj.put("Size", size);
			jobj.put("CommandType", "set");
			jobj.put("CommandValue", commandValue);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Reads a configuration parameter; unlike the set request it sends neither Size nor
	 * CommandValue.
	 */
	public void commandGetConfiguration(int nodeID, int parameter) {
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "configuration");
			jobj.put("nodeID", nodeID);
			jobj.put("Parameter", parameter);
			jobj.put("CommandType", "get");

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Stop USBtDongle
	{
		Func : "stopUSB"
	}
	*/
	public  void commandStopUsbDongle() {
		// A bare request with only Func "stopUSB".
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "stopUSB");

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** Get Scene
	{
		Func:"Scene",
		CommandType:"get"
	}
	*/
	
	public void commandSceneGet() {
		// Scene list request: Func "Scene" with CommandType "get" and no CommandValue.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "Scene");
			jobj.put("CommandType", "get");
			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Add Scene 
	 * 
[
	{
		Func:"Scene",
		CommandType:"add",
		CommandValue:
		{
			0 : {"Scene_index":"1","Mode":"1","S_ID":"2","S_index":"38401","D_ID":"5","D_index":"851","Set_value":"Open","Delay":"0","Week":"1","Start":"12:12","End":"12:15","Option":"On/Off","Capture":"REGISTRATION_ID_201905210001.jpg"},
			1 : {"Scene_index":"3","Mode":"3","S_ID":"2","S_index":"38401","D_ID":"5","D_index":"851","Week":"1","Start":"12:12","End":"12:15","Option":"1","ON_value":"Open","ON_time":"3","OFF_value":"Close","OFF_time":"4","Count":"3"},
			2 : {"Scene_index":"4","Mode":"3","S_ID":"2","S_index":"38401","D_ID":"5","D_index":"851","Week":"1","Start":"12:12","End":"12:15","Option":"1","ON_value":"Open","ON_time":"3","OFF_value":"Close","OFF_time":"4","Count":"3"},
			3 : {"Scene_index":"5","Mode":"3","S_ID":"2","S_index":"38401","D_ID":"5","D_index":"851","Week":"1","Start":"12:12","End":"12:15","Option":"1","ON_value":"Open","ON_time":"3","OFF_value":"Close","OFF_time":"4","Count":"3"},
			"type": "ZWAVE"
		}
	}
	
	{"Func":"Scene","CommandType":"update","CommandValue":{"Scene_index":"7","Mode":"6","D_array":[{"Set_value":"On","D_ID":"3","D_index":"851","Scene_index":"0"},{"Delay":"0","Set_delay":"0","D_ID":"3","D_index":"37225","Scene_index":"1"}],"Option":"1","Name":"Setiing","Description":"none"}}
]
	*/
	
	public void commandSceneAdd(JSONObject commandValue) {
		// The given object is nested as-is under "CommandValue"; callers usually build it with one
		// of the SceneMode methods.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "Scene");
			jobj.put("CommandType", "add");
			jobj.put("CommandValue", commandValue);
			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Update Scene
	 *{
		Func:"Scene",
		CommandType:"update",
		CommandValue:
		{
			Scene_index:"0",
			Mode:"1",
			S_ID:
			"5",S_index:"16385",
			D_ID:"6",D_index:"851",
			Set_value:"On",Delay:"10",
			Week:"1",
			Start:"12:12",
			End:"13:13",
			Option:"1",
			Capture: "0"
		}
	}
	*/
	public void commandSceneUpdate(HashMap hm) {
		// Overload that builds the scene body from a raw map's entries.
		JSONObject jobj = new JSONObject();
		// Built outside the try, so an exception thrown by the map constructor is not caught by
		// the JSONException handler below.
		JSONObject subjobj = new JSONObject(hm);
		
		try {
			jobj.put("Func", "Scene");
			jobj.put("CommandType", "update");
			jobj.put("CommandValue", subjobj);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request as the map overload, but nests a ready-made object such as one returned by a
	 * SceneMode method.
	 */
	public void commandSceneUpdate(JSONObject commandValue) {
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "Scene");
			jobj.put("CommandType", "update");
			jobj.put("CommandValue", commandValue);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** Remove Scene 
	 * {
	 * 		Func:"Scene",
	 * 		CommandType:"remove",
	 * 		CommandValue:
	 * 		{
 	 * 			Scene_index : "0",
	 *  	}
	 * }
	 */
	public void commandSceneRemove(String sceneIndex) {
		// A scene to remove is identified only by Scene_index, nested under "CommandValue".
		JSONObject jobj = new JSONObject();
		JSONObject subjobj = new JSONObject();

		try {
			jobj.put("Func", "Scene");
			jobj.put("CommandType", "remove");
			subjobj.put("Scene_index", sceneIndex);
			jobj.put("CommandValue", subjobj);

			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Scene Mode1
	 * {
     *     { 	
     *   		Scene_index : "1",
     *   		Mode: "1",
     *       	S_ID: "3",
     *       	S_index: "16385",
     *       	D_ID: "4",
     * 			D_index: "37121",
     *    		Set_value: "On",
     *    		Delay: "10",
     *    		Week: "1",
     *    		Start: "13:13",
     *    		End: "13:14",
     *   		Option: "1",
     *   		Capture: "0"
     * 		}, 	
     * 		{ 	
     *   		Scene_index : "2",
     *   		Mode: "1",
     *       	S_ID: "3",
     *       	S_index: "16385",
     *       	D_ID: "4",
     * 			D_index: "37121",
     *    		Set_value: "On",
     *   		Delay: "10",
     * 			Week: "1",
     * 			Start: "13:13",
     * 			End: "13:14",
     * 			Option: "1",
     * 			Capture: "0"
     * 		}
     * }, 
	 */
	public JSONObject SceneMode1(String scene_index, String s_id, String s_index, 
								String d_id, String d_index, String set_value, 
								String delay, String week, String start,
								String end, String option, String capture) {
		// Only builds and returns the Mode "1" scene body and sends nothing; the caller passes it
		// to commandSceneAdd or commandSceneUpdate. All fields are strings, and Mode is fixed, not
		// taken from a parameter.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Scene_index", scene_index);
			jobj.put("Mode", "1");
			jobj.put("S_ID", s_id);
            jobj.put("S_index", s_index);
            jobj.put("D_ID", d_id);
        	jobj.put("D_index", d_index);
        	jobj.put("Set_value", set_value);
        	jobj.put("Delay", delay);
        	jobj.put("Week", week);
        	jobj.put("Start", start);
        	jobj.put("End", end);
        	jobj.put("Option", option);
        	jobj.put("Capture", capture);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;		
	}
	
	/** Scene Mode2
     * {
     *     {    
     *   		Scene_index : "1",
     *   		Mode: "2",
     *       	S_ID: "3",
     *       	S_index: "16385",
     *       	D_ID: "4",
     * 			D_index: "37121",
     *    		Week: "1",
     *    		Start: "13:13",
     *    		End: "13:14",
     *   		Option: "1",
     *   		AC_mode: "AUTO",
     *   		OFF_mode: "END",
     *   		END_mode: "OFF",
     *   		UP: "28",
     *   		DOWN: "20",
     *   		Thermostat: "AUTO",
     *   		FAN: "AUTO"
     * 		},     
     *         
     * 		{    
     *    		Scene_index : "2",
     *   		Mode: "2",
     *       	S_ID: "3",
     *       	S_index: "16385",
     *       	D_ID: "4",
     * 			D_index: "37121",
     *    		Week: "1",
     *    		Start: "13:13",
     *    		End: "13:14",
     *   		Option: "1",
     *   		AC_mode: "AUTO",
     *   		OFF_mode: "END",
     *   		END_mode: "OFF",
     *   		UP: "28",
     *   		DOWN: "20",
     *   		Thermostat: "AUTO",
     *   		FAN: "AUTO"
     * 		}    
     *  }, 
	 */
	public JSONObject SceneMode2(String scene_index, String s_id, String s_index, 
								String d_id, String d_index, String week, 
								String start, String end, String option, 
								String ac_mode, String off_mode, String end_mode, 
								String up, String down, String thermostat_mode, String fan) 
	{
		// Builds a Mode "2" scene body in the same way, adding the AC_mode, OFF_mode, END_mode,
		// UP, DOWN, Thermostat and FAN keys after the common schedule fields.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Scene_index", scene_index);
			jobj.put("Mode", "2");
			jobj.put("S_ID", s_id);
            jobj.put("S_index", s_index);
            jobj.put("D_ID", d_id);
			jobj.put("D_index", d_index);
        	jobj.put("Week", week);
        	jobj.put("Start", start);
        	jobj.put("End", end);
        	jobj.put("Option", option);
        	jobj.put("AC_mode", ac_mode);
        	jobj.put("OFF_mode", off_mode);
        	jobj.put("END_mode", end_mode);
        	jobj.put("UP", up);
        	jobj.put("DOWN", down);
        	jobj.put("Thermostat", thermostat_mode);
        	jobj.put("FAN", fan);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;		
	}
	
	/** Scene Mode3
	 *  { 
	 *    Scene_index: "2",
	 *    Mode: "3",
	 *    D_ID: "2",
	 *    D_index: "16385",
	 *    Week: "1",
	 *    Start: "12:12",
	 *    End: "15:12",
	 *    Option: "1",   
	 *    ON_value: "On",   
	 *    ON_time: "3",   
	 *    OFF_value: "Off",   
	 *    OFF_time: "4",   
	 *    Count: "3"
	 * } 
	 */
    public JSONObject SceneMode3(String scene_index, String d_id, String d_index, 
    							String week, String start, String end,
    							String option, String on_value, String on_time, 
    							String off_value, String off_time, String cnt) 
	{
		// The Mode "3" body has no S_ID or S_index, only the target device, so it is driven by the
		// Week/Start/End schedule and the ON/OFF value, time and Count keys.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Scene_index", scene_index);
			jobj.put("Mode", "3");
			jobj.put("D_ID", d_id);
			jobj.put("D_index", d_index);
        	jobj.put("Week", week);
        	jobj.put("Start", start);
        	jobj.put("End", end);
        	jobj.put("Option", option);
        	jobj.put("ON_value", on_value);
        	jobj.put("ON_time", on_time);
        	jobj.put("OFF_value", off_value);
        	jobj.put("OFF_time", off_time);
        	jobj.put("Count", cnt);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;		
	}
	
    /** Scene Mode4
     *  { 
     *    Scene_index: "8",
     *    Mode: "4",
     *    S_ID: "4",
     * 	  S_index: "16385",
     * 	  Lux_ID: "3",
     *    Lux_index: "37121",
	 *    Lux_min: "100",
	 *    D_ID: "3",
	 *    D_index: "851",
	 *    On_value: "On",
	 *    Off_value: "Off",
	 *    Delay: "10",
	 *    Week: "1",
	 *    Start: "12:12",
	 *    End: "12:12",
	 *    Option: "1"
	 * } 
     */

    // 將"感應LUX值時" -> "開啟裝置"
    public JSONObject SceneMode4(String scene_index, String s_id, String s_index, 
    							String lux_id, String lux_index, String lux_min, 
    							String d_id, String d_index, String on_value, 
    							String off_value, String delay, String week, 
    							String start, String end, String option) 
	{
		// The keys here are On_value and Off_value, not the ON_value/OFF_value spelling used by
		// SceneMode3, so the two bodies are not interchangeable when editing key names.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Scene_index", scene_index);
			jobj.put("Mode", "4");
			jobj.put("S_ID", s_id);
			jobj.put("S_index", s_index);
			jobj.put("Lux_ID", lux_id);
			jobj.put("Lux_index", lux_index);
			jobj.put("Lux_min", lux_min);
			jobj.put("D_ID", d_id);
			jobj.put("D_index", d_index);
        	jobj.put("On_value", on_value);
        	jobj.put("Off_value", off_value);
        	jobj.put("Delay", delay);
        	jobj.put("Week", week);
        	jobj.put("Start", start);
        	jobj.put("End", end);
        	jobj.put("Option", option);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;		
	}    

    /**  Scene Mode5
    {
    	Scene_index : "0",   	
   		Mode: "5",
       	S_ID: "10",
       	S_index: "16385",
        S_value: "On",
        Triger_type: "equal",
        S_delay: "10",
        D_array: [
        	{ Set_value: "Open", Delay: "3", Set_delay: "3", D_ID: "2", D_index: "831" },
        	{ Set_value: "0", Delay: "0", Set_delay: "3", D_ID: "3", D_index: "844" },
        	{ Set_value: "Close", Delay: "0", Set_delay: "0", D_ID: "5", D_index: "851" }
       	],
        Option: "1",
        Name: "home",
        Description: "none"
    }

    */
	
	public JSONObject SceneMode5(String SceneIndex, String SceneS_ID, String S_Index, 
								String S_Value, String Trigger_Condition, String S_Delay, 
								List<JSONObject> PerformActionsList, String Option, 
								String Name, String Description )
	{
		// The Mode "5" body pairs one trigger source (S_ID, S_index, S_value) with a list of
		// action objects under "D_array".
		JSONObject jobj = new JSONObject();
		// Wraps the caller's action objects in a JSONArray; each element keeps whatever keys the
		// caller put in it.
		JSONArray jarray = new JSONArray(PerformActionsList);
		
		try {
				jobj.put("Scene_index", SceneIndex);
				jobj.put("Mode", "5");
				jobj.put("S_ID", SceneS_ID);
				jobj.put("S_index", S_Index);
				jobj.put("S_value", S_Value);
				// The key is spelled "Triger_type" and is sent exactly as written.
				jobj.put("Triger_type", Trigger_Condition);
				jobj.put("S_delay", S_Delay);
				jobj.put("D_array", jarray);
				jobj.put("Option", Option);
				jobj.put("Name", Name);
				jobj.put("Description", Description);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Logs the whole scene body at info level before returning it, including the caller's
			// Name and Description.
			Log.i(TAG, " jobj = " + jobj.toString());
			return jobj;			
	}
	
    /** Scene Mode6
    { 
   		Scene_index : "0",
   		Mode: "6",
        D_array: [
        	{ Set_value: "On", D_ID: "3",      D_index: "851",   Scene_index:"0" },
        	{          Delay: "0", Set_delay: "0", D_ID: "3", D_index: "37225", Scene_index: "1" }
	    ],
        Option: "1",
        Name: "home",
        Description: "HOME"
    }
    */		
	
	public JSONObject SceneMode6(String SceneIndex, List<JSONObject> PerformActionsList, String Option, String Name, String Description )
	{
		// The Mode "6" body has no trigger or schedule keys; it holds only the action list and the
		// descriptive fields.
		JSONObject jobj = new JSONObject();
		JSONArray jarray = new JSONArray(PerformActionsList);
		
		try {
				jobj.put("Scene_index", SceneIndex);
				jobj.put("Mode", "6");
				jobj.put("D_array", jarray);
				jobj.put("Option", Option);
				jobj.put("Name", Name);
				jobj.put("Description", Description);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG, " jobj = " + jobj.toString());
			return jobj;			
	}	
	
    /** Scene Mode7
    { 
        Scene_index : "0",
        Mode: "7",
        Week : "1",
        Start: "12:12",
        End: "13:13",
        END_mode: "Open",
        D_array: [
        	{ Set_value: "On", D_ID: "3",      D_index: "851",   Scene_index:"0" },
        	{ Delay: "0", Set_delay: "0", D_ID: "3", D_index: "37225", Scene_index: "1" }
        ], 
        Option: "On",
        Name: "home",
        Description: "none"
    }
    */
	
	public JSONObject SceneMode7(String SceneIndex, String week, String stratTime, String endTime, String endMode, List<JSONObject> PerformActionsList, String Option, String Name, String Description )
	{
		// The Mode "7" body combines a Week/Start/End schedule and END_mode with an action list;
		// the stratTime argument is stored under "Start".
		JSONObject jobj = new JSONObject();
		JSONArray jarray = new JSONArray(PerformActionsList);
		
		try {
				jobj.put("Scene_index", SceneIndex);
				jobj.put("Mode", "7");
				jobj.put("Week", week);
				jobj.put("Start", stratTime);
				jobj.put("End", endTime);
				jobj.put("END_mode", endMode);
				jobj.put("D_array", jarray);
				jobj.put("Option", Option);
				jobj.put("Name", Name);
				jobj.put("Description", Description);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG, " jobj = " + jobj.toString());
			return jobj;		
	}	
	
	/** 取得連想圖片列表
	{
		Func: "Snapshot",
		CommandType: "getList"
	}
	*/
	public void commandSnapshotGetList() {
		// Snapshot list request: Func "Snapshot" with CommandType "getList".
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "Snapshot");
			jobj.put("CommandType", "getList");
			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 取得連想圖片
	{
		Func: "Snapshot",
		CommandType: "getPicture",
		Snapshot_index : "user@mail.example"
	}
	*/
	public void commandSnapshotGetPicture(String snapshotIndex) {
		// Requests one snapshot by the caller's Snapshot_index string.
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "Snapshot");
			jobj.put("CommandType", "getPicture");
			jobj.put("Snapshot_index", snapshotIndex);
			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 移除連想圖片
	{
		Func: "Snapshot",
		CommandType: "removePicture",
		Snapshot_index : "user@mail.example"
	}
	*/
	public void commandSnapshotRemovePicture(String snapshotIndex) {
		// Same shape as commandSnapshotGetPicture, but with CommandType "removePicture".
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("Func", "Snapshot");
			jobj.put("CommandType", "removePicture");
			jobj.put("Snapshot_index", snapshotIndex);
			sendCommand("ZWAVE", jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps one int as a single-element value array, for example cmd 255 makes CommandValue "255";
	 * setDimmer takes exactly the same path.
	 */
	public void OnOff(int nodeId, int index, int cmd) {
		int[] commandValue = new int[1];
		commandValue[0] = cmd;
		
		commandSetNodeValue(nodeId, index, commandValue);
	}
	
	/**
	 * Same single-value path as OnOff; any range limit on cmd is left to the receiving side, since
	 * nothing here clamps it.
	 */
	public void setDimmer(int nodeId, int index, int cmd) {
		int[] commandValue = new int[1];
		commandValue[0] = cmd;
		
		commandSetNodeValue(nodeId, index, commandValue);
	}
	
	/**
	 * Sends ten space-separated values in which only positions 2, 3 and 4 carry the colour; all
	 * other slots stay 0 from array creation.
	 */
	public void setColorLED(int nodeId, int index, int color) {
        int colorControl[] = new int[10];
        
        // Color.red, Color.green and Color.blue take bits 16-23, 8-15 and 0-7 of the int, so
        // 0xFFFF8000 gives 255, 128 and 0, and CommandValue becomes "0 0 255 128 0 0 0 0 0 0"; the
        // alpha byte is dropped.
        colorControl[2] = Color.red(color);
        colorControl[3] = Color.green(color);
        colorControl[4] = Color.blue(color);
        
        commandSetNodeValue(nodeId, index, colorControl);
	}
	
	/* 冷氣控制 */	
	public void setThermostateMode(int nodeId, int index, int cmd) {

		// Sends one value, the same as OnOff; which mode each number selects is up to the
		// receiving side.
		int[] commandValue = new int[1];
		commandValue[0] = cmd;
		commandSetNodeValue(nodeId, index, commandValue);
	}
	
	/**
	 * Same single-value path as setThermostateMode, used here for the fan mode.
	 */
	public void setThermostateFanMode(int nodeId, int index, int cmd) {
		
		int[] commandValue = new int[1];
		commandValue[0] = cmd;
		commandSetNodeValue(nodeId, index, commandValue);
	}
	
	public void setThermostatSetpoint(int nodeId, int index, int mode, int cmd) {

		// Two values in the order mode then setpoint, for example mode 1 and cmd 25 give
		// CommandValue "1 25".
		int[] commandValue = new int[2];
		commandValue[0] = mode;
		commandValue[1] = cmd;
		commandSetNodeValue(nodeId, index, commandValue);
	}
	
	public void setToUseBuiltInIR_AC_CodeList(int nodeId, short cmd) {
		// Fixed configuration parameter number that this helper always writes.
		int cmdType = 27;
		// The buffer is exactly two bytes, so size is always 2 whatever cmd is; the short is then
		// widened to an int for the request, keeping its sign (for example -1 stays -1).
		int size = ByteBuffer.allocate(2).putShort(cmd).array().length;
		commandSetConfiguration(nodeId, cmdType, size, cmd);
	}
	
	public void setThermostateSwing(int nodeId, boolean cmd) {
		// Fixed configuration parameter number written with a one-byte size.
		int cmdType = 33;
		// true maps to 1 and false to 0, and the short is widened to int when passed to
		// commandSetConfiguration.
		short on = 0;
		if (cmd) 
			on = 1;
		
		commandSetConfiguration(nodeId, cmdType, 1, on);		
	}	
	
}
