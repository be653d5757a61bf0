/*
 * Logs and sends one fixed alarm text through the push library; no alarm details are passed in.
 */
package com.garvoza.znjj_0_7.Service;

import org.apache.log4j.Logger;

import push.PushStandIn;

/**
 * 报警推送：有新的报警时通过推送服务通知所有手机
 */
public class JpushService {
	static Logger log = Logger.getLogger(JpushService.class);

	public static void sendMessage() {
		log.info("推送报警通知");
		PushStandIn.push("您有一条新的报警信息");
	}
}
