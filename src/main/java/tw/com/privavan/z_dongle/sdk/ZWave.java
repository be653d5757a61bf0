package tw.com.privavan.z_dongle.sdk;

import android.os.Environment;

import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.UndeviceDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Variable;
import com.garvoza.znjj_0_7.component.VariableComponent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constants and most helpers are static and need no instance. Only the node-value path needs one:
 * updateALLInclusionDevice, both updateNodeValue overloads, the two private variable updaters and
 * the inner VariableUpdateThread. The synchronized updateNodeValue methods lock that instance, not
 * the static lists or DAOs, so two ZWave objects do not serialize against each other.
 */
public class ZWave 
{
	
	/**
	 * Command class identifiers. Several names share one value, such as the _V2 or _V3 variants
	 * and their plain forms, so they are interchangeable in comparisons. A Java switch may use
	 * only one name per value, which is why CommandClass2string lists one of each alias.
	 */
	public static final int COMMAND_CLASS_NONE 								= 0x00;
	public static final int COMMAND_CLASS_BASIC								= 0x20;
	public static final int COMMAND_CLASS_CONFIGURATION_V2 					= 0x70;
	/**
	 * Same value as COMMAND_CLASS_CONFIGURATION_V2 above; the version suffix changes nothing on
	 * the wire, only which command ids a caller expects to use.
	 */
	public static final int COMMAND_CLASS_CONFIGURATION 					= 0x70;	
	public static final int COMMAND_CLASS_ALARM_V2 							= 0x71;
	public static final int COMMAND_CLASS_ALARM 							= 0x71;
	public static final int COMMAND_APPLICATION_STATUS						= 0x22;
	public static final int COMMAND_CLASS_BATTERY							= 0x80;
	public static final int COMMAND_CLASS_COLOR_CONTROL						= 0x33;
	public static final int COMMAND_CLASS_DOOR_LOCK_LOGGING 				= 0x4C;
	public static final int COMMAND_CLASS_DOOR_LOCK 						= 0x62;
	public static final int COMMAND_CLASS_USER_CODE							= 0x63;
	public static final int COMMAND_CLASS_LOCK								= 0x76;
	public static final int COMMAND_CLASS_MANUFACTURER_SPECIFIC				= 0x72;
	public static final int COMMAND_CLASS_METER								= 0x32;
	public static final int COMMAND_CLASS_NODE_NAMING						= 0x77;
	public static final int COMMAND_CLASS_PROPRIETARY						= 0x88;
	/**
	 * The three SCHEDULE_ENTRY_LOCK names (V3, V2 and plain) all resolve to 0x4E, so a check
	 * against any one of them matches the other two.
	 */
	public static final int COMMAND_CLASS_SCHEDULE_ENTRY_LOCK_V3 			= 0x4E;
	public static final int COMMAND_CLASS_SCHEDULE_ENTRY_LOCK_V2 			= 0x4E;
	public static final int COMMAND_CLASS_SCHEDULE_ENTRY_LOCK 				= 0x4E;
	public static final int COMMAND_CLASS_SECURITY							= 0x98;	
	public static final int COMMAND_CLASS_SENSOR_MULTILEVEL					= 0x31;
	public static final int COMMAND_CLASS_SENSOR_BINARY						= 0x30;
	public static final int COMMAND_CLASS_SENSOR_ALARM						= 0x9C;
	public static final int COMMAND_CLASS_SENSOR_CONFIGURATION				= 0x9E;
	public static final int COMMAND_CLASS_SWITCH_ALL						= 0x27;
	public static final int COMMAND_CLASS_SWITCH_BINARY						= 0x25;
	public static final int COMMAND_CLASS_SWITCH_MULTILEVEL					= 0x26;
	public static final int COMMAND_CLASS_THERMOSTAT_HEATING				= 0x38;
	public static final int COMMAND_CLASS_THERMOSTAT_MODE					= 0x40;
	public static final int COMMAND_CLASS_THERMOSTAT_OPERATING_STATE		= 0x42;
	public static final int COMMAND_CLASS_THERMOSTAT_SETPOINT				= 0x43;
	/**
	 * Equal to COMMAND_CLASS_THERMOSTAT_SETPOINT; CommandClass2string names the value with the
	 * unsuffixed form.
	 */
	public static final int COMMAND_CLASS_THERMOSTAT_SETPOINT_V2			= 0x43;
	public static final int COMMAND_CLASS_THERMOSTAT_FAN_MODE				= 0x44;
	public static final int COMMAND_CLASS_THERMOSTAT_FAN_STATE				= 0x45;
	public static final int COMMAND_CLASS_THERMOSTAT_SETBACK				= 0x47;
	public static final int COMMAND_CLASS_TRANSPORT_SERVICE_V2 				= 0x55;
	public static final int COMMAND_CLASS_TRANSPORT_SERVICE 				= 0x55;	
	public static final int COMMAND_CLASS_VERSION							= 0x86;
	public static final int COMMAND_CLASS_WAKE_UP							= 0x84;
	public static final int COMMAND_CLASS_ASSOCIATION						= 0x85;
	/**
	 * Multi-channel association is 0x8E, distinct from COMMAND_CLASS_ASSOCIATION (0x85), so
	 * association handling needs both values checked if both are to be accepted.
	 */
	public static final int COMMAND_CLASS_MULTI_CHANNEL_ASSOCIATION			= 0x8E;
	//multi-channel
	public static final int COMMAND_CLASS_MULTI_CHANNEL_V3					= 0x60;
	public static final int COMMAND_CLASS_MULTI_CHANNEL 					= 0x60;
	
	
	
	  //    APPLICATION STATUS command values    //
	  // ---------------------------------------------  //
	public static final int APPLICATION_STATUS_VERSION						= 1;
	/**
	 * APPLICATION_BUSY and APPLICATION_REJECTED_REQUEST are command values inside
	 * COMMAND_APPLICATION_STATUS. APPLICATION_STATUS_VERSION above is the class version, not a
	 * command, and only happens to share the value 1 with APPLICATION_BUSY.
	 */
	public static final int APPLICATION_BUSY								= 0x01;
	public static final int APPLICATION_REJECTED_REQUEST					= 0x02;
	  //                       End                        //
	
	
	  //    ASSOCIATION COMMAND CLASS command values    //
	  // ---------------------------------------------  //
	public static final int ASSOCIATION_VERSION_V2							= 2;
	/**
	 * Each association command below has a _V2 twin with the same value, so code written against
	 * either version produces identical command bytes. Only the two SPECIFIC_GROUP commands exist
	 * solely as _V2 names.
	 */
	public static final int ASSOCIATION_VERSION								= 1;
	public static final int ASSOCIATION_SET_V2								= 1;
	public static final int ASSOCIATION_SET									= 1;
	public static final int ASSOCIATION_GET_V2								= 2;
	public static final int ASSOCIATION_GET									= 2;
	public static final int ASSOCIATION_REPORT_V2							= 3;
	public static final int ASSOCIATION_REPORT 								= 3;
	public static final int ASSOCIATION_REMOVE_V2							= 4;
	public static final int ASSOCIATION_REMOVE								= 4;	
	public static final int ASSOCIATION_GROUPINGS_GET_V2					= 5;
	public static final int ASSOCIATION_GROUPINGS_GET						= 5;
	public static final int ASSOCIATION_GROUPINGS_REPORT_V2					= 6;
	public static final int ASSOCIATION_GROUPINGS_REPORT 					= 6;
	
	/**
	 * These two ids continue past ASSOCIATION_GROUPINGS_REPORT (6) at 0x0B and 0x0C, leaving the
	 * values between unassigned in this group.
	 */
	public static final int ASSOCIATION_SPECIFIC_GROUP_GET_V2				= 0x0B;
	public static final int ASSOCIATION_SPECIFIC_GROUP_REPORT_V2			= 0x0C;
	
	/**
	 * Version number for COMMAND_CLASS_MULTI_CHANNEL_ASSOCIATION, kept here beside the association
	 * commands rather than beside the class constant.
	 */
	public static final int MULTI_CHANNEL_ASSOCIATION_VERSION				= 2;
	  //                       End                        //

	
	  //    WAKE UP COMMAND CLASS command values    //
	  // --------------------------------------------  //
	public static final int WAKE_UP_VERSION									= 1;
	/**
	 * Wake-up command ids begin at 4. INTERVAL_SET, GET and REPORT are consecutive, and
	 * NOTIFICATION and NO_MORE_INFORMATION follow at 7 and 8.
	 */
	public static final int WAKE_UP_INTERVAL_SET							= 4;
	public static final int WAKE_UP_INTERVAL_GET							= 5;
	public static final int WAKE_UP_INTERVAL_REPORT							= 6;
	public static final int WAKE_UP_NOTIFICATION							= 7;
	public static final int WAKE_UP_NO_MORE_INFORMATION						= 8;
	  //                       End                       //
	
	
	  //  MULTI_CHANNEL COMMAND CLASS command values   //  
	  // -----------------------------------------------  //
	public static final int MULTI_CHANNEL_VERSION							= 2;
	/**
	 * MULTI_CHANNEL_VERSION (2) and MULTI_CHANNEL_VERSION_V3 (3) are different version numbers,
	 * unlike the command ids below, where each _V3 name and its plain name share a value.
	 */
	public static final int MULTI_CHANNEL_VERSION_V3						= 3;
	
	/**
	 * Multi-channel commands occupy 0x07 to 0x0D, while the multi-instance commands below use 0x04
	 * to 0x06 in the same class. The two families therefore never collide within
	 * COMMAND_CLASS_MULTI_CHANNEL.
	 */
	public static final int MULTI_CHANNEL_END_POINT_GET_V3					= 0x07;
	public static final int MULTI_CHANNEL_END_POINT_GET						= 0x07;
	public static final int MULTI_CHANNEL_END_POINT_REPORT_V3				= 0x08;
	public static final int MULTI_CHANNEL_END_POINT_REPORT					= 0x08;
	public static final int MULTI_CHANNEL_CAPABILITY_GET_V3					= 0x09;
	public static final int MULTI_CHANNEL_CAPABILITY_GET					= 0x09;
	public static final int MULTI_CHANNEL_CAPABILITY_REPORT_V3				= 0x0A;
	public static final int MULTI_CHANNEL_CAPABILITY_REPORT					= 0x0A;
	public static final int MULTI_CHANNEL_END_POINT_FIND_V3					= 0x0B;
	public static final int MULTI_CHANNEL_END_POINT_FIND					= 0x0B;
	public static final int MULTI_CHANNEL_END_POINT_FIND_REPORT_V3			= 0x0C;
	public static final int MULTI_CHANNEL_END_POINT_FIND_REPORT				= 0x0C;
	/**
	 * Command encapsulation; the multi-instance counterpart is MULTI_INSTANCE_CMD_ENCAP at 0x06,
	 * so the two encapsulation forms are told apart by this byte alone.
	 */
	public static final int MULTI_CHANNEL_CMD_ENCAP_V3						= 0x0D;
	public static final int MULTI_CHANNEL_CMD_ENCAP							= 0x0D;
	
	public static final int MULTI_INSTANCE_GET_V3							= 0x04;
	public static final int MULTI_INSTANCE_GET								= 0x04;
	public static final int MULTI_INSTANCE_REPORT_V3						= 0x05;
	public static final int MULTI_INSTANCE_REPORT							= 0x05;
	public static final int MULTI_INSTANCE_CMD_ENCAP_V3						= 0x06;
	public static final int MULTI_INSTANCE_CMD_ENCAP						= 0x06;
	  //                       End                        //
	
	
	
	  //       BASIC COMMAND CLASS command values	        //
	  // --------------------------------------------	  //
	public static final int BASIC_VERSION									= 1;
	/**
	 * BASIC_TYPE_* values describe a node's basic device type, while BASIC_SET, GET and REPORT are
	 * commands. Both sets start at 0x01, so a bare value means something only once the field it
	 * came from is known.
	 */
	public static final int BASIC_TYPE_CONTROLLER							= 0x01;
	public static final int BASIC_TYPE_STATIC_CONTROLLER					= 0x02;
	public static final int BASIC_TYPE_SLAVE								= 0x03;
	public static final int BASIC_TYPE_ROUTING_SLAVE						= 0x04;
	public static final int BASIC_SET										= 0x01;
	public static final int BASIC_GET										= 0x02;
	public static final int BASIC_REPORT									= 0x03;
	  //							End							  //
	
	
	  //       BATTERY COMMAND CLASS command values	        //
	  // --------------------------------------------	  //
	public static final int BATTERY_VERSION									= 1;
	/**
	 * Battery has only GET and REPORT here; there is no set command in this group.
	 */
	public static final int BATTERY_GET										= 0x02;
	public static final int BATTERY_REPORT									= 0x03;
	  //							End							  //
	
	
	  //       COLOR_CONTROL COMMAND CLASS command values	        //
	  // --------------------------------------------	  //
	public static final int COLOR_CONTROL_VERSION							= 1;
	/**
	 * Color control follows the same set/get/report numbering (1, 2, 3) as the basic and binary
	 * switch classes.
	 */
	public static final int COLOR_CONTROL_SET								= 0x01;
	public static final int COLOR_CONTROL_GET								= 0x02;
	public static final int COLOR_CONTROL_REPORT							= 0x03;
	  //							End							  //
	
	
	  //       METER COMMAND CLASS command values	        //
	  // --------------------------------------------	  //
	public static final int METER_VERSION_V2								= 2;
	/**
	 * METER_VERSION_V2 and METER_VERSION_V3 are distinct version numbers; all meter command ids
	 * are named only in their _V3 form.
	 */
	public static final int METER_VERSION_V3								= 3;
	public static final int METER_GET_V3									= 0x01;
	public static final int METER_REPORT_V3									= 0x02;
	public static final int METER_SUPPORTED_GET_V3							= 0x03;
	public static final int METER_SUPPORTED_REPORT_V3						= 0x04;
	public static final int METER_RESET_V3									= 0x05;
	  //							End							  //
	
	
	  //       NODE_NAMING COMMAND CLASS command values	        //
	  // --------------------------------------------	  //
	public static final int NODE_NAMING_VERSION								= 1;
	/**
	 * Name commands take 1 to 3 and location commands 4 to 6, each as a set/get/report triple.
	 */
	public static final int NODE_NAMING_NODE_NAME_SET						= 0x01;
	public static final int NODE_NAMING_NODE_NAME_GET						= 0x02;
	public static final int NODE_NAMING_NODE_NAME_REPORT					= 0x03;
	public static final int NODE_NAMING_NODE_LOCATION_SET					= 0x04;
	public static final int NODE_NAMING_NODE_LOCATION_GET					= 0x05;
	public static final int NODE_NAMING_NODE_LOCATION_REPORT				= 0x06;
	  //							End							  //
	
	
	  //  MANUFACTURER_SPECIFIC COMMAND CLASS command values  //
	  // -----------------------------------------------------//
	public static final int MANUFACTURER_SPECIFIC_VERSION					= 1;
	/**
	 * Manufacturer-specific uses 0x04 and 0x05 for get and report, not the 0x02/0x03 pair used by
	 * the switch classes.
	 */
	public static final int MANUFACTURER_SPECIFIC_GET						= 0x04;
	public static final int MANUFACTURER_SPECIFIC_REPORT					= 0x05;
	  //                			End          				   //	
	
	  
	  //  SWITCH BINARY COMMAND CLASS command values  //
	  // -----------------------------------------------//
	public static final int SWITCH_BINARY_VERSION							= 1;
	public static final int SWITCH_BINARY_SET								= 0x01;
	public static final int SWITCH_BINARY_GET								= 0x02;
	public static final int SWITCH_BINARY_REPORT							= 0x03;
	  //                			End          		   	   //		
	
	
	 //  SWITCH MULTILEVEL COMMAND CLASS command values  //
	 // ---------------------------------------------//
	public static final int SWITCH_MULTILEVEL_VERSION						= 1;
	/**
	 * SWITCH_MULTILEVEL_VERSION (1) and SWITCH_MULTILEVEL_VERSION_V2 (2) are separate version
	 * numbers; the command ids below have no version suffix.
	 */
	public static final int SWITCH_MULTILEVEL_VERSION_V2					= 2;
	public static final int SWITCH_MULTILEVEL_SET							= 0x01;
	public static final int SWITCH_MULTILEVEL_GET							= 0x02;
	public static final int SWITCH_MULTILEVEL_REPORT						= 0x03;	
	  //                			End          	  		   //		
	
	 
	  //  SWITCH_ALL COMMAND CLASS command values  //
	  // --------------------------------------------//
	public static final int SWITCH_ALL_VERSION								= 1;
	/**
	 * Besides set/get/report, SWITCH_ALL carries two broadcast-style commands, SWITCH_ALL_ON (4)
	 * and SWITCH_ALL_OFF (5).
	 */
	public static final int SWITCH_ALL_SET									= 0x01;
	public static final int SWITCH_ALL_GET									= 0x02;
	public static final int SWITCH_ALL_REPORT								= 0x03;
	public static final int SWITCH_ALL_ON									= 0x04;
	public static final int SWITCH_ALL_OFF									= 0x05;
	  //                		End 			  					   //		
	
	
	 //  SENSOR BINARY COMMAND CLASS command values  //
	 // ---------------------------------------------//
	public static final int SENSOR_BINARY_VERSION							= 1;
	/**
	 * Sensor binary uses 0x02 for get and 0x03 for report, while sensor multilevel below uses 0x04
	 * and 0x05. Copying ids from one class to the other would therefore send the wrong command.
	 */
	public static final int SENSOR_BINARY_GET								= 0x02;
	public static final int SENSOR_BINARY_REPORT							= 0x03;
	  //                			End               //		
	
	  
	  //  SENSOR MULTILEVEL COMMAND CLASS command values  //
	  // -------------------------------------------------//
	public static final int SENSOR_MULTILEVEL_VERSION						= 1;
	/**
	 * Get and report are 0x04 and 0x05 here; the class byte alone does not say which pair applies,
	 * so each class keeps its own constants.
	 */
	public static final int SENSOR_MULTILEVEL_GET							= 0x04;
	public static final int SENSOR_MULTILEVEL_REPORT						= 0x05;	
	  //                			End          		   	   //		
	
	
	  //  SENSOR ALARM COMMAND CLASS command values  //
	  // -------------------------------------------------//
	public static final int SENSOR_ALARM_VERSION							= 1;
	/**
	 * Sensor alarm starts numbering at 0x01 with GET, unlike sensor binary, where 0x01 is unused.
	 */
	public static final int SENSOR_ALARM_GET								= 0x01;
	public static final int SENSOR_ALARM_REPORT								= 0x02;
	public static final int SENSOR_ALARM_SUPPORTED_GET						= 0x03;
	public static final int SENSOR_ALARM_SUPPORTED_REPORT					= 0x04;
	  //                			End          		   	   //		
	
