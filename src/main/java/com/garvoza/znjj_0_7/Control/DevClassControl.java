/*
 * Holds one shared static DevClassDao and has no other behavior.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.DevClassDao;

public class DevClassControl {
	public static DevClassDao devclassDao = new DevClassDao();

	public DevClassControl() {
	}

}
