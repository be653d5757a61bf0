/*
 * Web action for forms and their records. It provides a paged form list (20 per page, session key
 * "form_page") and add and edit pages that prepare area, undevice and variable data as JSON. It
 * also inserts, updates and deletes forms, and shows a paged record list for one form (40 per
 * page, session key "record_form_page"). Undevice and variable lists come from CommonVariable's
 * static cache rather than fresh queries, and only add refreshes that cache when it is empty.
 * Deleting a form, or saving it with state "1", deletes its formRecord rows.
 */
package com.garvoza.znjj_0_7.web;

import com.google.gson.Gson;
import com.zenlenix.lk.ahibernate.util.DButil;
import com.util.Constant;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.FormRecord;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Variable;
import com.garvoza.znjj_0_7.Control.AreaControl;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.Control.FormControl;
import com.garvoza.znjj_0_7.Control.VariableControl;

import dy.aws.ActionSupport;

import java.util.List;

import net.sqlcipher.Cursor;

public class Form extends ActionSupport{
	/**
	 * Returns 1 when the session has no "form_page", because unboxing the null throws inside the
	 * try.
	 */
	public int getCurrentPage() {
		int currentPage = 1;
		try {
			currentPage = (Integer) getSession().get("form_page");
		} catch (Exception e) {
		}
		return currentPage;
	}
	/**
	 * Used by record_del and getVarName; the form actions take their id from form instead.
	 */
	private int id;
	private List<com.rensatix.smarthome.entity.Form> forms;
	private List<com.rensatix.smarthome.entity.Area> areas;
	private List<com.rensatix.smarthome.entity.Device> devices;
	private List<Connector> connectores;
	private List<Undevice> undevices;
	private List<Variable> variables;
	private List<FormRecord> formRecords;
	private FormControl formControl = new FormControl();
	private com.rensatix.smarthome.entity.Form form;
	private String area_string ;
	private String device_string ;
	private String con_string ;
	private String var_string ;
	private String fr_string;
	/**
	 * Same fallback as getCurrentPage, but for the record list's own session key.
	 */
	public int getCurrentRecordFormPage(){
		int currentPage = 1;
		try {
			currentPage = (Integer) getSession().get("record_form_page");
		} catch (Exception e) {
		}
		return currentPage;
	}
	public String list(){
		// Paging follows the same steps as Fc.list: reuse the session page when none was asked
		// for, count the rows, then take 20 rows at offset (page-1)*20, so page 2 gives "limit
		// 20,20".
		if (page < 1) {
			page = getCurrentPage();
		}
		try {
			String sql = "select count(*) as countSize from form";
			Cursor recordCursor = DButil.sqLiteDatabase().rawQuery(sql, null);
			String count = "";
			while(recordCursor.moveToNext()){
				count = recordCursor.getString(recordCursor.getColumnIndex("countSize"));
			}
			recordCursor.close(); 
			// An empty count makes valueOf throw, and the catch only keeps page at 1 or more.
			countNum = Integer.valueOf(count);
			page = Constant.getActualPageNum(page, countNum, 20);
			pageCount = Constant.getPageCount(countNum, 20);
		} catch (Exception e) {
			e.printStackTrace();
			page = page >= 1 ? page : 1;
		}
		page1 = page+1;
		page_1 = page-1 ;
		getSession().put("form_page", page);
		forms = FormControl.formDao.rawQuery("select * from form limit "+(page-1)*20+",20", null);
		return SUCCESS;
	}
	
	public String del(){
		// The form row is deleted first, then its records, matched on formid written as a quoted
		// value.
		FormControl.formDao.delete(form.getId());
		FormControl.formDao.execSql("DELETE FROM formRecord WHERE formid='"+form.getId()+"'", null);
		return Jump("信息删除成功","Form!list");
	}
	
	public String add(){
		areas = AreaControl.areaDao.find();
		area_string = new Gson().toJson(areas);
		// A missing variable list triggers a refresh of group "3", which also replaces undevices
		// and the other device and variable fields, before they are read below.
		if(CommonVariable.variables==null){
			CommonVariable.updateEventVariable("3");
		}
		// These fields point at the cached list objects themselves. device_string is the JSON of
		// undevices, so each name carries its device suffix.
		undevices = CommonVariable.undevices;
		device_string = new Gson().toJson(undevices);
		variables = CommonVariable.variables;
		var_string = new Gson().toJson(variables);
		return SUCCESS;
	}
	public String add_do(){
		// Inserts the form exactly as submitted; no field is checked here.
		FormControl.formDao.insert(form);
		return Jump("信息["+form.getName()+"]添加成功","Form!list");
	}
	