	  // Sensor type
	public static final byte SENSOR_Reserved								= 0x00;
	public static final byte SENSOR_Air_temperature							= 0x01;
	public static final byte SENSOR_General									= 0x02;
	public static final byte SENSOR_Luminance								= 0x03;
	public static final byte SENSOR_Power									= 0x04;
	public static final byte SENSOR_Humidity								= 0x05;
	public static final byte SENSOR_Velocity								= 0x06;
	public static final byte SENSOR_Direction								= 0x07;
	public static final byte SENSOR_Atom_pressure							= 0x08;
	public static final byte SENSOR_Baro_pressure							= 0x09;
	public static final byte SENSOR_Solar_radiation							= 0x0A;
	public static final byte SENSOR_Dew_point								= 0x0B;
	public static final byte SENSOR_Rain_rate								= 0x0C;
	public static final byte SENSOR_Tide_level								= 0x0D;
	public static final byte SENSOR_Weight									= 0x0E;
	public static final byte SENSOR_Voltage									= 0x0F;
	public static final byte SENSOR_Current									= 0x10;
	public static final byte SENSOR_CO2										= 0x11;
	public static final byte SENSOR_Air_flow								= 0x12;
	public static final byte SENSOR_Tank_capacity							= 0x13;
	public static final byte SENSOR_Distance								= 0x14;
	public static final byte SENSOR_Angle_position							= 0x15;
	public static final byte SENSOR_Rotation								= 0x16;
	public static final byte SENSOR_Water_temperature						= 0x17;
	public static final byte SENSOR_Soil_temperature						= 0x18;
	public static final byte SENSOR_Seismic_intensity						= 0x19;
	public static final byte SENSOR_Seismic_imagnitude						= 0x1A;
	public static final byte SENSOR_Ultraviolet								= 0x1B;
	public static final byte SENSOR_Electrical_resistivity					= 0x1C;
	public static final byte SENSOR_Electrical_conductivity					= 0x1D;
	public static final byte SENSOR_Loudness								= 0x1E;
	public static final byte SENSOR_Moisture								= 0x1F;
	public static final byte SENSOR_PM25									= 0x23;
	  //                    			End                //	
	
	public static final byte SCALE_Air_temperature_Celsius					= 0x00;
	public static final byte SCALE_Air_temperature_Fahrenheit				= 0x01;
	public static final byte SCALE_General_Percentage						= 0x00;
	public static final byte SCALE_General_Dimensionless					= 0x01;
	public static final byte SCALE_Luminance_Percentage						= 0x00;
	public static final byte SCALE_Luminance_Lux							= 0x01;
	public static final byte SCALE_Power_W									= 0x00;
	public static final byte SCALE_Power_Btu_h								= 0x01;
	public static final byte SCALE_Humidity_Percentage						= 0x00;
	public static final byte SCALE_Humidity_Absolute_humidity				= 0x01;
	public static final byte SCALE_Velocity_m_s								= 0x00;
	public static final byte SCALE_Velocity_Mph								= 0x01;
	public static final byte SCALE_Direction_Degress						= 0x00;
	public static final byte SCALE_Atom_pressure_kPa						= 0x00;
	public static final byte SCALE_Atom_pressure_Inches_of_Mercury			= 0x01;
	public static final byte SCALE_Baro_pressure_kPa						= 0x00;
	public static final byte SCALE_Baro_pressure_Inches_of_Mercury			= 0x01;
	public static final byte SCALE_Solar_radiation_W_m2						= 0x00;
	public static final byte SCALE_Dew_point_Celsius						= 0x00;
	public static final byte SCALE_Dew_point_Fahrenheit						= 0x01;
	public static final byte SCALE_Rain_rate_mm_h							= 0x00;
	public static final byte SCALE_Rain_rate_in_h							= 0x01;
	public static final byte SCALE_Tide_level_m								= 0x00;
	public static final byte SCALE_Tide_level_Feet							= 0x01;
	public static final byte SCALE_Weight_Kg								= 0x00;
	public static final byte SCALE_Weight_pounds							= 0x01;
	public static final byte SCALE_Voltage_V								= 0x00;
	public static final byte SCALE_Voltage_mV								= 0x01;
	public static final byte SCALE_Current_A								= 0x00;
	public static final byte SCALE_Current_mA								= 0x01;
	public static final byte SCALE_CO2_Ppm									= 0x00;
	public static final byte SCALE_Air_flow_m3_h							= 0x00;
	public static final byte SCALE_Air_flow_cfm								= 0x01;
	public static final byte SCALE_Tank_capacity_liter						= 0x00;
	public static final byte SCALE_Tank_capacity_cbm						= 0x01;
	/**
	 * Tank capacity is one of the types with a third scale (0x02), alongside distance, angle
	 * position and seismic intensity.
	 */
	public static final byte SCALE_Tank_capacity_gallons					= 0x02;
	public static final byte SCALE_Distance_M								= 0x00;
	public static final byte SCALE_Distance_cm								= 0x01;
	public static final byte SCALE_Distance_Feet							= 0x02;
	public static final byte SCALE_Angle_position_Percentage				= 0x00;
	public static final byte SCALE_Angle_position_Degress_north			    = 0x01;
	public static final byte SCALE_Angle_position_Degress_south			    = 0x02;
	public static final byte SCALE_Rotation_rpm								= 0x00;
	public static final byte SCALE_Rotation_Hz								= 0x01;
	public static final byte SCALE_Water_temperature_Celsius				= 0x00;
	public static final byte SCALE_Water_temperature_Fahrenheit			    = 0x01;
	public static final byte SCALE_Soil_temperature_Celsius					= 0x00;
	public static final byte SCALE_Soil_temperature_Fahrenheit				= 0x01;
	public static final byte SCALE_Seismic_intensity_Mercalli				= 0x00;
	public static final byte SCALE_Seismic_intensity_European				= 0x01;
	public static final byte SCALE_Seismic_intensity_Liedu					= 0x02;
	public static final byte SCALE_Seismic_imagnitude_Local					= 0x00;
	public static final byte SCALE_Seismic_imagnitude_Moment				= 0x01;
	public static final byte SCALE_Seismic_imagnitude_Surface				= 0x02;
	/**
	 * Seismic magnitude and moisture are the only sensor types here that reach a fourth scale
	 * value, 0x03.
	 */
	public static final byte SCALE_Seismic_imagnitude_Body					= 0x03;
	public static final byte SCALE_Ultraviole_UV							= 0x00;
	public static final byte SCALE_Electrical_resistivity_ohm				= 0x00;
	public static final byte SCALE_Electrical_conductivity_siemens_per_metre= 0x00;
	public static final byte SCALE_Loudness_dB								= 0x00;
	public static final byte SCALE_Loudness_dBA								= 0x01;
	public static final byte SCALE_Moisture_Percentage						= 0x00;
	public static final byte SCALE_Moisture_Volume_water_content			= 0x01;
	public static final byte SCALE_Moisture_Impedance						= 0x02;
	public static final byte SCALE_Moisture_Water_activity					= 0x03;
	 //                   			End               //
	
	// Electric meter scale
	static final byte SCALE_ELECTRIC_METER_KWHA								= 0x00;
	static final byte SCALE_ELECTRIC_METER_KVAH								= 0x01;
	static final byte SCALE_ELECTRIC_METER_W								= 0x02;
	static final byte SCALE_ELECTRIC_METER_PLUSE							= 0x03;
	static final byte SCALE_ELECTRIC_METER_V								= 0x04;
	static final byte SCALE_ELECTRIC_METER_A								= 0x05;
	static final byte SCALE_ELECTRIC_METER_PF								= 0x06;
	static final byte SCALE_ELECTRIC_METER_RESERVED							= 0x07;
	
	 
	  //  CONFIGURATION COMMAND CLASS command values  //
	  // ---------------------------------------------//
	public static final int CONFIGURATION_VERSION							= 1;
	/**
	 * Configuration uses 4, 5 and 6 for set, get and report, the same spacing as the sensor
	 * multilevel and manufacturer get/report pairs.
	 */
	public static final int CONFIGURATION_SET								= 0x04;
	public static final int CONFIGURATION_GET								= 0x05;
	public static final int CONFIGURATION_REPORT							= 0x06;	
	  //                			End          	   		   //	

	
	public static final int CONFIGURATION_SIZE_MASK							= 0x07;	
	
	 
	  //  ALARM COMMAND CLASS command values  //
	  // ---------------------------------------------//
	public static final int ALARM_VERSION									= 1;
	/**
	 * ALARM_VERSION (1) and ALARM_VERSION_V2 (2) are separate version numbers; the command ids
	 * below share values across versions.
	 */
	public static final int ALARM_VERSION_V2								= 2;
	//V2
	public static final int ALARM_SET_V2									= 0x06;
	public static final int ALARM_GET_V2									= 0x04;
	public static final int ALARM_REPORT_V2									= 0x05;	
	public static final int ALARM_TYPE_SUPPORTED_GET_V2						= 0x07;
	public static final int ALARM_TYPE_SUPPORTED_REPORT_V2					= 0x08;
	
	/**
	 * Alarm type codes run from 0x00 to 0x0B. ALARM_REPORT_FIRST_V2 is 0xFF, and these are ints,
	 * so it stays 255 rather than becoming -1 as a Java byte would.
	 */
	public static final int	ALARM_REPORT_RESERVED_V2						= 0x00;
	public static final int ALARM_REPORT_SMOKE_V2							= 0x01;
	public static final int ALARM_REPORT_CO_V2								= 0x02;
	public static final int ALARM_REPORT_CO2_V2								= 0x03;
	public static final int ALARM_REPORT_HEAT_V2							= 0x04;
	public static final int ALARM_REPORT_WATER_V2							= 0x05;
	public static final int ALARM_REPORT_ACCESS_CONTROL_V2					= 0x06;
	public static final int ALARM_REPORT_BURGLAR_V2							= 0x07;
	public static final int ALARM_REPORT_POWER_MANAGEMENT_V2				= 0x08;
	public static final int ALARM_REPORT_SYSTEM_V2							= 0x09;
	public static final int ALARM_REPORT_EMERGENCY_V2						= 0x0A;
	public static final int ALARM_REPORT_CLOCK_V2							= 0x0B;
	public static final int ALARM_REPORT_FIRST_V2							= 0xFF;
	//V1
	public static final int ALARM_GET										= 0x04;
	public static final int	ALARM_REPORT									= 0x05;
	  //                			End          	   		      //	
	
	
	 //  LOCK COMMAND CLASS command values  //
	 // ---------------------------------------------//
	public static final int LOCK_VERSION									= 1;
	/**
	 * Lock, like basic, uses 1, 2 and 3 for set, get and report.
	 */
	public static final int LOCK_SET										= 0x01;
	public static final int LOCK_GET										= 0x02;
	public static final int LOCK_REPORT										= 0x03;	
	  //                			End                //	
		
	
	 //  PROPRIETARY COMMAND CLASS command values  //
	 // ----------------------------------------------//
	public static final int PROPRIETARY_VERSION								= 1;
	public static final int PROPRIETARY_SET									= 0x01;
	public static final int PROPRIETARY_GET									= 0x02;
	public static final int PROPRIETARY_REPORT								= 0x03;	
	  //                			End                  //	
		
	
	 //  DOOR_LOCK_LOGGING COMMAND CLASS command values  //
	 // -------------------------------------------------//
	public static final int DOOR_LOCK_LOGGING_VERSION						= 1;
	/**
	 * RECORD_GET and RECORD_REPORT carry no DOOR_LOCK_LOGGING prefix but belong to this group,
	 * continuing its numbering at 0x03 and 0x04.
	 */
	public static final int DOOR_LOCK_LOGGING_RECORDS_SUPPORTED_GET			= 0x01;
	public static final int DOOR_LOCK_LOGGING_RECORDS_SUPPORTED_REPORT		= 0x02;
	public static final int RECORD_GET										= 0x03;
	public static final int RECORD_REPORT									= 0x04;	
	  //                			End                //	

	
	 //  DOOR_LOCK COMMAND CLASS command values  //
	 // ----------------------------------------------//
	public static final int DOOR_LOCK_VERSION								= 1;
	/**
	 * Operation commands take 1 to 3 and configuration commands 4 to 6, each as a set/get/report
	 * triple.
	 */
	public static final int DOOR_LOCK_OPERATION_SET							= 0x01;
	public static final int DOOR_LOCK_OPERATION_GET							= 0x02;
	public static final int DOOR_LOCK_OPERATION_REPORT						= 0x03;	
	public static final int DOOR_LOCK_CONFIGURATION_SET						= 0x04;
	public static final int DOOR_LOCK_CONFIGURATION_GET						= 0x05;
	public static final int DOOR_LOCK_CONFIGURATION_REPORT					= 0x06;
	  //                			End                //	
	
	
	 //  SCHEDULE_ENTRY_LOCK COMMAND CLASS command values  //
	 // ----------------------------------------------//
	public static final int SCHEDULE_ENTRY_LOCK_VERSION						= 1;
	/**
	 * Schedule entry lock ids run contiguously from 0x01 to 0x0A. The type-supported pair at
	 * 0x09/0x0A has no SCHEDULE_ENTRY_LOCK prefix in its name.
	 */
	public static final int SCHEDULE_ENTRY_LOCK_ENABLE_SET					= 0x01;
	public static final int SCHEDULE_ENTRY_LOCK_ENABLE_ALL_SET				= 0x02;
	public static final int SCHEDULE_ENTRY_LOCK_WEEK_DAY_SET				= 0x03;
	public static final int SCHEDULE_ENTRY_LOCK_WEEK_DAY_GET				= 0x04;
	public static final int SCHEDULE_ENTRY_LOCK_WEEK_DAY_REPORT				= 0x05;
	public static final int SCHEDULE_ENTRY_LOCK_YEAR_DAY_SET				= 0x06;
	public static final int SCHEDULE_ENTRY_LOCK_YEAR_DAY_GET				= 0x07;
	public static final int SCHEDULE_ENTRY_LOCK_YEAR_DAY_REPORT				= 0x08;
	public static final int SCHEDULE_ENTRY_TYPE_SUPPORTED_GET				= 0x09;
	public static final int SCHEDULE_ENTRY_TYPE_SUPPORTED_REPORT			= 0x0A;
	  //                			End                //	
	
	
	// Define event parameters
	public static final int EVENT_NODE_CONFIG = 0x02;
	public static final int EVENT_NODE_ADD = 0x03;
	public static final int EVENT_NODE_REMOVE = 0x04;
	public static final int EVENT_ALARM_EVENT = 0x09;
	public static final int EVENT_SENSOR_ALARM_EVENT = 0x08;
	public static final int EVENT_NODE_WAKEUP = 0x06;
	public static final int EVENT_SCENE_ACTION = 0x07;
	
	
	//Sensor Binary type
	public static final byte SENSOR_BINARY_Reserved 						= 0x00;	
	public static final byte SENSOR_BINARY_General_purpose					= 0x01;
	public static final byte SENSOR_BINARY_Smoke							= 0x02;
	public static final byte SENSOR_BINARY_CO								= 0x03;
	public static final byte SENSOR_BINARY_CO2								= 0x04;
	public static final byte SENSOR_BINARY_Heat								= 0x05;
	public static final byte SENSOR_BINARY_Water							= 0x06;
	public static final byte SENSOR_BINARY_Freeze							= 0x07;
	public static final byte SENSOR_BINARY_Tamper							= 0x08;
	public static final byte SENSOR_BINARY_Aux								= 0x09;
	public static final byte SENSOR_BINARY_Door_Window						= 0x0A;
	public static final byte SENSOR_BINARY_Tilt								= 0x0B;
	public static final byte SENSOR_BINARY_Motion							= 0x0C;
	public static final byte SENSOR_BINARY_Glass_Break 						= 0x0D;
	public static final byte SENSOR_BINARY_NO								= 0x0E;
	public static final byte SENSOR_BINARY_NC								= 0x0F;
	
	//Sensor Alarm Type
	public static final byte SENSOR_ALARM_General_Purpose_Alarm				= 0x00;			
	public static final byte SENSOR_ALARM_Smork_Alarm						= 0x01;
	public static final byte SENSOR_ALARM_CO_Alarm							= 0x02;
	public static final byte SENSOR_ALARM_CO2_Alarm							= 0x03;
	public static final byte SENSOR_ALARM_Heat_Alarm						= 0x04;
	public static final byte SENSOR_ALARM_Water_Leak_Alarm					= 0x05;
	
	/**
	 * Product ids are ints because several, such as 0x0101 and 0x0C00, need more than one byte.
	 */
	public static final int EVERSPRING_PIR_SENSOR_SP814_1 					= 0x0001;
	public static final int EVERSPRING_DOOR_SENSOR_HSM02 					= 0x0002;
	public static final int EVERSPRING_TEMP_HUM_SENSOR_ST814 				= 0x0006;
	public static final int EVERSPRING_FLOOD_SENSOR_ST812 					= 0x000B;
	public static final int EVERSPRING_SIREN_SE812 							= 0x000C;
	public static final int EVERSPRING_MOTION_SENSOR_SP103 					= 0x0101;
	public static final int FIBARO_WALL_PLUG_FGWPE101 						= 0x0600;
	public static final int FIBARO_DOOR_SENSOR_FGK101 						= 0x0700;
	public static final int FIBARO_MOTION_SENSOR_FGMS001 					= 0x0800;
	public static final int FIBARO_SMOKE_SENSOR_FGSS001 					= 0x0C00;
	
	//Thermostat Mode
	public static final byte THERMOSTAT_MODE_POWER_OFF						= 0x00;
	public static final byte THERMOSTAT_MODE_HEAT							= 0x01;
	public static final byte THERMOSTAT_MODE_COOL							= 0x02;
	public static final byte THERMOSTAT_MODE_AUTO							= 0x03;
	public static final byte THERMOSTAT_MODE_AUXILIARY_EMERGENCY_HEAT		= 0x04;
	public static final byte THERMOSTAT_RESUME								= 0x05;
	public static final byte THERMOSTAT_FAN_ONLY							= 0x06;
	public static final byte THERMOSTAT_FURNACE								= 0x07;
	public static final byte THERMOSTAT_DRY_AIR								= 0x08;
	public static final byte THERMOSTAT_MOIST_AIR							= 0x09;
	public static final byte THERMOSTAT_AUTO_CHANGEOVER						= 0x0A;
	public static final byte THERMOSTAT_ENERGY_SAVE_HEAT					= 0x0B;
	public static final byte THERMOSTAT_ENERGY_SAVE_COOL					= 0x0C;
	public static final byte THERMOSTAT_AWAY								= 0x0D;
	
	// Thermostat scale support
	public static final int THERMOSTAT_SCALE_SUPPORT_HEATING				= 0x02;
	public static final int THERMOSTAT_SCALE_SUPPORT_COOLING				= 0x04;
	public static final int THERMOSTAT_SCALE_SUPPORT_FURNACE				= 0x08;
	public static final int THERMOSTAT_SCALE_SUPPORT_DRY_AIR				= 0x10;
	public static final int THERMOSTAT_SCALE_SUPPORT_MOIST_AIR			    = 0x20;
	public static final int THERMOSTAT_SCALE_SUPPORT_AUTO_CHANGEOVER		= 0x40;
	public static final int THERMOSTAT_SCALE_SUPPORT_ENERGY_SAVE_HEATING	= 0x80;
	public static final int THERMOSTAT_SCALE_SUPPORT_ENERGY_SAVE_COOLING	= 0x100;
	public static final int THERMOSTAT_SCALE_SUPPORT_ALWAY_HEATING			= 0x200;
	
