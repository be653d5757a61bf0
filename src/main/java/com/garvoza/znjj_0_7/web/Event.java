/*
 * Serves the pages that list, create, edit, delete and bind commands to records kept in the SQLite
 * tables cgq, ds, sj and jm, and shows paged views of the eventRecord table. Each action expects
 * its input fields, such as event, ds, sj, jm, chufatiaojian, xhfs, shijian, id and page, to be
 * set before it runs. It works through DAO objects and raw SQL, then leaves its results in fields
 * that the page reads back through the getters. Condition lists travel as JSON strings: the add
 * and update actions parse them into cgqCondition or dsCondition rows, and the edit actions turn
 * the stored rows back into JSON for the form. The four counted list actions share the session key
 * event_page, and each edit action calls its add counterpart first so the lookup data is filled
 * before the record is reloaded.
 */
package com.garvoza.znjj_0_7.web;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenlenix.lk.ahibernate.util.DButil;
import com.util.Constant;
import com.rensatix.smarthome.dao.AreaDao;
import com.rensatix.smarthome.dao.CGQDAO;
import com.rensatix.smarthome.dao.CgqConditionDAO;
import com.rensatix.smarthome.dao.DSDao;
import com.rensatix.smarthome.dao.DevClassDao;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.DsCondtionDao;
import com.rensatix.smarthome.dao.InsParamDao;
import com.rensatix.smarthome.dao.InsParamDescDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.dao.JmDao;
import com.rensatix.smarthome.dao.SceneDao;
import com.rensatix.smarthome.dao.SjDao;
import com.rensatix.smarthome.dao.UndeviceDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Area;
import com.rensatix.smarthome.entity.CGQ;
import com.rensatix.smarthome.entity.CgqCondition;
import com.rensatix.smarthome.entity.DS;
import com.rensatix.smarthome.entity.DevClass;
import com.rensatix.smarthome.entity.Device;
import com.rensatix.smarthome.entity.DsCondtion;
import com.rensatix.smarthome.entity.EventRecord;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.InstructionParam;
import com.rensatix.smarthome.entity.JM;
import com.rensatix.smarthome.entity.SJ;
import com.rensatix.smarthome.entity.Scene;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Variable;
import com.garvoza.znjj_0_7.Control.AreaControl;
import com.garvoza.znjj_0_7.Control.CgqControl;
import com.garvoza.znjj_0_7.Control.EventRecordControl;
import com.garvoza.znjj_0_7.Control.SceneControl;

import dy.aws.ActionSupport;

import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.Cursor;

/**
 * All per-request state lives in instance fields. Actions such as update_cgq and update_ds call
 * add_cgq or add_ds and then overwrite some of the same fields, so the order of those calls inside
 * one action decides what the page finally sees.
 */
public class Event extends ActionSupport {

	/**
	 * Holds the cgq row being listed, added, edited, bound or deleted. Actions read its id from
	 * the input and, where they reload it, replace the whole object with the stored row.
	 */
	private CGQ event;
	private List<CGQ> events;
	private List<DS> dss;
	private List<JM> jms;
	private JM jm;
	private Area area;
	private DS ds;
	private SJ sj;
	private List<SJ> sjs;
	private List<Scene> scenes;
	private Scene scene;
	private List<CgqCondition> cgqConditions;
	private List<EventRecord> eventRecords;
	/**
	 * The three Control helpers are created once per object. The code uses only their DAO members,
	 * such as cgqControl.cgqDao and areaControl.areaDao.
	 */
	private EventRecordControl eventRecordControl = new EventRecordControl();
	private CgqControl cgqControl = new CgqControl();
	private AreaControl areaControl = new AreaControl();
	private List<Area> areas;
	private List<Device> devices;
	private List<Variable> variables;
	/**
	 * Plain numeric input with a meaning that depends on the action: ld_ins_by_undev uses it as an
	 * undeviceId, ld_ins_param_by_ins uses it as an instruction id, and record_del uses it as an
	 * eventRecord id.
	 */
	private int id;
	private String bindCommandString = "";// 绑定的是命令:XX
	private String cjqArrayList;// 传感器条件:Json字符串
	private String dsArrayList;// 定时事件:Json字符串
	Instruction instruction;// 联动该传感器的绑定信息:如果绑定的是动作,那么bindType=2,如果绑定的是命令,bingType=1
	private int bindType = 1;// 1:命令 ,2:动作
	private List<Instruction> instructions;

	private String liandong;

	/**
	 * Reads the page number stored under event_page by an earlier list action. A missing value or
	 * a value that is not an Integer throws, the exception is swallowed, and the method falls back
	 * to page 1.
	 */
	public int getCurrentPage() {
		int pageTemp = 1;
		try {
			pageTemp = (Integer) getSession().get("event_page");
		} catch (Exception ex) {
		}
		return pageTemp;
	}

	/**
	 * Shares the static DAO held by AreaControl instead of creating a new one, so add_ds, add_sj,
	 * add_jm and the scene name lookups all go through that single instance.
	 */
	private AreaDao areaDao = AreaControl.areaDao;
	private JmDao jmDao = new JmDao();
	private String area_string;
	private String device_string;
	private String con_string;
	private String ins_string;
	private String var_string;
	private String chufatiaojian;
	private String zhixingshijian;
	private String h1;
	private String m1;
	private String h2;
	private String m2;
	private String shijian;
	private String xhfs;
	/**
	 * This instant is captured when the object is created. The record_list queries compare stored
	 * millisecond strings against date.getTime(), so all queries made by one object use the same
	 * cutoff.
	 */
	Date date = new Date();
	/**
	 * Filled only by update_cgq, which builds a human-readable, semicolon-separated summary of the
	 * stored conditions. It stays empty when the cgq row has no conditions.
	 */
	private String cgqConditionListString = "";
	private String fcs_string;
	private List<DevClass> fcs;
	// 关联场景
	private String scenes_string;
	private String min;

	// 展现的传感器内容集合
	private String evets_string;
	private List<Undevice> undevices;
	// 指令dao
	private InstuctionDao instuctionDao = new InstuctionDao();
	VariableDao variableDao = new VariableDao();
	DeviceDao deviceDao = new DeviceDao();
	UndeviceDao undeviceDao = new UndeviceDao();

	/**
	 * Pages through the cgq table 20 rows at a time. It first counts the rows so the requested
	 * page can be adjusted and the page total computed. It then remembers the page in the session
	 * and serialises both the rows and all areas to JSON for the page script.
	 */
	public String list_cgq() {
		// When no page was requested, the value remembered in the session by this action or by
		// list_ds, list_sj or list_cj is used.
		if (page < 1) {// 首次进入
			page = getCurrentPage();
		}
		try {
			String sqlTemp = "select count(*) as countSize from cgq";
			Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sqlTemp,
					null);
			String countSizeTemp = "";
			// count(*) returns a single row, so the loop simply keeps that one value as a string.
			while (recordCursors.moveToNext()) {
				countSizeTemp = recordCursors.getString(recordCursors
						.getColumnIndex("countSize"));
			}
			recordCursors.close();
			// If the cursor returned no row, countSizeTemp is still "", Integer.valueOf throws,
			// and the catch below only forces page to be at least 1. In that case countNum and
			// pageCount keep their previous values.
			countNum = Integer.valueOf(countSizeTemp);
			page = Constant.getActualPageNum(page, countNum, 20);
			pageCount = Constant.getPageCount(countNum, 20);
		} catch (Exception ex) {
			ex.printStackTrace();
			page = page < 1 ? 1 : page;
		}

		// page1 and page_1 are the next and previous page numbers the template uses for its
		// navigation links.
		page1 = page + 1;
		page_1 = page - 1;
		getSession().put("event_page", page);

		// The offset is (page - 1) * 20. For example, page 3 gives "limit 40,20", which returns
		// rows 41 to 60.
		events = cgqControl.cgqDao.rawQuery(
				"select * from cgq limit " + (page - 1) * 20 + ",20", null);

