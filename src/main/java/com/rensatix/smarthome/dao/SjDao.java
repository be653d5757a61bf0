package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.SJ;

/**
 * 实景
 */
public class SjDao extends BaseDaoImpl<SJ> {
}
