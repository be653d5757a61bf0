/*
 * Typed DAO for Action entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Action;

public class ActionDao extends BaseDaoImpl<Action> {
}
