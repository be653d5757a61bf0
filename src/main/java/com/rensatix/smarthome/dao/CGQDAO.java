package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.CGQ;

/**
 * 传感器
 */
public class CGQDAO extends BaseDaoImpl<CGQ> {

}
