package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Form;

/**
 * 表格
 */
public class FormDao extends BaseDaoImpl<Form> {
}