	// Thermostat mode command values
	public static final int THERMOSTAT_MODE_VERSION							= 1;
	public static final int THERMOSTAT_MODE_SET								= 0x01;
	public static final int THERMOSTAT_MODE_GET								= 0x02;
	public static final int THERMOSTAT_MODE_REPORT							= 0x03;
	public static final int THERMOSTAT_MODE_SUPPORTED_GET					= 0x04;
	public static final int THERMOSTAT_MODE_SUPPORTED_REPORT				= 0x05;
	
	// Thermostat setpoint command values
	public static final int THERMOSTAT_SETPOINT_VERSION						= 1;
	public static final int THERMOSTAT_SETPOINT_SET							= 0x01;
	public static final int THERMOSTAT_SETPOINT_GET							= 0x02;
	public static final int THERMOSTAT_SETPOINT_REPORT						= 0x03;
	public static final int THERMOSTAT_SETPOINT_SUPPORTED_GET				= 0x04;
	public static final int THERMOSTAT_SETPOINT_SUPPORTED_REPORT			= 0x05;
	
	// Thermostat fan mode command values
	public static final int THERMOSTAT_FAN_MODE_VERSION						= 1;
	public static final int THERMOSTAT_FAN_MODE_SET							= 0x01;
	public static final int THERMOSTAT_FAN_MODE_GET							= 0x02;
	public static final int THERMOSTAT_FAN_MODE_REPORT						= 0x03;
	public static final int THERMOSTAT_FAN_MODE_SUPPORTED_GET				= 0x04;
	public static final int THERMOSTAT_FAN_MODE_SUPPORTED_REPORT			= 0x05;
	
	// Thermostat fan state command values
	public static final int THERMOSTAT_FAN_STATE_VERSION					= 1;
	public static final int THERMOSTAT_FAN_STATE_GET						= 0x02;
	public static final int THERMOSTAT_FAN_STATE_REPORT						= 0x03;
	
	// Thermostat operating state command values
	public static final int THERMOSTAT_OPERATING_STATE_VERSION				= 1;
	public static final int THERMOSTAT_OPERATING_STATE_GET					= 0x02;
	public static final int THERMOSTAT_OPERATING_STATE_REPORT				= 0x03;
	
	// Thermostat setback command values
	public static final int THERMOSTAT_SETBACK_VERSION						= 1;
	public static final int THERMOSTAT_SETBACK_SET							= 0x01;
	public static final int THERMOSTAT_SETBACK_GET							= 0x02;
	public static final int THERMOSTAT_SETBACK_REPORT						= 0x03;
	
	// Thermostat heating command values
	public static final int THERMOSTAT_HEATING_VERSION						= 1;
	public static final int THERMOSTAT_HEATING_MODE_SET						= 0x01;
	public static final int THERMOSTAT_HEATING_MODE_GET						= 0x02;
	public static final int THERMOSTAT_HEATING_MODE_REPORT					= 0x03;
	public static final int THERMOSTAT_HEATING_SETPOINT_SET					= 0x04;
	public static final int THERMOSTAT_HEATING_SETPOINT_GET					= 0x05;
	public static final int THERMOSTAT_HEATING_SETPOINT_REPORT				= 0x06;
	public static final int THERMOSTAT_HEATING_RELAY_STATUS_GET				= 0x09;
	public static final int THERMOSTAT_HEATING_RELAY_STATUS_REPORT			= 0x0A;
	public static final int THERMOSTAT_HEATING_STATUS_SET					= 0x0B;
	public static final int THERMOSTAT_HEATING_STATUS_GET					= 0x0C;
	public static final int THERMOSTAT_HEATING_STATUS_REPORT				= 0x0D;
	public static final int THERMOSTAT_HEATING_TIMED_OFF_SET				= 0x11;
		
	//
	// Controller Mode
	static final byte ZW_SET_LEARN_MODE_DISABLE             = 0x00;
	static final byte ZW_SET_LEARN_MODE_CLASSIC             = 0x01;
	static final byte ZW_SET_LEARN_MODE_NWI                 = 0x02;
	//
	
	
	//
	// Thermostat setpoint type
	public static final byte THERMOSTAT_SETPOINT_TYPE_HEATING				= 0x01;
	public static final byte THERMOSTAT_SETPOINT_TYPE_COOLING				= 0x02;
	public static final byte THERMOSTAT_SETPOINT_TYPE_FURNACE				= 0x07;
	public static final byte THERMOSTAT_SETPOINT_TYPE_DRY_AIR				= 0x08;
	public static final byte THERMOSTAT_SETPOINT_TYPE_MOIST_AIR				= 0x09;
	public static final byte THERMOSTAT_SETPOINT_TYPE_AUTO_CHANGEOVER		= 0x0A;
	public static final byte THERMOSTAT_SETPOINT_TYPE_ENERGY_SAVE_HEATING	= 0x0B;
	public static final byte THERMOSTAT_SETPOINT_TYPE_ENERGY_SAVE_COOLING	= 0x0C;
	public static final byte THERMOSTAT_SETPOINT_TYPE_ALWAY_HEATING			= 0x0D;
	
	//
	// Thermostat fan mode
	public static final byte THERMOSTAT_FAN_MODE_AUTO_AUTO_LOW				= 0x00;
	public static final byte THERMOSTAT_FAN_MODE_LOW						= 0x01;
	public static final byte THERMOSTAT_FAN_MODE_AUTO_HIGH					= 0x02;
	public static final byte THERMOSTAT_FAN_MODE_HIGH						= 0x03;
	public static final byte THERMOSTAT_FAN_MODE_AUTO_MEDIUM				= 0x04;
	public static final byte THERMOSTAT_FAN_MODE_MEDIUM						= 0x05;
	
	
	//
	// TCP connection
	static final int FUNC_ID_TCP_CONNECTION_CLOSE               = 0x00;
	//
	// USB Ready
	static final int FUNC_ID_USB_READY                          = 0x01;
	//

	// DongleReady
	public static final String CALLBACK_DongleReady                 = "DongleReady";
	/**
	 * "Version" is also the value of TAG_Version, so the two constants are interchangeable
	 * strings.
	 */
	public static final String FUNC_Version                  		= "Version";
	//
	
	// InclusionStatus
	public static final String CALLBACK_InclusionStatus             = "InclusionStatus";
	/**
	 * Function names for the inclusion callback; comparisons with String.equals are
	 * case-sensitive, so these lowercase forms must match exactly.
	 */
	public static final String FUNC_inclusion                 		= "inclusion";
	public static final String FUNC_exclusion                 		= "exclusion";
	public static final String FUNC_reset                 			= "reset";
		
	
	//
	// Connection modes
	public static final int CONNECTION_MODE_TCP                     = 0;
	public static final int CONNECTION_MODE_DDNS                    = 1;
	public static final int CONNECTION_MODE_DONGLE                  = 2;
	public static final int CONNECTION_MODE_P2P                     = 3;
	// --------------------------------------------------------------------
	public static final int gatewayPort                               = 8001;
	// ----------------------------------------------------------
	// SERIAL API
	static final int FUNC_ID_SERIAL_API_GET_INIT_DATA           = 0x02;
	/**
	 * Serial API function ids are package-private ints, usable only by classes in this package.
	 */
	static final int FUNC_ID_SERIAL_API_APPL_NODE_INFORMATION   = 0x03;
	static final int FUNC_ID_APPLICATION_COMMAND_HANDLER        = 0x04;
	static final int FUNC_ID_SERIAL_API_SET_TIMEOUTS            = 0x06;
	static final int FUNC_ID_SERIAL_API_GET_CAPABILITIES        = 0x07;
	/**
	 * Send-data and version ids continue at 0x13 and 0x15, leaving numbers in between for
	 * functions not named here.
	 */
	static final int FUNC_ID_ZW_SEND_DATA                       = 0x13;
	static final int FUNC_ID_ZW_GET_VERSION                     = 0x15;
	static final int FUNC_ID_ZW_GET_RANDOM                      = 0x1C;
	// Node information
	static final int APPLICATION_NODEINFO_NOT_LISTENING         = 0x00;
	static final int APPLICATION_NODEINFO_LISTENING             = 0x01;
	static final int APPLICATION_NODEINFO_OPTIONAL_FUNCTIONALITY = 0x02;
	// Memory API
	static final int FUNC_ID_MEMORY_GET_ID                      = 0x20;
	static final int FUNC_ID_MEMORY_GET_BYTE                    = 0x21;
	static final int FUNC_ID_MEMORY_PUT_BYTE                    = 0x22;
	static final int FUNC_ID_MEMORY_GET_BUFFER                  = 0x23;
	static final int FUNC_ID_MEMORY_PUT_BUFFER                  = 0x24;
	// Conroller
	static final int FUNC_ID_ZW_GET_CONTROLLER_CAPABILITIES     = 0x05;
	static final int FUNC_ID_ZW_SET_DEFAULT                     = 0x42;
	static final int FUNC_ID_ZW_CREATE_NEW_PRIMARY              = 0x4C;
	static final int FUNC_ID_ZW_CONTROLLER_CHANGE               = 0x4D;
	// Learn mode
	static final byte LEARN_MODE_STARTED                    = 0x01;
	static final byte LEARN_MODE_DONE                       = 0x06;
	static final byte LEARN_MODE_FAILED                     = 0x07;
	/**
	 * -128 is the byte form of 0x80, since Java bytes are signed. Compare it against a raw
	 * received byte directly, or mask that byte with 0xFF and compare with 0x80; mixing the two
	 * forms never matches.
	 */
	static final byte LEARN_MODE_DELETED                    = -128;
        
        // ---------- Network Layer -----------------
	// Add/Remove node to network
	static final int FUNC_ID_ZW_ADD_NODE_TO_NETWORK                 = 0x4A;
	static final int FUNC_ID_ZW_REMOVE_NODE_FROM_NETWORK            = 0x4B;
	// Callback status
	static final byte ADD_NODE_STATUS_LEARN_READY           = 0x01;
	static final byte ADD_NODE_STATUS_NODE_FOUND            = 0x02;
	static final byte ADD_NODE_STATUS_ADDING_SLAVE          = 0x03;
	static final byte ADD_NODE_STATUS_ADDING_CONTROLLER     = 0x04;
	static final byte ADD_NODE_STATUS_PROTOCOL_DONE         = 0x05;
	static final byte ADD_NODE_STATUS_DONE                  = 0x06;
	static final byte ADD_NODE_STATUS_FAILED                = 0x07;

	/**
	 * Remove statuses mirror the add statuses by value, so a handler shared by both must know
	 * which operation is running before it interprets a byte.
	 */
	static final byte REMOVE_NODE_STATUS_LEARN_READY        = 0x01;
	static final byte REMOVE_NODE_STATUS_NODE_FOUND         = 0x02;
	static final byte REMOVE_NODE_STATUS_REMOVING_SLAVE     = 0x03;
	static final byte REMOVE_NODE_STATUS_REMOVING_CONTROLLER= 0x04;
	static final byte REMOVE_NODE_STATUS_DONE               = 0x06;
	static final byte REMOVE_NODE_STATUS_FAILED             = 0x07;
	// Mode
	static final byte ADD_NODE_ANY                          = 0x01; // Add any unknown device to the network
	static final byte ADD_NODE_CONTROLLER                   = 0x02; // Add a Z-Wave static controller to the network
	static final byte ADD_NODE_SLAVE                        = 0x03; // Add a Z-Wave slave node to the network
	static final byte ADD_NODE_EXISTING                     = 0x04; // Add a known device (already included. from startup to set protocol data)
	static final byte ADD_NODE_STOP                         = 0x05; // Stop inclusion of node
	static final byte ADD_NODE_STOP_FAILED                  = 0x06; // Failed stopping node inclusion
	static final byte ADD_NODE_OPTION_NETWORK_WIDE          = 0x40; // Support NWI
	static final byte ADD_NODE_OPTION_HIGH_POWER            = -128; // ZWAVE_PLUS
	/**
	 * Keeps the low nibble of an add-node mode byte. For example, ADD_NODE_ANY |
	 * ADD_NODE_OPTION_NETWORK_WIDE is 0x41, and 0x41 & 0x0F gives back 0x01, dropping the option
	 * bits.
	 */
	static final byte ADD_NODE_MODE_MASK                    = 0x0F;
	static final byte REMOVE_NODE_ANY                       = 0x01; // Remove any device from the network
	static final byte REMOVE_NODE_CONTROLLER                = 0x02; // Remove a Z-Wave static controller from the network
	static final byte REMOVE_NODE_SLAVE                     = 0x03; // Remove a Z-Wave slave node from the network
	static final byte REMOVE_NODE_STOP                      = 0x05; // Stop removing node
	// Controller,inclusion
	public static final byte CONTROLLER_IS_SECONDARY               = 0x01;
	public static final byte CONTROLLER_ON_OTHER_NETWORK           = 0x02;
	public static final byte CONTROLLER_NODEID_SERVER_PRESENT      = 0x04;
	public static final byte CONTROLLER_IS_REAL_PRIMARY            = 0x08;
	public static final byte CONTROLLER_IS_SUC                     = 0x10;
	public static final byte NO_NODES_INCUDED                      = 0x20;
	// Network
	public static final int NETWORK_DISCONNECTED                 = 0;
	public static final int NETWORK_CONNECTING                   = 1;
	public static final int NETWORK_CONNECTED                    = 2;
	public static final int NETWORK_KEY_SET                      = 6;		
	public static final int NETWORK_KEY_VERIFY                   = 7;
	// Delete node from network..delete return routing
	static final int FUNC_ID_ZW_DELETE_RETURN_ROUTE             = 0x47;
	// Assign applications' return route
	static final int FUNC_ID_ZW_ASSIGN_RETURN_ROUTE             = 0x46;
	// Routing
	static final int FUNC_ID_GET_ROUTING_TABLE_LINE             = 0x80;
	static final int GET_ROUTING_INFO_REMOVE_NON_REPS       = 0x40; // remove nodes that are non-repeaters from the mask
	/**
	 * Paired with GET_ROUTING_INFO_REMOVE_NON_REPS as one-bit flags (0x40 and 0x80), so both can
	 * be requested at once as 0xC0.
	 */
	static final int GET_ROUTING_INFO_REMOVE_BAD            = 0x80;
	// Tx counter
	static final int FUNC_ID_GET_TX_COUNTER                     = 0x81;
	static final int FUNC_ID_RESET_TX_COUNTER                   = 0x82;
	// Store node info / home id
	static final int FUNC_ID_STORE_NODEINFO                     = 0x83;
	static final int FUNC_ID_STORE_HOMEID                       = 0x84;
	// Node update
	static final int FUNC_ID_ZW_REQUEST_NODE_NEIGHBOR_UPDATE        = 0x48;
	static final int FUNC_ID_ZW_APPLICATION_CONTROLLER_UPDATE       = 0x49;
	static final int FUNC_ID_ZW_GET_NODE_PROTOCOL_INFO              = 0x41;
	// NWI
	static final int FUNC_ID_ZW_SET_LEARN_MODE                      = 0x50;
        // slave routing
        static final int FUNC_ID_ZW_ASSIGN_SUC_RETURN_ROUTE             = 0x51;
        /**
         * SUC-related function ids 0x51 to 0x56 are listed out of numeric order (0x54 before
         * 0x53).
         */
        static final int FUNC_ID_ZW_ENABLE_SUC                          = 0x52;
        static final int FUNC_ID_ZW_SET_SUC_NODE_ID                     = 0x54;
        static final int FUNC_ID_ZW_REQUEST_NETWORK_UPDATE              = 0x53;
        static final int FUNC_ID_ZW_DELETE_SUC_RETURN_ROUTE             = 0x55;
        static final int FUNC_ID_ZW_GET_SUC_NODE_ID                     = 0x56;
        // Network status
        static final byte ZW_SUC_UPDATE_DONE                    = 0x00;
        static final byte ZW_SUC_UPDATE_ABORT                   = 0x01;
        static final byte ZW_SUC_UPDATE_WAIT                    = 0x02;
        static final byte ZW_SUC_UPDATE_DISABLED                = 0x03;
        static final byte ZW_SUC_UPDATE_OVERFLOW                = 0x04;
        static final byte ZW_SUC_SET_SUCCESSED                  = 0x05;
        static final byte ZW_SUC_SET_FAILED                     = 0x06;
	// ----------Application Layer----------------------
	// Node
	public static final String CALLBACK_AListReady                  = "AListReady ";
	/**
	 * FUNC_ strings are function names carried in messages; they are compared as exact,
	 * case-sensitive text.
	 */
	public static final String FUNC_getALIST                        = "getALIST";
	public static final String FUNC_updateNodeValue                        = "updateNodeValue";
	public static final String FUNC_TCPIsKeepLive                   = "KeepLive";
	/**
	 * TAG_CMD is "cmd" in lowercase, unlike most TAG_ values, which start with an uppercase
	 * letter.
	 */
	public static final String TAG_CMD                     			= "cmd";
	public static final String FUNC_transportSend                   = "transportSend";
	public static final String FUNC_setRoom                         = "setRoom";
	public static final String FUNC_Room                            = "Room";
	public static final String FUNC_Event                           = "Event";
	public static final String FUNC_getNodeValue                        = "getNodeValue";
	public static final String FUNC_setNodeValue                        = "setNodeValue";
	
	/**
	 * Read counterpart of FUNC_transportSend above.
	 */
	public static final String FUNC_transportGet                    = "transportGet";
	
