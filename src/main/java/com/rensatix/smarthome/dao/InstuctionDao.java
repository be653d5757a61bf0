package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Instruction;

/**
 * Typed DAO for Instruction entities; every operation comes from BaseDaoImpl.
 */
public class InstuctionDao extends BaseDaoImpl<Instruction> {
}
