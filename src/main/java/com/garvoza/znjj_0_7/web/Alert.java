/*
 * Runs the alert pages on top of ActionSupport. list shows the alert table 20 rows per page and
 * stores the chosen page in the session under "alert_page", so a later request with no page
 * returns to it. add and update fill the four event JSON strings and the area list before
 * rendering. add_do, del and update_do write through a new AlertDao and then redirect to
 * Alert!list through Jump.
 */
package com.garvoza.znjj_0_7.web;

import com.google.gson.Gson;
import com.zenlenix.lk.ahibernate.util.DButil;
import com.util.Constant;
import com.rensatix.smarthome.dao.AlertDao;
import com.garvoza.znjj_0_7.Control.AlertControl;
import com.garvoza.znjj_0_7.Control.AreaControl;
import com.garvoza.znjj_0_7.Control.CgqControl;
import com.garvoza.znjj_0_7.Control.DsControl;
import com.garvoza.znjj_0_7.Control.JmControl;
import com.garvoza.znjj_0_7.Control.SjControl;

import dy.aws.ActionSupport;

import java.util.List;

import net.sqlcipher.Cursor;

/**
 * Action for the alert pages; the methods that render a form or list call loadEventsAndAreas() first, so the
 * event and area JSON is always filled for the view.
 */
public class Alert extends ActionSupport {
	/**
	 * The single alert used by add_do, del, update and update_do. update swaps it for the stored
	 * row that has the same id.
	 */
	private com.rensatix.smarthome.entity.Alert alert;
	private List<com.rensatix.smarthome.entity.Alert> alerts;
	/**
	 * Each string is the Gson JSON of find() on the matching control's DAO, for the view to read.
	 */
	private String cgqEvents, dsEvents, sjEvents, jmEvents;
	/**
	 * Rows from "select id,name from area", so fields other than id and name keep their defaults.
	 */
	private List<com.rensatix.smarthome.entity.Area> areas;
	private String areastring;
	
	private void loadEventsAndAreas() {
		cgqEvents = new Gson().toJson(CgqControl.cgqDao.find());
		dsEvents = new Gson().toJson(DsControl.dsDao.find());
		sjEvents = new Gson().toJson(SjControl.sjDao.find());
		jmEvents = new Gson().toJson(JmControl.jmDao.find());

		areas = AreaControl.areaDao.rawQuery("select id,name from area", null);
		areastring = new Gson().toJson(areas);
	}
	
    /**
     * Reads the page stored in the session and returns 1 when it can't. A missing value fails
     * unboxing and a non-Integer value fails the cast, and both are caught.
     */
    public int getCurrentPage() {
        int currentPage=1;//当前数据页number
        try {
            currentPage=(int) getSession().get("alert_page");
        }catch (Exception e){}
        return currentPage;
    }

	public String list() {
		loadEventsAndAreas();
		//###############获取当前的页码#################
        if (page < 1) {
            page=getCurrentPage();//获取了当前的页码
        }
        try {
            String sql = "select count(*) as countSize from alert";//得到所有的告警数目
            //执行SQL
            String count="";
            // count(*) yields one row. If no row came back, count would stay "" and valueOf would
            // throw into the catch below.
            Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
            while(recordCursors.moveToNext()){
                count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
            }
            recordCursors.close();
            countNum = Integer.valueOf(count);
            //验证currentPage 的页码范围
            page=Constant.getActualPageNum(page,countNum,20);
            //获取所有页的页数
            pageCount= Constant.getPageCount(countNum,20);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the page is only raised to at least 1, and countNum and pageCount
            // keep whatever values they had.
            page=page>=1?page:1;
        }
        // The neighbours are computed after clamping, so next and previous links follow the
        // corrected page.
        page1=page+1;//增加页码
        page_1=page-1;//减小页码
        //将当前的页存到session中
        getSession().put("alert_page",page);
        //###############获取当前要显示的数据#################
		alerts = AlertControl.alertDao.rawQuery("select * from alert limit "+((page - 1) * 20)+",20", null);
		return SUCCESS;
	}

	public String add() {
		loadEventsAndAreas();
		return SUCCESS;
	}

	public String add_do() {
		new AlertDao().insert(alert);
		return Jump("报警[" + alert.getName() + "]添加成功", "Alert!list");
	}

	public String del() {
		// Only the id of the bound alert is needed to delete.
		new AlertDao().delete(alert.getId());
		return Jump("报警删除成功", "Alert!list");
	}

	public String update() {
		loadEventsAndAreas();
		// The bound alert supplies only the id, and the form gets the full stored record.
		alert = AlertControl.alertDao.get(alert.getId());
		return SUCCESS;
	}

	public String update_do() {
		new AlertDao().update(alert);
		return Jump("报警[" + alert.getName() + "]更新成功", "Alert!list");
	}
	
	public com.rensatix.smarthome.entity.Alert getAlert() {
		return alert;
	}

	public void setAlert(com.rensatix.smarthome.entity.Alert alert) {
		this.alert = alert;
	}

	public List<com.rensatix.smarthome.entity.Alert> getAlerts() {
		return alerts;
	}

	public void setAlerts(List<com.rensatix.smarthome.entity.Alert> alerts) {
		this.alerts = alerts;
	}

	public List<com.rensatix.smarthome.entity.Area> getAreas() {
		return areas;
	}

	public void setAreas(List<com.rensatix.smarthome.entity.Area> areas) {
		this.areas = areas;
	}

	public String getCgqEvents() {
		return cgqEvents;
	}

	public void setCgqEvents(String cgqEvents) {
		this.cgqEvents = cgqEvents;
	}

	public String getDsEvents() {
		return dsEvents;
	}

	public void setDsEvents(String dsEvents) {
		this.dsEvents = dsEvents;
	}

	public String getSjEvents() {
		return sjEvents;
	}

	public void setSjEvents(String sjEvents) {
		this.sjEvents = sjEvents;
	}

	public String getJmEvents() {
		return jmEvents;
	}

	public void setJmEvents(String jmEvents) {
		this.jmEvents = jmEvents;
	}

	public String getAreastring() {
		return areastring;
	}

	public void setAreastring(String areastring) {
		this.areastring = areastring;
	}

}