	// ------------- TAG -----------------------------
	public static final String TAG_Index                  			= "Index";
	public static final String TAG_Name                  			= "Name";
	public static final String TAG_Size                  			= "Size";
	public static final String TAG_RESULT 							= "result";
	public static final String TAG_source 							= "source";
	public static final String TAG_Return 							= "Return";
	public static final String TAG_TYPE 							= "type";
	public static final String TAG_PORT 							= "PORT";
	public static final String TAG_IP_ADDRESS 						= "IP_ADDRESS";
	public static final String TAG_FUNC 							= "Func";
	public static final String TAG_PARAMETER 						= "Parameter";
	public static final String TAG_battery                      	= "battery";
	public static final String TAG_level                  			= "level";
	public static final String TAG_scale_support                  	= "scale_support";
	public static final String TAG_seconds                  		= "seconds";
	/**
	 * "nodeID" is the key every list helper reads with hashCode(), so each entry in the lists must
	 * carry it.
	 */
	public static final String TAG_nodeID                  			= "nodeID";
	public static final String TAG_Class                  			= "Class";
	public static final String TAG_subClass                  		= "subClass";
	/**
	 * Key of the per-node array that updateALLInclusionDevice unpacks and passes item by item to
	 * updateNodeValue.
	 */
	public static final String TAG_Support_Class                  	= "Support_Class";
	public static final String TAG_Capability                  		= "Capability";
	public static final String TAG_Version                  		= "Version";
	public static final String TAG_FW_Version                  		= "Zwave_FW_ver";
	public static final String TAG_ZWave_Chip_Version              	= "Zwave_chip_ver";
	public static final String TAG_Bundle_Version                  	= "Bundle";
	public static final String TAG_GROUP                  			= "Group";
	public static final String TAG_ID                  				= "ID";
	public static final String TAG_MAX                  			= "Max";
	public static final String TAG_NOW                  			= "Now";
	public static final String TAG_Picture                  		= "Picture";
	public static final String TAG_COMMAND_TYPE                  	= "CommandType";
	public static final String TAG_COMMAND_VALUE                  	= "CommandValue";
	public static final String TAG_tyBASIC                  		= "tyBASIC";
	public static final String TAG_tyGENERIC                  		= "tyGENERIC";
	public static final String TAG_tySPECIFIC                  		= "tySPECIFIC";
	public static final String TAG_z_event                  		= "z_event";
	public static final String TAG_z_status                  		= "z_status";
	public static final String TAG_z_type                  			= "z_type";
	public static final String TAG_enable                  			= "enable";
	public static final String TAG_disable                  		= "disable";
	/**
	 * Read by updateNodeValue for param1 "37" and "48" entries; the special path turns it into "1"
	 * or "0".
	 */
	public static final String TAG_sw_status                  		= "sw_status";
	/**
	 * Read for param1 "156" entries and passed through as text.
	 */
	public static final String TAG_sensor_state                  	= "sensor_state";
	/**
	 * getValueByTag treats this key specially: instead of one value it returns every matching
	 * element of the Value array.
	 */
	public static final String TAG_sensor_type                  	= "sensor_type";
	public static final String TAG_Scale                  			= "scale";
	/**
	 * The unit tags double as value keys: updateNodeValue reads the Celsius and Lux keys from
	 * elements of the Value array.
	 */
	public static final String TAG_Celsius                  		= "Celsius";
	public static final String TAG_Fahrenheit                  		= "Fahrenheit";
	public static final String TAG_Lux                  			= "Lux";
	public static final String TAG_Percentage                  		= "Percentage";
	public static final String TAG_Ppm                  			= "Ppm";
	public static final String TAG_ug_m3                  			= "ug/m3";
	public static final String TAG_KWh                  			= "kWh";
	public static final String TAG_W                  				= "W";
	/**
	 * TAG_W ("W") and TAG_Watt ("Watt") are different strings, so the one the sender uses must be
	 * known.
	 */
	public static final String TAG_Watt                  			= "Watt";
	public static final String TAG_Voltage                  		= "Voltage";
	public static final String TAG_Amperes                  		= "Ampere";
	public static final String TAG_color_R                  		= "Red";
	public static final String TAG_color_G                  		= "Green";
	public static final String TAG_color_B                  		= "Blue";
	
		
	

	/**
	 * Message type markers; TYPE_JSON further down is a third marker of the same kind.
	 */
	public static final String TYPE_DATA 							= "DATA";
	public static final String TYPE_ZWAVE 							= "ZWAVE";
	//
	public static final String TAG_USERNAME 			              	  = "user_name";
	public static final String TAG_PASSWORD 			              = "password";
	public static final String TAG_UpdateTimer                              = "UpdateTimer";
	public static final String TAG_Room                                = "Room";
	public static final String TAG_IPcamIndex                             = "IPcam_index";
	public static final String TAG_RoomNodeList							  = "RoomNodeList";   
	public static final String TAG_RoomIndex                             = "Room_index";
	public static final String TAG_RoomIcon                             = "RoomIcon";

	/**
	 * Key for camera settings, alongside TAG_IPcamIndex above.
	 */
	public static final String TAG_IPcamInfo                              = "IPcam_info";
	//
	
	public static final String TYPE_JSON 							= "JSON";
	
	
	//-----------------------------------------------
	// Callback target
	public static final String COMMAND_TYPE_UPDATE             			  = "update";	
	public static final String COMMAND_TYPE_SET             			  = "set";
	public static final String COMMAND_TYPE_GET             			  = "get";
	public static final String COMMAND_TYPE_ADD             			  = "add";
	public static final String COMMAND_TYPE_REMOVE             			  = "remove";
	public static final String COMMAND_TYPE_GetList             		  = "getList";
	public static final String COMMAND_TYPE_GetPicture             		  = "getPicture";
	public static final String COMMAND_TYPE_RemovePicture             	  = "removePicture";
	public static final String COMMAND_TYPE_START             			  = "START";
	public static final String COMMAND_TYPE_STOP             			  = "STOP"; 
	public static final String COMMAND_TYPE_DEFAULT             		  = "default";
	
	/**
	 * Callback name strings, compared as exact text.
	 */
	public static final String CALLBACK_onReceviceNotification      = "onReceviceNotification"; 
	
	public static final String CALLBACK_UnknowCommand				= "UnknowCommand";
	
	/**
	 * Short keys for the manufacturer, product type and product identifiers.
	 */
	public static final String TAG_ManufacturerID 			= "M_id";
    public static final String TAG_ProductTypeID 			= "P_T_id";
    public static final String TAG_ProductID 				= "P_id";
    //
    
    //  Good Way product ids
    public static final byte PRIVAVAN_DONGLE_WD6030            = 0x01;
    public static final byte PRIVAVAN_DOOR_SENSOR_TD1120       = 0x02;
    public static final byte PRIVAVAN_PIR_SENSOR_TD1100	      = 0x03;
    public static final byte PRIVAVAN_DIMMER_TD1010			  = 0x04;
    public static final byte PRIVAVAN_POWER_SWITCH_TD1000      = 0x05;
    public static final byte PRIVAVAN_POWER_MONITOR_TD1020     = 0x06;
    public static final byte PRIVAVAN_POWER_MONITOR_TD1030     = 0x07;
    public static final byte PRIVAVAN_POWER_MONITOR_TD1300     = 0x08;
    public static final byte PRIVAVAN_POWER_MONITOT_SWITCH_TD1200_OLD     = 0x09;
    public static final byte PRIVAVAN_POWER_MONITOT_SWITCH_TD1200     = 0x0A;
    public static final byte PRIVAVAN_COLOR_LED_DIMMER_TD1050  		     = 0x0B;
    public static final byte PRIVAVAN_FOUR_IN_ONE_TS5401       		     = 0x0C;
    public static final byte PRIVAVAN_DOOR_SENSOR_TS2001       = 0x0D;
    public static final byte PRIVAVAN_ZWAVE_TO_RS232       	  = 0x0E;   
   
	/**
	 * Manufacturer ids are ints because some exceed one byte, e.g. 0x1116 and 0x5244. They are
	 * listed out of numeric order, so look one up by value, not by its place in the list.
	 */
	public static final int MFG_ID_SIGMA_DESIGNS 							        = 0x0000;
	public static final int MFG_ID_WRAP 								            = 0x0003;
	public static final int MFG_ID_DANFOSS 								            = 0x0002;
	public static final int MFG_ID_ACT_ADVANCED_CONTROL_TECHNOLOGIES 	            = 0x0001;
	public static final int MFG_ID_EXHAUSTO 								        = 0x0004;
	public static final int MFG_ID_INTERMATIC   					                = 0x0005;
	public static final int MFG_ID_INTEL   					                        = 0x0006;	
	public static final int MFG_ID_VIMAR_CRS   					                    = 0x0007;
	public static final int MFG_ID_WAYNE_DALTON   					                = 0x0008;	
	public static final int MFG_ID_SYLVANIA   					                    = 0x0009;
	public static final int MFG_ID_TECHNIKU   					                    = 0x000A;	
	public static final int MFG_ID_CASAWORKS   					                    = 0x000B;
	public static final int MFG_ID_HOMESEER_TECHNOLOGIES   					        = 0x000C;	
	public static final int MFG_ID_HOME_AUTOMATED_LIVING   					        = 0x000D;
	public static final int MFG_ID_RESIDENTIAL_CONTROL_SYSTEMS_INC_RCS   			= 0x0010;
	public static final int MFG_ID_ICOM_TECHNOLOGY_BV   					        = 0x0011;
	public static final int MFG_ID_HITECH_AUTOMATION  					            = 0x0017;	
	public static final int MFG_ID_INTERNET_DOM  					                = 0x0013;
	public static final int MFG_ID_TELL_IT_ONLINE  					                = 0x0012;
	public static final int MFG_ID_CYBERHOUSE  						                = 0x0014;
	public static final int MFG_ID_POWERLYNX  						                = 0x0016;
	public static final int MFG_ID_BALBOA_INSTRUMENTS  					            = 0x0018;
	public static final int MFG_ID_CONTROLTHINK_LC  						        = 0x0019;	
	public static final int MFG_ID_COOPER_WIRING_DEVICES  					        = 0x001A;	
	public static final int MFG_ID_ELK_PRODUCTS_INC  					            = 0x001B;		
	public static final int MFG_ID_INTELLICON  					                    = 0x001C;
	public static final int MFG_ID_LEVITON  						                = 0x001D;
	public static final int MFG_ID_RYHERD_VENTURES  					            = 0x001E;
	public static final int MFG_ID_SCIENTIA_TECHNOLOGIES_INC  					    = 0x001F;	
	public static final int MFG_ID_CONVERGEX_LTD  							        = 0x000F;
	public static final int MFG_ID_UNIVERSAL_ELECTRONICS_INC   					    = 0x0020;
	public static final int MFG_ID_ZYKRONIX    					                    = 0x0021;
	public static final int MFG_ID_A1_COMPONENTS    					            = 0x0022;	
	public static final int MFG_ID_BOCA_DEVICES    					                = 0x0023;
	public static final int MFG_ID_LOUDWATER_TECHNOLOGIES_LLC                      = 0x0025;
	public static final int MFG_ID_BULOGICS                                  = 0x0026;
	public static final int MFG_ID_3E_TECHNOLOGIES                           = 0x002A;
	public static final int MFG_ID_ASIA_HEADING                              = 0x0029;	
	public static final int MFG_ID_2B_ELECTRONICS                            = 0x0028;
	public static final int MFG_ID_BESAFER                                   = 0x002C;
	public static final int MFG_ID_ATECH                                     = 0x002B; 
	public static final int MFG_ID_BROADBAND_ENERGY_NETWORKS_INC                   = 0x002D;
	public static final int MFG_ID_CARRIER                                          = 0x002E;
	public static final int MFG_ID_COLOR_KINETICS_INCORPORATED                      = 0x002F;
	public static final int MFG_ID_CYTECH_TECHNOLOGY_PRE_LTD          = 0x0030;
	public static final int MFG_ID_DESTINY_NETWORKS                         = 0x0031;	
	public static final int MFG_ID_DIGITAL_5_INC                                     = 0x0032;
	public static final int MFG_ID_ELECTRONIC_SOLUTIONS                              = 0x0033;	
	public static final int MFG_ID_ELGEV_ELECTRONICS_LTD                             = 0x0034;	
	public static final int MFG_ID_EMBEDIT_A_S                                       = 0x0035;
	public static final int MFG_ID_EXCEPTIONAL_INNOVATIONS                       = 0x0036;	
	public static final int MFG_ID_FOARD_SYSTEMS                                     = 0x0037;
        
	public static final int MFG_ID_HOME_DIRECTOR                                     = 0x0038;
	public static final int MFG_ID_HONEYWELL                                         = 0x0039;	
	public static final int MFG_ID_INLON_SRL                                         = 0x003A;
	
	public static final int MFG_ID_IR_SEC_SAFETY                                    = 0x003B;
	public static final int MFG_ID_LIFESTYLE_NETWORKS                               = 0x003C;
	public static final int MFG_ID_MARMITEK_BV                                      = 0x003D;
	public static final int MFG_ID_MARTEC_ACCESS_PRODUCTS                           = 0x003E;
	public static final int MFG_ID_MOTOROLA                                         = 0x003F;	
	public static final int MFG_ID_NOVAR_ELECTRICAL_DEVICES_AND_SYSTEMS_EDS         = 0x0040;
	public static final int MFG_ID_OPENPEAK_INC                                     = 0x0041;	
	public static final int MFG_ID_PRAGMATIC_CONSULTING_INC                         = 0x0042;
	
	public static final int MFG_ID_SENMATIC_A_S                                     = 0x0043;
	                                                                                   
	public static final int MFG_ID_SEQUOIA_TECHNOLOGY_LTD                           = 0x0044;	
	
	public static final int MFG_ID_SINE_WIRELESS                                    = 0x0045;
	                                                                                     
	public static final int MFG_ID_SMART_PRODUCTS_INC                               = 0x0046;	
	public static final int MFG_ID_SOMFY                                            = 0x0047;	                                                                             
	public static final int MFG_ID_TELSEY                                           = 0x0048;
	public static final int MFG_ID_TWISTHINK                                        = 0x0049;                                                                             
	public static final int MFG_ID_VISUALIZE                                        = 0x004A;	
	public static final int MFG_ID_WATT_STOPPER                                     = 0x004B;
        
	public static final int MFG_ID_WOODWARD_LABS                                    = 0x004C;	
                                                                                       
	public static final int MFG_ID_XANBOO                                           = 0x004D;
	public static final int MFG_ID_ZDATA_LLC                                        = 0x004E;	
	public static final int MFG_ID_ZWAVE_TECHNOLOGIA                                = 0x004F;	
	public static final int MFG_ID_HOMEPRO                                          = 0x0050;                                                                             
	public static final int MFG_ID_LAGOTEK_CORPORATION                              = 0x0051;
	                                                                       
	public static final int MFG_ID_EKA_SYSTEMS                                      = 0x0087;
	                                                                      
	public static final int MFG_ID_TEAM_PRECISION_PCL                               = 0x0089;	
	                                                                        
	public static final int MFG_ID_ALARMCOM                                         = 0x0094;
	public static final int MFG_ID_CAMEO_COMMUNICATIONS_INC                         = 0x009C;                                                                        
	public static final int MFG_ID_COVENTIVE_TECHNOLOGIES_INC                       = 0x009D;
	public static final int MFG_ID_EXIGENT_SENSORS                                  = 0x009F;
	public static final int MFG_ID_MB_TURN_KEY_DESIGN                               = 0x008F;	
	public static final int MFG_ID_JASCO_PRODUCTS                                   = 0x0063;
	
	public static final int MFG_ID_KAMSTRUP_A_S                                     = 0x0091;
	
	public static final int MFG_ID_FORTREZZ_LLC                                     = 0x0084;	
	public static final int MFG_ID_VDA                                              = 0x010A;
	public static final int MFG_ID_VISION_SECURITY                                  = 0x0109;
	                                                                   
	public static final int MFG_ID_DIEHL_AKO                                        = 0x0103;
	public static final int MFG_ID_SMK_MANUFACTURING_INC                            = 0x0102;
	
	                                                                    
	public static final int MFG_ID_LS_CONTROL                                       = 0x0071;
	public static final int MFG_ID_POLYCONTROL                                      = 0x010E;	
	public static final int MFG_ID_FIBAROGROUP                                      = 0x010F;
	public static final int MFG_ID_CHROMAGIC_TECHNOLOGIES_CORPORATION               = 0x1116;
	public static final int MFG_ID_REMOTEC_TECHNOLOGY_LTD                           = 0x5244;	                                                                          
	public static final int MFG_ID_2GIG_TECHNOLOGIES_INC                            = 0x009B;
	
	public static final int MFG_ID_GREENWAVE_REALITY_INC                            = 0x0099;
	public static final int MFG_ID_RADIO_THERMOSTAT_COMPANY_OF_AMERICA_RTC          = 0x0098;
	                                                                             
	public static final int MFG_ID_HOME_AUTOMATION_EUROPE                           = 0x009A;	
	public static final int MFG_ID_INGERSOLL_RAND_SCHLAGE                           = 0x006C;	                                                                              
	public static final int MFG_ID_SAN_SHIH_ELECTRICAL_ENTERPRISE_CO_LTD            = 0x0093;                                                                              
	public static final int MFG_ID_QEES                                             = 0x0095;
	public static final int MFG_ID_NORTHQ                                           = 0x0096;
	public static final int MFG_ID_WINTOP                                           = 0x0097;
	     
	public static final int MFG_ID_AIRLINE_MECHANICAL_CO_LTD                        = 0x0111;
	public static final int MFG_ID_MITSUMI                                          = 0x0112;	
	public static final int MFG_ID_FROSTDALE                                        = 0x0110;
	public static final int MFG_ID_MTC_MAINTRONIC_GERMANY                           = 0x0083;
	
	public static final int MFG_ID_FAKRO                                            = 0x0085;
	public static final int MFG_ID_VERO_DUCO                                        = 0x0080;
	                                                                      
	public static final int MFG_ID_LOGITECH                                         = 0x007F;
        
	public static final int MFG_ID_MONSTER_CABLE                                    = 0x007E;
	                                                                        
	public static final int MFG_ID_COOPER_LIGHTING                                  = 0x0079;                                                                            
	public static final int MFG_ID_INNOVUS                                          = 0x0077;
	                                                                            
	public static final int MFG_ID_RARITAN                                          = 0x008E;                                                                
	public static final int MFG_ID_GUANRONG                                         = 0x0152;                                                                     
	public static final int MFG_ID_HOMESCENARIO                                     = 0x0162;
	public static final int MFG_ID_BENEXT                                           = 0x008A;
	                                                                         
	public static final int MFG_ID_TRANE_CORPORATION                                 = 0x008B;
	public static final int MFG_ID_AEON_LABS                                        = 0x0086;
	                                                                        
	public static final int MFG_ID_HOME_AUTOMATED_INC                               = 0x005B;
	                                                                        
	public static final int MFG_ID_PULSE_TECHNOLOGIES_ASPALIS                       = 0x005D;
	                                                                      
	public static final int MFG_ID_VIEWSONIC_CORPORATION                            = 0x005E;
	                                                    
	public static final int MFG_ID_RS_SCENE_AUTOMATION                              = 0x0065;
	                                                                       
	public static final int MFG_ID_REITZGROUPDE                                     = 0x0064;                                                                               
	public static final int MFG_ID_GOOD_WAY_TECHNOLOGY_CO_LTD                       = 0x0068;
	public static final int MFG_ID_CYBERTAN_TECHNOLOGY_INC                          = 0x0067;
	                                                                             
	public static final int MFG_ID_TRICKLESTAR                                      = 0x0066;                                                                             
	public static final int MFG_ID_SELUXIT                                          = 0x0069;                                                                            
	public static final int MFG_ID_TRIDIUM                                          = 0x0055;
	                                                                  
	public static final int MFG_ID_HORSTMANN_CONTROLS_LIMITED                       = 0x0059;
	
