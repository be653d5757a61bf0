/*
 * Typed DAO for EventRecord entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.EventRecord;

public class EventRecordDao extends BaseDaoImpl<EventRecord> {
}
