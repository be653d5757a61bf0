/*
 * Typed DAO for Music entities; every operation comes from BaseDaoImpl.
 */
package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.Music;

public class MusicDao extends BaseDaoImpl<Music> {
}
