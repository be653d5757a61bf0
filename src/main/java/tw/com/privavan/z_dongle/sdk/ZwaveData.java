package tw.com.privavan.z_dongle.sdk;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the process has a single shared copy of this state. Only
 * zwave_command is synchronized. Every other method reads and writes the arrays and JSON lists
 * with no locking, so callers must keep access in order themselves.
 */
public class  ZwaveData {	
	
	//discovery status
	public static final int NOT_FOUND = -1;
	/**
	 * These are the values stored in active[]. NONE (0) marks a free slot, and only nonzero slots
	 * are written to nodetable.txt or listed by node_list_string.
	 */
	public static final int FOUND = 1;
	public static final int ACTIVE = 2;
	public static final int CONFIG_FAIL = 3;
	public static final int RE_CONFIG = 4;
	
	//Device table
	public static final int NONE = 0;
	/**
	 * Model numbers index the device_* template arrays. They are not in declaration order, since
	 * 18 sits between 4 and 5. Every value must stay below DEVICE_MAX, because each template array
	 * is sized by it.
	 */
	public static final int PRIVAVAN_POWER_MONITOR_SWITCH = 1;
	public static final int PRIVAVAN_DOOR_SENSOR = 2;
	public static final int PRIVAVAN_DIMMER = 3;
	public static final int PRIVAVAN_COLOR_LED = 4;
	public static final int PRIVAVAN_COLOR_LED_2 = 18;
	public static final int PRIVAVAN_DOOR_WITH_NO_NC = 5;
	public static final int Fibaro_MOTION_SENSOR = 6;
	public static final int Fibaro_DOOR_SENSOR_TEMP = 7;
	public static final int Fibaro_DOOR_SENSOR = 8;
	public static final int Fibaro_POWER_PLUG	= 9;
	public static final int Fibaro_SMOKE	= 10;
	public static final int EVERSPRING_DOOR_SENSOR = 11;
	public static final int EVERSPRING_SIREN = 12;
	public static final int GR_POWER_SWITCH  = 13;
	public static final int SPZ7113_POWER_METER_SWITCH  = 14;
	public static final int REMOTEC_ZXT_120 = 15;
	public static final int REMOTEC_ZXT_120_US = 16;
	public static final int REMOTEC_ZXT_310EU = 17;
	public static final int MCOHOME_PM2_5	= 19;
	public static final int MCOHOME_CO_2 	= 20;
	public static final int GR_POWER_SWITCH_210THX = 21;
	public static final int VISION_LAMP_DIMMER = 22;
	public static final int VISION_WIRELESS_SHOCK = 23;
	public static final int VISION_WIRELESS_CO_DETECTOR = 24;
	public static final int PRIVAVAN_DOOR_SENSOR_V3 = 25;
	/**
	 * One more than the highest model number (25). A new model needs the next free number and a
	 * larger DEVICE_MAX; without that, init's template assignments throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int DEVICE_MAX = 26;

	/**
	 * init fills these per-model templates. device_data is a JSON array with one object per
	 * exposed command class, and device_config is the JSON object read by
	 * import_str_to_node_config. device_id holds the M_id/P_id pair, and device_info is a
	 * space-separated list of hex tokens kept as plain text.
	 */
	public static String[] device_name = new String[DEVICE_MAX];
	public static String[] device_info = new String[DEVICE_MAX];
	public static String[] device_id = new String[DEVICE_MAX];
	public static String[] device_data = new String[DEVICE_MAX];
	public static String[] device_config = new String[DEVICE_MAX];
	public static String[] device_config2 = new String[DEVICE_MAX];	
	
	/**
	 * These lookup tables of small JSON strings stay null until init runs. Any search_* call or
	 * init_node_index_value made before then throws, because a JSONObject cannot be built from
	 * null.
	 */
	public static String[] meter_string = new String[14];
	public static String[] sensor_string = new String[66];
	public static String[] setpoint_string = new String[10];
	public static String[] color_string = new String[9];
	
	/**
	 * These are the keys used inside the Value objects that init_node_index_value builds. Each
	 * starts with the string "-1" until a report replaces it.
	 */
	public static String switch_string = "sw_status";
	public static String battery_string = "battery";
	public static String mode_string = "mode";
	public static String level_string = "level";
	
	/**
	 * Flat list of command-class entries for all nodes. An entry's position is the ptr that the
	 * get_*_by_ptr and update_* methods take. remove_node_from_list and JSONArray.remove shift
	 * every later entry down, so a ptr kept across such a call can then point at a different
	 * entry.
	 */
	public static JSONArray nodelist_array = new JSONArray();
	public static JSONArray scene_array = new JSONArray();
	public static JSONArray room_array = new JSONArray();
	public static JSONArray ipcam_array = new JSONArray();	
	
	public static JSONArray 	set_wakeup_dev_queue = new JSONArray();	
	
	/**
	 * Ring buffer of pending notifications, read by get_msg_queque. msg_start and msg_end are slot
	 * numbers in 0..msg_max-1, and when they are equal nothing is pending.
	 */
	public static int msg_start = 0;
	public static int msg_end = 0;	
	public static final int msg_max = 100;
	public static String[] msg_queue = new String[msg_max];
	
	/**
	 * zwave_command pastes dongle_chip_ver and dongle_fw_ver into the getVersion reply without
	 * quotes. They must hold numeric text, or that reply is not valid JSON.
	 */
	public static boolean dongle_insert = false;
	public static String 	dongle_fw_ver = "-1";
	public static String 	dongle_chip_ver = "-1";	
	public static byte 		dongle_m_ID = 0;
	public static String bundle_ver = "1.1.0";
	
	/**
	 * write_password_to_file saves these account values. read_password_from_file replaces them
	 * only when the stored file has both of its keys.
	 */
	public static String user_name = "admin";
	public static String password = "1234";
	
	/**
	 * get_node_index_ver returns NOT_SUPPORT when the ptr is past the end or the entry has no
	 * ClassVer.
	 */
	public static final int NOT_SUPPORT = -1;
	public static final int NOT_SUPPORT_DEVICE = 0;
	/**
	 * Length of every per-node array below, so a node id indexes them directly and must be in
	 * 0..232. The loops that list, persist or remove nodes never touch ids 0 and 1.
	 */
	public static final int NODE_MAX = 233;
	
	/**
	 * Parallel per-node state: slot n of each array describes node n. clear_node_table resets all
	 * of them together. A new per-node field therefore needs a line there and a key in both
	 * write_node_table_to_file and read_node_table_from_file, or it will not survive a restart.
	 */
	public static int[] 	active = new int[NODE_MAX];
	public static byte[] 	t_id = new byte[NODE_MAX];
	public static byte[] 	s_id = new byte[NODE_MAX];
	public static int[] 	m_id = new int[NODE_MAX];
	public static int[] 	p_id = new int[NODE_MAX];
	public static int[]   	p_t_id = new int[NODE_MAX];
	public static String[] 	room = new String[NODE_MAX];
	public static String[] 	room_icon = new String[NODE_MAX];
	public static int[] 	deviceID = new int[NODE_MAX];
	public static String[] 	class_info = new String[NODE_MAX];
	public static boolean[] have_config = new boolean[NODE_MAX];		
	public static boolean[] is_battery = new boolean[NODE_MAX];
	public static int[] 	is_assoc = new int[NODE_MAX];	
	public static int[] 	is_wake_up = new int[NODE_MAX];	
	public static boolean[] wakeup_flag = new boolean[NODE_MAX]; 
	public static int[] 	wakeup_interval = new int[NODE_MAX]; 
	public static int[] 	multich_ptr = new int[NODE_MAX];
	private static final String TAG = null;
	
	/**
	 * snapshot_flag has one slot for each snapshot index from 0 to 9. read_snapshot_list_from_file
	 * sets the slot of every saved index other than -1.
	 */
	public static final int SNAPSHOT_MAX = 10;
	public static boolean[] snapshot_flag = new boolean[SNAPSHOT_MAX];
	public static JSONArray snapshot_array = new JSONArray();
	/**
	 * update_node_value, update_node_value_for_sensor_alarm and update_node_value_for_color set
	 * this to true when they change a Value. No method in this class sets it back to false.
	 */
	public static boolean node_value_update = false;
	
	private static final byte PrivaVanID = 0x68;
	private static boolean CHECK_PRIVAVAN = true;
	
	/**
	 * Public entry point for requests. It forwards to zwave_command, which is synchronized, so
	 * concurrent requests run one at a time.
	 */
	public static String ZWaveSendCommand(String jsonFormatCommand){		
		return zwave_command(jsonFormatCommand);		
	}
	
	/**
	 * Public entry point for notifications. Each call consumes one queued message and returns it,
	 * or returns null when the ring buffer is empty.
	 */
	public static String ZWaveReadNotification(){
		return get_msg_queque();
	}
    /**
     * Creates ZWave.StorageDirectory if needed, then overwrites the named file with value_str
     * encoded as UTF-8. Returns false only when an IOException occurs. The write_* persisters
     * below ignore this result, so a failed save leaves the old file, or none, with no signal to
     * their callers.
     */
    public static boolean write_string_to_file(String filename , String value_str){
    	boolean success = true;

    	
    	try {
    		
    		File dir = new File(ZWave.StorageDirectory); 
    		// The mkdirs result is not checked. If the directory still cannot be made, opening the
    		// stream throws, and the method returns false.
    		if(!dir.exists()) {
      			dir.mkdirs();  			
    		}
    		
	    	File data = new File(dir, filename);	    
    		FileOutputStream flush_fos = new FileOutputStream(data);
    		OutputStreamWriter flush_ow = new OutputStreamWriter(flush_fos, "UTF-8"); 
    		flush_ow.write(value_str); 
    		flush_ow.flush();   
    		flush_ow.close();
    		
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} 
    	return success;
    }

    /**
     * Returns the whole file as one string, or null when the file is missing, empty or unreadable.
     * Every read_* loader treats null as "keep what is in memory", so a missing file never clears
     * state. Like the writer, this creates the storage directory as a side effect.
     */
    public static String read_string_from_file(String filename){
    	String read_str = null;
    	    	
    	try {
    		
    		File dir = new File(ZWave.StorageDirectory); 
    		if(!dir.exists()) {
      			dir.mkdirs();  			
    		}
    		
    		File data = new File(dir, filename);
    		if(!data.exists())
    			return read_str;

    		// An empty file also yields null here, because the read only happens when the length
    		// is positive.
    		if(data.length() > 0){
	    		FileInputStream read_fos = new FileInputStream(data);
	    		InputStreamReader isr = new InputStreamReader(read_fos , "UTF-8");
	    		char[] rbuf = new char[(int) data.length()];        			
	    		isr.read(rbuf);    			        		
	    		read_str = String.valueOf(rbuf);
	    		isr.close();
    		}
		} catch (IOException e) {
			e.printStackTrace();
		} 	    	
    	return read_str;  	
    }
    
    /**
     * Writes one JSON record per active node (ids 2..232 with active != 0) into nodetable.txt,
     * replacing the old file. Each record has one key per per-node array plus Node. Inactive slots
     * are left out. A later read_node_table_from_file therefore leaves them with whatever they
     * hold in memory at that time.
     */
    public static void write_node_table_to_file () throws JSONException{  	    	    
    	JSONArray node_table = new JSONArray(); 
    	
    	// The loop starts at 2, the same lower bound as node_list_string and
    	// remove_node_from_list, so ids 0 and 1 are never saved.
    	for(int i=2 ; i<NODE_MAX ; i++){
    		if(active[i] != 0){
		    	JSONObject record = new JSONObject();
		    	record.put("Node", i);
		        record.put("active", active[i]);
		        record.put("t_id", t_id[i]);
		        record.put("s_id", s_id[i]);
		        record.put("m_id", m_id[i]);
		        record.put("p_id", p_id[i]);	  
		        record.put("p_t_id", p_t_id[i]);		        	        
		        record.put("deviceID", deviceID[i]);	    		
		        record.put("class_info", class_info[i]);
		        record.put("have_config", have_config[i]);	
		        record.put("is_battery", is_battery[i]);	
		        record.put("is_assoc", is_assoc[i]);		
		        record.put("is_wake_up", is_wake_up[i]);	
		        record.put("wakeup_flag", wakeup_flag[i]);	
		        record.put("wakeup_interval", wakeup_interval[i]);
		        record.put("multich_ptr", multich_ptr[i]);
		        record.put("room", room[i]);
		        record.put("room_icon", room_icon[i]);
		        node_table.put(record);	    				
    		}
    	}
    	write_string_to_file("nodetable.txt" , node_table.toString());  
    }
    
    /**
     * Reverses write_node_table_to_file: each record's Node value picks the slot to overwrite.
     * Numeric and boolean keys use opt*, so a missing key becomes 0 or false. class_info,
     * multich_ptr, room and room_icon use get*, which throws JSONException when the key is absent.
     * A throw stops the load partway, after some nodes are already restored.
     */
    public static void read_node_table_from_file() throws JSONException{  		
    	int i=0;
    	int node;
    	String node_str = read_string_from_file("nodetable.txt");    			
    	if(node_str != null){
    		JSONArray node_table = new JSONArray(node_str);
    		while(i < node_table.length()){  
    			JSONObject record = node_table.getJSONObject(i);
    			// A missing Node key reads as 0, so such a record writes into slot 0. A Node
    			// outside 0..232 throws ArrayIndexOutOfBoundsException, not JSONException.
    			node = record.optInt("Node");
    			active[node] = record.optInt("active");    
    			// t_id and s_id were saved from byte slots, so the int read back is narrowed
    			// again. A stored -3, for example, comes back as the same byte -3.
    			t_id[node] = (byte)record.optInt("t_id");
    			s_id[node] = (byte)record.optInt("s_id");	
    			m_id[node] = record.optInt("m_id");
    			p_id[node] = record.optInt("p_id");	
    			p_t_id[node] = record.optInt("p_t_id");
    			deviceID[node] = record.optInt("deviceID");			
    			class_info[node] = record.getString("class_info") ;
	        	have_config[node] = record.optBoolean("have_config");
	        	is_battery[node] = record.optBoolean("is_battery");
	        	is_assoc[node] = record.optInt("is_assoc");
	        	is_wake_up[node] = record.optInt("is_wake_up");
	        	wakeup_flag[node] = record.optBoolean("wakeup_flag"); 
	        	wakeup_interval[node] = record.optInt("wakeup_interval"); 
	        	multich_ptr[node] = record.getInt("multich_ptr");
	        	
	        	room[node] = record.getString("room");
	        	room_icon[node] = record.getString("room_icon");
	        	
	        	i++;
    		}
    	}   			    	
    }
    
