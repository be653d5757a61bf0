package com.rensatix.smarthome.dao;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.rensatix.smarthome.entity.MusicAlbum;

/**
 * 专辑
 */
public class MusicAlbumDao extends BaseDaoImpl<MusicAlbum> {
}