	public static final int MFG_ID_HOMEMANAGEABLES_INC                              = 0x0070;
	public static final int MFG_ID_MERTEN                                           = 0x007A;                                                                             
	public static final int MFG_ID_TRICKLESTAR_LTD_FORMER_EMPOWER_CONTROLS_LTD      = 0x006B;
	public static final int MFG_ID_EVERSPRING                                       = 0x0060;                                                                               
	public static final int MFG_ID_TKB_HOME                                         = 0x0118;
	
	public static final int MFG_ID_ZWAVEME                                          = 0x0115;
	                                                                             
	public static final int MFG_ID_EVOLVE                                           = 0x0113;                                                                             
	public static final int MFG_ID_ABILIA                                           = 0x0117;
	
	
	public static final int MFG_ID_CONNECTED_OBJECT                                 = 0x011B;                                                                           
	public static final int MFG_ID_TKH_GROUP_EMINENT                                = 0x011C;                                                                  
	public static final int MFG_ID_FOXCONN                                          = 0x011D;                                                                       
	
	public static final int MFG_ID_OMNIMA_LIMITED                                   = 0x0119;
	                                                                
	public static final int MFG_ID_WENZHOU_MTLC_ELECTRIC_APPLIANCES_COLTD           = 0x011A;
	
	
	public static final int MFG_ID_THERE_CORPORATION                                = 0x010C;                                                                           
	public static final int MFG_ID_ECOLINK                                          = 0x011F;
	public static final int MFG_ID_NAPCO_SECURITY_TECHNOLOGIES_INC                  = 0x0121;                                                                           
	public static final int MFG_ID_ZONOFF                                           = 0x0120;
	public static final int MFG_ID_SECURE_WIRELESS                                  = 0x011E;
	
	//
	// SECURITY_COMMANDS_SUPPORTED_GET
	public static final int SECURITY_COMMANDS_SUPPORTED_GET			= 0x02;
	
	//
	// SECURITY_COMMANDS_SUPPORTED_REPORT
	public static final int SECURITY_COMMANDS_SUPPORTED_REPORT		= 0x03;
	
	//
	// SECURITY_SCHEME_REPORT
	public static final int SECURITY_SCHEME_REPORT					= 0x05;
	
	//
	// Transmit options
	static final byte TRANSMIT_OPTION_ACK                   = 0x01;
	static final byte TRANSMIT_OPTION_LOW_POWER             = 0x02;
	static final byte TRANSMIT_OPTION_AUTO_ROUTE            = 0x04;
	static final byte TRANSMIT_OPTION_NO_ROUTE              = 0x10;
	static final byte TRANSMIT_OPTION_EXPLORE               = 0x20;
	/**
	 * Explore options form a separate field and reuse the values 0x01 and 0x02 of the main
	 * options, so they must not be ORed into the same byte.
	 */
	static final byte TRANSMIT_EXPLORE_OPTION_ACK           = 0x01;
	static final byte TRANSMIT_EXPLORE_OPTION_LOW_POWER     = 0x02;
        
	// NODE STATUS REPORT
	static final byte NODE_STATUS_REPORT = 0x0B;
	//
	public static final int SECURITY_MESSAGE_ENCAPSULATION_NONCE_GET 	= 0xC1;
	//
	public static final int SECURITY_MESSAGE_ENCAPSULATION 				= 0x81;

	/**
	 * Security values such as 0x80, 0x81 and 0xC1 are ints, so they stay positive; a signed byte
	 * read from a frame must be masked with 0xFF before it is compared with them.
	 */
	public static final int SECURITY_NONCE_GET 	= 0x40;
	//
	// 
	public static final int SECURITY_NONCE_REPORT 	= 0x80;
	//
	public static final int SECURITY_SCHEME_GET		= 0x04;
	
	//
	public static final int SECURITY_SCHEME_INHERIT	= 0x08;
	//
	// Version
	public static final int SECURITY_VERSION		= 0x01;
	
	
	/**
	 * Generic device types. 0xFF, 0xA1 and 0xEA to 0xEF exceed 127, so values taken from a signed
	 * byte must be masked with 0xFF first, as GenericType2String does.
	 */
	public static final int	GENERIC_TYPE_NON_INTEROPERABLE                  = 0xFF;
	public static final int	GENERIC_TYPE_GENERIC_CONTROLLER					= 0x01;
	public static final int	GENERIC_TYPE_STATIC_CONTROLLER					= 0x02;
	public static final int	GENERIC_TYPE_AV_CONTROL_POINT					= 0x03;
	public static final int	GENERIC_TYPE_DISPLAY							= 0x04;
	public static final int	GENERIC_TYPE_GARAGE_DOOR						= 0x07;
	public static final int	GENERIC_TYPE_THERMOSTAT							= 0x08;
	public static final int	GENERIC_TYPE_WINDOW_COVERING					= 0x09;
	public static final int	GENERIC_TYPE_REPEATER_SLAVE						= 0x0F;
	public static final int	GENERIC_TYPE_SWITCH_BINARY						= 0x10;
	public static final int	GENERIC_TYPE_SWITCH_MULTILEVEL					= 0x11;
	public static final int	GENERIC_TYPE_SWITCH_REMOTE						= 0x12;
	public static final int	GENERIC_TYPE_SWITCH_TOGGLE						= 0x13;
	public static final int	GENERIC_TYPE_ZIP_GATEWAY	 					= 0x14;
	public static final int	GENERIC_TYPE_ZIP_NODE		 					= 0x15;		
	public static final int	GENERIC_TYPE_VENTILATION						= 0x16;
	public static final int	GENERIC_TYPE_SECURITY_PANEL						= 0x17;
	public static final int	GENERIC_TYPE_METER								= 0x31;
	public static final int	GENERIC_TYPE_METER_PULSE						= 0x30;
        public static final int GENERIC_TYPE_ENTRY_CONTROL                              = 0x40;
	public static final int	GENERIC_TYPE_SEMI_INTEROPERABLE					= 0x50;
	public static final int	GENERIC_TYPE_SENSOR_ALARM						= 0xA1;
	public static final int GENERIC_TYPE_SENSOR_BINARY                              = 0x20;
	public static final int GENERIC_TYPE_SENSOR_MULTILEVEL                          = 0x21;
	public static final int GENERIC_TYPE_WATER_CONTROL                              = 0x22;
	/**
	 * The Z-Wave Plus range values 0xEA to 0xEF have no case in GenericType2String or
	 * SpecificType2String, so those methods return their unknown text for them.
	 */
	public static final int GENERIC_TYPE_ZWAVEPLUS_RANGE_A                          = 0xEA;
	public static final int GENERIC_TYPE_ZWAVEPLUS_RANGE_B                          = 0xEB;
	public static final int GENERIC_TYPE_ZWAVEPLUS_RANGE_C                          = 0xEC;
	public static final int GENERIC_TYPE_ZWAVEPLUS_RANGE_D                          = 0xED;
	public static final int GENERIC_TYPE_ZWAVEPLUS_RANGE_E                          = 0xEE;
	public static final int GENERIC_TYPE_ZWAVEPLUS_RANGE_F                          = 0xEF;
	
	/**
	 * Specific types are reused across generic types, so a value means something only together
	 * with its generic type. For example, 0x01 is Power Switch Binary under
	 * GENERIC_TYPE_SWITCH_BINARY but Door Lock under GENERIC_TYPE_ENTRY_CONTROL.
	 */
	public static final int SPECIFIC_TYPE_NOT_USED									= 0x00;	
	public static final int SPECIFIC_TYPE_PC_CONTROLLER								= 0x01;
	public static final int SPECIFIC_TYPE_SCENE_CONTROLLER							= 0x02;
	public static final int SPECIFIC_TYPE_STATIC_INSTALLER_TOOL						= 0x03;
	public static final int SPECIFIC_TYPE_PORTABLE_REMOTE_CONTROLLER				= 0x01;
	public static final int SPECIFIC_TYPE_PORTABLE_SCENE_CONTROLLER					= 0x02;
	public static final int SPECIFIC_TYPE_PORTABLE_INSTALLER_TOOL					= 0x03;
	public static final int SPECIFIC_TYPE_REPEATER_SLAVE							= 0x01;
	public static final int SPECIFIC_TYPE_SIMPLE_DISPLAY							= 0x01;
	public static final int SPECIFIC_TYPE_SIMPLE_METER								= 0x01;
	public static final int SPECIFIC_TYPE_ADV_ENERGY_CONTROL						= 0x02;
	public static final int SPECIFIC_TYPE_WHOLE_HOME_METER_SIMPLE					= 0x97;
	public static final int SPECIFIC_TYPE_WHOLE_HOME_ENERGY_METER_ADVANCED			= 0x96;	
	public static final int SPECIFIC_TYPE_POWER_SWITCH_BINARY						= 0x01;
	public static final int SPECIFIC_TYPE_SCENE_SWITCH_BINARY_DIS					= 0x02;
	public static final int SPECIFIC_TYPE_SCENE_SWITCH_BINARY						= 0x03;
	public static final int SPECIFIC_TYPE_POWER_SWITCH_MULTILEVEL					= 0x01;
	public static final int SPECIFIC_TYPE_SCENE_SWITCH_MULTILEVEL_DIS				= 0x02;
	public static final int SPECIFIC_TYPE_MOTOR_MULTIPOSITION						= 0x03;
	public static final int SPECIFIC_TYPE_SCENE_SWITCH_MULTILEVEL					= 0x04;
	public static final int SPECIFIC_TYPE_SWITCH_REMOTE_BINARY						= 0x01;
	public static final int SPECIFIC_TYPE_SWITCH_REMOTE_MULTILEVEL					= 0x02;
	public static final int SPECIFIC_TYPE_SWITCH_REMOTE_TOGGLE_BINARY				= 0x03;
	public static final int SPECIFIC_TYPE_SWITCH_REMOTE_TOGGLE_MULTILEVEL			= 0x04;
	public static final int SPECIFIC_TYPE_SWITCH_TOGGLE_BINARY						= 0x01;
	public static final int SPECIFIC_TYPE_SWITCH_TOGGLE_MULTILEVEL					= 0x02;
	public static final int SPECIFIC_TYPE_CLASS_A_MOTOR_CONTROL						= 0x05;
	public static final int SPECIFIC_TYPE_CLASS_B_MOTOR_CONTROL						= 0x06;
	public static final int SPECIFIC_TYPE_CLASS_C_MOTOR_CONTROL						= 0x07;
	public static final int SPECIFIC_TYPE_RESIDENTIAL_HRV							= 0x01;
	public static final int SPECIFIC_TYPE_DIGITAL_VIDEO_DISCS						= 0x07;
	public static final int SPECIFIC_TYPE_VCR										= 0x06;
	public static final int SPECIFIC_TYPE_SIMPLE_WINDOW_COVERING					= 0x01;
	public static final int SPECIFIC_TYPE_SIMPLE_GARAGE_DOOR						= 0x01;
	public static final int SPECIFIC_TYPE_THERMOSTAT_HEATING						= 0x01;	
	public static final int SPECIFIC_TYPE_THERMOSTAT_GENERAL_V2						= 0x06;
	public static final int SPECIFIC_TYPE_THERMOSTAT_GENERAL						= 0x02;
	public static final int SPECIFIC_TYPE_SETBACK_SCHEDULE_THERMOSTAT				= 0x03;
	public static final int SPECIFIC_TYPE_SETPOINT_THERMOSTAT						= 0x04;
	public static final int SPECIFIC_TYPE_SETBACK_THERMOSTAT						= 0x05;	
	public static final int SPECIFIC_TYPE_ZIP_ADV_NODE								= 0x02;
	public static final int SPECIFIC_TYPE_ZIP_TUN_NODE								= 0x01;
	public static final int SPECIFIC_TYPE_ZIP_ADV_GATEWAY							= 0x02;
	public static final int SPECIFIC_TYPE_ZIP_TUN_GATEWAY							= 0x01;
	public static final int SPECIFIC_TYPE_ZONED_SECURITY_PANEL						= 0x01;
	public static final int SPECIFIC_TYPE_ROUTING_SENSOR_BINARY						= 0x01;
	public static final int SPECIFIC_TYPE_ROUTING_SENSOR_MULTILEVEL					= 0x01;
	public static final int SPECIFIC_TYPE_BASIC_ROUTING_ALARM_SENSOR				= 0x01;
	public static final int SPECIFIC_TYPE_ROUTING_ALARM_SENSOR						= 0x02;	
	public static final int SPECIFIC_TYPE_BASIC_ZENSOR_NET_ALARM_SENSOR				= 0x03;
	public static final int SPECIFIC_TYPE_ZENSOR_NET_ALARM_SENSOR					= 0x04;
	public static final int SPECIFIC_TYPE_ADV_ZENSOR_NET_ALARM_SENSOR				= 0x05;
	public static final int SPECIFIC_TYPE_BASIC_ROUTING_SMOKE_SENSOR				= 0x06;
	public static final int SPECIFIC_TYPE_ROUTING_SMOKE_SENSOR						= 0x07;
	public static final int SPECIFIC_TYPE_BASIC_ZENSOR_NET_SMOKE_SENSOR				= 0x08;
	public static final int SPECIFIC_TYPE_ZENSOR_NET_SMOKE_SENSOR					= 0x09;
	public static final int SPECIFIC_TYPE_ADV_ZENSOR_NET_SMOKE_SENSOR				= 0x0A;
	public static final int SPECIFIC_TYPE_ALARM_SENSOR								= 0x0B;
	public static final int SPECIFIC_TYPE_NETWORKED									= 0x01;
	public static final int SPECIFIC_TYPE_UPNP										= 0x02;
	public static final int SPECIFIC_TYPE_TV										= 0x03;
	public static final int SPECIFIC_TYPE_SATELLITE_RECEIVER						= 0x04;
	public static final int SPECIFIC_TYPE_CABLE_CONVERTER							= 0x05;
	public static final int SPECIFIC_TYPE_LASER_DISK_PLAYER							= 0x08;
	public static final int SPECIFIC_TYPE_VIDEO_ACCESSORIES							= 0x09;
	public static final int SPECIFIC_TYPE_AUDIO_AMP									= 0x0A;	
	public static final int SPECIFIC_TYPE_AUDIO_AMP_TUNER							= 0x0B;
	public static final int SPECIFIC_TYPE_AUDIO_CASETTE_DECK						= 0x0D;
	public static final int SPECIFIC_TYPE_CD_PLAYERS								= 0x0C;
	public static final int SPECIFIC_TYPE_DIGITAL_AUDIO_TAPE						= 0x0E;
	public static final int SPECIFIC_TYPE_MISC_AUDIO								= 0x0F;
	public static final int SPECIFIC_TYPE_PHONOGRAPH								= 0x10;
	public static final int SPECIFIC_TYPE_DOOR_LOCK									= 0x01;
	public static final int SPECIFIC_TYPE_ADVANCED_DOOR_LOCK						= 0x02;
	public static final int SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK					= 0x03;
	public static final int SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK_DEADBOLT			= 0x04;
        public static final int SPECIFIC_TYPE_ENERGY_PRODUCTION                                 = 0x01;
	public static final int SPECIFIC_TYPE_CHIMNEY_FAN								= 0x02;	
	public static final int SPECIFIC_TYPE_POWER_SHOWER								= 0x01;
	/**
	 * The 0x8D to 0x9A values have no case in SpecificType2String and fall through to its unknown
	 * text.
	 */
	public static final int SPECIFIC_TYPE_SET_TOP_BOX								= 0x8D;
	public static final int SPECIFIC_TYPE_SUB_ENERGY_METER							= 0x8F;
	public static final int SPECIFIC_TYPE_SUB_SYSTEM_CONTROLLER						= 0x90;
	public static final int SPECIFIC_TYPE_THERMOSTAT_HVAC							= 0x91;
	public static final int SPECIFIC_TYPE_THERMOSTAT_SETBACK						= 0x92;
	public static final int SPECIFIC_TYPE_VALVE_OPEN_CLOSE							= 0x94;
	public static final int SPECIFIC_TYPE_WALL_CONTROLLER							= 0x95;
	public static final int SPECIFIC_TYPE_SIREN										= 0x8E;
	public static final int SPECIFIC_TYPE_WINDOW_COVERING_NO_POSITION_ENDPOINT		= 0x98;
	public static final int SPECIFIC_TYPE_WINDOW_COVERING_ENDPOINT_AWARE			= 0x99;
	public static final int SPECIFIC_TYPE_WINDOW_COVERING_POSITION_ENDPOINT_AWARE	= 0x9A;
	
	// IP camera
	public static final String FUNC_IPCam                  			= "IPcam";
	public static final String TAG_DeviceInfo                  		= "DeviceInfo";
	public static final String TAG_FOSCAM_camera_ID                			= "camera_ID";
	public static final String TAG_Security                  		    = "Security";
	public static final String TAG_FOSCAM_IP                   			= "IP";
	public static final String TAG_FOSCAM_Camera_port                  		    = "Camera_port";
	public static final String TAG_FOSCAM_mask                   			= "mask";
	public static final String TAG_FOSCAM_gateway_IP                  		    = "gateway_IP";
	public static final String TAG_FOSCAM_DNS                   			= "DNS";
	public static final String TAG_FOSCAM_dhcp_enabled                  		    = "dhcp_enabled";
	public static final String TAG_FOSCAM_Camera_name                   			= "Camera_name";
	public static final String TAG_FOSCAM_Sys_software_version                  		    = "Sys_software_version";
	public static final String TAG_FOSCAM_App_software_version                   			= "App_software_version";
	
	/**
	 * Function names for login, scenes, snapshots and time updates.
	 */
	public static final String FUNC_Login                   		= "Login";
	public static final String FUNC_Password                   		= "Password";
	public static final String FUNC_Scene                   		= "Scene";
	public static final String FUNC_Snapshot                  		= "Snapshot";
	public static final String FUNC_UpdateTime                       = "UpdateTime";

    /**
     * Further function names; FUNC_getVersion ("getVersion") differs from FUNC_Version
     * ("Version").
     */
    public static final String FUNC_getVersion                       = "getVersion";
    public static final String FUNC_receviceNotification             = "receviceNotification";
    public static final String FUNC_stopUSB                          = "stopUSB";	 
    public static final String FUNC_setName                          = "setName";
    public static final String FUNC_association                          = "association";
    public static final String FUNC_configuration                          = "configuration";
    
    /**
     * Key distinct from TAG_Value ("Value"): the case differs and "type" is appended, so the two
     * never collide.
     */
    public static final String TAG_Valuetype                          = "Valuetype";
    
    
	/**
	 * TAG_Value is the key under which getValueByTag, setValueByTag and both private updaters look
	 * for the JSON array of element objects.
	 */
	public static final String TAG_Date                  		= "Date";
	public static final String TAG_Value                    		= "Value";
	
