package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.InstructionParamDesc;

/**
 * 指令参数描述
 */
public class InsParamDescDao extends BaseDaoImpl<InstructionParamDesc> {
}
