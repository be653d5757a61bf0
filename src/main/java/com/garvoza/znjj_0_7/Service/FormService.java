/*
 * Background thread, started by its constructor, that waits one minute and then once a minute
 * stores a record per active form holding the current values of its three variables. After each
 * insert it asks FormControl to prune that form's records. record can also be called directly with
 * any time, which becomes the record's date string.
 */
package com.garvoza.znjj_0_7.Service;

import com.rensatix.smarthome.entity.Form;
import com.rensatix.smarthome.entity.FormRecord;
import com.garvoza.znjj_0_7.Control.FormControl;
import com.garvoza.znjj_0_7.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 报表模块：每分钟把各报表变量的当前值记录一次
 */
public class FormService extends Thread {
	static Logger log = Logger.getLogger(FormService.class);
	FormControl formControl = new FormControl();

	public FormService() {
		start();
	}

	public void run() {
		log.info("报表服务已启动,1分钟后开始记录,每分钟记录一次");
		try {
			Thread.sleep(60000);
		} catch (Exception e) {
		}
		while (true) {
			final long SYS_TIME = System.currentTimeMillis();
			record(Calendar.getInstance());
			try {
				// Subtracting the time spent keeps each cycle near 60 seconds; if recording took
				// longer, the negative sleep throws and is swallowed, so the next cycle starts
				// immediately.
				Thread.sleep(60000 - (System.currentTimeMillis() - SYS_TIME));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 以给定时间记录一次：停用(state为1)以外的报表，各存一条变量当前值的记录，并清理旧记录
	 */
	public void record(Calendar now) {
		try {
			List<Form> forms = formControl.getAll();
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now.getTime());
			for (int i = 0; i < forms.size(); i++) {
				Form form = forms.get(i);
				// Forms with state "1" get no record and no pruning.
				if ("1".equals(form.getState())) {
					continue;
				}
				FormRecord record = new FormRecord();
				record.setFormid(String.valueOf(form.getId()));
				record.setDate(date);
				record.setVar1(getValue(form.getVarid1()));
				record.setVar2(getValue(form.getVarid2()));
				record.setVar3(getValue(form.getVarid3()));
				formControl.addRecord(record);
				// Pruning runs after every insert, for that form only.
				formControl.clearRecord(form.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error("记录报表失败", e);
		}
	}

	// 报表变量的当前值，没有设置变量时为空
	private String getValue(String varid) {
		try {
			// An empty, null or non-numeric varid, or a missing variable service, yields ""
			// instead of failing the record.
			return MainActivity.variableService.getVarValue(Integer.parseInt(varid));
		} catch (Exception e) {
			return "";
		}
	}
}
