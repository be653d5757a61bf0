package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Scene;

/**
 * 场景
 */
public class SceneDao extends BaseDaoImpl<Scene> {
}
