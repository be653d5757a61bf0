/*
 * Lists forms, appends form records and trims each form's record history, all through two static
 * DAOs shared by every instance.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.FormDao;
import com.rensatix.smarthome.dao.FormRecordDao;
import com.rensatix.smarthome.entity.Form;
import com.rensatix.smarthome.entity.FormRecord;

import java.util.List;

import org.apache.log4j.Logger;

public class FormControl {
	static Logger log = Logger.getLogger(FormControl.class);
	public static FormDao formDao = new FormDao();
	public static FormRecordDao recordDao = new FormRecordDao();
	
	public List<Form> getAll(){
		return formDao.find();
	}
	
	public void addRecord(FormRecord record){
		recordDao.insert(record);
	}
	
	public void clearRecord(int formid){
		log.debug("删除报表信息"+"DELETE FROM formRecord WHERE id IN (SELECT id FROM formRecord where formid = "+formid+" order by id desc LIMIT 1000,1000)");
		// With rows sorted newest first, LIMIT 1000,1000 skips the newest 1000 and deletes the
		// next 1000. A form with 2500 records keeps 1000, drops 1000 and leaves 500 older ones for
		// a later call.
		recordDao.execSql("DELETE FROM formRecord WHERE id IN (SELECT id FROM formRecord where formid = "+formid+" order by id desc LIMIT 1000,1000)", null);
	}
}
