/*
 * Typed DAO for DevClass entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.DevClass;

public class DevClassDao extends BaseDaoImpl<DevClass> {
}