    /**
     * Saves the account as a JSON object with keys name and pass in account.txt, replacing any
     * earlier copy.
     */
    public static void write_password_to_file()throws JSONException{  
    	    	
    	JSONObject account = new JSONObject();
    	account.put("name", user_name);
    	account.put("pass", password);
    	write_string_to_file("account.txt" , account.toString());      	
    }
    
    /**
     * Leaves user_name and password unchanged when account.txt is missing, empty or lacks either
     * key. Text that is not a JSON object throws JSONException to the caller.
     */
    public static void read_password_from_file()throws JSONException{  
    	    	    	
    	String read_str = read_string_from_file("account.txt");
    	JSONObject account;    		    	
    	if(read_str != null){
    		account = new JSONObject(read_str);
    		// Both keys must be present before either field changes, so a half-written account
    		// never replaces only one of the two values.
    		if(account.has("name") && account.has("pass")){
    			user_name = account.getString("name");
    			password = account.getString("pass");    	    		
    		}
    	}      	
    }
    
    /**
     * Saves snapshot_array exactly as it is in memory. snapshot_flag is not written, because
     * read_snapshot_list_from_file rebuilds it from the array.
     */
    public static void write_snapshot_list_to_file() throws JSONException{  	    	    
    	write_string_to_file("snapshot.txt" , snapshot_array.toString());      	
    }
    
    /**
     * Replaces snapshot_array with the file contents, then marks snapshot_flag for each record's
     * Snapshot_index other than -1. Flags are only set here, never cleared, so a slot that was
     * true before the load stays true; init is what clears them.
     */
    public static void read_snapshot_list_from_file() throws JSONException{  	    	    
    	String snapshot_str = read_string_from_file("snapshot.txt");    		
    	int snapshot_index;
    	String snapshot_info ;
    	if(snapshot_str != null){
    		snapshot_array = new JSONArray(snapshot_str);  	
    		snapshot_info = "Snapshot array:";
    		for(int i =0 ; i < snapshot_array.length() ; i++){
    			// optInt returns 0 when Snapshot_index is missing, so such a record marks slot 0.
    			// A record with index 4, for example, sets snapshot_flag[4].
    			snapshot_index = snapshot_array.getJSONObject(i).optInt("Snapshot_index");
    			if(snapshot_index != -1){
    				snapshot_flag[snapshot_index] = true;
    				snapshot_info += " " + snapshot_index;
    			}
    		}
    	}  	  	
    }    
    
    /**
     * The camera, room and scene lists each save their JSONArray to a file of their own, through
     * the matching *_list_string method. Nothing here runs automatically: add_ipcam and the other
     * editing methods change memory only, so a change is lost unless one of these writers runs
     * afterwards.
     */
    public static void write_ipcam_list_to_file() throws JSONException{
    	write_string_to_file("ipcam.txt" , ipcam_list_string());     	
    }
    
    /**
     * If the file holds text that is not a JSON array, the constructor throws before the
     * assignment, so ipcam_array keeps its earlier contents and the JSONException reaches the
     * caller.
     */
    public static void read_ipcam_list_from_file() throws JSONException{  	    	    
    	String ipcam_str = read_string_from_file("ipcam.txt");    		    	  
    	if(ipcam_str != null){
    		ipcam_array = new JSONArray(ipcam_str);    		    		    
    	}  	  	
    }    
    
    public static void write_room_list_to_file() throws JSONException{  
    	write_string_to_file("room.txt" , room_list_string());
    }
    
    /**
     * Same load rule as the camera list: a missing or empty file leaves room_array as it is.
     */
    public static void read_room_list_from_file() throws JSONException{  	    	    
    	String room_str = read_string_from_file("room.txt");    		    	  
    	if(room_str != null){
    		room_array = new JSONArray(room_str);    		    		    
    	}  	  	
    }    
    
    public static void write_scene_list_to_file() throws JSONException{  
    	write_string_to_file("scene.txt" , scene_list_string());     	
    }
    
    /**
     * Same load rule: scene_array changes only when scene.txt has content that parses as a JSON
     * array.
     */
    public static void read_scene_list_from_file() throws JSONException{  	    	    
    	String scene_str = read_string_from_file("scene.txt");    		    	  
    	if(scene_str != null){
    		scene_array = new JSONArray(scene_str);    		    		    
    	}  	
    }
    
    /**
     * Writes nodelist.txt, then nodetable.txt, so the command-class entries and the per-node
     * arrays are saved together. update_node_room_name, update_node_index_name and
     * remove_node_from_list all save through here.
     */
    public static void write_node_list_to_file() throws JSONException{  
    	    	    	
    	write_string_to_file("nodelist.txt" , nodelist_array.toString());   	
    	write_node_table_to_file();
    }
    
    /**
     * Loads nodelist.txt into nodelist_array and sets every entry's lastTime to 0. After a
     * restart, get_nodelist_ptr_last_time therefore reports 0 for all entries, not the timestamps
     * that were saved.
     */
    public static void read_node_list_from_file() throws JSONException{  	    	      		    	  
    	
    	JSONObject record;
    	
    	String nodelist_str = read_string_from_file("nodelist.txt");
    	if(nodelist_str != null){
    		nodelist_array = new JSONArray(nodelist_str);
    		for(int i=0 ; i < nodelist_array.length() ; i++){
    			record = nodelist_array.getJSONObject(i);
    			if(record.has("lastTime")){
    				record.remove("lastTime");    				
    			}
    			// The put adds lastTime with value 0 whether or not the saved record had the key;
    			// the remove before it only drops an older value.
    			record.put("lastTime", 0);
    		}
    	}
    }
   
    /**
     * Resets one node slot to empty: active becomes NONE, ids and counters 0, flags false,
     * wakeup_interval and multich_ptr -1, and both room strings empty. It changes only the
     * per-node arrays, not nodelist_array. remove_node_from_list clears both.
     */
    public static void clear_node_table(int node){
    			
		active[node] = NONE;
		t_id[node] = 0;
    	s_id[node] = 0;
    	m_id[node] = 0;
    	p_id[node] = 0;
    	p_t_id[node] = 0;
    	deviceID[node] = 0;
    	class_info[node] = null;
    	have_config[node] = false;
    	is_battery[node] = false;
    	is_assoc[node] = 0;
    	is_wake_up[node] = 0; 
    	wakeup_flag[node] = false;
    	wakeup_interval[node] = -1;
    	multich_ptr[node] = -1;
    	room[node] = "";
    	room_icon[node] = "";	
    }
    
