package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.CgqCondition;

/**
 * 传感器条件
 */
public class CgqConditionDAO extends BaseDaoImpl<CgqCondition> {
}