	/**
	 * Scene schedule keys; TAG_SceneUP and TAG_SceneDOWN are uppercase and match only uppercase
	 * text.
	 */
	public static final String TAG_SceneIPCAM                    		= "IPCAM";
	public static final String TAG_SceneWeek                    		= "Week";
	public static final String TAG_SceneStart                    		= "Start";
	public static final String TAG_SceneEnd                    		= "End";
	public static final String TAG_SceneOption                    		= "Option";
	public static final String TAG_SceneMode                    		= "Mode";
	public static final String TAG_SceneCapture                    		= "Capture";
	public static final String TAG_SceneUP                    		= "UP";
	public static final String TAG_SceneDOWN                    		= "DOWN";
	
	
	/**
	 * TAG_SceneIndex has the same text as TAG_EVENT_SCENE_INDEX, and TAG_SceneName the same as
	 * TAG_Name, so either name reads the same key.
	 */
	public static final String TAG_SceneIndex                    		= "Scene_index";
	public static final String TAG_SceneName                    		= "Name";
	public static final String TAG_SceneDescription                    		= "Description";
	public static final String TAG_SceneCount                    		= "Count";
	public static final String TAG_SceneThermostatMode                    		= "Thermostat";
	public static final String TAG_SceneFAN                    		= "FAN";
	public static final String TAG_SceneD_Node                    		= "D_node";
	public static final String TAG_SceneD_Index                    		= "D_index";
	public static final String TAG_SceneD_AC_Mode                 = "D_AC_mode";
	public static final String TAG_SceneD_FAN_Mode                  = "D_FAN_mode";
	public static final String TAG_SceneOnTime                    		= "ON_time";
	public static final String TAG_SceneOffTime                    		= "OFF_time";
	public static final String TAG_SceneOnValue                    		= "ON_value";
	public static final String TAG_SceneOffValue                    		= "OFF_value";
	public static final String TAG_SceneOFF_mode                    		= "OFF_mode";
	public static final String TAG_SceneEND_mode                    		= "END_mode";
	public static final String TAG_SceneTriger_Type                    		= "Triger_type";
	public static final String TAG_SceneS_ID                    		= "S_ID";
	public static final String TAG_SceneS_Description                    		= "S_Description";
	public static final String TAG_SceneS_Delay                    		= "S_delay";
	
	public static final String TAG_SceneS_Value                    		= "S_value";
	public static final String TAG_SceneS_Index                    		= "S_index";
	public static final String TAG_SceneD_ID                    		= "D_ID";
	public static final String TAG_SceneD_Description                    		= "D_Description";
	public static final String TAG_SceneD_Delay                    		= "D_delay";
	public static final String TAG_SceneD_On_Value                    		= "D_on_value";
	public static final String TAG_SceneD_Off_Value                    		= "D_off_value";

	/**
	 * Key for the destination array; the D_ keys above describe entries of a scene's destination
	 * side.
	 */
	public static final String TAG_SceneD_Array                    		= "D_array";
	public static final String TAG_SceneAC_mode                    		= "AC_mode";
	public static final String TAG_SceneSetValue                    		= "Set_value";
	public static final String TAG_SceneDelay                 		= "Delay";
	public static final String TAG_Scene_On_Value                 		= "On_value";	
	public static final String TAG_Scene_Lux_Index                      = "Lux_index";
	public static final String TAG_Scene_Lux_Min                      	= "Lux_min";
	public static final String TAG_Scene_Off_Value                 		= "Off_value";
	public static final String TAG_Scene_Lux_ID                    		= "Lux_ID";
		
    /**
     * Specific type 0x81 for a central controller, outside the ranges handled by
     * SpecificType2String.
     */
    public static final int SPECIFIC_TYPE_CENTRAL_CONTROLLER         = 0x81; 
	
	
	//
	// Specific type under DoorLock
    public static final int SPECIFIC_TYPE_DOOR_LOCK_KEYPAD_DEADBOLT         = 0x83; 
    /**
     * Door lock keypad variants use 0x83 and 0x84, separate from the 0x01 to 0x04 door lock types
     * checked in SpecificType2String.
     */
    public static final int SPECIFIC_TYPE_DOOR_LOCK_KEYPAD_LEVER         	= 0x84;

    public static final int SPECIFIC_TYPE_FAN_SWITCH         				= 0x85; 
	
	
    /**
     * Switch-related specific types continue at 0x86 to 0x88 after the fan switch at 0x85.
     */
    public static final int SPECIFIC_TYPE_LIGHT_DIMMER_SWITCH         		= 0x86;
    public static final int SPECIFIC_TYPE_ON_OFF_POWER_SWITCH         			= 0x87;
    public static final int SPECIFIC_TYPE_POWER_STRIP         				= 0x88;
    
	/**
	 * Remote control and sensor specific types take 0x89 to 0x8C.
	 */
	public static final int SPECIFIC_TYPE_REMOTE_CONTROL_AV         	   	= 0x89;
	public static final int SPECIFIC_TYPE_REMOTE_CONTROL_MULTI_PURPOSE     	= 0x8A;
	public static final int SPECIFIC_TYPE_REMOTE_CONTROL_SIMPLE         	= 0x8B;
	public static final int SPECIFIC_TYPE_SENSOR         					= 0x8C;
	
	
	
	//
	// Specific type under Display
	public static final int SPECIFIC_TYPE_DISPLAY_SIMPLE					= 0x82;
	
	
	/**
	 * Event keys. The snapshot keys have the same text as TAG_SnapshotFlag and TAG_SnapshotIndex
	 * below.
	 */
	public static final String TAG_EVENT_NODE = "Node";
	public static final String TAG_EVENT_TYPE = "Type";	
	public static final String TAG_EVENT_CONFIG = "Config";
	public static final String TAG_EVENT_SCENE_INDEX = "Scene_index";
	public static final String TAG_EVENT_SNAPSHOT_FLAG = "Snapshot_flag";
	public static final String TAG_EVENT_SNAPSHOT_INDEX = "Snapshot_index";
	
	
	/**
	 * Same strings as the TAG_EVENT_SNAPSHOT_ keys above.
	 */
	public static final String TAG_SnapshotFlag = "Snapshot_flag";
	public static final String TAG_SnapshotIndex = "Snapshot_index";
	
	// Tag under Command Class
	public static final String TAG_Mode = "mode";

		/**
		 * Log tag string; logging in this class goes through the log4j Logger below.
		 */
		private static final String TAG = "ZWave";
		/**
		 * Static initializers run in textual order, so log is still null while the three DAOs
		 * below are constructed, and becomes usable only after the static block runs.
		 */
		static Logger log = null;
        /**
         * One DAO of each kind is created at class load and shared by every caller in the process;
         * updateNodeValue and both variable updaters query through these.
         */
        public static VariableDao variableDao = new VariableDao();
        public static DeviceDao deviceDao = new DeviceDao();
        public static UndeviceDao undeviceDao = new UndeviceDao();
	/**
	 * Assigns the class logger; every later use of log, such as in updateNodeValue, relies on this
	 * block having run.
	 */
	static 
	{
		log = Logger.getLogger(ZWave.class);
	}
	
	/**
	 * Version strings start empty; nothing in this class assigns them.
	 */
	public static String FWVersion = "";
	public static String ChipVersion = "";
	public static String BundleVersion = "";
	/**
	 * Shared mutable flags with no synchronization; this class only declares them and never reads
	 * or writes them.
	 */
	public static boolean isMotionAction = false;
	public static boolean isWaiting = false;
	public static boolean usbIsReady = false;	
	/**
	 * Starts at 0; nothing in this class changes it.
	 */
	public static int usb_handle=0;
	//file	
    
	public static   String StorageDirectory =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/ZDongle";
	
	
	/**
	 * Renders the first len bytes as two-digit uppercase hex pairs separated by commas. For
	 * example, {0x01, (byte)0xAB} with len 2 gives "01,AB", and len 0 gives an empty string. len
	 * must not exceed ba.length.
	 */
	public static String toHexString(byte[] ba,int len)
	{
		String s = "";
		for (int i=0; i<len; i++)
		{
			// Only the last byte is written without a trailing comma, which keeps the separator
			// between items.
			if(i == len-1)
				s += toHex(ba[i]);
			else
				s += (toHex(ba[i]) + ",");
		}
		
		
		return s;
	}
	
	/**
	 * Renders the first len bytes as hex with no separator: {0x01, (byte)0xAB} gives "01AB".
	 */
	public static String toHexString0(byte[] ba,int len)
	{
		String s = "";
		for (int i=0; i<len; i++)
		{
			if(i == len-1)
				s += toHex(ba[i]);
			else
				s += (toHex(ba[i]) );
		}
		
		
		return s;
	}
	
	
	/**
	 * Reads the first len bytes as a big-endian unsigned number. For example, {0x01, 0x02} with
	 * len 2 gives 0x0102 = 258. With len 4 it reverses intToByteArray.
	 */
	public static int byteArrayToInt(byte[] b,int len)
	{
		int value = 0;
		for (int i = 0; i < len; i++)
		{
			// The first byte gets the largest shift: for len 2, byte 0 is shifted by 8 and byte 1
			// by 0.
			int shift = (len - 1 - i) * 8;
			// Masking with 0xFF stops sign extension, so the byte -1 adds 255 rather than -1.
			value = value + ((((int)b[i]) & 0xFF)  << shift);  
		}
		return value;
	}
	
	

	/**
	 * Splits an int into four big-endian bytes: 258 gives {0, 0, 1, 2}, and -1 gives four 0xFF
	 * bytes.
	 */
	public static byte[] intToByteArray(int a)
	{
		byte[] ret = new byte[4];
		ret[3] = (byte) (a & 0xFF);
		ret[2] = (byte) ((a >> 8) & 0xFF);
		ret[1] = (byte) ((a >> 16) & 0xFF);
		ret[0] = (byte) ((a >> 24) & 0xFF);
		return ret;
	}
	
	
    /**
     * Parses pairs of hex characters into bytes: "1AFF" gives {0x1A, -1}. An odd final character
     * is ignored because length is hex.length / 2.
     */
    public static byte[] hexToBytes(String hexString) {
        char[] hex = hexString.toCharArray();
        int length = hex.length / 2;
        byte[] rawData = new byte[length];
        for (int i = 0; i < length; i++) {
            // Character.digit returns -1 for a character that is not a hex digit, which then
            // corrupts the combined value.
            int high = Character.digit(hex[i * 2], 16);
            int low = Character.digit(hex[i * 2 + 1], 16);
            int value = (high << 4) | low;
            // Shifts values above 127 into the signed byte range: 0xFF (255) becomes -1.
            if (value > 127)
                value -= 256;
            rawData[i] = (byte) value;
        }
        return rawData;
    }
    /**
     * XORs nLength bytes starting at startidx, then inverts the result. For example, bytes 0x01
     * and 0x02 give 0x03, and 0x03 ^ 0xFF is 0xFC (-4 as a byte). nLength 0 gives 0xFF (-1).
     */
    public static byte CalcuateChecksum(byte[] pData, int startidx, int nLength)
    {
    	byte byChecksum=0;
    	
    	for(int i=0;i<nLength;i++)
    	{
    		byChecksum ^=pData[startidx+i];
    	}
    	
        // The final XOR with 0xFF flips every bit of the running XOR; a receiver computing the
        // same value over the same bytes must apply it too.
        byChecksum ^= 0xFF;
    	
		return byChecksum;
    	
    }   
	
	
	   
