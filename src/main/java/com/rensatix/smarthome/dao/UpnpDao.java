package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Upnp;

/**
 * upnp
 */
public class UpnpDao extends BaseDaoImpl<Upnp> {


}
