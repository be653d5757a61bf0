/*
 * Typed DAO for User entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.User;

public class UserDao extends BaseDaoImpl<User> {
}