    /**
     * Empties nodelist_array and scene_array, resets every node slot and snapshot flag, then fills
     * the unit tables and the per-model templates. room_array, ipcam_array and snapshot_array keep
     * their contents. Any loader that should win over the reset must run after this, since the
     * reset would wipe what it loaded.
     */
    public static void init() {
    	DebugUtils.log_zwave("Z-Wave data init");
    	
		// These two lists get new empty arrays. Code holding a reference to the old arrays keeps
		// seeing the old contents.
		nodelist_array = new JSONArray();  
		scene_array = new JSONArray();
    	
    	for(int i=0 ; i<NODE_MAX ; i++){
    		clear_node_table(i);
    	}

    	for(int i=0 ; i<SNAPSHOT_MAX ; i++){
    	
    		snapshot_flag[i] = false;
    	}
    	
    	//Meter Type & Scale
    	meter_string[0] = "{\"type\":1, \"scale\":0, \"name\":\"kWh\"}";
    	// Each meter entry pairs a meter type with one scale number. init_node_index_value treats
    	// scale_support as a bit mask and asks search_meter_scale about each set bit i for the
    	// entry's type. For example, type 1 with bits 0 and 2 set yields kWh and Watt.
    	meter_string[1] = "{\"type\":1, \"scale\":1, \"name\":\"kVAh\"}";
    	meter_string[2] = "{\"type\":1, \"scale\":2, \"name\":\"Watt\"}";
    	meter_string[3] = "{\"type\":1, \"scale\":3, \"name\":\"Pluse_count\"}";
    	meter_string[4] = "{\"type\":1, \"scale\":4, \"name\":\"Voltage\"}";
    	meter_string[5] = "{\"type\":1, \"scale\":5, \"name\":\"Ampere\"}";
    	meter_string[6] = "{\"type\":1, \"scale\":6, \"name\":\"Power_factor\"}"; 
    	meter_string[7] = "{\"type\":2, \"scale\":0, \"name\":\"Cubic_meter\"}";
    	meter_string[8] = "{\"type\":2, \"scale\":1, \"name\":\"Cubic_feet\"}";
    	meter_string[9] = "{\"type\":2, \"scale\":3, \"name\":\"Pluse_count\"}";
    	meter_string[10] = "{\"type\":3, \"scale\":0, \"name\":\"Cubic_meter\"}";
    	meter_string[11] = "{\"type\":3, \"scale\":1, \"name\":\"Cubic_feet\"}";
    	meter_string[12] = "{\"type\":3, \"scale\":2, \"name\":\"US_gallons\"}";
    	meter_string[13] = "{\"type\":3, \"scale\":3, \"name\":\"Pluse_count\"}";
    	
    	//Sensor Type & Scale    	
    	sensor_string[0] = "{\"type\":1, \"scale\":0, \"name\":\"Celsius\"}";
    	// Sensor entries are matched on exact type and scale. Here the scale comes straight from
    	// scale_support, not from a bit mask. The types run from 1 to 31 plus 35, which fills
    	// slots 0 through 65, all 66 slots of the array.
    	sensor_string[1] = "{\"type\":1, \"scale\":1, \"name\":\"Fahrenheit\"}";
    	
    	sensor_string[2] = "{\"type\":2, \"scale\":0, \"name\":\"Percentage\"}";
    	sensor_string[3] = "{\"type\":2, \"scale\":1, \"name\":\"Dimensionless\"}";
    	    	
    	sensor_string[4] = "{\"type\":3, \"scale\":0, \"name\":\"Percentage\"}";
    	sensor_string[5] = "{\"type\":3, \"scale\":1, \"name\":\"Lux\"}";
    	    	
    	sensor_string[6] = "{\"type\":4, \"scale\":0, \"name\":\"W\"}";
    	sensor_string[7] = "{\"type\":4, \"scale\":1, \"name\":\"Btu_h\"}";
    	    	
    	sensor_string[8] = "{\"type\":5, \"scale\":0, \"name\":\"Percentage\"}";
    	sensor_string[9] = "{\"type\":5, \"scale\":1, \"name\":\"Absolute_humidity\"}";
    	    	
    	sensor_string[10] = "{\"type\":6, \"scale\":0, \"name\":\"m_s\"}";
    	sensor_string[11] = "{\"type\":6, \"scale\":1, \"name\":\"Mph\"}";
    	    	
    	sensor_string[12] = "{\"type\":7, \"scale\":0, \"name\":\"Degress\"}";
    	    	
    	sensor_string[13] = "{\"type\":8, \"scale\":0, \"name\":\"kPa\"}";
    	sensor_string[14] = "{\"type\":8, \"scale\":1, \"name\":\"Inches_of_Mercury\"}";
    	    	
    	sensor_string[15] = "{\"type\":9, \"scale\":0, \"name\":\"kPa\"}";
    	sensor_string[16] = "{\"type\":9, \"scale\":1, \"name\":\"Inches_of_Mercury\"}";
    	    	
    	sensor_string[17] = "{\"type\":10, \"scale\":0, \"name\":\"W_m2\"}";
    	    	
    	sensor_string[18] = "{\"type\":11, \"scale\":0, \"name\":\"Celsius\"}";
    	sensor_string[19] = "{\"type\":11, \"scale\":1, \"name\":\"Fahrenheit\"}";
    	    	
    	sensor_string[20] = "{\"type\":12, \"scale\":0, \"name\":\"mm_h\"}";
    	sensor_string[21] = "{\"type\":12, \"scale\":1, \"name\":\"in_h\"}";
    	    	 
    	sensor_string[22] = "{\"type\":13, \"scale\":0, \"name\":\"m\"}";
    	sensor_string[23] = "{\"type\":13, \"scale\":1, \"name\":\"Feet\"}";
    	    	  
    	sensor_string[24] = "{\"type\":14, \"scale\":0, \"name\":\"Kg\"}";
    	sensor_string[25] = "{\"type\":14, \"scale\":1, \"name\":\"pounds\"}";
    	
    	sensor_string[26] = "{\"type\":15, \"scale\":0, \"name\":\"V\"}";
    	sensor_string[27] = "{\"type\":15, \"scale\":1, \"name\":\"mV\"}";
    	    	
    	sensor_string[28] = "{\"type\":16, \"scale\":0, \"name\":\"A\"}";
    	sensor_string[29] = "{\"type\":16, \"scale\":1, \"name\":\"mA\"}";
    	    	
    	sensor_string[30] = "{\"type\":17, \"scale\":0, \"name\":\"Ppm\"}";
    	    	  	    	
    	sensor_string[31] = "{\"type\":18, \"scale\":0, \"name\":\"m3_h\"}";
    	sensor_string[32] = "{\"type\":18, \"scale\":1, \"name\":\"cfm\"}";
    	    	   	    	
    	sensor_string[33] = "{\"type\":19, \"scale\":0, \"name\":\"liter\"}";
    	sensor_string[34] = "{\"type\":19, \"scale\":1, \"name\":\"cbm\"}";
    	sensor_string[35] = "{\"type\":19, \"scale\":2, \"name\":\"gallons\"}";
    	    	  
    	sensor_string[36] = "{\"type\":20, \"scale\":0, \"name\":\"M\"}";
    	sensor_string[37] = "{\"type\":20, \"scale\":1, \"name\":\"Cm\"}";
    	sensor_string[38] = "{\"type\":20, \"scale\":2, \"name\":\"Feet\"}";
    	    	 
    	sensor_string[39] = "{\"type\":21, \"scale\":0, \"name\":\"Percentage\"}";
    	sensor_string[40] = "{\"type\":21, \"scale\":1, \"name\":\"Degress_north\"}";
    	sensor_string[41] = "{\"type\":21, \"scale\":2, \"name\":\"Degress_south\"}";
    	    	
    	sensor_string[42] = "{\"type\":22, \"scale\":0, \"name\":\"rpm\"}";
    	sensor_string[43] = "{\"type\":22, \"scale\":1, \"name\":\"Hz\"}";
    	    	  
    	sensor_string[44] = "{\"type\":23, \"scale\":0, \"name\":\"Celsius\"}";
    	sensor_string[45] = "{\"type\":23, \"scale\":1, \"name\":\"Fahrenheit\"}";
    	    	
    	sensor_string[46] = "{\"type\":24, \"scale\":0, \"name\":\"Celsius\"}";
    	sensor_string[47] = "{\"type\":24, \"scale\":1, \"name\":\"Fahrenheit\"}";
    	
    	sensor_string[48] = "{\"type\":25, \"scale\":0, \"name\":\"Mercalli\"}";
    	sensor_string[49] = "{\"type\":25, \"scale\":1, \"name\":\"European\"}";
    	sensor_string[50] = "{\"type\":25, \"scale\":2, \"name\":\"Liedu\"}";
    	sensor_string[51] = "{\"type\":25, \"scale\":3, \"name\":\"Shindo\"}";
    	    
    	sensor_string[52] = "{\"type\":26, \"scale\":0, \"name\":\"Local\"}";
    	sensor_string[53] = "{\"type\":26, \"scale\":1, \"name\":\"Moment\"}";
    	sensor_string[54] = "{\"type\":26, \"scale\":2, \"name\":\"Surface\"}";
    	sensor_string[55] = "{\"type\":26, \"scale\":3, \"name\":\"Body\"}";
    	    
    	sensor_string[56] = "{\"type\":27, \"scale\":0, \"name\":\"UV\"}";
    	    
    	sensor_string[57] = "{\"type\":28, \"scale\":0, \"name\":\"Ohm\"}";
    	    
    	sensor_string[58] = "{\"type\":29, \"scale\":0, \"name\":\"siemens_per_metre\"}";
    	    
    	sensor_string[59] = "{\"type\":30, \"scale\":0, \"name\":\"dB\"}";
    	sensor_string[60] = "{\"type\":30, \"scale\":1, \"name\":\"dBA\"}";
    	    
    	sensor_string[61] = "{\"type\":31, \"scale\":0, \"name\":\"Percentage\"}";
    	sensor_string[62] = "{\"type\":31, \"scale\":1, \"name\":\"Volume_water_content\"}";
    	sensor_string[63] = "{\"type\":31, \"scale\":2, \"name\":\"Impedance\"}";
    	sensor_string[64] = "{\"type\":31, \"scale\":3, \"name\":\"Water_activity\"}";
    	
    	// Type 35 has only a scale 1 entry, so a lookup of type 35 with scale 0 falls through to
    	// "UNKNOWN".
    	sensor_string[65] = "{\"type\":35, \"scale\":1, \"name\":\"ug/m3\"}";
    	
    	
    	// Set Point Type & Scale   
    	setpoint_string[0] = "{\"type\":0, \"name\":\"UNKNOWN\"}";
    	// The *_by_bitMask methods find setpoint entries by position, but
    	// search_setpoint_scale_by_type finds them by the stored type. Positions 3..9 carry types
    	// 7..13, so position 3 gives "Furnace" while type 3 gives "UNKNOWN".
    	setpoint_string[1] = "{\"type\":1, \"name\":\"Heating\"}";
    	setpoint_string[2] = "{\"type\":2, \"name\":\"Cooling\"}";

    	setpoint_string[3] = "{\"type\":7, \"name\":\"Furnace\"}";
    	setpoint_string[4] = "{\"type\":8, \"name\":\"Dry_air\"}";
    	setpoint_string[5] = "{\"type\":9, \"name\":\"Moist_air\"}";
    	setpoint_string[6] = "{\"type\":10, \"name\":\"Auto_changeover\"}";
    	setpoint_string[7] = "{\"type\":11, \"name\":\"Energy_Save_Heating\"}";
    	setpoint_string[8] = "{\"type\":12, \"name\":\"Energy_Save_Cooling\"}";
    	setpoint_string[9] = "{\"type\":13, \"name\":\"Away_Heating\"}";
    	
    	
    	// color type
    	color_string[0] = "{\"type\":0, \"name\":\"Warm_white\"}";
    	// Color entries are found by bit position, and here each position equals its type. A
    	// scale_support of 28 (binary 11100) therefore selects Red, Green and Blue.
    	color_string[1] = "{\"type\":1, \"name\":\"Cold_white\"}";
    	color_string[2] = "{\"type\":2, \"name\":\"Red\"}";
    	color_string[3] = "{\"type\":3, \"name\":\"Green\"}";
    	color_string[4] = "{\"type\":4, \"name\":\"Blue\"}";
    	color_string[5] = "{\"type\":5, \"name\":\"Amber\"}";
    	color_string[6] = "{\"type\":6, \"name\":\"Cyan\"}";
    	color_string[7] = "{\"type\":7, \"name\":\"Purple\"}";
    	color_string[8] = "{\"type\":8, \"name\":\"Indexed_color\"}";
    	
    	//unknow device
    	device_name[NONE] = "Unknow Z-Wave device";
    	// Template for a model with no entry of its own: one entry whose Class is 255, and a
    	// config whose Battery, Association and Wakeup are all 0.
    	device_id[NONE] = "{\"M_id\":0,\"P_id\":0}";
    	device_info[NONE] = "";
    	device_config[NONE] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[NONE] = "[]";

    	// Each device_data string is built by concatenation. The pieces written as + -1 + put a
    	// bare -1 into the text, so subClass parses as the integer -1. The Index values run 0, 1,
    	// 2… within each template; they become the Index that search_ptr_by_node_and_index and
    	// update_node_index_name match on.
    	device_data[NONE] = "[{\"Class\":255,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":0,\"UpdateTimer\":-1,\"Name\":\"未知设备\"}]";
    	
    	//Vision lamp dimmer
    	device_name[VISION_LAMP_DIMMER] = "Vision Lamp Dimmer";
    	// Several models share one M_id/P_id pair: 4 and 18, 5 and 25, 11 and 12, 15 and 16, and 7
    	// through 10. device_id alone therefore cannot tell those models apart.
    	device_id[VISION_LAMP_DIMMER] = "{\"M_id\":265,\"P_id\":2051}";
    	device_info[VISION_LAMP_DIMMER] = "0x26 0x27 0x75 0x72 0x86";
    	device_config[VISION_LAMP_DIMMER] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[VISION_LAMP_DIMMER] = "[]";

    	device_data[VISION_LAMP_DIMMER] = "[{\"Class\":38,\"subClass\":"+ -1 +",\"ClassVer\":1,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"Lamp Dimmer\"}]";
    	
    	//Vision wireless shock
    	device_name[VISION_WIRELESS_SHOCK] = "Vision Wireless Shock";
    	device_id[VISION_WIRELESS_SHOCK] = "{\"M_id\":265,\"P_id\":770}";
    	device_info[VISION_WIRELESS_SHOCK] = "0x30 0x71 0x85 0x80 0x72 0x86 0x84";
    	// Association is written as a JSON string, but import_str_to_node_config reads it with
    	// optInt, which converts numeric text, so "1" becomes 1. Battery and Wakeup are plain
    	// numbers.
    	device_config[VISION_WIRELESS_SHOCK] = "{\"Battery\":1,\"Association\":\"1\",\"Wakeup\":1}";
    	device_config2[VISION_WIRELESS_SHOCK] = "[]";
    	
    	// The order of objects in a template fixes the order of the node's entries in
    	// nodelist_array, because import_str_to_node_list appends them in sequence. Index is
    	// copied from each object, not derived from its position.
    	device_data[VISION_WIRELESS_SHOCK] = "[{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"Battery\"},"    		
    			+ "{\"Class\":48,\"subClass\":"+ -1 +",\"ClassVer\":1,\"Index\":1,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"Sensor_binary\"},"
    			+ "{\"Class\":113,\"subClass\":"+ 7 +",\"ClassVer\":2,\"Index\":2,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"Burglar_Alarm\"}]";
    	    	
    	//Vision wireless CO detector
    	device_name[VISION_WIRELESS_CO_DETECTOR] = "Vision Wireless CO Detector";
    	device_id[VISION_WIRELESS_CO_DETECTOR] = "{\"M_id\":265,\"P_id\":3843}";
    	device_info[VISION_WIRELESS_CO_DETECTOR] = "0x30 0x71 0x72 0x86 0x85 0x80 0x84";
    	device_config[VISION_WIRELESS_CO_DETECTOR] = "{\"Battery\":1,\"Association\":\"1\",\"Wakeup\":1}";
    	device_config2[VISION_WIRELESS_CO_DETECTOR] = "[]";
    	
    	device_data[VISION_WIRELESS_CO_DETECTOR] = "[{\"Class\":48,\"subClass\":"+ -1 +",\"ClassVer\":1,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"Sensor_binary\"},"    		
    			+ "{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":1,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"Battery\"},"
    			+ "{\"Class\":113,\"subClass\":"+ 2 +",\"ClassVer\":2,\"Index\":2,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"CO_Alarm\"}]";
    	    	
    	//Door Sesnor V3
		device_name[PRIVAVAN_DOOR_SENSOR_V3] = "PrivaVan Door sensor V3";
		device_id[PRIVAVAN_DOOR_SENSOR_V3] = "{\"M_id\":104,\"P_id\":13}";
		device_info[PRIVAVAN_DOOR_SENSOR_V3] = "0x20 0x71 0x30 0x80 0x70 0x88 0x84 0x85 0x72 0x86 0x7a";
		device_config[PRIVAVAN_DOOR_SENSOR_V3] = "{\"Battery\":1,\"Association\":\"1\",\"Wakeup\":1}";
		device_config2[PRIVAVAN_DOOR_SENSOR_V3] = "[]";
		
		// Five of these entries share Class 48 and differ only in subClass.
		// search_ptr_by_node_and_class_subClass needs the exact subClass to pick one of them.
		device_data[PRIVAVAN_DOOR_SENSOR_V3] = "[{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"电池\"},"    		
    			+ "{\"Class\":113,\"subClass\":"+ 7 +",\"ClassVer\":2,\"Index\":1,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"Tamper\"},"
    			+ "{\"Class\":48,\"subClass\":"+ 10 +",\"ClassVer\":2,\"Index\":2,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"门磁\"},"
    			+ "{\"Class\":48,\"subClass\":"+ 14 +",\"ClassVer\":2,\"Index\":3,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"常开\"},"   
    			+ "{\"Class\":48,\"subClass\":"+ 15 +",\"ClassVer\":2,\"Index\":4,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"常关\"}," 
    			+ "{\"Class\":48,\"subClass\":"+ 16 +",\"ClassVer\":2,\"Index\":5,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"常开2\"},"
    			+ "{\"Class\":48,\"subClass\":"+ 17 +",\"ClassVer\":2,\"Index\":6,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"常关2\"}]";
    	
    	//Door Sesnor
    	device_name[PRIVAVAN_DOOR_SENSOR] = "PrivaVan Door sensor";
    	device_id[PRIVAVAN_DOOR_SENSOR] = "{\"M_id\":104,\"P_id\":2}";
    	device_info[PRIVAVAN_DOOR_SENSOR] = "0x20 0x30 0x80 0x70 0x84 0x85 0x72 0x86";
    	device_config[PRIVAVAN_DOOR_SENSOR] = "{\"Battery\":1,\"Association\":\"0\",\"Wakeup\":1}";
    	device_config2[PRIVAVAN_DOOR_SENSOR] = "[]";

    	device_data[PRIVAVAN_DOOR_SENSOR] = "[{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"电池\"},"
    			+ "{\"Class\":48,\"subClass\":"+ -1 +",\"ClassVer\":1,\"Index\":1,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"门磁\"}]";
    	
    	//Dimmer
    	device_name[PRIVAVAN_DIMMER] = "PrivaVan Dimmer";
    	device_id[PRIVAVAN_DIMMER] = "{\"M_id\":104,\"P_id\":4}";
    	device_info[PRIVAVAN_DIMMER] = "0x20 0x26 0x27 0x73 0x85 0x70 0x86 0x72 0x75";
    	device_config[PRIVAVAN_DIMMER] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[PRIVAVAN_DIMMER] = "[]";

    	device_data[PRIVAVAN_DIMMER] = "[{\"Class\":38,\"subClass\":"+ -1 +",\"ClassVer\":1,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"调光器\"}]";
    	
    	//Color LED
    	device_name[PRIVAVAN_COLOR_LED] = "PrivaVan Color LED";
    	device_id[PRIVAVAN_COLOR_LED] = "{\"M_id\":104,\"P_id\":11}";
    	device_info[PRIVAVAN_COLOR_LED] = "0x20 0x26 0x25 0x27 0x33 0x72 0x86 0x70 0x88";
    	device_config[PRIVAVAN_COLOR_LED] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[PRIVAVAN_COLOR_LED] = "[]";

    	// This template and the one for model 18 have identical device_data and device_config;
    	// only device_info differs.
    	device_data[PRIVAVAN_COLOR_LED] = "[{\"Class\":38,\"subClass\":"+ -1 +",\"ClassVer\":1,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"多路开关\"},"
    			+ "{\"Class\":37,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":1,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"开关\"},"
    			+ "{\"Class\":51,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":2,"
    			+ "\"scale_support\":28,\"UpdateTimer\":-1,\"Name\":\"彩色调光\"}]";
    	
    	device_name[PRIVAVAN_COLOR_LED_2] = "PrivaVan Color LED";
    	device_id[PRIVAVAN_COLOR_LED_2] = "{\"M_id\":104,\"P_id\":11}";
    	device_info[PRIVAVAN_COLOR_LED_2] = "0x20 0x26 0x25 0x27 0x33 0x2b 0x2c 0x72 0x86 0x70 0x88";
    	device_config[PRIVAVAN_COLOR_LED_2] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[PRIVAVAN_COLOR_LED_2] = "[]";

    	device_data[PRIVAVAN_COLOR_LED_2] = "[{\"Class\":38,\"subClass\":"+ -1 +",\"ClassVer\":1,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"多路开关\"},"
    			+ "{\"Class\":37,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":1,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"开关\"},"
    			+ "{\"Class\":51,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":2,"
    			+ "\"scale_support\":28,\"UpdateTimer\":-1,\"Name\":\"彩色调光\"}]";
    	    	
    	//Power monitor switch
    	device_name[PRIVAVAN_POWER_MONITOR_SWITCH] = "PrivaVan Power monitor switch";
    	device_id[PRIVAVAN_POWER_MONITOR_SWITCH] = "{\"M_id\":104,\"P_id\":10}";
    	device_info[PRIVAVAN_POWER_MONITOR_SWITCH] = "0x20 0x25 0x32 0x85 0x70 0x86 0x72";
    	device_config[PRIVAVAN_POWER_MONITOR_SWITCH] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[PRIVAVAN_POWER_MONITOR_SWITCH] = "[]";

    	// UpdateTimer is 300 on the second entry and -1 on the first.
    	// get_nodelist_ptr_update_timer returns these values unchanged.
    	device_data[PRIVAVAN_POWER_MONITOR_SWITCH] = "[{\"Class\":37,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"智能开关\"},"
    			+ "{\"Class\":50,\"subClass\":"+ 1 +",\"ClassVer\":3,\"Index\":1,"
    			+ "\"scale_support\":53,\"UpdateTimer\":300,\"Name\":\"电表\"}]";
    	
    	//Door Sesnor with No/NC
    	device_name[PRIVAVAN_DOOR_WITH_NO_NC] = "PrivaVan Door sensor no/nc";
    	device_id[PRIVAVAN_DOOR_WITH_NO_NC] = "{\"M_id\":104,\"P_id\":13}";
    	device_info[PRIVAVAN_DOOR_WITH_NO_NC] = "0x20 0x30 0x80 0x70 0x88 0x84 0x85 0x72 0x86 0x7a";
    	device_config[PRIVAVAN_DOOR_WITH_NO_NC] = "{\"Battery\":1,\"Association\":\"1\",\"Wakeup\":1}";
    	device_config2[PRIVAVAN_DOOR_WITH_NO_NC] = "[]";
    	
    	device_data[PRIVAVAN_DOOR_WITH_NO_NC] = "[{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"电池\"},"    		
    			+ "{\"Class\":48,\"subClass\":"+ 8 +",\"ClassVer\":2,\"Index\":1,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"Tamper\"},"
    			+ "{\"Class\":48,\"subClass\":"+ 10 +",\"ClassVer\":2,\"Index\":2,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"门磁\"},"
    			+ "{\"Class\":48,\"subClass\":"+ 14 +",\"ClassVer\":2,\"Index\":3,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"常开\"},"   
    			+ "{\"Class\":48,\"subClass\":"+ 15 +",\"ClassVer\":2,\"Index\":4,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"常关\"}]";
    	    	
    	//GR Power switch 
    	device_name[GR_POWER_SWITCH] = "GR Power switch";
    	device_id[GR_POWER_SWITCH] = "{\"M_id\":338,\"P_id\":1297}";
    	device_info[GR_POWER_SWITCH] = "0x25 0x27 0x72 0x86";
    	device_config[GR_POWER_SWITCH] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[GR_POWER_SWITCH] = "[]";

    	device_data[GR_POWER_SWITCH] = "[{\"Class\":37,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"智能开关\"}]";
    	
    	//GR Power switch - 201THX
    	device_name[GR_POWER_SWITCH_210THX] = "GR Power switch - 201THX";
    	device_id[GR_POWER_SWITCH_210THX] = "{\"M_id\":338,\"P_id\":2}";
    	device_info[GR_POWER_SWITCH_210THX] = "0x5e 0x86 0x72 0x73 0x85 0x59 0x25 0x20 0x27";
    	device_config[GR_POWER_SWITCH_210THX] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[GR_POWER_SWITCH_210THX] = "[]";

    	device_data[GR_POWER_SWITCH_210THX] = "[{\"Class\":37,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"智能开关\"}]";
    	
    	//Remotec AC IR(ZXT-120) 
    	device_name[REMOTEC_ZXT_120] = "Remotec AC IR(ZXT-120)";
    	device_id[REMOTEC_ZXT_120] = "{\"M_id\":21076,\"P_id\":33655}";
    	device_info[REMOTEC_ZXT_120] = "0x20 0x27 0x31 0x40 0x43 0x44 0x70 0x72 0x80 0x86";
    	device_config[REMOTEC_ZXT_120] = "{\"Battery\":1,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[REMOTEC_ZXT_120] = "[]";

    	// A scale_support of 367 does not fit in a byte. init_node_index_value and
    	// get_scale_support_by_ptr both narrow it to 111 (binary 1101111) before it is used.
    	device_data[REMOTEC_ZXT_120] = "[{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"电池\"},"
    			+ "{\"Class\":64,\"subClass\":"+ -1 +",\"ClassVer\":2,\"Index\":1,"
    			+ "\"scale_support\":367,\"UpdateTimer\":-1,\"Name\":\"温控模式\"},"
    			+ "{\"Class\":67,\"subClass\":"+ -1 +",\"ClassVer\":2,\"Index\":2,"
    			+ "\"scale_support\":22,\"UpdateTimer\":-1,\"Name\":\"温度设定\"},"
    			+ "{\"Class\":68,\"subClass\":"+ -1 +",\"ClassVer\":2,\"Index\":3,"
    			+ "\"scale_support\":63,\"UpdateTimer\":-1,\"Name\":\"风量\"},"
    			+ "{\"Class\":49,\"subClass\":"+ 1 +",\"ClassVer\":1,\"Index\":4,"
    			+ "\"scale_support\":0,\"UpdateTimer\":300,\"Name\":\"温度\"}]";
    	
    	//Remotec AC IR(ZXT-120) _US
    	device_name[REMOTEC_ZXT_120_US] = "Remotec AC IR(ZXT-120)";
    	device_id[REMOTEC_ZXT_120_US] = "{\"M_id\":21076,\"P_id\":33655}";
    	device_info[REMOTEC_ZXT_120_US] = "0x20 0x27 0x31 0x40 0x43 0x44 0x70 0x72 0x80 0x86";
    	device_config[REMOTEC_ZXT_120_US] = "{\"Battery\":1,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[REMOTEC_ZXT_120_US] = "[]";

    	// This template matches the one before it in every field, device_id included.
    	device_data[REMOTEC_ZXT_120_US] = "[{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"电池\"},"
    			+ "{\"Class\":64,\"subClass\":"+ -1 +",\"ClassVer\":2,\"Index\":1,"
    			+ "\"scale_support\":367,\"UpdateTimer\":-1,\"Name\":\"温控模式\"},"
    			+ "{\"Class\":67,\"subClass\":"+ -1 +",\"ClassVer\":2,\"Index\":2,"
    			+ "\"scale_support\":22,\"UpdateTimer\":-1,\"Name\":\"温度设定\"},"
    			+ "{\"Class\":68,\"subClass\":"+ -1 +",\"ClassVer\":2,\"Index\":3,"
    			+ "\"scale_support\":63,\"UpdateTimer\":-1,\"Name\":\"风量\"},"
    			+ "{\"Class\":49,\"subClass\":"+ 1 +",\"ClassVer\":1,\"Index\":4,"
    			+ "\"scale_support\":0,\"UpdateTimer\":300,\"Name\":\"温度\"}]";
    	
    	//Remotec TV IR(ZXT-310EU)
    	device_name[REMOTEC_ZXT_310EU] = "Remotec TV IR(ZXT-310)";
    	device_id[REMOTEC_ZXT_310EU] = "{\"M_id\":21076,\"P_id\":33649}";
    	device_info[REMOTEC_ZXT_310EU] = "0x20 0x70 0x72 0x86 0x94 0x60";
    	device_config[REMOTEC_ZXT_310EU] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[REMOTEC_ZXT_310EU] = "[]";

    	// These six entries carry an Endpoint key, 1 to 6; only one other entry (in model 7) has
    	// one. import_str_to_node_list copies the key into the node entry, and get_endpoint_by_ptr
    	// reads it back.
    	device_data[REMOTEC_ZXT_310EU] = "[{\"Class\":148,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"Endpoint\":1,\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"红外通道1\"},"
    			+ "{\"Class\":148,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":1,"
    			+ "\"Endpoint\":2,\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"红外通道2\"},"
    			+ "{\"Class\":148,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":2,"
    			+ "\"Endpoint\":3,\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"红外通道3\"},"
    			+ "{\"Class\":148,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":3,"
    			+ "\"Endpoint\":4,\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"红外通道4\"},"
    			+ "{\"Class\":148,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":4,"
    			+ "\"Endpoint\":5,\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"红外通道5\"},"
    			+ "{\"Class\":148,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":5,"
    			+ "\"Endpoint\":6,\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"红外通道6\"}]";
    	
    	//Motion sensor 
    	device_name[Fibaro_MOTION_SENSOR] = "Fibaro motion sensor";
    	device_id[Fibaro_MOTION_SENSOR] = "{\"M_id\":271,\"P_id\":4097}";
    	device_info[Fibaro_MOTION_SENSOR] = "0x30 0x84 0x85 0x80 0x8f 0x56 0x72 0x86 0x70 0x8e 0x31 0x9c 0xef 0x30 0x31 0x9c";
    	device_config[Fibaro_MOTION_SENSOR] = "{\"Battery\":1,\"Association\":\"4\",\"Wakeup\":1}";
    	// device_config2 holds a JSON array of objects with parameter, size and value keys. Most
    	// models have an empty array.
    	device_config2[Fibaro_MOTION_SENSOR] ="[{\"parameter\":64,\"size\":2,\"value\":300}]";
    	
    	device_data[Fibaro_MOTION_SENSOR] = "[{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"电池\"},"
    			+ "{\"Class\":156,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":1,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"报警\"},"
    			+ "{\"Class\":48,\"subClass\":"+ -1 +",\"ClassVer\":1,\"Index\":2,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"传感器\"},"
    			+ "{\"Class\":49,\"subClass\":"+ 1 +",\"ClassVer\":5,\"Index\":3,"
    			+ "\"scale_support\":0,\"UpdateTimer\":-1,\"Name\":\"温度\"},"
    			+ "{\"Class\":49,\"subClass\":"+ 3 +",\"ClassVer\":5,\"Index\":4,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"光度\"}]";
    	
    	//Door Sesnor with temperature    	
    	device_name[Fibaro_DOOR_SENSOR_TEMP] = "Fibaro door sensor with tempertaure";
    	device_id[Fibaro_DOOR_SENSOR_TEMP] = "{\"M_id\":271,\"P_id\":4096}";
    	device_info[Fibaro_DOOR_SENSOR_TEMP] = "0x30 0x9c 0x60 0x85 0x72 0x70 0x86 0x80 0x84 0x7a 0xef 0x2b";
    	device_config[Fibaro_DOOR_SENSOR_TEMP] = "{\"Battery\":1,\"Association\":\"7\",\"Wakeup\":1}";
    	device_config2[Fibaro_DOOR_SENSOR_TEMP] = "[{\"parameter\":5,\"size\":1,\"value\":0},{\"parameter\":12,\"size\":1,\"value\":0}]";

    	device_data[Fibaro_DOOR_SENSOR_TEMP] = "[{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"电池\"},"
    			+ "{\"Class\":156,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":1,"
    			+ "\"scale_support\":63,\"UpdateTimer\":-1,\"Name\":\"报警\"},"
    			+ "{\"Class\":48,\"subClass\":"+ -1 +",\"ClassVer\":1,\"Index\":2,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"门磁\"},"
    			+ "{\"Class\":49,\"subClass\":"+ 1 +",\"ClassVer\":1,\"Index\":3,"
    			+ "\"scale_support\":0,\"Endpoint\":2,\"UpdateTimer\":-1,\"Name\":\"温度\"}]";
    			  	    	
    	//Door Sesnor
    	device_name[Fibaro_DOOR_SENSOR] = "Fibaro door sensor";
    	device_id[Fibaro_DOOR_SENSOR] = "{\"M_id\":271,\"P_id\":4096}";
    	device_info[Fibaro_DOOR_SENSOR] = "0x30 0x9c 0x85 0x72 0x70 0x86 0x80 0x84 0x7a 0xef 0x2b";
    	device_config[Fibaro_DOOR_SENSOR] = "{\"Battery\":1,\"Association\":\"7\",\"Wakeup\":1}";
    	device_config2[Fibaro_DOOR_SENSOR] = "[]";

    	device_data[Fibaro_DOOR_SENSOR] = "[{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"电池\"},"
    			+ "{\"Class\":156,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":1,"
    			+ "\"scale_support\":63,\"UpdateTimer\":-1,\"Name\":\"报警\"},"
    			+ "{\"Class\":48,\"subClass\":"+ -1 +",\"ClassVer\":1,\"Index\":2,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"门磁\"}]";
    	
    	//Power Plug
    	device_name[Fibaro_POWER_PLUG] = "Fibaro power plug";
    	device_id[Fibaro_POWER_PLUG] = "{\"M_id\":271,\"P_id\":4096}";
    	device_info[Fibaro_POWER_PLUG] = "0x72 0x86 0x70 0x85 0x8e 0x25 0x73 0x32 0x31 0x7a 0xef 0x25 0x32 0x31";
    	device_config[Fibaro_POWER_PLUG] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[Fibaro_POWER_PLUG] = "[]";

    	device_data[Fibaro_POWER_PLUG] = "[{\"Class\":37,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"智能开关\"},"
    			+ "{\"Class\":50,\"subClass\":"+ 1 +",\"ClassVer\":2,\"Index\":1,"
    			+ "\"scale_support\":5,\"UpdateTimer\":300,\"Name\":\"电表\"},"
    			+ "{\"Class\":49,\"subClass\":"+ 4 +",\"ClassVer\":2,\"Index\":2,"
    			+ "\"scale_support\":0,\"UpdateTimer\":300,\"Name\":\"瓦特\"}]";
    	
    	
    	//Fibaro smoke sensor 
    	device_name[Fibaro_SMOKE] = "Fibaro smoke sensor";
    	device_id[Fibaro_SMOKE] = "{\"M_id\":271,\"P_id\":4096}";
    	device_info[Fibaro_SMOKE] = "0x9c 0x31 0x86 0x72 0x70 0x85 0x8E 0x7A 0x73 0x8b 0x91 0x56 0x84 0x80";
    	device_config[Fibaro_SMOKE] = "{\"Battery\":1,\"Association\":\"6\",\"Wakeup\":1}";
    	device_config2[Fibaro_SMOKE] = "[{\"parameter\":10,\"size\":2,\"value\":60}]";
   	
    	device_data[Fibaro_SMOKE] = "[{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":1,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"电池\"},"
    			+ "{\"Class\":49,\"subClass\":"+ 1 +",\"ClassVer\":0,\"Index\":1,"
    			+ "\"scale_support\":0,\"UpdateTimer\":-1,\"Name\":\"温度\"},"
    			+ "{\"Class\":156,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":2,"
    			+ "\"scale_support\":19,\"UpdateTimer\":-1,\"Name\":\"报警\"}]";    			
    	
    	//EverySpring door sensor
    	device_name[EVERSPRING_DOOR_SENSOR] = "Everyspring door senor";
    	device_id[EVERSPRING_DOOR_SENSOR] = "{\"M_id\":96,\"P_id\":1}";
    	device_info[EVERSPRING_DOOR_SENSOR] = "0x30 0x70 0x84 0x72 0x86 0x85 0x80 0x20 0x71";
    	device_config[EVERSPRING_DOOR_SENSOR] = "{\"Battery\":1,\"Association\":\"1\",\"Wakeup\":1}";
    	device_config2[EVERSPRING_DOOR_SENSOR] ="[]";
    	
    	device_data[EVERSPRING_DOOR_SENSOR] = "[{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"电池\"},"
    			+ "{\"Class\":48,\"subClass\":"+ -1 +",\"ClassVer\":1,\"Index\":1,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"门磁\"},"
    			+ "{\"Class\":113,\"subClass\":"+ 1 +",\"ClassVer\":1,\"Index\":2,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"Tamper_Alarm\"}]";
    			
    	//EverySpring siren
    	device_name[EVERSPRING_SIREN] = "Everyspring siren";
    	device_id[EVERSPRING_SIREN] = "{\"M_id\":96,\"P_id\":1}";
    	device_info[EVERSPRING_SIREN] = "0x25 0x86 0x80 0x85 0x72";
    	device_config[EVERSPRING_SIREN] = "{\"Battery\":1,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[EVERSPRING_SIREN] ="[]";
    	
    	device_data[EVERSPRING_SIREN] = "[{\"Class\":128,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":0,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"电池\"},"
    			+ "{\"Class\":37,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":1,"
    			+ "\"scale_support\":1,\"UpdateTimer\":-1,\"Name\":\"警报器\"}]";      	    	
    	
    	//SPZ7113 power meter switch 
    	device_name[SPZ7113_POWER_METER_SWITCH] = "SPZ7113 Power monitor switch";
    	device_id[SPZ7113_POWER_METER_SWITCH] = "{\"M_id\":21076,\"P_id\":32802}";
    	device_info[SPZ7113_POWER_METER_SWITCH] = "0x20 0x32 0x25 0x27 0x72 0x86 0x81 0x70 0x85";
    	device_config[SPZ7113_POWER_METER_SWITCH] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[SPZ7113_POWER_METER_SWITCH] = "[]";

    	device_data[SPZ7113_POWER_METER_SWITCH] = "[{\"Class\":50,\"subClass\":"+ 1 +",\"ClassVer\":2,\"Index\":0,"
    			+ "\"scale_support\":5,\"UpdateTimer\":300,\"Name\":\"电表\"},"
    			+ "{\"Class\":37,\"subClass\":"+ -1 +",\"ClassVer\":0,\"Index\":1,"
    			+ "\"scale_support\":1,\"UpdateTimer\":300,\"Name\":\"智能开关\"}]";
    	
    	//MCOHOME PM2.5
    	device_name[MCOHOME_PM2_5] = "MCOHOME PM2.5 sensor";
    	device_id[MCOHOME_PM2_5] = "{\"M_id\":351,\"P_id\":256}";
    	device_info[MCOHOME_PM2_5] = "0x31 0x85 0x72 0x86";
    	device_config[MCOHOME_PM2_5] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[MCOHOME_PM2_5] = "[]";

    	// All three entries use UpdateTimer 300 and differ only in subClass. That is the field
    	// search_ptr_by_node_and_class_subClass uses to tell them apart.
    	device_data[MCOHOME_PM2_5] = "[{\"Class\":49,\"subClass\":"+ 1 +",\"ClassVer\":5,\"Index\":0,"
    			+ "\"scale_support\":0,\"UpdateTimer\":300,\"Name\":\"温度\"},"
    			+ "{\"Class\":49,\"subClass\":"+ 5 +",\"ClassVer\":5,\"Index\":1,"
    			+ "\"scale_support\":0,\"UpdateTimer\":300,\"Name\":\"湿度\"},"
    			+ "{\"Class\":49,\"subClass\":"+ 35 +",\"ClassVer\":5,\"Index\":2,"
    			+ "\"scale_support\":1,\"UpdateTimer\":300,\"Name\":\"空气品质(PM2.5)\"}]";
    	
    	//MCOHOME CO2
    	device_name[MCOHOME_CO_2] = "MCOHOME CO2 sensor";
    	device_id[MCOHOME_CO_2] = "{\"M_id\":351,\"P_id\":513}";
    	device_info[MCOHOME_CO_2] = "0x31 0x70 0x71 0x85 0x72 0x86";
    	device_config[MCOHOME_CO_2] = "{\"Battery\":0,\"Association\":\"0\",\"Wakeup\":0}";
    	device_config2[MCOHOME_CO_2] = "[]";

    	device_data[MCOHOME_CO_2] = "[{\"Class\":49,\"subClass\":"+ 1 +",\"ClassVer\":5,\"Index\":0,"
    			+ "\"scale_support\":0,\"UpdateTimer\":300,\"Name\":\"温度\"},"
    			+ "{\"Class\":49,\"subClass\":"+ 5 +",\"ClassVer\":5,\"Index\":1,"
    			+ "\"scale_support\":0,\"UpdateTimer\":300,\"Name\":\"湿度\"},"
    			+ "{\"Class\":49,\"subClass\":"+ 17 +",\"ClassVer\":5,\"Index\":2,"
    			+ "\"scale_support\":0,\"UpdateTimer\":300,\"Name\":\"空气品质(CO2)\"}]";
    }
    
