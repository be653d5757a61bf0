/*
 * Serves the web actions for device management: each public action reads fields bound from the
 * request, queries or writes the SQLCipher tables for devices, undevices, connectors,
 * instructions, variables, cameras and libs, and returns SUCCESS, a Jump redirect or a JSON
 * string. Inputs arrive through the setters and results go back through the getters, so the fields
 * act as both parameters and page output. Paging and search criteria carry across requests in the
 * session under keys such as device_page, var_page and video_page. Commands reach hardware through
 * the shared static DeviceControl and MainActivity.deviceService. Most writes end by constructing
 * an EventVariousDealThread with 3 or by giving every user row a new random config value.
 */
package com.garvoza.znjj_0_7.web;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlenix.lk.ahibernate.util.DButil;
import com.util.Constant;
import com.util.PaginationUtil;
import com.rensatix.smarthome.dao.AreaDao;
import com.rensatix.smarthome.dao.ConnectorDao;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.InsParamDao;
import com.rensatix.smarthome.dao.InsParamDescDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.dao.LibDao;
import com.rensatix.smarthome.dao.UndeviceDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Camera;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.DevClass;
import com.rensatix.smarthome.entity.DeviceVersion;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.InstructionParam;
import com.rensatix.smarthome.entity.InstructionParamDesc;
import com.rensatix.smarthome.entity.Lib;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Upnp;
import com.rensatix.smarthome.entity.Variable;
import com.rensatix.smarthome.entity.VariableDesc;
import com.garvoza.znjj_0_7.Control.AreaControl;
import com.garvoza.znjj_0_7.Control.CameraControl;
import com.garvoza.znjj_0_7.Control.DevClassControl;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.Control.UpnpControl;
import com.garvoza.znjj_0_7.Control.VariableControl;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.EventVariousDealThread;

import dy.aws.ActionSupport;
import dy.aws.Http;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.sqlcipher.Cursor;

import org.apache.commons.io.FileUtils;

/**
 * Fields double as request inputs and page outputs. Many actions replace an input object such as
 * device, instruction, variable or connector with the stored row loaded by its posted id. That id
 * must therefore be bound before the action runs, and any other posted values on that object are
 * dropped.
 */
public class Device extends ActionSupport {

	/**
	 * Version choices built by add_web. That method only appends, so entries already in the list
	 * stay ahead of the new ones.
	 */
	private List<DeviceVersion> deviceVersionList;
	private int id;
	private int deviceId;// 设备ID
	private Connector connector;
	private com.rensatix.smarthome.entity.Device device;
	private Undevice undevice;
	private VariableDesc desc;
	private List<com.rensatix.smarthome.entity.Area> areas;
	private List<DevClass> devclass;
	private List<com.rensatix.smarthome.entity.Device> devices;
	private List<Undevice> undevices;
	private List<Connector> connectors;
	private String device_string;
	private String connector_string; // 连接器列表json字符串
	private String ins_id; // 命令序号字符串
	/**
	 * Starts as an empty Instruction rather than null. Most instruction actions replace it with
	 * the row loaded by its posted id.
	 */
	private Instruction instruction = new Instruction(); // 命令
	private List<Instruction> instructions_3; // 继承命令
	private List<Instruction> instructions_4; // 普通命令
	private List<Instruction> instructions_param; // 带命令参数的命令
	private List<Variable> variables0;
	private List<Variable> variables1;
	private List<Variable> variables;
	private String variable_id;
	private List<Variable> variablessinged1;
	private List<Variable> variablessinged2;
	private List<Variable> variablessinged3; // 界面显示的3个变量
	private List<Variable> variablesajax; // 关联变量
	private List<Instruction> disPlayInsList; // 界面显示的命令
	private List<VariableDesc> descs;
	private List<Camera> cameras;
	private List<Lib> libs;
	private String strvariablessinged3;
	private String var_id; // 变量序号字符串
	private String instructions_id; // 命令序号字符串
	/**
	 * Carries the variable id from var_update to var_update_0, which copies it back into variable
	 * before reloading that row.
	 */
	private int varupdate;
	private String className;
	private String name;
	private String model;

	/**
	 * The three binding fields start empty and are reset and filled by connector_update: -99 means
	 * no binding, -100 means a binding to root, and -1 means no bound device.
	 */
	private String bindConnectorName = "";// 指定连接器绑定的网络转串口连接器名
	private String currentBindConnector = "";// 指定连接器绑定的网络转串口连接器id
	private String currentBindDevice = "";// 指定连接器绑定的网络转串口连接器所属的设备id

	private String vendorName;// 设备的生产商名称

	private String dyRelateConnectorList;// 设备下所有的网络通信接口;
	private String dyRelateCommandList;// 设备所有的命令;

	/**
	 * Number of copies passed to DeviceControl.add_web_by_versionId and echoed in its success
	 * message.
	 */
	private int deviceCount;// 所要添加设备的个数
	private int insNumber; // 命令序号
	private String relateVendorName;
	/**
	 * Area filter for list. Null or empty becomes -999, which selects the plain device queries. -1
	 * matches devices with no undevice or with one whose areaid is -1. Any other value requires an
	 * undevice in that area.
	 */
	private String areaId;// 所属区域id，查询条件
	private Instruction instruction2;
	private List<Instruction> instructions_ajax;

	private Camera camera;
	private String internalport;
	private String deviceid;

	private Lib lib;
	private Upnp upnp;
	private Variable variable;
	private Variable variable2;
	private String timestamp;
	private List<Variable> variableSelect;
	private String brand;
	private String company;

	private String deviceName; // 设备名称
	private String insName;
	private String bindingConnectors;
	private String param1;
	private String param2;
	private String param3;
	private String param4;
	private String param5;
	private String insParam1; // 命令参数值
	private String insParam2;
	private String insParam3;
	private String insParam4;
	private String insParam5;
	/**
	 * When it equals 执行 (execute), the *_do actions that check it send the command to the device
	 * and return without saving anything.
	 */
	private String submit;// 提交类型
	private int insId; // 命令id

	/**
	 * Version label chosen on the select-version page. add_web writes 测试版 or 正式版, and
	 * add_web_by_versionId maps it back to the code 3 or 4.
	 */
	private String sostate; // 设备正式版，测试版过滤参数

	public String getInstructionParamListJson() {
		return instructionParamListJson;
	}

	public void setInstructionParamListJson(String instructionParamListJson) {
		this.instructionParamListJson = instructionParamListJson;
	}

	private String instructionParamListJson;
	/**
	 * Parameters of the instruction shown by ins_update_4, each carrying its description rows. The
	 * same list is serialized into instructionParamListJson.
	 */
	List<InstructionParam> instructionParamList;
	InstructionParam instructionParam;
	List<InstructionParamDesc> instructionParamDescList;
	InstructionParamDesc instructionParamDesc;
	// dao集合
	private ConnectorDao connectorDao = new ConnectorDao();
	private DeviceDao deviceDao = new DeviceDao();
	private InstuctionDao instuctionDao = new InstuctionDao();
	private UndeviceDao undeviceDao = new UndeviceDao();
	private VariableDao variableDao = new VariableDao();
	// 控制对象
	private static DeviceControl deviceControl = new DeviceControl();
	private static VariableControl variableControl = new VariableControl();
	private AreaControl areaControl = new AreaControl();
	private DevClassControl devClassControl = new DevClassControl();
	private CameraControl cameraControl = new CameraControl();
	private UpnpControl upnpControl = new UpnpControl();

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public List<Instruction> getInstructions_ajax() {
		return instructions_ajax;
	}

	public Instruction getInstruction2() {
		return instruction2;
	}

	/**
	 * Restores the variable-list page from the session key var_page. When the key is missing, the
	 * null cannot unbox to int and throws; a value of another type fails the cast. Both exceptions
	 * are swallowed, so the result falls back to 1.
	 */
	public int getVarCurrentPage() {
		int pageTemp = 1;
		try {
			pageTemp = (Integer) (getSession().get("var_page"));
			// 取得用户原先状态
		} catch (Exception ext) {

		}
		return pageTemp;
	}

	/**
	 * Same fallback as getVarCurrentPage, for the device-list page stored under device_page.
	 */
	public int getCurrentPage() {
		int pageTemp = 1;
		try {
			pageTemp = (Integer) (getSession().get("device_page"));
			// 取得用户原先状态
		} catch (Exception ext) {

		}
		return pageTemp;
	}

	/**
	 * Returns the device-name filter saved by list. It returns null when nothing is stored or when
	 * the stored value is not a String.
	 */
	public String getSearchDeviceName() {
		String deviceNameTemp = null;
		try {
			deviceNameTemp = (String) (getSession().get("deviceName"));
			// 取得用户原先状态
		} catch (Exception ext) {

		}
		return deviceNameTemp;
	}

	/**
	 * Area filter saved by list, with the same null fallback as the name filter.
	 */
	public String getSearchAreaId() {
		String areaIdTemp = null;
		try {
			areaIdTemp = (String) (getSession().get("areaId"));
			// 取得用户原先状态
		} catch (Exception ext) {

		}
		return areaIdTemp;
	}

	/**
	 * Vendor filter saved by list, with the same null fallback.
	 */
	public String getSearchRelateVendorName() {
		String relateVendorNameTemp = null;
		try {
			relateVendorNameTemp = (String) (getSession().get("relateVendorName"));
			// 取得用户原先状态
		} catch (Exception ext) {

		}
		return relateVendorNameTemp;
	}

	/**
	 * Camera-list page from video_page, falling back to 1 like the other page getters.
	 */
	public int getVideoCurrentPage() {
		int pageTemp = 1;
		try {
			pageTemp = (Integer) (getSession().get("video_page"));
			// 取得用户原先状态
		} catch (Exception ext) {

		}
		return pageTemp;
	}

