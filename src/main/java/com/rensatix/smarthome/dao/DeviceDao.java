/*
 * Typed DAO for Device entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Device;

public class DeviceDao extends BaseDaoImpl<Device> {
}
