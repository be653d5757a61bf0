/*
 * Exposes one static UndeviceDao instance shared by every caller.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.UndeviceDao;

public class UndeviceControl {
	public static UndeviceDao undeviceDao =  new UndeviceDao();
}
