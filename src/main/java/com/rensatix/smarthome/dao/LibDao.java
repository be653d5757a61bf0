/*
 * Typed DAO for Lib entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Lib;

public class LibDao extends BaseDaoImpl<Lib> {
}