    /**
     * Advances msg_start first and then reads the slot it lands on, so msg_start always names the
     * most recently consumed slot. Example: with msg_start 99 and msg_end 0, the read moves
     * msg_start to 100, wraps it to 0, returns slot 0, and leaves the queue empty.
     */
    public static String get_msg_queque(){    	
    	String ret_msg = null;
    	if(msg_start != msg_end){
    		msg_start ++ ;
    		if(msg_start == msg_max)
    			msg_start = 0;
    		DebugUtils.log_zwave(msg_start + " / " + msg_queue[msg_start]);
    		ret_msg = msg_queue[msg_start]; 
    	}
    	return ret_msg;
    }
    
    /**
     * Appends one nodelist_array entry for each object in the model's device_data template. Each
     * entry gets the node id, a lastTime in whole seconds, a new Value from init_node_index_value,
     * and need_update true. Entries already present for the node are kept, so importing the same
     * node twice gives two sets with the same Index values.
     */
    public static void import_str_to_node_list (int node, int device ) throws JSONException{
    	    	    	
    	JSONArray table = new JSONArray(device_data[device]);
    	int count = table.length();
    	JSONObject class_info;
    	JSONObject record;
    	for(int i=0 ; i<count ; i++){
    		class_info = table.getJSONObject(i);
    		record = new JSONObject();
    		record.put("nodeID",  node);
    		record.put("Index",  class_info.optInt("Index"));
    		record.put("Class",  class_info.optInt("Class"));
    		record.put("subClass",  class_info.optInt("subClass"));
    		record.put("ClassVer",  class_info.optInt("ClassVer"));
    		// Endpoint is always stored, as 0 when the template has none. So for these entries
    		// get_endpoint_by_ptr never sees a missing key.
    		record.put("Endpoint",  class_info.optInt("Endpoint"));
    		record.put("scale_support",  class_info.optInt("scale_support"));
    		record.put("UpdateTimer",  class_info.optInt("UpdateTimer"));
    		record.put("Name",  class_info.get("Name"));
    		// Milliseconds are divided by 1000, so lastTime holds whole seconds;
    		// update_node_ptr_last_time must use the same unit.
    		record.put("lastTime", (System.currentTimeMillis() / 1000));
    		// The record is turned into text because init_node_index_value takes JSON text. Class,
    		// subClass and scale_support, the keys it reads, are already set above.
    		record.put("Value",  init_node_index_value(record.toString()));
    		record.put("need_update",  true);
    		nodelist_array.put(record);    		
    		DebugUtils.log_zwave("Node ptr:" + (nodelist_array.length()-1) + " -> " + record.toString());
    	}
    }
    
