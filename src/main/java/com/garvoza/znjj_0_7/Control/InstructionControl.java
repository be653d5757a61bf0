/*
 * Exposes one static InstuctionDao instance shared by every caller.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.InstuctionDao;

public class InstructionControl {
	public static InstuctionDao instuctionDao =  new InstuctionDao();
}
