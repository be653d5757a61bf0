/*
 * Loads the enabled sensor events (state '0') and their conditions into an array on a background
 * thread that the constructor starts. It then takes the variable and action services from
 * MainActivity's static fields.
 */
package com.garvoza.znjj_0_7.Service;

import com.rensatix.smarthome.dao.CGQDAO;
import com.rensatix.smarthome.dao.CgqConditionDAO;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.entity.CGQ;
import com.garvoza.znjj_0_7.Control.AlertControl;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.Control.EventRecordControl;
import com.garvoza.znjj_0_7.MainActivity;

import java.util.List;

import org.apache.log4j.Logger;

public class CGQService extends Thread {
    static Logger log = Logger.getLogger(CGQService.class);

    private CGQ[] cgqs;
    boolean cgqb;
    boolean tb;
    String temp;
    CGQDAO cgqdao = new CGQDAO();
    CgqConditionDAO conditionDAO = new CgqConditionDAO();
    InstuctionDao instuctionDao = new InstuctionDao();
    DeviceControl deviceControl = new DeviceControl();
    EventRecordControl eventRecordControl = new EventRecordControl();
    AlertControl alertControl = new AlertControl();

    VariableService variableService;
    DeviceService deviceService;
    ActionService actionService;


    /**
     * Construction starts the thread at once, so loading begins before the caller gets the object.
     */
    public CGQService() {
        this.start();
    }

    public void run() {
        try {
            int i;

            List<CGQ> list = cgqdao.rawQuery("select * from cgq where state ='0'", null);

            for (i = 0; i < list.size(); i++) {

                // Each event gets its own condition query, keyed by the event id.
                list.get(i).setConditions(conditionDAO.rawQuery("select * from cgqCondition where cgqId ='" + list.get(i).getId() + "'", null));
            }

            cgqs = new CGQ[list.size()];
            for (i = 0; i < list.size(); i++) {
                cgqs[i] = list
                        .get(i);
            }


            // These read whatever the static fields hold when loading finishes, and they stay null
            // here if MainActivity has not assigned them yet.
            variableService = MainActivity.variableService;
            actionService = MainActivity.actionService;


            log.info("传感器事件服务已初始化完成,共有" + cgqs.length + "条事件,开始工作");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("传感器事件服务已停止");
        }


    }

}
