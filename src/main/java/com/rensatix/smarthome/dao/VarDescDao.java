/*
 * Typed DAO for VariableDesc entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.VariableDesc;

public class VarDescDao extends BaseDaoImpl<VariableDesc> {
}