    /**
     * Parses str as a JSON array only to count its elements, for example the objects in a
     * device_data template. Text that does not parse throws JSONException.
     */
    public static int get_str_json_array_number (String str) throws JSONException{
    	
    	JSONArray table = new JSONArray(str); 
    	return table.length();    	    	
    }
    
    /**
     * Returns the integer under key in object number index, or -1 when index is past the end or
     * the key is missing. A stored -1, as many subClass values are, looks the same as "not found".
     * A negative index reaches getJSONObject and throws.
     */
    public static int get_str_json_array_value_by_index (String str, int index, String key) throws JSONException{
    	int num = -1;
    	JSONArray table = new JSONArray(str); 
    	if(index < table.length()){
    		JSONObject record = table.getJSONObject(index);
    		if(record.has(key)){
    			num = record.optInt(key);        		
    		}
    	}
    	return num;    	    	
    }
    
    /**
     * Sets the node's battery, wakeup and association slots from the model's device_config.
     * is_battery is true only when Battery is exactly 1, and a missing key reads as 0.
     */
    public static void import_str_to_node_config (int node, int device) throws JSONException{
    	JSONObject config = new JSONObject(device_config[device]); 
    	
    	// Association arrives as text such as "4"; optInt converts it to 4 before it is stored in
    	// is_assoc.
    	is_battery[node] = (config.optInt("Battery") == 1) ? true : false;
    	is_wake_up[node] = config.optInt("Wakeup");
    	is_assoc[node] = config.optInt("Association");    	
    }
    
	/**
	 * Builds the starting Value array for one entry from its Class, subClass and scale_support,
	 * with every reading set to the string "-1". Most branches produce one object holding one or
	 * more keys. The sensor-alarm branch produces one object per supported sensor type. A Class
	 * that matches no case gets a single switch_string key.
	 */
	public static JSONArray init_node_index_value(String index_str) throws JSONException{

		JSONObject record = new JSONObject(index_str);		
		JSONArray value_array = new JSONArray();
		JSONObject value = new JSONObject();	
		
		int cmdClass = record.optInt("Class");		
		byte subClass = (byte)record.optInt("subClass");
		// scale_support is narrowed to a byte here, so template values above 127 lose their high
		// bits: 367 becomes 111.
		byte scale = (byte)record.optInt("scale_support");
		
		String scale_str;
		switch(cmdClass){
			case ZwaveCtrl.COMMAND_CLASS_SENSOR_MULTILEVEL_int:{
				// In this branch scale is a single scale number, not a mask. subClass 1 with scale
				// 0 gives {"Celsius":"-1","scale":0}.
				scale_str = search_sensor_scale(subClass,scale);
				value.put(scale_str, "-1");
				value.put("scale", scale);
				value_array.put(value);
				break;
			}
			case ZwaveCtrl.COMMAND_CLASS_METER_int:{
				// Here scale is a mask of scale numbers for meter type subClass, tested lowest bit
				// first over 7 bits. With subClass 1 and scale_support 53 (binary 110101), bits 0,
				// 2, 4 and 5 are set, giving kWh, Watt, Voltage and Ampere keys in one object.
				for(byte i=0 ; i<7 ; i++){
					if((scale & 0x1) == 1){
						scale_str = search_meter_scale(subClass,i);
						value.put(scale_str, "-1");							
					}
					scale = (byte)(scale >> 1);
				}
				value_array.put(value);
				break;
			}
			case ZwaveCtrl.COMMAND_CLASS_COLOR_CONTROL_int:{
				// Each set bit i names color_string[i]; all names go into one object. A
				// scale_support of 28 (binary 11100) gives the keys Red, Green and Blue.
				for(byte i=0 ; i<9 ; i++){
					if((scale & 0x1) == 1){
						scale_str = search_color_scale_by_bitMask(i);
						value.put(scale_str, "-1");	
					}
					scale = (byte)(scale >> 1);
				}
				value_array.put(value);
				break;
			}
			case ZwaveCtrl.COMMAND_CLASS_THERMOSTAT_MODE_int:
			// Both thermostat mode classes share one mode_string key.
			case ZwaveCtrl.COMMAND_CLASS_THERMOSTAT_FAN_MODE_int:{
				value.put(mode_string , "-1");
				value_array.put(value);
				break;
			}
			case ZwaveCtrl.COMMAND_CLASS_THERMOSTAT_SETPOINT_int:{
				// Bit i selects setpoint_string[i] by position. With 111 (from 367), bits 0, 1, 2,
				// 3, 5 and 6 are set, giving UNKNOWN, Heating, Cooling, Furnace, Moist_air and
				// Auto_changeover. The object also gets a single "scale":"0", since each set bit
				// writes the same key again.
				for(byte i=0 ; i<16 ; i++){
					if((scale & 0x1) == 1){
						scale_str = search_setpoint_scale_by_bitMask(i);						
						value.put(scale_str, "-1");
						value.put("scale", "0");
					}
					scale = (byte)(scale >> 1);
				}
				value_array.put(value);
				break;
			}	
			case ZwaveCtrl.COMMAND_CLASS_ALARM_int:{
				value.put(level_string, "-1");
				value_array.put(value);
				break;
			}
			case ZwaveCtrl.COMMAND_CLASS_BATTERY_int:{
				value.put(battery_string , "-1");
				value_array.put(value);
				break;
			}
            case ZwaveCtrl.COMMAND_CLASS_SENSOR_ALARM_int:{	// one entry per supported sensor type
            	// Unlike the branches above, this one starts a new object for each set bit and
            	// appends it at once. A scale_support of 19 (binary 10011) yields three objects,
            	// with sensor_type "0", "1" and "4". A mask of 0 leaves the array empty.
            	for(byte i=0 ; i<6 ; i++){
					if((scale & 0x1) == 1){
						value = new JSONObject();
						value.put("sensor_type" , Integer.toString(i));
						value.put("source" , "-1");
						value.put("sensor_state" , "-1");
						value.put("seconds" , "-1");
						value_array.put(value);
					}
					scale = (byte)(scale >> 1);
				}
            	break;
            }
			// Any Class without its own case, battery-free switches included, gets one
			// switch_string key.
			default:{
				value.put(switch_string , "-1");
				value_array.put(value);
				break;
				}
		}	
		return value_array;
	}    
	
