/*
 * Keeps a table of scanned variables and polls devices for them on its own thread. It loads the
 * enabled variables whose device is also enabled and derives a tick length and a reset period from
 * their scan periods. After a 60-second wait, each tick sends the scan instruction of every
 * variable whose period divides the elapsed count. Incoming values reach the static vars table
 * through updateVar, which flags a change and pushes it to the user page. getVarValue reads a
 * cached value, isVarChange reports and clears the flag, and because vars is static every instance
 * shares one table.
 */
package com.garvoza.znjj_0_7.Service;

import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Variable;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.Control.UserControl;
import com.garvoza.znjj_0_7.Control.VariableControl;
import com.garvoza.znjj_0_7.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

//定时扫描状态变量线程
public class CopyOfVariableService extends Thread {
    static Logger log = Logger.getLogger(CopyOfVariableService.class);
    /**
     * Holds one OLvar per scanned variable in query order, and stays null while no variable has
     * been loaded.
     */
    private static OLvar[] vars;
    private int stateTime = 0;
    private int minTime = 0;
    private int maxTime = 0;
    private boolean isChange = false;
    private VariableDao variableDao=new VariableDao();
    static DeviceControl deviceControl=new DeviceControl();
    static VariableControl variableControl=new VariableControl();

    public CopyOfVariableService() {

        this.start();

    }

    public void run() {
        try {

            VariableDao variableDao = new VariableDao();

            List<Variable> list = variableDao
                    .rawQuery("select id,name,time,insid,undeviceId from variable as var where state='0' AND " +
                            "(SELECT state FROM undevice WHERE id=var.undeviceId limit 0,1)='0'", null);
            // With an empty result, vars keeps its earlier value and the loop below does nothing.
            if(list.size()>0){
                vars = new OLvar[list.size()];
            }
            for (int i = 0; i < list.size(); i++) {
                vars[i] = new OLvar(list.get(i));
            }

            // 计算扫描频率和重置频率

            if (list.size() > 0) {
                // minTime becomes the GCD of all positive periods and maxTime their least common
                // multiple. For periods 20, 30 and 45 this gives minTime 5 and maxTime 180. A
                // non-numeric period throws and stops the service.
                minTime = Integer.parseInt(list.get(0).getTime());
                // maxTime starts at 0, so this takes the first period only when it is positive.
                maxTime = Integer.parseInt(list.get(0).getTime()) > maxTime ? Integer
                        .parseInt(list.get(0).getTime()) : maxTime;
                for (int i = 1; i < list.size(); i++) {
                    // Non-positive periods are left out. The division comes before the
                    // multiplication, so for 20 and 30 it computes 20 / 10 * 30 = 60.
                    maxTime = Integer.parseInt(list.get(i).getTime()) <= 0 ? maxTime : maxTime <= 0 ? Integer.parseInt(list
                            .get(i).getTime()) : maxTime / commondivisor(maxTime, Integer.parseInt(list.get(i).getTime()))
                            * Integer.parseInt(list.get(i).getTime());
                    if (minTime <= 0) {
                        minTime = Integer.parseInt(list.get(i).getTime());
                    } else if (Integer.parseInt(list.get(i).getTime()) > 0) {
                        minTime = commondivisor(minTime,
                                Integer.parseInt(list.get(i).getTime()));

                    }
                }
            }

            // minTime is positive only when at least one period is, and if none is the service
            // logs and the thread ends.
            if (minTime > 0) {
                log.info("变量服务已初始化完成,最小扫描周期" + minTime + ";重置周期" + maxTime + ";60秒后启动扫描");
                try {
                    sleep(1000 * 60);
                } catch (Exception e) {

                }

                // The list is cleared on every tick, so an instruction shared by several variables
                // is sent once per tick but again on later ticks.
                List<Integer> insIds = new ArrayList<>();
                while (true) {
                    insIds.clear();
                    // stateTime advances by minTime seconds per tick. A variable is scanned when
                    // stateTime is a multiple of its period, and the count resets at maxTime, a
                    // multiple of every period: with periods 10 and 15, they send at 10, 15, 20 and
                    // 30, then it resets.
                    stateTime += minTime;

                    for (int i = 0; i < list.size(); i++) {
                        // Variables with no positive period or no instruction id are never
                        // scanned.
                        if (Integer.parseInt(list.get(i).getTime()) > 0 && stateTime % Integer.parseInt(list.get(i).getTime()) == 0 && list.get(i).getInsid() != null) {
                            //命令已经发出过了，不再发送
                            boolean isInsSend = false;
                            for (int j = 0; j < insIds.size(); j++) {
                                try {
                                    if (Integer.parseInt(list.get(i).getInsid()) == insIds.get(j)) {
                                        isInsSend = true;
                                    }
                                } catch (Exception e) {
                                    log.error("变量" + list.get(i).getId() + "的扫描命令" + list.get(i).getInsid() + "格式错误");
                                }

                            }
                            if (!isInsSend) {
                                try {
                                    deviceControl.SendToDevice(Integer.parseInt(list.get(i).getInsid()),
                                            null, MainActivity.deviceService);
                                    // The id is recorded only after a successful send. If a send
                                    // fails, another variable with the same instruction tries it
                                    // again in the same tick.
                                    insIds.add(Integer.parseInt(list.get(i).getInsid()));
                                } catch (Exception e) {
                                    log.error(e);
                                    log.error("因变量" + list.get(i).getId() + "发送命令" + list.get(i).getInsid()
                                            + "失败,将跳过本次扫描");
                                }
                            }

                        }

                    }

                    if (stateTime >= maxTime) {
                        stateTime = 0;
                    }

                    try {
                        // An interrupted sleep is ignored and the loop carries on.
                        sleep(minTime * 1000);
                    } catch (Exception e) {
                    }
                }
            } else {
                log.error("没有需要扫描的变量");
            }

        } catch (Exception e) {
            e.printStackTrace();
            log.error("定时扫描变量模块已停止工作");
        }

    }

