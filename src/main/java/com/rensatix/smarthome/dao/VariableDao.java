package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Variable;

/**
 * 变量
 */
public class VariableDao extends BaseDaoImpl<Variable> {
}
