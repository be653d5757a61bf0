/*
 * Holds one shared static CGQDAO and has no other behavior.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.CGQDAO;

public class CgqControl {
	public static CGQDAO cgqDao = new CGQDAO();

	public CgqControl() {
	}

}
