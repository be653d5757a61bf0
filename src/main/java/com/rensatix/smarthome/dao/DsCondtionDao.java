/*
 * Typed DAO for DsCondtion entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.DsCondtion;

public class DsCondtionDao extends BaseDaoImpl<DsCondtion> {
}