	/**
	 * Deletes every nodelist_array entry for the node, resets the node's per-node slots, saves
	 * both node files, and then calls ZwaveCtrl.push_nodelist_to_queque.
	 */
	public static void remove_node_from_list (int node) throws JSONException{
		int record_node;
		
		// Node ids 0 and 1 are ignored completely: nothing is removed, cleared or saved for them.
		if(node < 2)	
			return;
	
		int array_len = nodelist_array.length();

		// The loop runs from the end because JSONArray.remove shifts later elements left. Walking
		// forward would skip the element that moves into a removed slot.
		for(int i=array_len-1 ; i >= 0 ; i--){
			JSONObject record = nodelist_array.getJSONObject(i);
			if(record.has("nodeID")){
				record_node = record.optInt("nodeID");
				if(record_node == node){
					nodelist_array.remove(i);
					DebugUtils.log_zwave("Remove ptr:" + i + " from node list array");
				}								
			}			
		}
		// The per-node slots are cleared before saving, so nodetable.txt leaves this node out.
		clear_node_table(node);
		write_node_list_to_file();
		ZwaveCtrl.push_nodelist_to_queque();
	}
	
	/**
	 * Returns the first ptr whose nodeID, Class and subClass all match, or -1. Missing keys read
	 * as 0. Entries whose template left subClass unset hold -1, so a caller must pass -1 to find
	 * them.
	 */
	public static int search_ptr_by_node_and_class_subClass (int node , int CmdClass , int subClass) throws JSONException{
		int record_node , record_class , record_subClass ;
			
		for(int i=0 ; i < nodelist_array.length() ; i++){	
			JSONObject record = nodelist_array.getJSONObject(i);
			record_node = record.optInt("nodeID");
			record_class = record.optInt("Class");
			record_subClass = record.optInt("subClass");
			if(node == record_node && CmdClass == record_class && subClass==record_subClass){
				return i;		
			}
		}
		return -1;
	}
	
	/**
	 * Returns the first ptr whose nodeID and Index both match, or -1. Index comes from the
	 * template and does not change when ptrs shift.
	 */
	public static int search_ptr_by_node_and_index (byte node , byte index) throws JSONException{
		int record_node = 0 , record_index = 0 ;
			
		for(int i=0 ; i < nodelist_array.length() ; i++){
			JSONObject record  = nodelist_array.getJSONObject(i);
			if(record.has("nodeID"))
				record_node = record.optInt("nodeID");			
			if(record.has("Index"))
				record_index = record.optInt("Index");
			if(node == record_node && index == record_index){
				return i;		
			}
		}
		return -1;
	}
	
	/**
	 * Returns the entry's ClassVer, or NOT_SUPPORT when ptr is at or past the end or the key is
	 * absent. A negative ptr reaches getJSONObject and throws.
	 */
	public static int get_node_index_ver(int ptr) throws JSONException{				
		int ver = NOT_SUPPORT;	
		
		if(ptr < nodelist_array.length()){
			JSONObject record  = nodelist_array.getJSONObject(ptr);
			if(record.has("ClassVer")){
				ver = record.optInt("ClassVer");
			}
		}
		return ver;
	}
	
	/**
	 * Builds the node list reply. For each active node from id 2 up it gives one object with the
	 * node's ids, room, flags and a Support_Class array holding that node's nodelist_array entries
	 * in their current order. It scans all of nodelist_array once per active node.
	 */
	public static String node_list_string() throws JSONException{
		
		int node;
		JSONArray ret_array = new JSONArray(); 
		
		for(int i=2 ; i<NODE_MAX ; i++){
			if(active[i] != 0){
				DebugUtils.log_zwave("Node = " + i + " , active = " + active[i]);
				JSONObject record = new JSONObject();
				record.put("nodeID", i);
		        // Key names here differ from nodetable.txt: t_id and s_id go out as tyGENERIC and
		        // tySPECIFIC, and room as Room. A client and the stored file therefore use
		        // different names for the same slots.
		        record.put("tyGENERIC", t_id[i]);
		        record.put("tySPECIFIC", s_id[i]);	        
		        record.put("M_id", m_id[i]);
		        record.put("P_id", p_id[i]);
		        record.put("P_T_id", p_t_id[i]);
		        record.put("Room", room[i]);
		        record.put("RoomIcon", room_icon[i]);
		        record.put("Active", active[i]);
		        record.put("DeviceID", deviceID[i]);	        
		        record.put("Have_config", have_config[i]);
		        
		        DebugUtils.log_zwave("record.toString() = " + record.toString());
		        
		        JSONArray class_array = new JSONArray();
		        JSONObject node_record;
		        
		        // Entries go into Support_Class as they are, so the reply includes each entry's
		        // Value and lastTime, plus need_update while it has not yet been read.
		        for (int j=0 ; j<nodelist_array.length() ; j++){
					node_record  = nodelist_array.getJSONObject(j);
					node = node_record.optInt("nodeID");
					if(node == i){
						class_array.put(node_record);						
					}						
				}
		        record.put("Support_Class", class_array);
		        ret_array.put(record); 		        
			}
		}
		DebugUtils.log_zwave("ret_array.toString() = " + ret_array.toString());
		return ret_array.toString();
	}
	
	/**
	 * These return the current arrays as JSON text. For scenes, rooms and cameras this is the same
	 * text the matching write_*_to_file method saves.
	 */
	public static String scene_list_string() {
		return scene_array.toString();
	}
	
	public static String room_list_string() {
		return room_array.toString();
	}
	
	public static String ipcam_list_string() {
		return ipcam_array.toString();
	}
	
	public static String snapshot_list_string() {
		return snapshot_array.toString();
	}
	
	/**
	 * Linear search that re-parses every table entry on each call. Returns the name for an exact
	 * type and scale match, or "UNKNOWN" when none matches. For example, (2, 1) gives Cubic_feet.
	 */
	public static String search_meter_scale(byte m_type, byte m_scale) throws JSONException{

		for(int i=0 ; i<meter_string.length ; i++){
			JSONObject record = new JSONObject(meter_string[i]);
			byte type = (byte)record.optInt("type");
			byte scale  = (byte)record.optInt("scale");
			if(m_type == type && m_scale == scale){
				return record.getString("name");
			}
		}
		return "UNKNOWN";
	}
	
	/**
	 * Same exact-match search over sensor_string. For example, (5, 1) gives Absolute_humidity and
	 * (1, 0) gives Celsius.
	 */
	public static String search_sensor_scale(byte s_type, byte s_scale) throws JSONException{		
		for(int i=0 ; i<sensor_string.length ; i++){
			JSONObject record = new JSONObject(sensor_string[i]);
			byte type = (byte)record.optInt("type");
			byte scale  = (byte)record.optInt("scale");
			if(s_type == type && s_scale == scale){
				return record.getString("name");
			}
		}
		return "UNKNOWN";
	}
	
	/**
	 * bit_mask is a position in setpoint_string, not a setpoint type. Positions above 9 return
	 * "UNKNOWN" without touching the array; position 6 gives Auto_changeover.
	 */
	public static String search_setpoint_scale_by_bitMask (byte bit_mask) throws JSONException{
		
		if(bit_mask > (setpoint_string.length-1))
			return "UNKNOWN";
		else{			
			JSONObject record = new JSONObject(setpoint_string[bit_mask]);
			return record.getString("name");
		}
	}
	
	/**
	 * Positions above 8 return "UNKNOWN"; position 2 gives Red.
	 */
	public static String search_color_scale_by_bitMask (byte bit_mask) throws JSONException{
		
		if(bit_mask > (color_string.length-1))
			return "UNKNOWN";
		else{			
			JSONObject record = new JSONObject(color_string[bit_mask]);
			return record.getString("name");
		}
	}
	
	/**
	 * Maps a bit position to the stored setpoint type. Position 4 gives 8 (Dry_air), and positions
	 * above 9 give -1.
	 */
	public static int search_setpoint_type_by_bitMask (byte bit_mask) throws JSONException{
		
		if(bit_mask > (setpoint_string.length-1))
			return -1;
		else{			
			JSONObject record = new JSONObject(setpoint_string[bit_mask]);
			return record.optInt("type");
		}
	}
	
    /**
     * The reverse lookup by type value: type 8 gives Dry_air. Types 3 to 6, and any type above 13,
     * have no entry and give "UNKNOWN".
     */
    public static String search_setpoint_scale_by_type(byte type) throws JSONException{
		
    	byte setpoint_type;
   
		for(int i=0 ; i<setpoint_string.length ; i++){
			JSONObject record = new JSONObject(setpoint_string[i]);
			setpoint_type = (byte)record.optInt("type");
			if(setpoint_type == type ){
				return record.getString("name");
			}
		}
		return "UNKNOWN";
		
    }
    
    /**
     * The get_*_by_ptr accessors read one nodelist_array entry. An out-of-range ptr throws
     * JSONException, and a missing key reads as 0.
     */
    public static int get_Class_by_ptr (int ptr) throws JSONException{
    	JSONObject record  = nodelist_array.getJSONObject(ptr);
    	return record.optInt("Class");    	
    }
    
    public static byte get_Index_by_ptr(int ptr) throws JSONException{        	
    	JSONObject record  = nodelist_array.getJSONObject(ptr);
    	return (byte)record.optInt("Index");
    }
    
    /**
     * nodeID, Index, subClass, ClassVer and scale_support come back narrowed to byte. A
     * scale_support of 367 returns as 111, and a subClass of -1 stays -1.
     */
    public static byte get_nodeID_by_ptr(int ptr) throws JSONException{        	
    	JSONObject record  = nodelist_array.getJSONObject(ptr);
    	return (byte)record.optInt("nodeID");
    }
    
    public static byte get_subClass_by_ptr(int ptr) throws JSONException{        	
    	JSONObject record  = nodelist_array.getJSONObject(ptr);
    	return (byte)record.optInt("subClass");
    }
    
    public static byte get_ClassVer_by_ptr(int ptr) throws JSONException{ 	
        	JSONObject record  = nodelist_array.getJSONObject(ptr);
        	return (byte)record.optInt("ClassVer");
    }
    
    public static byte get_scale_support_by_ptr(int ptr) throws JSONException{        	
    	JSONObject record  = nodelist_array.getJSONObject(ptr);
    	return (byte)record.optInt("scale_support");
    }
    
    /**
     * Returns -1 only when the entry has no Endpoint key.
     */
    public static int get_endpoint_by_ptr(int ptr) throws JSONException{        	
    	JSONObject record  = nodelist_array.getJSONObject(ptr);
    	int endpoint = -1;
    	if(record.has("Endpoint"))
    		endpoint = record.optInt("Endpoint");
    	return endpoint;
    }
    
    /**
     * Builds the reply for one entry from four of its keys. get throws JSONException if nodeID,
     * Index, subClass or Value is missing.
     */
    public static String get_value_by_ptr(int ptr) throws JSONException{
    	JSONObject record  = nodelist_array.getJSONObject(ptr);
    	JSONObject result = new JSONObject();
    	
    	result.put("nodeID", record.get("nodeID"));
    	result.put("Index", record.get("Index"));
    	result.put("subClass", record.get("subClass"));
    	result.put("Value", record.get("Value"));
    	return result.toString();
    }
    
    public static int get_nodelist_array_length(){
    	return nodelist_array.length();
    }
    
    /**
     * lastTime is whole seconds when set by import_str_to_node_list, and 0 after
     * read_node_list_from_file. A missing key also reads as 0.
     */
    public static long get_nodelist_ptr_last_time(int ptr) throws JSONException{
    	JSONObject record  = nodelist_array.getJSONObject(ptr);
    	return record.optLong("lastTime");    	
    }
    
    /**
     * Read-and-clear: each flag yields true at most once, because the key is removed as it is
     * read. import_str_to_node_list sets the flag on new entries, and set_node_need_update sets it
     * again.
     */
    public static boolean get_nodelist_ptr_need_update(int ptr) throws JSONException{
    	boolean need_update = false;
    	JSONObject record = nodelist_array.getJSONObject(ptr);
    	if(record.has("need_update")){
    		need_update = record.optBoolean("need_update");    		
    		record.remove("need_update");
    	}
    	return need_update;    	
    }
    