	/**
	 * Converts to Fahrenheit and rounds half up to one decimal. For example, 36.6 becomes 1.8 ×
	 * 36.6 + 32 = 97.88, which rounds to 97.9.
	 */
	public static float CelsiusToFahrenheit(float Celsius)
	{ 
		float Fahrenheit = 1.8f * Celsius + 32;
		// new BigDecimal(float) starts from the exact binary value of the float, so inputs that
		// look like an exact .x5 may round down.
		return (new BigDecimal(Fahrenheit)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		
	}
	/**
	 * Converts to Celsius as ((F − 32) / 9) × 5, rounded half up to one decimal: 98.6 becomes 66.6
	 * / 9 × 5 = 37.0.
	 */
	public static float FahrenheitToCelsius(float Fahrenheit)
	{
		float Celsius = ((Fahrenheit - 32) / 9) * 5;   
		return (new BigDecimal(Celsius)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		
	}
	/**
	 * Looks up tag in a JSON text. A top-level key wins; otherwise the elements of the array under
	 * TAG_Value are searched. Returns null when neither holds the tag, and the JSONException from
	 * unparsable input reaches the caller.
	 */
	static public Object getValueByTag(String string, String tag) throws JSONException
	{		
		
		JSONObject jobj = new JSONObject(string);
		Object retObject = null;
		
		// The top-level key is checked first, so the Value array is never searched when the object
		// itself has the tag.
		if(jobj.has(tag))
			retObject = jobj.get(tag);	
		else if(jobj.has(TAG_Value))
		{
			
			try
			{
				// The array is reparsed from its text, which works whether Value holds a JSONArray
				// or a string containing one.
				JSONArray valueArray = new JSONArray(jobj.get(TAG_Value).toString());
			
				int valueArrayLength = valueArray.length();
				ArrayList<JSONObject> retObjectArray = new ArrayList<JSONObject>();
				for(int i = 0; i < valueArrayLength; i++)
				{
					JSONObject obj = valueArray.getJSONObject(i);
					// An element matches when its serialized text contains the tag anywhere, in a
					// key or a value. If it contains the tag only as a value, obj.get throws and
					// the catch below ends the search.
					if(obj.toString().contains(tag))
					{
						// For the sensor_type tag, every matching element is collected whole into
						// one list, so the caller receives an ArrayList of JSONObjects rather than
						// a single value.
						if(tag.equalsIgnoreCase(TAG_sensor_type))
						{
							retObjectArray.add(obj);
							retObject = retObjectArray;
						}
						else
						{
							// The loop does not break, so when several elements carry the tag, the
							// value from the last one is returned.
							retObject = obj.get(tag);
							
						}		
					}		
				} 
			}
			catch (JSONException e)
			{
				// A parse failure inside the array search is printed and swallowed; the method
				// then returns whatever was found before the failure, possibly null.
				e.printStackTrace();
			}
			
		}
		
		
		return retObject;
	}
	
	/**
	 * Same lookup as the String overload but over a device map from the static lists. It never
	 * throws JSONException; array errors are printed and the value found so far is returned.
	 */
	static public Object getValueByTag(HashMap map, String tag)
	{
		Object retObject = null;
		
		if(map.containsKey(tag))
			retObject = map.get(tag);
		else if(map.containsKey(TAG_Value))
		{
			try
			{
				// map.get(TAG_Value) may hold a JSONArray written back by setValueByTag; toString
				// turns it into JSON text so it can be reparsed here.
				JSONArray valueArray = new JSONArray(map.get(TAG_Value).toString());
			
				int valueArrayLength = valueArray.length();
				ArrayList<JSONObject> retObjectArray = new ArrayList<JSONObject>();
				for(int i = 0; i < valueArrayLength; i++)
				{
					JSONObject obj = valueArray.getJSONObject(i);

					// Same substring match as the String overload: any element whose text contains
					// the tag is a candidate, and for tags other than sensor_type the last match
					// wins.
					if(obj.toString().contains(tag))
					{
						if(tag.equalsIgnoreCase(TAG_sensor_type))
						{
							retObjectArray.add(obj);
							retObject = retObjectArray;
						}
						else
						{
							retObject = obj.get(tag);		
						}	
					}		
				} 
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
	
		}
		
		
		
		return retObject;
	}
	
	/**
	 * Writes an int into a device map. Returns false only when the map has neither TAG_Value nor
	 * the tag itself, or when the array fails to parse.
	 */
	static public boolean setValueByTag(HashMap map, String tag, int value)
	{
		
		boolean result = true;
		
		// The Value array is checked before the top-level key, the reverse of getValueByTag. A map
		// holding both therefore has its array updated, while reads keep returning the top-level
		// value.
		if(map.containsKey(TAG_Value))
		{
			try
			{
				JSONArray valueArray = new JSONArray(map.get(TAG_Value).toString());
			
				int valueArrayLength = valueArray.length();
				
				for(int i = 0; i < valueArrayLength; i++)
				{
					JSONObject obj = valueArray.getJSONObject(i);
					if(obj.toString().contains(tag))
					{
						// Every element whose text contains the tag is rewritten, not only the
						// last one as in the reads. The method returns true even if no element
						// matched.
						valueArray.getJSONObject(i).put(tag, value);
					}
				} 
				
				// The parsed JSONArray replaces the previous entry, so later reads see the new
				// values through toString.
				map.put(TAG_Value, valueArray);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// The map keeps its previous Value entry on failure, because the put above is
				// skipped.
				result = false;
			}
			
		}
		else if(map.containsKey(tag))
		{
			// Stores an Integer, which replaces whatever type the key held before.
			map.put(tag, value);
		}
		else
		{
			result = false;
		}
	
		return result;
	}
	
	
	/**
	 * Scans nodeList for an entry whose TAG_nodeID equals nodeID. Every entry must carry that key,
	 * or map.get returns null and the hashCode call throws.
	 */
	static public boolean IsDeviceIncluded(int nodeID)
	{
		boolean included = false;
		Iterator myIterator = nodeList.iterator();
		
		while(myIterator.hasNext())
		{
			HashMap map = (HashMap)myIterator.next();
			// hashCode() of an Integer is the int itself, so this compares node numbers.
			if(nodeID == map.get(TAG_nodeID).hashCode())
			{
				included = true;
				break;
			}
		}
		
		return included;
	}
	
	/**
	 * Renames every entry matching node and index in both commandClassList and deviceDisplayList.
	 * There is no break, so duplicate entries are all renamed.
	 */
	static public void setDeviceName(int nodeID, int idx, String name)
	{
		//alist
		Iterator myIterator = commandClassList.iterator();
		while(myIterator.hasNext())
		{
			HashMap map = (HashMap)myIterator.next();
			if(nodeID == map.get(TAG_nodeID).hashCode() && idx == map.get(TAG_Index).hashCode())
			{	
				map.put(TAG_Name, name);
			}
		}	
		//Clist
		Iterator displayIterator = deviceDisplayList.iterator();
		// The display list is updated separately, so names stay the same in both lists only if
		// both are renamed through this method.
		while(displayIterator.hasNext())
		{
			HashMap map = (HashMap)displayIterator.next();
			if(nodeID == map.get(TAG_nodeID).hashCode() && idx == map.get(TAG_Index).hashCode())
			{	
				map.put(TAG_Name, name);
			}
		}

	}
	
	/**
	 * Updates the first matching entry whose stored value differs from value. Returns true only
	 * when setValueByTag reported a write, and false when the values are equal or no entry
	 * matches.
	 */
	static public boolean setDeviceData(int nodeID, int idx, String tagname, int value)
	{
		boolean updated = false;
	
		Iterator myIterator = commandClassList.iterator();
		
		while(myIterator.hasNext())
		{
			HashMap map = (HashMap)myIterator.next();
			
			if(nodeID == map.get(TAG_nodeID).hashCode() && idx == map.get(TAG_Index).hashCode())
			{	
				// The stored value is parsed as a float, so the tag must exist in the matching
				// entry; otherwise getValueByTag returns null and toString throws.
				float f = Float.valueOf(getValueByTag(map, tagname).toString());
				// With stored "255" and value 255, the two are equal, so nothing is written and
				// the scan continues to any later entry with the same node and index.
				if(f != value)
				{
					updated = setValueByTag(map,tagname, value);
					break;
				}
			}	
		}	
		
		return updated;
		
	}
	
	/**
	 * Returns the first matching entry's value truncated toward zero: 23.7 becomes 23 and -1.5
	 * becomes -1. A missing entry also gives 0, so 0 does not show whether the device was found.
	 */
	static public int getDeviceData(int nodeID, int idx, String tagname)
	{
		int value = 0;
		float data = 0.0f;
		Iterator myIterator = commandClassList.iterator();
		
		while(myIterator.hasNext())
		{
			HashMap map = (HashMap)myIterator.next();
			
			if(nodeID == map.get(TAG_nodeID).hashCode() && idx == map.get(TAG_Index).hashCode())
			{	
				data = Float.valueOf(getValueByTag(map, tagname).toString());
				// The cast drops the fraction rather than rounding.
				value = (int)data;
				break;
			}	
		}	
		
		return value;
	}
	
	/**
	 * Returns the live map of the first entry matching node and index, or null when none matches.
	 * Changes to the returned map change commandClassList itself.
	 */
	static public HashMap<String, Object> findMapBySID(int nodeID, int idx)
    {
        
    	HashMap<String, Object> retmap = null;
    	
    	Iterator<HashMap<String, Object>> myIterator = commandClassList.iterator();
		
		while(myIterator.hasNext())
		{
			HashMap<String, Object> map = myIterator.next();
			if(nodeID == map.get(ZWave.TAG_nodeID).hashCode() && idx == map.get(ZWave.TAG_Index).hashCode())
			{			
				retmap = map;
				break;
			}
		}
    	
        
        return retmap;
    	
    }
	
	/**
	 * Returns the TAG_Index of the first commandClassList entry for nodeID that has the key
	 * keystr, or -1 when none does.
	 */
	static public int findIndexBySIDandKey(int nodeID, String keystr)
	{
		int index = -1;
		Iterator<HashMap<String, Object>> myIterator = commandClassList.iterator();
		
		while(myIterator.hasNext())
		{
			HashMap<String, Object> map = myIterator.next();
			if(nodeID == map.get(ZWave.TAG_nodeID).hashCode() && map.containsKey(keystr))
			{			
				index = map.get(ZWave.TAG_Index).hashCode();
				break;
			}
		}
		
		return index;
	}
	

	
	/**
	 * Logs the raw text at error level, so it appears whenever error logging is enabled, then
	 * parses it. Malformed JSON throws before any lookup.
	 */
	public synchronized boolean updateNodeValue(String jstr) throws JSONException
	{    
		log.error("updateNodeValue:" +jstr);
		JSONObject jobj = new JSONObject(jstr);
		return updateNodeValue(jobj);
	}
	
	
	/**
	 * Maps one node report onto a logical device row. Returns false when TAG_nodeID is missing,
	 * when no row matches, or when no row's param2 equals the index. Returns true once a row is
	 * found, whether or not a converter matched.
	 */
	public synchronized boolean updateNodeValue(JSONObject jobj) throws JSONException
	{
	    
		boolean result = false;
	    
	    if(jobj.has(TAG_nodeID)){
	        int sid = jobj.getInt(TAG_nodeID);
	        // Index defaults to 0 when the report has none, so such reports match only a row whose
	        // param2 is "0".
	        int idx =0;
	        if(jobj.has(TAG_Index)){
	            idx =  jobj.getInt(TAG_Index);
	        
            }
            // Selects undevice rows whose deviceId belongs to a connector row with model 'zwave',
            // the fixed type literal, and param5 equal to the node id.
            List<Undevice> undevices = undeviceDao.rawQuery("select * from undevice where deviceId in(select devid from connector where type='专用' and model='zwave' and param5='"+sid+"')", null);
	        
	        if(undevices != null && undevices.size()>=1)
	        {
                Undevice updateUndevice=null;
	            for(Undevice undevice:undevices){
	                // The index is compared as exact text: idx 1 matches param2 "1" but not "01".
	                // The first row that matches is used.
	                if(String.valueOf(idx).equals(undevice.getParam2())){
	                    updateUndevice = undevice;
	                    break;
	                }
	                    
                }
	            if(updateUndevice == null)
	            {
	                 log.error("updateUndevice未查询到需要更新的逻辑设备");
	                 return result;
	            }
	            
	            
                // "37" is the decimal form of COMMAND_CLASS_SWITCH_BINARY (0x25); that row gets
                // the 1/0 conversion of sw_status into variable number "1".
                if("37".equals(updateUndevice.getParam1())){
                    updateVariableBySpecial(jobj,updateUndevice, ZWave.TAG_sw_status,"1");                   
                }
                else if("49".equals(updateUndevice.getParam1())){
                    
                    // For "49", the decimal form of COMMAND_CLASS_SENSOR_MULTILEVEL (0x31), param3
                    // chooses the key: "3" (SENSOR_Luminance) reads Lux and "1"
                    // (SENSOR_Air_temperature) reads Celsius. Other param3 values update nothing.
                    if("3".equals(updateUndevice.getParam3()))
                    {
                        updateVariable(jobj,updateUndevice, ZWave.TAG_Lux,"5");
                    } else if("1".equals(updateUndevice.getParam3())){
                        updateVariable(jobj,updateUndevice, ZWave.TAG_Celsius,"4");
                    }
                }else if("48".equals(updateUndevice.getParam1()))
                {
                     // "48" is the decimal form of COMMAND_CLASS_SENSOR_BINARY (0x30); its
                     // sw_status is passed through unchanged, unlike the 1/0 mapping used for
                     // "37".
                     updateVariable(jobj,updateUndevice, ZWave.TAG_sw_status,"3");      
    
                }else if("128".equals(updateUndevice.getParam1()))
                {
                     // "128" is the decimal form of COMMAND_CLASS_BATTERY (0x80); the battery
                     // value is passed through as text.
                     updateVariable(jobj,updateUndevice, ZWave.TAG_battery,"1");   
                }
                else if("156".equals(updateUndevice.getParam1()))
                {
                     // "156" is the decimal form of COMMAND_CLASS_SENSOR_ALARM (0x9C);
                     // sensor_state is passed through as text.
                     updateVariable(jobj,updateUndevice, ZWave.TAG_sensor_state,"2");   
                }
                // The updates run on background threads, so true here means a row was found, not
                // that any variable has already been written.
                return true;
	        
            }else{
                log.error("未查询到需要更新的逻辑设备");
            }
	    } 
	    
	    // Reached only when TAG_nodeID is absent or no undevice row matched; result is still
	    // false.
	    return result;
	}


    /**
     * 根据特殊处理方式更新
     * @param jobj
     * @param updateUndevice
     * @param variableName
     * @param variableNumber
     */
    private void updateVariableBySpecial(JSONObject jobj, Undevice updateUndevice, String variableName, String variableNumber) {
     
        // Walks the report's keys only to find "Value" (the text of TAG_Value). JSON keys are
        // unique, so the array is processed at most once.
        Iterator keys = jobj.keys();
        while (keys.hasNext()) {
            
            if(keys.next().toString().equals("Value"))
            {
                    
                  try
                  {
                    // The array is reparsed from text. A parse or element error jumps to the
                    // catch, which skips the remaining elements.
                    JSONArray updateArray = new JSONArray(jobj.get("Value").toString());
                    int valueArrayLength = updateArray.length();
                    for(int j = 0; j < valueArrayLength; j++)
        			{
                      JSONObject updateObj = updateArray.getJSONObject(j);
                      // An element without the key is skipped; the later elements are still read.
                      if(!updateObj.has(variableName))
                          continue;
                      // JSONObject.get throws for a missing key rather than returning null, which
                      // is why the has() check above comes first.
                      Object value = updateObj.get(variableName);
                      String convertValue = "" ;
                      
                      if(value != null)
                      {
                          // The check fires only when the element holds the string "-1". The
                          // return then also stops processing of all remaining elements, not just
                          // this one.
                          if("-1".equals(value))
                        {
                            log.error("为-1不进行处理");
                            return;
                        }
                          // Any positive number becomes "1" and zero or negative becomes "0": 255
                          // gives "1", 0 and -0.5 give "0". Non-numeric text makes Float.valueOf
                          // throw, and the catch ends the loop.
                          if(Float.valueOf(String.valueOf(value))>0)
                          {
                              convertValue = "1";
                          }
                          else
                          {
                              convertValue = "0";
                          }
                      }
                      
                      // Finds the variable by its number within this undevice; only the first
                      // returned row is updated.
                      List<Variable> variableList =  variableDao.rawQuery("select * from variable  where number = '" + variableNumber + "' and undeviceId =" + updateUndevice.getId() , null);
                      if(variableList != null && variableList.size() > 0)
                      { 
                                      // Each matching element starts its own thread. With several
                                      // elements the writes to the same variable run concurrently,
                                      // and the last one to finish decides the stored value.
                                      new VariableUpdateThread(variableList.get(0).getId(),  convertValue).start();
                      }

      				}
                  }
                  catch(Exception ex)
                  {
                      // Errors are printed only; the caller still returns true from
                      // updateNodeValue.
                      ex.printStackTrace();
                  }
                    
            }
        }       
    }
    /**
     * Writes one variable value off the calling thread. As an inner class each thread holds a
     * reference to the enclosing ZWave instance until it finishes.
     */
    class VariableUpdateThread extends Thread
    {
        /**
         * Each thread builds its own VariableComponent, so no component state is shared between
         * updates.
         */
        VariableComponent variableComponent = new VariableComponent();
        int varId;
        String value;
        
        public VariableUpdateThread(int varId,  String value) {
            super();
            this.varId = varId;
            this.value = value;
        }

        @Override
        public void run() {
            
            try
            {
            // Passes the id, the converted text and the flag true through to updateVar; any
            // exception is printed and the thread simply ends.
            variableComponent.updateVar(varId,  value,true);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    /**
     * 根据普通方式更新
     * @param jobj
     * @param updateUndevice
     * @param variableName
     * @param variableNumber
     */
    private void updateVariable(JSONObject jobj, Undevice updateUndevice, String variableName, String variableNumber) {
        
        log.error("Undevice Param1:" + updateUndevice.getParam1() + ",参数3:" + updateUndevice.getParam3() + ",variableName:" + variableName + ",variableNumber" + variableNumber);
         // Same element walk as updateVariableBySpecial, but the value is stored as its own text
         // instead of being reduced to 1 or 0.
         Iterator keys = jobj.keys();
         while (keys.hasNext()) {
             
             if(keys.next().toString().equals("Value"))
             {
                     
                   try
                   {
                     // Reparsed from text, as in the special path; an error here abandons every
                     // remaining element.
                     JSONArray updateArray = new JSONArray(jobj.get("Value").toString());
                     int valueArrayLength = updateArray.length();
                     for(int j = 0; j < valueArrayLength; j++)
         			{
                       JSONObject updateObj = updateArray.getJSONObject(j);
                       // As in updateVariableBySpecial, an element without the key is skipped.
                       if(!updateObj.has(variableName))
                           continue;
                       Object value = updateObj.get(variableName);
                       String convertValue = "" ;
                       
                       if(value != null)
                       {
                           // As in the special path, only the string "-1" triggers this, and it
                           // ends processing of the whole array.
                           if("-1".equals(value))
                         {
                             log.error("为-1不进行处理");
                             return;
                         }
                           // The value keeps its JSON text form: 23.5 becomes "23.5" and true
                           // becomes "true".
                           convertValue = String.valueOf(value);
                       }
                       
                       List<Variable> variableList =  variableDao.rawQuery("select * from variable  where number = '" + variableNumber + "' and undeviceId =" + updateUndevice.getId() , null);
                       if(variableList != null && variableList.size() > 0)
                       { 
                           // One thread per matching element; for several elements the order of
                           // the writes is not fixed.
                           new VariableUpdateThread(variableList.get(0).getId(),  convertValue).start();
                       }

       				}
                   }
                   catch(Exception ex)
                   {
                       ex.printStackTrace();
                   }
                     
             }
         }        
    }

			
    /**
     * Converts one byte to two uppercase hex digits. >> binds tighter than &, so the high digit is
     * (b >> 4) & 0xF, which also handles negative bytes: -1 gives "FF" and 0x1A gives "1A".
     */
    public static String toHex(byte b) { 
        return "" + 
        "0123456789ABCDEF".charAt(0xf & b >> 4) + 
        "0123456789ABCDEF".charAt(b & 0xf); 
    } 
    
	
	/**
	 * Names a command class number for logs. Aliases share one case, so COMMAND_CLASS_ALARM_V2
	 * (0x71) also returns "COMMAND_CLASS_ALARM". Any value without a case returns "Unknow
	 * Command".
	 */
	static public String CommandClass2string(int cmdclass)
	{
		String s = "Unknow Command";

		switch(cmdclass)
		{
		case COMMAND_CLASS_ALARM:
			 s = "COMMAND_CLASS_ALARM";
			break;
		case COMMAND_APPLICATION_STATUS:
			 s = "COMMAND_APPLICATION_STATUS";
			break;
		case COMMAND_CLASS_BASIC:
			 s = "COMMAND_CLASS_BASIC";
			break;
		case COMMAND_CLASS_BATTERY:
			 s = "COMMAND_CLASS_BATTERY";
			break;
		case COMMAND_CLASS_CONFIGURATION:
			 s = "COMMAND_CLASS_CONFIGURATION";
			break;
		case COMMAND_CLASS_MANUFACTURER_SPECIFIC:
			 s = "COMMAND_CLASS_MANUFACTURER_SPECIFI";
			break;
		case COMMAND_CLASS_MULTI_CHANNEL:
			 s = "COMMAND_CLASS_MULTI_CHANNEL";
			break;
		case COMMAND_CLASS_NODE_NAMING:
			 s = "COMMAND_CLASS_NODE_NAMING";
			break;
		case COMMAND_CLASS_ASSOCIATION:
			 s = "COMMAND_CLASS_ASSOCIATION";
			break;
		case COMMAND_CLASS_SECURITY:
			 s = "COMMAND_CLASS_SECURITY";
			break;
		case COMMAND_CLASS_SENSOR_ALARM:
			 s = "COMMAND_CLASS_SENSOR_ALARM";
			break;
		case COMMAND_CLASS_SENSOR_BINARY:
			 s = "COMMAND_CLASS_SENSOR_BINARY";
			break;
		case COMMAND_CLASS_SENSOR_MULTILEVEL:
			 s = "COMMAND_CLASS_SENSOR_MULTILEVEL";
			break;
		case COMMAND_CLASS_SWITCH_BINARY:
			 s = "COMMAND_CLASS_SWITCH_BINARY";
			break;
		case COMMAND_CLASS_SWITCH_MULTILEVEL:
			 s = "COMMAND_CLASS_SWITCH_MULTILEVEL";
			break;
		case COMMAND_CLASS_SWITCH_ALL:
			 s = "COMMAND_CLASS_SWITCH_ALL";
			break;
		case COMMAND_CLASS_METER:
			 s = "COMMAND_CLASS_METER";
			break;
		case COMMAND_CLASS_PROPRIETARY:
			 s = "COMMAND_CLASS_PROPRIETARY";
			break;
		case COMMAND_CLASS_WAKE_UP:
			 s = "COMMAND_CLASS_WAKE_UP";
			break;
		case COMMAND_CLASS_VERSION:
			 s = "COMMAND_CLASS_VERSION";
			break;
        case COMMAND_CLASS_MULTI_CHANNEL_ASSOCIATION:
            s = "COMMAND_CLASS_MULTI_CHANNEL_ASSOCIATION";
           break;
        case COMMAND_CLASS_DOOR_LOCK:
            s = "COMMAND_CLASS_DOOR_LOCK";
           break;
        case COMMAND_CLASS_USER_CODE:
            s = "COMMAND_CLASS_USER_CODE";
           break;
        case COMMAND_CLASS_SCHEDULE_ENTRY_LOCK:
            s = "COMMAND_CLASS_SCHEDULE_ENTRY_LOCK";
           break;
        case COMMAND_CLASS_DOOR_LOCK_LOGGING:
            s = "COMMAND_CLASS_DOOR_LOCK_LOGGING";
           break;
        case COMMAND_CLASS_SENSOR_CONFIGURATION:
            s = "COMMAND_CLASS_SENSOR_CONFIGURATION";
           break;    
        case COMMAND_CLASS_THERMOSTAT_SETPOINT:
            s = "COMMAND_CLASS_THERMOSTAT_SETPOINT";
           break; 
        case COMMAND_CLASS_LOCK:
            s = "COMMAND_CLASS_LOCK";
           break; 
		}
		return s;
	}
	
	/**
	 * Names a specific type within its generic type. The generic type must come first because
	 * specific values repeat across generic types. Values must be unsigned 0 to 255, since gt is
	 * not masked as in GenericType2String. Unmatched pairs give "UnKnown Type".
	 */
	static public String SpecificType2String(int gt, int st)
	{
		String s = "UnKnown Type";
		switch(gt)
		{
		case GENERIC_TYPE_GENERIC_CONTROLLER:
			// Under the generic controller, only portable remote (0x01) and portable scene (0x02)
			// are named; other specific values keep the default text.
			switch(st)
			{
			case SPECIFIC_TYPE_PORTABLE_REMOTE_CONTROLLER:
				s = "Portable Remote Controller";
				break;
			case SPECIFIC_TYPE_PORTABLE_SCENE_CONTROLLER:
				s = "Portable Scene Controller";
				break;
			}
			break;
		case GENERIC_TYPE_ENTRY_CONTROL:
                        switch (st)
                        {
                            case SPECIFIC_TYPE_DOOR_LOCK:
                                s = "Door Lock";
                                break;
                            case SPECIFIC_TYPE_ADVANCED_DOOR_LOCK:
                                s = "Advanced Door Lock";
                                break;
                            case SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK:
                                s = "Secure Keypad Door Lock";
                                break;
                            case SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK_DEADBOLT:
                                s = "Secure Keypad Door Lock Deadbolt";
                                break;
                        
                        }
                        break;
		case GENERIC_TYPE_AV_CONTROL_POINT:
			switch(st)
			{
			case SPECIFIC_TYPE_CD_PLAYERS:
				s = "CD Players";
				break;
			case SPECIFIC_TYPE_AUDIO_AMP_TUNER:
				s = "Audio AMP Tuner";
				break;
			case SPECIFIC_TYPE_NETWORKED:
				s = "Networked";
				break;
			case SPECIFIC_TYPE_AUDIO_CASETTE_DECK:
				s = "Audio Casette Deck";
				break;
			case SPECIFIC_TYPE_DIGITAL_VIDEO_DISCS:
				s = "Digital Video Discs";
				break;
			case SPECIFIC_TYPE_LASER_DISK_PLAYER:
				s = "Laser Disk Player";
				break;				
			case SPECIFIC_TYPE_UPNP:
				s = "UPNP";
				break;
			case SPECIFIC_TYPE_VCR:
				s = "VCR";
				break;
			case SPECIFIC_TYPE_TV:
				s = "TV";
				break;
			case SPECIFIC_TYPE_AUDIO_AMP:
				s = "Audio AMP";
				break;
			case SPECIFIC_TYPE_DIGITAL_AUDIO_TAPE:
				s = "Digital Audio Tape";
				break;
			case SPECIFIC_TYPE_SATELLITE_RECEIVER:
				s = "Satellite Receiver";
				break;			
			case SPECIFIC_TYPE_CABLE_CONVERTER:
				s = "Cable Converter";
				break;
			case SPECIFIC_TYPE_VIDEO_ACCESSORIES:
				s = "Video Accessories";
				break;
			case SPECIFIC_TYPE_MISC_AUDIO:
				s = "Misc Audio";
				break;
			case SPECIFIC_TYPE_PHONOGRAPH:
				s = "Phonograph";
				break;		
			}
			break;
		case GENERIC_TYPE_STATIC_CONTROLLER:
			switch(st)
			{
			case SPECIFIC_TYPE_PC_CONTROLLER:
				s = "PC Controller";
				break;				
			case SPECIFIC_TYPE_SCENE_CONTROLLER:
				s = "Scene Controller";
				break;		
			}
			break;
		case GENERIC_TYPE_DISPLAY:
			switch(st)
			{
			case SPECIFIC_TYPE_SIMPLE_DISPLAY:
				s = "Simple Display";
				break;				
			}
			break;
		case GENERIC_TYPE_GARAGE_DOOR:
			switch(st)
			{
			case SPECIFIC_TYPE_SIMPLE_GARAGE_DOOR:
				s = "Simple Garage Door";
				break;				
			}
			break;
		case GENERIC_TYPE_WINDOW_COVERING:
			switch(st)
			{
			case SPECIFIC_TYPE_SIMPLE_WINDOW_COVERING:
				s = "Simple Window Covering";
				break;				
			}
			break;
		case GENERIC_TYPE_THERMOSTAT:
			switch(st)
			{
			case SPECIFIC_TYPE_SETBACK_THERMOSTAT:
				s = "Setback Thermostat";
				break;
			case SPECIFIC_TYPE_THERMOSTAT_HEATING:
				s = "Thermostat Heating";
				break;
			case SPECIFIC_TYPE_SETBACK_SCHEDULE_THERMOSTAT:
				s = "Setback Schedule Thermostat";
				break;
			case SPECIFIC_TYPE_THERMOSTAT_GENERAL:
				s = "Thermostat General";
				break;
			case SPECIFIC_TYPE_THERMOSTAT_GENERAL_V2:
                 s = "Thermostat General V2";
                break;
			}
			break;
		case GENERIC_TYPE_REPEATER_SLAVE:
			switch(st)
			{
			case SPECIFIC_TYPE_REPEATER_SLAVE:
				s = "Repeater Slave";
				break;				
			}
			break;
		// Example: gt 0x10 with st 0x01 gives "Power Switch Binary", while gt 0x11 with the same
		// st 0x01 gives "Power Switch MultiLevel".
		case GENERIC_TYPE_SWITCH_BINARY:
			switch(st)
			{
			case SPECIFIC_TYPE_POWER_SWITCH_BINARY:
				s = "Power Switch Binary";
				break;				
			case SPECIFIC_TYPE_SCENE_SWITCH_BINARY_DIS:
				s = "Scene Switch Binaty Dis";
				break;	
			case SPECIFIC_TYPE_SCENE_SWITCH_BINARY:
				s = "Scene Switch Binary";
				break;		
			}
			break;
		case GENERIC_TYPE_SWITCH_MULTILEVEL:
			switch(st)
			{
			case SPECIFIC_TYPE_POWER_SWITCH_MULTILEVEL:
				s = "Power Switch MultiLevel";
				break;				
			case SPECIFIC_TYPE_SCENE_SWITCH_MULTILEVEL_DIS:
				s = "Scene Switch MultiLevel Dis";
				break;	
			case SPECIFIC_TYPE_MOTOR_MULTIPOSITION:
				s = "Motor MultiPosition";
				break;		
			case SPECIFIC_TYPE_SCENE_SWITCH_MULTILEVEL:
				// The last case of the inner switch needs no break because control leaves the
				// switch right after it.
				s = "Scene Switch MultiLevel";
			}
			break;
		case GENERIC_TYPE_SWITCH_REMOTE:
			switch(st)
			{
			case SPECIFIC_TYPE_SWITCH_REMOTE_BINARY:
				s = "Switch Remote Binary";
				break;				
			case SPECIFIC_TYPE_SWITCH_REMOTE_MULTILEVEL:
				s = "Switch Remote MultiLevel";
				break;	
			case SPECIFIC_TYPE_SWITCH_REMOTE_TOGGLE_BINARY:
				s = "Switch Remote Toggle Binary";
				break;		
			case SPECIFIC_TYPE_SWITCH_REMOTE_TOGGLE_MULTILEVEL:
				s = "Switch Remote Toggle MultiLevel";
			}
			break;
		case GENERIC_TYPE_SWITCH_TOGGLE:
			switch(st)
			{
			case SPECIFIC_TYPE_SWITCH_TOGGLE_BINARY:
				s = "Switch Toggle Binary";
				break;				
			case SPECIFIC_TYPE_SWITCH_TOGGLE_MULTILEVEL:
				s = "Switch Toggle MultiLevel";
				break;			
			}
			break;
		case GENERIC_TYPE_WATER_CONTROL:
			switch(st)
			{
			case SPECIFIC_TYPE_POWER_SHOWER:
				s = "Power Shower";
				break;				
			}
			break;
		case GENERIC_TYPE_SENSOR_BINARY:
			switch(st)
			{
			case SPECIFIC_TYPE_ROUTING_SENSOR_BINARY:
				s = "Routing Sensor Binary";
				break;				
			
			}
			break;
		case GENERIC_TYPE_SENSOR_MULTILEVEL:
			switch(st)
			{
			case SPECIFIC_TYPE_ROUTING_SENSOR_MULTILEVEL:
				s = "Routing Sensor MultiLevel";
				break;	
			
			// SPECIFIC_TYPE_CHIMNEY_FAN (0x02) is matched under the multilevel sensor generic
			// type, so st 0x02 there reads as "Chimney Fan".
			case SPECIFIC_TYPE_CHIMNEY_FAN:
				s = "Chimney Fan";
				break;				
			}
			break;
		case GENERIC_TYPE_SENSOR_ALARM:
			switch(st)
			{
			case SPECIFIC_TYPE_ROUTING_ALARM_SENSOR:
				s = "Routing Alarm Sensor";
				break;				
			case SPECIFIC_TYPE_BASIC_ROUTING_ALARM_SENSOR:
				s = "Basic Routing Alarm Sensor";
				break;				
			case SPECIFIC_TYPE_BASIC_ZENSOR_NET_ALARM_SENSOR:
				s = "Basic Zensor Net Alarm Sensor";
				break;	
			case SPECIFIC_TYPE_ZENSOR_NET_ALARM_SENSOR:
				s = "Zensor Net Alarm Sensor";
				break;	
			case SPECIFIC_TYPE_ADV_ZENSOR_NET_ALARM_SENSOR:
				s = "Adv Zensor Net Alarm Sensor";
				break;	
			case SPECIFIC_TYPE_BASIC_ROUTING_SMOKE_SENSOR:
				s = "Basic Routing Smoke Sensor";
				break;	
			case SPECIFIC_TYPE_ROUTING_SMOKE_SENSOR:
				s = "Routing Smoke Sensor";
				break;	
			case SPECIFIC_TYPE_BASIC_ZENSOR_NET_SMOKE_SENSOR:
				s = "Basic Zensor Net Smoke Sensor";
				break;	
			case SPECIFIC_TYPE_ZENSOR_NET_SMOKE_SENSOR:
				s = "Zensor Net Smoke Sensor";
				break;	
			case SPECIFIC_TYPE_ADV_ZENSOR_NET_SMOKE_SENSOR:
				s = "Adv Zensor Net Smoke Sensor";
				break;	
			case SPECIFIC_TYPE_ALARM_SENSOR:
				s = "Alarm Sensor";
				break;	
			// Not Used (0x00) is the final inner case, so control leaves the switch without a
			// break.
			case SPECIFIC_TYPE_NOT_USED:
				s = "Not Used";
			
			}
			break;
		case GENERIC_TYPE_SEMI_INTEROPERABLE:
			switch(st)
			{
			case SPECIFIC_TYPE_ENERGY_PRODUCTION:
				s = "Energy Production";
				break;				
			}
			break;
		case GENERIC_TYPE_NON_INTEROPERABLE:
			switch(st)
			{
			case SPECIFIC_TYPE_NOT_USED:
				s = "Not Used";
				break;				
			}
			break;
		// Only GENERIC_TYPE_METER (0x31) is handled here; GENERIC_TYPE_METER_PULSE (0x30) has no
		// case and gives the unknown text.
		case GENERIC_TYPE_METER:
			switch(st)
			{
			case SPECIFIC_TYPE_NOT_USED:
				s = "Not Used";
				break;
			case SPECIFIC_TYPE_SIMPLE_METER:
				s = "Simple Meter";
				break;			
			}
			break;
		}
		
		return s;
	}
	
	/**
	 * Names a generic device type by choosing an index into a fixed array. Any unmatched value
	 * leaves idx at 0, giving "Unknown".
	 */
	public static String GenericType2String(int type)
	{
		// Twenty-four names, indices 0 to 23; each case below must use an index within that range,
		// or the lookup throws.
		String deviceName[] = {"Unknown","Generic Controller","Static Controller", "AV Control Point","Display","Thermostat","Window Covering",
			"Repeater Slave", "Binary Switch","Multilevel Switch","Remote Switch","Toggle Switch","Zip Gateway","Zip Node","Ventilation",
			"Security Panel", "Binary Sensor", "Multilevel Sensor", "Meter", "Pulse Meter", "Entry Control","Semi Interoperable",
			"Sensor Alarm","Non interoperable"
		};
		int idx = 0;
		String s = "";
		
		// Masking lets a signed byte be passed directly. For example, (byte)0xA1 arrives as -95,
		// becomes 0xA1, and maps to index 22, "Sensor Alarm".
		switch(type & 0xFF)
		{
		case GENERIC_TYPE_AV_CONTROL_POINT:
			idx = 3;
			break;
		case GENERIC_TYPE_DISPLAY:
			idx = 4;
			break;
		case GENERIC_TYPE_ENTRY_CONTROL:
			idx = 20;
			break;
		case GENERIC_TYPE_GENERIC_CONTROLLER:
			idx = 1;
			break;
		case GENERIC_TYPE_METER:
			idx = 18;
			break;
		case GENERIC_TYPE_METER_PULSE:
			idx = 19;
			break;
		case GENERIC_TYPE_REPEATER_SLAVE:
			idx = 7;
			break;	
		case GENERIC_TYPE_SECURITY_PANEL:
			idx = 15;
			break;
		case GENERIC_TYPE_NON_INTEROPERABLE:
			idx = 23;
			break;		
		case GENERIC_TYPE_SEMI_INTEROPERABLE:
			idx = 21;
			break;		
		case GENERIC_TYPE_SENSOR_BINARY:
			idx = 16;
			break;
		case GENERIC_TYPE_SENSOR_MULTILEVEL:
			idx = 17;
			break;	
		case GENERIC_TYPE_SENSOR_ALARM:
			idx = 22;
			break;	
		case GENERIC_TYPE_STATIC_CONTROLLER:
			idx = 2;
			break;	
		case GENERIC_TYPE_SWITCH_BINARY:
			idx = 8;
			break;	
		case GENERIC_TYPE_SWITCH_MULTILEVEL:
			idx = 9;
			break;	
		case GENERIC_TYPE_SWITCH_REMOTE:
			idx = 10;
			break;	
		case GENERIC_TYPE_SWITCH_TOGGLE:
			idx = 11;
			break;	
		case GENERIC_TYPE_THERMOSTAT:
			idx = 5;
			break;	
		case GENERIC_TYPE_VENTILATION:
			idx = 14;
			break;	
		case GENERIC_TYPE_WINDOW_COVERING:
			idx = 6;
			break;	
		case GENERIC_TYPE_ZIP_GATEWAY:
			idx = 12;
			break;	
		case GENERIC_TYPE_ZIP_NODE:
			idx = 13;
			break;	
		}
		
		s = deviceName[idx];
		
		return s;
	}
	
	/**
	 * Returns the position of the first entry whose TAG_nodeID and TAG_Index text equal the given
	 * strings. If none matches it returns list.size(), one past the end, so callers must check the
	 * result before using it as an index.
	 */
	static public int getDeviceListPosition(List<HashMap<String, Object>> list, String nodeID, String index)
	{
		int position = 0;
		Iterator myIterator = list.iterator();
		while(myIterator.hasNext())
		{
			HashMap map = (HashMap)myIterator.next();
			// Comparison goes through toString, so an Integer 5 in the map matches the string "5".
			if(map.get(TAG_nodeID).toString().equals(nodeID))
			{			
				if(map.get(TAG_Index).toString().equals(index))
					break;
			}
			// Incremented for every entry that fails either test, so the count stops exactly at
			// the matching entry. For example, a match at the third entry returns 2.
			position++;
		}
		
		return position;
	}
	/** 更新所有包含的设备 */
	public void updateALLInclusionDevice(String str){
        
        // Takes a JSON array of nodes and sends each element of every node's Support_Class array
        // through updateNodeValue. The thread holds this instance's lock for each updateNodeValue
        // call in turn, not for the whole pass.
        try
        {
            JSONArray jarray = new JSONArray(str);
            int nodes = jarray.length();
            Object supportClass = null;
            for(int i = 0; i < nodes; i++)
            {                       
                // JSONObject.get throws if a node has no Support_Class key, and the outer catch
                // then abandons every remaining node.
                supportClass = jarray.getJSONObject(i).get(ZWave.TAG_Support_Class);
                if(supportClass != null)
                {
                    // Reparses the support-class value from text, so it may be stored either as a
                    // JSONArray or as a string containing one.
                    JSONArray jarrayTemp =  new JSONArray(supportClass.toString());
                    if(jarrayTemp != null && jarrayTemp.length() > 0)
                    {
                        for(int j = 0; j < jarrayTemp.length(); j++)
                        {
                            JSONObject objTemp = jarrayTemp.getJSONObject(j);
                            try
                            {
                                // Per-element failures are caught here, so one bad support-class
                                // entry does not stop the rest of the node or later nodes.
                                updateNodeValue(objTemp);
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                                
                            }
                        }
                    }
                    
                }
            }
        }
        catch(Exception ex)
        {
            // Reached when the outer array cannot be parsed or a node lacks Support_Class; nothing
            // already processed is undone.
            ex.printStackTrace();
            
        }
	    
	    
	}
	//
   
	
	public static int connectionMode = CONNECTION_MODE_TCP;	
	/**
	 * Starts at NETWORK_DISCONNECTED; nothing in this class assigns it.
	 */
	public static int NetWorkConnectionStatus = NETWORK_DISCONNECTED;
	/**
	 * Gateway address text, starting empty; not assigned in this class.
	 */
	public static String gatewayIP = "";
	/**
	 * Keep-alive timeout counter starting at 0; not changed in this class.
	 */
	public static int TCPKeepLiveTimeOutCount = 0;
	
	
	/**
	 * Display entries renamed by setDeviceName alongside commandClassList; their positions can be
	 * found with getDeviceListPosition.
	 */
	public static List<HashMap<String, Object>> deviceDisplayList = new ArrayList<HashMap<String, Object>>();	
	/**
	 * Node entries scanned by IsDeviceIncluded. Each map needs a TAG_nodeID value whose hashCode
	 * is the node number.
	 */
	public static List<HashMap<String, Object>> nodeList = new ArrayList<HashMap<String, Object>>();	
	/**
	 * Main per-endpoint store read and written by setDeviceName, setDeviceData, getDeviceData,
	 * findMapBySID and findIndexBySIDandKey. Each map needs TAG_nodeID and TAG_Index, and values
	 * live under top-level keys or the TAG_Value array.
	 */
	public static List<HashMap<String, Object>> commandClassList = new ArrayList<HashMap<String, Object>>();	
	/**
	 * Category lists of the same map shape; nothing in this class fills or reads them.
	 */
	public static List<HashMap<String, Object>> securityList = new ArrayList<HashMap<String, Object>>();	
	public static List<HashMap<String, Object>> dimmerList = new ArrayList<HashMap<String, Object>>();	
	public static List<HashMap<String, Object>> powerSwitchList = new ArrayList<HashMap<String, Object>>();	
	public static List<HashMap<String, Object>> motionSensorList = new ArrayList<HashMap<String, Object>>();	
	
	/**
	 * Sensor lists for temperature and humidity, shaped like the other device lists; this class
	 * neither fills nor reads them.
	 */
	public static List<HashMap<String, Object>> temperatureSensorList = new ArrayList<HashMap<String, Object>>();	
	public static List<HashMap<String, Object>> humiditySensorList = new ArrayList<HashMap<String, Object>>();	

	/**
	 * Luminance sensor list, declared like the others and not touched by the helpers in this
	 * class.
	 */
	public static List<HashMap<String, Object>> lumainanceSensorList = new ArrayList<HashMap<String, Object>>();	
	
	/**
	 * Color LED, meter and alert lists share the HashMap shape of the device lists; tempValue uses
	 * the same element type.
	 */
	public static List<HashMap<String, Object>> colorLEDList = new ArrayList<HashMap<String, Object>>();	
	
	public static List<HashMap<String, Object>> meterList = new ArrayList<HashMap<String, Object>>();	
	
	public static List<HashMap<String, Object>> alertList = new ArrayList<HashMap<String, Object>>();	
	public static List<HashMap<String, Object>> tempValue = new ArrayList<HashMap<String, Object>>();	
	
	
	/**
	 * Room, scene and room-device lists; the TAG_Room and TAG_Scene* keys above name their map
	 * entries.
	 */
	public static List<HashMap<String, Object>> roomList = new ArrayList<HashMap<String, Object>>();	
	public static List<HashMap<String, Object>> sceneList = new ArrayList<HashMap<String, Object>>();	
	public static List<HashMap<String, Object>> roomDeviceList = new ArrayList<HashMap<String, Object>>();	
	
	/**
	 * Camera entries; the FOSCAM and IPcam tags above name their map keys.
	 */
	public static List<HashMap<String, Object>> webcamList = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Switch, sensor and thermostat lists are plain ArrayLists. Adding or removing while another
	 * thread iterates any of them can throw ConcurrentModificationException.
	 */
	public static List<HashMap<String, Object>> switchDeviceList = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> sensorDeviceList = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> thermostatDeviceList = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Active device list, the same shape as the others and the last of the shared static lists.
	 */
	public static List<HashMap<String, Object>> activeDeviceList = new ArrayList<HashMap<String, Object>>();
	
	
}
