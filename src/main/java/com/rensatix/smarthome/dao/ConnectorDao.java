/*
 * Typed DAO for Connector entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Connector;

public class ConnectorDao extends BaseDaoImpl<Connector> {
}