    /**
     * Raises need_update on the node's entries whose Class equals
     * ZwaveCtrl.COMMAND_CLASS_BATTERY_int. The next get_nodelist_ptr_need_update on each of those
     * entries then returns true.
     */
    public static void set_node_need_update(int node) throws JSONException{
    	
    	for(int i=0 ; i<nodelist_array.length() ; i++){
			JSONObject record  = nodelist_array.getJSONObject(i);			
			int this_node = get_nodeID_by_ptr(i);
			int cmdClass = get_Class_by_ptr(i);
			// only the battery entry of the node is flagged
    		if(this_node == node && cmdClass == ZwaveCtrl.COMMAND_CLASS_BATTERY_int){    			
    			if(record.has("need_update")){
    				record.remove("need_update");
    			}
				record.put("need_update", true);    			
    			DebugUtils.log_zwave("Set node:" + node +" need update");
    		}    		
    	}   	
    }
    
    /**
     * Returns the template's UpdateTimer unchanged; the templates here use 300 or -1.
     */
    public static long get_nodelist_ptr_update_timer(int ptr) throws JSONException{
    	JSONObject record  = nodelist_array.getJSONObject(ptr);
    	return record.optLong("UpdateTimer");    	
    }
    
    /**
     * Finds the first object in the entry's Value array that has key and stores value there as
     * text. It replaces that object's scale unless scale is -1, then moves the object to the end
     * of the array. If no object has key, nothing changes and only a log line is written.
     */
    public static void update_node_value(int ptr, int node, String key, float value, int scale) throws JSONException{
    	String Value;
    	boolean found = false;
    	JSONObject old_value = new JSONObject();        	
    	JSONObject record = nodelist_array .getJSONObject(ptr);
    	JSONArray vale_array = record.getJSONArray("Value");
    	int i=0;   
    	while (i<vale_array.length()){
				old_value = vale_array.getJSONObject(i);	   
				if(old_value.has(key)){
					found = true;
					old_value.remove(key);
					// value is stored in Float's string form, so 12 is stored as "12.0" and 0.5 as
					// "0.5".
					Value = String.valueOf(value);
					old_value.put(key, Value);
					if(old_value.has("scale")){
						old_value.remove("scale");
					}
					// Passing -1 removes any existing scale and adds none; any other number is
					// stored as text, for example "2".
					if(scale != -1 ){
						old_value.put("scale", String.valueOf(scale));
					}
					break;
				}					
			i++;
		}
    	if(found){
	    	DebugUtils.log_zwave("vale_array.remove(i) , " + vale_array.toString());	    	
	    	// i still points at the matched object, because the loop breaks right after the match.
	    	// Removing it and appending the same object changes the order of Value arrays that
	    	// hold several objects.
	    	vale_array.remove(i);	        			
	    	vale_array.put(old_value);        	
	    	record.remove("Value");
	    	record.put("Value", vale_array);	  
	    	
	    	DebugUtils.log_zwave("new Value string:" + old_value.toString());
	    	
	    	DebugUtils.log_zwave("Update ptr:" + ptr +" value success");
	    	node_value_update = true;
    	}
    	else{
    		DebugUtils.log_zwave("not found ptr:" + ptr 
    				+ " key:" + key 
    				+ " value:" + value);    		
    	}
    }
    
    /**
     * all_value is a whole replacement object. The first Value object whose key reads as the same
     * integer, for example sensor_type "4", is removed and the new object is appended. If no
     * object matches, the Value array and node_value_update are left as they were.
     */
    public static void update_node_value_for_sensor_alarm(int ptr, int node, String key, String all_value) throws JSONException{
    	JSONObject new_value = new JSONObject(all_value);     
    	JSONObject old_value;
    	// optInt converts the text form, so "4" in the new object matches "4" stored by
    	// init_node_index_value.
    	int key_value = new_value.optInt(key);
    	JSONObject record = nodelist_array .getJSONObject(ptr);
    	JSONArray value_array = record.getJSONArray("Value");
    	int i=0;   
    	while (i<value_array.length()){
				old_value = value_array.getJSONObject(i);
				if(old_value.has(key)){
					if(key_value == old_value.optInt(key)){
						value_array.remove(i);	        			
						value_array.put(new_value);        	
						record.remove("Value");
				    	record.put("Value", value_array);	 
				    	node_value_update = true;
				    	DebugUtils.log_zwave("new value string:" + new_value.toString());
				    	DebugUtils.log_zwave("Update ptr:" + ptr +" value success");
				    	break;
					}
				}					
			i++;
		}
    }
        
    /**
     * Sets both room strings, saves both node files at once, and always returns {"Return":0}.
     */
    public static String update_node_room_name(int node, String name, String icon) throws JSONException{
    	room[node] = name;
    	room_icon[node] = icon;
    	write_node_list_to_file();
    	return "{\"Return\":0}";
    }
    
    /**
     * Renames every entry of the node with that Index, not only the first, and then saves. Returns
     * -15 and saves nothing when no entry matched.
     */
    public static String update_node_index_name(int node, int index, String name) throws JSONException{
    	boolean update = false;
    	for(int i=0 ; i < nodelist_array.length() ; i++){
    		JSONObject record = nodelist_array.getJSONObject(i);   		
    		if(node == record.optInt("nodeID") && index == record.optInt("Index")){
    			record.remove("Name");        			
				record.put("Name", name);					
				update = true;
				DebugUtils.log_zwave("Update ptr:"+ i  
						+ " Node:" + node 
						+ " Index:" + index 
						+ " name to :" + name);
			}    		
    	}
    	if(update){
    		write_node_list_to_file();
    		return "{\"Return\":0}";
    	}
    	else{
    		return  "{\"Return\":-15}";
    	}
    }
    
    /**
     * Replaces the entry's whole Value array with a one-element array holding all_value, dropping
     * any keys the old Value had.
     */
    public static void update_node_value_for_color(int ptr, int node, String all_value) throws JSONException{
    	JSONObject new_value = new JSONObject(all_value);       
    	JSONObject record = nodelist_array .getJSONObject(ptr);
    	JSONArray value_array = new JSONArray();
			value_array.put(new_value);        	
			record.remove("Value");
			record.put("Value", value_array);	  
			node_value_update = true;
			DebugUtils.log_zwave("new Value string:" + new_value.toString());
	    	DebugUtils.log_zwave("Update ptr:" + ptr +" value success");	    	
    }    
    
    /**
     * Overwrites lastTime. import_str_to_node_list stores whole seconds, so a value in another
     * unit cannot be compared with it.
     */
    public static void update_node_ptr_last_time(int ptr, long value) throws JSONException{
        	
    	JSONObject record = nodelist_array .getJSONObject(ptr);
    	record.remove("lastTime");
    	record.put("lastTime", value );
    }
    
    /**
     * Writes key and value into every scene whose S_ID and S_index match node and index; a missing
     * S_ID or S_index reads as 0. Values are stored as strings, and nothing is saved here.
     */
    public static  void update_scene_value(int node, int index, String key, String value) throws JSONException{
    	JSONObject record ;
    	int S_ID , S_index;
    	boolean have_update = false;
    	
    	for(int i=0 ; i < scene_array.length() ; i++){
    		record = scene_array.getJSONObject(i);
    		S_ID = record.optInt("S_ID");
    		S_index = record.optInt("S_index");
    		if(S_ID == node && S_index == index){
    			if(record.has(key)){
    				record.remove(key);
    			}
    			record.put(key, value);
    			have_update = true;    			
    			DebugUtils.log_zwave("Update scene:" + i + " \"" + key + "\":" + value);
				}    		
    	}
    	if(have_update == false){
    		DebugUtils.log_zwave("Update scene: node" + node + " index" + index + " not in scene queque");
    	}
    } 
    
    /**
     * Sets Option to "disable" on the scene at ptr. The log line then needs Scene_index; if that
     * key is missing it throws after the change has already been made.
     */
    public static void disable_scene(int ptr) throws JSONException{
    	JSONObject record = scene_array.getJSONObject(ptr);
    	record.remove("Option");
		record.put("Option", "disable");
		DebugUtils.log_zwave("disable scene:" + record.getString("Scene_index"));    		
    }    
    
    /**
     * Appends without checking IPcam_index, so two cameras can share an index, and remove_ipcam
     * and update_ipcam then act only on the first. Nothing is saved here.
     */
    public static String add_ipcam(String ipcam_str) throws JSONException{
    	JSONObject ipcam = new JSONObject(ipcam_str);
    	ipcam_array.put(ipcam);    	
    	DebugUtils.log_zwave("Add IPcam:" + ipcam_str.toString());
    	return "{\"Return\":0}";
    }
    
    /**
     * Matches IPcam_index as strings, so "1" and "01" are different. Each stored camera must have
     * the key, or getString throws partway through the scan.
     */
    public static String remove_ipcam(String ipcam_str) throws JSONException{
    	String old_index , new_index ;
    	JSONObject old_ipcam;
    	JSONObject new_ipcam = new JSONObject(ipcam_str);
    	new_index = new_ipcam.getString("IPcam_index");
    	for(int i=0 ; i < ipcam_array.length() ; i++){
    		old_ipcam = ipcam_array.getJSONObject(i);    		
    		old_index = old_ipcam.getString("IPcam_index");
    		if(new_index.equals(old_index)){
    			ipcam_array.remove(i);
    			return "{\"Return\":0}";
    		}
    	}
    	return "{\"Return\":-15}";
    }
    
    /**
     * Updates by removing the match and appending the new object, so an updated camera moves to
     * the end of ipcam_array.
     */
    public static String update_ipcam(String ipcam_str) throws JSONException{
    	String old_index , new_index ;
    	JSONObject old_ipcam;
    	JSONObject new_ipcam = new JSONObject(ipcam_str);
    	new_index = new_ipcam.getString("IPcam_index");
    	for(int i=0 ; i < ipcam_array.length() ; i++){
    		old_ipcam = ipcam_array.getJSONObject(i);    		
    		old_index = old_ipcam.getString("IPcam_index");
    		if(new_index.equals(old_index)){
    			ipcam_array.remove(i);
    			ipcam_array.put(new_ipcam);
    			return "{\"Return\":0}";
    		}
    	}
    	return "{\"Return\":-15}";
    }
    
    
    /**
     * Room editing follows the camera pattern, keyed on Room_index. An add does not check for
     * duplicates, and edits are not saved until write_room_list_to_file runs.
     */
    public static String add_room(String room_str) throws JSONException{
    	JSONObject room = new JSONObject(room_str);
    	room_array.put(room);    	
    	DebugUtils.log_zwave("Add room:" + room_str.toString());
    	return "{\"Return\":0}";
    }
    
    public static String remove_room(String room_str) throws JSONException{
    	String old_index , new_index ;
    	JSONObject old_room;
    	JSONObject new_room = new JSONObject(room_str);
    	new_index = new_room.getString("Room_index");
    	for(int i=0 ; i < room_array.length() ; i++){
    		old_room = room_array.getJSONObject(i);    		
    		old_index = old_room.getString("Room_index");
    		if(new_index.equals(old_index)){
    			room_array.remove(i);
    			return "{\"Return\":0}";
    		}
    	}
    	return "{\"Return\":-15}";
    }
    
    /**
     * An updated room moves to the end of room_array, as with cameras.
     */
    public static String update_room(String room_str) throws JSONException{
    	String old_index , new_index ;
    	JSONObject old_room;
    	JSONObject new_room = new JSONObject(room_str);
    	new_index = new_room.getString("Room_index");
    	for(int i=0 ; i < room_array.length() ; i++){
    		old_room = room_array.getJSONObject(i);    		
    		old_index = old_room.getString("Room_index");
    		if(new_index.equals(old_index)){
    			room_array.remove(i);
    			room_array.put(new_room);
    			return "{\"Return\":0}";
    		}
    	}
    	return "{\"Return\":-15}";
    }
     
    /**
     * Scene editing follows the same pattern, keyed on Scene_index. A remove or update shifts the
     * positions that disable_scene takes as ptr.
     */
    public static String add_scene(String scene_str) throws JSONException{
    	JSONObject scene = new JSONObject(scene_str);
    	scene_array.put(scene);    	
    	DebugUtils.log_zwave("Add scene:" + scene_str.toString());
    	return "{\"Return\":0}";
    }
    
    /**
     * Only the first scene with a matching Scene_index is removed; -15 means none matched.
     */
    public static String remove_scene(String scene_str) throws JSONException{
    	String old_index , new_index ;
    	JSONObject old_scene;
    	JSONObject new_scene = new JSONObject(scene_str);
    	new_index = new_scene.getString("Scene_index");
    	for(int i=0 ; i < scene_array.length() ; i++){
    		old_scene = scene_array.getJSONObject(i);    		
    		old_index = old_scene.getString("Scene_index");
    		if(new_index.equals(old_index)){
    			scene_array.remove(i);
    			return "{\"Return\":0}";
    		}
    	}
    	return "{\"Return\":-15}";
    }
    
    public static String update_scene(String scene_str) throws JSONException{
    	String old_index , new_index ;
    	JSONObject old_scene;
    	JSONObject new_scene = new JSONObject(scene_str);
    	new_index = new_scene.getString("Scene_index");
    	for(int i=0 ; i < scene_array.length() ; i++){
    		old_scene = scene_array.getJSONObject(i);    		
    		old_index = old_scene.getString("Scene_index");
    		if(new_index.equals(old_index)){
    			scene_array.remove(i);
    			scene_array.put(new_scene);
    			return "{\"Return\":0}";
    		}
    	}   	    	
    	return "{\"Return\":-15}";
    }    
    
