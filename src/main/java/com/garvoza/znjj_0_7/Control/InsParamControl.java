/*
 * Exposes one static InsParamDao instance shared by every caller.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.InsParamDao;

public class InsParamControl {
	public static InsParamDao insParamDao =  new InsParamDao();
}
