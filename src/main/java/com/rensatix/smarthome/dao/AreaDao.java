/*
 * Typed DAO for Area entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Area;

public class AreaDao extends BaseDaoImpl<Area> {
}