	public String update(){
		// Unlike add, this never refreshes the cache, so while CommonVariable.variables is null,
		// Gson writes var_string as the text "null".
		areas = AreaControl.areaDao.find();
		area_string = new Gson().toJson(areas);
		undevices = CommonVariable.undevices;
		device_string = new Gson().toJson(undevices);
		variables = CommonVariable.variables;
		var_string = new Gson().toJson(variables);
		// The form is reloaded by its submitted id, so only that id has to be present in the
		// submitted form.
		form = FormControl.formDao.get(form.getId());
		return SUCCESS;
	}
	public String update_do(){
		// Saving with state "1" first deletes all of the form's records. A null state throws here
		// before anything is saved.
		if(form.getState().equals("1")){
			FormControl.formDao.execSql("DELETE FROM formRecord WHERE formid='"+form.getId()+"'", null);
		}
		FormControl.formDao.update(form);
		return Jump("信息["+form.getName()+"]更新成功","Form!list");
	}
	public String record_list(){
		if (page < 1) {
			page = getCurrentRecordFormPage();
		}
		try {
			// Both the count and the page query cover only this form's records, so form must
			// arrive with its id.
			String sql = "select count(*) as countSize from  formRecord where  formid="+form.getId();
			Cursor recordCursor = DButil.sqLiteDatabase().rawQuery(sql, null);
			String count = "";
			while(recordCursor.moveToNext()){
				count = recordCursor.getString(recordCursor.getColumnIndex("countSize"));
			}
			recordCursor.close(); 
			countNum = Integer.valueOf(count);
			page = Constant.getActualPageNum(page, countNum, 40);
			pageCount = Constant.getPageCount(countNum, 40);
		} catch (Exception e) {
			e.printStackTrace();
			page = page < 1 ? 1 : page;
		}
		getSession().put("record_form_page", page);
		// This clamp runs after the session put. A page below 1 left by the paging helper would be
		// stored as it is, while the query still uses page 1.
		page = page >= 1 ? page : 1;
		page1 = page+1;
		page_1 = page-1 ;
		// Newest first, 40 per page: page 2 gives "limit 40,40", records 41 to 80 in descending id
		// order.
		formRecords = FormControl.recordDao.rawQuery("select * from formRecord where  formid='"+form.getId()+"' ORDER BY id DESC limit "+(page-1)*40+",40", null);
		// The form is reloaded after the records, so the page gets its stored fields rather than
		// only the submitted id.
		form=FormControl.formDao.get(form.getId());
		fr_string = new Gson().toJson(formRecords);
		return SUCCESS;
	}
	public String record_del(){
		// Deletes the record named by the id field. No list is rebuilt, so the reply asks for a
		// page refresh.
		FormControl.recordDao.delete(id);
		return success("删除成功,请刷新页面以查看更新");
	}
	
	public String getVarName(){
		// Looks the variable up by id, then again for its name, and returns "未指定" when no variable
		// is found.
		return VariableControl.variableDao.get(id)!=null?VariableControl.variableDao.get(id).getName():"未指定";
	}
	
	public List<com.rensatix.smarthome.entity.Form> getForms() {
		return forms;
	}
	public void setForms(List<com.rensatix.smarthome.entity.Form> forms) {
		this.forms = forms;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public FormControl getFormControl() {
		return formControl;
	}
	public void setFormControl(FormControl formControl) {
		this.formControl = formControl;
	}
	public com.rensatix.smarthome.entity.Form getForm() {
		return form;
	}
	public void setForm(com.rensatix.smarthome.entity.Form form) {
		this.form = form;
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
	public String getVar_string() {
		return var_string;
	}
	public void setVar_string(String var_string) {
		this.var_string = var_string;
	}
	public List<com.rensatix.smarthome.entity.Area> getAreas() {
		return areas;
	}
	public void setAreas(List<com.rensatix.smarthome.entity.Area> areas) {
		this.areas = areas;
	}
	public List<Connector> getConnectores() {
		return connectores;
	}
	public void setConnectores(List<Connector> connectores) {
		this.connectores = connectores;
	}
	public List<Variable> getVariables() {
		return variables;
	}
	public void setVariables(List<Variable> variables) {
		this.variables = variables;
	}
	private AreaControl areaControl = new AreaControl();
	public AreaControl getAreaControl() {
		return areaControl;
	}
	public void setAreaControl(AreaControl areaControl) {
		this.areaControl = areaControl;
	}
	private DeviceControl deviceControl = new DeviceControl();
	public DeviceControl getDeviceControl() {
		return deviceControl;
	}
	public void setDeviceControl(DeviceControl deviceControl) {
		this.deviceControl = deviceControl;
	}
	private VariableControl variableControl = new VariableControl();
	public VariableControl getVariableControl() {
		return variableControl;
	}
	public void setVariableControl(VariableControl variableControl) {
		this.variableControl = variableControl;
	}
	public List<com.rensatix.smarthome.entity.Device> getDevices() {
		return devices;
	}
	public void setDevices(List<com.rensatix.smarthome.entity.Device> devices) {
		this.devices = devices;
	}
	public List<FormRecord> getFormRecords() {
		return formRecords;
	}
	public void setFormRecords(List<FormRecord> formRecords) {
		this.formRecords = formRecords;
	}
	public String getFr_string() {
		return fr_string;
	}
	public void setFr_string(String fr_string) {
		this.fr_string = fr_string;
	}
	public List<Undevice> getUndevices() {
		return undevices;
	}
	public void setUndevices(List<Undevice> undevices) {
		this.undevices = undevices;
	}
	
}