    /**
     * Takes the first entry with this id, and an equal value or an unknown id changes nothing. A
     * null table, or a null value for a matching id, raises an exception that is rethrown as a
     * missing-variable error.
     */
    public void updateVar(int varId, String value) throws Exception {

        try {


            for (OLvar olVar : vars) {
                // 值未改变时不更新，继续查找
                if (olVar.variable.getId() == varId && !value.equals(olVar.value)) {
                    olVar.value = value;
                    isChange = true;
                    log.info("变量值出现改变" + olVar.variable.getName() + ":" + value);
                    //向用户页面发出更新变量信息
                    if (MainActivity.userService != null) {
                        // Notifying runs on its own thread, so the caller does not wait for the
                        // user page.
                        new Call4UpdateVarsThread(olVar.variable).start();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("不存在该变量");
        }
    }

    /**
     * Finds the variable by its number among the devices behind connector conId, doubling any
     * single quotes in the number. If nothing matches, get(0) throws. Errors from the lookup or
     * the update are logged, not passed to the caller.
     */
    public void updateVar(int conId, String varNum, String value) throws Exception {

        try {
            Variable variable = VariableControl.variableDao.rawQuery(
                    "select * from variable where number='" + String.valueOf(varNum).replace("'", "''") + "' " +
                            "and undeviceId IN (select id from undevice where deviceId in" +
                            "(select devid from connector where id='" + conId + "'))", null)
                    .get(0);

            updateVar(variable.getId(), value);
        } catch (Exception e) {
            log.error(e);
            log.error("不存在该变量" + varNum);
        }
    }

    public String getVarValue(int varId) throws Exception {
        Variable variable = variableDao.get(varId);
        if (variable == null) {
            throw new Exception("不存在该变量");
        }
        // An inherited variable reads the value of the real variable it resolves to.
        if (variable.getType().equals("继承变量")) {
            varId = variableControl.getRealVarByEnxVar(variable).getId();
        }

        int size = vars == null ? 0 : vars.length;
        for (int i = 0; i < size; i++) {
            if (vars[i].variable.getId() == varId) {
                return vars[i].value;
            }
        }
        // Returns "" for a loaded variable that has had no update yet, and null for one not in the
        // table.
        return null;
    }

    /**
     * Read-and-clear: after a change, only the first caller sees true.
     */
    public boolean isVarChange() {
        boolean changed = false;
        if (isChange) {
            isChange = false;
            changed = true;
        }
        return changed;
    }

    public static class OLvar {
        public Variable variable;
        public String value;

        public OLvar(Variable variable) {
            this.variable = variable;
            // Starting from "" makes the first non-empty value count as a change.
            this.value = "";
        }
    }

    int na;
    int nb;
    HashMap<Variable, String> temp;

    /**
     * Euclid's algorithm, swapping whenever n is not larger than t. For 20 and 30 it swaps to 30,
     * 20, reduces to 10, swaps to 20, 10, reduces to 0 and returns 10. b must be nonzero, and the
     * callers keep this by passing only positive periods; na and nb keep the last arguments.
     */
    int commondivisor(int a, int b) {
        this.na = a;
        this.nb = b;
        int n, t;
        n = na;
        t = nb;
        while (n % t != 0) {
            if (n <= t) {
                // The left n is read first, then (n = t) assigns t to n, and & 0 leaves the old n
                // for t, so the two trade values.
                t = n | (n = t) & 0;
            }
            n = n % t;
        }
        return t;
    }

    /**
     * Errors from the user page update are logged and dropped.
     */
    public static class Call4UpdateVarsThread extends Thread {
        Variable variable;

        public Call4UpdateVarsThread(Variable variable) {
            this.variable = variable;
        }

        @Override
        public void run() {
            try {
                UserControl.Call4UpdateVars(variable);
            } catch (Exception e) {
                log.error(e);
            }
        }
    }

}
