/*
 * Typed DAO for Camera entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Camera;

public class CameraDao extends BaseDaoImpl<Camera> {
}
