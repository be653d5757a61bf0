/*
 * Exposes one static MenuDao instance shared by every caller.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.MenuDao;

public class MenuControl {
	public static MenuDao menuDao =  new MenuDao();
}
