/*
 * Typed DAO for InstructionParam entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.InstructionParam;

public class InsParamDao extends BaseDaoImpl<InstructionParam> {
}
