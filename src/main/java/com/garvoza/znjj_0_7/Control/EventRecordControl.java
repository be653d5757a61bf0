/*
 * Keeps one eventRecord row per occurrence of an event, keyed by event id and type. update reads
 * the newest row for that pair. It opens a new row, with the begin time as epoch milliseconds in
 * text, when state is 0 and no open row exists. It stamps the end time when state is 1 and the
 * newest row is still open. The DAO is a static field shared by all instances.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.EventRecordDao;
import com.rensatix.smarthome.entity.Alert;
import com.rensatix.smarthome.entity.EventRecord;

/**
 *事件历史记录控制类
 */

public class EventRecordControl {
    public static EventRecordDao eventRecordDao =  new EventRecordDao();
    /**
     * 添加事件，或结束事件
     * @return 是否开启了新事件
     */
    public boolean update(int id, int type, int state, String name, int isImportant) {
        boolean isNew = false;
        EventRecord record = null;
        try {
            // Sorting by id descending makes index 0 the newest row. An empty result makes get(0)
            // throw, and the empty catch leaves record null, so the first occurrence opens a new
            // event.
            record = eventRecordDao
                    .rawQuery(
                            "SELECT * from eventRecord WHERE eventId='" + id + "' and type='" + type + "'  ORDER BY id DESC",
                            null).get(0);
        } catch (Exception e) {
        }
        if (record == null) {//引爆事件
            if (state == 0) {//如果事件状态显示为未结束，则新建事件，否则为旧开关产生事件，不做处理
                record = new EventRecord();
                record.setEventId(id + "");
                record.setName(name);
                record.setBeginTime(System.currentTimeMillis() + "");
                record.setState(isImportant);
                record.setType(type);
                eventRecordDao.insert(record);
                isNew = true;
            }
        } else if("".equals(record.getEndTime()) || record.getEndTime() == null){//结束事件
            if (state == 1) {//如果事件状态显示为结束，则结束事件；否则为旧开关震荡，不记录
                record.setEndTime(System.currentTimeMillis() + "");
                eventRecordDao.update(record);
            }
        } else {//在旧事件后再次产生事件
            if (state == 0) {
                record = new EventRecord();
                record.setEventId(id + "");
                record.setName(name);
                record.setBeginTime(System.currentTimeMillis() + "");
                record.setState(isImportant);
                record.setType(type);
                eventRecordDao.insert(record);
                isNew = true;
            }
        }
        return isNew;
    }
    public void add(Alert alert) {
    }
}
