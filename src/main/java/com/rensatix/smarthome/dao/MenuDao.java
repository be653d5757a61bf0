package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Menu;

/**
 * 菜单
 */
public class MenuDao extends BaseDaoImpl<Menu> {
}
