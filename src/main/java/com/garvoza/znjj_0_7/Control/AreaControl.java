/*
 * Holds one shared static AreaDao, which AlertControl reads alert areas through.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.AreaDao;

public class AreaControl {
	public static AreaDao areaDao = new AreaDao();

	public AreaControl() {
	}
}
