package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Undevice;

/**
 * 非设备
 */
public class UndeviceDao extends BaseDaoImpl<Undevice> {
}