	/**
	 * Builds one page of at most 20 devices. It restores page and criteria when no page was
	 * posted, normalises the filters, and runs a count query to size and clamp the page. It then
	 * saves page and criteria to the session and runs a row query with the same WHERE clause.
	 * Count and row queries come from two parallel branch trees, so a filter change must be made
	 * in both or the page count will not match the rows.
	 */
	public String list() {
		areas = areaControl.areaDao.find();
		// A page below 1 means no page number was posted. The three criteria are taken from the
		// session only when neither text filter was posted, so a submitted search form keeps its
		// own values.
		if (page < 1) {
			// 说明并非是跳转，刚刚进入时是未传递值的，这里需要赋值
			page = getCurrentPage();
			if (deviceName == null && relateVendorName == null) {
				// 说明是点击分页链接，需要获取原先查询条件
				deviceName = getSearchDeviceName();
				relateVendorName = getSearchRelateVendorName();
				areaId = getSearchAreaId();
			}
		}

		// From here on, -999 stands for no area filter in every branch.
		if (areaId == null || "".equals(areaId)) {
			areaId = "-999";
		}

		// Trimming happens before the emptiness checks, so a filter made only of spaces counts as
		// no filter.
		if (deviceName != null) {
			deviceName = deviceName.trim();
		}
		if (relateVendorName != null) {
			relateVendorName = relateVendorName.trim();
		}

		try {
			// 先获取总记录数
			String sql = "select count(*) as countSize from device";

			// Branch order is name and vendor, name only, vendor only, then area only. Within each
			// branch, -999 queries the device table alone, while other area ids LEFT JOIN undevice
			// and count distinct device ids. Without distinct, a device with several undevice rows
			// in the area would be counted once per row.
			try {
				if (deviceName != null && !"".equals(deviceName) && relateVendorName != null
						&& !"".equals(relateVendorName)) {
					// 如果根据设备名和生产商查询
					if (areaId == null || "".equals(areaId) || "-999".equals(areaId)) {
						// 未选择分区

						sql = "select count(*) as countSize from device where name like '%" + escapeSql(deviceName)
								+ "%' and company like '%" + escapeSql(relateVendorName) + "%'";
					} else {
						// With areaId -1 the compared literal is '-1'. This matches devices with
						// no undevice at all, which get a null areaid from the LEFT JOIN, as well
						// as devices with an undevice whose areaid is -1.
						if ("-1".equals(areaId)) {
							// 未选择区域
							sql = "select count(distinct t1.id) as countSize from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where (t2.areaid is null or t2.areaid='"
									+ escapeSql(areaId) + "') and t1.name like '%" + escapeSql(deviceName) + "%' and t1.company like '%"
									+ escapeSql(relateVendorName) + "%'";
						} else {
							// 选择某区域
							sql = "select count(distinct t1.id) as countSize from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where ( t2.areaid='"
									+ escapeSql(areaId) + "') and t1.name like '%" + escapeSql(deviceName) + "%' and t1.company like '%"
									+ escapeSql(relateVendorName) + "%'";
						}

					}

				} else if (deviceName != null && !"".equals(deviceName)) {
					// 根据设备名查询
					if (areaId == null || "".equals(areaId) || "-999".equals(areaId)) {
						// 未选择分区

						sql = "select count(*) as countSize from device where name like '%" + escapeSql(deviceName) + "%'";
					} else {
						if ("-1".equals(areaId)) {
							sql = "select count(distinct t1.id) as countSize from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where (t2.areaid is null or t2.areaid='"
									+ escapeSql(areaId) + "') and t1.name like '%" + escapeSql(deviceName) + "%'";
						} else {
							// 选择某区域
							sql = "select count(distinct t1.id) as countSize from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where ( t2.areaid='"
									+ escapeSql(areaId) + "') and t1.name like '%" + escapeSql(deviceName) + "%'";
						}

					}
				} else if (relateVendorName != null && !"".equals(relateVendorName)) {
					// 根据生产商查询
					if (areaId == null || "".equals(areaId) || "-999".equals(areaId)) {
						// 未选择分区

						sql = "select count(*) as countSize from device where company like '%" + escapeSql(relateVendorName)
								+ "%'";
					} else {
						if ("-1".equals(areaId)) {
							sql = "select count(distinct t1.id) as countSize from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where (t2.areaid is null or t2.areaid='"
									+ escapeSql(areaId) + "') and t1.company like '%" + escapeSql(relateVendorName) + "%'";
						} else {
							// 选择某区域
							sql = "select count(distinct t1.id) as countSize from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where ( t2.areaid='"
									+ escapeSql(areaId) + "') and t1.company like '%" + escapeSql(relateVendorName) + "%'";
						}

					}
				} else {
					// 未输入关键字信息。一种情况，根据区域查询
					if (areaId == null || "".equals(areaId) || "-999".equals(areaId)) {
						// 什么条件都没有
						sql = "select count(*) as countSize from device";
					} else {
						// 区域有条件
						if ("-1".equals(areaId)) {
							// 未选择区域
							sql = "select count(distinct t1.id) as countSize from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where (t2.areaid is null or t2.areaid='"
									+ escapeSql(areaId) + "')";
						} else {
							sql = "select count(distinct t1.id) as countSize from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where ( t2.areaid='"
									+ escapeSql(areaId) + "')";
						}

					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Stays empty if the query returns no row. Integer.valueOf then throws and control
			// goes to the outer catch.
			String count = "";
			// The single countSize column is read as text; the loop keeps the last row's value.
			Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
			while (recordCursors.moveToNext()) {
				count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
			}
			recordCursors.close();

			// countNum, page and pageCount are not declared in this class, so they come from
			// ActionSupport. Constant clamps the page against the total using a page size of 20.
			countNum = Integer.valueOf(count);
			// 调整需要跳转的页
			page = Constant.getActualPageNum(page, countNum, 20);
			pageCount = Constant.getPageCount(countNum, 20);

			System.out.println(sql);

		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure the count fields keep their earlier values. Only the page is forced to at
			// least 1, so the LIMIT offset stays non-negative.
			page = page < 1 ? 1 : page;
		}

		// page1 and page_1 are the next and previous page numbers for the links; page_1 is 0 on
		// the first page.
		page1 = page + 1;
		page_1 = page - 1;
		// Saved after clamping, so the next request without a page number returns to this page
		// with the same filters.
		getSession().put("device_page", page);
		getSession().put("deviceName", deviceName);
		getSession().put("relateVendorName", relateVendorName);
		getSession().put("areaId", areaId);

		// The offset is (page - 1) * 20, e.g. page 3 gives limit 40,20, which is rows 41 to 60.
		// Every branch below overwrites this default.
		String sqlDevice = "select * from device limit " + (page - 1) * 20 + ",20";
		try {
			if (deviceName != null && !"".equals(deviceName) && relateVendorName != null
					&& !"".equals(relateVendorName)) {
				// 如果根据设备名和生产商查询
				if (areaId == null || "".equals(areaId) || "-999".equals(areaId)) {
					// 未选择分区
					sqlDevice = "select * from device  where name like '%" + escapeSql(deviceName) + "%' and company like '%"
							+ escapeSql(relateVendorName) + "%' limit  " + (page - 1) * 20 + ",20";
				} else {
					// select distinct t1.* removes the duplicates the undevice join creates,
					// matching count(distinct t1.id) in the count query.
					if ("-1".equals(areaId)) {
						// 未选择区域
						sqlDevice = "select distinct t1.* from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where (t2.areaid is null or t2.areaid='"
								+ escapeSql(areaId) + "') and t1.name like '%" + escapeSql(deviceName) + "%' and t1.company like '%"
								+ escapeSql(relateVendorName) + "%' limit  " + (page - 1) * 20 + ",20";
					} else {
						// 选择某区域
						sqlDevice = "select distinct t1.* from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where ( t2.areaid='"
								+ escapeSql(areaId) + "') and t1.name like '%" + escapeSql(deviceName) + "%' and t1.company like '%"
								+ escapeSql(relateVendorName) + "%' limit  " + (page - 1) * 20 + ",20";
					}

				}

			} else if (deviceName != null && !"".equals(deviceName)) {
				// 根据设备名查询
				if (areaId == null || "".equals(areaId) || "-999".equals(areaId)) {
					// 未选择分区
					sqlDevice = "select * from device  where name like '%" + escapeSql(deviceName) + "%' limit  "
							+ (page - 1) * 20 + ",20";
				} else {
					if ("-1".equals(areaId)) {
						// 未选择区域
						sqlDevice = "select distinct t1.* from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where (t2.areaid is null or t2.areaid='"
								+ escapeSql(areaId) + "') and t1.name like '%" + escapeSql(deviceName) + "%' limit  " + (page - 1) * 20
								+ ",20";
					} else {
						// 选择某区域
						sqlDevice = "select distinct t1.* from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where ( t2.areaid='"
								+ escapeSql(areaId) + "') and t1.name like '%" + escapeSql(deviceName) + "%' limit  " + (page - 1) * 20
								+ ",20";
					}

				}
			} else if (relateVendorName != null && !"".equals(relateVendorName)) {
				// 根据生产商查询
				if (areaId == null || "".equals(areaId) || "-999".equals(areaId)) {
					// 未选择分区
					sqlDevice = "select * from device  where company like '%" + escapeSql(relateVendorName) + "%' limit  "
							+ (page - 1) * 20 + ",20";
				} else {
					if ("-1".equals(areaId)) {
						// 未选择区域
						sqlDevice = "select distinct t1.* from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where (t2.areaid is null or t2.areaid='"
								+ escapeSql(areaId) + "') and t1.company like '%" + escapeSql(relateVendorName) + "%' limit  "
								+ (page - 1) * 20 + ",20";
					} else {
						// 选择某区域
						sqlDevice = "select distinct t1.* from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where ( t2.areaid='"
								+ escapeSql(areaId) + "') and t1.company like '%" + escapeSql(relateVendorName) + "%' limit  "
								+ (page - 1) * 20 + ",20";
					}

				}
			} else {
				// 未输入关键字信息。一种情况，根据区域查询
				if (areaId == null || "".equals(areaId) || "-999".equals(areaId)) {
					// 什么条件都没有
					sqlDevice = "select * from device limit " + (page - 1) * 20 + ",20";
				} else {
					// 区域有条件
					if ("-1".equals(areaId)) {
						// 未选择区域
						sqlDevice = "select distinct t1.* from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where (t2.areaid is null or t2.areaid='"
								+ escapeSql(areaId) + "') limit  " + (page - 1) * 20 + ",20";
					} else {
						sqlDevice = "select distinct t1.* from device as t1 LEFT JOIN undevice AS t2 ON (t1.id = t2.deviceId) where ( t2.areaid='"
								+ escapeSql(areaId) + "') limit  " + (page - 1) * 20 + ",20";
					}

				}

			}

		} catch (Exception et) {
			et.printStackTrace();
		}
		System.out.println(sqlDevice);
		// No ORDER BY is given, so row order is whatever the database returns.
		devices = deviceDao.rawQuery(sqlDevice, null);

		return SUCCESS;
	}

	/**
	 * Pages the camera table 20 rows at a time and keeps the page in the session under video_page.
	 * There are no filters, but the count, clamp and fallback steps are the same as in list.
	 */
	public String video() {
		// 摄像机设备
		if (page < 1) {
			// 说明并非是跳转，刚刚进入时是未传递值的，这里需要赋值
			page = getVideoCurrentPage();
		}
		try {
			// 先获取总记录数
			String sql = "select count(*) as countSize from camera";

			String count = "";
			Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
			while (recordCursors.moveToNext()) {
				count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
			}
			recordCursors.close();
			countNum = Integer.valueOf(count);
			// 调整需要跳转的页
			page = Constant.getActualPageNum(page, countNum, 20);
			pageCount = Constant.getPageCount(countNum, 20);

		} catch (Exception ex) {
			ex.printStackTrace();
			page = page < 1 ? 1 : page;
		}

		page1 = page + 1;
		page_1 = page - 1;
		getSession().put("video_page", page);
		// Uses the clamped page, so a stored page past the last one is pulled back before the
		// offset is computed.
		cameras = cameraControl.cameraDao.rawQuery("select * from camera limit " + (page - 1) * 20 + ",20", null);

		return SUCCESS;
	}

	// 删除设备
	public String del() {

		// Device id -1 is the system host and is always refused. Otherwise the device is deleted
		// only if no action, cgq, JM or ds row references one of its instructions and no
		// cgqCondition or form row references one of its variables. The first check that finds a
		// reference returns its own message. A count query that fails is only printed and leaves
		// its count at 0, so that check does not block the delete.
		if (id == -1) {
			return Jump("系统设备，不能删除", "Device!list");
		} else {
			// 先判断该设备下的命令是是否绑定到了动作上
			int actCount = 0;
			try {
				// References are traced device to undevice to instruction through nested IN
				// subqueries, keyed by this.id as text.
				String sql = "select count(*) as countSize from action where insId IN(select id FROM  instruction where undeviceId IN(SELECT id FROM undevice WHERE deviceId='"
						+ this.id + "'))";
				String count = "";
				Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
				while (recordCursors.moveToNext()) {
					count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
				}
				recordCursors.close();
				actCount = Integer.parseInt(count);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 如果命令已绑定到动作上，则不能删除
			String msg;
			if (actCount > 0) {
				msg = "不能删除设备,该设备下的命令已绑定到动作上";
				return Jump(msg, "Device!list");
			}

			// 判断命令是否绑定传感器事件
			int cgqInsCount = 0;
			try {
				String sql = "select count(*) as countSize from cgq where insId IN(select id FROM  instruction where undeviceId IN(SELECT id FROM undevice WHERE deviceId='"
						+ this.id + "'))";
				String count = "";
				Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
				while (recordCursors.moveToNext()) {
					count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
				}
				recordCursors.close();
				cgqInsCount = Integer.parseInt(count);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 如果命令已绑定到传感器事件上，则不能删除
			if (cgqInsCount > 0) {
				msg = "不能删除设备,该设备下的命令已绑定到传感器事件联动上";
				return Jump(msg, "Device!list");
			}

			// 判断命令是否绑定场景事件
			int jmCount = 0;
			try {
				String sql = "select count(*) as countSize from JM where insId IN(select id FROM  instruction where undeviceId IN(SELECT id FROM undevice WHERE deviceId='"
						+ this.id + "'))";
				String count = "";
				Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
				while (recordCursors.moveToNext()) {
					count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
				}
				recordCursors.close();
				jmCount = Integer.parseInt(count);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 如果命令已绑定到场景事件上，则不能删除
			if (jmCount > 0) {
				msg = "不能删除设备,该设备下的命令已绑定到场景事件联动上";
				return Jump(msg, "Device!list");
			}

			// 判断命令是否绑定定时事件
			int dsCount = 0;
			try {
				String sql = "select count(*) as countSize from ds where insId IN(select id FROM  instruction where undeviceId IN(SELECT id FROM undevice WHERE deviceId='"
						+ this.id + "'))";
				String count = "";
				Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
				while (recordCursors.moveToNext()) {
					count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
				}
				recordCursors.close();
				dsCount = Integer.parseInt(count);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 如果命令已绑定到定时事件上，则不能删除
			if (dsCount > 0) {
				msg = "不能删除设备,该设备下的命令已绑定到定时事件联动上";
				return Jump(msg, "Device!list");
			}

			// 判断变量是否绑定到传感器事件上
			int cgqCount = 0;
			try {
				// Variable checks follow the same chain, from device to undevice to variable.
				String sql = "select count(*) as countSize from cgqCondition where varId IN(select id FROM  variable where undeviceId IN(SELECT id FROM undevice WHERE deviceId='"
						+ this.id + "'))";
				String count = "";
				Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
				while (recordCursors.moveToNext()) {
					count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
				}
				recordCursors.close();
				cgqCount = Integer.parseInt(count);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 如果变量已绑定到传感器事件上，则不能删除
			if (cgqCount > 0) {
				msg = "不能删除设备,该设备下的变量已绑定到传感器事件上";
				return Jump(msg, "Device!list");
			}

			// 判断变量是否绑定到信息管理上
			int formCount = 0;
			try {
				// A form row holds up to three variables in varid1, varid2 and varid3. Each later
				// column is checked only while the count is still 0, so the first matching column
				// decides. For example, a match in varid1 gives formCount 1 and skips the other
				// two queries.
				String sql = "select count(*) as countSize from form where varid1 IN(select id FROM  variable where undeviceId IN(SELECT id FROM undevice WHERE deviceId='"
						+ this.id + "'))";
				String count = "";
				Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
				while (recordCursors.moveToNext()) {
					count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
				}
				recordCursors.close();
				formCount = Integer.parseInt(count);
				// 判断第二个变量是否在其中
				if (formCount < 1) {
					sql = "select count(*) as countSize from form where varid2 IN(select id FROM  variable where undeviceId IN(SELECT id FROM undevice WHERE deviceId='"
							+ this.id + "'))";
					recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
					while (recordCursors.moveToNext()) {
						count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
					}
					recordCursors.close();
					formCount = Integer.parseInt(count);
				}

				// 判断第三个变量是否在其中
				if (formCount < 1) {
					sql = "select count(*) as countSize from form where varid3 IN(select id FROM  variable where undeviceId IN(SELECT id FROM undevice WHERE deviceId='"
							+ this.id + "'))";
					recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
					while (recordCursors.moveToNext()) {
						count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
					}
					recordCursors.close();
					formCount = Integer.parseInt(count);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 如果变量已绑定到信息管理上，则不能删除
			if (formCount > 0) {
				msg = "不能删除设备,该设备下的变量已绑定到信息管理上";
				return Jump(msg, "Device!list");
			}

			// 删除设备
			deviceControl.del(id);
			// After the delete, every user row gets a new random number in config. The camera
			// actions do the same after their writes.
			AreaControl.areaDao.execSql("UPDATE user SET config=RANDOM();", null);

			// Constructed with 3, as after most saved changes in this class; the instance is not
			// kept.
			new EventVariousDealThread("3");
			return Jump("设备删除成功", "Device!list");
		}
	}

	// 删除摄像机设备
	public String del_video() {
		// Deletes the camera by the posted id with none of the reference checks that del performs.
		cameraControl.cameraDao.delete(id);
		AreaControl.areaDao.execSql("UPDATE user SET config=RANDOM();", null);
		return Jump("视频删除成功", "Device!video");
	}

	// 添加视频页面
	public String add_video() {

		// Only loads the areas for the form; add_video_do does the insert.
		areas = new AreaDao().find();
		return SUCCESS;
	}

	// 重新加载命令页面
	public String reload() {
		// Always refreshes the device's pages, whereas update copies a page only when it is
		// missing. soid holds the lib id as text. When it is set, not -1, and the lib exists, the
		// lib's command page and its ui.zip are downloaded into opdevicepage and device_new, named
		// by lib id. The command page is then copied to opdevice under the device id.
		device = deviceDao.get(device.getId());
		// 将逻辑设备html命令配置页面拷贝到项目中
		String libId = device.getSoid();

		// 再更新设备lib中的html
		if (libId != null && !"-1".equals(libId)) {
			Lib lib = new LibDao().get(Integer.valueOf(libId));

			if (lib != null) {
				// PT_URL is read from the private shared preferences file named 0, and the second
				// argument is used when the key is absent.
				String pt_url = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("PT_URL",
						"http://platform.example:8082");

				// 先更新命令配置页面
				try {
					// Download errors are only printed, so the copy step still runs with whatever
					// page file is already on disk.
					FileUtils.copyURLToFile(
							new URL(pt_url + "/device_data/device_opdevicepage/" + lib.getDes() + "/1.html"),
							new File(Http.baseUrl + "/opdevicepage/" + libId + ".html"));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 再更新设备详细信息页面
				try {
					// The current time in milliseconds goes in as a timestamp query parameter, so
					// each request uses a different URL.
					FileUtils.copyURLToFile(new URL(
							pt_url + "/device_data/device_page_new/" + lib.getDes() + "/ui.zip?timestamp="
									+ new Date().getTime()), new File(Http.baseUrl + "/device_new/" + libId + ".zip"));

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		}

		// The system host, id -1, always gets the -1 page as its own page.
		if (-1 == device.getId()) {
			// 系统主机
			try {
				FileUtils.copyFile(new File(Http.baseUrl + "/opdevicepage/" + -1 + ".html"),
						new File(Http.baseUrl + "/opdevice/" + -1 + ".html"));

			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			try {

				System.out.println("开始拷贝设备配置页面，设备ID:" + device.getId() + "libId:" + libId);
				FileUtils.copyFile(new File(Http.baseUrl + "/opdevicepage/" + libId + ".html"),
						new File(Http.baseUrl + "/opdevice/" + device.getId() + ".html"));
				System.out.println("拷贝设备配置页面结束，设备ID:" + device.getId() + "libId:" + libId);

			} catch (Exception ex) {
				ex.printStackTrace();
				try {
					System.out.println("拷贝设备配置页面异常，设备ID:" + device.getId());

					// If the lib page cannot be copied, e.g. because it was never downloaded, the
					// -1 page is copied instead so opdevice still gets a file.
					FileUtils.copyFile(new File(Http.baseUrl + "/opdevicepage/" + -1 + ".html"),
							new File(Http.baseUrl + "/opdevice/" + device.getId() + ".html"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
		return Jump("操作页面重新加载成功", "Device!update?device.id=" + device.getId());
	}

	// 显示设备编辑页面
	public String update() {
		device = deviceDao.get(device.getId());

		// 将逻辑设备html命令配置页面拷贝到项目中
		String libId = device.getSoid();

		// Copies the command page only when the device's opdevice page does not exist yet, so an
		// existing page is kept until reload overwrites it. The source and fallback are the same
		// as in reload.
		File fileName = new File(Http.baseUrl + "/opdevice/" + device.getId() + ".html");
		if (!fileName.exists()) {
			if (-1 == device.getId()) {
				// 系统主机
				try {
					FileUtils.copyFile(new File(Http.baseUrl + "/opdevicepage/" + -1 + ".html"),
							new File(Http.baseUrl + "/opdevice/" + -1 + ".html"));

				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {

				try {

					System.out.println("开始拷贝设备配置页面，设备ID:" + device.getId() + "libId:" + libId);
					FileUtils.copyFile(new File(Http.baseUrl + "/opdevicepage/" + libId + ".html"),
							new File(Http.baseUrl + "/opdevice/" + device.getId() + ".html"));
					System.out.println("拷贝设备配置页面结束，设备ID:" + device.getId() + "libId:" + libId);

				} catch (Exception ex) {
					ex.printStackTrace();
					try {

						System.out.println("拷贝设备配置页面异常，设备ID:" + device.getId());

						// 拷贝失败时使用默认页面
						FileUtils.copyFile(new File(Http.baseUrl + "/opdevicepage/" + -1 + ".html"),
								new File(Http.baseUrl + "/opdevice/" + device.getId() + ".html"));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}

		// The device id is compared as text against connector.devid and undevice.deviceId.
		connectors = connectorDao.rawQuery("select * from connector where devid= '" + device.getId() + "'", null);
		undevices = undeviceDao.rawQuery("select * from undevice where deviceId='" + device.getId() + "'", null);

		// 转换连接器绑定值供前台显示
		if (connectors != null && connectors.size() > 0) {
			// Rewrites outbind on the loaded objects only and saves nothing. Null or empty becomes
			// -99 and root becomes -100, the same codes connector_update uses. Any other value is
			// a bound connector's id and is left as is.
			for (Connector connector : connectors) {
				if (connector.getOutbind() == null || "".equals(connector.getOutbind())) {
					// null或空，连接器未绑定
					connector.setOutbind("-99");
				} else {
					// 绑定到root
					if ("root".equals(connector.getOutbind())) {
						connector.setOutbind("-100");
					}
				}

			}
		}

		return SUCCESS;
	}

	// 显示镜像列表
	public String add_list() {
		// Pages the local lib table 20 rows at a time without a total count. page_1 never drops
		// below 1, so on page 1 the previous link points back to page 1.
		page = page < 1 ? 1 : page;
		page_1 = page > 1 ? page - 1 : 1;
		page1 = page + 1;

		libs = new LibDao().rawQuery("select * from lib limit " + (page - 1) * 20 + ",20", null);
		return SUCCESS;
	}

	// 从本地镜像添加设备
	public String add_local() throws Exception {

		lib = new LibDao().get(id);
		// Names the new device brand + model + --NO. + a random number from 0 to 99. For example,
		// brand A, model X1 and a draw of 7 give AX1--NO.7, so two devices from one lib can share
		// a name.
		deviceControl.add(String.valueOf(id), lib.getBrand() + lib.getModel() + "--NO." + new Random().nextInt(100));
		new EventVariousDealThread("3");
		return success("添加成功,请返回设备列表查看新增设备");
	}

	// 添加视频
	public String add_video_do() {
		// Inserts the posted camera as the form bound it, then refreshes user.config like the
		// other camera writes.
		cameraControl.cameraDao.insert(camera);
		AreaControl.areaDao.execSql("UPDATE user SET config=RANDOM();", null);
		return Jump("视频[" + camera.getName() + "]添加成功", "Device!video");
	}

	// 修改摄像机设备信息
	public String video_update() {
		areas = new AreaDao().find();
		// Replaces the posted camera with the stored row that has the same id.
		camera = cameraControl.cameraDao.get(camera.getId());
		return SUCCESS;
	}

	// 更新摄像机视频的具体方法
	public String update_video_do() {
		areas = new AreaDao().find();
		cameraControl.cameraDao.update(camera);
		AreaControl.areaDao.execSql("UPDATE user SET config=RANDOM();", null);
		return Jump("视频[" + camera.getName() + "]更新成功", "Device!video");
	}

	// 更新设备信息方法
	public String update_do() {
		// 对device进行赋值
		if(device.getMac() == null){
			// Null mac and serial become empty strings before the whole posted device is written
			// back. Every other field is saved exactly as posted.
			device.setMac("");
		}
		if(device.getSerial() == null){
			device.setSerial("");
		}
		deviceDao.update(device);
		new EventVariousDealThread("3");
		return Jump("设备[" + device.getName() + "]更新成功", "Device!update?device.id=" + device.getId());
	}

	// 更新逻辑设备准备工作
	public String undevice_update() {
		// Prepares the logical-device form: areas, device classes, display variables, selectable
		// variables, connectors of the parent device, and commands that can be shown.
		areas = areaControl.areaDao.find();
		devclass = devClassControl.devclassDao.find();
		undevice = undeviceDao.get(undevice.getId());
		// Returns up to three variables with a non-zero showIndex, highest index first;
		// strvariablessinged3 carries the same list as JSON.
		String sql = "select  * from variable where showIndex !=0 and  undeviceId = ? order by showIndex desc limit 3";
		variablessinged3 = variableDao.rawQuery(sql, new String[] { String.valueOf(undevice.getId()) });
		strvariablessinged3 = new Gson().toJson(variablessinged3);
		sql = "select  * from variable where  (type ='普通变量' or type ='继承变量') and undeviceId = ?";
		// Only ordinary (普通变量) and inherited (继承变量) variables are offered for a display slot.
		variables = variableDao.rawQuery(sql, new String[] { String.valueOf(undevice.getId()) });
		// 用做界面显示
		connectors = connectorDao
				.rawQuery("select id,name from connector where devid='" + undevice.getDeviceId() + "'", null);
		// Commands with no instruction_param rows, counted by the correlated subquery, are the
		// ones offered for display on the undevice.
		disPlayInsList = instuctionDao.rawQuery("select * from instruction as var where undeviceId = '"
				+ undevice.getId() + "' and (SELECT count(*) from instruction_param WHERE insid = var.id )=0", null);
		return SUCCESS;
	}

	// 更新逻辑设备具体方法
	public String undevice_update_do() {

		undeviceDao.update(undevice);
		AreaControl.areaDao.execSql("UPDATE user SET config=RANDOM();", null);

		// A posted variable with showIndex 1 or more assigns a display slot. First, any variable
		// of this undevice already holding that index is reset to 0. Then the chosen variable
		// takes the index, so each slot holds at most one variable. For example, putting variable
		// 8 in slot 2 first clears slot 2 from variable 5. This path returns without constructing
		// EventVariousDealThread.
		if (variable != null && variable.getShowIndex() >= 1) {
			String sql = "update variable set showIndex = 0 where undeviceId = ? and showIndex = ?";
			variableDao.rawQuery(sql, new String[] { String.valueOf(undevice.getId()),
					String.valueOf(variable.getShowIndex()) });
			sql = "update variable set showIndex = ? where id = ?";
			variableDao.rawQuery(sql,
					new String[] { String.valueOf(variable.getShowIndex()), String.valueOf(variable.getId()) });
			return Jump("逻辑设备[" + undevice.getName() + "]界面显示变量设置成功", "Device!undevice_update?undevice.id=" + undevice.getId());
		} else {
			new EventVariousDealThread("3");
			return Jump("逻辑设备[" + undevice.getName() + "]更新成功", "Device!undevice_update?undevice.id=" + undevice.getId());
		}
	}

	// 更新接口准备工作
	public String connector_update() {
		// 获取连接器
		connectors = connectorDao.find();
		// Prepares the connector form. It builds JSON of all connectors, the devices this
		// connector may bind to, and the connectors already bound to it. It adds the network
		// connectors and commands of its own device, and the current binding as a label plus the
		// codes currentBindConnector and currentBindDevice.
		connector_string = new Gson().toJson(connectors);

		connector = connectorDao.get(connector.getId());

		Map<Integer, com.rensatix.smarthome.entity.Device> needDevices = new HashMap<Integer, com.rensatix.smarthome.entity.Device>();// 所有需要设备的id集合

		// This local list hides the devices field, which this action leaves as it was.
		List<com.rensatix.smarthome.entity.Device> devices = deviceDao.find();

		// 可绑定的设备
		List<com.rensatix.smarthome.entity.Device> actdevices = new ArrayList<com.rensatix.smarthome.entity.Device>();

		// A device is offered when it is not this connector's own device and owns a connector of
		// type 网络, 串口, 专用, 无线 or 红外 (network, serial, dedicated, wireless, infrared). Connectors
		// with no devid are skipped. The map keyed by device id keeps each device once, and break
		// ends the inner loop at the first qualifying connector.
		for (com.rensatix.smarthome.entity.Device tempDevice : devices) {
			for (Connector connectorTemp : connectors) {
				// 注意排除自己本身
				if (connectorTemp.getDevid() == null || connectorTemp.getDevid().equals(connector.getDevid())) {
					continue;
				} else if (connectorTemp.getDevid().equals(String.valueOf(tempDevice.getId()))) {

					// 如果是网络，则加
					if ("网络".equals(connectorTemp.getType())) {
						needDevices.put(tempDevice.getId(), tempDevice);
						break;
					} else if ("串口".equals(connectorTemp.getType()) || "专用".equals(connectorTemp.getType())
							|| "无线".equals(connectorTemp.getType()) || "红外".equals(connectorTemp.getType())) {
						// 转串口连接器
						needDevices.put(tempDevice.getId(), tempDevice);
						break;
					}
				}
			}
		}

		// Copying from the HashMap means actdevices follows the map's iteration order, not
		// database order.
		for (com.rensatix.smarthome.entity.Device device : needDevices.values()) {
			actdevices.add(device);
		}

		device_string = new Gson().toJson(actdevices);

		List<Connector> outConnectorList = connectorDao
				.rawQuery("SELECT * FROM connector WHERE outbind ='" + connector.getId() + "'", null);

		if (outConnectorList != null && outConnectorList.size() > 0) {
			for (Connector outConnector : outConnectorList) {
				// Each connector already bound to this one gets a label with its name, param5 as
				// its address, its device's name and its device id. When the device row is
				// missing, the name is empty and the id is 0.
				Integer deviceId = Integer.parseInt(outConnector.getDevid());
				com.rensatix.smarthome.entity.Device tempDevice = deviceDao.get(deviceId);
				String displayInfo = outConnector.getName() + "_地址:" + outConnector.getParam5() + "(" + ((tempDevice != null ? tempDevice.getName() : "")) + "__序号:" + ((tempDevice != null) ? tempDevice.getId() : "0") + ")";
				outConnector.setDisplayInfo(displayInfo);
			}
		}

		bindingConnectors = new Gson().toJson(outConnectorList);

		// 获取同设备下除本连接器外的网络连接器，包括已被绑定的
		List<Connector> dyRelateConnectorListTemp = connectorDao
				.rawQuery("SELECT * FROM connector WHERE type ='网络' and devid = ? and id !="
						+ connector.getId(), new String[] { connector.getDevid() });
		dyRelateConnectorList = new Gson().toJson(dyRelateConnectorListTemp);

		List<Instruction> dyRelateCommandTemp = instuctionDao
				.rawQuery("SELECT * FROM instruction where undeviceId in(select id from undevice where deviceId = ?)",
						new String[] { connector.getDevid() });
		dyRelateCommandList = new Gson().toJson(dyRelateCommandTemp);

		System.out.println("dyRelateCommandList" + dyRelateCommandList);
		System.out.println("dyRelateConnectorList" + dyRelateConnectorList);

		bindConnectorName = "";
		currentBindConnector = "";
		currentBindDevice = "";
		// 用户选中的连接器名(包含所属设备名)
		try {

			// Decides the binding codes. A null or root outbind gives -99 and device -1, and root
			// then switches to -100 with its own label. Otherwise outbind is read as a connector
			// id: that connector's device and name build the label, and its devid becomes
			// currentBindDevice. A non-numeric outbind throws, and the catch applies the same
			// defaults.
			if (connector.getOutbind() == null || "root".equals(connector.getOutbind())) {
				currentBindConnector = "-99";
				currentBindDevice = "-1";

				if ("root".equals(connector.getOutbind())) {
					bindConnectorName = "绑定的为：网络顶点";
					currentBindConnector = "-100";
				}

			} else {
				Connector tempConnector = connectorDao.get(Integer.valueOf(connector.getOutbind()));
				if (tempConnector != null) {
					com.rensatix.smarthome.entity.Device deviceTemp = deviceDao.get(Integer.valueOf(tempConnector.getDevid()));
					if (deviceTemp != null) {
						bindConnectorName += "设备名：" + deviceTemp.getName();
					}

					bindConnectorName += "，接口名：" + tempConnector.getName();
					currentBindDevice = tempConnector.getDevid();
				}

				// Set even when no connector has that id. In that case currentBindDevice stays
				// empty and the guard further down turns it into -1.
				currentBindConnector = connector.getOutbind();

			}

		} catch (Exception ex) {
			currentBindConnector = "-99";
			currentBindDevice = "-1";
			if ("root".equals(connector.getOutbind())) {
				bindConnectorName = "绑定的为：网络顶点";
				currentBindConnector = "-100";
			}
			ex.printStackTrace();
		}

		// Final guards so the page never receives an empty code; an outbind of root again yields
		// -100 here.
		if (currentBindConnector == null || "".equals(currentBindConnector)) {
			currentBindConnector = "-99";
			if ("root".equals(connector.getOutbind())) {
				bindConnectorName = "绑定的为：网络顶点";
				currentBindConnector = "-100";
			}
		}

		if (currentBindDevice == null || "".equals(currentBindDevice)) {
			currentBindDevice = "-1";
		}

		System.out.println("currentBindConnector:" + currentBindConnector + "__currentBindDevice:" + currentBindDevice);

		return SUCCESS;
	}

	/**
	 * Saves the posted connector. A null param1, param2 or param4 is stored as an empty string.
	 * After the update, an outbind of null, empty or -99 is cleared to SQL NULL by a second
	 * statement. The connector then goes to openNetPort, and any error there is only printed. The
	 * order matters: the update writes the posted outbind first, so the NULL statement has to
	 * follow it.
	 */
	public String connector_update_do() {
		if (connector.getParam1() == null || "".equals(connector.getParam1())) {
			connector.setParam1("");
		}
		if (connector.getParam2() == null || "".equals(connector.getParam2())) {
			connector.setParam2("");
		}
		if (connector.getParam4() == null || "".equals(connector.getParam4())) {
			connector.setParam4("");
		}

		connectorDao.update(connector);

		// 为空时的设空
		if (connector.getOutbind() == null || "".equals(connector.getOutbind())
				|| "-99".equals(connector.getOutbind())) {
			connectorDao.rawQuery("update connector set outbind=null where id='" + connector.getId() + "'", null);
		}

		try {
			MainActivity.deviceService.openNetPort(connector);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		new EventVariousDealThread("3");
		return Jump("接口[" + connector.getName() + "]更新成功", "Device!connector_update?connector.id=" + connector.getId());

	}

	// 普通命令和继承命令列表
	public String ins_list() {
		// get(0) needs the undevice to exist, and an unknown id throws IndexOutOfBoundsException.
		// Ordinary commands (普通命令) go to instructions_4 and inherited ones (继承命令) to
		// instructions_3.
		undevice = undeviceDao.rawQuery("select * from undevice where id='" + undevice.getId() + "'", null).get(0);
		instructions_4 = instuctionDao.rawQuery("select * from instruction where type='普通命令' and undeviceId='"
				+ undevice.getId() + "'", null);
		instructions_3 = instuctionDao.rawQuery("select * from instruction where type='继承命令' and undeviceId='"
				+ undevice.getId() + "'", null);
		return SUCCESS;
	}

	// 自定义命令列表
	public String ins_list_defined() {
		// Reuses instructions_4 for the custom commands (自定义命令) of the undevice.
		undevice = undeviceDao.rawQuery("select * from undevice where id='" + undevice.getId() + "'", null).get(0);
		instructions_4 = instuctionDao.rawQuery("select * from instruction where type='自定义命令' and undeviceId='"
				+ undevice.getId() + "'", null);
		return SUCCESS;
	}

	public String ins_del() {

		// Loaded before the delete so undeviceId is still available for the redirect. Its
		// instruction_param and ins_con rows are then removed by insid.
		instruction = instuctionDao.get(instruction.getId());
		instuctionDao.delete(instruction.getId());

		instuctionDao.execSql("DELETE FROM instruction_param WHERE insid = '" + instruction.getId() + "'", null);
		instuctionDao.execSql("DELETE FROM ins_con WHERE insid = '" + instruction.getId() + "'", null);

		return Jump("删除成功", "Device!ins_list_defined?undevice.id=" + instruction.getUndeviceId());
	}

	// 命令执行
	public String ins_execute() {
		// Sends the stored parameters, not posted ones. A send error is printed and the redirect
		// still follows.
		instruction = instuctionDao.get(instruction.getId());

		try {
			deviceControl.SendToDevice(instruction.getId(), new String[] { instruction.getParam1(),
					instruction.getParam2(), instruction.getParam3(), instruction.getParam4(), instruction.getParam5() },
					MainActivity.deviceService);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String result;
		// Ordinary and inherited commands return to ins_list; any other type returns to
		// ins_list_defined.
		if ("普通命令".equals(instruction.getType()) || "继承命令".equals(instruction.getType())) {
			result = Jump("命令[" + instruction.getName() + "]已执行",
					"Device!ins_list?undevice.id=" + instruction.getUndeviceId());
		} else {
			result = Jump("命令[" + instruction.getName() + "]已执行",
					"Device!ins_list_defined?undevice.id=" + instruction.getUndeviceId());
		}

		return result;
	}

	// 普通命令编辑页面
	public String ins_update_4() {
		// Loads the instruction and its parameters, attaching each parameter's description rows
		// before the list is serialized to instructionParamListJson. A failure while attaching
		// descriptions is printed and the JSON is still built. Any other failure is swallowed and
		// leaves the JSON field unchanged.
		instruction = instuctionDao.get(instruction.getId());
		try {

			instructionParamList = new InsParamDao()
					.rawQuery("select * from instruction_param where insid='" + instruction.getId() + "'", null);

			try {
				if (instructionParamList != null && instructionParamList.size() > 0) {
					for (InstructionParam instructionParamTemp : instructionParamList) {
						instructionParamTemp.setInsParamDesc(new InsParamDescDao()
								.rawQuery("SELECT * FROM instruction_param_desc WHERE instructionparamid='"
										+ instructionParamTemp.getId() + "'", null));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			instructionParamListJson = new Gson().toJson(instructionParamList);
		} catch (Exception e) {

		}

		return SUCCESS;
	}

	// 添加自定义命令时页面展示
	public String add_defined_ins() {
		// Ordinary commands of the undevice that have at least one instruction_param row serve as
		// templates for new custom commands.
		String sql = "select * from instruction as var where type='普通命令' and undeviceId = '" + undevice.getId()
				+ "' and (SELECT count(*) from instruction_param WHERE insid = var.id )>0";
		instructions_param = instuctionDao.rawQuery(sql, null);
		return SUCCESS;
	}

	/**
	 * Finds the template of a custom command. insId becomes the id of the template whose number
	 * equals this command's number. With several matches the last one wins; with none, insId keeps
	 * its bound value.
	 */
	public String update_defined_ins() {
		instruction = instuctionDao.get(instruction.getId());
		String sql = "select * from instruction as var where type='普通命令' and undeviceId = '"
				+ instruction.getUndeviceId() + "' and (SELECT count(*) from instruction_param WHERE insid = var.id )>0";
		instructions_param = instuctionDao.rawQuery(sql, null);
		if (instructions_param != null && instructions_param.size() > 0) {
			if (instruction != null) {
				for (Instruction paramIns : instructions_param) {
					if (instruction.getNumber().equals(paramIns.getNumber())) {
						insId = paramIns.getId();
					}
				}
			}
		}
		return SUCCESS;
	}

	// 自定义命令的更新
	public String update_defined_ins_do() {
		// Here the posted number field is read as the id of the template instruction, both for
		// sending and for loading numberedIns. With 执行 the command is sent with the posted
		// parameters and nothing is saved.
		if ("执行".equals(submit)) {
			try {
				deviceControl.SendToDevice(Integer.valueOf(instruction.getNumber()).intValue(),
						new String[] { instruction.getParam1(), instruction.getParam2(), instruction.getParam3(),
								instruction.getParam4(), instruction.getParam5() },
						MainActivity.deviceService);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return Jump("命令已执行", "Device!update_defined_ins?instruction.id=" + instruction.getId());
		} else {
			// 更新逻辑设备上显示的命令名称
			instuctionDao.execSql("UPDATE  undevice set  displayInsName1 = '" + escapeSql(instruction.getName())
					+ "' WHERE displayIns1 = " + instruction.getId(), null);
			// Both display slots of every undevice are checked, since the command may be shown in
			// either one.
			instuctionDao.execSql("UPDATE  undevice set  displayInsName2 = '" + escapeSql(instruction.getName())
					+ "' WHERE displayIns2 = " + instruction.getId(), null);

			// The saved row takes its number and undeviceId from the template and its name and
			// parameters from the form. Its type is always set to 自定义命令.
			Instruction numberedIns = instuctionDao.get(Integer.valueOf(instruction.getNumber()));
			Instruction instructionTemp = new Instruction();

			instructionTemp.setName(instruction.getName());
			instructionTemp.setNumber(numberedIns.getNumber());
			instructionTemp.setType("自定义命令");
			instructionTemp.setUndeviceId(numberedIns.getUndeviceId());
			instructionTemp.setParam1(instruction.getParam1());
			instructionTemp.setParam2(instruction.getParam2());
			instructionTemp.setParam3(instruction.getParam3());
			instructionTemp.setParam4(instruction.getParam4());
			instructionTemp.setParam5(instruction.getParam5());
			// 这里必须要在设置一遍ID
			instructionTemp.setId(instruction.getId());
			instuctionDao.update(instructionTemp);

			System.out.println("添加命令,Name:" + instructionTemp.getName() + "_UndeviceId:"
					+ instructionTemp.getUndeviceId() + "_Number:" + instructionTemp.getNumber() + "_Param1:"
					+ instructionTemp.getParam1());
			new EventVariousDealThread("3");
			return Jump("命令[" + instruction.getName() + "]更新成功",
					"Device!ins_list_defined?undevice.id=" + numberedIns.getUndeviceId());
		}
	}

	/**
	 * Sends the command with the insParam fields rather than stored parameters. It then returns to
	 * the custom-command page of the command's undevice, loading the instruction again only to
	 * read undeviceId.
	 */
	public String ins_execute_pre() {
		try {
			deviceControl.SendToDevice(instruction.getId(),
					new String[] { insParam1, insParam2, insParam3, insParam4, insParam5 },
					MainActivity.deviceService);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Jump("Device!add_defined_ins?undevice.id=" + instuctionDao.get(instruction.getId()).getUndeviceId());
	}

	// 自定义命令的添加
	public String add_defined_ins_do() {
		// The posted id names the template, which replaces instruction. With 执行, the template is
		// sent with the insParam values. Otherwise a new custom row copies the template's number
		// and undevice and takes insName and insParam1 to insParam5.
		instruction = instuctionDao.get(instruction.getId());

		if ("执行".equals(submit)) {
			try {
				deviceControl.SendToDevice(instruction.getId(),
						new String[] { insParam1, insParam2, insParam3, insParam4, insParam5 },
						MainActivity.deviceService);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return Jump("命令已执行", "Device!add_defined_ins?undevice.id=" + instruction.getUndeviceId());
		} else {
			// 新增自定义命令
			Instruction instructionTemp = new Instruction();

			instructionTemp.setName(insName);
			instructionTemp.setNumber(instruction.getNumber());
			instructionTemp.setType("自定义命令");
			instructionTemp.setUndeviceId(instruction.getUndeviceId());
			instructionTemp.setParam1(insParam1);
			instructionTemp.setParam2(insParam2);
			instructionTemp.setParam3(insParam3);
			instructionTemp.setParam4(insParam4);
			instructionTemp.setParam5(insParam5);

			// insert returns the new row id as a long, which is narrowed to int.
			instructionTemp.setId((int) instuctionDao.insert(instructionTemp));

			System.out.println("添加命令,Name:" + instructionTemp.getName() + "_UndeviceId:"
					+ instructionTemp.getUndeviceId() + "_Number:" + instructionTemp.getNumber() + "_Param1:"
					+ instructionTemp.getParam1());
			new EventVariousDealThread("3");
			return Jump("命令[" + insName + "]添加成功", "Device!ins_list_defined?undevice.id=" + instruction.getUndeviceId());
		}

	}

	// 获取继承类命令准备
	public String ins_update_3() {

		// Prepares the inherited-command page. It lists the candidate source undevices, finds the
		// source command instruction2 by belongId, and puts that source undevice's commands in
		// instructions_ajax.
		instruction = instuctionDao.get(instruction.getId());

		// 获取逻辑设备列表
		List<Undevice> cachedUndevices = CommonVariable.undevices;

		Map<Integer, Undevice> needUnDevices = new HashMap<Integer, Undevice>();

		List<Undevice> actUndevices = new ArrayList<Undevice>();

		// 只保留有有效变量的逻辑设备
		List<Variable> actVariables = CommonVariable.actVariables;
		// Keeps only those undevices in CommonVariable.undevices that own at least one variable in
		// CommonVariable.actVariables, matching undeviceId as text. The map drops repeats, and its
		// value order sets the list order.
		for (Undevice undeviceTemp : cachedUndevices) {
			for (Variable variableTemp : actVariables) {
				if (variableTemp.getUndeviceId() == null) {
					continue;
				} else if (variableTemp.getUndeviceId().equals(String.valueOf(undeviceTemp.getId()))) {
					needUnDevices.put(undeviceTemp.getId(), undeviceTemp);
					break;
				}
			}
		}

		for (Undevice undeviceTemp : needUnDevices.values()) {
			actUndevices.add(undeviceTemp);
		}

		// With no candidate, a synthetic undevice with id -1 named 系统 (system) is offered, so the
		// list is never empty.
		if (actUndevices.size() < 1) {
			// 如果没有有效的可以继承的逻辑设备(包括系统)，则添加一个逻辑设备-系统
			Undevice systemUndevice = new Undevice();
			systemUndevice.setId(-1);
			systemUndevice.setName("系统");
			actUndevices.add(systemUndevice);
		}

		undevices = actUndevices;
		String sql;
		try {
			sql = "select * from instruction where id = ?";
			// get(0) throws when belongId matches no instruction. The catch then treats the source
			// as system undevice -1 and lists the commands of the first candidate.
			instruction2 = instuctionDao
					.rawQuery(sql, new String[] { String.valueOf(instruction.getBelongId()) }).get(0);

			sql = "select * from instruction where undeviceId = ? ";
			instructions_ajax = instuctionDao.rawQuery(sql, new String[] { instruction2.getUndeviceId() });
		} catch (Exception e) {
			// 错误则是系统逻辑设备的命令
			instruction2 = new Instruction();
			instruction2.setUndeviceId("-1");
			instruction2.setId(-1);
			// Always true, since the list holds at least the synthetic entry added above.
			if (undevices.size() > 0) {
				sql = "select * from instruction where undeviceId = ?";
				instructions_ajax = instuctionDao.rawQuery(sql, new String[] { String.valueOf(undevices.get(0).getId()) });
			}
		}


		Log.i("undevices", String.valueOf(undevices.size()));

		return SUCCESS;
	}

	/**
	 * Returns the JSON array itself as the action result instead of a view name, listing every
	 * command of the posted undevice.
	 */
	public String ajax_ins_update_3() {
		int unDeviceId = undevice.getId();
		String sql = "select * from instruction where undeviceId = ?";
		instructions_ajax = instuctionDao.rawQuery(sql, new String[] { String.valueOf(unDeviceId) });
		return new Gson().toJson(instructions_ajax);
	}

	// 普通命令的更新
	public String ins_update_do_4() {
		// With 执行, the posted parameters are sent and nothing is saved. Otherwise the stored row
		// is loaded and only its name and five parameters are replaced, with null or empty
		// becoming an empty string. Fields not on the form keep their stored values, and the
		// undevice display names are updated after the save.
		if ("执行".equals(submit)) {
			try {
				deviceControl.SendToDevice(instruction.getId(),
						new String[] { instruction.getParam1(), instruction.getParam2(), instruction.getParam3(),
								instruction.getParam4(), instruction.getParam5() },
						MainActivity.deviceService);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return Jump("命令已执行", "Device!ins_update_4?instruction.id=" + instruction.getId());
		} else {

			// 更新命令名称和参数
			Instruction instructionTemp = instuctionDao.get(instruction.getId());
			instructionTemp.setName(instruction.getName());
			if (instruction.getParam1() == null || "".equals(instruction.getParam1())) {

				instructionTemp.setParam1("");
			} else {
				instructionTemp.setParam1(instruction.getParam1());
			}

			if (instruction.getParam2() == null || "".equals(instruction.getParam2())) {

				instructionTemp.setParam2("");
			} else {
				instructionTemp.setParam2(instruction.getParam2());
			}

			if (instruction.getParam3() == null || "".equals(instruction.getParam3())) {

				instructionTemp.setParam3("");
			} else {
				instructionTemp.setParam3(instruction.getParam3());
			}

			if (instruction.getParam4() == null || "".equals(instruction.getParam4())) {

				instructionTemp.setParam4("");
			} else {
				instructionTemp.setParam4(instruction.getParam4());
			}

			if (instruction.getParam5() == null || "".equals(instruction.getParam5())) {
				instructionTemp.setParam5("");
			} else {
				instructionTemp.setParam5(instruction.getParam5());
			}

			instuctionDao.update(instructionTemp);
			new EventVariousDealThread("3");
			instuctionDao.execSql("UPDATE  undevice set  displayInsName1 = '" + escapeSql(instruction.getName())
					+ "' WHERE displayIns1 = " + instruction.getId(), null);
			instuctionDao.execSql("UPDATE  undevice set  displayInsName2 = '" + escapeSql(instruction.getName())
					+ "' WHERE displayIns2 = " + instruction.getId(), null);
			return Jump("命令[" + instruction.getName() + "]更新成功", "Device!ins_update_4?instruction.id=" + instruction.getId());
		}

	}

	// 继承命令的更新
	public String ins_update_do_3() {
		// Unlike ins_update_do_4, this writes the whole posted instruction after null parameters
		// become empty strings. It then reloads the row so the display-name updates use the stored
		// name.
		if (instruction.getParam1() == null ) {
			instruction.setParam1("");
		}
		if (instruction.getParam2() == null) {
			instruction.setParam2("");
		}
		if ( instruction.getParam3() == null) {
			instruction.setParam3("");
		}
		if (instruction.getParam4() == null) {
			instruction.setParam4("");

		}
		if (instruction.getParam5() == null) {
			instruction.setParam5("");
		}

		instuctionDao.update(instruction);
		// 更新逻辑设备上显示的命令名称
		instruction = instuctionDao.get(instruction.getId());
		instuctionDao.execSql("UPDATE  undevice set  displayInsName1 = '" + escapeSql(instruction.getName())
				+ "' WHERE displayIns1 = " + instruction.getId(), null);
		instuctionDao.execSql("UPDATE  undevice set  displayInsName2 = '" + escapeSql(instruction.getName())
				+ "' WHERE displayIns2 = " + instruction.getId(), null);
		return Jump("命令[" + instruction.getName() + "]更新成功", "Device!ins_update_3?instruction.id=" + instruction.getId());
	}

	// 打开设备变量列表，同命令
	public String var_list() {
		// 获取设备的所有变量列表
		undevice = undeviceDao.rawQuery("select * from undevice where id='" + undevice.getId() + "'", null).get(0);
		// Uses the same paging scheme as list, stored under var_page. Only ordinary and inherited
		// variables of the undevice are counted and listed, and the undevice lookup throws when no
		// row matches.
		if (page < 1) {
			page = getVarCurrentPage();
		}
		try {

			// 先获取总记录数
			String sql = "select count(*) as countSize from variable where (type ='普通变量' or type ='继承变量') and undeviceId= "
					+ undevice.getId();

			String count = "";
			Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
			while (recordCursors.moveToNext()) {
				count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
			}
			recordCursors.close();

			countNum = Integer.valueOf(count);
			// 调整需要跳转的页
			page = Constant.getActualPageNum(page, countNum, 20);
			pageCount = Constant.getPageCount(countNum, 20);

		} catch (Exception ex) {
			ex.printStackTrace();
			page = page < 1 ? 1 : page;
		}

		page1 = page + 1;
		page_1 = page - 1;

		getSession().put("var_page", page);

		variables = variableControl.variableDao.rawQuery(
				"select * from variable where (type ='普通变量' or type ='继承变量') and undeviceId='" + undevice.getId()
						+ "' limit " + (page - 1) * 20 + ",20",
				null);

		return SUCCESS;
	}

	/**
	 * Live value of the variable read by var_update. It stays as it was when that read fails.
	 */
	String variableValue;

	// 点击变量列表中的变量进行的处理方法
	public String var_update() {
		// 获取变量的值
		try {
			variableValue = MainActivity.variableService.getVarValue(variable.getId());
		} catch (Exception e) {

		}

		// 将变量设置成选择的变量
		variable = variableControl.variableDao.get(variable.getId());

		String result;
		// Ordinary variables (普通变量) go to the ordinary editor and every other type to the
		// inherited editor. The matching preparation method is called directly to fill the output
		// fields, with varupdate carrying the id, and jump then targets the page by name.
		if(variable.getType().equals("普通变量")){
//			重定向到普通变量更新页面
			varupdate = variable.getId();
			var_update_0();
			result = jump("Device_var_update_0.html");

		}else{
//			重定向到继承变量更新页面
			varupdate = variable.getId();
			var_update_1();
			result = jump("Device_var_update_1.html");
		}

		return result;
	}

	// 更新普通变量准备工作
	public String var_update_0() {
		// Reloads the variable from varupdate. An empty insid becomes -1 on the loaded object and
		// instruction2 gets id -1; otherwise insid must parse as an integer. The candidates are
		// all commands of the variable's undevice, and a null result from the DAO becomes an empty
		// list.
		variable.setId(varupdate);
		variable = variableControl.variableDao.get(variable.getId());

		// 获取变量关联的命令
		instruction2 = new Instruction();
		if (variable.getInsid() == null || variable.getInsid().equals("")) {
			variable.setInsid("-1");
			instruction2.setId(-1);
		} else {
			instruction2.setId(Integer.valueOf(variable.getInsid()));
		}

		instructions_ajax = instuctionDao.rawQuery("select * from instruction where undeviceId = ?",
				new String[] { String.valueOf(variable.getUndeviceId()) });

		// 防止命令列表为空
		if (instructions_ajax == null) {
			instructions_ajax = new ArrayList<Instruction>();
		}

		descs = variableControl.varDescDao.rawQuery("SELECT * FROM variable_desc WHERE variableid='" + variable.getId()
				+ "'", null);

		return SUCCESS;
	}

	// 更新继承变量准备工作
	public String var_update_1() {

		// Descriptions are read before variable is reloaded, using only its posted id.
		descs = variableControl.varDescDao.rawQuery("SELECT * FROM variable_desc WHERE variableid='" + variable.getId()
				+ "'", null);

		//获取逻辑设备，选择需要继承的变量，可以是自身设备，也可以是其它设备
		String sql = "SELECT * from undevice as un WHERE (SELECT count(*) from instruction WHERE undeviceId = un.id AND type!='继承命令')>0 and state='0';";
		// Candidate undevices have at least one non-inherited command and state 0. Each name is
		// prefixed with its device name and --, e.g. device Hall and undevice Lamp are shown as
		// Hall--Lamp.
		undevices = undeviceDao.rawQuery(sql,null);
		for(int i = 0 ;i<undevices.size();i++){
			undevices.get(i).setName(deviceDao.get(undevices.get(i).getDeviceId()).getName() + "--" + undevices.get(i).getName());

		}
		// 获取继承的来源变量及可选变量
		try {
			// variable2 is the source variable named by belongId, and variableSelect lists the
			// non-inherited variables of its undevice. When belongId matches nothing, get(0)
			// throws. The variable itself then becomes variable2, with choices taken from the
			// first candidate undevice, or an empty list if there is none.
			variable = variableControl.variableDao.get(variable.getId());
			sql = "select * from variable where id = ?";
			variable2 = variableControl.variableDao.rawQuery(sql, new String[] { String.valueOf(variable.getBelongId()) }).get(0);
			sql = "select id,name from variable where undeviceId = ? and type != ?";
			variableSelect = variableControl.variableDao.rawQuery(sql, new String[] { String.valueOf(variable2.getUndeviceId()) ,"继承变量"});
		} catch (Exception e) {
			// 未找到来源变量时，取第一个逻辑设备下的变量
			variable2 = variable;
			sql = "select id,name from variable where undeviceId = ? and type != ?";
			variableSelect = undevices.isEmpty() ? new ArrayList<Variable>()
					: variableControl.variableDao.rawQuery(sql, new String[] { String.valueOf(undevices.get(0).getId()),"继承变量" });
		}

		return SUCCESS;
	}

	// 更新变量描述
	public String desc_add() {
		// 确认变量
		variable = variableControl.variableDao.get(variable.getId());
		return SUCCESS;
	}

	public String desc_add_do() {
		// Inserts the posted description, then loads its variable only to build the redirect back
		// to var_update.
		variableControl.varDescDao.insert(desc);
		// 重新获取变量
		variable = variableControl.variableDao.get(desc.getVariableid());
		new EventVariousDealThread("3");
		return Jump("变量描述[" + desc.getContent() + "]添加成功", "Device!var_update?variable.id=" + variable.getId());
	}

	// 变量描述删除
	public String desc_del() {
		// Loaded before the delete so the message and redirect can still use its content and
		// variableid.
		desc = variableControl.varDescDao.get(desc.getId());
		variableControl.varDescDao.delete(desc.getId());
		// 重新获取变量
		variable = variableControl.variableDao.get(desc.getVariableid());
		new EventVariousDealThread("3");
		return Jump("变量描述[" + desc.getContent() + "]删除成功", "Device!var_update?variable.id=" + variable.getId());
	}

	// 变量描述更新
	public String desc_update() {
		desc = variableControl.varDescDao.get(desc.getId());
		return SUCCESS;
	}

	public String desc_update_do() {
		// Writes the posted description as a whole. variableid must be posted, because the
		// redirect reloads the variable by it.
		variableControl.varDescDao.update(desc);
		// 重新获取变量
		variable = variableControl.variableDao.get(desc.getVariableid());

		return Jump("变量描述[" + desc.getContent() + "]更新成功", "Device!var_update?variable.id=" + variable.getId());
	}

	// 获取所有变量
	public String var_updatesigned() {
		// Loads every variable row with no filter.
		variables = variableDao.find();
		return SUCCESS;
	}

	// 更新普通变量具体方法
	public String var_update_do_0() {
		// Copies only state, name, time and insid from the form onto the stored row, so other
		// fields such as showIndex keep their stored values. A missing insid is stored as -1.
		Variable stored = variableControl.variableDao.get(variable.getId());
		stored.setState(variable.getState());
		stored.setName(variable.getName());
		stored.setTime(variable.getTime());
		if(variable.getInsid() == null || "-1".equals(variable.getInsid())){
			variable.setInsid("-1");
		}
		stored.setInsid(variable.getInsid());
		variableControl.variableDao.update(stored);
		variable = variableControl.variableDao.get(variable.getId());
		new EventVariousDealThread("3");
		return Jump("变量[" + variable.getName() + "]更新成功", "Device!var_update?variable.id=" + variable.getId());
	}

	// 更新继承变量具体方法
	public String var_update_do_1() {
		// A posted showIndex below 1 would clear a display slot the variable holds, so the stored
		// index is kept in that case. Everything else is written from the posted variable as a
		// whole.
		Variable stored = variableControl.variableDao.get(variable.getId());
		if (variable.getShowIndex() < 1 && stored.getShowIndex() > 0) {
			variable.setShowIndex(stored.getShowIndex());
		}
		variableControl.variableDao.update(variable);
		variable = variableControl.variableDao.get(variable.getId());
		new EventVariousDealThread("3");
		return Jump("变量[" + variable.getName() + "]更新成功", "Device!var_update?variable.id=" + variable.getId());
	}

	// 更新变量时，ajax异步显示所有关联变量
	public String ajax_var_update_1() {
		// Returns JSON of the id and name of each non-inherited variable of the posted undevice,
		// the same query var_update_1 uses for its choices, and logs it under the tag
		// variablesajax.
		int unDeviceId = undevice.getId();
		Log.i("variablesajax", String.valueOf(unDeviceId));
		String sql = "select id,name from variable where undeviceId = ? and type != ?";
		variablesajax = variableDao.rawQuery(sql, new String[] { String.valueOf(unDeviceId),"继承变量" });
		String json = new Gson().toJson(variablesajax);
		Log.i("variablesajax", "variablesajax.size=" + String.valueOf(variablesajax.size()));
		Log.i("variablesajax", json);
		return json;
	}

	// 更新命令参数
	public String ins_param_update() {
		// Descriptions are fetched by the posted parameter id before the parameter itself is
		// loaded.
		instructionParamDescList = new InsParamDescDao().rawQuery(
				"SELECT * FROM instruction_param_desc WHERE instructionparamid='" + instructionParam.getId() + "'",
				null);
		instructionParam = new InsParamDao().get(instructionParam.getId());
		return SUCCESS;
	}

	public String ins_param_update_do() {
		// Writes the posted parameter. insid must be bound, because it picks the command page to
		// return to.
		new InsParamDao().update(instructionParam);
		// 返回原命令页面
		return Jump("命令参数更新成功", "Device!ins_update_4?instruction.id=" + instructionParam.getInsid());

	}

	// 命令参数描述，添加
	public String ins_param_desc_add() {
		// 确认命令 参数
		instructionParam = new InsParamDao().get(instructionParam.getId());
		return SUCCESS;
	}

	public String ins_param_desc_add_do() {
		// Inserts the posted description; instructionparamid must be set, because the redirect
		// reopens that parameter.
		new InsParamDescDao().insert(instructionParamDesc);
		return Jump("命令参数描述信息[" + instructionParamDesc.getContent() + "]添加成功",
				"Device!ins_param_update?instructionParam.id=" + instructionParamDesc.getInstructionparamid());
	}

	// 命令参数描述，删除
	public String ins_param_desc_del() {

		// Loaded before the delete so the message and redirect still have its content and
		// parameter id.
		instructionParamDesc = new InsParamDescDao().get(instructionParamDesc.getId());
		new InsParamDescDao().delete(instructionParamDesc.getId());

		return Jump("命令参数描述信息[" + instructionParamDesc.getContent() + "]删除成功",
				"Device!ins_param_update?instructionParam.id=" + instructionParamDesc.getInstructionparamid());
	}

	// 命令参数描述，更新
	public String ins_param_desc_update() {
		instructionParamDesc = new InsParamDescDao().get(instructionParamDesc.getId());
		return SUCCESS;
	}

	public String ins_param_desc_update_do() {
		new InsParamDescDao().update(instructionParamDesc);
		return Jump("命令参数描述信息[" + instructionParamDesc.getContent() + "]更新成功",
				"Device!ins_param_update?instructionParam.id=" + instructionParamDesc.getInstructionparamid());
	}

	// 显示PT网站上的设备
	public String add_pt_list() throws Exception {
		// Null filters become empty strings and the page starts at 1 before the search. The total,
		// clamped page number and page count all come back in the PaginationUtil result.
		page = page >= 1 ? page : 1;
		brand = brand == null ? "" : brand;
		company = company == null ? "" : company;
		model = model == null ? "" : model;
		name = name == null ? "" : name;
		className = className == null ? "" : className;
		vendorName = vendorName == null ? "" : vendorName;
		PaginationUtil<Lib> pageLib = deviceControl.getPtLibListBySearch(brand, company, model, name, className,vendorName, page);
		libs = pageLib.getList();
		countNum = pageLib.getCount();
		page = pageLib.getPageNum();
		pageCount = pageLib.getPageCount();
		page1 = page + 1;
		page_1 = page - 1;
		return SUCCESS;
	}

	// 选择PT网站上的某一镜像添加到本地
	public String add_web() throws Exception {

		// addLibFromPt returns either a plain status message, which ends the action, or a JSON
		// object. The JSON carries model, name, brand, vendorName and a versionList array, which
		// fill the version choices before Device_select_version.html opens.
		String strInfo = deviceControl.addLibFromPt(id);
		if ("添加成功".equals(strInfo) || "该设备下目前没有可以添加的版本".equals(strInfo)) {
			return success(strInfo);
		}
		// 返回版本列表时，提供版本选择
		JsonObject devjson = new JsonParser().parse(strInfo).getAsJsonObject();
		JsonArray array = devjson.get("versionList").getAsJsonArray();

		model = devjson.get("model").getAsString();
		name = devjson.get("name").getAsString();
		brand = devjson.get("brand").getAsString();
		vendorName = devjson.get("vendorName").getAsString();

		if (deviceVersionList == null) {
			deviceVersionList = new ArrayList<DeviceVersion>();
		}
		for (int i = 0; i < array.size(); i++) {
			// A sostate of 3 marks a test version (测试版), and any other value is shown as a release
			// version (正式版). This local variable hides the sostate field.
			String sostate = "正式版";// 该设备的测试版还是正式版
			JsonObject jsonObject = array.get(i).getAsJsonObject();
			DeviceVersion deviceVersion = new DeviceVersion();
			deviceVersion.setDeviceId(jsonObject.get("relateDeviceId").getAsInt());
			deviceVersion.setId(jsonObject.get("id").getAsInt());
			deviceVersion.setProfile(jsonObject.get("profile").getAsString());
			deviceVersion.setVersionId(jsonObject.get("versionId").getAsString());

			if (jsonObject.get("sostate").getAsString() != null && "3".equals(jsonObject.get("sostate").getAsString())) {
				sostate = "测试版";
			}
			deviceVersion.setSostate(sostate);
			deviceVersionList.add(deviceVersion);
		}
		return jump("Device_select_version.html");
	}

	public String add_web_by_versionId() throws Exception {
		// 测试版为3，正式版为4
		String realSoState = "4";
		// Maps the label back to a code: 测试版 gives 3, and any other value, including null, gives
		// 4.
		if ("测试版".equals(sostate)) {
			realSoState = "3";
		}
		// A true result means the library was reloaded, so the redirect goes to User!restart
		// instead of the device list.
		boolean isReload = deviceControl.add_web_by_versionId(deviceId, id, deviceCount, realSoState);
		return isReload ? Jump("设备[" + name + "-型号:" + model + "]添加成功，动态库重新加载，点击确认自动重启主机", "User!restart")
				: Jump("设备[" + name + "-型号:" + model + "]添加成功,添加数量为" + deviceCount, "Device!list");
	}

	/**
	 * Sends the command numbered insNumber under any undevice of device deviceId, using param1 to
	 * param5. For example, insNumber 5 and deviceId 12 pick the first instruction numbered 5 under
	 * device 12. The reply is the JSON ["成功"] even when no command matches, and ["异常"] only when
	 * the query or the send throws.
	 */
	public String configIns() {
		List<String> stringList = new ArrayList<String>();
		try {
			List<Instruction> insList = instuctionDao
					.rawQuery("SELECT * FROM instruction where number='" + insNumber
							+ "' and undeviceId in(select id from undevice where deviceId='" + deviceId + "')", null);
			if (insList != null && insList.size() > 0) {

				deviceControl.SendToDevice(insList.get(0).getId(),
						new String[] { param1, param2, param3, param4, param5 }, MainActivity.deviceService);

			}
			stringList.add("成功");
		} catch (Exception e) {
			stringList.add("异常");
			e.printStackTrace();
		}
		return new Gson().toJson(stringList);
	}

	// 心跳连接
	public String deviceLogIn() {
		// For each network connector of the device whose model is tcp-server in any letter case
		// and whose param3 and param4 are set, the device's command numbered 999 is sent with
		// those two values as its first parameters. Send errors are printed, and the reply is
		// always an empty JSON array.
		List<Connector> connectors = connectorDao
				.rawQuery("select * from connector where type = '网络' and devid= '" + this.deviceId + "'", null);
		for (Connector netConnector : connectors) {
			if ("tcp-server".toLowerCase().equals(netConnector.getModel().toLowerCase()) && netConnector.getParam3() != null
					&& netConnector.getParam4() != null) {
				List<Instruction> insList = instuctionDao.rawQuery(
						"SELECT * FROM instruction where number='999' and undeviceId in(select id from undevice where deviceId='"
								+ this.deviceId + "')",
						null);
				if (insList != null && insList.size() > 0) {
					try {
						deviceControl.SendToDevice(insList.get(0).getId(),
								new String[] { netConnector.getParam3(), netConnector.getParam4(), null, null, null },
								MainActivity.deviceService);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		List<String> stringList = new ArrayList<String>();
		return new Gson().toJson(stringList);
	}

	// 查询配置变量
	public String queryConfigVar() {
		// Returns a JSON object mapping each 配置变量 (config variable) of the device to its live
		// value. Each key is var plus the number with every - turned into _, e.g. number 1-2 gives
		// var1_2. Two variables with the same number leave only the later value.
		List<Variable> variables = variableControl.variableDao.rawQuery(
				"SELECT id,number FROM variable WHERE type = '配置变量' and undeviceId in(select id from undevice where deviceId='"
						+ this.deviceId + "')",
				null);

		Map<String, String> vars = new HashMap<String, String>();

		for (int i = 0; i < variables.size(); i++) {
			// 变量编号中的“-”替换为“_”，如var-0-0
			vars.put("var" + variables.get(i).getNumber().replace("-", "_"),
					MainActivity.variableService.getVarValue(variables.get(i).getId()));
		}

		System.out.println(new Gson().toJson(vars));
		return new Gson().toJson(vars);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<com.rensatix.smarthome.entity.Device> getDevices() {
		return devices;
	}

	public Connector getConnector() {
		return connector;
	}

	public void setConnector(Connector connector) {
		this.connector = connector;
	}

	public void setDevices(List<com.rensatix.smarthome.entity.Device> devices) {
		this.devices = devices;
	}

	public List<Connector> getConnectors() {
		return connectors;
	}

	public void setConnectors(List<Connector> connectors) {
		this.connectors = connectors;
	}

	public List<Undevice> getUndevices() {
		return undevices;
	}

	public void setUndevices(List<Undevice> undevices) {
		this.undevices = undevices;
	}

	public com.rensatix.smarthome.entity.Device getDevice() {
		return device;
	}

	public void setDevice(com.rensatix.smarthome.entity.Device device) {
		this.device = device;
	}

	public DeviceControl getDeviceControl() {
		return deviceControl;
	}

	/**
	 * Assigns the static field, so the new control replaces the one used by every Device instance.
	 */
	public void setDeviceControl(DeviceControl deviceControl) {
		Device.deviceControl = deviceControl;
	}

	public Undevice getUndevice() {
		return undevice;
	}

	public void setUndevice(Undevice undevice) {
		this.undevice = undevice;
	}

	public List<com.rensatix.smarthome.entity.Area> getAreas() {
		return areas;
	}

	public void setAreas(List<com.rensatix.smarthome.entity.Area> areas) {
		this.areas = areas;
	}

	public List<DevClass> getDevclass() {
		return devclass;
	}

	public void setDevclass(List<DevClass> devclass) {
		this.devclass = devclass;
	}

	public String getDevice_string() {
		return device_string;
	}

	public void setDevice_string(String device_string) {
		this.device_string = device_string;
	}

	public String getConnector_string() {
		return connector_string;
	}

	public void setConnector_string(String connector_string) {
		this.connector_string = connector_string;
	}

	public List<Instruction> getInstructions_3() {
		return instructions_3;
	}

	public void setInstructions_3(List<Instruction> instructions_3) {
		this.instructions_3 = instructions_3;
	}

	public List<Instruction> getInstructions_4() {
		return instructions_4;
	}

	public void setInstructions_4(List<Instruction> instructions_4) {
		this.instructions_4 = instructions_4;
	}

	public String getIns_id() {
		return ins_id;
	}

	public void setIns_id(String ins_id) {
		this.ins_id = ins_id;
	}

	public Instruction getInstruction() {
		return instruction;
	}

	public void setInstruction(Instruction instruction) {
		this.instruction = instruction;
	}

	public List<Variable> getVariables0() {
		return variables0;
	}

	public void setVariables0(List<Variable> variables0) {
		this.variables0 = variables0;
	}

	public List<Variable> getVariables1() {
		return variables1;
	}

	public void setVariables1(List<Variable> variables1) {
		this.variables1 = variables1;
	}

	public String getVar_id() {
		return var_id;
	}

	public void setVar_id(String var_id) {
		this.var_id = var_id;
	}

	public String getInstructions_id() {
		return instructions_id;
	}

	public void setInstructions_id(String instructions_id) {
		this.instructions_id = instructions_id;
	}

	public Variable getVariable() {
		return variable;
	}

	public void setVariable(Variable variable) {
		this.variable = variable;
	}

	public List<Variable> getVariables() {
		return variables;
	}

	public void setVariables(List<Variable> variables) {
		this.variables = variables;
	}

	public String getVariable_id() {
		return variable_id;
	}

	public void setVariable_id(String variable_id) {
		this.variable_id = variable_id;
	}

	public AreaControl getAreaControl() {
		return areaControl;
	}

	public void setAreaControl(AreaControl areaControl) {
		this.areaControl = areaControl;
	}

	public DevClassControl getDevClassControl() {
		return devClassControl;
	}

	public void setDevClassControl(DevClassControl devClassControl) {
		this.devClassControl = devClassControl;
	}

	public int getVarupdate() {
		return varupdate;
	}

	public void setVarupdate(int varupdate) {
		this.varupdate = varupdate;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public List<Camera> getCameras() {
		return cameras;
	}

	public void setCameras(List<Camera> cameras) {
		this.cameras = cameras;
	}

	public Camera getCamera() {
		return camera;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public CameraControl getCameraControl() {
		return cameraControl;
	}

	public void setCameraControl(CameraControl cameraControl) {
		this.cameraControl = cameraControl;
	}

	public UpnpControl getUpnpControl() {
		return upnpControl;
	}

	public void setUpnpControl(UpnpControl upnpControl) {
		this.upnpControl = upnpControl;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getInternalport() {
		return internalport;
	}

	public void setInternalport(String internalport) {
		this.internalport = internalport;
	}

	public Upnp getUpnp() {
		return upnp;
	}

	public List<Lib> getLibs() {
		return libs;
	}

	public void setLibs(List<Lib> libs) {
		this.libs = libs;
	}

	public Lib getLib() {
		return lib;
	}

	public void setLib(Lib lib) {
		this.lib = lib;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setUpnp(Upnp upnp) {
		this.upnp = upnp;
	}

	public void setInstruction2(Instruction instruction2) {
		this.instruction2 = instruction2;
	}

	public void setInstructions_ajax(List<Instruction> instructions_ajax) {
		this.instructions_ajax = instructions_ajax;
	}

	public List<Variable> getVariableSelect() {
		return variableSelect;
	}

	public void setVariableSelect(List<Variable> variableSelect) {
		this.variableSelect = variableSelect;
	}

	public Variable getVariable2() {
		return variable2;
	}

	public void setVariable2(Variable variable2) {
		this.variable2 = variable2;
	}

	public List<Variable> getVariablessinged3() {
		return variablessinged3;
	}

	public void setVariablessinged3(List<Variable> variablessinged3) {
		this.variablessinged3 = variablessinged3;
	}

	public String getStrvariablessinged3() {
		return strvariablessinged3;
	}

	public List<Variable> getVariablessinged1() {
		return variablessinged1;
	}

	public void setVariablessinged1(List<Variable> variablessinged1) {
		this.variablessinged1 = variablessinged1;
	}

	public List<Variable> getVariablessinged2() {
		return variablessinged2;
	}

	public void setVariablessinged2(List<Variable> variablessinged2) {
		this.variablessinged2 = variablessinged2;
	}

	public List<Variable> getVariablesajax() {
		return variablesajax;
	}

	public void setVariablesajax(List<Variable> variablesajax) {
		this.variablesajax = variablesajax;
	}

	public List<VariableDesc> getDescs() {
		return descs;
	}

	public void setDescs(List<VariableDesc> descs) {
		this.descs = descs;
	}

	public VariableDesc getDesc() {
		return desc;
	}

	public void setDesc(VariableDesc desc) {
		this.desc = desc;
	}

	public void setStrvariablessinged3(String strvariablessinged3) {
		this.strvariablessinged3 = strvariablessinged3;
	}

	public String getInsName() {
		return insName;
	}

	public void setInsName(String insName) {
		this.insName = insName;
	}

	public List<Instruction> getInstructions_param() {
		return instructions_param;
	}

	public void setInstructions_param(List<Instruction> instructions_param) {
		this.instructions_param = instructions_param;
	}

	public ConnectorDao getConnectorDao() {
		return connectorDao;
	}

	public void setConnectorDao(ConnectorDao connectorDao) {
		this.connectorDao = connectorDao;
	}

	public DeviceDao getDeviceDao() {
		return deviceDao;
	}

	public void setDeviceDao(DeviceDao deviceDao) {
		this.deviceDao = deviceDao;
	}

	public InstuctionDao getInstuctionDao() {
		return instuctionDao;
	}

	public void setInstuctionDao(InstuctionDao instuctionDao) {
		this.instuctionDao = instuctionDao;
	}

	public UndeviceDao getUndeviceDao() {
		return undeviceDao;
	}

	public void setUndeviceDao(UndeviceDao undeviceDao) {
		this.undeviceDao = undeviceDao;
	}

	public VariableDao getVariableDao() {
		return variableDao;
	}

	public void setVariableDao(VariableDao variableDao) {
		this.variableDao = variableDao;
	}

	public String getInsParam1() {
		return insParam1;
	}

	public void setInsParam1(String insParam1) {
		this.insParam1 = insParam1;
	}

	public String getInsParam2() {
		return insParam2;
	}

	public void setInsParam2(String insParam2) {
		this.insParam2 = insParam2;
	}

	public String getInsParam3() {
		return insParam3;
	}

	public void setInsParam3(String insParam3) {
		this.insParam3 = insParam3;
	}

	public String getInsParam4() {
		return insParam4;
	}

	public void setInsParam4(String insParam4) {
		this.insParam4 = insParam4;
	}

	public String getInsParam5() {
		return insParam5;
	}

	public void setInsParam5(String insParam5) {
		this.insParam5 = insParam5;
	}

	public String getSubmit() {
		return submit;
	}

	public void setSubmit(String submit) {
		this.submit = submit;
	}

	public String getBindConnectorName() {
		return bindConnectorName;
	}

	public void setBindConnectorName(String bindConnectorName) {
		this.bindConnectorName = bindConnectorName;
	}

	public String getCurrentBindConnector() {
		return currentBindConnector;
	}

	public void setCurrentBindConnector(String currentBindConnector) {
		this.currentBindConnector = currentBindConnector;
	}

	public String getCurrentBindDevice() {
		return currentBindDevice;
	}

	public void setCurrentBindDevice(String currentBindDevice) {
		this.currentBindDevice = currentBindDevice;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public List<DeviceVersion> getDeviceVersionList() {
		return deviceVersionList;
	}

	public void setDeviceVersionList(List<DeviceVersion> deviceVersionList) {
		this.deviceVersionList = deviceVersionList;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getVariableValue() {
		return variableValue;
	}

	public void setVariableValue(String variableValue) {
		this.variableValue = variableValue;
	}

	public List<InstructionParam> getInstructionParamList() {
		return instructionParamList;
	}

	public void setInstructionParamList(List<InstructionParam> instructionParamList) {
		this.instructionParamList = instructionParamList;
	}

	public int getInsId() {
		return insId;
	}

	public void setInsId(int insId) {
		this.insId = insId;
	}

	public int getDeviceCount() {
		return deviceCount;
	}

	public void setDeviceCount(int deviceCount) {
		this.deviceCount = deviceCount;
	}

	public InstructionParam getInstructionParam() {
		return instructionParam;
	}

	public void setInstructionParam(InstructionParam instructionParam) {
		this.instructionParam = instructionParam;
	}

	public List<InstructionParamDesc> getInstructionParamDescList() {
		return instructionParamDescList;
	}

	public void setInstructionParamDescList(List<InstructionParamDesc> instructionParamDescList) {
		this.instructionParamDescList = instructionParamDescList;
	}

	public InstructionParamDesc getInstructionParamDesc() {
		return instructionParamDesc;
	}

	public void setInstructionParamDesc(InstructionParamDesc instructionParamDesc) {
		this.instructionParamDesc = instructionParamDesc;
	}

	public int getInsNumber() {
		return insNumber;
	}

	public void setInsNumber(int insNumber) {
		this.insNumber = insNumber;
	}

	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public String getParam3() {
		return param3;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}

	public String getParam4() {
		return param4;
	}

	public void setParam4(String param4) {
		this.param4 = param4;
	}

	public String getParam5() {
		return param5;
	}

	public void setParam5(String param5) {
		this.param5 = param5;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getRelateVendorName() {
		return relateVendorName;
	}

	public void setRelateVendorName(String relateVendorName) {
		this.relateVendorName = relateVendorName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getSostate() {
		return sostate;
	}

	public void setSostate(String sostate) {
		this.sostate = sostate;
	}

	public String getBindingConnectors() {
		return bindingConnectors;
	}

	public void setBindingConnectors(String bindingConnectors) {
		this.bindingConnectors = bindingConnectors;
	}

	public List<Instruction> getDisPlayInsList() {
		return disPlayInsList;
	}

	public void setDisPlayInsList(List<Instruction> disPlayInsList) {
		this.disPlayInsList = disPlayInsList;
	}

	public String getDyRelateConnectorList() {
		return dyRelateConnectorList;
	}

	public void setDyRelateConnectorList(String dyRelateConnectorList) {
		this.dyRelateConnectorList = dyRelateConnectorList;
	}

	public String getDyRelateCommandList() {
		return dyRelateCommandList;
	}

	public void setDyRelateCommandList(String dyRelateCommandList) {
		this.dyRelateCommandList = dyRelateCommandList;
	}

}