		// evets_string carries the same page of rows as JSON, so script code on the page can read
		// them.
		evets_string = new Gson().toJson(events);
		areas = areaControl.areaDao.find();
		area_string = new Gson().toJson(areas);
		return SUCCESS;

	}

	/**
	 * Copies the lookup JSON strings and the undevice list that CommonVariable already holds. No
	 * database query is made, so the page shows whatever those shared values contained when they
	 * were last filled.
	 */
	public String add_cgq() {
		area_string = CommonVariable.area_string;
		device_string = CommonVariable.device_string;
		con_string = CommonVariable.con_string;
		var_string = CommonVariable.var_string;
		undevices = CommonVariable.undevices;
		return SUCCESS;
	}

	/**
	 * Prepares the cgq edit form. It loads the shared lookups through add_cgq, reloads the cgq row
	 * by the posted id, and rebuilds its conditions in two forms: a JSON array in cjqArrayList for
	 * the form script, and a readable summary in cgqConditionListString.
	 */
	public String update_cgq() {
		add_cgq();
		event = cgqControl.cgqDao.get(event.getId());
		// Reset here so that only conditions belonging to this cgq row end up in the summary.
		cgqConditionListString = "";

		try {
			List<CgqCondition> cgqConditionListTemp = new CgqConditionDAO()
					.rawQuery("select * from cgqCondition where cgqId = ?",
							new String[] { String.valueOf(event.getId()) });
			if (null != cgqConditionListTemp && cgqConditionListTemp.size() > 0) {
				JsonArray cgqJsonArray = new JsonArray();
				Variable variableTemp = null;
				CgqCondition cgqConditionTemp = null;
				Undevice undeviceTemp = null;
				Device deviceTemp = null;
				String fuhao = "";
				String undevice_name = null;
				// For each condition, the variable, then its undevice, then that undevice's device
				// are resolved in turn. Whichever step yields null leaves the later names empty
				// instead of stopping the loop.
				for (int i = 0; i < cgqConditionListTemp.size(); i++) {
					cgqConditionTemp = cgqConditionListTemp.get(i);
					deviceTemp = null;
					undevice_name = "";
					variableTemp = variableDao.get(cgqConditionTemp.getVarId());
					if (variableTemp != null) {
						// The undevice id on a Variable is a string and must parse as an integer.
						// A non-numeric value throws, which is caught by the outer catch and ends
						// the whole loop.
						undeviceTemp = undeviceDao.get(Integer.valueOf(variableTemp
								.getUndeviceId()));
						if (undeviceTemp != null) {
							deviceTemp = deviceDao.get(undeviceTemp
									.getDeviceId());
							// The display name is formed as undevice name, a dash, then device
							// name. With an undevice "U" and no device, the result is "U-".
							undevice_name = undeviceTemp.getName() + "-"
									+ (deviceTemp != null ? deviceTemp.getName() : "");
						} else {
							undevice_name = "";
						}
					}

					try {
						JsonObject jsonObject = new JsonObject();
						try {
							// The stored operator code is written under both the operator and the
							// tiaojian keys of the JSON object.
							jsonObject.addProperty("varId",
									cgqConditionTemp.getVarId());
							jsonObject.addProperty("operator",
									cgqConditionTemp.getOperator());
							jsonObject.addProperty("tiaojian",
									cgqConditionTemp.getOperator());
							jsonObject.addProperty("value",
									cgqConditionTemp.getValue());
							jsonObject.addProperty("relation",
									cgqConditionTemp.getRelation());
							jsonObject.addProperty("name",
									variableTemp != null ? variableTemp.getName() : "");
							jsonObject.addProperty("undevice_name",
									undevice_name);
							// <option value="0">小于</option>
							// <option value="1">大于</option>
							// <option value="2">等于</option>
							if (0 == cgqConditionTemp.getOperator()) {
								fuhao = "小于";
							} else if (1 == cgqConditionTemp.getOperator()) {
								fuhao = "大于";
							} else {
								fuhao = "等于";
							}
							// The operator code becomes a label: 0 gives 小于 (less than), 1 gives
							// 大于 (greater than), and any other code gives 等于 (equal).
							jsonObject.addProperty("fuhao", fuhao);

							cgqJsonArray.add(jsonObject);
						} catch (Exception ex) {

						}
					} catch (Exception ex) {

					}
					// The summary gains one entry per condition. For example, a variable T with
					// operator 1, value 30 and device D adds "变量：T-大于30(所属设备：D);".
					cgqConditionListString = cgqConditionListString + "变量："
							+ (variableTemp != null ? variableTemp.getName() : "")
							+ "-" + fuhao + cgqConditionTemp.getValue()
							+ "(所属设备：" + (deviceTemp != null ? deviceTemp.getName() : "") + ")"
							+ ";";
				}
				// cjqArrayList is set only when at least one condition exists; otherwise it stays
				// null.
				cjqArrayList = cgqJsonArray.toString();
				System.out.println("actArrayList:" + cjqArrayList);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return SUCCESS;
	}

	/**
	 * Saves an edited cgq row and replaces its whole condition list with the JSON array posted in
	 * chufatiaojian.
	 */
	public String update_cgq_do() {
		System.out.println("更新传感器:" + chufatiaojian);
		// Gson maps each JSON object onto a CgqCondition by field name. A null or empty
		// chufatiaojian yields null, and the size() call below would then throw.
		cgqConditions = new Gson().fromJson(chufatiaojian,
				new TypeToken<List<CgqCondition>>() {
				}.getType());
		// The row itself is updated first. Then every stored condition for this cgq id is deleted
		// before the posted list is inserted, so edits never merge with old rows.
		cgqControl.cgqDao.update(event);
		new CgqConditionDAO().execSql("DELETE FROM cgqCondition where cgqId='"
				+ event.getId() + "'", null);
		for (int i = 0; i < cgqConditions.size(); i++) {
			// Clearing the id drops any id carried over from the page. The cgqId ties the
			// condition to this row, and number records its 1-based position in the posted order.
			cgqConditions.get(i).setId(0);
			cgqConditions.get(i).setCgqId(event.getId());
			cgqConditions.get(i).setNumber(i + 1);
			new CgqConditionDAO().insert(cgqConditions.get(i));
		}
		return Jump("传感器事件[" + event.getName() + "]更新成功", "Event!list_cgq");
	}

	/**
	 * Inserts a new cgq row, then inserts one cgqCondition row for each entry in the posted
	 * chufatiaojian array, numbered from 1 in array order.
	 */
	@SuppressWarnings("unchecked")
	public String add_cgq_do() {
		System.out.println("添加传感器" + chufatiaojian);
		cgqConditions = new Gson().fromJson(chufatiaojian,
				new TypeToken<List<CgqCondition>>() {
				}.getType());
		// insert returns the new row id as a long. It is cast to int because the conditions store
		// cgqId as an int.
		long id = cgqControl.cgqDao.insert(event);
		for (int i = 0; i < cgqConditions.size(); i++) {
			cgqConditions.get(i).setId(0);
			cgqConditions.get(i).setCgqId((int) id);
			cgqConditions.get(i).setNumber(i + 1);
			new CgqConditionDAO().insert(cgqConditions.get(i));
		}
		return Jump("传感器事件[" + event.getName() + "]添加成功", "Event!list_cgq");
	}

	/**
	 * 删除传感器
	 * 
	 * @return
	 */
	public String del_cgq() {
		// Deletes a cgq row and its conditions, but only if no alert row names it as startId or
		// endId. If the count query throws, countSize stays 0 and the deletion goes ahead.
		int countSize = 0;
		try {
			// The id is checked against both alert columns, so a reference from either one blocks
			// the delete.
			String sqlTemp = "select count(*) as countSize from alert where startId = "
					+ event.getId() + " OR endId= " + event.getId();
			Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sqlTemp,
					null);
			String countSizeTemp = "";
			while (recordCursors.moveToNext()) {
				countSizeTemp = recordCursors.getString(recordCursors
						.getColumnIndex("countSize"));
			}
			recordCursors.close();
			countSize = Integer.parseInt(countSizeTemp);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// When any alert references this row, nothing is deleted and a message page is returned
		// instead of a redirect to the list.
		if (countSize > 0) {
			return success("该传感器下有关联的报警信息，不能删除。");
		} else {
			// The conditions are removed before the cgq row itself, so no condition is left
			// pointing at an id that no longer exists.
			new CgqConditionDAO().execSql("delete from cgqCondition where cgqId='"
					+ event.getId() + "'", null);
			new CGQDAO().delete(event.getId());
			return Jump("传感器事件删除成功", "Event!list_cgq");
		}
	}

	/**
	 * 传感器事件联动设置:Event_ld_cgq.html
	 * 
	 * @return
	 */
	public String ld_cgq() {
		// Builds the binding form for one cgq row. It supplies the 组合命令 instructions as JSON for
		// the picker and a bindCommandString that describes what the row is currently bound to.
		// bindType is set to 2 when that binding is a 组合命令 and to 1 otherwise.
		undevices = CommonVariable.undevices;
		instructions = new InstuctionDao().rawQuery(
				"select * from instruction as var where state='0' and type='组合命令'",
				null);

		ins_string = new Gson().toJson(instructions);
		// The cgq row is reloaded so that insId and param1 to param5 come from the database rather
		// than from the request.
		event = new CGQDAO().get(event.getId());
		bindType = 1;
		try {
			instruction = instuctionDao.get(event.getInsId());
			// When insId matches no instruction, a placeholder carrying that id and undeviceId
			// "-1" is used instead. This lets the description below be built with an empty name.
			if (instruction == null) {
				instruction = new Instruction();
				instruction.setId(event.getInsId());
				instruction.setUndeviceId("-1");
			}
			// Only the instruction type is checked here. Any type other than 组合命令 is described as
			// a plain command, together with its parameters and the owning device.
			if (instruction != null && "组合命令".equals(instruction.getType())) {
				bindType = 2;
				bindCommandString = "绑定的是动作：" + instruction.getName();
			} else {
				// The chain runs from instruction to undevice id, then to the undevice, then to
				// the device. If the device cannot be found, its name is left blank in the text.
				Undevice undeviceTemp = undeviceDao.get(Integer
						.valueOf(instruction.getUndeviceId()));
				Device deviceTemp = null;
				if (undeviceTemp != null) {
					deviceTemp = deviceDao.get(undeviceTemp.getDeviceId());
				}
				bindType = 1;
				String param = "";
				// Parameters are joined with commas and the join stops at the first one that is
				// null or empty. For example, param1 "5", param2 "" and param3 "7" give just "5".
				if (null != event.getParam1() && !"".equals(event.getParam1())) {
					param = param + event.getParam1();
					if (null != event.getParam2()
							&& !"".equals(event.getParam2())) {
						param = param + "," + event.getParam2();
						if (null != event.getParam3()
								&& !"".equals(event.getParam3())) {
							param = param + "," + event.getParam3();
							if (null != event.getParam4()
									&& !"".equals(event.getParam4())) {
								param = param + "," + event.getParam4();
								if (null != event.getParam5()
										&& !"".equals(event.getParam5())) {
									param = param + "," + event.getParam5();
								}
							}
						}
					}
				}
				bindCommandString = "绑定的是命令："
						+ (instruction.getName() == null ? "" : instruction
								.getName()) + ",参数:" + param + "(设备名:"
						+ (deviceTemp != null ? deviceTemp.getName() : "")
						+ ")";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return SUCCESS;
	}

	/**
	 * 传感器联动设备中的命令选择
	 * 
	 * @return
	 */
	public String ld_ins_by_undev() {
		// Returns, for the undevice whose id is in id, all 普通命令 and 继承命令 instructions with state
		// '0', each with its instruction_param rows attached. The result is a JSON string rather
		// than a page result name.
		instructions = new InstuctionDao()
				.rawQuery(
						"select * from instruction where (type='普通命令' or type='继承命令') and state='0' and undeviceId='"
								+ id + "'", null);
		// One parameter query is made per instruction, so n instructions cost n + 1 queries in
		// total.
		for (int i = 0; i < instructions.size(); i++) {
			List<InstructionParam> tempAllInstructionParams = new InsParamDao()
					.rawQuery(
							"select * from instruction_param where insid='"
									+ instructions.get(i).getId() + "'", null);
			instructions.get(i).setParams(tempAllInstructionParams);
		}
		return new Gson().toJson(instructions);
	}

	/**
	 * 传感器联动的时候选择命令的时候，选择了对应命令取对应命令的参数
	 * 
	 * @return
	 */
	public String ld_ins_param_by_ins() {
		// Looks up the single instruction with the given id and state '0', and attaches its
		// parameters. Each parameter in turn carries its instruction_param_desc rows. The result
		// is returned as a JSON string for the page script.
		instructions = new InstuctionDao().rawQuery(
				"select * from instruction where state='0' and id='" + id
						+ "'", null);
		for (int i = 0; i < instructions.size(); i++) {
			List<InstructionParam> tempAllInstructionParams = new InsParamDao()
					.rawQuery(
							"select * from instruction_param where insid='"
									+ instructions.get(i).getId() + "'", null);
			// If loading the descriptions fails partway through, the exception is printed and the
			// parameters are still attached, some of them without descriptions.
			if (tempAllInstructionParams != null) {
				try {
					if (tempAllInstructionParams.size() > 0) {
						for (InstructionParam instructionParam : tempAllInstructionParams) {
							instructionParam.setInsParamDesc(new InsParamDescDao().rawQuery("SELECT * FROM instruction_param_desc WHERE instructionparamid='"+instructionParam.getId()+"'", null));
						}
					}
				}catch(Exception ex) {
					ex.printStackTrace(); 
				}
				
			}
			instructions.get(i).setParams(tempAllInstructionParams);
		}
		return new Gson().toJson(instructions);
	}

	/**
	 * 传感器联动设置提交:Event_ld_cgq
	 * 
	 * @return
	 */
	public String ld_cgq_do() {
		// Stores the binding chosen on the ld_cgq form. Any parameter slot the form did not send
		// is saved as "" rather than null, which matches the null-or-empty check that ld_cgq uses
		// when it rebuilds the parameter text.
		if (null == event.getParam1()) {
			event.setParam1("");
		}
		if (null == event.getParam2()) {
			event.setParam2("");
		}
		if (null == event.getParam3()) {
			event.setParam3("");
		}
		if (null == event.getParam4()) {
			event.setParam4("");
		}
		if (null == event.getParam5()) {
			event.setParam5("");
		}

		// The update writes the whole event object as posted, so the form must carry every field
		// of the row, not only the binding fields.
		cgqControl.cgqDao.update(event);
		String name = "";
		try {
			// The name is read back from the database because the posted object may not include
			// it. If the lookup fails, the message shows empty brackets.
			name = cgqControl.cgqDao.get(event.getId()).getName();
		} catch (Exception ex) {
		}
		return Jump("传感器事件[" + name + "]联动设置成功", "Event!list_cgq");
	}

	/**
	 * Pages through the ds table 20 rows at a time, with the same count, adjust and session steps
	 * as list_cgq. It also serialises all areas to JSON for the page.
	 */
	public String list_ds() {
		if (page < 1) {// 首次进入
			page = getCurrentPage();
		}
		try {
			String sqlTemp = "select count(*) as countSize from ds";
			Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sqlTemp,
					null);
			String countSizeTemp = "";
			while (recordCursors.moveToNext()) {
				countSizeTemp = recordCursors.getString(recordCursors
						.getColumnIndex("countSize"));
			}
			recordCursors.close();
			countNum = Integer.valueOf(countSizeTemp);
			page = Constant.getActualPageNum(page, countNum, 20);
			pageCount = Constant.getPageCount(countNum, 20);
		} catch (Exception ex) {
			ex.printStackTrace();
			page = page < 1 ? 1 : page;
		}

		page1 = page + 1;
		page_1 = page - 1;
		getSession().put("event_page", page);

		// Page 2, for example, produces "limit 20,20".
		dss = new DSDao().rawQuery(
				"select * from ds limit " + (page - 1) * 20 + ",20", null);
		areas = areaControl.areaDao.find();
		area_string = new Gson().toJson(areas);
		return SUCCESS;
	}

	/**
	 * 添加定时任务
	 * 
	 * @return
	 */
	public String add_ds() {
		// Loads all areas and copies the shared undevice list and lookup JSON strings from
		// CommonVariable for the ds add form.
		areas = areaDao.find();
		undevices = CommonVariable.undevices;
		device_string = CommonVariable.device_string;
		con_string = CommonVariable.con_string;
		return SUCCESS;
	}

	/**
	 * Inserts the ds row, then turns each entry of the chufatiaojian JSON array into one
	 * dsCondition row, chosen by its xhfs value.
	 */
	public String add_ds_do() {
		System.out.println("添加定时事件：" + chufatiaojian);
		// The id of the new row is used as eventId for every condition inserted below.
		int id = (int) new DSDao().insert(ds);
		JsonArray jsonArray = new JsonParser().parse(chufatiaojian)
				.getAsJsonArray();
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonObject condition = jsonArray.get(i).getAsJsonObject();

			// xhfs selects both the type code and the keys that are read: 按年 (yearly) gives 0 with
			// m, d, h, mi; 按月 (monthly) gives 1 with d, h, mi; 按周 (weekly) gives 2 with w, h, mi;
			// 按天 (daily) gives 3 with h, mi; 按小时 (hourly) gives 4 with mi; and 执行一次 (once) gives 5
			// with y, m, d, h, mi.
			if (condition.get("xhfs").getAsString().equals("按年")) {
				DsCondtion dsCondtion = new DsCondtion();
				dsCondtion.setType(0);
				dsCondtion.setEventId(id);
				// A required key that is absent makes get return null and the call throw, which
				// aborts the loop after the ds row and any earlier conditions have already been
				// inserted.
				dsCondtion.setMouth(condition.get("m").getAsInt());
				dsCondtion.setDay(condition.get("d").getAsInt());
				dsCondtion.setHour(condition.get("h").getAsInt());
				dsCondtion.setMin(condition.get("mi").getAsInt());
				new DsCondtionDao().insert(dsCondtion);
			}
			if (condition.get("xhfs").getAsString().equals("按月")) {
				DsCondtion dsCondtion = new DsCondtion();
				dsCondtion.setType(1);
				dsCondtion.setEventId(id);
				dsCondtion.setDay(condition.get("d").getAsInt());
				dsCondtion.setHour(condition.get("h").getAsInt());
				dsCondtion.setMin(condition.get("mi").getAsInt());
				new DsCondtionDao().insert(dsCondtion);
			}
			if (condition.get("xhfs").getAsString().equals("按周")) {
				DsCondtion dsCondtion = new DsCondtion();
				dsCondtion.setType(2);
				dsCondtion.setEventId(id);
				dsCondtion.setWeek(condition.get("w").getAsInt());
				dsCondtion.setHour(condition.get("h").getAsInt());
				dsCondtion.setMin(condition.get("mi").getAsInt());
				new DsCondtionDao().insert(dsCondtion);
			}
			if (condition.get("xhfs").getAsString().equals("按天")) {
				DsCondtion dsCondtion = new DsCondtion();
				dsCondtion.setType(3);
				dsCondtion.setEventId(id);
				dsCondtion.setHour(condition.get("h").getAsInt());
				dsCondtion.setMin(condition.get("mi").getAsInt());
				new DsCondtionDao().insert(dsCondtion);
			}
			if (condition.get("xhfs").getAsString().equals("按小时")) {
				DsCondtion dsCondtion = new DsCondtion();
				dsCondtion.setType(4);
				dsCondtion.setEventId(id);
				dsCondtion.setMin(condition.get("mi").getAsInt());
				new DsCondtionDao().insert(dsCondtion);
			}
			// An entry whose xhfs matches none of the six values is skipped, and no row is written
			// for it.
			if (condition.get("xhfs").getAsString().equals("执行一次")) {
				DsCondtion dsCondtion = new DsCondtion();
				dsCondtion.setType(5);
				dsCondtion.setEventId(id);
				dsCondtion.setYear(condition.get("y").getAsInt());
				dsCondtion.setMouth(condition.get("m").getAsInt());
				dsCondtion.setDay(condition.get("d").getAsInt());
				dsCondtion.setHour(condition.get("h").getAsInt());
				dsCondtion.setMin(condition.get("mi").getAsInt());
				new DsCondtionDao().insert(dsCondtion);
			}
		}
		// The redirect target Event!list_ds shows the ds list again at the page remembered in the
		// session.
		return Jump("定时事件[" + ds.getName() + "]添加成功", "Event!list_ds");
	}

	/**
	 * Prepares the ds edit form. It loads the lookups through add_ds, reloads the ds row, and
	 * converts its stored dsCondition rows back into the JSON shape that add_ds_do accepts. Each
	 * entry also gets a readable shuzhi sentence.
	 */
	public String update_ds() {
		add_ds();
		ds = new DSDao().get(ds.getId());
		try {
			List<DsCondtion> dsConditionListTemp = new DsCondtionDao()
					.rawQuery("select * from dsCondition where eventId = ?",
							new String[] { String.valueOf(ds.getId()) });
			if (null != dsConditionListTemp && dsConditionListTemp.size() > 0) {
				JsonArray dsJsonArray = new JsonArray();
				DsCondtion dsConditionTemp = null;
				for (int i = 0; i < dsConditionListTemp.size(); i++) {
					dsConditionTemp = dsConditionListTemp.get(i);
					try {
						JsonObject jsonObject = new JsonObject();
						try {
							// The reverse of the mapping in add_ds_do: type 0 to 5 becomes xhfs
							// 按年, 按月, 按周, 按天, 按小时 or 执行一次, with the same keys. A type outside 0 to
							// 5 adds an empty object to the array.
							if (dsConditionTemp.getType() == 0) {
								jsonObject.addProperty("xhfs", "按年");
								jsonObject.addProperty("m",
										dsConditionTemp.getMouth());
								jsonObject.addProperty("d",
										dsConditionTemp.getDay());
								jsonObject.addProperty("h",
										dsConditionTemp.getHour());
								jsonObject.addProperty("mi",
										dsConditionTemp.getMin());
								// For type 0 with month 3, day 8, hour 7 and minute 30, shuzhi
								// reads "每年的3月8号7点30分执行".
								jsonObject.addProperty(
										"shuzhi",
										"每年的" + dsConditionTemp.getMouth() + "月"
												+ dsConditionTemp.getDay()
												+ "号" + dsConditionTemp.getHour()
												+ "点" + dsConditionTemp.getMin()
												+ "分执行");
							} else if (1 == dsConditionTemp.getType()) {
								jsonObject.addProperty("xhfs", "按月");
								jsonObject.addProperty("d",
										dsConditionTemp.getDay());
								jsonObject.addProperty("h",
										dsConditionTemp.getHour());
								jsonObject.addProperty("mi",
										dsConditionTemp.getMin());
								jsonObject.addProperty(
										"shuzhi",
										"每月的"
												+ dsConditionTemp.getDay()
												+ "号"
												+ dsConditionTemp.getHour()
												+ "点"
												+ dsConditionTemp.getMin()
												+ "分执行");
							} else if (2 == dsConditionTemp.getType()) {
								jsonObject.addProperty("xhfs", "按周");
								// Only the displayed weekday is shifted; the stored week value is
								// still sent under w. Stored 1 is shown as 7, stored 2 as 1, and
								// stored 7 as 6.
								int weekTemp = dsConditionTemp.getWeek() - 1;
								if (dsConditionTemp.getWeek() == 1
										|| (weekTemp == 0)) {
									weekTemp = 7;
								}
								jsonObject.addProperty("w",
										dsConditionTemp.getWeek());
								jsonObject.addProperty("h",
										dsConditionTemp.getHour());
								jsonObject.addProperty("mi",
										dsConditionTemp.getMin());
								jsonObject.addProperty("shuzhi", "每周星期"
										+ weekTemp + "的"
										+ dsConditionTemp.getHour() + "点"
										+ dsConditionTemp.getMin() + "分执行");
							} else if (3 == dsConditionTemp.getType()) {
								jsonObject.addProperty("xhfs", "按天");
								jsonObject.addProperty("h",
										dsConditionTemp.getHour());
								jsonObject.addProperty("mi",
										dsConditionTemp.getMin());
								jsonObject.addProperty("shuzhi", "每天的"
										+ dsConditionTemp.getHour() + "点"
										+ dsConditionTemp.getMin() + "分执行");
							} else if (4 == dsConditionTemp.getType()) {
								jsonObject.addProperty("xhfs", "按小时");
								jsonObject.addProperty("mi",
										dsConditionTemp.getMin());
								jsonObject.addProperty("shuzhi", "每小时的"
										+ dsConditionTemp.getMin() + "分执行");
							} else if (5 == dsConditionTemp.getType()) {
								jsonObject.addProperty("xhfs", "执行一次");
								jsonObject.addProperty("y",
										dsConditionTemp.getYear());
								jsonObject.addProperty("m",
										dsConditionTemp.getMouth());
								jsonObject.addProperty("d",
										dsConditionTemp.getDay());
								jsonObject.addProperty("h",
										dsConditionTemp.getHour());
								jsonObject.addProperty("mi",
										dsConditionTemp.getMin());
								jsonObject.addProperty("shuzhi",
										dsConditionTemp.getYear() + "年"
												+ dsConditionTemp.getMouth()
												+ "月" + dsConditionTemp.getDay()
												+ "号" + dsConditionTemp.getHour()
												+ "点" + dsConditionTemp.getMin()
												+ "分执行");
							}
							dsJsonArray.add(jsonObject);
						} catch (Exception ex) {
						}
					} catch (Exception ex) {

					}
				}
				// dsArrayList stays null when the ds row has no conditions.
				dsArrayList = dsJsonArray.toString();
				System.out.println("dsArrayList:" + dsArrayList);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return SUCCESS;
	}

	/**
	 * Saves an edited ds row, deletes all of its dsCondition rows, and rebuilds them from
	 * chufatiaojian using the same xhfs-to-type mapping as add_ds_do.
	 */
	public String update_ds_do() {
		System.out.println("更新定时:" + chufatiaojian);
		new DSDao().update(ds);
		int id = ds.getId();
		// The delete runs before the JSON is parsed, so a malformed chufatiaojian leaves the row
		// with no conditions at all.
		new DsCondtionDao().execSql("DELETE FROM dsCondition WHERE eventId='"
				+ ds.getId() + "'", null);
		JsonArray jsonArray = new JsonParser().parse(chufatiaojian)
				.getAsJsonArray();
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonObject condition = jsonArray.get(i).getAsJsonObject();

			if (condition.get("xhfs").getAsString().equals("按年")) {
				DsCondtion dsCondtion = new DsCondtion();
				dsCondtion.setType(0);
				dsCondtion.setEventId(id);
				dsCondtion.setMouth(condition.get("m").getAsInt());
				dsCondtion.setDay(condition.get("d").getAsInt());
				dsCondtion.setHour(condition.get("h").getAsInt());
				dsCondtion.setMin(condition.get("mi").getAsInt());
				new DsCondtionDao().insert(dsCondtion);
			}
			if (condition.get("xhfs").getAsString().equals("按月")) {
				DsCondtion dsCondtion = new DsCondtion();
				dsCondtion.setType(1);
				dsCondtion.setEventId(id);
				dsCondtion.setDay(condition.get("d").getAsInt());
				dsCondtion.setHour(condition.get("h").getAsInt());
				dsCondtion.setMin(condition.get("mi").getAsInt());
				new DsCondtionDao().insert(dsCondtion);
			}
			if (condition.get("xhfs").getAsString().equals("按周")) {
				DsCondtion dsCondtion = new DsCondtion();
				dsCondtion.setType(2);
				dsCondtion.setEventId(id);
				dsCondtion.setWeek(condition.get("w").getAsInt());
				dsCondtion.setHour(condition.get("h").getAsInt());
				dsCondtion.setMin(condition.get("mi").getAsInt());
				new DsCondtionDao().insert(dsCondtion);
			}
			if (condition.get("xhfs").getAsString().equals("按天")) {
				DsCondtion dsCondtion = new DsCondtion();
				dsCondtion.setType(3);
				dsCondtion.setEventId(id);
				dsCondtion.setHour(condition.get("h").getAsInt());
				dsCondtion.setMin(condition.get("mi").getAsInt());
				new DsCondtionDao().insert(dsCondtion);
			}
			if (condition.get("xhfs").getAsString().equals("按小时")) {
				DsCondtion dsCondtion = new DsCondtion();
				dsCondtion.setType(4);
				dsCondtion.setEventId(id);
				dsCondtion.setMin(condition.get("mi").getAsInt());
				new DsCondtionDao().insert(dsCondtion);
			}
			if (condition.get("xhfs").getAsString().equals("执行一次")) {
				DsCondtion dsCondtion = new DsCondtion();
				dsCondtion.setType(5);
				dsCondtion.setEventId(id);
				dsCondtion.setYear(condition.get("y").getAsInt());
				dsCondtion.setMouth(condition.get("m").getAsInt());
				dsCondtion.setDay(condition.get("d").getAsInt());
				dsCondtion.setHour(condition.get("h").getAsInt());
				dsCondtion.setMin(condition.get("mi").getAsInt());
				new DsCondtionDao().insert(dsCondtion);
			}
		}
		return Jump("定时事件[" + ds.getName() + "]更新成功", "Event!list_ds");
	}

	/**
	 * 绑定定时事件,Event_ld_ds.html
	 * 
	 * @return
	 */
	public String ld_ds() {
		// Works like ld_cgq for a ds row, but takes the instruction JSON from the shared
		// CommonVariable.ins_string instead of running a query.
		undevices = CommonVariable.undevices;
		ins_string = CommonVariable.ins_string;
		ds = new DSDao().get(ds.getId());
		bindType = 1;
		try {
			instruction = instuctionDao.get(ds.getInsId());
			if (instruction == null) {
				instruction = new Instruction();
				instruction.setId(ds.getInsId());
				instruction.setUndeviceId("-1");
			}
			if (instruction != null && "组合命令".equals(instruction.getType())) {
				bindType = 2;
				bindCommandString = "绑定的是动作：" + instruction.getName();
			} else {
				Undevice undeviceTemp = undeviceDao.get(Integer
						.valueOf(instruction.getUndeviceId()));
				Device deviceTemp = null;
				if (undeviceTemp != null) {
					deviceTemp = deviceDao.get(undeviceTemp.getDeviceId());
				}
				bindType = 1;
				String param = "";
				if (null != ds.getParam1() && !"".equals(ds.getParam1())) {
					param = param + ds.getParam1();
					if (null != ds.getParam2() && !"".equals(ds.getParam2())) {
						param = param + "," + ds.getParam2();
						if (null != ds.getParam3()
								&& !"".equals(ds.getParam3())) {
							param = param + "," + ds.getParam3();
							if (null != ds.getParam4()
									&& !"".equals(ds.getParam4())) {
								param = param + "," + ds.getParam4();
								if (null != ds.getParam5()
										&& !"".equals(ds.getParam5())) {
									param = param + "," + ds.getParam5();
								}
							}
						}
					}
				}
				bindCommandString = "绑定的是命令："
						+ (instruction.getName() == null ? "" : instruction
								.getName()) + ",参数:" + param + "(设备名:"
						+ (deviceTemp != null ? deviceTemp.getName() : "")
						+ ")";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return SUCCESS;
	}

	/**
	 * 定时事件联动设置提交:Event_ld_ds
	 * 
	 * @return
	 */
	public String ld_ds_do() {
		// As in ld_cgq_do, null parameter slots are stored as "" before the whole posted ds object
		// is written back.
		if (null == ds.getParam1()) {
			ds.setParam1("");
		}
		if (null == ds.getParam2()) {
			ds.setParam2("");
		}
		if (null == ds.getParam3()) {
			ds.setParam3("");
		}
		if (null == ds.getParam4()) {
			ds.setParam4("");
		}
		if (null == ds.getParam5()) {
			ds.setParam5("");
		}

		new DSDao().update(ds);
		String name = "";
		try {
			name = new DSDao().get(ds.getId()).getName();
		} catch (Exception ex) {
		}
		return Jump("定时事件[" + name + "]联动设置成功", "Event!list_ds");
	}

	public String del_ds() {
		// Deletes the ds row and then its conditions, both matched by the same posted id.
		new DSDao().delete(ds.getId());
		new DsCondtionDao().execSql("DELETE FROM dsCondition WHERE eventId='"
				+ ds.getId() + "'", null);
		return Jump("定时事件删除成功", "Event!list_ds");
	}

	/**
	 * Pages through the sj table 20 rows at a time, with the same count, adjust and session steps
	 * as list_cgq. No area data is loaded here.
	 */
	public String list_sj() {
		if (page < 1) {// 首次进入
			page = getCurrentPage();
		}
		try {
			String sqlTemp = "select count(*) as countSize from sj";
			Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sqlTemp,
					null);
			String countSizeTemp = "";
			while (recordCursors.moveToNext()) {
				countSizeTemp = recordCursors.getString(recordCursors
						.getColumnIndex("countSize"));
			}
			recordCursors.close();
			countNum = Integer.valueOf(countSizeTemp);
			page = Constant.getActualPageNum(page, countNum, 20);
			pageCount = Constant.getPageCount(countNum, 20);
		} catch (Exception ex) {
			ex.printStackTrace();
			page = page < 1 ? 1 : page;
		}

		page1 = page + 1;
		page_1 = page - 1;
		getSession().put("event_page", page);

		sjs = new SjDao().rawQuery(
				"select * from sj limit " + (page - 1) * 20 + ",20", null);
		return SUCCESS;
	}

	/**
	 * 添加随机事件
	 * 
	 * @return
	 */
	public String add_sj() {
		// Only the area list is needed for the sj add form.
		areas = areaDao.find();
		return SUCCESS;
	}

	/**
	 * 随机任务
	 * 
	 * @return
	 */
	public String add_sj_do() {
		// Fills the time fields of the posted sj object from the shijian JSON according to xhfs,
		// then inserts it. Each unit is read as a pair of keys with suffixes 1 and 2, for example
		// h1 and h2 or mi1 and mi2.
		if (xhfs.equals("按年")) {
			// Each branch parses shijian on its own. Type codes match the ds mapping: 按年 0, 按月 1,
			// 按周 2, 按天 3, 按小时 4, 执行一次 5. A null xhfs throws at the first equals call.
			JsonObject timeJson = new JsonParser().parse(shijian).getAsJsonObject();
			sj.setMouth1(timeJson.get("m1").getAsInt());
			sj.setMouth2(timeJson.get("m2").getAsInt());
			sj.setDay1(timeJson.get("d1").getAsInt());
			sj.setDay2(timeJson.get("d2").getAsInt());
			sj.setHour1(timeJson.get("h1").getAsInt());
			sj.setHour2(timeJson.get("h2").getAsInt());
			sj.setMin1(timeJson.get("mi1").getAsInt());
			sj.setMin2(timeJson.get("mi2").getAsInt());
			sj.setType(0);
		}
		if (xhfs.equals("按月")) {
			JsonObject timeJson = new JsonParser().parse(shijian).getAsJsonObject();
			sj.setDay1(timeJson.get("d1").getAsInt());
			sj.setDay2(timeJson.get("d2").getAsInt());
			sj.setHour1(timeJson.get("h1").getAsInt());
			sj.setHour2(timeJson.get("h2").getAsInt());
			sj.setMin1(timeJson.get("mi1").getAsInt());
			sj.setMin2(timeJson.get("mi2").getAsInt());
			sj.setType(1);
		}
		if (xhfs.equals("按周")) {
			JsonObject timeJson = new JsonParser().parse(shijian).getAsJsonObject();
			sj.setWeek1(timeJson.get("w1").getAsInt());
			sj.setWeek2(timeJson.get("w2").getAsInt());
			sj.setHour1(timeJson.get("h1").getAsInt());
			sj.setHour2(timeJson.get("h2").getAsInt());
			sj.setMin1(timeJson.get("mi1").getAsInt());
			sj.setMin2(timeJson.get("mi2").getAsInt());
			sj.setType(2);
		}
		if (xhfs.equals("按天")) {
			JsonObject timeJson = new JsonParser().parse(shijian).getAsJsonObject();
			sj.setHour1(timeJson.get("h1").getAsInt());
			sj.setHour2(timeJson.get("h2").getAsInt());
			sj.setMin1(timeJson.get("mi1").getAsInt());
			sj.setMin2(timeJson.get("mi2").getAsInt());
			sj.setType(3);
		}
		if (xhfs.equals("按小时")) {
			JsonObject timeJson = new JsonParser().parse(shijian).getAsJsonObject();
			sj.setMin1(timeJson.get("mi1").getAsInt());
			sj.setMin2(timeJson.get("mi2").getAsInt());
			sj.setType(4);
		}
		// 执行一次 reads every unit from year down to minute. An xhfs that matches no branch leaves
		// the type and time fields as they were posted.
		if (xhfs.equals("执行一次")) {
			JsonObject timeJson = new JsonParser().parse(shijian).getAsJsonObject();
			sj.setYear1(timeJson.get("y1").getAsInt());
			sj.setYear2(timeJson.get("y2").getAsInt());
			sj.setMouth1(timeJson.get("m1").getAsInt());
			sj.setMouth2(timeJson.get("m2").getAsInt());
			sj.setDay1(timeJson.get("d1").getAsInt());
			sj.setDay2(timeJson.get("d2").getAsInt());
			sj.setHour1(timeJson.get("h1").getAsInt());
			sj.setHour2(timeJson.get("h2").getAsInt());
			sj.setMin1(timeJson.get("mi1").getAsInt());
			sj.setMin2(timeJson.get("mi2").getAsInt());
			sj.setType(5);
		}
		// The insert is done only after the time fields are set, so the stored row carries the
		// parsed values.
		new SjDao().insert(sj);
		return Jump("随机事件[" + sj.getName() + "]添加成功", "Event!list_sj");
	}

	/**
	 * 绑定随机事件,Event_ld_sj.html
	 * 
	 * @return
	 */

	public String ld_sj() {
		// Builds the binding form for one sj row in the same way as ld_cgq, reading the parameters
		// and insId from the reloaded sj row.
		undevices = CommonVariable.undevices;
		instructions = new InstuctionDao().rawQuery(
				"select * from instruction as var where state='0' and type='组合命令'",
				null);
		ins_string = new Gson().toJson(instructions);
		sj = new SjDao().get(sj.getId());
		bindType = 1;
		try {
			instruction = instuctionDao.get(sj.getInsId());
			if (instruction == null) {
				instruction = new Instruction();
				instruction.setId(sj.getInsId());
				instruction.setUndeviceId("-1");
			}
			if (instruction != null && "组合命令".equals(instruction.getType())) {
				bindType = 2;
				bindCommandString = "绑定的是动作：" + instruction.getName();
			} else {
				Undevice undeviceTemp = undeviceDao.get(Integer
						.valueOf(instruction.getUndeviceId()));
				Device deviceTemp = null;
				if (undeviceTemp != null) {
					deviceTemp = deviceDao.get(undeviceTemp.getDeviceId());
				}
				bindType = 1;
				String param = "";
				if (null != sj.getParam1() && !"".equals(sj.getParam1())) {
					param = param + sj.getParam1();
					if (null != sj.getParam2() && !"".equals(sj.getParam2())) {
						param = param + "," + sj.getParam2();
						if (null != sj.getParam3()
								&& !"".equals(sj.getParam3())) {
							param = param + "," + sj.getParam3();
							if (null != sj.getParam4()
									&& !"".equals(sj.getParam4())) {
								param = param + "," + sj.getParam4();
								if (null != sj.getParam5()
										&& !"".equals(sj.getParam5())) {
									param = param + "," + sj.getParam5();
								}
							}
						}
					}
				}
				bindCommandString = "绑定的是命令："
						+ (instruction.getName() == null ? "" : instruction
								.getName()) + ",参数:" + param + "(设备名:"
						+ (deviceTemp != null ? deviceTemp.getName() : "")
						+ ")";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return SUCCESS;
	}

	/**
	 * Stores the sj binding, turning null parameter slots into "" before writing back the whole
	 * posted object. It then reads the name back for the message.
	 */
	public String ld_sj_do() {
		if (null == sj.getParam1()) {
			sj.setParam1("");
		}
		if (null == sj.getParam2()) {
			sj.setParam2("");
		}
		if (null == sj.getParam3()) {
			sj.setParam3("");
		}
		if (null == sj.getParam4()) {
			sj.setParam4("");
		}
		if (null == sj.getParam5()) {
			sj.setParam5("");
		}

		new SjDao().update(sj);
		String name = "";
		try {
			name = new SjDao().get(sj.getId()).getName();
		} catch (Exception ex) {
		}
		return Jump("随机事件[" + name + "]联动设置成功", "Event!list_sj");
	}

	/**
	 * 修改随机事件
	 * 
	 * @return
	 */
	public String update_sj() {
		// Loads the areas and the stored sj row for the edit form. The form's own script is
		// expected to read the time fields from the sj object.
		areas = areaDao.find();
		sj = new SjDao().get(sj.getId());
		return SUCCESS;
	}

	/**
	 * 修改提交
	 * 
	 * @return
	 */
	public String update_sj_do() {
		// The xhfs value is logged before branching. The branches below mirror add_sj_do but end
		// with an update of the posted object instead of an insert.
		Log.i("信息", xhfs);
		if (xhfs.equals("按年")) {
			JsonObject timeJson = new JsonParser().parse(shijian).getAsJsonObject();
			sj.setMouth1(timeJson.get("m1").getAsInt());
			sj.setMouth2(timeJson.get("m2").getAsInt());
			sj.setDay1(timeJson.get("d1").getAsInt());
			sj.setDay2(timeJson.get("d2").getAsInt());
			sj.setHour1(timeJson.get("h1").getAsInt());
			sj.setHour2(timeJson.get("h2").getAsInt());
			sj.setMin1(timeJson.get("mi1").getAsInt());
			sj.setMin2(timeJson.get("mi2").getAsInt());
			sj.setType(0);
		}
		if (xhfs.equals("按月")) {
			JsonObject timeJson = new JsonParser().parse(shijian).getAsJsonObject();
			sj.setDay1(timeJson.get("d1").getAsInt());
			sj.setDay2(timeJson.get("d2").getAsInt());
			sj.setHour1(timeJson.get("h1").getAsInt());
			sj.setHour2(timeJson.get("h2").getAsInt());
			sj.setMin1(timeJson.get("mi1").getAsInt());
			sj.setMin2(timeJson.get("mi2").getAsInt());
			sj.setType(1);
		}
		if (xhfs.equals("按周")) {
			JsonObject timeJson = new JsonParser().parse(shijian).getAsJsonObject();
			sj.setWeek1(timeJson.get("w1").getAsInt());
			sj.setWeek2(timeJson.get("w2").getAsInt());
			sj.setHour1(timeJson.get("h1").getAsInt());
			sj.setHour2(timeJson.get("h2").getAsInt());
			sj.setMin1(timeJson.get("mi1").getAsInt());
			sj.setMin2(timeJson.get("mi2").getAsInt());
			sj.setType(2);
		}
		if (xhfs.equals("按天")) {
			JsonObject timeJson = new JsonParser().parse(shijian).getAsJsonObject();
			sj.setHour1(timeJson.get("h1").getAsInt());
			sj.setHour2(timeJson.get("h2").getAsInt());
			sj.setMin1(timeJson.get("mi1").getAsInt());
			sj.setMin2(timeJson.get("mi2").getAsInt());
			sj.setType(3);
		}
		if (xhfs.equals("按小时")) {
			JsonObject timeJson = new JsonParser().parse(shijian).getAsJsonObject();
			sj.setMin1(timeJson.get("mi1").getAsInt());
			sj.setMin2(timeJson.get("mi2").getAsInt());
			sj.setType(4);
		}
		if (xhfs.equals("执行一次")) {
			JsonObject timeJson = new JsonParser().parse(shijian).getAsJsonObject();
			sj.setYear1(timeJson.get("y1").getAsInt());
			sj.setYear2(timeJson.get("y2").getAsInt());
			sj.setMouth1(timeJson.get("m1").getAsInt());
			sj.setMouth2(timeJson.get("m2").getAsInt());
			sj.setDay1(timeJson.get("d1").getAsInt());
			sj.setDay2(timeJson.get("d2").getAsInt());
			sj.setHour1(timeJson.get("h1").getAsInt());
			sj.setHour2(timeJson.get("h2").getAsInt());
			sj.setMin1(timeJson.get("mi1").getAsInt());
			sj.setMin2(timeJson.get("mi2").getAsInt());
			sj.setType(5);
		}

		// Fields not touched by the matching branch are written back exactly as the form posted
		// them.
		new SjDao().update(sj);

		return Jump("随机事件[" + sj.getName() + "]更新成功", "Event!list_sj");
	}

	/**
	 * Deletes only the sj row. No condition table is involved for this kind of record.
	 */
	public String del_sj() {
		new SjDao().delete(sj.getId());
		return Jump("随机事件删除成功", "Event!list_sj");
	}

	/**
	 * Lists the jm table 20 rows at a time without counting rows or using the session: page is
	 * only raised to at least 1, so pageCount is not recomputed here.
	 */
	public String list_jm() {
		page = page < 1 ? 1 : page;
		page_1 = page_1 >= 1 ? page : 1;

		page1 = page + 1;
		page_1 = page - 1;

		// Unlike list_cj, this query does not filter on type, so every jm row is included.
		jms = new JmDao().rawQuery(
				"select * from jm limit " + (page - 1) * 20 + ",20", null);
		return SUCCESS;
	}

	/**
	 * Pages through only the jm rows with type 3, using the same count, adjust and session steps
	 * as list_cgq. The count query and the page query share that same filter.
	 */
	public String list_cj() {
		if (page < 1) {// 首次进入
			page = getCurrentPage();
		}
		try {
			String sqlTemp = "select count(*) as countSize from jm where type = 3";
			Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sqlTemp,
					null);
			String countSizeTemp = "";
			while (recordCursors.moveToNext()) {
				countSizeTemp = recordCursors.getString(recordCursors
						.getColumnIndex("countSize"));
			}
			recordCursors.close();
			countNum = Integer.valueOf(countSizeTemp);
			page = Constant.getActualPageNum(page, countNum, 20);
			pageCount = Constant.getPageCount(countNum, 20);
		} catch (Exception ex) {
			ex.printStackTrace();
			page = page < 1 ? 1 : page;
		}

		page1 = page + 1;
		page_1 = page - 1;
		getSession().put("event_page", page);

		jms = new JmDao().rawQuery(
				"select * from jm where type = 3 limit " + (page - 1)
						* 20 + ",20", null);
		return SUCCESS;
	}

	// Event_add_cj.html
	public String add_cj() {
		// Loads every scene and appends "-所属房间:" and the area name to each scene name, for display
		// in the add form. The modified names exist only in this list and are not saved.
		scenes = new SceneDao().find();
		try {
			if (null != scenes && scenes.size() > 0) {
				Area areaTemp = null;
				for (Scene sceneTemp : scenes) {
					// A non-numeric areaid throws, the exception is printed, and the remaining
					// scenes keep their original names.
					areaTemp = areaDao.get(Integer.valueOf(sceneTemp
							.getAreaid()));
					sceneTemp.setName(sceneTemp.getName() + "-所属房间:"
							+ (areaTemp != null ? areaTemp.getName() : ""));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The JSON is built after the names are changed, so the page script sees the extended
		// names.
		scenes_string = new Gson().toJson(scenes);

		return SUCCESS;
	}

	// Event_add_cj_do
	public String add_cj_do() {
		// Inserts the posted jm row as it was sent; the form is expected to supply its type and
		// opid.
		new JmDao().insert(jm);

		return Jump("场景事件[" + jm.getName() + "]添加成功", "Event!list_cj");
	}

	// Event_add_jm.html
	public String add_jm() {
		// Prepares the jm add form with areas, undevices, device classes and scenes. device_string
		// here is taken from CommonVariable.con_string.
		areas = areaDao.find();
		undevices = CommonVariable.undevices;
		fcs = new DevClassDao().find();// 加载类型
		area_string = new Gson().toJson(areas);
		device_string = CommonVariable.con_string;
		fcs_string = new Gson().toJson(fcs);
		scenes = new SceneDao().find();
		try {
			if (null != scenes && scenes.size() > 0) {
				Area areaTemp = null;
				for (Scene sceneTemp : scenes) {
					areaTemp = areaDao.get(Integer.valueOf(sceneTemp
							.getAreaid()));
					// The suffix here is only "-" and the area name, which is shorter than the one
					// add_cj uses.
					sceneTemp.setName(sceneTemp.getName() + "-"
							+ (areaTemp != null ? areaTemp.getName() : ""));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		scenes_string = new Gson().toJson(scenes);

		return SUCCESS;
	}

	// Event_add_jm_do
	public String add_jm_do() {
		// Inserts the posted jm row and redirects to the unfiltered jm list.
		new JmDao().insert(jm);

		return Jump("Event!list_jm");
	}

	/**
	 * Fills the add-form data first, then replaces jm with the stored row so the form opens with
	 * saved values.
	 */
	public String update_jm() {
		add_jm();

		jm = new JmDao().get(jm.getId());
		return SUCCESS;
	}

	// Event_ld_jm_do
	public String ld_jm_do() {

		// Null parameter slots are stored as "" so later null-or-empty checks treat them the same
		// way.
		if (null == jm.getParam1()) {
			jm.setParam1("");
		}
		if (null == jm.getParam2()) {
			jm.setParam2("");
		}
		if (null == jm.getParam3()) {
			jm.setParam3("");
		}
		if (null == jm.getParam4()) {
			jm.setParam4("");
		}
		if (null == jm.getParam5()) {
			jm.setParam5("");
		}

		new JmDao().update(jm);
		return Jump("更新成功", "Event!list_jm");
	}

	/**
	 * Event_ld_cj
	 * 
	 * @return
	 */
	public String ld_cj() {
		// Builds the binding form for one jm row. Unlike ld_cgq, it leaves the parameter text out
		// of the plain-command description.
		undevices = CommonVariable.undevices;
		instructions = new InstuctionDao().rawQuery(
				"select * from instruction as var where state='0' and type='组合命令'",
				null);
		ins_string = new Gson().toJson(instructions);
		jm = new JmDao().get(jm.getId());// 查找等待联动的当前命令
		bindType = 1;
		try {
			instruction = instuctionDao.get(jm.getInsId());// 查找已经绑定的当前命令
			if (instruction == null) {
				instruction = new Instruction();
				instruction.setId(jm.getInsId());
				instruction.setUndeviceId("-1");
			}
			if (instruction != null && "组合命令".equals(instruction.getType())) {// 如果已经绑定的是一个组合命令
				bindType = 2;
				bindCommandString = "绑定的是动作：" + instruction.getName();
			} else {
				Undevice undeviceTemp = undeviceDao.get(Integer
						.valueOf(instruction.getUndeviceId()));
				Device deviceTemp = null;
				if (undeviceTemp != null) {
					deviceTemp = deviceDao.get(undeviceTemp.getDeviceId());
				}
				bindType = 1;
				// For a plain command, the text holds only the instruction name and the device
				// name.
				bindCommandString = "绑定的是命令："
						+ (instruction.getName() == null ? "" : instruction
								.getName()) + "(设备名:"
						+ (deviceTemp != null ? deviceTemp.getName() : "")
						+ ")";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return SUCCESS;
	}

	/**
	 * Opens the binding page for a scene. It finds the type-3 jm row whose opid is the scene id,
	 * creates one if none exists, and then builds the same binding data as ld_cj for that row.
	 */
	public String ld_cj_by_sceneId() {
		if (scene != null) {
			scene = SceneControl.sceneDao.get(scene.getId());
		}
		if (scene == null) {
			return success("未查询到场景信息");
		}
		// Only rows with state '0' are matched. If several match, the first one returned is used.
		List<JM> tempJMList = jmDao.rawQuery(
				"select * from jm where type= 3 and state='0' and opid= "
						+ scene.getId(), null);
		if (null != tempJMList && tempJMList.size() > 0) {
			jm = tempJMList.get(0);
		}
		// jm may still hold a posted object with id 0, which is treated the same as having found
		// no row.
		if (null == jm || jm.getId() == 0) {//还没有创建相应的场景事件映射关系
			try {
				String areaName;
				try {
				 // If the area cannot be loaded, the raw areaid string is used in the generated
				 // name instead.
				 areaName = AreaControl.areaDao.get(
						Integer.valueOf(scene.getAreaid())).getName();
				} catch (Exception ex) {
					areaName=scene.getAreaid();					
					ex.printStackTrace();
				}
				jm = new JM();
				jm.setOpid(scene.getId());
				jm.setType(3);
				jm.setMark(0);
				jm.setState(0);
				jm.setName(scene.getName()+"-所属房间"+areaName);
				// The id returned by insert is stored so the reload below fetches the row that was
				// just created.
				jm.setId((int) jmDao.insert(jm));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		undevices = CommonVariable.undevices;// 加载所有设备属性值
		instructions = new InstuctionDao().rawQuery(
				"select * from instruction as var where state='0' and type='组合命令'",
				null);// 所有命令
		ins_string = new Gson().toJson(instructions);// 转换为json

		// The jm row is reloaded by id, whether it was found or just created, so the binding
		// fields come from the database.
		jm = new JmDao().get(jm.getId());// 查找等待联动的当前命令
		bindType = 1;
		try {
			instruction = instuctionDao.get(jm.getInsId());// 查找已经绑定的当前命令
			if (instruction == null) {
				instruction = new Instruction();
				instruction.setId(jm.getInsId());
				instruction.setUndeviceId("-1");
			}
			if (instruction != null && "组合命令".equals(instruction.getType())) {// 如果已经绑定的是一个组合命令
				bindType = 2;
				bindCommandString = "绑定的是动作：" + instruction.getName();
			} else {
				Undevice undeviceTemp = undeviceDao.get(Integer
						.valueOf(instruction.getUndeviceId()));
				Device deviceTemp = null;
				if (undeviceTemp != null) {
					deviceTemp = deviceDao.get(undeviceTemp.getDeviceId());
				}
				bindType = 1;
				String param = "";
				// The parameters are joined exactly as in ld_cgq, stopping at the first empty
				// slot.
				if (null != jm.getParam1() && !"".equals(jm.getParam1())) {
					param = param + jm.getParam1();
					if (null != jm.getParam2() && !"".equals(jm.getParam2())) {
						param = param + "," + jm.getParam2();
						if (null != jm.getParam3()
								&& !"".equals(jm.getParam3())) {
							param = param + "," + jm.getParam3();
							if (null != jm.getParam4()
									&& !"".equals(jm.getParam4())) {
								param = param + "," + jm.getParam4();
								if (null != jm.getParam5()
										&& !"".equals(jm.getParam5())) {
									param = param + "," + jm.getParam5();
								}
							}
						}
					}
				}
				bindCommandString = "绑定的是命令："
						+ (instruction.getName() == null ? "" : instruction
								.getName()) + ",参数:" + param + "(设备名:"
						+ (deviceTemp != null ? deviceTemp.getName() : "")
						+ ")";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Leads to the same template as ld_cj, filled with the fields set above.
		return jump("Event_ld_cj.html");
	}

	/**
	 * 提交场景联动内容
	 * 
	 * @return
	 */
	public String ld_cj_do() {
		// Stores the jm binding, turning null parameter slots into "" before updating the whole
		// posted object. The message uses the posted name.
		if (null == jm.getParam1()) {
			jm.setParam1("");
		}
		if (null == jm.getParam2()) {
			jm.setParam2("");
		}
		if (null == jm.getParam3()) {
			jm.setParam3("");
		}
		if (null == jm.getParam4()) {
			jm.setParam4("");
		}
		if (null == jm.getParam5()) {
			jm.setParam5("");
		}

		new JmDao().update(jm);
		return Jump("场景事件[" + jm.getName() + "]联动设置成功", "Event!list_cj");
	}

	/**
	 * del_jm and del_cj delete the same table by id and differ only in the list they redirect to.
	 */
	public String del_jm() {
		new JmDao().delete(jm.getId());
		return Jump("Event!list_jm");
	}

	public String del_cj() {
		new JmDao().delete(jm.getId());

		return Jump("Event!list_cj");
	}

	/**
	 * Describes the current binding of a jm row using the shared instruction JSON. It does not
	 * change bindType, so that field keeps its default of 1.
	 */
	public String ld_jm() {
		undevices = CommonVariable.undevices;
		ins_string = CommonVariable.ins_string;
		jm = new JmDao().get(jm.getId());

		try {
			// When insId matches no instruction, the else branch throws on instructionTemp. The
			// exception is printed and bindCommandString stays "".
			Instruction instructionTemp = instuctionDao.get(jm.getInsId());
			if (instructionTemp != null && "组合命令".equals(instructionTemp.getType())) {
				bindCommandString = "绑定的是动作：" + instructionTemp.getName();
			} else {
				Undevice undeviceTemp = undeviceDao.get(Integer.valueOf(instructionTemp.getUndeviceId()));
				Device deviceTemp = null;
				if (undeviceTemp != null) {
					deviceTemp = deviceDao.get(undeviceTemp.getDeviceId());
				}
				bindCommandString = "绑定的是命令："
						+ instructionTemp.getName() + "(设备名:"
						+ (deviceTemp != null ? deviceTemp.getName() : "")
						+ ")";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return SUCCESS;
	}

	/**
	 * Writes back the posted jm object as it was sent, with no normalisation of the parameters.
	 */
	public String update_cj_do() {
		new JmDao().update(jm);

		return Jump("更新成功", "Event!list_cj");
	}

	/**
	 * Loads the scene list with the area suffix through add_cj, then reloads the jm row for
	 * editing.
	 */
	public String update_cj() {
		add_cj();

		jm = new JmDao().get(jm.getId());
		return SUCCESS;
	}

	/**
	 * Lists eventRecord rows whose endTime and confirmTime are both earlier than date, 20 per
	 * page. The stored millisecond strings are then replaced in place with formatted dates.
	 */
	public String record_list_1() {
		page = page < 1 ? 1 : page;
		page_1 = page_1 >= 1 ? page : 1;

		page1 = page + 1;
		page_1 = page - 1;

		StringBuffer sql = new StringBuffer(" select * from eventRecord e ");
		// Times are stored as text, so the comparison with date.getTime() is a string comparison,
		// not a numeric one.
		sql.append("where e.endTime<'" + date.getTime() + "'"
				+ "and e.confirmTime<'" + date.getTime() + "'");
		sql.append("limit " + (page - 1) * 20 + ",20");

		eventRecords = EventRecordControl.eventRecordDao.rawQuery(
				sql.toString(), null);

		// Each time column must hold a number: Long.parseLong throws on null or non-numeric text
		// and stops the action.
		for (int i = 0; i < eventRecords.size(); i++) {
			eventRecords.get(i).setBeginTime(
					getDateStr(Long.parseLong(eventRecords.get(i)
							.getBeginTime())));
			eventRecords.get(i).setEndTime(
					getDateStr(Long.parseLong(eventRecords.get(i).getEndTime())));
			eventRecords.get(i).setConfirmTime(
					getDateStr(Long.parseLong(eventRecords.get(i)
							.getConfirmTime())));
		}

		return SUCCESS;
	}

	public String record_del() {

		// Deletes the eventRecord whose id was posted in id, then redirects to the first record
		// list.
		EventRecordControl.eventRecordDao.delete(id);
		return Jump("Event!record_list_1");
	}

	/**
	 * Lists eventRecord rows that have neither a confirmTime nor an endTime, 50 per page. Only
	 * beginTime is formatted, since the other two columns are null for these rows.
	 */
	public String record_list_2() {

		page = page < 1 ? 1 : page;
		page_1 = page_1 >= 1 ? page : 1;

		page1 = page + 1;
		page_1 = page - 1;

		StringBuffer sql = new StringBuffer(" select * from eventRecord e ");
		sql.append("where e.confirmTime ISNULL AND e.endTime ISNULL ");
		// With 50 rows per page, page 2 gives "limit 50,50".
		sql.append("limit " + (page - 1) * 50 + ",50");

		eventRecords = EventRecordControl.eventRecordDao.rawQuery(
				sql.toString(), null);

		for (int i = 0; i < eventRecords.size(); i++) {
			eventRecords.get(i).setBeginTime(
					getDateStr(Long.parseLong(eventRecords.get(i)
							.getBeginTime())));
		}

		return SUCCESS;
	}

	/**
	 * Lists rows with no endTime but a confirmTime earlier than date, 50 per page, and formats
	 * beginTime and confirmTime.
	 */
	public String record_list_3() {

		page = page < 1 ? 1 : page;
		page_1 = page_1 >= 1 ? page : 1;

		page1 = page + 1;
		page_1 = page - 1;

		StringBuffer sql = new StringBuffer(" select * from eventRecord e ");
		sql.append("where e.endTime isnull and e.confirmTime<'" + date.getTime()
				+ "'");
		sql.append("limit " + (page - 1) * 50 + ",50");

		eventRecords = EventRecordControl.eventRecordDao.rawQuery(
				sql.toString(), null);

		for (int i = 0; i < eventRecords.size(); i++) {
			eventRecords.get(i).setBeginTime(
					getDateStr(Long.parseLong(eventRecords.get(i)
							.getBeginTime())));
			eventRecords.get(i).setConfirmTime(
					getDateStr(Long.parseLong(eventRecords.get(i)
							.getConfirmTime())));
		}

		return SUCCESS;
	}

	/**
	 * Lists rows with no confirmTime but an endTime earlier than date, 50 per page, and formats
	 * beginTime and endTime.
	 */
	public String record_list_4() {

		page = page < 1 ? 1 : page;
		page_1 = page_1 >= 1 ? page : 1;

		page1 = page + 1;
		page_1 = page - 1;

		StringBuffer sql = new StringBuffer(" select * from eventRecord e ");
		sql.append("where e.confirmTime ISNULL AND e.endTime<'" + date.getTime()
				+ "'");
		sql.append("limit " + (page - 1) * 50 + ",50");

		eventRecords = EventRecordControl.eventRecordDao.rawQuery(
				sql.toString(), null);

		for (int i = 0; i < eventRecords.size(); i++) {
			eventRecords.get(i).setBeginTime(
					getDateStr(Long.parseLong(eventRecords.get(i)
							.getBeginTime())));
			eventRecords.get(i).setEndTime(
					getDateStr(Long.parseLong(eventRecords.get(i).getEndTime())));
		}

		return SUCCESS;
	}

	/**
	 * Formats epoch milliseconds in the default time zone as year年month月day日, a dash, the 24-hour
	 * time as HH:MM:SS, a space, and then the Locale.CHINA am/pm marker.
	 */
	private static String getDateStr(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		Formatter formatter = new Formatter(Locale.CHINA);
		// The single argument is reused by every %1$ conversion, so all fields come from the same
		// Calendar instant.
		return formatter.format("%1$tY年%1$tm月%1$td日-%1$tT %1$tp", calendar).toString();
	}

	/**
	 * Returns the name of the area whose id is in area. It throws if area is null or if no row
	 * matches.
	 */
	public String areaName() {
		return new AreaDao().get(area.getId()).getName();
	}

	public CGQ getEvent() {
		return event;
	}

	public void setEvent(CGQ event) {
		this.event = event;
	}

	public List<CGQ> getEvents() {
		return events;
	}

	public List<DS> getDss() {
		return dss;
	}

	public List<JM> getJms() {
		return jms;
	}

	public void setJms(List<JM> jms) {
		this.jms = jms;
	}

	public JM getJm() {
		return jm;
	}

	public void setJm(JM jm) {
		this.jm = jm;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public void setDss(List<DS> dss) {
		this.dss = dss;
	}

	public DS getDs() {
		return ds;
	}

	public List<SJ> getSjs() {
		return sjs;
	}

	public void setSjs(List<SJ> sjs) {
		this.sjs = sjs;
	}

	public SJ getSj() {
		return sj;
	}

	public void setSj(SJ sj) {
		this.sj = sj;
	}

	public void setDs(DS ds) {
		this.ds = ds;
	}

	public List<CgqCondition> getCgqConditions() {
		return cgqConditions;
	}

	public void setCgqConditions(List<CgqCondition> cgqConditions) {
		this.cgqConditions = cgqConditions;
	}

	public void setEvents(List<CGQ> events) {
		this.events = events;
	}

	public CgqControl getCgqControl() {
		return cgqControl;
	}

	public void setCgqControl(CgqControl cgqControl) {
		this.cgqControl = cgqControl;
	}

	public List<DevClass> getFcs() {
		return fcs;
	}

	public void setFcs(List<DevClass> fcs) {
		this.fcs = fcs;
	}

	public String getFcs_string() {
		return fcs_string;
	}

	public void setFcs_string(String fcs_string) {
		this.fcs_string = fcs_string;
	}

	public List<Scene> getScenes() {
		return scenes;
	}

	public void setScenes(List<Scene> scenes) {
		this.scenes = scenes;
	}

	public String getScenes_string() {
		return scenes_string;
	}

	public void setScenes_string(String scenes_string) {
		this.scenes_string = scenes_string;
	}

	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	public AreaDao getAreaDao() {
		return areaDao;
	}

	public void setAreaDao(AreaDao areaDao) {
		this.areaDao = areaDao;
	}

	public List<Device> getDevices() {
		return devices;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	public List<Instruction> getInstructions() {
		return instructions;
	}

	public void setInstructions(List<Instruction> instructions) {
		this.instructions = instructions;
	}

	public List<Variable> getVariables() {
		return variables;
	}

	public void setVariables(List<Variable> variables) {
		this.variables = variables;
	}

	public String getLiandong() {
		return liandong;
	}

	public void setLiandong(String liandong) {
		this.liandong = liandong;
	}

	public String getArea_string() {
		return area_string;
	}

	public void setArea_string(String area_string) {
		this.area_string = area_string;
	}

	public String getDevice_string() {
		return device_string;
	}

	public void setDevice_string(String device_string) {
		this.device_string = device_string;
	}

	public String getCon_string() {
		return con_string;
	}

	public void setCon_string(String con_string) {
		this.con_string = con_string;
	}

	public String getIns_string() {
		return ins_string;
	}

	public void setIns_string(String ins_string) {
		this.ins_string = ins_string;
	}

	public String getVar_string() {
		return var_string;
	}

	public void setVar_string(String var_string) {
		this.var_string = var_string;
	}

	public String getChufatiaojian() {
		return chufatiaojian;
	}

	public void setChufatiaojian(String chufatiaojian) {
		this.chufatiaojian = chufatiaojian;
	}

	public String getZhixingshijian() {
		return zhixingshijian;
	}

	public void setZhixingshijian(String zhixingshijian) {
		this.zhixingshijian = zhixingshijian;
	}

	public String getH1() {
		return h1;
	}

	public void setH1(String h1) {
		this.h1 = h1;
	}

	public String getM1() {
		return m1;
	}

	public void setM1(String m1) {
		this.m1 = m1;
	}

	public String getH2() {
		return h2;
	}

	public void setH2(String h2) {
		this.h2 = h2;
	}

	public String getM2() {
		return m2;
	}

	public void setM2(String m2) {
		this.m2 = m2;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public String getXhfs() {
		return xhfs;
	}

	public void setXhfs(String xhfs) {
		this.xhfs = xhfs;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public List<EventRecord> getEventRecords() {
		return eventRecords;
	}

	public void setEventRecords(List<EventRecord> eventRecords) {
		this.eventRecords = eventRecords;
	}

	public EventRecordControl getEventRecordControl() {
		return eventRecordControl;
	}

	public void setEventRecordControl(EventRecordControl eventRecordControl) {
		this.eventRecordControl = eventRecordControl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public AreaControl getAreaControl() {
		return areaControl;
	}

	public void setAreaControl(AreaControl areaControl) {
		this.areaControl = areaControl;
	}

	public List<Undevice> getUndevices() {
		return undevices;
	}

	public void setUndevices(List<Undevice> undevices) {
		this.undevices = undevices;
	}

	/**
	 * The instant used as the cutoff by the record_list queries; replacing it changes which
	 * records those lists return.
	 */
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * JSON of the current page of cgq rows, set only by list_cgq.
	 */
	public String getEvets_string() {
		return evets_string;
	}

	public void setEvets_string(String evets_string) {
		this.evets_string = evets_string;
	}

	public String getCgqConditionListString() {
		return cgqConditionListString;
	}

	public void setCgqConditionListString(String cgqConditionListString) {
		this.cgqConditionListString = cgqConditionListString;
	}

	public VariableDao getVariableDao() {
		return variableDao;
	}

	public void setVariableDao(VariableDao variableDao) {
		this.variableDao = variableDao;
	}

	public DeviceDao getDeviceDao() {
		return deviceDao;
	}

	public void setDeviceDao(DeviceDao deviceDao) {
		this.deviceDao = deviceDao;
	}

	public UndeviceDao getUndeviceDao() {
		return undeviceDao;
	}

	public void setUndeviceDao(UndeviceDao undeviceDao) {
		this.undeviceDao = undeviceDao;
	}

	public InstuctionDao getInstuctionDao() {
		return instuctionDao;
	}

	public void setInstuctionDao(InstuctionDao instuctionDao) {
		this.instuctionDao = instuctionDao;
	}

	/**
	 * Text built by ld_cgq, ld_ds, ld_sj, ld_cj, ld_cj_by_sceneId and ld_jm. It stays "" when the
	 * lookup throws before the text is set.
	 */
	public String getBindCommandString() {
		return bindCommandString;
	}

	public void setBindCommandString(String bindCommandString) {
		this.bindCommandString = bindCommandString;
	}

	/**
	 * JSON array of the conditions of one cgq row, filled by update_cgq only when the row has
	 * conditions.
	 */
	public String getCjqArrayList() {
		return cjqArrayList;
	}

	public void setCjqArrayList(String cjqArrayList) {
		this.cjqArrayList = cjqArrayList;
	}

	public Instruction getInstruction() {
		return instruction;
	}

	public void setInstruction(Instruction instruction) {
		this.instruction = instruction;
	}

	/**
	 * 2 when the stored binding is a 组合命令 and 1 otherwise, as set by the ld_ actions other than
	 * ld_jm.
	 */
	public int getBindType() {
		return bindType;
	}

	public void setBindType(int bindType) {
		this.bindType = bindType;
	}

	/**
	 * JSON array of one ds row's conditions in the shape add_ds_do accepts, filled by update_ds.
	 */
	public String getDsArrayList() {
		return dsArrayList;
	}

	public void setDsArrayList(String dsArrayList) {
		this.dsArrayList = dsArrayList;
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public JmDao getJmDao() {
		return jmDao;
	}

	public void setJmDao(JmDao jmDao) {
		this.jmDao = jmDao;
	}
}
