/*
 * Typed DAO for DS entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.DS;

public class DSDao extends BaseDaoImpl<DS> {
}
