/*
 * Handles a monitor trigger (type, mark, opid). It loads every matching rule and checks each
 * rule's time window against the current clock. For rules inside their window, it notifies
 * AlertControl and sends the bound instruction. Combined instructions go through ActionService;
 * all others go through DeviceControl. Rules of type 3 also record their scene as the last active
 * scene of its area. Service arguments passed as null fall back to MainActivity's static services.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.JmDao;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.JM;
import com.rensatix.smarthome.entity.Scene;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.ActionService;
import com.garvoza.znjj_0_7.Service.DeviceService;

import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 监控功能控制类
 */

public class JmControl {
    public static JmDao jmDao = new JmDao();
    static Logger log = Logger.getLogger(JmControl.class);

    /**
     * 发送监控事件
     * @throws Exception
     */
    public void sendJmEvent(int type, int mark, int opid, ActionService actionService, DeviceService deviceService, DeviceControl deviceControl)
            throws Exception {
        // Matches rules on trigger type, mark and operation id, and keeps only rows whose state is
        // 0.
        List<JM> jms = jmDao
                .rawQuery("select * from jm where type='" + type
                                + "' and mark='" + mark + "' and opid='"
                                + opid + "' and state='0'", null); // 查询用户定义的相关监控逻辑的触发条件
        if (jms.size() >= 1) {
            for (JM jm : jms) {
                // Only the scene bookkeeping is guarded here. A failed lookup is printed and the
                // rule is still evaluated.
                try {
                    if (3 == jm.getType()) {// 如果触发的是情景模式
                        Scene scene = SceneControl.sceneDao
                                .get(jm.getOpid());
                        if (scene != null) {
                            // 记录最后活动的情景
                            UserControl.actScene
                                    .put(Integer.valueOf(scene.getAreaid()), scene.getId());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                boolean isTime = false;// 是否在时间段内

                // 设置判断触发时间条件的语句
                if (jm.getTime() == 0) {
                    isTime = true;
                } else if (jm.getH1() > jm.getH2()) {// 时间跨两天的判断
                    if (jm.getH1() < Calendar.getInstance().get(
                            Calendar.HOUR_OF_DAY)) {// 判断时间条件是否成立,先判断小时，再判断分钟
                        isTime = true;
                    } else if (jm.getH1() == Calendar.getInstance().get(
                            Calendar.HOUR_OF_DAY)
                            && jm.getM1() <= Calendar.getInstance().get(
                            Calendar.MINUTE)) {
                        isTime = true;
                    } else if (jm.getH2() > Calendar.getInstance().get(
                            Calendar.HOUR_OF_DAY)) {// 判断时间条件是否成立,先判断小时，再判断分钟
                        isTime = true;
                    } else if (jm.getH2() == Calendar.getInstance().get(
                            Calendar.HOUR_OF_DAY)
                            && jm.getM2() > Calendar.getInstance().get(
                            Calendar.MINUTE)) {
                        isTime = true;
                    }
                } else if (jm.getH1() == jm.getH2()) {// 只在一小时内的判断
                    if (jm.getH1() == Calendar.getInstance().get(
                            Calendar.HOUR_OF_DAY)) {
                        if (jm.getM1() <= Calendar.getInstance().get(
                                Calendar.MINUTE)) {
                            if (jm.getM2() > Calendar.getInstance().get(
                                    Calendar.MINUTE)) {
                                isTime = true;
                            }
                        }
                    }
                } else if (jm.getH1() < jm.getH2()) {// 只在一天内的判断
                    if (jm.getH1() < Calendar.getInstance().get(
                            Calendar.HOUR_OF_DAY)
                            && jm.getH2() > Calendar.getInstance().get(
                            Calendar.HOUR_OF_DAY)) {// 判断时间条件是否成立,先判断小时，再判断分钟
                        isTime = true;
                    } else if (jm.getH1() == Calendar.getInstance().get(
                            Calendar.HOUR_OF_DAY)
                            && jm.getM1() <= Calendar.getInstance().get(
                            Calendar.MINUTE)) {
                        isTime = true;
                    } else if (jm.getH2() == Calendar.getInstance().get(
                            Calendar.HOUR_OF_DAY)
                            && jm.getM2() > Calendar.getInstance().get(
                            Calendar.MINUTE)) {
                        isTime = true;
                    }
                }
                // 下面调用控制命令语句
                if (isTime) {// 在时间段内才触发控制命令
                    // Runs before the instruction lookup, so the alert fires even when the
                    // instruction id no longer resolves.
                    new AlertControl().JM_Touched(jm);
                    Instruction ins = InsControl.dao.get(jm
                            .getInsId());
                    if (ins != null) {
                        log.debug("发送命令" + ins.getName());
                        // 组合命令 instructions go by id to the action service. All others go to the
                        // device with the rule's five parameters in order. If a service is null
                        // both as the argument and on MainActivity, nothing is sent and no error
                        // is raised.
                        if (ins.getType().equals("组合命令")) {
                            if (actionService == null) {
                                actionService = MainActivity.actionService;
                            }
                            if (actionService != null) {
                                actionService.SendAction(ins.getId());
                            }
                        } else {
                            if (deviceService == null) {
                                deviceService = MainActivity.deviceService;
                            }
                            if (deviceService != null) {
                                deviceControl.SendToDevice(
                                        ins.getId(),
                                        new String[]{jm.getParam1(),
                                                jm.getParam2(), jm.getParam3(),
                                                jm.getParam4(), jm.getParam5()},
                                        deviceService);
                            }
                        }
                    }
                }
            }
        }
    }
}
