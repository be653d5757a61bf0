/*
 * Typed DAO for FormRecord entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.FormRecord;

public class FormRecordDao extends BaseDaoImpl<FormRecord> {
}
