package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Ins_Con;

/**
 * 指令集和条件集表
 */
public class Ins_ConDao extends BaseDaoImpl<Ins_Con> {


}