    /**
     * Expects a JSON array whose first object has type "ZWAVE" in any case, and a cmd field
     * holding a second JSON object as a string, for example
     * [{"type":"ZWAVE","cmd":"{\"Func\":\"getALIST\"}"}]. It dispatches on Func to ZwaveCtrl. For
     * a known Func it returns {"type":"DATA","cmd":{"Func":…,"CommandType":…},"result":<reply
     * text>}.
     */
    public static synchronized String zwave_command(String zParameter){    	

    	// -13 is the reply for requests turned away before wrapping: no type, a type other than
    	// ZWAVE, or an unknown Func.
    	String ret_msg = "{\"Return\":-13}";
    	
    	JSONArray json;      
		JSONObject zcmd;  
		JSONObject jcmd;
		JSONObject ret_str = new JSONObject();

		String type_str;
		String cmd_str = "";
		String zFunc = "";
		String cmdType = null ;
		String value = "";
		byte node = 0 , index = 0 ;
		byte group = 0 , parameter = 0 , size = 0 ;		

		Log.i(TAG, "[zwave_command()] zParameter received");
    	try { 
    		// Only the first element of the outer array is read; any further elements are ignored.
    		json = new JSONArray(zParameter);    
    		zcmd = json.getJSONObject(0);             	        	       
        	jcmd = new JSONObject();        	
			if(!zcmd.has("type")){
				Log.i(TAG, "[zwave_command()] No type");
	        	return ret_msg;
			}
        	type_str = zcmd.getString("type");
        	        	
        	Log.i(TAG, "[zwave_command()] type = " + type_str);
        	 
        	// A type other than ZWAVE returns the bare -13 without the DATA wrapper.
        	if(!type_str.equalsIgnoreCase("ZWAVE")){
        		Log.i(TAG, "[zwave_command()] type not equal ZWAVE");
	        	return ret_msg;
        	}
        	if(zcmd.has("cmd")){
        		cmd_str = zcmd.getString("cmd");
        		Log.i(TAG, "[zwave_command()] cmd received");
        	}
        	        
        	// cmd is text that is parsed a second time. If cmd is missing, cmd_str stays empty and
        	// parsing throws. The empty catch then returns the still-empty ret_str, so the caller
        	// gets {}.
        	jcmd = new JSONObject(cmd_str); 
			if(jcmd.has("Func")){
	        	zFunc = jcmd.getString("Func");
	        	Log.i(TAG, "[zwave_command()] Func = " + zFunc);
			}		
			if(jcmd.has("CommandType")){
				cmdType = jcmd.getString("CommandType");
				Log.i(TAG, "[zwave_command()] CommandType = " + cmdType);
			}
			
			DebugUtils.log_http("Func:" + zFunc +"/"+ "CommandType:" + cmdType);
			
			// When the USB side is not ready, every Func gets -99, still wrapped in the normal
			// reply that echoes the requested Func.
			if(ZWave.usbIsReady == false){
				ret_msg = "{\"Return\":-99}";
				Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
			}
			else{				
				// inclusion and exclusion need CommandType START or STOP. Any other value leaves
				// ret_msg at -13 inside a wrapped reply. A missing CommandType makes
				// equalsIgnoreCase throw, and the caller gets {}.
				if(zFunc.equalsIgnoreCase("inclusion")){						        					
	        		if(cmdType.equalsIgnoreCase("START")){
	        			ret_msg = ZwaveCtrl.zwave_inclusion_func(true);	
	        			Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	        		}
	        		if(cmdType.equalsIgnoreCase("STOP")){
	        			ret_msg = ZwaveCtrl.zwave_inclusion_func(false);
	        			Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	        		}
	        	}		
				else if(zFunc.equalsIgnoreCase("exclusion")){	        				
	        		if(cmdType.equalsIgnoreCase("START")){
	        			ret_msg = ZwaveCtrl.zwave_exclusion_func(true);
	        			Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	        		}
	        		if(cmdType.equalsIgnoreCase("STOP")){	        			
	        			ret_msg = ZwaveCtrl.zwave_exclusion_func(false);	
	        			Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	        		}	        		
	        	}
	    		else if(zFunc.equalsIgnoreCase("getALIST")){		        	        	     	       				
	    			ret_msg = ZwaveCtrl.zwave_get_node_list();
	    			Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	        	}		
	           	else if(zFunc.equalsIgnoreCase("reset")){
	           		ret_msg = ZwaveCtrl.zwave_reset_dongle();
	           		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}		
	           	else if(zFunc.equalsIgnoreCase("Scene")){	           		
	           		if(jcmd.has("CommandType")){
	        			cmdType = jcmd.getString("CommandType");
	        		}
	           		// CommandValue is passed on as text and stays empty when absent.
	           		if(jcmd.has("CommandValue")){
	        			value = jcmd.getString("CommandValue");	        			
	        		}	           		
	           		ret_msg = ZwaveCtrl.zwave_scene_func(value , cmdType);
	           		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}
	           	else if(zFunc.equalsIgnoreCase("Room")){
	           		if(jcmd.has("CommandType")){
	        			cmdType = jcmd.getString("CommandType");
	        		}
	           		if(jcmd.has("CommandValue")){
	        			value = jcmd.getString("CommandValue");	        			
	        		}	                		
	           		ret_msg = ZwaveCtrl.zwave_room_func(value , cmdType);
	           		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}
	           	else if(zFunc.equalsIgnoreCase("IPcam")){
	           		if(jcmd.has("CommandType")){
	        			cmdType = jcmd.getString("CommandType");
	        		}
	           		if(jcmd.has("CommandValue")){
	        			value = jcmd.getString("CommandValue");	        			
	        		}
	           		ret_msg = ZwaveCtrl.zwave_ipcam_func(value, cmdType);
	           		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}	               	
	           	else if(zFunc.equalsIgnoreCase("Snapshot")){
	           		if(jcmd.has("CommandType")){
	        			cmdType = jcmd.getString("CommandType");
	        		}
	           		// Snapshot takes its value from Snapshot_index, not from CommandValue.
	           		if(jcmd.has("Snapshot_index")){
	        			value = jcmd.getString("Snapshot_index");	        			
	        		}        		
	           		ret_msg = ZwaveCtrl.zwave_snapshot_func(value,cmdType);
	           		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}
	           	else if(zFunc.equalsIgnoreCase("IPcamTest")){	               		
	           		// Needs both CommandValue and File. With CommandValue but no File, getString
	           		// throws and the caller gets {}.
	           		if(jcmd.has("CommandValue")){
	        			value = jcmd.getString("CommandValue");
	        			String file = jcmd.getString("File");
	        			ipcam.IPcam_capture(value,file);
		           		ret_msg = "{\"Return\":0}";
	        		}
	           		else{
	           			ret_msg = "{\"Return\":-13}";
	           		}
	           		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}		        	
	           	else if(zFunc.equalsIgnoreCase("getNodeValue")){		        	
	        		if(jcmd.has("nodeID")){
	        			// nodeID and Index are narrowed to byte and stay 0 when absent.
	        			node = (byte)jcmd.optInt("nodeID");
	        			jcmd.remove("nodeID");        			
	        		}
	        		if(jcmd.has("Index")){
	        			index = (byte) jcmd.optInt("Index");
	        			jcmd.remove("Index");        			
	        		}
	        		ret_msg = ZwaveCtrl.zwave_get_node_value(node , index);
	        		// Renaming zFunc makes the reply carry "Func":"updateNodeValue" at top level
	        		// in place of a cmd object. setNodeValue does the same.
	        		zFunc = "updateNodeValue";
	        		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}		        	
	        	else if(zFunc.equalsIgnoreCase("setNodeValue")){		        	
	        		if(jcmd.has("nodeID")){
	        			node = (byte)jcmd.optInt("nodeID");
	        			jcmd.remove("nodeID");        			
	        		}
	        		if(jcmd.has("Index")){
	        			index = (byte) jcmd.optInt("Index");
	        			jcmd.remove("Index");        			
	        		}
	        		if(jcmd.has("CommandValue")){
	        			value = jcmd.getString("CommandValue");
	        			jcmd.remove("CommandValue");        			
	        		}
	        		
	        		ret_msg = ZwaveCtrl.zwave_set_node_value(node , index , value);
	        		zFunc = "updateNodeValue";
	        		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}
	        	else if(zFunc.equalsIgnoreCase("association")){		        		
	        		if(jcmd.has("nodeID")){
	        			node = (byte)jcmd.optInt("nodeID");	        			
	        		}
	        		if(jcmd.has("Group")){
	        			group = (byte) jcmd.optInt("Group");	        			
	        		}
	                if(jcmd.has("CommandType")){
	        			cmdType = jcmd.getString("CommandType");	        			
	        		}
	                if(jcmd.has("CommandValue")){
	        			value = jcmd.getString("CommandValue");	        			
	        		}
	        		// Fields missing from the request go to ZwaveCtrl as 0 for bytes and as empty
	        		// text for value. cmdType stays as first read, or null.
	        		ret_msg = ZwaveCtrl.zwave_association_func(node,group,value,cmdType);	
	        		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}	               		
	           	else if(zFunc.equalsIgnoreCase("configuration")){
	           		if(jcmd.has("nodeID")){
	        			node = (byte)jcmd.optInt("nodeID");	        			
	        		}
	           		if(jcmd.has("Parameter")){
	        			parameter = (byte) jcmd.optInt("Parameter");	        			
	        		}
	           		if(jcmd.has("Size")){
	        			size = (byte) jcmd.optInt("Size");	        			
	        		}
	                if(jcmd.has("CommandType")){
	        			cmdType = jcmd.getString("CommandType");	        			
	        		}
	                if(jcmd.has("CommandValue")){
	        			value = jcmd.getString("CommandValue");	        			
	        		}
	           		// Parameter and Size are narrowed to byte like nodeID, so for example a
	           		// Parameter of 200 arrives as -56.
	           		ret_msg = ZwaveCtrl.zwave_configuration_func(node,parameter,size,value,cmdType);
	           		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}	               		
	           	else if(zFunc.equalsIgnoreCase("wakeup")){
	           		if(jcmd.has("nodeID")){
	        			node = (byte)jcmd.optInt("nodeID");	        			
	        		}
	           		if(jcmd.has("CommandType")){
	        			cmdType = jcmd.getString("CommandType");  			        			
	        		}
	                if(jcmd.has("CommandValue")){
	        			value = jcmd.getString("CommandValue");	        			
	        		}
	        		ret_msg = ZwaveCtrl.zwave_wakeup_func(node , value , cmdType);
	        		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}
	               //{\"nodeID\":2,\"Room\":\"\",\"RoomIcon\":\"\"}
	          	else if(zFunc.equalsIgnoreCase("setRoom")){
	        		if(jcmd.has("nodeID")){
	        			node = (byte)jcmd.optInt("nodeID");	        			
	        		}
	        		// RoomIcon travels in cmdType. It becomes the third argument of
	        		// zwave_set_node_room_name and comes back as CommandType in the reply.
	        		if(jcmd.has("RoomIcon")){
	        			cmdType = jcmd.getString("RoomIcon");  			        			
	        		}
	                if(jcmd.has("Room")){
	        			value = jcmd.getString("Room");	        			
	        		}		                
	        		ret_msg = ZwaveCtrl.zwave_set_node_room_name(node, value , cmdType);
					Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}
	          	
	          	else if(zFunc.equalsIgnoreCase("setName")){
	        		if(jcmd.has("nodeID")){
	        			node = (byte)jcmd.optInt("nodeID");	        			
	        		}
	        		if(jcmd.has("Index")){
	        			index = (byte) jcmd.optInt("Index");	        			
	        		}    			        			
	                if(jcmd.has("Name")){
	        			value = jcmd.getString("Name");	        			
	        		}		                
	        		// The new name travels in value; Index picks which of the node's entries gets
	        		// it.
	        		ret_msg = ZwaveCtrl.zwave_set_node_index_name(node, index , value);
					Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}
	             
	          	else if(zFunc.equalsIgnoreCase("getSimpleAV")){
	        		if(jcmd.has("nodeID")){
	        			node = (byte)jcmd.optInt("nodeID");	        			
	        		}
	        		if(jcmd.has("Index")){
	        			index = (byte) jcmd.optInt("Index");        			
	        		}
	                DebugUtils.log_tcp("getSimpleAV()");
	        		ret_msg = ZwaveCtrl.zwave_get_simple_av_support(node,index);
	        		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}
	               	
	          	else if(zFunc.equalsIgnoreCase("stopUSB")){
	             	ret_msg = ZwaveCtrl.zwave_stop_usb();
	             	Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	           	}	             	            	
	             	
        		else if(zFunc.equalsIgnoreCase("getVersion")){        			
        			
        			// The versions go in without quotes, so with the starting "-1" values the
        			// reply is {"Zwave_chip_ver":-1,"Zwave_FW_ver":-1}.
        			ret_msg = "{";        		
		      		ret_msg += "\"Zwave_chip_ver\":"+ dongle_chip_ver;		      				
		      		ret_msg += ",\"Zwave_FW_ver\":" + dongle_fw_ver ;	      		
		      		ret_msg += "}";
			        
			        Log.i(TAG, "[zwave_command()] getVersion = " + ret_msg);
        			
	        	}
	        	else{
	        		// An unknown Func returns the bare -13, skipping the DATA wrapper below.
	        		Log.i(TAG, "[zwave_command()] ret_msg = " + ret_msg);
	        		return ret_msg;
	        	}			
	       }		       
			// The reply echoes Func, and CommandType only when one was read.
			jcmd = new JSONObject();
			jcmd.put("Func", zFunc);
   			if(cmdType != null)
   				jcmd.put("CommandType", cmdType);
   			ret_str.put("type", "DATA");
   			// Node value replies put Func directly in the top-level object instead of inside cmd,
   			// so clients must look in both places.
   			if(zFunc.equalsIgnoreCase("updateNodeValue")){
   				ret_str.put("Func" , "updateNodeValue");
   			}
   			else{
   				ret_str.put("cmd" , jcmd);	    	
   			}   		
			// result holds ret_msg as a JSON string, not as a nested object, so clients parse it a
			// second time.
			ret_str.put("result" , ret_msg);		
    	} catch (Exception e) {
		}
		ret_msg = ret_str.toString();
		return ret_msg;
    }
    

}
