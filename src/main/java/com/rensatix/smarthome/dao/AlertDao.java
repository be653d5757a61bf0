/*
 * Typed DAO for Alert entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Alert;

public class AlertDao extends BaseDaoImpl<Alert> {
}
