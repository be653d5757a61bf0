/*
 * Exposes static music and album DAO instances shared by every caller.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.MusicAlbumDao;
import com.rensatix.smarthome.dao.MusicDao;

public class MusicControl {
	public static MusicDao musicDao = new MusicDao();
	public static MusicAlbumDao albumDao = new MusicAlbumDao();
}
