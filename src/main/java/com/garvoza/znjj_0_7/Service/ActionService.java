/*
 * Runs a stored combined instruction by id. SendAction(int) queues a worker on a thread pool kept
 * per action id, and each worker reads the action's steps from the database and sends them in
 * order, waiting each step's delay first. Nested combined steps get their own thread, and plain
 * steps go to the device through DeviceControl. Three shared maps coordinate runs of one id:
 * isActiveMap marks a run in progress, exTimeMap holds its start time in milliseconds, and
 * threadMap holds the thread id of the latest run so an older run can stop itself.
 */
package com.garvoza.znjj_0_7.Service;

import android.annotation.SuppressLint;

import com.rensatix.smarthome.dao.ActionDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.entity.Action;
import com.rensatix.smarthome.entity.Instruction;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

@SuppressLint("UseSparseArrays")
public class ActionService {
    Logger log = Logger.getLogger(ActionService.class);
    private Map<Integer, String> threadMap = new ConcurrentHashMap<>();
    private ConcurrentMap<Integer, String> isActiveMap = new ConcurrentHashMap<>();
    private ConcurrentMap<Integer, Long> exTimeMap = new ConcurrentHashMap<>();
    DeviceService deviceService = MainActivity.deviceService;
    ActionDao actionDao = new ActionDao();
    InstuctionDao instuctionDao = new InstuctionDao();


    private ConcurrentMap<Integer, ExecutorService> executorServicesMap = new ConcurrentHashMap<>();

    /**
     * This is synchronized so two callers with the same new id cannot both create a pool, and
     * later calls reuse the stored one. The pool keeps 10 core threads and grows toward 15 only
     * once 10 tasks are queued. With all 15 busy and the queue full, it drops the oldest queued
     * task to admit the new one.
     */
    public synchronized void SendAction(int actionId) {
        if (executorServicesMap == null) {
            executorServicesMap = new ConcurrentHashMap<>();
        }
        ExecutorService executorService = executorServicesMap.get(actionId);
        if (executorService == null) {
            log.info("actionId:" + actionId + "没有对应的executorService");
            executorService = new ThreadPoolExecutor(10, 15, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
            executorServicesMap.put(actionId, executorService);
        }
        executorService.execute(new SendAction(actionId));

    }

    /**
     * The pool at 48 runs this as a Runnable, while the code at 101 starts it as a thread of its
     * own. So Thread.currentThread() inside run is the pool worker in the first case and this
     * object in the second.
     */
    private class SendAction extends Thread {
        DeviceControl deviceControl = new DeviceControl();
        private int actionId;

        public SendAction(int actionId) {
            this.actionId = actionId;
        }

        @Override
        public void run() {
            try {
                Instruction ins = instuctionDao.get(actionId);
                // Only combined instructions run here, and a missing instruction or a null
                // deviceService ends the run before any state is marked.
                if (ins == null || !ins.getType().equals("组合命令") || deviceService == null) {
                    log.debug("命令查询为null或命令非组合命令，或deviceService为null，直接返回");
                    return;
                }

                // A non-concurrent action already marked active is skipped if its last start was
                // under 60 000 ms ago. After that the earlier run counts as stale and a new run
                // proceeds. The check and the marking are one step, so two runs cannot both pass.
                synchronized (isActiveMap) {
                if (isActiveMap.get(actionId) != null && "0".equals(ins.getIsConcurrent())) {
                    if (exTimeMap.get(actionId) != null && System.currentTimeMillis() - exTimeMap.get(actionId) < 1000 * 60) {
                        log.info("已经有线程在执行该动作，并且该不支持并发，直接返回，动作ID为:" + actionId);

                        return;
                    }
                    log.info("已经有线程在执行该动作，并且超过1分钟未执行完，执行新动作");
                }
                isActiveMap.put(actionId, "true");
                exTimeMap.put(actionId, System.currentTimeMillis());
                }

                // This is written after marking, so a later run of the same id overwrites it. The
                // check at 104 compares against it to detect that a newer run has taken over.
                threadMap.put(actionId, String.valueOf(Thread.currentThread().getId()));

                try {
                    List<Action> actions = actionDao.rawQuery("select * from action where actionId='" + actionId + "' ", null);
                    for (int i = 0; i < actions.size(); i++) {
                        Instruction subIns = instuctionDao.get(actions.get(i).getInsId());
                        if (subIns != null) {
                            try {
                                if (actions.get(i).getDelay() > 0) {
                                    // getDelay() is in seconds, so a delay of 3 sleeps 3000 ms. An
                                    // interrupted sleep is logged and the step is still sent.
                                    sleep(actions.get(i).getDelay() * 1000);
                                }
                            } catch (Exception e) {
                                log.error("动作延时出现异常", e);
                                e.printStackTrace();
                            }
                            if (subIns.getType().equals("组合命令")) {
                                // This is started directly rather than through the pool, so this
                                // run does not wait for it and moves on to the next step at once.
                                new SendAction(subIns.getId()).start();
                            } else {
                                try {
                                    // If the step allows concurrency and threadMap now names
                                    // another thread, a newer run of this action has started. This
                                    // run then clears the active mark and stops, leaving the
                                    // remaining steps to the newer run.
                                    if (!"0".equals(subIns.getIsConcurrent()) && !String.valueOf(Thread.currentThread().getId()).equals(threadMap.get(actionId))) {
                                        log.info("动作允许并发操作，过来新动作线程ID:" + threadMap.get(actionId) + "时需要停止原有动作线程" + String.valueOf(Thread.currentThread().getId()));
                                        isActiveMap.remove(actionId);
                                        return;
                                    }
                                    deviceControl.SendToDevice(actions.get(i).getInsId(), new String[]{actions.get(i).getParam1(), actions.get(i).getParam2(), actions.get(i).getParam3(), actions.get(i).getParam4(), actions.get(i).getParam5()}, deviceService);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A failing step is logged and skipped, and the loop
                                    // continues.
                                    log.error(e + ";组合命令[" + actionId + "]发送命令[" + actions.get(i).getInsId() + "]失败,将跳过该条命令继续发送", e);
                                }
                            }
                        }
                    }
                    // Clearing the mark lets the next non-concurrent run pass at once instead of
                    // waiting out the 60-second window.
                    isActiveMap.remove(actionId);
                    log.info("动作ID:" + actionId + "执行完之后,isActiveMap信息:" + isActiveMap.get(actionId));
                } catch (Exception ex) {
                    log.error("执行动作出现异常，移除该动作ID", ex);
                    isActiveMap.remove(actionId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
