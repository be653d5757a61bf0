/*
 * Holds shared static ActionDao and InstuctionDao instances and passes an action id straight to
 * the given ActionService's SendAction.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.ActionDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.garvoza.znjj_0_7.Service.ActionService;

public class ActionControl {
	public static ActionDao actionDao = new ActionDao();
	public static InstuctionDao instuctionDao = new InstuctionDao();
	public void sendAction(int id, ActionService actionService){
		actionService.SendAction(id);
	}
}
