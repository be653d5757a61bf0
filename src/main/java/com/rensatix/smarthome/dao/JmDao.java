/*
 * Typed DAO for JM entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.JM;

public class JmDao extends BaseDaoImpl<JM> {
}
