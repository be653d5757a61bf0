/*
 * Evaluates sensor trigger events whenever a variable's value is checked. It loads each enabled
 * event (state '0') that has a condition on that variable, combines the event's conditions into
 * one result and then checks the event's optional daily time window. A met event raises an alert
 * and sends the event's instruction: scene instructions go through ActionService, single
 * instructions through DeviceControl. The whole check runs inside one synchronized call, so the
 * varValue field and the DAOs of one instance are used by one check at a time.
 */
package com.garvoza.znjj_0_7.component;

import com.rensatix.smarthome.dao.CGQDAO;
import com.rensatix.smarthome.dao.CgqConditionDAO;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.entity.CGQ;
import com.rensatix.smarthome.entity.CgqCondition;
import com.rensatix.smarthome.entity.Instruction;
import com.garvoza.znjj_0_7.Control.AlertControl;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.ActionService;
import com.garvoza.znjj_0_7.Service.DeviceService;

import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public class CGQComponent {

	/**
	 * Holds the value last read for a condition and is overwritten for each condition; when the
	 * read throws, it keeps whatever the previous read left in it.
	 */
	private String varValue;
	private final Logger log = Logger.getLogger(CGQComponent.class);
	private DeviceControl deviceControl = new DeviceControl();

	private CGQDAO cgqDao = new CGQDAO();
	private CgqConditionDAO conditionDAO = new CgqConditionDAO();
	private InstuctionDao instuctionDao = new InstuctionDao();
	private AlertControl alertControl = new AlertControl();

	/**
	 * varId is the variable whose value was checked. A null actionService or deviceService is
	 * replaced by the one held by MainActivity at send time. Exceptions from the event query, the
	 * instruction lookup and the send itself reach the caller.
	 */
	public synchronized void checkCGQ(ActionService actionService, DeviceService deviceService, int varId)
			throws Exception {
		List<CGQ> list = cgqDao.rawQuery(
				"select * from cgq where state ='0' and id IN (select distinct cgqId from cgqCondition where varId = ? )",
				new String[] { String.valueOf(varId) });
		if (list != null && list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				List<CgqCondition> conditions = conditionDAO.rawQuery("select * from cgqCondition where cgqId =?",
						new String[] { String.valueOf(list.get(i).getId()) });
				list.get(i).setConditions(conditions);
				boolean eventMet = false;
				boolean isHuoRelation = false;
				// The OR/AND mode comes from the second condition only, so an event with a single
				// condition always takes the AND branch.
				if(conditions != null && conditions.size() > 1){
					// 同一个传感器事件的条件关系是统一的，取第二条条件的关系来判断
					if(conditions.get(1).getRelation() == 1){
						// 同一个传感器触发事件下的条件中全部为"或"关系
						isHuoRelation = true;
					}
				}
				boolean conditionMet;
				// OR mode reads only the conditions on varId. The first true one sets eventMet and
				// stops the loop; if none is true, eventMet stays false.
				if(isHuoRelation){
					// 同一个传感器触发事件下的条件中全部为"或"关系
					eventMet = false;
					for (int j = 0; j < conditions.size(); j++) {
						if(conditions.get(j).getVarId() == varId){
							// 判断是是否和发生改变变量id相同，相同则进入判断比较，不相同不进入
							// 只要一个满足就退出
							conditionMet = true;
							// The value is read by the condition's own id, which here equals
							// varId. A null or empty result, or a condition with no value, skips
							// the comparison, so eventMet is left as it was.
							try {
								varValue = MainActivity.variableService.getVarValue(conditions.get(j).getVarId());
								log.error("变量[" + varId + "]传感器[" + list.get(i).getName() + "__" 
										+ list.get(i).getId() +  "]触发条件为操作符是:" + conditions.get(j).getOperator() 
										+ "(1大于，2等于，0小于),值是:" + conditions.get(j).getValue() + ",实际变量值为:" + varValue);
							} catch (Exception e) {
								log.error("查询变量值出现异常，异常信息为：" + e.getMessage(), e);
								e.printStackTrace();
							}
							// 根据传感器触发条件的操作符,比较条件值和实际变量值
							if (varValue != null && !"".equals(varValue) && conditions.get(j).getValue() != null) {
								try {
									// Operator 0 holds when the actual value is below the
									// condition value: value "30" with actual "25.5" gives true.
									// Any operator other than 0, 1 or 2 leaves conditionMet true.
									if (conditions.get(j).getOperator() == 0) {
										if (Float.parseFloat(conditions.get(j).getValue()) > Float.parseFloat(varValue)) {
											conditionMet = true;
										} else {
											conditionMet = false;
										}

									}
									// Operator 1 holds when the actual value is above the
									// condition value: value "30" with actual "31" gives true, and
									// equal values give false.
									if (conditions.get(j).getOperator() == 1) {
										if (Float.parseFloat(conditions.get(j).getValue()) < Float.parseFloat(varValue)) {
											conditionMet = true;
										} else {
											conditionMet = false;
										}

									}
									if (conditions.get(j).getOperator() == 2) {
										// Equality compares as floats first, so "1.0" matches "1".
										// If either side fails to parse, the inner catch falls
										// back to an exact string match, so "on" matches "on".
										try {
											if (Float.parseFloat(conditions.get(j).getValue()) == Float
													.parseFloat(varValue)) {
												conditionMet = true;
											} else {
												conditionMet = false;
											}
										} catch (Exception e) {
											if (conditions.get(j).getValue().equals(varValue)) {
												conditionMet = true;
											} else {
												conditionMet = false;
											}
										}

									}
								} catch (Exception ex) {
									// A parse failure under operator 0 or 1 lands here and counts
									// the condition as not met.
									conditionMet = false;
									log.error("比较关系时出现异常" + ex.getMessage(), ex);
									ex.printStackTrace();
								}
								eventMet = conditionMet;
								if(eventMet){
									log.error("已经为true");
									break;
								}
							}
						}
					}
				} else {
					// 同一个传感器触发事件下的条件中全部为"与"关系(适用两种情况: 1.该传感器触发事件没有触发变量和目标时间;
					// 2:传感器触发变量全部"与"关系;)
					for (int j = 0; j < conditions.size(); j++) {
							// AND mode walks every condition of the event, including conditions on
							// other variables, and reads each one's current value. A condition
							// with a null or empty value is skipped entirely; if that happens to
							// the first one, eventMet stays false and later AND steps cannot make
							// it true.
							conditionMet = true;
							try {
								varValue = MainActivity.variableService.getVarValue(conditions.get(j).getVarId());
								log.error("变量[" + varId + "]传感器[" + list.get(i).getName() + "__" 
										+ list.get(i).getId() +  "]触发条件为操作符是:" + conditions.get(j).getOperator() 
										+ "(1大于，2等于，0小于),值是:" + conditions.get(j).getValue() 
										+ ",实际变量值为:" + varValue);
							} catch (Exception e) {
								log.error("查询变量值出现异常，异常信息为：" + e.getMessage(), e);
								e.printStackTrace();
							}
							
							// 根据传感器触发条件的操作符,比较条件值和实际变量值
							if (varValue != null && !"".equals(varValue) && conditions.get(j).getValue() != null) {
								try {
									// Same comparison rules as in the OR branch.
									if (conditions.get(j).getOperator() == 0) {
										if (Float.parseFloat(conditions.get(j).getValue()) > Float.parseFloat(varValue)) {
											conditionMet = true;
										} else {
											conditionMet = false;
										}

									}
									if (conditions.get(j).getOperator() == 1) {
										if (Float.parseFloat(conditions.get(j).getValue()) < Float.parseFloat(varValue)) {
											conditionMet = true;
										} else {
											conditionMet = false;
										}

									}
									if (conditions.get(j).getOperator() == 2) {
										try {
											if (Float.parseFloat(conditions.get(j).getValue()) == Float
													.parseFloat(varValue)) {
												conditionMet = true;
											} else {
												conditionMet = false;
											}
										} catch (Exception e) {
											if (conditions.get(j).getValue().equals(varValue)) {
												conditionMet = true;
											} else {
												conditionMet = false;
											}
										}

									}
								} catch (Exception ex) {
									conditionMet = false;
									log.error("比较关系时出现异常" + ex.getMessage(), ex);
									ex.printStackTrace();
								}
								// 开始拼装多条变量判断逻辑
								if (j == 0) { // 第一条触发条件直接取比较结果
									eventMet = conditionMet;
								} else {
									// Later conditions fold into the running result left to right,
									// each with its own relation. For relations 0, 0 on results
									// true, false, true, the second step gives false and the loop
									// stops there.
									if (conditions.get(j).getRelation() == 0) // 为0则是"与"关系
									{
										if (eventMet && conditionMet) {
											eventMet = true;
										} else {
											eventMet = false;
										}
										// The break leaves this event's conditions only, so later
										// sensor events in the list are still checked.
										if (!eventMet) {
											log.error("与操作，变量值已经不满足条件");
											break; // 其中一个不满足则跳出该事件的条件判断
										}
									} else {
										// Any relation other than 0 acts as OR here and stops the
										// loop at the first true running result.
										if (eventMet || conditionMet) {
											eventMet = true;
										} else {
											eventMet = false;
										}
										if (eventMet) {
											log.error("或操作，变量值已经满足条件");
											break;

										}
									}
								}
							}
					}
				}
				// A met event must still pass its window. Time 0 means any time; otherwise h1:m1
				// is the start and h2:m2 the end, compared with the current hour and minute.
				if (eventMet) {
					boolean inTime = false;
					if (list.get(i).getTime() == 0) {
						inTime = true;
					} else {
						log.debug("传感器事件:" + list.get(i).getName() + "为定时触发,定时条件为:" + list.get(i).getH1() + ":"
								+ list.get(i).getM1() + "~" + list.get(i).getH2() + ":" + list.get(i).getM2());
						// 定时触发
						if (list.get(i).getH1() > list.get(i).getH2()) {
							// A start hour after the end hour means the window crosses midnight.
							// For 22:30~06:15, 23:10 matches by hour and 05:59 matches because 5
							// is below 6, while 06:20 fails because 15 is not above 20.
							if (list.get(i).getH1() < Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
								inTime = true;
							} else if (list.get(i).getH1() == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
									&& list.get(i).getM1() <= Calendar.getInstance().get(Calendar.MINUTE)) {
								inTime = true;
							} else if (list.get(i).getH2() > Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
								inTime = true;
							} else if (list.get(i).getH2() == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
									&& list.get(i).getM2() > Calendar.getInstance().get(Calendar.MINUTE)) {
								inTime = true;
							}
						} else if (list.get(i).getH1() == list.get(i).getH2()) {
							// Equal hours keep the window inside that hour, with the start minute
							// inclusive and the end minute exclusive: 14:10~14:40 matches 14:10
							// through 14:39.
							if (list.get(i).getH1() == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
									&& list.get(i).getM1() <= Calendar.getInstance().get(Calendar.MINUTE)
									&& list.get(i).getM2() > Calendar.getInstance().get(Calendar.MINUTE)) {
								inTime = true;
							}
						} else if (list.get(i).getH1() < list.get(i).getH2()) {
							// Same-day window: hours strictly between always match, the start hour
							// matches from m1 on and the end hour matches below m2, so 08:30~17:00
							// excludes 17:00 itself.
							if (list.get(i).getH1() < Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
									&& list.get(i).getH2() > Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
								inTime = true;
							} else if (list.get(i).getH1() == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
									&& list.get(i).getM1() <= Calendar.getInstance().get(Calendar.MINUTE)) {
								inTime = true;
							} else if (list.get(i).getH2() == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
									&& list.get(i).getM2() > Calendar.getInstance().get(Calendar.MINUTE)) {
								inTime = true;
							}
						}
					}
					if (inTime) {
						// 先提示，然后将相应命令下发到设备
						try {
							// Alert failures are only printed, so the instruction is still sent.
							alertControl.CGQ_Touched(list.get(i));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						list.get(i).setStart(true);
						Instruction ins = instuctionDao.get(list.get(i).getInsId());
						if (ins != null) {
							log.info("传感器事件:" + list.get(i).getName() +"满足触发条件,开始执行命令"+ins.getId()+"_"+ins.getName());
							// The type string picks the path: scene instructions run by id through
							// ActionService, and any other type goes to one device with the
							// event's five parameters. If the service is still null after the
							// MainActivity fallback, the send is skipped without a log line.
							if (ins.getType().equals("组合命令")) {
								// 场景命令
								if (actionService == null) {
									actionService = MainActivity.actionService;
								}
								if (actionService != null) {
									actionService.SendAction(ins.getId());
								}
							} else {

								// 单指令
								if (deviceService == null) {
									deviceService = MainActivity.deviceService;
								}
								if (deviceService != null) {
									deviceControl.SendToDevice(ins.getId(), new String[] { list.get(i).getParam1(),
											list.get(i).getParam2(), list.get(i).getParam3(), list.get(i).getParam4(),
											list.get(i).getParam5() }, deviceService);
								}
							}

						}
					}

				}
			}
		} else {
			log.debug("变量没有关联的传感器事件，变量ID为:" + varId);
		}

	}

}
